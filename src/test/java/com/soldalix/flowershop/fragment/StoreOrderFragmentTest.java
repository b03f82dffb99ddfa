/*
 * Drives the main activity's grab tab under Robolectric and checks what the store-order list
 * shows: the rows behind each status tab, the counter badges, paging by pull-up, the failure tips
 * when the list call breaks, and the details screen a row opens. The tab helper clicks a tab,
 * waits for the list's reply, then renders every row to "number status;" text so that a whole tab
 * compares as one string. Each test must set page to the decor view before tab or badge is called.
 */
package com.soldalix.flowershop.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.activity.MainActivity;
import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.activity.StoreDetailsActivity;
import com.soldalix.flowershop.view.PullToRefreshLayout;

import org.junit.Test;
public class StoreOrderFragmentTest extends AppTestBase {

    /**
     * Window decor view set by each test once the grab layout exists; tab and badge search it and
     * fail if it is still null.
     */
    private View page;

    /** Taps a status tab and returns the rows its reply shows (order number and status of each). */
    private String tab(int id) {
        ListView list = page.findViewById(R.id.orders_list);
        ListAdapter before = list.getAdapter();
        // Id 0 means no click: read whichever tab is already showing.
        if (id != 0) {
            page.findViewById(id).performClick();
        }
        // After a click, a different adapter object is required, so the previous tab's rows are
        // never read as the new tab's rows.
        waitFor("the tab's rows", () -> list.getAdapter() != null && (id == 0 || list.getAdapter() != before));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView builds a fresh row for each position, so rows that are
            // off screen are rendered as well.
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.store_order_number)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.store_order_status)).getText()).append(';');
        }
        return rows.toString();
    }

    private String badge(int dot) {
        // The counter is the second child of the dot's parent; a hidden counter gives "", so an
        // absent count compares as empty.
        View b = ((ViewGroup) page.findViewById(dot).getParent()).getChildAt(1);
        return b.getVisibility() == View.VISIBLE ? ((TextView) b).getText().toString() : "";
    }

    @Test
    public void grabTabListsOrdersByStatusWithCountersAndOpensOne() throws Exception {
        signIn();
        Activity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.bottom_titlebar_grab_single).performClick();
        waitFor("the grab tab", () -> main.findViewById(R.id.grabSingleLayout) != null);
        page = main.getWindow().getDecorView();

        assertEquals("SO2024032501 待接单;SO2024032502 待接单;", tab(0));
        // Counters arrive separately from the rows, so the test waits for the clearing count
        // before it reads the other three.
        waitFor("the counters", () -> badge(R.id.clearingDot).equals("1"));
        assertEquals("2 2 1", badge(R.id.grabSingleDot) + " " + badge(R.id.shippingDot) + " " + badge(R.id.signDot));

        assertEquals("SO2024032401 已接单;SO2024032301 待发货;", tab(R.id.shippingLayout));
        assertEquals("SO2024032201 已发货;", tab(R.id.signLayout));
        assertEquals("SO2024032101 已送达;", tab(R.id.clearingLayout));
        // split drops the trailing empty piece after the final ';', so the length is the row
        // count.
        assertEquals(5, tab(R.id.allOrdersLayout).split(";").length);

        PullToRefreshLayout layout = page.findViewById(R.id.refresh_view);
        // The all tab's five rows are the whole list, so the load-more page is empty: the
        // no-more-data toast appears, yet the tip still reads as a success.
        pull(layout, false);
        waitForToast("没有更多数据了");
        assertEquals("加载成功", tip(layout, false));

        ListView list = page.findViewById(R.id.orders_list);
        // Position 4 is the last row of the all tab; the click must start StoreDetailsActivity
        // carrying that row's order number.
        list.getAdapter().getView(4, null, list).findViewById(R.id.linear_one).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SO2024032101", next.getStringExtra("orderNo"));
    }

    @Test
    public void failedPullsEndWithTheirFailureTip() throws Exception {
        signIn();
        Activity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.bottom_titlebar_grab_single).performClick();
        waitFor("the grab tab", () -> main.findViewById(R.id.grabSingleLayout) != null);
        page = main.getWindow().getDecorView();
        // Waits for the first list reply before breakPath, so only the two pulls meet the broken
        // call.
        tab(0);
        PullToRefreshLayout layout = page.findViewById(R.id.refresh_view);
        breakPath("shopOrder/list");
        pull(layout, false);
        waitFor("the load-more tip", () -> "加载失败".equals(tip(layout, false)));
        pull(layout, true);
        waitFor("the refresh tip", () -> "刷新失败".equals(tip(layout, true)));
    }
}
