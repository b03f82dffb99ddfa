package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.util.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;

/** J05 silent session renewal, J06 log out (me tab), J07 double Back on the main screen exits. */
public class MainActivityTest extends AppTestBase {

    private MainActivity meTab() {
        return launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", 4));
    }

    @Test
    public void staleTokenIsRenewedAndDataArrives() throws Exception {
        signIn();
        app.getSharedPreferences("TokenText", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        MainActivity activity = meTab();
        TextView phone = activity.findViewById(R.id.me_phone);
        waitFor("merchant info", () -> MOBILE.equals(phone.getText().toString()));
        String token = app.getSharedPreferences("TokenText", Context.MODE_PRIVATE).getString("token", "");
        assertTrue(server().tokens.containsKey(token));
    }

    @Test
    public void exitLogsOut() throws Exception {
        signIn();
        String device = DeviceUtils.getDeviceId(app);
        MainActivity activity = meTab();
        activity.findViewById(R.id.me_exit).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(activity));
        assertTrue(activity.isFinishing());
        assertEquals(0, app.getSharedPreferences("LoginStatusText", Context.MODE_PRIVATE).getInt("loginstatus", 1));
        assertNotEquals(device, app.getSharedPreferences("IdentityText", Context.MODE_PRIVATE).getString("identity", null));
    }

    @Test
    public void doubleBackWithinTwoSecondsExits() throws Exception {
        signIn();
        MainActivity activity = meTab();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回按键退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Thread.sleep(2300);
        ShadowToast.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回按键退出应用", ShadowToast.getTextOfLatestToast());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    /** The main screen closes while the home tab's renewal is under way; its reply still leaves the new token. */
    @Test
    public void renewalAnsweredAfterTheScreenClosedKeepsTheNewToken() throws Exception {
        String old = signIn();
        server().on("advertisement/index", c -> BackendServer.fail(204, "登录已过期，请重新登录"));
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        server().on("login/doLogin2", c -> {
            asked.countDown();
            closed.await(5, TimeUnit.SECONDS);
            return server().newToken(server().devices.get(c.arg(0)), c.arg(0));
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        waitFor("the renewal request", () -> asked.getCount() == 0);
        main.pause().stop().destroy();
        closed.countDown();
        waitFor("the new token", () -> !old.equals(app.getSharedPreferences("TokenText", Context.MODE_PRIVATE).getString("token", "")));
        assertTrue(server().tokens.containsKey(app.getSharedPreferences("TokenText", Context.MODE_PRIVATE).getString("token", "")));
    }
}
