/*
 * A ListView that grows to the height of all its rows when its parent leaves height unbounded, and
 * also serves as PullToRefreshLayout's content through the shared edge checks in PullableListView.
 */
package com.soldalix.flowershop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.soldalix.flowershop.util.Pullable;

/**
 * 放在滚动页面中时显示全部行的 ListView；在 PullToRefreshLayout 中作为可拉动的列表
 */
public class MyListview extends ListView implements Pullable {

    public MyListview(Context context) {
        super(context);
    }

    public MyListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 滚动容器不限制高度（UNSPECIFIED），此时按全部行的高度测量；其余情况按普通 ListView 测量，可自行滚动
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Integer.MAX_VALUE >> 2 fits in MeasureSpec's 30 size bits; with AT_MOST, ListView
            // adds up every row's height instead of measuring a single row.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean canPullDown() {
        return PullableListView.canListPullDown(this);
    }

    @Override
    public boolean canPullUp() {
        return PullableListView.canListPullUp(this);
    }
}
