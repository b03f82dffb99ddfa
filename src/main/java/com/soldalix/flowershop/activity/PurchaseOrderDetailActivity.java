/*
 * Shows one purchase order's details and lets the user cancel or pay it. onCreate reads the order
 * id from the intent, binds the views, then issues two GET requests: one for the user's profile
 * (tag 1001) and one for the order (tag 1002). getDataSuccess parses each response with Gson when
 * the server code is 101, stores the bean in mUser or purchaseDetail, and fills the matching
 * views. The click handlers and onBackPressed read purchaseDetail, and onBackPressed returns it to
 * the calling fragment as the activity result.
 */
package com.soldalix.flowershop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.soldalix.flowershop.R;
import com.soldalix.flowershop.adapter.PurchaseDetailAdapter;
import com.soldalix.flowershop.bean.PurchaseDetailBean;
import com.soldalix.flowershop.bean.UserInfoBean;
import com.soldalix.flowershop.fragment.BaseFragment;
import com.soldalix.flowershop.util.CancelDialogUtils;
import com.soldalix.flowershop.util.FormatMoneyUtils;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.PayDialogUtils;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.view.MyListview;
import com.soldalix.flowershop.config.Constants;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PurchaseOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView number;//订单编号
    private TextView orderDate;//订单日期
    private TextView status;//订单状态
    private TextView payMod;//付款方式
    private TextView contact;//收货人
    private TextView phone;
    private TextView address;
    private TextView goodsTotal;//商品总额
    private TextView freight;//运费
    private TextView realPay;//实际支付
    private MyListview listview;
    private PurchaseDetailAdapter mAdapter;
    private UserInfoBean mUser;
    private String orderId;
    private Button cancel;
    private Button pay;
    private TextView remark;
    private TextView urgent;
    private TextView transportMode;
    private RelativeLayout urgentrelative;
    private RelativeLayout transportModeRelative;
    private RelativeLayout accountRelative;
    private TextView account;
    private LinearLayout btnLinear;

    /**
     * Null until request 1002 returns code 101; the cancel handler, the pay handler and
     * onBackPressed all read it.
     */
    private PurchaseDetailBean purchaseDetail;

    /**
     * The extra key "orderId" must match the key onCreate reads; the request code comes back to
     * the fragment's onActivityResult together with the bean set in onBackPressed.
     */
    public static void startForResult(BaseFragment fragment, int reqCode, String orderId) {
        Intent intent = new Intent(fragment.getActivity(), PurchaseOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        fragment.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_order_detail);
        // orderId is appended as-is to the detail URL in getOrderInfo; a missing extra gives null,
        // which string concatenation turns into the text "null".
        orderId = getIntent().getStringExtra("orderId");
        // Views are bound before the requests are sent because the success handlers write straight
        // into these fields.
        initView();
        getPersonalInfo();
        getOrderInfo();
        setListener();
    }

    private void setListener() {
        back.setOnClickListener(this);
        cancel.setOnClickListener(this);
        pay.setOnClickListener(this);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        number = (TextView) findViewById(R.id.purchase_detail_number);
        orderDate = (TextView) findViewById(R.id.purchase_detail_date);
        status = (TextView) findViewById(R.id.purchase_detail_status);
        payMod = (TextView) findViewById(R.id.purchase_detail_payMod);
        contact = (TextView) findViewById(R.id.purchase_detail_contact);
        phone = (TextView) findViewById(R.id.purchase_detail_phone);
        address = (TextView) findViewById(R.id.purchase_detail_address);
        goodsTotal = (TextView) findViewById(R.id.purchase_detail_goods_total);
        freight = (TextView) findViewById(R.id.purchase_detail_freight);
        realPay = (TextView) findViewById(R.id.purchase_detail_real_pay);
        listview = (MyListview) findViewById(R.id.purchase_detail_listview);
        btnLinear = (LinearLayout) findViewById(R.id.purchase_detail_btn_linear);
        cancel = (Button) findViewById(R.id.purchase_detail_btn_cancel);
        pay = (Button) findViewById(R.id.purchase_detail_btn_pay);
        remark = (TextView) findViewById(R.id.purchase_detail_remark);
        urgentrelative = (RelativeLayout) findViewById(R.id.relative_purchase_order_urgent);
        urgent = (TextView) findViewById(R.id.purchase_detail_urgent);
        transportModeRelative = (RelativeLayout) findViewById(R.id.relative_transport_mode);
        transportMode = (TextView) findViewById(R.id.transport_mode);
        accountRelative = (RelativeLayout) findViewById(R.id.relative_purchase_order_account);
        account = (TextView) findViewById(R.id.purchase_detail_account);
    }

    private void getPersonalInfo() {
        // Tag 1001 is the value getDataSuccess switches on to parse the profile, which supplies
        // the contact, phone and address shown on this screen.
        getData(Request.Method.GET, 1001, Constants.Url.USER_INFO, null);
    }

    /**
     * Called at start and again after a successful cancel, so the status, amounts and button bar
     * are redrawn from fresh data.
     */
    private void getOrderInfo() {
        getData(Request.Method.GET, 1002, Constants.Url.PURCHASE_DETAIL + orderId, null);
    }

    @Override
    protected void getDataSuccess(int code, JSONObject jsonObject) {
        super.getDataSuccess(code, jsonObject);
        switch (code) {
            case 1001:
                LogUtils.d("devlog", "result" + jsonObject);
                try {
                    // Only server code 101 is handled; any other code leaves the views as they are
                    // and shows no message.
                    int c = jsonObject.optInt("code");
                    if (101 == c) {
                        // optJSONObject returns null when "data" is absent or not an object, so
                        // toString throws; the catch below swallows it and nothing is filled.
                        String jsonStr = jsonObject.optJSONObject("data").toString();
                        Gson gson = new Gson();
                        mUser = gson.fromJson(jsonStr, UserInfoBean.class);
                        fillPersonalView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1002:
                LogUtils.d("devlog", "result1002" + jsonObject);
                try {
                    int c = jsonObject.optInt("code");
                    if (101 == c) {
                        // Same null case as the profile branch: a missing "data" object leaves
                        // purchaseDetail unchanged and fillView is not called.
                        String jsonStr = jsonObject.optJSONObject("data").toString();
                        Gson gson = new Gson();
                        purchaseDetail = gson.fromJson(jsonStr, PurchaseDetailBean.class);
                        fillView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each call sets the row visibilities in both branches and rebuilds the adapter, so a second
     * call after cancelling redraws the screen from the new bean.
     */
    private void fillView() {
        number.setText(purchaseDetail.getOrderNumber());
        orderDate.setText(purchaseDetail.getCreateTime());
        status.setText(purchaseDetail.getOrderStatusName());
        // Payment type codes 1 to 4 each map to a fixed label; any other code leaves the label
        // text as it was.
        switch (purchaseDetail.getPaymentType()) {
            case 1:
                payMod.setText("微信");
                break;
            case 2:
                payMod.setText("支付宝");
                break;
            case 3:
                payMod.setText("货到付款");
                break;
            case 4:
                payMod.setText("余额支付");
                break;
            default:
                break;
        }
        // The price is concatenated with an empty string, so it is shown unformatted and without
        // the currency sign used for realPay.
        goodsTotal.setText(purchaseDetail.getPrice() + "");
        freight.setText("+" + purchaseDetail.getYunfei());
        // Amount due is goods price plus freight plus the urgent fee minus the account amount:
        // e.g. 100 + 10 + 5 − 20 = 95, shown as ¥ followed by formatMoney(95).
        double payMoney = purchaseDetail.getPrice() + purchaseDetail.getYunfei() + purchaseDetail.getEmergencyFee() - purchaseDetail.getAccountAmount();
        realPay.setText("¥" + FormatMoneyUtils.formatMoney(payMoney));
        // The urgent row appears only for a positive fee; a zero fee hides it, and the fee is
        // added into payMoney either way.
        if(purchaseDetail.getEmergencyFee()>0){
            urgentrelative.setVisibility(View.VISIBLE);
            urgent.setText("+" + purchaseDetail.getEmergencyFee());
        }else{
            urgentrelative.setVisibility(View.GONE);
        }
        // The account row appears only for a positive amount and shows it with a minus sign,
        // matching its subtraction in payMoney.
        if(purchaseDetail.getAccountAmount()>0){
            accountRelative.setVisibility(View.VISIBLE);
            account.setText("-" + purchaseDetail.getAccountAmount());
        }else{
            accountRelative.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(purchaseDetail.getTransportMode())) {
            transportModeRelative.setVisibility(View.VISIBLE);
            transportMode.setText(purchaseDetail.getTransportMode());
        } else {
            transportModeRelative.setVisibility(View.GONE);
        }
        // An empty description skips setText, so the view keeps the text it already had.
        if (!TextUtils.isEmpty(purchaseDetail.getDescription())) {
            remark.setText(purchaseDetail.getDescription());
        }
        // the action buttons are only shown for status -1
        if (-1 == purchaseDetail.getStatus()) {
            btnLinear.setVisibility(View.VISIBLE);
        }else {
            btnLinear.setVisibility(View.GONE);
        }

        // A new adapter is created on every fill, so a refresh replaces the item list rather than
        // updating the old one.
        mAdapter = new PurchaseDetailAdapter(this, purchaseDetail.getMerchantOrderItemList());
        listview.setAdapter(mAdapter);
    }

    /**
     * Fills only the receiver views, independently of fillView, so the profile and order requests
     * can complete in either order.
     */
    private void fillPersonalView() {
        contact.setText(mUser.getContact());
        phone.setText(mUser.getMobile());
        address.setText(mUser.getFullAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.purchase_detail_btn_cancel:
                // cancelOrder takes the order number, not the orderId that was used to fetch the
                // details.
                cancelOrder(purchaseDetail.getOrderNumber());
                break;
            case R.id.purchase_detail_btn_pay:
                PayDialogUtils dialog = new PayDialogUtils(this);
                dialog.show();
                // The dialog's account flag mirrors the account row: true only when accountAmount
                // is above zero.
                if (purchaseDetail.getAccountAmount() > 0) {
                    dialog.setUseAccount(true);
                } else {
                    dialog.setUseAccount(false);
                }
                // The second argument is 0 here, while the reserve order screen passes 1 and 2 for
                // its two pay buttons.
                dialog.choosePayType(purchaseDetail.getOrderNumber(), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result carries the last loaded detail, which is still null if loading never
        // succeeded; setResult runs before super so the result is in place when the activity
        // finishes.
        Intent data = new Intent();
        data.putExtra("purchaseDetailBean",purchaseDetail);
        setResult(RESULT_OK,data);
        super.onBackPressed();
    }

    /**
     * Shows a confirm dialog: its own cancel button only closes it, while the confirm button sends
     * a GET with the Token header to the cancel URL plus the order number.
     */
    private void cancelOrder(final String orderNumber) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_order, null);
        // This local cancel shadows the field of the same name and refers to the dialog's button,
        // not the screen's.
        Button cancel = (Button) view.findViewById(R.id.cancel_order_cancel);
        Button sure = (Button) view.findViewById(R.id.cancel_order_sure);
        final CancelDialogUtils dialog = new CancelDialogUtils(this, view);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("devlog", "onClick");
                RequestParams params = new RequestParams(Constants.Url.CANCEL_PURCHASE_ORDER + orderNumber);
                params.addHeader("Token", PurchaseOrderDetailActivity.this.getToken());
                x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtils.d("devlog", result);
                        int code = result.optInt("code");
                        String message = result.optString("message");
                        // On code 101 the dialog closes and the order is fetched again; any other
                        // code shows the server message and leaves the dialog open for another
                        // try.
                        if (101 == code) {
                            ToastUtils.myToast(PurchaseOrderDetailActivity.this, "成功取消订单");
                            dialog.dismiss();
                            getOrderInfo();
                        } else {
                            ToastUtils.myToast(PurchaseOrderDetailActivity.this, message);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Network errors are only logged; the dialog stays open and the user sees
                        // no message.
                        LogUtils.d("devlog", ex);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
    }
}
