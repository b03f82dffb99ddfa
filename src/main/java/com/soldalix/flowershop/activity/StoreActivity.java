/*
 * Shows a store's order list with pull-to-refresh and load-more paging. The first page is fetched
 * through the inherited getData, tagged 1001, and each success builds a fresh adapter, so a
 * refresh drops any pages added before. Later pages are fetched directly with xUtils, sending a
 * Token header, and appended to that adapter. pageNum tracks the last page asked for and is rolled
 * back when a load fails. refreshFlag marks a pull-to-refresh in progress so that the reply, or
 * the failure, can close the refresh animation. Back navigation starts MainActivity with flag 4.
 */
package com.soldalix.flowershop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldalix.flowershop.adapter.StoreOrderListAdapter;
import com.soldalix.flowershop.bean.StoreOrderBean;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.view.OrderListSelectPopupWindow;
import com.soldalix.flowershop.view.PullToRefreshLayout;
import com.soldalix.flowershop.config.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StoreActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    private ListView ordersListView;
    private PullToRefreshLayout refreshLayout;
    private ImageButton backBtnView;
    private RotateAnimation loadingAnimation;
    /**
     * Last page requested: 1 after load or refresh, raised before each load-more and lowered again
     * if that load fails.
     */
    private int pageNum = 1;
    /**
     * True only between onRefresh and the reply, so the first load in onCreate never touches the
     * refresh animation.
     */
    private boolean refreshFlag = false;
    private StoreOrderListAdapter storeOrderListAdapter;
    private OrderListSelectPopupWindow popupwindow;
    /**
     * Tracks whether the status popup is open, so selectBtnDeal toggles it.
     */
    private boolean isShowingFlag = false;
    /**
     * Inserted as the status segment of both list URLs.
     */
    private int orderStatus = 4;
    /**
     * Index into the list from getData(); it starts at 0 and selects which label the popup marks.
     */
    private int breedCategoryId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_orders);
        initView();
        initData();
        setListener();
    }

    private void setListener() {

    }

    private void initData() {
        // Builds storeOrderList + "/4/10/1" with the default status, and the last segment is the
        // page. loadStoreOrderList replaces that segment with pageNum.
        getData(Request.Method.GET, 1001, Constants.Url.storeOrderList + "/" + orderStatus + "/10/1", null);
    }

    @Override
    protected void getDataSuccess(int action, JSONObject response) {
        // optInt gives 0 when "code" is missing, which is handled like any non-101 reply.
        int code = response.optInt("code");
        switch (action) {
            case 1001:
                if (101 == code) {
                    Gson gson = new Gson();
                    // The "data" array is converted to text and parsed by Gson into StoreOrderBean
                    // items through a TypeToken, because a generic List type cannot be passed as a
                    // plain class.
                    List<StoreOrderBean> orderList = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<StoreOrderBean>>() {
                    }.getType());
                    LogUtils.d("cc", "orderList = " + orderList);
                    // Replaces any existing adapter, so after a refresh the list again holds only
                    // the first page. The callback opens the details screen for the tapped order.
                    storeOrderListAdapter = new StoreOrderListAdapter(this, orderList, new StoreOrderListAdapter.Callbacks() {
                        @Override
                        public void turnDetails(String orderId, int orderFlag) {
                            LogUtils.d("cc", "storeRejectListAdapter orderId = " + orderId);
                            turnToDetails(orderId,orderFlag);
                        }
                    });
                    ordersListView.setAdapter(storeOrderListAdapter);
                    if (refreshFlag) {
                        refreshFlag = false;
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                } else {
                    // A non-101 reply keeps the current list and only ends a pending refresh with
                    // FAIL.
                    if (refreshFlag) {
                        refreshFlag = false;
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                }
                break;
        }
        super.getDataSuccess(action, response);
    }

    @Override
    public void getDataFail(int action, VolleyError ex) {
        LogUtils.d("cc", "getDataFail ex = " + ex);
        ToastUtils.myToast(this,"网络异常");
        // Without this, a refresh that fails on the network would leave the pull header spinning.
        if (refreshFlag) {
            refreshFlag = false;
            refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        }
        super.getDataFail(action, ex);
    }

    private void initView() {
        ordersListView = (ListView) this.findViewById(R.id.orders_list);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        backBtnView = (ImageButton) this.findViewById(R.id.back);
        backBtnView.setVisibility(View.VISIBLE);
        loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        // A linear interpolator gives the rotation a constant speed rather than easing at the
        // ends.
        loadingAnimation.setInterpolator(lir);
        backBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the on-screen back button through the overridden onBackPressed so both
                // paths behave the same.
                onBackPressed();
            }
        });
    }

    private void turnToDetails(String orderId, int orderFlag) {
        // The details screen receives the order id and flag as extras named "orderId" and
        // "orderFlag".
        Intent intent = new Intent(this, StoreDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderFlag", orderFlag);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        pageNum = 1;
        refreshFlag = true;
        // Keeps the layout that fired the event so getDataSuccess and getDataFail can finish the
        // right refresh.
        refreshLayout = pullToRefreshLayout;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page counter is advanced before the request, and every failure path below lowers it
        // again. For example, if page 2 fails, pageNum returns to 1 and the next pull asks for 2
        // again.
        pageNum++;
        loadStoreOrderList(pageNum, pullToRefreshLayout);
    }

    private void loadStoreOrderList(int pageNum, final PullToRefreshLayout layout) {
        RequestParams params = new RequestParams(Constants.Url.storeOrderList + "/" + orderStatus + "/10/" + pageNum);
        // This request bypasses getData, so the token from getToken is set by hand as the Token
        // header.
        params.setHeader("Token", getToken());
        params.setAsJsonContent(true);
        x.http().request(HttpMethod.GET, params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (null != result && !TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.get("code").toString();
                        String message = jsonObject.get("message").toString();
                        // Success needs both the code text "101" and that exact message. A missing
                        // key makes get throw, and the catch below treats that as a failed load.
                        if (code.equals("101") && message.equals("成功")) {
                            Gson gson = new Gson();
                            List<StoreOrderBean> orderList = gson.fromJson(jsonObject.optJSONArray("data").toString(), new TypeToken<List<StoreOrderBean>>() {
                            }.getType());
                            LogUtils.d("cc", "orderList = " + orderList);
                            // An empty page shows a no-more-data toast and ends with FAIL, but
                            // pageNum stays advanced, so the next pull asks for the page after it.
                            if (orderList.size() > 0) {
                                // Appends to the adapter built by the first-page load, so a
                                // successful first load must come before any load-more.
                                storeOrderListAdapter.addList(orderList);
                                layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            } else {
                                ToastUtils.myToast(StoreActivity.this,"没有更多数据了");
                                layout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            }

                        } else {
                            StoreActivity.this.pageNum--;
                            layout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        StoreActivity.this.pageNum--;
                        layout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or callback errors roll the page back so the same page is retried.
                StoreActivity.this.pageNum--;
                layout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("flag", 4);
        startActivity(intent);
    }

    /**
     * 不同状态订单选择
     */
    private void selectBtnDeal() {
        // Closes the popup if it is showing; otherwise it marks the popup as shown and builds it
        // on first use only.
        if (isShowingFlag) {
            isShowingFlag = false;
            if (null != popupwindow) {
                popupwindow.dismiss();
            }
        } else {
            isShowingFlag = true;
            if (null == popupwindow) {
                popupwindow = new OrderListSelectPopupWindow(this);
                popupwindow.setData(getData());
                LogUtils.d("cc", "popupwindow是空的");
                // breedCategoryId indexes the four labels from getData(), so it must stay within 0
                // to 3.
                popupwindow.setSelectCategory(getData().get(breedCategoryId));
                popupwindow.setSelectTypeCallBack(new OrderListSelectPopupWindow.SelectTypeCallBack() {
                    @Override
                    public void dismissListener() {
                        isShowingFlag = false;
                        if (null != popupwindow) {
                            popupwindow.dismiss();
                        }
                    }

                    @Override
                    public void getBreedId(int positon) {
                        // Stores the picked position and reloads the first page through initData.
                        breedCategoryId = positon;
                        initData();
                    }
                });
            }
        }
    }

    /**
     * A new list of the four status labels on each call; their positions 0 to 3 are the values
     * breedCategoryId takes.
     */
    private List<String> getData() {
        List<String> data = new ArrayList<>();
        data.add("待抢单");
        data.add("已抢单");
        data.add("已完成");
        data.add("已审核");
        return data;
    }
}
