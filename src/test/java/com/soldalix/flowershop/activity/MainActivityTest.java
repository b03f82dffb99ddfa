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
import org.robolectric.shadows.ShadowToast;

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
}
