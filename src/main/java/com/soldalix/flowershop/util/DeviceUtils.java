/*
 * Static helpers that report the app's version code and name, the OS release, the device model and
 * whether the screen counts as a tablet. They also keep a random device identity in shared
 * preferences and compare dotted version strings to decide whether an update is needed. The
 * version lookups fall back to 0 or an empty string when the package lookup throws.
 */
package com.soldalix.flowershop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    public static int getVersionCode(Context ctx) {
        // Stays 0 when the package lookup throws.
        int versionCode = 0;
        try {
            PackageInfo packInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Throwable e) {
            // use default value
        }
        return versionCode;
    }

    public static String getVersionName(Context ctx) {
        // Stays empty when the package lookup throws.
        String versionName = "";
        try {
            PackageInfo packInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Throwable e) {
            // use default value
        }

        return versionName;
    }

    public static String getOSVersionInfo() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备id
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Returns the same persisted value as getIdentity.
        return getIdentity(context);
    }

    /**
     * 获取设备唯一标识
     *
     * @param context
     * @return
     */
    public static String getIdentity(Context context) {
        String identity;

        SharedPreferences shared = context.getSharedPreferences("IdentityText",
                Context.MODE_PRIVATE);
        // Reads the "identity" key of the "IdentityText" preferences; this is null when nothing
        // has been stored yet.
        identity = shared.getString("identity", null);

        LogUtils.d("zhangsan", "获取到的identity" + identity);
        if (identity == null) {
            // The random UUID gives 32 hex digits once its hyphens are removed, upper-cased.
            // Because it is saved, later calls return this same value until the app's data is
            // cleared.
            identity = UUID.randomUUID().toString().replaceAll("-", "")
                    .toUpperCase();
            SharedPreferences sp = context.getSharedPreferences("IdentityText",
                    context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("identity", identity);
            // commit writes synchronously, so the value is stored before it is returned.
            editor.commit();
            LogUtils.d("zhangsan", "创造的的identity" + identity);
        }

        LogUtils.d("zhangsan", "返回的的identity" + identity);
        return identity;
    }

    /**
     * 判断当前设备是否为平板
     *
     * @param context
     * @return true = 平板
     */
    public static boolean isPad(Context context) {
        // Masks the size bits of screenLayout, so both large and xlarge screens count as tablets
        // while small and normal screens give false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取设备名称
     *
     * @return String 设备名称
     */
    public static String getDeviceName() {
        String deviceName = Build.MODEL;

        if (!TextUtils.isEmpty(deviceName)) {
        }

        return deviceName;
    }

    /**
     * 通过判断版本号，看是否需要更新
     *
     * @param newVersion
     * @param currentVersionName
     * @return
     */
    public static boolean isNeedUpdate(String newVersion,
                                       String currentVersionName) {
        // Stays false unless a newer part is found, including when either string is null or a part
        // is not a number.
        boolean isNeedUpdate = false;
        try {
            String[] newParts = newVersion.split("\\.");
            String[] currentParts = currentVersionName.split("\\.");
            // The parts compare as numbers from the left; a missing part counts as 0.
            for (int i = 0; i < Math.max(newParts.length, currentParts.length); i++) {
                int newPart = i < newParts.length ? Integer.valueOf(newParts[i]) : 0;
                int currentPart = i < currentParts.length ? Integer.valueOf(currentParts[i]) : 0;
                if (newPart != currentPart) {
                    // For example, "1.10" against "1.9" has equal first parts, then 10 > 9, so the
                    // result is true; "2.0" against "2" compares 0 with a missing 0 and gives
                    // false.
                    isNeedUpdate = newPart > currentPart;
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception happens before a decision is reached, so the method returns false.
            e.printStackTrace();
        }

        return isNeedUpdate;
    }

    // 版本系统
    public static String getSystemVersion() {
        // Gives the same value as getOSVersionInfo.
        return Build.VERSION.RELEASE;
    }
}
