/*
 * Shows one paged list of orders, purchase or reserve, depending on the int type that newInstance
 * stores and onCreate reads back. initData builds the list URL from the type and the current pager
 * and sends request code 1001. getDataSuccess parses the reply with Gson into the matching bean,
 * clears the adapter on a pull-down refresh or on page 1, appends the rows, advances pager and
 * closes the open spinner. Cancelling goes through a confirm dialog and request code 1003, and
 * opening a row starts a detail screen with request code 1801. Both keep the touched row in
 * currentData so its status can be changed in place afterwards.
 */
package com.soldalix.flowershop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.soldalix.flowershop.activity.PurchaseOrderDetailActivity;
import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.activity.ReserveOrderDetailActivity;
import com.soldalix.flowershop.adapter.OrderChildAdapter;
import com.soldalix.flowershop.bean.PurchaseDetailBean;
import com.soldalix.flowershop.bean.PurchaseOrderBean;
import com.soldalix.flowershop.bean.PurchaseOrderDataBean;
import com.soldalix.flowershop.bean.ReserveDetailBean;
import com.soldalix.flowershop.bean.ReserveOrderBean;
import com.soldalix.flowershop.bean.ReserveOrderDataBean;
import com.soldalix.flowershop.util.CancelDialogUtils;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.view.MyListview;
import com.soldalix.flowershop.view.PullToRefreshLayout;
import com.soldalix.flowershop.config.Constants;

import java.util.List;

import org.json.JSONObject;

/**
 * The refresh layout and the list both report back here: pull gestures arrive in onRefresh and
 * onLoadMore, and row taps arrive in onItemClick.
 */
public class OrderChildFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {

    /**
     * These are the only values of type that initData handles; any other value makes it return
     * without sending a request.
     */
    public static final int TYPE_PURCHASE = 0;
    public static final int TYPE_RESERVE = 1;

    /**
     * Bundle key under which newInstance stores the type and onCreate reads it.
     */
    private static final String KEY = "key_type";

    /**
     * Public so that OrderFragment.refreshData can hand it to onRefresh.
     */
    public PullToRefreshLayout pullToRefreshLayout;
    private MyListview mListView;
    private int type;                // 订单类型, 请求数据使用地址不一样
    /**
     * Page number appended to the list URL for the next request, e.g. ".../10/" + 2 for page 2. It
     * is reset to 1 by pull-down refresh and on re-show, and increased after each reply that
     * returned rows.
     */
    private int pager = 1;
    private OrderChildAdapter adapter;
    /**
     * 0 means idle, 1 a pull-down refresh and 2 a load-more; onRefresh and onLoadMore set it, and
     * refreshFinish resets it to 0 after every list reply.
     */
    private int currentRefreshStatus;                // 刷新状态
    private View view;

    /**
     * The row last acted on, a PurchaseOrderDataBean or a ReserveOrderDataBean according to type.
     * cancelOrder and onItemClick set it, and the 1003 reply and onActivityResult cast it back.
     */
    private Object currentData;
    /**
     * The dialog of the latest cancel; it is replaced on each cancelOrder call.
     */
    private CancelDialogUtils dialog;

    /**
     * 创建对象
     * @param type  订单类型
     */
    public static OrderChildFragment newInstance(int type) {
        // The type travels in the arguments rather than a constructor, so it is still there when
        // the framework recreates the fragment through the empty constructor.
        OrderChildFragment fr = new OrderChildFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY, type);
        fr.setArguments(arguments);
        return fr;
    }

    public OrderChildFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle argument = getArguments();
        if (argument != null) {
            // Without arguments, type keeps its default 0, which is TYPE_PURCHASE.
            type = argument.getInt(KEY, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept so that initView can find the refresh layout and the list inside it.
        view = inflater.inflate(R.layout.fragment_order_child, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView must run first, because the reply to initData's request writes into the adapter
        // that initView creates.
        initView();
        initData();
    }

    private void initView() {
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        mListView = (MyListview) view.findViewById(R.id.order_listview);
        mListView.setOnItemClickListener(this);

        // The adapter is given this fragment and the type; its rows change only through clear,
        // addPurchases and addReserves.
        adapter = new OrderChildAdapter(this, type);
        mListView.setAdapter(adapter);
    }

    private void initData() {
        // Any type other than the two constants returns in the default branch, so no request is
        // sent.
        String url = "";
        switch (type) {
            case TYPE_PURCHASE:
                url = Constants.Url.ORDER_PURCHASE;        // 采购列表
                break;
            case TYPE_RESERVE:
                url = Constants.Url.ORDER_RESERVE;        // 预定列表
                break;
            default:
                return;
        }
        // The page number is appended to the URL, so page 3 requests ORDER_PURCHASE + "3". Code
        // 1001 is the value that getDataSuccess and getDataFail match for list replies.
        getData(Request.Method.GET, 1001, url + pager, null);
    }

    @Override
    protected void getDataSuccess(int CODE, JSONObject jsonObject) {
        // It stays null unless a list was parsed, and the paging step below treats null as an
        // empty page.
        List<?> tempList = null;

        switch (CODE) {
            case 1001:                 // 获取列表成功
                LogUtils.d("wuting", "1001请求数据成功" + jsonObject);
                LogUtils.d("wuting", "1001请求数据成功pager" + pager);

                switch (type) {
                    case TYPE_PURCHASE:                 // 采购订单
                        // The JSONObject is serialized back to text and parsed again by Gson into
                        // the typed bean.
                        if (!TextUtils.isEmpty(jsonObject.toString())) {
                            Gson gson = new Gson();
                            PurchaseOrderBean purchaseOrderBean = gson.fromJson(jsonObject.toString(),
                                    PurchaseOrderBean.class);
                            // 101 is the body code this class treats as success, both here and for
                            // cancel replies.
                            if (101 == purchaseOrderBean.getCode()) {
                                if (purchaseOrderBean.getData() != null) {
                                    List<PurchaseOrderDataBean> purchaseList = purchaseOrderBean.getData();
                                    // 下拉刷新, 上拉加载
                                    if (currentRefreshStatus == 1 || pager == 1) {
                                        // This runs on a pull-down refresh or whenever page 1
                                        // returns, as on the first load or a re-show, so page 1
                                        // replaces the list and later pages append to it.
                                        adapter.clear();
                                    }
                                    adapter.addPurchases(purchaseList);
                                    tempList = purchaseList;
                                }
                            }
                        }
                        break;
                    case TYPE_RESERVE:                  // 预定订单
                        if (!TextUtils.isEmpty(jsonObject.toString())) {
                            Gson gson = new Gson();
                            ReserveOrderBean reserveOrderBean = gson.fromJson(jsonObject.toString(),
                                    ReserveOrderBean.class);
                            if (101 == reserveOrderBean.getCode()) {
                                if (reserveOrderBean.getData() != null) {
                                    List<ReserveOrderDataBean> reserveList = reserveOrderBean.getData();
                                    // 下拉刷新, 上拉加载
                                    if (currentRefreshStatus == 1 || pager == 1) {
                                        // Same rule as for purchases: refresh or page 1 replaces
                                        // the rows, and later pages append.
                                        adapter.clear();
                                    }
                                    adapter.addReserves(reserveList);
                                    tempList = reserveList;
                                }
                            }
                        }
                        break;
                }

                // 设置下拉刷新/上拉加载的状态
                if (tempList == null || tempList.size() == 0) {
                    // 没有返回数据
                    LogUtils.d("wuting", "pager" + pager);
                    // An empty first page stays silent; only an empty later page tells the user
                    // there is nothing more.
                    if (pager > 1) {
                        ToastUtils.myToast(getActivity(), "没有更多数据了");
                    }
                } else {
                    // A reply that brought rows advances the page, so an empty or failed load-more
                    // asks for the same page next time.
                    pager++;
                }

                // SUCCEED is used on every reply that reaches here, even when the body code was not
                // 101.
                refreshFinish(PullToRefreshLayout.SUCCEED);

                break;
            case 1003:           // 取消订单
                try {
                    // optInt returns 0 when "code" is missing, so such a reply takes the else
                    // branch and shows the message text.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (101 == code) {
                        ToastUtils.myToast(getActivity(), "成功取消订单");
                        // The dialog is closed here only on success; on any other code it stays
                        // open while the server message is shown.
                        dialog.dismiss();
                        // 修改对象状态
                        switch (type) {
                            case TYPE_PURCHASE:
                                // The object edited here is the same one the adapter displays, so
                                // notifyDataSetChanged redraws the row without reloading the list.
                                PurchaseOrderDataBean pur = (PurchaseOrderDataBean) currentData;
                                if (pur != null) {
                                    pur.setOrderStatusName("取消");
                                    pur.setStatus(4);
                                }
                                break;
                            case TYPE_RESERVE:
                                ReserveOrderDataBean res = (ReserveOrderDataBean) currentData;
                                if (res != null) {
                                    res.setOrderStatusName("取消");
                                    res.setOrderStatus(0);
                                }
                                break;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.myToast(getActivity(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void getDataFail(int code, VolleyError ex) {
        switch (code) {
            case 1001:
                // A failed list load passes FAIL to whichever spinner is open, and refreshFinish
                // then resets the state.
                ToastUtils.myToast(getActivity(), "网络开小差咯，请重试！");
                refreshFinish(PullToRefreshLayout.FAIL);
                break;
            case 1003:
                ToastUtils.myToast(getActivity(), "操作失败, 请重试！");
                // dialog is still null if no cancel has been started yet.
                if (dialog != null)
                    dialog.dismiss();
                break;
        }
    }

    // 关闭刷新
    private void refreshFinish(int flag) {
        // Status 1 closes the pull-down header and 2 closes the load-more footer. Status 0 (the
        // first load or a re-show) has no spinner to close.
        switch (currentRefreshStatus) {
            case 1:
                pullToRefreshLayout.refreshFinish(flag);
                break;
            case 2:
                pullToRefreshLayout.loadmoreFinish(flag);
                break;
        }
        currentRefreshStatus = 0; // 重置刷新状态
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Page 1 together with status 1 makes the reply clear the adapter before adding rows.
        pager = 1;
        currentRefreshStatus = 1;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // pager already points one past the last page that returned rows, so this asks for the
        // next page. After an empty reply it asks for the same page again.
        currentRefreshStatus = 2;
        initData();
    }

    /**
     * 取消订单, 采购
     */
    public void cancelOrder (PurchaseOrderDataBean bean) {
        // Kept so that a 101 reply to code 1003 can update this row.
        currentData = bean;
        String url = Constants.Url.CANCEL_PURCHASE_ORDER + bean.getOrderNumber();
        cancelOrder(url);
    }

    /**
     * 取消订单, 预定
     */
    public void cancelOrder (ReserveOrderDataBean bean) {
        // Reserve orders are cancelled by order number via getOrderNo, and purchases via
        // getOrderNumber.
        currentData = bean;
        String url = Constants.Url.CANCEL_RESERVE_ORDER + bean.getOrderNo();
        cancelOrder(url);
    }

    private void cancelOrder (final String url) {
        getToken();
        // 弹出取消订单对话框
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancel_order, null);
        Button cancel = (Button) view.findViewById(R.id.cancel_order_cancel);
        Button sure = (Button) view.findViewById(R.id.cancel_order_sure);
        // A new dialog is made on each call and replaces the field, so the 1003 handlers dismiss
        // the latest one.
        dialog = new CancelDialogUtils(getActivity(), view);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("wuting", "onClick");
                // The request is sent only on confirm, and the URL already ends with the order
                // number.
                getData(Request.Method.GET, 1003, url, null);
            }
        });

        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are cast according to type, so the adapter must hold only beans of that type. 1801
        // is the request code that onActivityResult matches.
        switch (type) {
            case TYPE_PURCHASE:                 // 采购订单详情
                PurchaseOrderDataBean pur = (PurchaseOrderDataBean) parent.getItemAtPosition(position);
                currentData = pur;
                // The purchase detail screen gets the row id as a string, and the reserve screen
                // gets the order number.
                PurchaseOrderDetailActivity.startForResult(this,
                        1801, pur.getId() + "");
                break;
            case TYPE_RESERVE:                  // 预定订单详情
                ReserveOrderDataBean res = (ReserveOrderDataBean) parent.getItemAtPosition(position);
                currentData = res;
                ReserveOrderDetailActivity.startForResult(this,
                        1801, res.getOrderNo());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is dereferenced without a check, so an OK result for 1801 is expected to carry an
        // Intent with the detail bean.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1801:
                    // 更新列表中订单的状态
                    switch (type) {
                        case TYPE_PURCHASE:
                            PurchaseOrderDataBean pur = (PurchaseOrderDataBean) currentData;

                            PurchaseDetailBean purchaseDetailBean =
                                    (PurchaseDetailBean) data.getSerializableExtra("purchaseDetailBean");
                            LogUtils.d("wuting", "TYPE_PURCHASE" + purchaseDetailBean);
                            if (pur != null && purchaseDetailBean != null) {
                                LogUtils.d("wuting", "TYPE_PURCHASE" + pur.getOrderStatusName() + "*****" + purchaseDetailBean.getOrderStatusName());

                                // equals is called on the row's own name. Only a changed name
                                // copies the name and status and redraws the list.
                                if (!pur.getOrderStatusName().equals(purchaseDetailBean.getOrderStatusName())) {
                                    pur.setOrderStatusName(purchaseDetailBean.getOrderStatusName());
                                    pur.setStatus(purchaseDetailBean.getStatus());
                                    adapter.notifyDataSetChanged();
                                    LogUtils.d("wuting", "TYPE_PURCHASE" + pur.getOrderStatusName());
                                }
                            }
                            break;
                        case TYPE_RESERVE:
                            ReserveOrderDataBean res = (ReserveOrderDataBean) currentData;
                            ReserveDetailBean reserveDetailBean =
                                    (ReserveDetailBean) data.getSerializableExtra("reserveDetailBean");
                            LogUtils.d("wuting", "TYPE_RESERVE" + reserveDetailBean);
                            if (res != null && reserveDetailBean != null) {
                                // Same rule as for purchases, but the reserve status is copied
                                // through getOrderStatus.
                                if (!res.getOrderStatusName().equals(reserveDetailBean.getOrderStatusName())) {
                                    res.setOrderStatusName(reserveDetailBean.getOrderStatusName());
                                    res.setOrderStatus(reserveDetailBean.getOrderStatus());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // 重新显示时刷新第一页
        if (!hidden) {
            // Showing the fragment again reloads page 1, which replaces the list because pager is
            // 1.
            pager = 1;
            initData();
        }
    }
}
