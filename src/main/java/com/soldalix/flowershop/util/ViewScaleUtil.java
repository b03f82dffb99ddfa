/*
 * Resizes a view by overwriting the width and height in its existing layout params.
 */
package com.soldalix.flowershop.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewScaleUtil {

	/**
	 * 设置控件的宽高
	 */
	public static void scaleView(View view, int newWidth, int newHeight){
		// The view must already have layout params; setLayoutParams then requests a new layout.
		ViewGroup.LayoutParams para = view.getLayoutParams();
		para.width = newWidth;
		para.height = newHeight;
		view.setLayoutParams(para);
	}
}
