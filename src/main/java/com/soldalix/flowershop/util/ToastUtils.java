/*
 * Shows a short-duration toast with the given text in one call.
 */
package com.soldalix.flowershop.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void myToast(Context mContext, String msg) {

		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
