/*
 * Logs a user in. Tapping the login button collects device details, the account and the password,
 * sends them through the inherited getData, and handles the reply in getDataSuccess under the
 * loginMsg code. If a non-empty string comes back, it is stored as the token, the login status is
 * saved as 1 and MainActivity is started; an empty one shows the prepared error toast. A network
 * failure shows a separate toast, the forgot-password control opens RetrieveActivity, and Back
 * exits the whole application through MyApplication.
 */
package com.soldalix.flowershop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soldalix.flowershop.MyApplication;
import com.soldalix.flowershop.util.DeviceUtils;
import com.soldalix.flowershop.util.JsonUtils;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.MD5;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.config.Constants;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private EditText mAccountEdittext;
    private EditText mPwdEdittext;
    private Toast mToast;
    private Button mLoginBtnView;

    /**
     * LoginActivity_ViewBinding wires this up and calls it on a debounced click of
     * login_forget_password.
     */
    @OnClick(R.id.login_forget_password) void forgetPassword() {
        RetrieveActivity.start(this);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        fillView();

    }

    /**
     * This must run after setContentView, because it looks views up in the inflated layout. The
     * error toast is built once here and reused for every refused attempt.
     */
    private void fillView() {
        mAccountEdittext = (EditText) findViewById(R.id.accountEdittext);
        mPwdEdittext = (EditText) findViewById(R.id.pwdEdittext);
        mLoginBtnView = (Button) findViewById(R.id.login_btn);
        mToast = Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_LONG);
        mLoginBtnView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * Builds the body {mobile, password, loginSign: {deviceId, deviceName, appVersion, os}} and
     * posts it to loginApi. The password goes into the body only as the value returned by
     * MD5.getMD5. If an exception is thrown before the getData call, it is printed and nothing is
     * sent.
     */
    private void initData() {
        JSONObject loginSignJson = new JSONObject();
        JSONObject reqJson = new JSONObject();
        try {

            LogUtils.d("cc", "deviceId = " + DeviceUtils.getDeviceId(this) + "deviceName = " + DeviceUtils.getDeviceName());
            loginSignJson.put("deviceId", DeviceUtils.getDeviceId(this));
            loginSignJson.put("deviceName", DeviceUtils.getDeviceName());
            loginSignJson.put("appVersion", DeviceUtils.getVersionName(this));
            loginSignJson.put("os", "1");
            reqJson.put("mobile", mAccountEdittext.getText());
            reqJson.put("password", MD5.getMD5(mPwdEdittext.getText().toString()));
            reqJson.put("loginSign", loginSignJson);
            getData(Request.Method.POST, Constants.HandlerMsg.loginMsg, Constants.Url.loginApi, reqJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the request code that was passed to getData. Only loginMsg is handled here,
     * and every code is then also passed to BaseActivity's handler.
     */
    @Override protected void getDataSuccess(int code, JSONObject jsonObject) {
        switch (code) {

            case Constants.HandlerMsg.loginMsg:
                isTurnHomePage(jsonObject);
                break;

        }
        super.getDataSuccess(code, jsonObject);
    }

    /**
     * Any failure, for any request code, shows the generic network-error toast before
     * BaseActivity's handling runs.
     */
    @Override public void getDataFail(int code, VolleyError ex) {
        LogUtils.d("cc", "getDataFail ex = " + ex);
        ToastUtils.myToast(this,"网络异常");
        super.getDataFail(code, ex);
    }

    /**
     * An empty string from JsonUtils.getStrData means the login was refused, so the toast is
     * shown. Otherwise the token is stored and the status flag is set before MainActivity starts.
     * An exception thrown while reading the reply is printed and leaves the screen unchanged.
     */
    private void isTurnHomePage(JSONObject loginJsonObject) {
        try {
            String loginInfo = JsonUtils.getStrData(loginJsonObject);
            if (!loginInfo.equals("")) {
                storageToken(loginInfo);
                storageLoginStatus(1);
                turnToHomePage();
            } else {
                mToast.show();
                mToast.setGravity(Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes no extras, so MainActivity falls back to flag 1 and opens the home tab. This activity
     * is not finished here.
     */
    private void turnToHomePage() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Back does not return to a previous screen: it calls MyApplication.exit and reports the key
     * as consumed. All other keys get the default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            MyApplication.getInstance().exit();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Uses commit(), so the status is on disk before this returns.
     */
    public void storageLoginStatus(int loginStatus) {
        // The status is stored in the private LoginStatusText preferences under the key
        // loginstatus; isTurnHomePage writes 1 there after a successful login.
        SharedPreferences sp = getSharedPreferences("LoginStatusText", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("loginstatus", loginStatus);
        editor.commit();
    }

}
