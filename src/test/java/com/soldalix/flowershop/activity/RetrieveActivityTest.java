/*
 * Drives the password-retrieval screen opened from the login screen's forgot-password view,
 * filling its phone, code and password fields and then pressing submit. One test asks the stub
 * backend for an SMS code and reads it from LoginApi's static authCodes map by reflection. It then
 * resets the password and logs in with the MD5 of the new one. The other test walks the form's
 * checks one at a time, and each fill overwrites all three fields so that only one rule fails.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.util.MD5;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.LoginApi;

/** Retrieving a forgotten password with an SMS code. */
public class RetrieveActivityTest extends AppTestBase {

    /**
     * Casts whatever follow returns after the forget-password tap, so the test fails with a
     * ClassCastException if that view opens any screen other than RetrieveActivity.
     */
    private RetrieveActivity open() {
        LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.login_forget_password).performClick();
        return (RetrieveActivity) follow(login);
    }

    /**
     * Sets every field before each submit, so a value from an earlier check never carries into the
     * next one.
     */
    private static void fill(RetrieveActivity a, String phone, String code, String password) {
        ((EditText) a.findViewById(R.id.retrieve_phone_number)).setText(phone);
        ((EditText) a.findViewById(R.id.retrieve_auth_code)).setText(code);
        ((EditText) a.findViewById(R.id.retrieve_password)).setText(password);
        a.findViewById(R.id.submit_btn).performClick();
    }

    @Test
    public void resetWithSmsCodeThenLogIn() throws Exception {
        RetrieveActivity a = open();
        ((EditText) a.findViewById(R.id.retrieve_phone_number)).setText(MOBILE);
        a.findViewById(R.id.retrieve_get_author_code_btn).performClick();
        // The issued code never reaches the screen, so the test reads the stub's private map;
        // f.get(null) works here because the field is static.
        Field f = LoginApi.class.getDeclaredField("authCodes");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> codes = (Map<String, String>) f.get(null);
        // The code request answers asynchronously, and waiting for the phone's key keeps codes.get
        // from returning null.
        waitFor("auth code", () -> codes.containsKey(MOBILE));
        fill(a, MOBILE, codes.get(MOBILE), "abcdef");
        waitForToast("保存成功，请使用新密码登录！");
        assertTrue(a.isFinishing());
        // Logs in with the hash of the new password, so the reply code 101 this test expects can
        // only come from the password stored by the reset.
        JSONObject reply = call("login/doLogin", new JSONObject().put("mobile", MOBILE)
                .put("password", MD5.getMD5("abcdef")).put("loginSign", new JSONObject().put("deviceId", "d1")));
        assertEquals(101, reply.getInt("code"));
    }

    @Test
    public void inputChecks() {
        RetrieveActivity a = open();
        ((EditText) a.findViewById(R.id.retrieve_phone_number)).setText("1380000000");
        assertFalse(a.findViewById(R.id.retrieve_get_author_code_btn).isEnabled());
        fill(a, "", "123456", "abcdef");
        assertEquals("请填写正确的手机号！", ShadowToast.getTextOfLatestToast());
        fill(a, "1380000000", "123456", "abcdef");
        assertEquals("请填写正确的手机号！", ShadowToast.getTextOfLatestToast());
        // The checks run phone, then code, then password; "abcde" below has five characters, one
        // under the six the toast asks for.
        fill(a, MOBILE, "", "abcdef");
        assertEquals("请填写验证码！", ShadowToast.getTextOfLatestToast());
        fill(a, MOBILE, "123456", "abcde");
        assertEquals("请填写6位及以上密码！", ShadowToast.getTextOfLatestToast());
        // "000000" passes every local check but is not the code the stub issued, so the error
        // comes back from the server and the screen stays open.
        fill(a, MOBILE, "000000", "abcdef");
        waitForToast("验证码错误");
        assertFalse(a.isFinishing());
    }
}
