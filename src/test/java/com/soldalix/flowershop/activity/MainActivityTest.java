/*
 * Covers MainActivity: renewing a rejected token without a login screen, logging out from the me
 * tab, and the double-Back exit. It also covers how tab fragments are created and shown, and a
 * renewal reply that arrives after the screen is destroyed. Results come from views, shared
 * preferences and the test server's token map. The tab helpers report fragments by simple class
 * name, sorted, so assertions do not depend on the order the fragment manager lists them.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.fragment.ShoppingCartFragment;
import com.soldalix.flowershop.util.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;

/** Silent session renewal, log out (me tab), and double Back on the main screen exits. */
public class MainActivityTest extends AppTestBase {

    /**
     * Flag 4 opens the tab holding the phone field and the exit button.
     */
    private MainActivity meTab() {
        return launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", 4));
    }

    @Test
    public void staleTokenIsRenewedAndDataArrives() throws Exception {
        signIn();
        // A token the server never issued; the phone showing and the stored token becoming one the
        // server knows show the renewal ran unseen.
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
        // Read before logout; afterwards the stored identity must differ from this device id.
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
        // 2.3 s lets the first press expire, so the next Back warns again instead of exiting, and
        // a third press right after it exits.
        Thread.sleep(2300);
        // Cleared so the next assertion sees a new toast, not the earlier one.
        ShadowToast.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回按键退出应用", ShadowToast.getTextOfLatestToast());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    /** The fragments on the screen, then those not hidden, by class name. */
    private static String tabs(MainActivity main) {
        // Runs pending main-looper work first, so committed fragment transactions are counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> all = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            all.add(f.getClass().getSimpleName());
            if (!f.isHidden()) {
                shown.add(f.getClass().getSimpleName());
            }
        }
        Collections.sort(all);
        Collections.sort(shown);
        // For example "MeFragment ShoppingCartFragment | ShoppingCartFragment" means two fragments
        // exist and only the cart is visible.
        return String.join(" ", all) + " | " + String.join(" ", shown);
    }

    private static int cartRows(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShoppingCartFragment && f.getView() != null) {
                ListView list = f.getView().findViewById(R.id.flowerListView);
                // -1 means no cart fragment with a view, or no adapter yet; 0 is a loaded empty
                // cart.
                return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
            }
        }
        return -1;
    }

    /** The cart and grab tabs keep one fragment each, picked or reached by a flag; one tab shows; a pick reloads. */
    @Test
    public void tabsKeepOneFragmentEach() throws Exception {
        signIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("flag", 4)).setup();
        MainActivity main = screen.get();
        // PaySuccessActivity's "go to cart" (flag 5), and flag 9, reach the running screen as new intents.
        screen.newIntent(new Intent(app, MainActivity.class).putExtra("flag", 5));
        // Flag 5 adds the cart fragment and hides the me tab.
        assertEquals("MeFragment ShoppingCartFragment | ShoppingCartFragment", tabs(main));
        screen.newIntent(new Intent(app, MainActivity.class).putExtra("flag", 9));
        // Flag 9 adds the order fragment and shows only it; the cart keeps its single instance.
        assertEquals("MeFragment ShoppingCartFragment StoreOrderFragment | StoreOrderFragment", tabs(main));
        waitFor("the empty cart", () -> cartRows(main) == 0);

        // A line added on the server, then home, grab and cart taps: the cart reuses its fragment,
        // reloads and now has one row.
        addToCart("goodsId=1&type=1");
        main.findViewById(R.id.bottom_titlebar_home).performClick();
        main.findViewById(R.id.bottom_titlebar_grab_single).performClick();
        main.findViewById(R.id.bottom_titlebar_shopping_cart).performClick();
        assertEquals("HomeFragment MeFragment ShoppingCartFragment StoreOrderFragment | ShoppingCartFragment", tabs(main));
        waitFor("the cart's new line", () -> cartRows(main) == 1);
    }

    /** The main screen closes while the home tab's renewal is under way; its reply still leaves the new token. */
    @Test
    public void renewalAnsweredAfterTheScreenClosedKeepsTheNewToken() throws Exception {
        String old = signIn();
        // The home tab's ad request is answered as expired, which starts a renewal through
        // login/doLogin2.
        server().on("advertisement/index", c -> BackendServer.fail(204, "登录已过期，请重新登录"));
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        // The renewal handler signals it was reached, holds its reply until the screen is
        // destroyed or 5 s pass, then issues a token for the device in its first argument.
        server().on("login/doLogin2", c -> {
            asked.countDown();
            closed.await(5, TimeUnit.SECONDS);
            return server().newToken(server().devices.get(c.arg(0)), c.arg(0));
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        waitFor("the renewal request", () -> asked.getCount() == 0);
        // Destroying between request and reply is the case under test: the late reply must still
        // store the new token.
        main.pause().stop().destroy();
        closed.countDown();
        // Waits for the stored token to move away from the one sign-in gave, then checks the
        // server issued it.
        waitFor("the new token", () -> !old.equals(app.getSharedPreferences("TokenText", Context.MODE_PRIVATE).getString("token", "")));
        assertTrue(server().tokens.containsKey(app.getSharedPreferences("TokenText", Context.MODE_PRIVATE).getString("token", "")));
    }
}
