/*
 * Reports whether a runtime permission is still missing, checked against the application context;
 * PERMISSION lists the permissions the app checks.
 */
package com.soldalix.flowershop.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.soldalix.flowershop.MyApplication;

/**
 * 检查权限
 */

public class PermissionUtil {

	public static String[] PERMISSION = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

	/**
	 * 判断是否缺少权限
	 */
	public static boolean isLacksOfPermission(String permission) {
		// Below API 23, permissions are granted at install, so this returns false there without
		// checking.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
			ContextCompat.checkSelfPermission(MyApplication.getInstance().getApplicationContext(), permission) == PackageManager.PERMISSION_DENIED;
	}
}
