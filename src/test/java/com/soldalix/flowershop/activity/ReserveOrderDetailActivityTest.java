/*
 * Checks a booking order's detail screen, opened from the booking tab of the orders page. A seeded
 * booking waiting for its final payment shows its data and stays due after a failed Alipay
 * payment. A new booking waiting for its deposit is cancelled on the server, and the result sent
 * back updates its row in the list.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.fragment.OrderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A booking order's detail, paying and cancelling it there, opened from the booking list. */
public class ReserveOrderDetailActivityTest extends AppTestBase {

    @Test
    public void showsTheServersBookingPaysAndCancelsItAndHandsItBack() throws Exception {
        // Clearing the Alipay test result makes the payment end in the failure toast.
        PayTask.setResultForTest(null);
        signIn();
        String booking = unpaidBookingOrder();
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", 3));
        // The booking tab view exists only once the orders fragment is inflated.
        waitFor("tab", () -> main.findViewById(R.id.order_list_reserve) != null);
        main.findViewById(R.id.order_list_reserve).performClick();
        // A one-element array lets the waitFor lambda store the list it finds.
        ListView[] list = new ListView[1];
        waitFor("rows", () -> (list[0] = bookings(main)) != null && list[0].getAdapter().getCount() == 2);

        // the seeded booking, waiting for its final payment
        list[0].performItemClick(null, 1, 0);
        ReserveOrderDetailActivity seeded = (ReserveOrderDetailActivity) follow(main);
        waitFor("detail", () -> "YD20240318901".equals(text(seeded, R.id.purchase_detail_number)));
        assertEquals("李四", text(seeded, R.id.purchase_detail_contact));
        assertEquals("广东省广州市天河区石牌街道体育西路8号", text(seeded, R.id.purchase_detail_address));
        assertEquals("待付尾款", text(seeded, R.id.purchase_detail_status));
        assertEquals("支付宝", text(seeded, R.id.purchase_detail_payMod));
        // The detail joins the date and the time slot with two spaces.
        assertEquals("2024-04-01  08:00-12:00", text(seeded, R.id.reserve_detail_send_date));
        assertEquals("¥220.0", text(seeded, R.id.reserve_detail_estimate));
        assertEquals(View.VISIBLE, seeded.findViewById(R.id.relative_estimat).getVisibility());
        assertEquals(View.VISIBLE, seeded.findViewById(R.id.reserve_detail_pay_estimate).getVisibility());
        assertEquals(1, ((ListView) seeded.findViewById(R.id.purchase_detail_listview)).getAdapter().getCount());
        seeded.findViewById(R.id.reserve_detail_pay_estimate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alipay).performClick();
        waitForToast("支付失败");
        // The failed final payment leaves the seeded booking at status 2.
        assertEquals(2, server().shop.bookings.get(1).orderStatus);

        // the new booking, waiting for its deposit: cancelled here, then its row follows
        list[0].performItemClick(null, 0, 0);
        ReserveOrderDetailActivity detail = (ReserveOrderDetailActivity) follow(main);
        waitFor("detail", () -> booking.equals(text(detail, R.id.purchase_detail_number)));
        assertEquals("待付订金", text(detail, R.id.purchase_detail_status));
        detail.findViewById(R.id.purchase_detail_btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_order_sure).performClick();
        waitForToast("成功取消订单");
        waitFor("reload", () -> "已取消".equals(text(detail, R.id.purchase_detail_status)));
        // Cancelling the new booking sets its server status to 0.
        assertEquals(0, server().shop.bookings.get(0).orderStatus);
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Robolectric does not deliver results by itself, so the result is passed to MainActivity
        // by hand before the row is read.
        shadowOf(main).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        View row = list[0].getAdapter().getView(0, null, list[0]);
        assertEquals("已取消", ((TextView) row.findViewById(R.id.reserve_order_status)).getText().toString());
    }

    /** The booking list: the second list view of the orders tab. */
    private static ListView bookings(MainActivity main) {
        // Scans the fragments for an OrderFragment; if there are several, the last one wins.
        Fragment orders = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                orders = f;
            }
        }
        // Gives null until the second child fragment has a view, so the waitFor that calls this
        // keeps retrying.
        List<Fragment> children = orders.getChildFragmentManager().getFragments();
        return children.size() < 2 || children.get(1).getView() == null ? null
                : (ListView) children.get(1).getView().findViewById(R.id.order_listview);
    }

}
