/*
 * Drives LoginActivity with the seeded merchant's phone. The right password lands on MainActivity,
 * stores login status 1 and a token the server issued; a wrong one shows a toast and leaves the
 * status 0. Back on the login screen finishes it together with the StartActivity below it.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.soldalix.flowershop.AppTestBase;

import org.junit.Test;

/** Logging in with phone and password, and Back on the login screen exits. */
public class LoginActivityTest extends AppTestBase {

    /**
     * Fills both fields and clicks login; the answer comes later, so callers wait for a started
     * screen or a toast.
     */
    private LoginActivity logIn(String password) {
        LoginActivity activity = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) activity.findViewById(R.id.accountEdittext)).setText(MOBILE);
        ((EditText) activity.findViewById(R.id.pwdEdittext)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void seededMerchantLandsOnMain() {
        LoginActivity activity = logIn(PASSWORD);
        assertEquals(MainActivity.class.getName(), waitForStarted(activity));
        assertEquals(1, app.getSharedPreferences("LoginStatusText", Context.MODE_PRIVATE).getInt("loginstatus", 0));
        String token = app.getSharedPreferences("TokenText", Context.MODE_PRIVATE).getString("token", "");
        // The stored token must be one the server handed out.
        assertTrue(server().tokens.containsKey(token));
        // The started MainActivity stays open.
        assertTrue(!follow(activity).isFinishing());
    }

    @Test
    public void wrongPasswordShowsToast() {
        logIn("654321");
        waitForToast("用户名或密码错误");
        assertEquals(0, app.getSharedPreferences("LoginStatusText", Context.MODE_PRIVATE).getInt("loginstatus", 0));
    }

    @Test
    public void backExitsApp() {
        StartActivity below = launch(StartActivity.class, new Intent(app, StartActivity.class));
        LoginActivity activity = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        // onKeyDown returns true, meaning the login screen handled Back itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing() && below.isFinishing());
    }
}
