/*
 * A ListView that serves as PullToRefreshLayout's content; its two static edge checks are shared
 * with MyListview.
 */
package com.soldalix.flowershop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.soldalix.flowershop.util.Pullable;

/**
 * 可下拉刷新、上拉加载的 ListView，放在 PullToRefreshLayout 中使用
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return canListPullDown(this);
    }

    @Override
    public boolean canPullUp() {
        return canListPullUp(this);
    }

    /**
     * 列表为空，或第一项完全显示在顶部时可下拉
     */
    static boolean canListPullDown(ListView list) {
        // An empty list can always be pulled down to refresh but never up to load more.
        if (list.getCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        // Position 0 alone is not enough, since the first row may be partly scrolled off; its top
        // must reach the top padding.
        return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
    }

    /**
     * 最后一项完全显示在底部时可上拉
     */
    static boolean canListPullUp(ListView list) {
        if (list.getCount() == 0) {
            return false;
        }
        // Children are indexed from the first visible row, so rows 5 to 9 on screen put the last
        // one at child 4.
        View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
        return list.getLastVisiblePosition() == list.getCount() - 1 && last != null
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
