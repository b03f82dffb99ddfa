/*
 * Writes debug-level log lines only while isDebug is set; a Throwable is logged with its stack
 * trace, anything else through String.valueOf.
 */
package com.soldalix.flowershop.util;

import android.util.Log;

/**
 * 调试日志，isDebug 为总开关
 */
public class LogUtils {

    public static boolean isDebug = true;

    public static void d(String tag, Object msg) {
        if (!isDebug) {
            return;
        }
        if (msg instanceof Throwable) {
            Log.d(tag, "", (Throwable) msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
