/*
 * Order confirmation screen: it takes the checked cart items from the intent, asks the server for
 * goods total, freight, urgent fee, balance and transport modes (request 1002) and for the user's
 * contact details (request 1001), and shows what is left to pay. The shared fields amountFee,
 * freightFee, emergencyFee, accountMoney and emergency feed refreshViewPrice, which recomputes the
 * total and resets the payment choice. Price-affecting clicks, the balance checkbox and the
 * transport-mode result all call it. Pressing pay runs createOrder, which disables the button and
 * posts request 1003. getDataSuccess then routes on paymentType to Alipay on a worker thread, to
 * the WeChat SDK, or straight back to MainActivity. Most failure paths re-enable the button so the
 * order can be retried.
 */
package com.soldalix.flowershop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.soldalix.flowershop.R;
import com.soldalix.flowershop.adapter.ConfirmGoodsListAdapter;
import com.soldalix.flowershop.adapter.InventoryListAdapter;
import com.soldalix.flowershop.bean.ConfirmTransportModeBean;
import com.soldalix.flowershop.bean.UserInfoBean;
import com.soldalix.flowershop.common.GoodsMap;
import com.soldalix.flowershop.common.PayResult;
import com.soldalix.flowershop.config.Constants;
import com.soldalix.flowershop.util.FormatMoneyUtils;
import com.soldalix.flowershop.util.JsonUtils;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.view.MyListview;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and checkbox listener; onClick dispatches on the view id, and
 * onCheckedChanged only reacts to the balance checkbox, the one view given that listener.
 */
public class CommonConfirmActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    //    返回
    private ImageView bakc;
    //    联系人和电话
    private TextView contact;
    private TextView tel;
    //    地址
    private TextView address;
    //    详单
    private MyListview listview;
    //    更多
    private LinearLayout moreGoods;
    private TextView moreText;
    private ImageView moreImg;
    //    商品总价
    private TextView goodsTotal;
    //    运送方式
    private RelativeLayout transportModeWhole;
    private TextView transportMode;
    //    运费
    private TextView freight;
    private TextView freightRule;
    //   加急费
    private LinearLayout urgentMoneyLinear;
    private TextView urgentText;
    private TextView urgentTextYse;
    private TextView urgentTextNo;
    private TextView urgentMoney;
    private ImageView urgent;
    private ImageView notUrgent;
    private TextView urgentRule;
    //真实消费
    private TextView totalPrice;
//    账户余额选择
    private RelativeLayout accountWhole;
    private TextView account;
    private CheckBox chooseAccount;
    private TextView useAccount;

    private LinearLayout alipay;
    private ImageView alipayDot;
    private LinearLayout wechat;
    private ImageView wechatDot;
//    货到付款
    private LinearLayout delivery;
    private ImageView deliveryDot;

//    备注
    private EditText remark;
//    确认支付
    private Button goPay;
    private ConfirmGoodsListAdapter goodsListAdapter;
    private UserInfoBean mUser;

    /**
     * Semicolon-joined, trimmed cart ids built once by getIds; the string is sent both with the
     * price request and as cartIds when ordering. Because it starts empty, ids " 7" and "9" become
     * "7;9;".
     */
    private String ids = "";
    /**
     * Set by useWeChatPay, useAlipay, useAccountPayAll and the delivery click; createOrder sends
     * it unchanged and the 1003 reply handler branches on it.
     */
    private int paymentType = 1;        // 1.微信 2.支付宝 3.货到付款 4.余额支付全款
    /**
     * Switched only by the urgent and not-urgent clicks; when 2, the urgent fee is added in both
     * price helpers and sent as emergencyFee by createOrder.
     */
    private int emergency =1;   //1 不加急 2 加急
    private double freightFee;
    private double amountFee;
    /**
     * Server answer from request 1002: the urgent click turns urgency on only when this is 2, and
     * shows the cannot-be-urgent toast when it is 1.
     */
    private int emergencyFlag;
    private double emergencyFee;
    /**
     * Balance from request 1002; the balance row is shown only when it is above 0.
     */
    private double accountMoney = 0;
    /**
     * Set just before the WeChat request is sent, so the next onResume, when control comes back
     * from WeChat, sends the user to MainActivity once and clears it again.
     */
    private boolean isOpenWXPage = false;
    /**
     * Null until request 1002 returns a non-empty freights array; onClick and createOrder both
     * treat null as no transport choice to make.
     */
    private List<ConfirmTransportModeBean> transportModeList;
    private List<GoodsMap> goodsList;
    /**
     * Taken from the first item only, so a mixed list is classed by its first goods.
     */
    private String goodsType;   //2  虚拟商品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_confirm);
        // The caller must pass a non-empty list under this key: the next line reads item 0, and
        // getIds and inView both walk the list.
        goodsList = (List<GoodsMap>) getIntent().getSerializableExtra("goodsCheckedList");
        goodsType = goodsList.get(0).getBigCategory();
        LogUtils.d("wuting","goodsList"+goodsList);
        // getIds also sends the price request, so the ids string exists before the order can need
        // it.
        getIds();
        inView();
        getPersonalInfo();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("cc", "onResume is enter isOpenWXPage + " + isOpenWXPage);
        // Only true after wxPay handed off to WeChat; clearing it before navigating keeps a later
        // resume from navigating again.
        if (isOpenWXPage) {
            isOpenWXPage = false;
            Intent mainIntent = new Intent(CommonConfirmActivity.this, MainActivity.class);
            mainIntent.putExtra("flag", 3);
            startActivity(mainIntent);
        }
    }

    /**
     * Builds ids from every item and immediately asks the server for the prices of that set.
     */
    private void getIds() {
        LogUtils.d("wuting","goodsList"+goodsList);
        for (int i = 0; i < goodsList.size(); i++) {
            ids = ids + goodsList.get(i).getId().trim() + ";";
        }
        LogUtils.d("wuting","ids111111"+ids);
        getMoneyInfo(ids);
        LogUtils.d("wuting","ids"+ids);
    }

    /**
     * Binds all views and sets up the parts that depend on the goods list and on getCod();
     * listeners for the remaining views are attached afterwards in setListener.
     */
    private void inView() {
//        返回
        bakc = (ImageView) findViewById(R.id.back);
//        联系人
        contact = (TextView) findViewById(R.id.common_confirm_contact);
        address = (TextView) findViewById(R.id.common_confirm_address);
        tel = (TextView) findViewById(R.id.common_confirm_tel);
//        详单
        listview = (MyListview) findViewById(R.id.common_confirm_goods_list);
        moreGoods = (LinearLayout) findViewById(R.id.linear_common_confirm_more);
        moreText = (TextView) findViewById(R.id.more_text);
        moreImg = (ImageView) findViewById(R.id.more_img);
//        商品总价
        goodsTotal = (TextView) findViewById(R.id.common_confirm_goods_total);
//        运送方式
        transportModeWhole = (RelativeLayout) findViewById(R.id.relative_transport_mode);
        transportMode = (TextView) findViewById(R.id.transport_mode_show);
//        运费
        freight = (TextView) findViewById(R.id.common_confirm_freight);
        freightRule = (TextView) findViewById(R.id.common_confirm_freight_explain);
// 加急费
        urgentMoneyLinear = (LinearLayout) findViewById(R.id.linear_urgent);
        urgentText = (TextView) findViewById(R.id.urgent_text);
        urgentTextYse = (TextView) findViewById(R.id.urgent_text_yes);
        urgentTextNo = (TextView) findViewById(R.id.urgent_text_no);
        urgentMoney = (TextView) findViewById(R.id.common_confirm_urgent_fee);
        urgent = (ImageView) findViewById(R.id.common_confirm_urgent);
        notUrgent = (ImageView) findViewById(R.id.common_confirm_not_urgent);
        urgentRule = (TextView) findViewById(R.id.common_confirm_urgent_explain);
//        账户选择
        accountWhole = (RelativeLayout) findViewById(R.id.common_confirm_account_whole);
        account = (TextView) findViewById(R.id.common_confirm_account);
        useAccount = (TextView) findViewById(R.id.common_confirm_use_account);
        chooseAccount = (CheckBox) findViewById(R.id.common_confirm_choose_account);
//        微信支付宝选择
        alipay = (LinearLayout) findViewById(R.id.linear_common_confirm_alipay);
        alipayDot = (ImageView) findViewById(R.id.common_confirm_alipay_dot);
        wechat = (LinearLayout) findViewById(R.id.linear_common_confirm_wechat);
        wechatDot = (ImageView) findViewById(R.id.common_confirm_wechat_dot);
//        货到付款
        delivery = (LinearLayout) findViewById(R.id.linear_common_confirm_delivery);
        deliveryDot = (ImageView) findViewById(R.id.common_confirm_delivery_dot);
//        货到付款是否显示
        if (getCod().equals("1")) {
            delivery.setVisibility(View.VISIBLE);
            deliveryDot = (ImageView) findViewById(R.id.common_confirm_delivery_dot);
            delivery = (LinearLayout) findViewById(R.id.linear_common_confirm_delivery);
        } else {
            delivery.setVisibility(View.GONE);
        }
//        备注
        remark = (EditText) findViewById(R.id.common_confirm_remark);
//        真实消费额
        totalPrice = (TextView) findViewById(R.id.common_confirm_total_price);
        goPay = (Button) findViewById(R.id.common_confirm_gopay);
//        防抖处理
        goPay.setEnabled(true);
        // With more than two goods, the list starts in adapter mode 1 and the more toggle is
        // shown; otherwise it uses mode 2 and no toggle. The toggle in onClick swaps between the
        // same two modes.
        if (goodsList.size() > 2) {
            goodsListAdapter = new ConfirmGoodsListAdapter(CommonConfirmActivity.this, goodsList,1);
            listview.setAdapter(goodsListAdapter);
            moreGoods.setVisibility(View.VISIBLE);
        } else {
            goodsListAdapter = new ConfirmGoodsListAdapter(CommonConfirmActivity.this, goodsList,2);
            listview.setAdapter(goodsListAdapter);
            moreGoods.setVisibility(View.GONE);
        }
        //判断是不是虚拟商品， 如果是那么加急不可点
        if ("2".equals(goodsType)){
            urgentText.setTextColor(getResources().getColor(R.color.orderDetailGray));
            urgentTextYse.setTextColor(getResources().getColor(R.color.orderDetailGray));
            urgentTextNo.setTextColor(getResources().getColor(R.color.orderDetailGray));
            urgent.setFocusable(false);
        }else {
            urgent.setOnClickListener(this);
            notUrgent.setOnClickListener(this);
        }

    }
    private void setListener(){
        bakc.setOnClickListener(this);
        moreGoods.setOnClickListener(this);
        alipay.setOnClickListener(this);
        wechat.setOnClickListener(this);
        delivery.setOnClickListener(this);
        goPay.setOnClickListener(this);
        urgentRule.setOnClickListener(this);
        freightRule.setOnClickListener(this);
        transportModeWhole.setOnClickListener(this);
        // Only the balance checkbox uses onCheckedChanged, and it also fires when the code itself
        // calls setChecked, as the delivery click does.
        chooseAccount.setOnCheckedChangeListener(this);
    }
    /**
     * Description：获取商品总额，运费，账户余额
     */
    private void getMoneyInfo(String goodslist) {
        JSONObject object = new JSONObject();
        try {
            // Request 1002 carries the ids string with flag 1; getDataSuccess matches the reply by
            // the same number.
            object.put("ids", goodslist);
            object.put("flag",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getData(Request.Method.POST, 1002, Constants.Url.FREIGHT_URGENT, object);
    }
    /**
     * Description: 获取个人信息
     */
    private void getPersonalInfo() {
        // Request 1001 has no body; its reply only fills the contact, phone and address labels.
        getData(Request.Method.GET, 1001, Constants.Url.USER_INFO, null);
    }
    /**
     * Description: getData成功返回
     * @param what      标识
     * @param jsonObject json数据
     */
    @Override
    protected void getDataSuccess(int what, JSONObject jsonObject) {
        super.getDataSuccess(what, jsonObject);
        Gson gson = new Gson();
        switch (what){
            case 1001:
                LogUtils.d("wuting","result"+jsonObject);
                try {
                    int c = jsonObject.optInt("code");
                    // Only code 101 counts as success; any other reply to 1001 is ignored and the
                    // labels keep their laid-out text.
                    if (101 == c) {
                        String jsonStr = jsonObject.optJSONObject("data").toString();
                        mUser = gson.fromJson(jsonStr, UserInfoBean.class);
                        fillView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 1002:
                LogUtils.d("wuting","result"+jsonObject);
                try {
                    int c = jsonObject.optInt("code");
                    if (101 == c){
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // A missing key gives NaN from optDouble or 0 from optInt. An emergency
                        // value of 0 matches neither branch of the urgent click, so urgency then
                        // cannot be turned on.
                        freightFee = dataObject.optDouble("freight");
                        amountFee = dataObject.optDouble("amount");
                        emergencyFlag = dataObject.optInt("emergency");
                        emergencyFee = dataObject.optDouble("emergencyFee");
                        accountMoney = dataObject.optDouble("account");
                        JSONArray transportModeArray = dataObject.optJSONArray("freights");
                        // Without a non-empty freights array, the mode row is hidden and
                        // transportModeList is left as it was, which lets createOrder skip the
                        // mode check.
                        if (transportModeArray != null && transportModeArray.length() > 0){
                            transportModeWhole.setVisibility(View.VISIBLE);
                            transportModeList = gson.fromJson(transportModeArray.toString(),new TypeToken<List<ConfirmTransportModeBean>>() {}.getType());
                        }else {
                            transportModeWhole.setVisibility(View.GONE);
                        }
                        if (accountMoney > 0){
                            accountWhole.setVisibility(View.VISIBLE);

                        }else {
                            accountWhole.setVisibility(View.GONE);
                        }
                        // The labels are set before refreshViewPrice, which then recomputes the
                        // total and the balance text from the same fields.
                        goodsTotal.setText(FormatMoneyUtils.formatMoney(amountFee));
                        freight.setText(String.valueOf(freightFee));
                        refreshViewPrice();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1003:
                LogUtils.d("wuting","result"+jsonObject);
                try {
                    int c = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (101 == c) {
                        LogUtils.d("wuting","下单成功");
                        // paymentType still holds the value sent by createOrder, so the reply is
                        // routed by the user's choice: 2 goes to Alipay, 3 and 4 go straight back
                        // to MainActivity with flag 3, and anything else (1) goes to WeChat.
                        if (paymentType == 2) {
                            // The amount from the reply is passed to storagePayPrice before the
                            // Alipay flow starts.
                            storagePayPrice(jsonObject.optJSONObject("data").get("amount").toString());
                            aliPay(jsonObject.optJSONObject("data").get("payInfo").toString());
                        }else if (paymentType == 3) {
                            ToastUtils.myToast(this, "下单成功");
                            Intent i = new Intent(this, MainActivity.class);
                            i.putExtra("flag", 3);
                            startActivity(i);
                        }else if (paymentType == 4) {
                            ToastUtils.myToast(this, "下单成功");
                            Intent i = new Intent(this, MainActivity.class);
                            i.putExtra("flag", 3);
                            startActivity(i);
                        }
                        else {
                            wxPay(jsonObject.optJSONObject("data"));
                        }
                    }else if (301 == c){
                        showDialogInventoryTips(jsonObject.get("data").toString());
                        //防抖处理
                        if (goPay!=null){
                            goPay.setEnabled(true);
                        }
                    }else if (501 == c){
                        ToastUtils.myToast(this, message);
                    }else{
                        //防抖处理
                        if (goPay!=null){
                            goPay.setEnabled(true);
                        }
                        ToastUtils.myToast(this, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    //防抖处理
                    if (goPay!=null){
                        goPay.setEnabled(true);
                    }
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Description: 根据选择状态  刷新页面价格显示
     */
    private void refreshViewPrice() {
        // The helper that runs also decides the payment selection. Without balance, the choice is
        // reset to WeChat. With balance, it is WeChat for a partial payment or balance-only when
        // the balance covers everything.
        if (chooseAccount.isChecked()){
            useAccount.setVisibility(View.VISIBLE);
            getRealPayUseAccount();
            LogUtils.d("wuting","用余额");
        }else{

            useAccount.setVisibility(View.GONE);
            getRealPayNotUseAccount();
            LogUtils.d("wuting","不用余额");
        }
    }
    /**
     * Description: 没有用余额支付
     */
    private void getRealPayNotUseAccount() {
        // Example: goods 100, freight 10 and urgent fee 20 give 130 when emergency is 2, and 110
        // otherwise; the full balance is shown as untouched.
        double totalAmount;
        if( emergency == 2){
            totalAmount = amountFee + freightFee + emergencyFee;
        }else{
            totalAmount = amountFee + freightFee;
        }
//        设置真实消费额=商品+运费+加急费
        totalPrice.setText(FormatMoneyUtils.formatMoney(totalAmount));
//        没有使用余额
        account.setText("账户余额：" + FormatMoneyUtils.formatMoney(accountMoney));
        // Resets the choice to WeChat on every refresh without balance, even if Alipay had been
        // chosen before.
        useWeChatPay();
    }
    /**
     * Description: 使用余额支付显示逻辑
     */
    private void getRealPayUseAccount() {
        // Subtracts the whole balance from the same sum; the sign of the result picks partial or
        // full balance payment.
        double totalAmount;
        if( emergency == 2){
            totalAmount = amountFee + freightFee + emergencyFee - accountMoney;
        }else{
            totalAmount = amountFee + freightFee - accountMoney;
        }
        // Example: 100 + 10 + 20 - 50 = 80 shows 80 to pay, a balance of 0 and "use 50".
        if (totalAmount > 0){
//          余额小于实际支付价格，使用余额支付总额的一部分
            totalPrice.setText(FormatMoneyUtils.formatMoney(totalAmount));
//          账户余额为0
            account.setText("账户余额：" + 0);
            useAccount.setText("使用" + FormatMoneyUtils.formatMoney(accountMoney));
            useWeChatPay();
        }else{
//            余额大于支付金额，使用余额支付全款
            totalPrice.setText("0");
//          余额减去支付价格多余部分为剩余余额
            account.setText("账户余额：" + FormatMoneyUtils.formatMoney(-totalAmount));
            useAccount.setText("使用" + FormatMoneyUtils.formatMoney(accountMoney - (-totalAmount)));
            // Sets paymentType 4. onClick then refuses Alipay and WeChat selection until the
            // balance box changes.
            useAccountPayAll();
        }


    }
    /**
     * 微信付款
     */
    private void wxPay(JSONObject wxParamsJsonObject) {
        try {
            // The app id from the server both creates and registers the API instance before the
            // install and support checks run.
            final IWXAPI wxApi = WXAPIFactory.createWXAPI(CommonConfirmActivity.this, wxParamsJsonObject.getString("appid").toString(), true);
            wxApi.registerApp(wxParamsJsonObject.getString("appid").toString());
            // If WeChat is absent or lacks pay support, only a toast is shown; isOpenWXPage stays
            // false and goPay stays disabled.
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(CommonConfirmActivity.this, "没有安装微信", Toast.LENGTH_SHORT).show();
            } else if (!wxApi.isWXAppSupportAPI()) {
                Toast.makeText(CommonConfirmActivity.this, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
            } else {
                PayReq req = new PayReq();
                StringBuffer sbSign = new StringBuffer();
                req.appId = wxParamsJsonObject.getString("appid").toString();
                req.partnerId = wxParamsJsonObject.getString("partnerid");
                req.prepayId = wxParamsJsonObject.getString("prepayid");
                req.nonceStr = wxParamsJsonObject.getString("noncestr");
                req.timeStamp = wxParamsJsonObject.getString("timestamp");
                req.packageValue = wxParamsJsonObject.getString("package");
                req.sign = wxParamsJsonObject.getString("sign");
                sbSign.append("sign\n" + req.sign + "\n\n");
                req.extData = "app data"; // optional
                LogUtils.d("cc", "req = " + req);
                storagePayPrice(wxParamsJsonObject.getString("amount").toString());
                // Set before sendReq so that onResume, which runs when WeChat returns control, can
                // route to MainActivity.
                isOpenWXPage = true;
                wxApi.sendReq(req);
            }
        } catch (Exception e) {
            LogUtils.d("cc", "e = " + e);
            e.printStackTrace();
        }
    }
    /**
     * Description: getData失败  默认防抖处理
     * <p>
     * @param what 网络请求接口标识
     * @param ex      异常信息
     */
    @Override
    public void getDataFail(int what, VolleyError ex) {
        //防抖处理
        if (goPay!=null){
            goPay.setEnabled(true);
        }
        super.getDataFail(what, ex);
    }
    /**
     * 支付宝付款
     */
    private void aliPay(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its result
        // string is handed to mHandler as message 113.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.d("cc", "pay orderInfo = " + orderInfo);
                PayTask alipay = new PayTask(CommonConfirmActivity.this);
                String result = alipay.pay(orderInfo, true);
                LogUtils.d("cc", "pay result = " + result);
                Message msg = new Message();
                msg.what = 113;
                msg.obj = result;
                // Posting to mHandler moves the result back to the main thread, where views can be
                // read and activities started.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Built with the default constructor while the activity is constructed, so it is bound to the
     * main thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 113:
                    PayResult payResult = new PayResult(msg.obj.toString());
                    // 支付宝返回此次支付结果
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" leads to the success page, which receives the total
                    // label's current text. Every other status shows a toast and returns to
                    // MainActivity with flag 3. Both paths then close this screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(CommonConfirmActivity.this, PaySuccessActivity.class);
                        intent.putExtra("price",totalPrice.getText());
                        startActivity(intent);
                        clearFromTask();

                    } else {
                        Toast.makeText(CommonConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CommonConfirmActivity.this, MainActivity.class);
                        intent.putExtra("flag", 3);
                        startActivity(intent);
                        clearFromTask();
                    }
                    break;
                default:
                    break;
            }
        };
    };
    private List<Map<String, Object>> inventoryItems;
    private InventoryListAdapter inventoryListAdapter;

    /**
     * Turns the data string of a 301 reply into maps keyed by Constants.Key.goodskeys and lists
     * them in a dialog whose only button dismisses it.
     */
    private void showDialogInventoryTips(String goodsList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_inventory_tips, null);
        // The dialog is created first and given its view afterwards; show at the end displays it
        // with that view.
        final AlertDialog dialog = builder.create();
        dialog.setView(view);
        ListView inventoryListView = (ListView) view.findViewById(R.id.inventory_list);
        inventoryItems = JsonUtils.getJsonObjectToList(goodsList, Constants.Key.goodskeys);
        LogUtils.d("cc", "inventoryItems = " + inventoryItems);
        inventoryListAdapter = new InventoryListAdapter(this, inventoryItems);
        inventoryListView.setAdapter(inventoryListAdapter);
        Button closeBtn = (Button) view.findViewById(R.id.inventory_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Description: 获取用户数据之后填充数据
     */
    private void fillView() {
        // Called only after a successful 1001 reply, right after mUser has been set.
        contact.setText(mUser.getContact());
        tel.setText(mUser.getMobile());
        address.setText(mUser.getFullAddress());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.common_confirm_gopay:
//                下单入口
                createOrder();
                break;
            case R.id.linear_common_confirm_more:
//                更多详单
                if ("更多".equals(moreText.getText().toString())) {
                    goodsListAdapter = new ConfirmGoodsListAdapter(CommonConfirmActivity.this, goodsList,2);
                    listview.setAdapter(goodsListAdapter);
                    moreText.setText("收起");
                    moreImg.setImageResource(R.mipmap.close_up);
                } else if ("收起".equals(moreText.getText().toString())) {
                    goodsListAdapter = new ConfirmGoodsListAdapter(CommonConfirmActivity.this, goodsList,1);
                    listview.setAdapter(goodsListAdapter);
                    moreText.setText("更多");
                    moreImg.setImageResource(R.mipmap.open);
                }
                break;
            case R.id.relative_transport_mode:
//                配送方式
                if (transportModeList != null){
                    Intent modeIntent = new Intent(CommonConfirmActivity.this, TransportModeActivity.class);
                    modeIntent.putExtra("transportModeList", (Serializable) transportModeList);
                    startActivityForResult(modeIntent, 20);
                }
                break;
            case R.id.common_confirm_freight_explain:
//                运费规则
                Intent intentFreight = new Intent(this, FreightRuleH5Activity.class);
                startActivity(intentFreight);
                break;
            case R.id.common_confirm_urgent:
//                加急费
                if (1 == emergencyFlag){
                    emergency = 1;
                    ToastUtils.myToast(CommonConfirmActivity.this,"该订单不能加急，详情请查看加急规则！");
                    LogUtils.d("wuting","不加急");
                }
                if (2 == emergencyFlag){
                    urgent.setImageResource(R.mipmap.checkbox_on);
                    notUrgent.setImageResource(R.mipmap.checkbox_off);
                    urgentMoneyLinear.setVisibility(View.VISIBLE);
                    urgentMoney.setText(String.valueOf(emergencyFee));
                    emergency = 2;

                    refreshViewPrice();
                    LogUtils.d("wuting","加急");
                }
                break;
            case R.id.common_confirm_not_urgent:
//                不加急费
                urgent.setImageResource(R.mipmap.checkbox_off);
                notUrgent.setImageResource(R.mipmap.checkbox_on);
                urgentMoneyLinear.setVisibility(View.GONE);
                emergency = 1;

                refreshViewPrice();
                LogUtils.d("wuting","不加急");
                break;
            case R.id.common_confirm_urgent_explain:
//                加急规则
                Intent intent = new Intent(this, UrgentRuleH5Activity.class);
                startActivity(intent);
                break;
            case R.id.linear_common_confirm_alipay:
            // While the balance covers everything (paymentType 4), the other methods cannot be
            // picked; unchecking the balance box is the way out.
            if(4==paymentType)
            { ToastUtils.myToast(CommonConfirmActivity.this, "已使用余额支付全款!");}
            else{ useAlipay();}
                break;

            case R.id.linear_common_confirm_wechat:
                if(4==paymentType)
                { ToastUtils.myToast(CommonConfirmActivity.this, "已使用余额支付全款!");}
                else{ useWeChatPay();}
                    break;
            case R.id.linear_common_confirm_delivery:
                if (getCod().equals("1")) {
                    // If the box was checked, unchecking it fires onCheckedChanged, and the
                    // explicit refresh follows. Both run useWeChatPay and set paymentType 1, so
                    // paymentType 3 must be assigned after them or it would be overwritten.
                    chooseAccount.setChecked(false);
                    refreshViewPrice();
                    paymentType = 3;
                    wechatDot.setImageResource(R.mipmap.checkbox_off);
                    alipayDot.setImageResource(R.mipmap.checkbox_off);
                    wechat.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    alipay.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    deliveryDot.setImageResource(R.mipmap.checkbox_on);
                    delivery.setBackgroundColor(getResources().getColor(R.color.payBg));
                }
                break;
            default:
                break;

        }
    }
    /**
     * Description: 选择微信支付
     */
    private void useWeChatPay() {
        paymentType = 1;
        wechatDot.setImageResource(R.mipmap.checkbox_on);
        wechat.setBackgroundColor(getResources().getColor(R.color.payBg));
        alipayDot.setImageResource(R.mipmap.checkbox_off);
        alipay.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        if (getCod().equals("1")) {
            deliveryDot.setImageResource(R.mipmap.checkbox_off);
            delivery.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
    }
    /**
     * Description: 选择支付宝支付
     */
    private void useAlipay() {
        paymentType = 2;
        alipayDot.setImageResource(R.mipmap.checkbox_on);
        alipay.setBackgroundColor(getResources().getColor(R.color.payBg));
        wechatDot.setImageResource(R.mipmap.checkbox_off);
        wechat.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        if (getCod().equals("1")) {
            deliveryDot.setImageResource(R.mipmap.checkbox_off);
            delivery.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
    }


    /**
     * Clears all three method marks, since the balance alone pays.
     */
    private void useAccountPayAll() {
        paymentType = 4;
        alipayDot.setImageResource(R.mipmap.checkbox_off);
        alipay.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        wechatDot.setImageResource(R.mipmap.checkbox_off);
        wechat.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        if (getCod().equals("1")) {
            deliveryDot.setImageResource(R.mipmap.checkbox_off);
            delivery.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
    }
    /**
     * Description: 运输方式选择页面返回
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param  data 数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 20:
                if (data != null){
                    ConfirmTransportModeBean modeBean = (ConfirmTransportModeBean) data.getSerializableExtra("modeBean");
                    LogUtils.d("wuting","回到订单核对界面，选择的运输方式是"+modeBean);
                    // Replaces the freight from request 1002, so the total then reflects the
                    // chosen mode.
                    freightFee = modeBean.getFreight();
                    freight.setText(String.valueOf(freightFee));
                    transportMode.setText(modeBean.getTransportMode());
                    refreshViewPrice();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Description: 下单
     */
    private void createOrder() {
        JSONObject object = new JSONObject();
        try {
            // When modes exist, one must have been picked; a label still reading "请选择" means
            // onActivityResult has not set a mode yet.
            if(transportModeList != null && transportModeList.size() > 0 && transportMode.getText().toString().equals("请选择")){
                ToastUtils.myToast(CommonConfirmActivity.this,"请选择一种配送方式！");
                LogUtils.d("wuting","没选择运输方式");
                return;
            }
            // transportMode and yunfei are sent only once a mode has been picked.
            if(!transportMode.getText().toString().equals("请选择")){
                object.put("transportMode",transportMode.getText().toString() );
                object.put("yunfei",freightFee);
            }

            if(chooseAccount.isChecked()){
                object.put("useAccount", 1);
            }else{

                object.put("useAccount",0);
            }
            object.put("paymentType",paymentType);
            object.put("source","2");
                        object.put("description",remark.getText().toString());
            object.put("emergency",emergency);
            LogUtils.d("cc","emergency = " + emergency);
            // emergencyFee is sent only for urgent orders.
            if (emergency == 2){
                object.put("emergencyFee",emergencyFee);
            }
            object.put("cartIds", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("wuting", "组成的JSON是"+object);
        //      防抖处理
        goPay.setEnabled(false);
        getData(Request.Method.POST, 1003, Constants.Url.CREATE_ORDER, object);
    }
    /**
     * Description: 关闭当前页面
     */
    private void clearFromTask() {
        // Both Alipay outcomes start another activity and then finish this one through here.
        finish();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any change of the balance box re-prices, which also resets the payment selection the way
        // refreshViewPrice decides.
        refreshViewPrice();
    }
}
