package com.soldalix.flowershop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.soldalix.flowershop.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start (start.sh), not a test: launches StartActivity as the launcher would, against the backend
 * replacement that start.sh runs (reached through flowershop.api), opens each screen the app starts, with the app's
 * log on standard output, and ends when no new screen has opened for five seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        Activity screen = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        System.out.println("[start] screen: " + screen.getClass().getSimpleName());
        long quiet = System.currentTimeMillis() + 5000;
        String toast = null;
        while (System.currentTimeMillis() < quiet) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("[start] screen: " + screen.getClass().getSimpleName());
                quiet = System.currentTimeMillis() + 5000;
            }
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("[start] toast: " + toast);
            }
            Thread.sleep(50);
        }
        System.out.println("[start] the app rests on " + screen.getClass().getSimpleName());
    }
}
