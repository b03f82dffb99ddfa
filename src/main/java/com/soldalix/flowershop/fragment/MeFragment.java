/*
 * Shows the merchant's profile screen. It loads the merchant's info and an unread mall count over
 * HTTP when the view is created or shown again, fills text views and the open/closed checkbox, and
 * routes taps to other screens. Withdrawal takes two steps: the cash dialog checks the amount,
 * stores it in cashPrice and sends a WeChat auth request; then on each resume a background thread
 * looks for an openId in the "OpenIdText" preferences and, if one is there, posts the withdrawal
 * and clears it. Replies reach getDataSuccess keyed by request code (1001–1005); it dismisses the
 * shared progress dialog and updates the screen.
 */
package com.soldalix.flowershop.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.soldalix.flowershop.activity.AboutAppActivity;
import com.soldalix.flowershop.activity.BillListActivity;
import com.soldalix.flowershop.activity.KefuServiceActivity;
import com.soldalix.flowershop.activity.LoginActivity;
import com.soldalix.flowershop.activity.ModifyPasswordActivity;
import com.soldalix.flowershop.activity.NewsListActivity;
import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.activity.StoreActivity;
import com.soldalix.flowershop.activity.wxapi.WXEntryActivity;
import com.soldalix.flowershop.bean.UserInfoBean;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.MyProgressDialog;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.view.BadgeView;
import com.soldalix.flowershop.config.Constants;

import org.json.JSONObject;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements View.OnClickListener so one onClick handles every row and button registered in
 * setOnListener; requests go through BaseFragment's getData and come back through getDataSuccess
 * or getDataFail.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    /**
     * Found through the host activity in initView; fillView writes them once the user info reply
     * arrives.
     */
    private TextView personName, shopName, dengJi, jiFen, phone, balance, shopAddress, totalPrice, mallDot;
    private CheckBox isOnBusiness;
    private Button tiXian, exitBtn;
    private RelativeLayout billList, modifyPassword, aboutApp, shangChengOrder, newsList, kefuService;
    /**
     * One progress dialog shared by getRequestData and getMallNews, created lazily; any success or
     * failure reply dismisses it, so with both requests pending it closes on the first reply.
     */
    private MyProgressDialog dialog;
    /**
     * Stays null until a 1001 reply with code 101 is parsed; the withdraw and customer-service
     * taps do nothing while it is null.
     */
    private UserInfoBean mUser;
    private BadgeView mallBadgeView;
    /**
     * Boxed Double so it is null until the first confirmed withdrawal; set on the UI thread by the
     * cash dialog and read by the resume thread.
     */
    private Double cashPrice;
    private TextView confirmBtn;
    /**
     * Inclusive bounds for one withdrawal: an amount below 1 or above 20000 is refused by the
     * confirm handler.
     */
    private int MIN_PRICE=1;
    private int MAX_PRICE=20000;
    /**
     * Replaced with a new dialog on every showCashDialog call; the cancel and confirm handlers
     * dismiss whichever one is current.
     */
    private AlertDialog dialogPrice;
    /**
     * Held by each resume thread while it waits, reads the stored openId and clears it, so two
     * resumes close together send one withdrawal.
     */
    private static final ReentrantLock openIdLock = new ReentrantLock();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the widgets are later looked up through the activity rather
        // than through this view.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_me, null);

        view.setBackgroundColor(Color.WHITE);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView has to run first, because setOnListener dereferences the widgets and the
        // replies to these requests write into them.
        initView();

        getRequestData();
        getMallNews();

        setOnListener();
    }

    @Override
    public void onResume() {
        LogUtils.d("cc","onResume");

        // Runs on every resume, including the return from the WeChat auth screen. While it sleeps
        // and reads under the lock, a second resume thread waits, and by the time it gets the lock
        // the openId has been cleared, so it sends nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                openIdLock.lock();
                try {
                    Thread.sleep(1000);
                    // An empty string is the default, so a missing key and a cleared key both mean
                    // no withdrawal is pending.
                    SharedPreferences sp = getContext().getSharedPreferences("OpenIdText", Activity.MODE_PRIVATE);
                    String openId = sp.getString("openId", "");
                    LogUtils.d("cc","openId = "+openId+" , cashPrice = "+String.valueOf(cashPrice));
                    if (!TextUtils.isEmpty(openId)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tType", "1");
                        jsonObject.put("account", openId);
                        // Uses the amount saved by the last confirm in the cash dialog.
                        jsonObject.put("amount", cashPrice);
                        jsonObject.put("reUserName", "");
                        LogUtils.d("cc","jsonObject = "+jsonObject);

                        getData(Request.Method.POST, 1005, Constants.Url.WITH_DRAW_CASH, jsonObject);

                        // Clearing the key after the request is queued keeps a later resume from
                        // sending the same withdrawal again; commit writes synchronously, so the
                        // key is empty before the lock is released.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("openId", "");
                        editor.commit();
                    }
                }catch (Exception ex){
                    // Any failure here, JSON or preferences, is only printed; the finally block
                    // still releases the lock.
                    ex.printStackTrace();
                }finally {
                    openIdLock.unlock();
                }
            }
        }).start();
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        LogUtils.d("cc", "onHiddenChanged");
        super.onHiddenChanged(hidden);

        // Refreshes the info and the mall count each time the fragment is shown again, not when it
        // is hidden.
        if (!hidden){
            getRequestData();
            getMallNews();
        }
    }

    private void initView() {
        personName = (TextView) getActivity().findViewById(R.id.me_person_name);
        shopName = (TextView) getActivity().findViewById(R.id.me_shop_name);
        dengJi = (TextView) getActivity().findViewById(R.id.me_dengji);
        jiFen = (TextView) getActivity().findViewById(R.id.me_jifen);
        phone = (TextView) getActivity().findViewById(R.id.me_phone);
        balance = (TextView) getActivity().findViewById(R.id.me_balance);
        tiXian = (Button) getActivity().findViewById(R.id.me_tixian_btn);
        shopAddress = (TextView) getActivity().findViewById(R.id.me_address);
        totalPrice = (TextView) getActivity().findViewById(R.id.me_total_price);
        isOnBusiness = (CheckBox) getActivity().findViewById(R.id.me_isOnBusiness);
        billList = (RelativeLayout) getActivity().findViewById(R.id.me_bill_list);
        modifyPassword = (RelativeLayout) getActivity().findViewById(R.id.me_modify_password);
        aboutApp = (RelativeLayout) getActivity().findViewById(R.id.me_about_app);
        shangChengOrder = (RelativeLayout) getActivity().findViewById(R.id.me_shangcheng_order);
        newsList = (RelativeLayout) getActivity().findViewById(R.id.me_news_list);
        mallDot = (TextView) getActivity().findViewById(R.id.me_mall_dot);
        kefuService = (RelativeLayout) getActivity().findViewById(R.id.me_kefu_service);
        exitBtn = (Button) getActivity().findViewById(R.id.me_exit);
    }

    private void getMallNews() {

        // Created on first use, so the two loaders share one dialog.
        if (dialog == null) {
            dialog = new MyProgressDialog(getActivity());
        }
        dialog.showIDialog();

        getData(Request.Method.GET, 1004, Constants.Url.MALL_NEWS, null);
    }

    private void setOnListener() {

        isOnBusiness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked state picks both the URL suffix ("1" or "2") and the request code
                // (1002 or 1003). fillView's setChecked also triggers this listener whenever it
                // changes the state, so loading the info can send one of these requests too.
                if (isChecked) {
                    LogUtils.d("wuting", "营业");
                    getData(Request.Method.GET, 1002, Constants.Url.IS_ON_BUSINESS + "1", null);
                } else {
                    LogUtils.d("wuting", "停业");
                    getData(Request.Method.GET, 1003, Constants.Url.IS_ON_BUSINESS + "2", null);
                }
            }
        });

        tiXian.setOnClickListener(this);
        billList.setOnClickListener(this);
        modifyPassword.setOnClickListener(this);
        aboutApp.setOnClickListener(this);
        shangChengOrder.setOnClickListener(this);
        newsList.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        kefuService.setOnClickListener(this);
    }

    private void getRequestData() {

        if (dialog == null) {
            dialog = new MyProgressDialog(getActivity());
        }
        dialog.showIDialog();

        getData(Request.Method.GET, 1001, Constants.Url.USER_INFO, null);
    }

    @Override
    protected void getDataSuccess(int code, JSONObject jsonObject) {
        super.getDataSuccess(code, jsonObject);

        // Dismissed before the switch, so it closes for every request code, including codes
        // without a case.
        if (dialog != null) {
            dialog.dismissIDialog();
        }

        switch (code) {
            case 1001:
                try {
                    LogUtils.d("wuting", "1001请求成功，json串" + jsonObject);
                    int c = jsonObject.optInt("code");
                    // Only a reply whose code is 101 is parsed; its "data" object is mapped to
                    // UserInfoBean by Gson. If "data" is absent, optJSONObject gives null, the
                    // toString call throws, the catch prints it and mUser keeps its previous
                    // value.
                    if (101 == c) {
                        String jsonStr = jsonObject.optJSONObject("data").toString();
                        //创建Gson
                        Gson gson = new Gson();
                        //获取user数据
                        mUser = gson.fromJson(jsonStr, UserInfoBean.class);

                        fillView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1002:
                try {
                    int c = jsonObject.optInt("code");
                    if (101 == c) {
                        LogUtils.d("wuting", "营业成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1003:
                try {
                    int c = jsonObject.optInt("code");
                    if (101 == c) {
                        LogUtils.d("wuting", "停业成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1004:
                try {
                    int c = jsonObject.optInt("code");
                    // "data" is read as a count; optInt gives 0 when it is missing. Example: code
                    // 101 with data 3 shows a badge reading "3", while data 0 or any other code
                    // hides an existing badge.
                    int data = jsonObject.optInt("data");
                    if (101 == c && data > 0) {
                        if (mallBadgeView == null) {
                            // Built once and attached to mallDot; later replies only change its
                            // text and visibility.
                            mallBadgeView = new BadgeView(getActivity(), mallDot);
                        }
                        mallBadgeView.setText(String.valueOf(data));
                        mallBadgeView.invalidate();
                        mallBadgeView.show();
                    } else {
                        if (mallBadgeView != null) {
                            mallBadgeView.hide();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1005:
                // Unlike the other cases this one has no try block. The server's message is shown
                // whether or not the withdrawal succeeded, and a success reloads the info so the
                // new balance appears.
                int c2 = jsonObject.optInt("code");
                if (101 == c2) {
                    getRequestData();
                    getMallNews();
                }
                ToastUtils.myToast(getContext(), jsonObject.optString("message"));
                break;
        }
    }

    //重写getDataFail方法，请求失败是调用父类方法，并且关闭进度条
    @Override
    public void getDataFail(int code, VolleyError ex) {
        LogUtils.d("cc", "getDataFail ex = " + ex);
        super.getDataFail(code, ex);

        if (dialog != null) {
            dialog.dismissIDialog();
        }
    }

    /**
     * Only an isOpen value of 1 or 2 touches the checkbox; any other value leaves its state and
     * background as they were.
     */
    private void fillView() {
        personName.setText(mUser.getContact());
        shopName.setText(mUser.getName());
        dengJi.setText(mUser.getGradeName());
        jiFen.setText(String.valueOf(mUser.getIntegral()));
        // The account value doubles as the balance that the cash dialog checks amounts against.
        balance.setText("余额：" + String.valueOf(mUser.getAccount()));
        phone.setText(mUser.getMobile());
        shopAddress.setText(mUser.getFullAddress());
        totalPrice.setText(mUser.getCumulativeAmount() + "元");
        if (1 == mUser.getIsOpen()) {
            isOnBusiness.setChecked(true);
            isOnBusiness.setBackgroundResource(R.drawable.me_checkbox_bg);
        }
        if (2 == mUser.getIsOpen()) {
            isOnBusiness.setChecked(false);
            isOnBusiness.setBackgroundResource(R.drawable.me_checkbox_bg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_tixian_btn:
                // Merchants with mType 3 may not withdraw. Until the merchant info has loaded the
                // button does nothing, because the amount is checked against its balance.
                if (mUser != null && mUser.getmType() == 3) {
                    ToastUtils.myToast(getContext(), "自营花店不允许提现!");
                } else if (mUser != null) {
                    showCashDialog();
                }
                break;
            case R.id.me_bill_list:
                Intent billIntent = new Intent(getActivity(), BillListActivity.class);
                startActivity(billIntent);
                break;
            case R.id.me_modify_password:
                Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.me_about_app:
                Intent appIntent = new Intent(getActivity(), AboutAppActivity.class);
                startActivity(appIntent);
                break;
            case R.id.me_shangcheng_order:
                Intent mallIntent = new Intent(getActivity(), StoreActivity.class);
                // Started for a result with request code 100, so onActivityResult refreshes the
                // mall count when the store screen closes, whatever its result code.
                startActivityForResult(mallIntent, 100);
                break;
            case R.id.me_news_list:
                Intent newsIntent = new Intent(getActivity(), NewsListActivity.class);
                startActivity(newsIntent);
                break;
            case R.id.me_kefu_service:
                if (mUser != null) {
                    Intent kefuIntent = new Intent(getActivity(), KefuServiceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", mUser);
                    kefuIntent.putExtras(bundle);
                    startActivity(kefuIntent);
                }
                break;
            case R.id.me_exit:
                // Stores login status 0 and a null identity before opening the login screen;
                // finishing the activity keeps Back from returning to this screen.
                storageLoginStatus(0);
                resetIdentity();
                Intent meIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(meIntent);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                getMallNews();
                break;
        }
    }

    /**
     * Writes the status as an int under "loginstatus"; commit returns only after the write.
     */
    public void storageLoginStatus(int loginStatus) {
        //我们保存数据用到了SharedPreferences
        //第一步，实例化对象
        //第一个参数：Text为保存数据的文件，相当于一个excl
        //第二个参数是打开方式，我们选择私有，这样只有我们应用程序可以访问该文件
        SharedPreferences sp = getActivity().getSharedPreferences("LoginStatusText", Activity.MODE_PRIVATE);

        //第二步，这样实例化一个编辑对象
        SharedPreferences.Editor editor = sp.edit();

        //第三步，用键值对的形式来存储登录状态
        editor.putInt("loginstatus", loginStatus);

        //第四步，提交，到此为止我们的数据就存储完毕了
        editor.commit();
    }

    /**
     * Only sends the auth request through the WeChat SDK and reads nothing back; the withdrawal
     * goes out only when onResume's thread later finds an openId in the "OpenIdText" preferences.
     */
    private void getWXOpenId() {
        //通过微信API来实例化
        IWXAPI WXapi = WXAPIFactory.createWXAPI(getActivity(), WXEntryActivity.WX_APP_ID, true);
        //初始化应用信息
        WXapi.registerApp(WXEntryActivity.WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        //SendAuth是个包装类，设置scope和state两个参数
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        //用Wechat发送请求
        WXapi.sendReq(req);
    }

    /*
     * 功能：重置用户身份标识（用户未登录状态）
     * 返回值：void
     */
    public void resetIdentity() {

        //Text为保存数据的文件，相当于一个excl
        //第二个参数是文件读取方式，我们选择私有，这样只有我们应用程序可以访问该文件。
        SharedPreferences sp = getActivity().getSharedPreferences("IdentityText", Activity.MODE_PRIVATE);
        //第二步，这样实例化一个编辑对象
        SharedPreferences.Editor editor = sp.edit();
        //第三步，用键值对的形式来存储用户标识信息
        editor.putString("identity", null);
        //第四步，提交，到此为止我们的数据就存储完毕了
        editor.commit();

    }

    /**
     * Builds a new dialog on every call; setCancelable(false) keeps outside touches from closing
     * it, so it closes through the cancel button, the back key or a valid confirm.
     */
    private void showCashDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogPrice = builder.create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_recharge, null);
        dialogPrice.setView(view);
        dialogPrice.setCancelable(false);
        // Returning false lets the back-key event continue after the dismiss; the dialog still
        // closes even though it is not cancelable.
        dialogPrice.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        final EditText priceText = (EditText) view.findViewById(R.id.price);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPrice.dismiss();
            }
        });
        confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and a lone "." are refused before any parsing; each check below
                // re-parses the trimmed text.
                if(!TextUtils.isEmpty(priceText.getText().toString().trim()) &&
                        !priceText.getText().toString().trim().equals(".")){
                    // The balance check comes before the range check. Example: with a balance of
                    // 50, entering 100 shows the low-balance toast; with a balance of 30000,
                    // entering 25000 or 0.5 shows the range toast, whose upper limit reads 2
                    // because 20000/10000 is integer division.
                    if(Double.parseDouble(priceText.getText().toString().trim())>mUser.getAccount()){
                        ToastUtils.myToast(getContext(), "您的余额不足！");
                    }else if(Double.parseDouble(priceText.getText().toString().trim())>MAX_PRICE||
                            Double.parseDouble(priceText.getText().toString().trim())<MIN_PRICE){
                        ToastUtils.myToast(getContext(), "单次最低"+MIN_PRICE+"元最高"+MAX_PRICE/10000+"万元！");
                    }else {
                        // Disabling confirm stops a second tap from sending another auth request.
                        // cashPrice is set right after the request goes out and before the dialog
                        // closes, so the one-second wait in onResume finds it already set.
                        confirmBtn.setEnabled(false);
                        getWXOpenId();
                        cashPrice = Double.parseDouble(priceText.getText().toString().trim());
                        LogUtils.d("cc","cashPrice = "+String.valueOf(cashPrice));
                        dialogPrice.dismiss();
                    }
                }else{
                    ToastUtils.myToast(getContext(), "请输入正确的金额！");
                }
            }
        });

        dialogPrice.show();
    }
}
