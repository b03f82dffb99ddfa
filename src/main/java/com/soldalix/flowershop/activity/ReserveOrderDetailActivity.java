/*
 * Shows one reserve order and lets the user cancel it or pay its subscription or final payment.
 * onCreate reads the order number from the intent, binds the views and fetches the order with a
 * single GET tagged 1002; getDataSuccess parses a code-101 response into reserveDetailBean and
 * calls fillView. Contact, phone and address come from the order's own address object rather than
 * a separate profile request. The order status and pay flag decide which amount rows and which
 * buttons are shown, and onBackPressed hands the bean back to the calling fragment.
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
import com.soldalix.flowershop.adapter.ReserveDetailAdapter;
import com.soldalix.flowershop.bean.ReserveDetailBean;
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

public class ReserveOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView number;
    private TextView orderDate;//下单日期
    private TextView status;//订单状态
    private TextView payMod;//付款方式
    private TextView contact;//收货人
    private TextView phone;
    private TextView address;
    private TextView sendDate;//配送日期
    private TextView freight;
    private RelativeLayout subscriptionRelative;
    private TextView subscription;//预约金
    private RelativeLayout estimateRelative;
    private TextView estimate;//尾款
    private RelativeLayout amountRelative;
    private TextView amount;//实付金额
    private MyListview listview;
    private LinearLayout btnLinear;

    private Button cancel;
    private Button paySubscription;
    private Button payEstimate;
    private ReserveDetailAdapter mAdapter;
    private String orderNo;
    /**
     * Null until the first code-101 response; onClick and onBackPressed both read it.
     */
    private ReserveDetailBean reserveDetailBean;
    private TextView remark;
    private TextView transportMode;
    private RelativeLayout transportModeRelative;

    /**
     * The extra key here is "orderNo", not the "orderId" key used by the purchase screen, and
     * onCreate must read the same key.
     */
    public static void startForResult(BaseFragment fragment, int reqCode, String orderNo) {
        Intent intent = new Intent(fragment.getActivity(), ReserveOrderDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        fragment.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_order_detail);
        // The same orderNo builds the detail URL; cancel and pay use the order number from the
        // loaded bean instead.
        orderNo = getIntent().getStringExtra("orderNo");
        LogUtils.d("devlog", "orderNo111111111" + orderNo);
        // Views are bound before the request goes out because fillView writes straight into these
        // fields.
        initView();
        getOrderInfo();
        setListener();
    }

    private void setListener() {
        back.setOnClickListener(this);
        cancel.setOnClickListener(this);
        paySubscription.setOnClickListener(this);
        payEstimate.setOnClickListener(this);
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
        sendDate = (TextView) findViewById(R.id.reserve_detail_send_date);
        freight = (TextView) findViewById(R.id.purchase_detail_freight);
        listview = (MyListview) findViewById(R.id.purchase_detail_listview);
        btnLinear = (LinearLayout) findViewById(R.id.reserve_detail_btn_linear);
        cancel = (Button) findViewById(R.id.purchase_detail_btn_cancel);
        paySubscription = (Button) findViewById(R.id.reserve_detail_pay_subscription);
        payEstimate = (Button) findViewById(R.id.reserve_detail_pay_estimate);
        subscriptionRelative = (RelativeLayout) findViewById(R.id.relative_subscription);
        subscription = (TextView) findViewById(R.id.reserve_detail_subscription);
        estimateRelative = (RelativeLayout) findViewById(R.id.relative_estimat);
        estimate = (TextView) findViewById(R.id.reserve_detail_estimate);
        amountRelative = (RelativeLayout) findViewById(R.id.relative_amount);
        amount = (TextView) findViewById(R.id.reserve_detail_amount);
        remark = (TextView) findViewById(R.id.reserve_detail_remark);
        transportModeRelative = (RelativeLayout) findViewById(R.id.relative_transport_mode);
        transportMode = (TextView) findViewById(R.id.transport_mode);

    }

    /**
     * Called at start and again after a successful cancel, so status, rows and buttons are redrawn
     * from fresh data.
     */
    private void getOrderInfo() {
        LogUtils.d("devlog", "orderNo" + orderNo);
        getData(Request.Method.GET, 1002, Constants.Url.RESERVE_DETAIL + orderNo, null);
    }

    @Override
    protected void getDataSuccess(int code, JSONObject jsonObject) {
        super.getDataSuccess(code, jsonObject);
        switch (code) {
            case 1002:
                LogUtils.d("devlog", "1002请求数据成功" + jsonObject);
                try {
                    // Only server code 101 is handled; any other code leaves the screen as it is
                    // without a message.
                    int c = jsonObject.optInt("code");
                    if (101 == c) {
                        // A missing "data" object makes optJSONObject return null, toString then
                        // throws, and the catch leaves reserveDetailBean and the views unchanged.
                        String jsonStr = jsonObject.optJSONObject("data").toString();
                        Gson gson = new Gson();
                        reserveDetailBean = gson.fromJson(jsonStr, ReserveDetailBean.class);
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

    private void fillView() {
        // The address object is read three times; if it is null the exception leaves fillView, the
        // catch in getDataSuccess swallows it, and the fields below it are not filled.
        contact.setText(reserveDetailBean.getMerchantOrderAddress().getContact());
        phone.setText(reserveDetailBean.getMerchantOrderAddress().getMobile());
        address.setText(reserveDetailBean.getMerchantOrderAddress().getFullAddress());

        number.setText(reserveDetailBean.getOrderNo());
        orderDate.setText(reserveDetailBean.getCreateTime());
        status.setText(reserveDetailBean.getOrderStatusName());
        // Only codes 1 to 3 have labels here; code 4 and any other value leave payMod unchanged.
        switch (reserveDetailBean.getPaymentType()) {
            case 1:
                payMod.setText("微信");
                break;
            case 2:
                payMod.setText("支付宝");
                break;
            case 3:
                payMod.setText("货到付款");
                break;
            default:
                break;
        }
        // Date and time are joined by two spaces; a null part is printed as the text "null".
        sendDate.setText(reserveDetailBean.getDeliveryDate() + "  " + reserveDetailBean.getDeliveryTime());
        // Freight is displayed but not counted in the amount below.
        freight.setText("¥" + reserveDetailBean.getFreight());
        subscription.setText("¥" + reserveDetailBean.getSubscription());
        estimate.setText("¥" + reserveDetailBean.getFinalPayment());
        // Paid amount is subscription plus final payment only, e.g. 30 + 70 = 100, shown as ¥
        // followed by formatMoney(100).
        amount.setText("¥" + FormatMoneyUtils.formatMoney(reserveDetailBean.getSubscription() + reserveDetailBean.getFinalPayment()));
        // An empty description skips setText, so the view keeps the text it already had.
        if (!TextUtils.isEmpty(reserveDetailBean.getDescription())) {
            remark.setText(reserveDetailBean.getDescription());
        }
        if (!TextUtils.isEmpty(reserveDetailBean.getTransportMode())) {
            transportModeRelative.setVisibility(View.VISIBLE);
            transportMode.setText(reserveDetailBean.getTransportMode());
        } else {
            transportModeRelative.setVisibility(View.GONE);
        }
        // which amount rows are shown depends on the order status
        switch (reserveDetailBean.getOrderStatus()) {
            // Status 1 shows neither row; statuses 3, 4 and 5 show both; 2, 7 and 8 show the
            // final-payment row only when payFlag is 1. Rows are only made visible here and never
            // hidden, so their hidden state comes from the layout.
            case 1:
                break;
            case 2:
                if(1==reserveDetailBean.getPayFlag()){
                    estimateRelative.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                estimateRelative.setVisibility(View.VISIBLE);
                amountRelative.setVisibility(View.VISIBLE);
                break;
            case 4:
                estimateRelative.setVisibility(View.VISIBLE);
                amountRelative.setVisibility(View.VISIBLE);
                break;
            case 5:
                estimateRelative.setVisibility(View.VISIBLE);
                amountRelative.setVisibility(View.VISIBLE);
                break;
            case 7:
                if(1==reserveDetailBean.getPayFlag()){
                    estimateRelative.setVisibility(View.VISIBLE);
                }
                break;
            case 8:
                if(1==reserveDetailBean.getPayFlag()){
                    estimateRelative.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        // which action buttons are shown depends on the order status
        switch (reserveDetailBean.getOrderStatus()) {
            // Status 1 shows the bar with the cancel and subscription buttons; status 2 with
            // payFlag 1 shows the bar with the final-payment button. Status 2 with another payFlag
            // leaves the bar's visibility untouched, and every other status hides it. Individual
            // buttons are only made visible here, so which ones start hidden depends on the
            // layout.
            case 1:
                btnLinear.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                paySubscription.setVisibility(View.VISIBLE);
                break;
            case 2:
                if(1==reserveDetailBean.getPayFlag()){
                    btnLinear.setVisibility(View.VISIBLE);
                    payEstimate.setVisibility(View.VISIBLE);
                }
                break;
            default:
                btnLinear.setVisibility(View.GONE);
                break;
        }

        // A new adapter is built on every fill, so a refresh replaces the item list.
        mAdapter = new ReserveDetailAdapter(this, reserveDetailBean.getMerchantBookingOrderItemList());
        listview.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.purchase_detail_btn_cancel:
                // Cancelling uses the order number from the loaded bean, not the orderNo extra.
                cancelOrder(reserveDetailBean.getOrderNo());
                break;
            case R.id.reserve_detail_pay_subscription:
                // The second argument is 1 here and 2 in the final-payment case; unlike the
                // purchase screen, no account flag is set on this dialog.
                PayDialogUtils dialog = new PayDialogUtils(this);
                dialog.show();
                dialog.choosePayType(reserveDetailBean.getOrderNo(), 1);
                break;
            case R.id.reserve_detail_pay_estimate:
                PayDialogUtils dialogEstimate = new PayDialogUtils(this);
                dialogEstimate.show();
                dialogEstimate.choosePayType(reserveDetailBean.getOrderNo(), 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result carries the last loaded bean, still null if loading never succeeded;
        // setResult runs before super so it is set when the activity finishes.
        Intent data = new Intent();
        data.putExtra("reserveDetailBean", reserveDetailBean);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * Shows a confirm dialog: its cancel button only closes it, and its confirm button sends a GET
     * with the Token header to the reserve cancel URL plus the order number.
     */
    private void cancelOrder(final String orderNo) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_order, null);
        // This local cancel shadows the field of the same name and refers to the dialog's button.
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
                RequestParams params = new RequestParams(Constants.Url.CANCEL_RESERVE_ORDER + orderNo);
                params.addHeader("Token", ReserveOrderDetailActivity.this.getToken());
                x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        int code = result.optInt("code");
                        String message = result.optString("message");
                        // On code 101 the dialog closes and the order is fetched again; any other
                        // code shows the server message and leaves the dialog open.
                        if (101 == code) {
                            ToastUtils.myToast(ReserveOrderDetailActivity.this, "成功取消订单");
                            dialog.dismiss();
                            getOrderInfo();
                        } else {
                            ToastUtils.myToast(ReserveOrderDetailActivity.this, message);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Network errors show a fixed toast and leave the dialog open so the user
                        // can retry.
                        ToastUtils.myToast(ReserveOrderDetailActivity.this, "网络异常");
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
