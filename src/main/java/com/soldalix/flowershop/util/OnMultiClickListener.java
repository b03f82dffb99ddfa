/*
 * Forwards a click to noMultiClick only if a second or more has passed since the last forwarded
 * one, timed by elapsedRealtime.
 */
package com.soldalix.flowershop.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：距上次有效点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Lets the first click through even when uptime is under a second.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void noMultiClick(View v);

    @Override
    public void onClick(View v) {
        long curClickTime = SystemClock.elapsedRealtime();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            noMultiClick(v);
        }
    }
}
