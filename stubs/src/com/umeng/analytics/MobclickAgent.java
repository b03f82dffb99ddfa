package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics API (the SDK is not served by any registry). Nothing is recorded or sent anywhere.
 */
public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void setDebugMode(boolean debug) {
    }
}
