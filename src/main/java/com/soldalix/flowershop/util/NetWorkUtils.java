/*
 * Reads the active network from ConnectivityManager; both public checks go through
 * getActiveNetworkInfo, which yields null when the service or an active network is missing, and
 * each treats null as offline.
 */
package com.soldalix.flowershop.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtils {

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型：-1 无网络，其余为 ConnectivityManager.TYPE_*（TYPE_WIFI、TYPE_MOBILE 等）
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Example: Wi-Fi gives ConnectivityManager.TYPE_WIFI (1); no active network gives -1.
        return info == null ? -1 : info.getType();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
