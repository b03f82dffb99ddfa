/*
 * Shows a paged list of notices from the merchant arrivalNotice endpoint, with pull-down refresh
 * and pull-up load-more. The first page comes through the inherited getData call (tag 1001). Later
 * refreshes and page loads go straight through xUtils, carrying the Token header from getToken.
 * The shared pageNum field tracks the page last asked for. A refresh resets it to 1 and builds a
 * new adapter. A load-more raises it by one and appends to the current adapter, stepping back when
 * the request errors or the reply is not code 101 with data.
 */
package com.soldalix.flowershop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.soldalix.flowershop.R;
import com.soldalix.flowershop.adapter.NewsListAdapter;
import com.soldalix.flowershop.bean.NewsListBean;
import com.soldalix.flowershop.bean.NewsListDataBean;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.view.MyListview;
import com.soldalix.flowershop.view.PullToRefreshLayout;
import com.soldalix.flowershop.config.Constants;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewsListActivity extends BaseActivity {
	private MyListview mListview;
	private ImageView back;
	private NewsListAdapter newsAdapter;
	private List<NewsListDataBean> newsList;
	/**
	 * Page last requested. It starts at 1 for the first load and is changed only by the pull
	 * listener and the load-more failure branches.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);

		initView();

		setListener();

		getNewsList();
	}

	private void setListener() {

		PullToRefreshLayout mLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mLayout.setOnRefreshListener(new MyPullListener());
		 
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void getNewsList() {
		LogUtils.d("cc", "getNewsList url = " + Constants.Url.NEWS_LIST+ pageNum);
		// The path is whyApi + "merchant/arrivalNotice/20/" + page, so page 1 gives
		// ".../merchant/arrivalNotice/20/1". loadList and refreshList rebuild the same pattern.
		getData(Request.Method.GET, 1001, Constants.Url.whyApi + "merchant/arrivalNotice"
				+ "/20/" + pageNum, null);
	}

	@Override
	protected void getDataSuccess(int tag, JSONObject result) {
		super.getDataSuccess(tag, result);
		switch (tag) {
		case 1001:
			LogUtils.d("wuting", "result1001" + result);
			if (result != null && !TextUtils.isEmpty(result.toString())) {
				Gson gson = new Gson();
				NewsListBean newsListBean = gson.fromJson(result.toString(),
						NewsListBean.class);
				// Only code 101 with non-null data fills the list. Anything else leaves the view
				// empty with no toast.
				if (101 == newsListBean.getCode()) {
					if (null != newsListBean.getData()) {
						newsList = newsListBean.getData();
						newsAdapter = new NewsListAdapter(NewsListActivity.this, newsList);
						mListview.setAdapter(newsAdapter);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void getDataFail(int tag, VolleyError ex) {
		LogUtils.d("wuting", "getDataFail" + ex);
		super.getDataFail(tag, ex);
	}

	private void initView() {
		mListview = (MyListview) findViewById(R.id.news_listview);
		back = (ImageView) findViewById(R.id.back);
	}

	/**
	 * Fetches page pag and appends it to newsAdapter, which must already exist from the first load
	 * or a refresh. Every branch except an empty body reports through loadmoreFinish, so the
	 * layout's footer can stop its loading state.
	 */
	private void loadList(int pag, final PullToRefreshLayout pullToRefreshLayout) {
		LogUtils.d("wuting", "loadList----pag" + pag);
		final RequestParams params = new RequestParams(Constants.Url.whyApi + "merchant/arrivalNotice"
				+ "/20/" + pag);
		params.addHeader("Token", getToken());
		x.http().request(HttpMethod.GET, params,
				new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						if (result != null && !TextUtils.isEmpty(result)) {
							LogUtils.d("wuting", "refreshList" + result);
							Gson gson = new Gson();
							NewsListBean newsListBean = gson.fromJson(result,
									NewsListBean.class);
							if (101 == newsListBean.getCode() && null != newsListBean.getData()) {
								// An empty page is treated as the end: a toast and FAIL. pageNum
								// is left at the requested page here, unlike the two failure
								// branches.
								if (newsListBean.getData().size()>0) {
									List<NewsListDataBean> list = newsListBean.getData();
									newsAdapter.addList(list);
									pullToRefreshLayout
											.loadmoreFinish(PullToRefreshLayout.SUCCEED);
									LogUtils.d("wuting", "list"+list);
								}else {
									ToastUtils.myToast(NewsListActivity.this, "没有更多数据了");
									pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
								}
							}else {
								// Undoes the increment from onLoadMore so the next pull asks for
								// the same page. For example, pageNum 1 becomes 2, the request for
								// page 2 fails, pageNum goes back to 1, and the next pull asks for
								// page 2 again.
								pageNum--;
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
							}
						}

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						pageNum--;
						pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {

					}

					@Override
					public void onFinished() {

					}
				});
	}

	/**
	 * Fetches page pag and replaces the whole list with a new adapter instead of appending, then
	 * reports through refreshFinish. A null or empty body calls neither finish method.
	 */
	private void refreshList(int pag, final PullToRefreshLayout pullToRefreshLayout) {
		LogUtils.d("wuting", "refreshList----pag" + pag);
		final RequestParams params = new RequestParams(Constants.Url.whyApi + "merchant/arrivalNotice"
				+ "/20/" + pag);
		params.addHeader("Token", getToken());
		x.http().request(HttpMethod.GET, params,
				new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						if (result != null && !TextUtils.isEmpty(result)) {
							LogUtils.d("wuting", "refreshList" + result);
							Gson gson = new Gson();
							NewsListBean newsListBean = gson.fromJson(result,
									NewsListBean.class);
							if (101 == newsListBean.getCode() && null != newsListBean.getData()) {
								newsList = newsListBean.getData();
								newsAdapter = new NewsListAdapter(NewsListActivity.this, newsList);
								mListview.setAdapter(newsAdapter);
								pullToRefreshLayout
										.refreshFinish(PullToRefreshLayout.SUCCEED);
							}else {
								pullToRefreshLayout
										.refreshFinish(PullToRefreshLayout.FAIL);
							}
						}

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {

					}

					@Override
					public void onFinished() {

					}
				});
	}

	/**
	 * Maps the layout's two gestures onto pageNum. Pull-down resets it to 1. Pull-up raises it
	 * before the request, so loadList receives the new number.
	 */
	class MyPullListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			pageNum = 1;
			refreshList(pageNum, pullToRefreshLayout);

		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			pageNum++;
			loadList(pageNum, pullToRefreshLayout);
		}

	}
}
