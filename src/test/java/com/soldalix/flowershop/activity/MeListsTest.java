/*
 * Checks the three lists opened from the me tab: bills, arrival notices and mall orders. Each test
 * signs in, opens MainActivity on the me tab and taps a row to reach a list screen. It then drives
 * that screen's PullToRefreshLayout, using pull-up to load more and pull-down to refresh. The stub
 * server's data or handlers are changed between pulls, so each pull meets an empty page, a failing
 * path or a repeated page. Each pull is judged by the row count and the tip text the layout shows
 * once that pull has ended.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.R;
import com.soldalix.flowershop.view.PullToRefreshLayout;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.BackendServer;
import stubserver.MerchantApi;
import stubserver.Shop;

/** The lists the me tab opens: bills, arrival notices and mall orders, each with its pull-to-refresh. */
public class MeListsTest extends AppTestBase {

    /** Signs in, opens MainActivity on the me tab (flag 4) and taps one of its rows. */
    private Activity fromMeTab(int row) throws Exception {
        signIn();
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", 4));
        main.findViewById(row).performClick();
        return follow(main);
    }

    /**
     * Returns 0 while the list has no adapter, so a waitFor polling before the first load neither
     * throws nor passes early.
     */
    private static int rows(Activity a, int list) {
        ListView l = a.findViewById(list);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    /**
     * Builds a fresh view for position 0 from the adapter, so the text comes from the bound data
     * and not from a row on screen.
     */
    private static String firstRow(Activity a, int list, int field) {
        ListView l = a.findViewById(list);
        return ((TextView) l.getAdapter().getView(0, null, l).findViewById(field)).getText().toString();
    }

    @Test
    public void billListPagesAndFinishesItsPulls() throws Exception {
        Activity a = fromMeTab(R.id.me_bill_list);
        PullToRefreshLayout layout = a.findViewById(R.id.refresh_view);
        // One page holds 20 bills, so the first load shows exactly 20 rows.
        waitFor("the first page", () -> rows(a, R.id.bill_list_view) == 20);
        assertEquals("-50.00", firstRow(a, R.id.bill_list_view, R.id.bill_amount));

        pull(layout, false);
        // The second load-more appends the 5 remaining bills, for 20 + 5 = 25 rows.
        waitFor("the second page", () -> rows(a, R.id.bill_list_view) == 25);
        // This third pull gets an empty page, which raises the no-more-data toast, yet the footer
        // still shows the success tip.
        pull(layout, false);
        waitForToast("没有更多数据了");
        assertEquals("加载成功", tip(layout, false));

        // A refresh whose first page is empty still ends the pull.
        server().shop.merchants.get(0).bills.clear();
        // The first merchant's bills were just cleared, so this refresh returns nothing and the
        // list must end up with 0 rows.
        pull(layout, true);
        waitFor("the refresh to end", () -> tip(layout, true).equals("刷新成功"));
        assertEquals(0, rows(a, R.id.bill_list_view));

        // With the bill path broken, the refresh must end on the failure tip and not hang.
        breakPath("merchant/listAccountBill");
        pull(layout, true);
        waitFor("the failed refresh to end", () -> tip(layout, true).equals("刷新失败"));
    }

    @Test
    public void arrivalNoticesListAndCloseTheLoadMore() throws Exception {
        Activity a = fromMeTab(R.id.me_news_list);
        // The seeded merchant has 5 notices, fewer than one page of 20.
        waitFor("the notices", () -> rows(a, R.id.news_listview) == 5);
        assertEquals("您预订的红玫瑰已到货", firstRow(a, R.id.news_listview, R.id.news_item_title));

        // The empty next page ends the load-more, not a refresh.
        PullToRefreshLayout layout = a.findViewById(R.id.refresh_view);
        pull(layout, false);
        waitForToast("没有更多数据了");
        // Here the empty page leaves the failure tip, unlike the bill list, which shows the
        // success tip.
        assertEquals("加载失败", tip(layout, false));
    }

    @Test
    public void mallOrdersListCloseTheLoadMoreAndGoBackToTheMeTab() throws Exception {
        Activity a = fromMeTab(R.id.me_shangcheng_order);
        waitFor("the mall orders", () -> rows(a, R.id.orders_list) == 2);
        assertEquals("SO2024032501", firstRow(a, R.id.orders_list, R.id.store_order_number));

        // The empty next page ends the load-more, not a refresh.
        PullToRefreshLayout layout = a.findViewById(R.id.refresh_view);
        pull(layout, false);
        waitForToast("没有更多数据了");
        assertEquals("加载失败", tip(layout, false));

        // Back starts a new MainActivity on the me tab (flag 4) rather than only finishing this
        // screen.
        a.findViewById(R.id.back).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("flag", 0));
    }

    /** A network error ends the pull it came from; after a failed load-more the next one asks for the same page. */
    @Test
    public void arrivalNoticesEndPullsThatFail() throws Exception {
        List<Shop.Notice> notices = server().shop.merchants.get(0).notices;
        // Pads the notices to 25 by repeating the first one, so page 2 at 20 per page holds 5
        // rows.
        while (notices.size() < 25) {
            notices.add(notices.get(0));
        }
        // A one-element array is a counter the lambda can change: the first request for page 2
        // gets a 500 with an empty body, and later requests get the real page.
        int[] calls = {0};
        server().on("merchant/arrivalNotice/20/2", c -> calls[0]++ == 0
                ? new BackendServer.Raw(500, "text/plain; charset=utf-8", new byte[0]) : MerchantApi.page(c.merchant().notices, "2", "20"));
        Activity a = fromMeTab(R.id.me_news_list);
        PullToRefreshLayout layout = a.findViewById(R.id.refresh_view);
        waitFor("the first page", () -> rows(a, R.id.news_listview) == 20);
        pull(layout, false);
        waitFor("the failed load-more to end", () -> tip(layout, false).equals("加载失败"));
        // The retry must ask for page 2 again, not page 3, or the count would not reach 20 + 5 =
        // 25.
        pull(layout, false);
        waitFor("the second page", () -> rows(a, R.id.news_listview) == 25);

        breakPath("merchant/arrivalNotice");
        pull(layout, true);
        waitFor("the failed refresh to end", () -> tip(layout, true).equals("刷新失败"));
    }

    /** Failed mall-order pulls end, and a failed page is asked for again. */
    @Test
    public void mallOrdersEndFailedPullsAndAskAFailedPageAgain() throws Exception {
        Activity a = fromMeTab(R.id.me_shangcheng_order);
        waitFor("the mall orders", () -> rows(a, R.id.orders_list) == 2);
        PullToRefreshLayout layout = a.findViewById(R.id.refresh_view);

        // Only page 2 is broken, so the first page has already loaded its 2 rows.
        breakPath("shopOrder/list/4/10/2");
        pull(layout, false);
        waitFor("the failed load-more to end", () -> tip(layout, false).equals("加载失败"));
        // Fetches page 1 and serves the same bytes as page 2, so a repeated request for page 2
        // shows up as 2 + 2 = 4 rows.
        byte[] page = call("shopOrder/list/4/10/1", null).toString().getBytes(StandardCharsets.UTF_8);
        server().on("shopOrder/list/4/10/2", c -> new BackendServer.Raw(200, "application/json; charset=utf-8", page));
        pull(layout, false);
        waitFor("page 2 asked again", () -> rows(a, R.id.orders_list) == 4);

        breakPath("shopOrder/list/4/10/1");
        pull(layout, true);
        waitFor("the failed refresh to end", () -> tip(layout, true).equals("刷新失败"));
    }
}
