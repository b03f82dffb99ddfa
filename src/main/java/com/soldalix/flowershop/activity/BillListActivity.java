/*
 * Shows bill pages in a pull-to-refresh list. Tag 1001 loads page 1 at start and on pull-down, and
 * it replaces the adapter. Tag 1002 loads the next page on pull-up and appends it. pageIndex is
 * raised before each load-more and lowered when that load fails, so a failed page is requested
 * again. refreshFlag marks a pull-down in progress, so only those replies close the refresh
 * header; the first load at start leaves the layout untouched.
 */
package com.soldalix.flowershop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldalix.flowershop.R;
import com.soldalix.flowershop.adapter.BillListAdapter;
import com.soldalix.flowershop.bean.BillListBean;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.view.PullToRefreshLayout;
import com.soldalix.flowershop.view.PullableListView;
import com.soldalix.flowershop.config.Constants;

import java.util.List;

import org.json.JSONObject;

/**
 * 账单列表
 */

public class BillListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener {

    private ImageView mBack;
    private PullableListView mListView;
    private BillListAdapter mAdapter;
    private PullToRefreshLayout mRefreshLayout;
    /**
     * The last page requested. It starts at 1, and a refresh sets it back to 1.
     */
    private int pageIndex = 1;
    private boolean refreshFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_list);
        initView();
        initData();
        setListener();

    }

    private void initData() {
        // The start-up load uses tag 1001 without setting refreshFlag, so its reply never calls
        // refreshFinish.
        requestData(1, 1001);
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mListView = (PullableListView) findViewById(R.id.bill_list_view);
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    private void requestData(int pageIndex, int requestCode) {
        // For example, page 3 gives BILL_LIST + "3/" + billPageSize.
        getData(Request.Method.GET, requestCode, Constants.Url.BILL_LIST + pageIndex+"/"+Constants.PageData.billPageSize, null);
        LogUtils.d("dev","请求的地址" + Constants.Url.BILL_LIST + pageIndex+"/"+Constants.PageData.billPageSize);
    }

    @Override
    protected void getDataSuccess(int code, JSONObject jsonObject) {
        super.getDataSuccess(code, jsonObject);
        int resultCode=jsonObject.optInt("code");
        Gson gson =new Gson();
        switch (code) {
            case 1001://首次加载
                LogUtils.d("dev", "1001请求返回的数据" + jsonObject);
                if (101 == resultCode) {

                    List<BillListBean> mList = gson.fromJson(jsonObject.optJSONArray("data").toString(), new TypeToken<List<BillListBean>>() {
                    }.getType());
                    LogUtils.d("dev", "解析出来的列表" + mList);
                    if (mList != null) {
                        // A new adapter replaces the old one, so a refresh drops any pages
                        // appended before.
                        mAdapter = new BillListAdapter(this, mList);
                        mListView.setAdapter(mAdapter);
                    }
                    if (refreshFlag) {
                        refreshFlag = false;
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                } else
                if (refreshFlag) {
                    refreshFlag = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
                break;
            case 1002://添加加载
                LogUtils.d("dev", "1002请求返回的JSON串是" + jsonObject);
                if (101 == resultCode) {

                    List<BillListBean> addList = gson.fromJson(jsonObject.optJSONArray("data").toString(), new TypeToken<List<BillListBean>>() {
                    }.getType());
                    LogUtils.d("dev", "解析出来的添加列表" + addList);
                    if (addList != null && addList.size() > 0) {
                        // mAdapter comes from an earlier 1001 reply, and addData appends the new
                        // page after the rows already shown.
                        mAdapter.addData(addList);
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        ToastUtils.myToast(this, "没有更多数据了");
                        // An empty page still reports SUCCEED so the load-more footer closes.
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                } else {
                    // Example: a load-more from page 2 sets pageIndex to 3. A reply whose code is
                    // not 101 puts it back to 2, so the next pull asks for page 3 again.
                    pageIndex--;
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataFail(int code, VolleyError ex) {
        super.getDataFail(code, ex);
        // A network error ends the pull it came from; a failed page is asked for again next time.
        if (code == 1002) {
            pageIndex--;
            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
        } else if (refreshFlag) {
            refreshFlag = false;
            mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Marks this load as a pull-down, so its reply or error closes the refresh header.
        refreshFlag = true;
        pageIndex = 1;
        requestData(1, 1001);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Raised before the request, so the page number sent is the new value.
        pageIndex++;
        LogUtils.d("dev", "pageIndex" + pageIndex);
        requestData(pageIndex, 1002);
    }
}
