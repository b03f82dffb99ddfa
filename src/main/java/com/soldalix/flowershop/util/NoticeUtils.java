/*
 * Static helpers that show AlertDialogs built from layouts: one shows a single message, the other
 * shows a message with two buttons whose clicks go to a DialogClickListener. Both store the dialog
 * they create in one static field, and hideMessageDialog dismisses that dialog and clears the
 * field.
 */
package com.soldalix.flowershop.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldalix.flowershop.activity.R;

public class NoticeUtils {
    /**
     * Holds only the dialog shown last; showing another one replaces this reference, so an earlier
     * dialog still on screen can no longer be closed through hideMessageDialog.
     */
    private static AlertDialog dialog = null;

    public static void hideMessageDialog(){
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes a second hide call do nothing.
            dialog = null;
        }
    }
    public static void showMessageDialog(Context context, String dialogText, boolean isCancelable) {
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_login_fail, null);
        TextView dialogTextView = (TextView) dialogView
                .findViewById(R.id.alert_dialog_msg_text);
        dialogTextView.setText(dialogText);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context,R.style.default_alert_dialog_theme);
        dialog = alertDialog.create();

        // With isCancelable true the default stays, so the back key cancels; with false it does
        // not.
        if (!isCancelable) {
            dialog.setCancelable(false);
        }

        // A touch outside never dismisses either dialog, whatever isCancelable says.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * 提醒双击或者取消、分享操作
     * @param context
     * @param content               提示语
     * @param okBtnText             按钮内容
     * @param cancelBtnText         按钮内容
     * @param isCancelable          取消是否可用
     * @param dialogButtonClickListener 按钮相应方法回调
     */
    public static void showButtonsDialog(Context context, String content, String okBtnText,
            String cancelBtnText, boolean isCancelable, final DialogClickListener dialogButtonClickListener) {
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_goods_delete_tips, null);


        TextView dialogTextView = (TextView) dialogView
                .findViewById(R.id.alert_dialog_ok_cancel_text);
        dialogTextView.setText(content);

        Button leftBtn = (Button) dialogView.findViewById(R.id.alert_dialog_ok_cancel_left_btn);
        leftBtn.setText(okBtnText);
        // 初始化控件的焦点
        leftBtn.setFocusable(true);
        leftBtn.setFocusableInTouchMode(true);
        // Only the left button requests focus, so it starts focused.
        leftBtn.requestFocus();
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons do not dismiss the dialog themselves; the listener decides, for
                // example by calling hideMessageDialog.
                dialogButtonClickListener.onLeftClick(v);
            }
        });

        Button rightBtn = (Button) dialogView.findViewById(R.id.alert_dialog_ok_cancel_right_btn);
        rightBtn.setText(cancelBtnText);
        // 初始化控件的焦点
        rightBtn.setFocusable(true);
        rightBtn.setFocusableInTouchMode(true);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogButtonClickListener.onRightClick(v);
            }
        });

        // 获取Dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context,R.style.default_alert_dialog_theme);
        // Overwrites the static field, the same way showMessageDialog does.
        dialog = alertDialog.create();

        if (!isCancelable){
            dialog.setCancelable(false);
        }

        dialog.setCanceledOnTouchOutside(false);

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * Receives clicks from the two buttons of showButtonsDialog, each with the button view that
     * was clicked.
     */
    public interface DialogClickListener{
        public void onLeftClick(View v);
        public void onRightClick(View v);
    }
}
