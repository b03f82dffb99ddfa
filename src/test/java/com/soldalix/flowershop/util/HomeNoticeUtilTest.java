package com.soldalix.flowershop.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The home page's notice ticker when advertisement/index brings a different set of notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeNoticeUtilTest {

    private final TextSwitcher switcher = new TextSwitcher(RuntimeEnvironment.getApplication());

    private HomeNoticeUtil start(String... notices) {
        HomeNoticeUtil util = new HomeNoticeUtil(RuntimeEnvironment.getApplication(), switcher,
                notices.length == 0 ? null : new ArrayList<>(Arrays.asList(notices)));
        util.dealNotice();
        return util;
    }

    private String shown() {
        return switcher.getCurrentView() == null ? null : ((TextView) switcher.getCurrentView()).getText().toString();
    }

    /** Runs the main looper until the switcher shows text (the ticker posts from its own thread). */
    private void waitForText(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!text.equals(shown())) {
            assertTrue("the switcher never showed " + text + " (shows " + shown() + ")", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the ticker has queued its next tick on the main looper. */
    private static void waitForQueuedTick() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("no second tick", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void fewerNoticesAfterTheTickerMovedOnShowTheNewFirst() throws Exception {
        HomeNoticeUtil util = start("旧公告一", "旧公告二");
        waitForText("旧公告一");
        // The ticker has moved on to the second notice: reload with one notice before its next tick is handled.
        waitForQueuedTick();
        util.reloadData(new ArrayList<>(Arrays.asList("新公告")));
        waitForText("新公告");
    }

    @Test
    public void aTickerStartedWithoutNoticesShowsTheReloadedOnes() throws Exception {
        HomeNoticeUtil util = start();
        util.reloadData(null);
        Thread.sleep(200);
        util.reloadData(new ArrayList<>(Arrays.asList("到货通知")));
        waitForText("到货通知");
    }

    /** A tick queued before the notices were emptied shows nothing, and later notices rotate. */
    @Test
    public void noticesEmptiedWhileATickIsQueuedAndThenReloadedRotate() throws Exception {
        HomeNoticeUtil util = start("旧公告一", "旧公告二");
        waitForText("旧公告一");
        waitForQueuedTick();
        util.reloadData(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        util.reloadData(new ArrayList<>(Arrays.asList("新公告")));
        waitForText("新公告");
    }
}
