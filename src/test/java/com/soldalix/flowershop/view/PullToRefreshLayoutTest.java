/*
 * Exercises PullToRefreshLayout with one PullableListView in a bare activity. It feeds synthetic
 * drags and reads the list's top offset: a positive top means the header stays open, a negative
 * top means the footer does. drag sends a down event, ten moves and an up event, and settle runs
 * two seconds of the main looper's fake time so that spring-back animations finish. The listener
 * counts refresh and load-more calls.
 */
package com.soldalix.flowershop.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

    private PullToRefreshLayout layout;
    private PullableListView list;
    /**
     * One-element arrays, so the anonymous listener can increment them.
     */
    private final int[] refreshes = {0};
    private final int[] loads = {0};

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new PullToRefreshLayout(activity);
        list = new PullableListView(activity);
        layout.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layout is built in code, so no inflater calls onFinishInflate; the test calls it
        // after the list has been added.
        layout.onFinishInflate();
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout l) {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout l) {
                loads[0]++;
            }
        });
        activity.setContentView(layout);
        settle();
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void drag(float fromY, float toY) {
        // x stays at 10 while y moves in ten equal steps; drag(50, 450) moves 40 px per step.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void pullDownRefreshesOnceAndRefreshFinishCloses() {
        // A finish with no gesture running (OrderFragment's programmatic refresh) changes nothing.
        layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        // A finish with no gesture running must leave the list at top 0.
        settle();
        assertEquals(0, list.getTop());

        // A 30 px pull springs back without calling onRefresh; the 400 px pull that follows does
        // call it.
        drag(50, 80);
        settle();
        assertEquals("a short pull springs back", 0, refreshes[0]);
        assertEquals(0, list.getTop());

        drag(50, 450);
        settle();
        assertEquals(1, refreshes[0]);
        assertEquals(0, loads[0]);
        // While refreshing, the open header holds the list below it at a positive top.
        int headHeight = list.getTop();
        assertEquals(true, headHeight > 0);

        layout.refreshFinish(PullToRefreshLayout.FAIL);
        settle();
        assertEquals(0, list.getTop());

        drag(50, 450);
        // No settle here: onRefresh is counted during the drag itself.
        assertEquals("a new pull after the finish refreshes again", 2, refreshes[0]);
    }

    @Test
    public void pullUpAtLastRowLoadsMoreAndLoadmoreFinishCloses() {
        // Gives the list two rows before pulling up from y 450 to y 50.
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        settle();

        drag(450, 50);
        settle();
        assertEquals(1, loads[0]);
        assertEquals(0, refreshes[0]);
        // During loading, the open footer holds the list above its place.
        assertEquals(true, list.getTop() < 0);

        layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        settle();
        assertEquals(0, list.getTop());
    }
}
