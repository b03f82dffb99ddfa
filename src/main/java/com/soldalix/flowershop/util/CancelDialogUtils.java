/*
 * Builds a dialog that shows a view supplied by the caller, with no title bar, centred in its
 * window.
 */
package com.soldalix.flowershop.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

public class CancelDialogUtils extends Dialog {//自定义对话框
    private Context context;

    private View view;

    public CancelDialogUtils(Context context, View view) {
        super(context);
        this.context = context;
        this.view = view;
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setContentView(view);
        getWindow().setGravity(Gravity.CENTER);
    }
}
