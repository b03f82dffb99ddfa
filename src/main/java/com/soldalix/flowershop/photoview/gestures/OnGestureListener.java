package com.soldalix.flowershop.photoview.gestures;

/**
 * Receives the gestures a GestureDetector recognises. Drag gives the movement for each event, not
 * the total since the gesture began.
 */
public interface OnGestureListener {
    /**
     * 放大缩小的监听
     *
     * @param scaleFactor 放大缩小的比例
     * @param focusX      缩放中心点的x坐标
     * @param focusY      缩放中心点的y坐标
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 拖动的监听
     *
     * @param dx 当前的移动距离
     * @param dy 当前的移动距离
     */
    void onDrag(float dx, float dy);

    /**
     * 滑动的监听
     *
     * @param startX          开始的位置
     * @param startY          开始的位置
     * @param velocityX       滑动的速度
     * @param velocityY       滑动的速度
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);
}
