/*
 * Bottom-anchored dialog that offers photo and camera choices for a head image. Each choice
 * notifies OnHeadClickListener and then dismisses the dialog. Layout setup runs in the
 * constructor. The listener may be null, in which case a choice just closes the dialog.
 */
package com.soldalix.flowershop.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldalix.flowershop.activity.R;

public class PersonHeadUploadDialog extends Dialog {
    private OnHeadClickListener onHeadClickListener;

    public PersonHeadUploadDialog(Context context, OnHeadClickListener onHeadClickListener) {
        super(context, R.style.PersonShareDialogStyle);
        this.onHeadClickListener = onHeadClickListener;
        initContentView();
    }

    private void initContentView() {
        Window window = getWindow();
        // Anchored at the bottom left. The minimum width, set to the screen's pixel width, and the
        // MATCH_PARENT params make the sheet span the display.
        window.setGravity(Gravity.START|Gravity.BOTTOM);
        View view = getLayoutInflater().inflate(R.layout.dialog_person_head_upload, null);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        view.setMinimumWidth(metrics.widthPixels);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        // Binding runs after setContentView, since the views are looked up in the window's decor
        // view.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.mShareClose)
    void close(){
        dismiss();
    }

    @OnClick(R.id.photo)
    void headPhoto() {
        // The listener runs before dismiss, so it is called while the dialog is still showing.
        if (onHeadClickListener != null) {
            onHeadClickListener.onPhotoClick();
        }
        close();
    }

    @OnClick(R.id.camera)
    void headCamera() {
        if(onHeadClickListener!=null){
            onHeadClickListener.onCameraClick();
        }
        close();
    }

    public interface OnHeadClickListener {
        void onPhotoClick();

        void onCameraClick();
    }
}
