package com.soldalix.flowershop.photoview.gestures;

import android.view.MotionEvent;

/**
 * Implementations turn raw touch events into scale, drag and fling callbacks on the
 * OnGestureListener set here.
 */
public interface GestureDetector {
    /**
     * 是否正在缩放图片
     *
     * @return Whether or not the detector is currently scaling an image
     */
    boolean isScaling();

    /**
     * 设置监听
     *
     * @param listener
     */
    void setOnGestureListener(OnGestureListener listener);

    /**
     * 拦截touch事件
     *
     * @param ev The MotionEvent being handled.
     * @return Whether or not the active pointer no longer meets the criteria for a drag gesture
     */
    boolean onTouchEvent(MotionEvent ev);
}
