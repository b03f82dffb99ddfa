/*
 * Tests the orders tab of MainActivity: the purchase and booking lists, paging by load-more,
 * paying a listed order by Alipay or cash on delivery, cancelling orders, and recreating the
 * activity. Orders are created or changed on the stub server, and the lists are read through fresh
 * rows built by their adapters. The main field is set by openOrders or by the recreation test, and
 * the child, list and row helpers all work from it.
 */
package com.soldalix.flowershop.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.activity.MainActivity;
import com.soldalix.flowershop.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My orders, paid and cancelled from the list: MainActivity's orders tab, its purchase and booking lists. */
public class OrderChildFragmentTest extends AppTestBase {

    private MainActivity main;

    @Before
    public void unpaid() {
        // Each test starts with no Alipay result set, which the payment test treats as an unpaid
        // answer.
        PayTask.setResultForTest(null);
    }

    @Test
    public void listsShowTheServersOrdersPageByPage() throws Exception {
        signIn();
        List<String> made = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // Inserted at the front, so made.get(0) is the newest order and the first row;
            // made.get(10) is the oldest of the eleven.
            made.add(0, unpaidPurchaseOrder());
        }
        String booking = unpaidBookingOrder();
        // Eleven new orders plus one seeded order give 12; the first page shows 10.
        ListView purchases = openOrders(OrderChildFragment.TYPE_PURCHASE, 10);
        assertEquals(made.get(0), text(purchases, 0, R.id.purchase_order_number));
        assertEquals("待付款", text(purchases, 0, R.id.purchase_order_status));

        // load-more appends page 2 (the 11th order and the seeded one), then reports the end
        OrderChildFragment child = child(OrderChildFragment.TYPE_PURCHASE);
        child.onLoadMore(child.pullToRefreshLayout);
        // Waits for the count to move off 10 and then requires exactly 12: the 11th made order
        // plus the seeded CG20240320900.
        waitFor("page 2", () -> purchases.getAdapter().getCount() != 10);
        assertEquals(12, purchases.getAdapter().getCount());
        assertEquals(made.get(10), text(purchases, 10, R.id.purchase_order_number));
        assertEquals("CG20240320900", text(purchases, 11, R.id.purchase_order_number));
        child.onLoadMore(child.pullToRefreshLayout);
        waitForToast("没有更多数据了");
        // A second load-more past the end shows the toast and adds no rows.
        assertEquals(12, purchases.getAdapter().getCount());

        main.findViewById(R.id.order_list_reserve).performClick();
        // Two booking rows: the one just made comes first, then the seeded YD20240318901.
        ListView bookings = list(OrderChildFragment.TYPE_RESERVE, 2);
        assertEquals(booking, text(bookings, 0, R.id.reserve_order_number));
        assertEquals("待付订金", text(bookings, 0, R.id.reserve_order_status));
        assertEquals("YD20240318901", text(bookings, 1, R.id.reserve_order_number));
        assertEquals("待付尾款", text(bookings, 1, R.id.reserve_order_status));
    }

    @Test
    public void payAnUnpaidOrderFromTheList() throws Exception {
        signIn();
        String stale = unpaidPurchaseOrder();
        String order = unpaidPurchaseOrder();
        ListView list = openOrders(OrderChildFragment.TYPE_PURCHASE, 3);
        // The cash-on-delivery setting has to be stored as "1" before the second payment finds its
        // delivery option visible.
        waitFor("cod saved", () -> "1".equals(app.getSharedPreferences("CodText", 0).getString("cod", "")));

        // Alipay answers unpaid
        click(row(list, 0).findViewById(R.id.purchase_order_btn_pay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alipay));
        waitForToast("支付失败");
        // After an unpaid Alipay answer the order is still unpaid on the server (status -1).
        assertEquals(-1, server().shop.orders.get(0).status);

        // cash on delivery settles it
        click(row(list, 0).findViewById(R.id.purchase_order_btn_pay));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.dialog_delivery).getVisibility());
        click(pay.findViewById(R.id.dialog_delivery));
        waitForToast("下单成功");
        // After success the app starts an activity with flag 7; status 1 and paymentType 3 record
        // cash on delivery.
        assertEquals(7, shadowOf(main).getNextStartedActivity().getIntExtra("flag", 0));
        assertEquals(order, server().shop.orders.get(0).orderNumber);
        assertEquals(1, server().shop.orders.get(0).status);
        assertEquals(3, server().shop.orders.get(0).paymentType);

        // an order cancelled meanwhile: the server's message, then the orders tab
        call("merchantOrder/cancelMerchantOrder/" + stale, null);
        click(row(list, 1).findViewById(R.id.purchase_order_btn_pay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alipay));
        waitForToast("订单已支付或已取消");
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("flag", 0));
    }

    @Test
    public void cancelOrdersFromTheList() throws Exception {
        signIn();
        String paidMeanwhile = unpaidPurchaseOrder();
        unpaidPurchaseOrder();
        String booking = unpaidBookingOrder();
        ListView purchases = openOrders(OrderChildFragment.TYPE_PURCHASE, 3);

        confirmCancel(row(purchases, 0).findViewById(R.id.purchase_order_btn_cancel));
        assertEquals("取消", text(purchases, 0, R.id.purchase_order_status));
        assertEquals(View.GONE, row(purchases, 0).findViewById(R.id.purchase_order_btn_linear).getVisibility());
        // Row 0 is the newer order; after cancelling it, its status reads "取消", its buttons are
        // hidden, and the server shows status 4.
        assertEquals(4, server().shop.orders.get(0).status);

        // Paid on the server with type 3 while its row still shows the cancel button, so the
        // cancel is refused and status stays 1.
        call("merchantOrder/payMerchantOrder/" + paidMeanwhile + "/3", null);
        click(row(purchases, 1).findViewById(R.id.purchase_order_btn_cancel));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_order_sure));
        waitForToast("该订单不能取消");
        assertEquals(1, server().shop.orders.get(1).status);

        main.findViewById(R.id.order_list_reserve).performClick();
        ListView bookings = list(OrderChildFragment.TYPE_RESERVE, 2);
        confirmCancel(row(bookings, 0).findViewById(R.id.reserve_order_btn_cancel));
        assertEquals("取消", text(bookings, 0, R.id.reserve_order_status));
        assertEquals(booking, server().shop.bookings.get(0).orderNo);
        // A cancelled booking has orderStatus 0 on the server.
        assertEquals(0, server().shop.bookings.get(0).orderStatus);
    }

    @Test
    public void aRecreatedOrdersTabAddsNoSecondListOfAKind() throws Exception {
        signIn();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("flag", 3)).setup();
        main = c.get();
        list(OrderChildFragment.TYPE_PURCHASE, 1);
        main.findViewById(R.id.order_list_reserve).performClick();
        list(OrderChildFragment.TYPE_RESERVE, 1);

        main = c.recreate().get();
        // The condition is already true, so this call waits only for whatever waitFor does before
        // its first check.
        waitFor("the restored tabs", () -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                int[] kinds = new int[2];
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    // Counts the restored children by key_type. The array has two slots, so only
                    // types 0 and 1 fit; the assertion fails if either has more than one list.
                    kinds[child.getArguments().getInt("key_type")]++;
                }
                assertTrue(Arrays.toString(kinds), kinds[0] <= 1 && kinds[1] <= 1);
            }
        }
    }

    private void confirmCancel(View cancel) {
        click(cancel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.cancel_order_sure));
        waitForToast("成功取消订单");
        assertFalse(dialog.isShowing());
    }

    /** MainActivity opened on the orders tab (flag 3) once the list of the type has its rows. */
    private ListView openOrders(int type, int rows) {
        main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", 3));
        return list(type, rows);
    }

    private ListView list(int type, int rows) {
        // Short-circuits: the child is null until OrderFragment has added it, and its view is null
        // until created.
        waitFor("rows", () -> child(type) != null && child(type).getView() != null
                && ((ListView) child(type).getView().findViewById(R.id.order_listview)).getAdapter().getCount() == rows);
        return (ListView) child(type).getView().findViewById(R.id.order_listview);
    }

    /**
     * Walks every OrderFragment's child fragments and returns the first whose "key_type" argument
     * matches, or null when there is none yet.
     */
    private OrderChildFragment child(int type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c.getArguments().getInt("key_type") == type) {
                        return (OrderChildFragment) c;
                    }
                }
            }
        }
        return null;
    }

    /** The row as the list's adapter draws it, with its buttons' listeners. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row from its current data, with the
        // listeners it sets now.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        // The condition is already true; the call is kept for what waitFor does before it checks.
        waitFor("click", () -> true);
    }
}
