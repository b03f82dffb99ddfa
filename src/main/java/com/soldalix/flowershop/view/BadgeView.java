/*
 * A red rounded bubble with small bold white text that sits in the top-right corner of another
 * view. The constructor swaps the target out of its parent for a new FrameLayout at the same index
 * with the target's layout params, then adds the target and the hidden badge to that frame; show
 * and hide toggle visibility together with the flag that isShown reports.
 */
package com.soldalix.flowershop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示在目标控件右上角的数字气泡。创建时把目标控件放进一个 FrameLayout，气泡默认隐藏
 */
public class BadgeView extends TextView {

    private boolean isShown;

    public BadgeView(Context context, View target) {
        super(context);
        int padding = dipToPixels(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dipToPixels(16));
        setMinHeight(dipToPixels(16));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dipToPixels(8));
        background.setColor(Color.RED);
        setBackground(background);

        // The target must already sit in a ViewGroup; its params and index are read before removal
        // so the frame takes exactly its place.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        FrameLayout container = new FrameLayout(context);
        parent.removeView(target);
        parent.addView(container, index, lp);
        container.addView(target);
        // Hidden until show is called, so a freshly attached badge takes no space.
        setVisibility(View.GONE);
        container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        parent.invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        isShown = true;
    }

    public void hide() {
        setVisibility(View.GONE);
        isShown = false;
    }

    /**
     * 气泡是否处于显示状态
     */
    @Override
    public boolean isShown() {
        return isShown;
    }

    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
