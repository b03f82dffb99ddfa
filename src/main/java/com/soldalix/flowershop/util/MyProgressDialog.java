/*
 * Wraps one ProgressDialog for a context. It is created on the first show and reused after that,
 * and dismissing before the first show does nothing.
 */
package com.soldalix.flowershop.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度条工具栏
 */
public class MyProgressDialog {
    private ProgressDialog dialog;
    private Context context;

    public MyProgressDialog(Context context) {
        this.context = context;
    }

    /**
     * 显示进度条
     */
    public void showIDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        // The loading text is set again on every show.
        dialog.setMessage("玩命加载中...");
        dialog.show();
    }

    /**
     * 消失进度条
     */
    public void dismissIDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
