/*
 * Shows a shop's orders filtered by one of five status tabs, with pull-to-refresh, paged
 * load-more, count badges on four tabs and a jump to an order's details screen. onCreateView binds
 * the views, then initData sends the first page of the list (code 1001) and a count query (code
 * 1002) through the base class; getDataSuccess rebuilds the adapter from page one and updates the
 * badges. Tapping a tab sets orderStatusType and reloads through clearOrderIconStatus. onLoadMore
 * skips the base class and queues its own Volley request that appends to the existing adapter, so
 * a first-page reply must already have created that adapter. pageIndex and refreshFlag are shared
 * by these paths.
 */
package com.soldalix.flowershop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldalix.flowershop.MyApplication;
import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.activity.StoreDetailsActivity;
import com.soldalix.flowershop.adapter.StoreOrderListAdapter;
import com.soldalix.flowershop.bean.StoreOrderBean;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.view.BadgeView;
import com.soldalix.flowershop.view.OrderListSelectPopupWindow;
import com.soldalix.flowershop.view.PullToRefreshLayout;
import com.soldalix.flowershop.config.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreOrderFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener,View.OnClickListener{
    private View view;
    private ListView ordersListView;
    private PullToRefreshLayout refreshLayout;

    private RotateAnimation loadingAnimation;
    private StoreOrderListAdapter storeOrderListAdapter;
    /**
     * Page most recently requested. initData resets it to 1 and onLoadMore advances it before
     * asking for that page; a failed load-more steps it back, so the next pull asks again.
     */
    private int pageIndex=1;
    /**
     * Set only by onRefresh, so a list reply ends the refresh animation only when a pull started
     * it; it is cleared as soon as that animation is ended.
     */
    private boolean refreshFlag =false;
    /**
     * Tracks whether the popup counts as open; selectBtnDeal flips it on each call and the popup's
     * dismiss callback clears it.
     */
    private boolean isShowingFlag = false;
    /**
     * Status filter sent with every list request; onClick maps the five tabs to 1 through 5 in
     * layout order, and 1, the first tab, is the starting value.
     */
    private int orderStatusType = 1;
    /**
     * Position in getData()'s list picked in the popup; 0 selects its first entry.
     */
    private int breedCategoryId = 0;
    private OrderListSelectPopupWindow popupwindow;

    /**
     * Badges over the four count dots. Each is created on the first positive count and then
     * reused, so later count replies update the same badge.
     */
    private BadgeView mBadgeView;
    private BadgeView mBadgeView1;
    private BadgeView mBadgeView2;
    private BadgeView mBadgeView3;

    /**
     * Fields filled by ButterKnife.bind in onCreateView; they are null before binding and again
     * after unbind.
     */
    @BindView(R.id.qiangdanIcon)
    ImageView qiangdanIcon;
    @BindView(R.id.shippingIcon)
    ImageView shippingIcon;
    @BindView(R.id.signIcon)
    ImageView signIcon;
    @BindView(R.id.clearingIcon)
    ImageView clearingIcon;
    @BindView(R.id.allOrdersIcon)
    ImageView allOrdersIcon;

    @BindView(R.id.grabSingleDot)
    TextView grabSingleDot;
    @BindView(R.id.shippingDot)
    TextView shippingDot;
    @BindView(R.id.signDot)
    TextView signDot;
    @BindView(R.id.clearingDot)
    TextView clearingDot;

    @BindView(R.id.grabSingle)
    TextView grabSingleView;
    @BindView(R.id.sign)
    TextView signView;
    @BindView(R.id.shipping)
    TextView shippingView;
    @BindView(R.id.clearing)
    TextView clearingView;
    @BindView(R.id.allOrders)
    TextView allOrdersView;

    @BindView(R.id.grabSingleLayout)
    RelativeLayout grabSingleLayout;
    @BindView(R.id.shippingLayout)
    RelativeLayout shippingLayout;
    @BindView(R.id.signLayout)
    RelativeLayout signLayout;
    @BindView(R.id.clearingLayout)
    RelativeLayout clearingLayout;
    @BindView(R.id.allOrdersLayout)
    RelativeLayout allOrdersLayout;
    @BindView(R.id.orderTips)
    RelativeLayout orderTips;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied; the root is
        // kept because initView looks up children in it.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.store_orders,null);
        // Binding has to come before setListener, which uses the injected layouts, and before any
        // reply reaches getDataSuccess, which uses orderTips and the dot views.
        ButterKnife.bind(this,view);
        initView();
        initData();
        setListener();
        return view;
    }

    /**
     * Sends taps on all five tab containers to onClick.
     */
    private void setListener(){
        grabSingleLayout.setOnClickListener(this);
        shippingLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        clearingLayout.setOnClickListener(this);
        allOrdersLayout.setOnClickListener(this);
    }

    private void initData(){
        // the list is reloaded from the first page, so paging restarts there
        pageIndex=1;

        try {
            JSONObject jsonObject = new JSONObject();
            // Page 1 is written out rather than read from pageIndex, which holds the same value
            // here; the page size of 15 matches loadStoreOrderList.
            jsonObject.put("pageIndex",1);
            jsonObject.put("pageSize",15);
            jsonObject.put("orderStatusType",orderStatusType);
            LogUtils.d("cc","jsonObject = "+jsonObject);
            // 1001 is the value getDataSuccess and getDataFail test to recognise the list reply.
            getData(Request.Method.POST, 1001, Constants.Url.storeOrderList,jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This sits outside the try, so the counts are requested even if building the list body
        // threw; 1002 selects the badge branch in getDataSuccess.
        getData(Request.Method.GET, 1002, Constants.Url.storeOrderCount,null);

    }

    @Override
    protected void getDataSuccess(int code, JSONObject jsonObject) {
        // Server status read from the reply body; both branches treat only 101 as success.
        int resultCode = jsonObject.optInt("code");
        switch (code){
            case 1001:
                if(101 == resultCode){
                    Gson gson = new Gson();
                    // Gson turns the data array into beans; the TypeToken subclass carries the
                    // generic list type that a plain class literal would lose.
                    List<StoreOrderBean> orderList = gson.fromJson(jsonObject.optJSONArray("data").toString(),
                            new TypeToken<List<StoreOrderBean>>() {
                            }.getType());
                    LogUtils.d("cc","orderList = "+orderList);

                    // An empty first page swaps the list for the orderTips placeholder and any
                    // order swaps it back, so changing tabs can go either way.
                    if(orderList.size()>0){
                        orderTips.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }else{
                        orderTips.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }

                    // Every first-page reply builds a new adapter, which drops rows added by
                    // earlier load-more calls; tapping a row opens details through turnToDetails.
                    storeOrderListAdapter = new StoreOrderListAdapter(getContext(), orderList, new StoreOrderListAdapter.Callbacks() {
                        @Override
                        public void turnDetails(String orderId, int orderFlag) {
                            LogUtils.d("cc","storeRejectListAdapter orderId = "+orderId);
                            turnToDetails(orderId,orderFlag);

                        }


                    });
                    ordersListView.setAdapter(storeOrderListAdapter);

                    // SUCCEED ends a pull that succeeded, and FAIL below ends
                    // one whose reply code was not 101.
                    if (refreshFlag) {
                        refreshFlag = false;
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }else{
                    if (refreshFlag) {
                        refreshFlag = false;
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                }

                break;
            case 1002:
                if(101 == resultCode){
                    JSONObject orderCount = jsonObject.optJSONObject("data");
                    LogUtils.d("cc","orderCount = "+orderCount);
                    // Each count key drives one badge the same way: with dqd = 3 the badge is
                    // created if needed, shows "3" and is made visible; a later 0 hides it if
                    // shown, and a missing key reads as 0 through optInt.
                    if(orderCount.optInt("dqd")>0){
                        if(mBadgeView==null){
                            mBadgeView = new BadgeView(getContext(), grabSingleDot);
                        }
                        mBadgeView.setText(""+orderCount.optInt("dqd"));
                        mBadgeView.invalidate();
                        mBadgeView.show();
                    }else if(mBadgeView!=null&&mBadgeView.isShown()){
                        mBadgeView.hide();
                    }

                    if(orderCount.optInt("dpsNum")>0){
                        if(mBadgeView1==null){
                            mBadgeView1 = new BadgeView(getContext(), shippingDot);
                        }
                        mBadgeView1.setText(""+orderCount.optInt("dpsNum"));
                        mBadgeView1.invalidate();
                        mBadgeView1.show();
                    }else if(mBadgeView1!=null&&mBadgeView1.isShown()){
                        mBadgeView1.hide();
                    }

                    if(orderCount.optInt("dqsNum")>0){
                        if(mBadgeView2==null){
                            mBadgeView2 = new BadgeView(getContext(), signDot);
                        }
                        mBadgeView2.setText(""+orderCount.optInt("dqsNum"));
                        mBadgeView2.invalidate();
                        mBadgeView2.show();
                    }else if(mBadgeView2!=null&&mBadgeView2.isShown()){
                        mBadgeView2.hide();
                    }

                    if(orderCount.optInt("djsNum")>0){
                        if(mBadgeView3==null){
                            mBadgeView3 = new BadgeView(getContext(), clearingDot);
                        }
                        mBadgeView3.setText(""+orderCount.optInt("djsNum"));
                        mBadgeView3.invalidate();
                        mBadgeView3.show();
                    }else if(mBadgeView3!=null&&mBadgeView3.isShown()){
                        mBadgeView3.hide();
                    }
                }

                break;
            default:
                break;
        }

        // The base class handles the reply only after this fragment's own handling.
        super.getDataSuccess(code, jsonObject);
    }

    @Override
    public void getDataFail(int code, VolleyError ex) {
        LogUtils.d("cc","getDataFail ex = "+ex);
        super.getDataFail(code, ex);
        // A list request that failed ends the pull as a refused reply does.
        if (1001 == code && refreshFlag) {
            refreshFlag = false;
            refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        }
    }

    /**
     * The list and refresh layout are found by id rather than by binding. The fragment registers
     * for pull and load-more callbacks, and the rotating animation gets a linear interpolator so
     * it turns at a steady speed.
     */
    private void initView(){
        ordersListView=(ListView) view.findViewById(R.id.orders_list);
        refreshLayout=(PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);

        loadingAnimation =
                (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotating);
                LinearInterpolator lir = new LinearInterpolator();
                loadingAnimation.setInterpolator(lir);
    }



    /**
     * Opens details with the keys "orderId" and "orderFlag" and request code 2001;
     * onActivityResult reloads when the result code is 2001.
     */
    private void turnToDetails(String orderId, int orderFlag){
        Intent intent = new Intent(getContext(), StoreDetailsActivity.class);
        intent.putExtra("orderId",orderId);
        intent.putExtra("orderFlag",orderFlag);
        startActivityForResult(intent,2001);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // refreshFlag tells the list reply that it must end the pull animation.
        pageIndex=1;
        refreshFlag =true;
        // The layout that reported the pull replaces the field, so refreshFinish is called on that
        // same layout.
        refreshLayout = pullToRefreshLayout;
        initData();

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Advanced before the request: from 1 the next call asks for page 2, and a failure in
        // loadStoreOrderList puts it back to 1.
        pageIndex+=1;
        loadStoreOrderList(pageIndex,pullToRefreshLayout);
    }

    /**
     * The parameter shadows the field. The request body matches initData's except for the page number.
     */
    private void loadStoreOrderList(int pageIndex, final PullToRefreshLayout layout){
        try {
            JSONObject orderJson = new JSONObject();
            orderJson.put("pageIndex",pageIndex);
            orderJson.put("pageSize",15);
            orderJson.put("orderStatusType",orderStatusType);
            // Built directly with Volley instead of going through the base getData, so the reply
            // can append to the adapter and end load-more on the layout that asked.
            JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.Url.storeOrderList, orderJson,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            int code = jsonObject.optInt("code");
                            LogUtils.d("cc","loadOrderData jsonObject = "+jsonObject);
                            if(101 == code){
                                Gson gson = new Gson();
                                List<StoreOrderBean> orderList = gson.fromJson(jsonObject.optJSONArray("data").toString(),
                                        new TypeToken<List<StoreOrderBean>>() {
                                        }.getType());
                                LogUtils.d("cc","orderList = "+orderList);

                                // An empty page still ends loading as SUCCEED, with a toast, and
                                // leaves pageIndex advanced, so the next pull asks for the page
                                // after it.
                                if(orderList.size()>0){
                                    storeOrderListAdapter.addList(orderList);
                                    layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                }else{
                                    ToastUtils.myToast(getActivity(),"没有更多数据了");
                                    layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                }



                            }else{

                                // Qualified with the outer class because the parameter hides the
                                // field of the same name.
                                StoreOrderFragment.this.pageIndex-=1;
                                layout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network or HTTP error shows a toast, steps the page back and ends loading
                    // as FAIL; apart from the toast this is what a refused reply does.
                    ToastUtils.myToast(getActivity(),"网络异常请稍后再试!");
                    LogUtils.d("cc","volleyError = "+volleyError);
                    StoreOrderFragment.this.pageIndex-=1;
                    layout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("token",getToken());
                    return headers;
                }
            };
            // 5000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mJsonObjectRequest.setShouldCache(true);
            // Goes on the app-wide request queue. The catch covers only building the body and the
            // request; the reply comes later through the listeners.
            MyApplication.getHttpQueues().add(mJsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Each tab sets its status before calling clearOrderIconStatus, because that method
        // reloads through initData, which reads orderStatusType; the tapped tab is then
        // highlighted over the reset styling.
        switch (view.getId()) {
            case R.id.grabSingleLayout:
                orderStatusType = 1;
                clearOrderIconStatus();
                qiangdanIcon.setBackground(getResources().getDrawable(R.mipmap.qiangdanxuanzgong));
                grabSingleView.setTextColor(getResources().getColor(R.color.mainColor));
                break;
            case R.id.shippingLayout:
                orderStatusType = 2;
                clearOrderIconStatus();
                shippingIcon.setBackground(getResources().getDrawable(R.mipmap.pay_iconxuanzhong));
                shippingView.setTextColor(getResources().getColor(R.color.mainColor));
                break;
            case R.id.signLayout:
                orderStatusType = 3;
                clearOrderIconStatus();
                signIcon.setBackground(getResources().getDrawable(R.mipmap.pay_iconxuanzhong2));
                signView.setTextColor(getResources().getColor(R.color.mainColor));
                break;
            case R.id.clearingLayout:
                orderStatusType = 4;
                clearOrderIconStatus();
                clearingIcon.setBackground(getResources().getDrawable(R.mipmap.pay_iconxuanzhong3));
                clearingView.setTextColor(getResources().getColor(R.color.mainColor));
                break;
            case R.id.allOrdersLayout:
                orderStatusType = 5;
                clearOrderIconStatus();
                allOrdersIcon.setBackground(getResources().getDrawable(R.mipmap.quanbudingdanxuanzgong));
                allOrdersView.setTextColor(getResources().getColor(R.color.mainColor));
                break;
        }
    }


    /**
     * Puts all five tabs back to the unselected text colour and icons, then reloads the list and
     * counts; every tab tap passes through here.
     */
    private void clearOrderIconStatus(){
        grabSingleView.setTextColor(getResources().getColor(R.color.orderText));
        shippingView.setTextColor(getResources().getColor(R.color.orderText));
        signView.setTextColor(getResources().getColor(R.color.orderText));
        clearingView.setTextColor(getResources().getColor(R.color.orderText));
        allOrdersView.setTextColor(getResources().getColor(R.color.orderText));
        qiangdanIcon.setBackground(getResources().getDrawable(R.mipmap.qiangdan));
        shippingIcon.setBackground(getResources().getDrawable(R.mipmap.pay_icon1));
        signIcon.setBackground(getResources().getDrawable(R.mipmap.pay_icon2));
        clearingIcon.setBackground(getResources().getDrawable(R.mipmap.pay_icon3));
        allOrdersIcon.setBackground(getResources().getDrawable(R.mipmap.quanbudingdan));
        initData();
    }



    /**
     * Toggles the popup state. The first opening call creates the popup with the five labels and
     * preselects the label at breedCategoryId; picking a position stores it and reloads.
     */
    private void selectBtnDeal() {
        if (isShowingFlag) {
            isShowingFlag = false;
            if (popupwindow != null) {
                popupwindow.dismiss();
            }
        } else {
            isShowingFlag = true;
            if (popupwindow == null) {
                popupwindow = new OrderListSelectPopupWindow(getContext());
                popupwindow.setData(getData());
                LogUtils.d("cc","popupwindow是空的");
                popupwindow.setSelectCategory(getData().get(breedCategoryId));
                popupwindow.setSelectTypeCallBack(new OrderListSelectPopupWindow.SelectTypeCallBack() {
                    @Override
                    public void dismissListener() {
                        isShowingFlag = false;
                        if (popupwindow != null) {
                            popupwindow.dismiss();
                        }
                    }

                    @Override
                    public void getBreedId(int positon) {
                        breedCategoryId = positon;
                        initData();
                    }
                });
            }
        }
    }

    /**
     * Builds a new list of five display labels on each call.
     */
    private List<String> getData() {
        List<String> data = new ArrayList<>();
        data.add("待抢单");
        data.add("待配送");
        data.add("待签收");
        data.add("待结算");
        data.add("全部订单");
        return data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, against 2001, which is also the request code
        // turnToDetails uses; the request code itself is not tested.
        if(resultCode == 2001){
            initData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Public hook that reloads the first page and the counts, exactly as initData does.
     */
    public void refreshData(){
        initData();

    }
}
