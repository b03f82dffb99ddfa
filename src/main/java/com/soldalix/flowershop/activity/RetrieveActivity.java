/*
 * Runs the password-reset screen. The user types an 11-digit phone number, which enables the code
 * button, and that button sends a GET for a verification code tagged 1001. Submit checks the phone
 * number, the code and the password locally, then POSTs the mobile number, the code and an MD5
 * hash of the new password, tagged 1002. Replies come back through getDataSuccess by action id. A
 * code of 101 on the 1002 reply closes the screen; any other code shows the server's message.
 */
package com.soldalix.flowershop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.MD5;
import com.soldalix.flowershop.util.TimeUtil;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.config.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private EditText phoneNumber, authCode, password;
    private Button getAuthCodeBtn, submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        initView();
        setListener();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        phoneNumber = (EditText) findViewById(R.id.retrieve_phone_number);
        authCode = (EditText) findViewById(R.id.retrieve_auth_code);
        password = (EditText) findViewById(R.id.retrieve_password);
        getAuthCodeBtn = (Button) findViewById(R.id.retrieve_get_author_code_btn);
        submitBtn = (Button) findViewById(R.id.submit_btn);

        // The watcher is attached only if the layout has the phone field, so the code button stays
        // in its layout-defined state otherwise.
        if (phoneNumber != null) {
            phoneNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Counts the raw characters, spaces included, and enables the button only at
                    // exactly 11: 10 or 12 characters both grey it out and disable it again.
                    if (s.length() == 11) {
                        getAuthCodeBtn.setBackgroundColor(getResources().getColor(R.color.codeTrueBg));
                        getAuthCodeBtn.setEnabled(true);
                    } else {
                        getAuthCodeBtn.setBackgroundColor(getResources().getColor(R.color.codeBg));
                        getAuthCodeBtn.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Convenience launcher, so callers need only a Context and no Intent setup.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RetrieveActivity.class);
        context.startActivity(intent);
    }

    private void setListener() {
        back.setOnClickListener(this);
        getAuthCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.retrieve_get_author_code_btn:
                // The timer gets the button and its caption text, and the code request goes out
                // right after it starts. The number is appended as typed, untrimmed, to the URL.
                TimeUtil timeUtil = new TimeUtil(getAuthCodeBtn, "获取验证码", this);
                timeUtil.RunTimer();//计时器启动代码
                getData(Request.Method.GET, 1001, Constants.Url.GET_AUTH_CODE + phoneNumber.getText().toString(), null);
                break;
            case R.id.submit_btn:
                // Rejects empty text, and text whose trimmed length is under 11. For example, 11
                // spaces pass isEmpty but trim to length 0 and are refused. Longer numbers are not
                // refused here.
                if (TextUtils.isEmpty(phoneNumber.getText().toString()) || phoneNumber.getText().toString().trim().length() < 11) {
                    ToastUtils.myToast(this,"请填写正确的手机号！");
                    break;
                }

                // The verification code is only checked for being non-empty; its format is left to
                // the server.
                if (TextUtils.isEmpty(authCode.getText().toString())) {
                    ToastUtils.myToast(this,"请填写验证码！");
                    break;
                }

                // The length check uses the trimmed text, but the untrimmed text is what gets
                // hashed. For example, " abc12 " trims to 5 characters and is refused.
                if (TextUtils.isEmpty(password.getText().toString()) || password.getText().toString().trim().length() < 6) {
                    ToastUtils.myToast(this,"请填写6位及以上密码！");
                    break;
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mobile", phoneNumber.getText().toString());
                    // Only the MD5.getMD5 result of the password is put in the body, never the
                    // typed text itself.
                    jsonObject.put("password", MD5.getMD5(password.getText().toString()));
                    jsonObject.put("authCode", authCode.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getData(Request.Method.POST, 1002, Constants.Url.RETRIEVE_PASSWORD, jsonObject);
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataSuccess(int action, JSONObject response) {
        super.getDataSuccess(action, response);
        int resultCode = response.optInt("code");
        String resultMessage = response.optString("message");
        switch (action) {
            // The code-request reply is only logged, so the countdown started in onClick runs
            // whatever the server answers.
            case 1001:
                LogUtils.d("wuting", "1001返回的Json串" + response);
                break;
            case 1002:
                LogUtils.d("wuting", "1002返回的Json串" + response);
                // Only 101 counts as success; finish returns to the screen that launched this one.
                if (101 == resultCode) {
                    ToastUtils.myToast(this,"保存成功，请使用新密码登录！");
                    finish();
                } else {
                    ToastUtils.myToast(this,resultMessage);
                }
                break;
            default:
                break;
        }
    }
}
