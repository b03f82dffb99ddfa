/*
 * Checks the booking confirm screen. It is opened with cart goods and an optional booking plan,
 * and it waits for freight and merchant info. The tests choose a delivery mode, a date and a time,
 * then place the order. One test places a plan booking and checks the stored order and the emptied
 * cart. Another runs the input checks in order. The last two check that a refused order and
 * missing shop or date data leave the screen usable.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.soldalix.flowershop.AppTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/**
 * Each test begins signed in, with Alipay set to return no payment.
 */
public class ReserveConfirmActivityTest extends AppTestBase {

    @Before
    public void signInUnpaid() throws Exception {
        signIn();
        PayTask.setResultForTest(null);
    }

    /**
     * The screen is ready when the amount is filled and the contact has arrived from the merchant
     * info; bookingPlanId is added only when a plan is given.
     */
    private ReserveConfirmActivity open(String type, String plan, int... goods) throws Exception {
        Intent intent = new Intent(app, ReserveConfirmActivity.class).putExtra("goodsCheckedList", cartGoods(type, plan, goods));
        if (plan != null) {
            intent.putExtra("bookingPlanId", plan);
        }
        ReserveConfirmActivity a = launch(ReserveConfirmActivity.class, intent);
        waitFor("freight and merchant info", () -> !text(a, R.id.reserve_confirm_amount).isEmpty()
                && "张三".equals(text(a, R.id.common_confirm_contact)));
        return a;
    }

    /** Opens the date dialog once the booking dates have arrived; taps the date and time rows given (-1: none). */
    private static void chooseDate(ReserveConfirmActivity a, int date, int time) {
        a.findViewById(R.id.relative_choose_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView dates = dialog.findViewById(R.id.choose_date_listview);
        // The date list fills asynchronously, so the dialog is opened first and its rows are
        // awaited.
        waitFor("booking dates", () -> dates.getAdapter().getCount() > 0);
        // Each date row has its own time list, so the date is tapped before its time row is
        // picked.
        if (date >= 0) {
            dates.performItemClick(null, date, date);
            ((ListView) dialog.findViewById(R.id.choose_time_listview)).performItemClick(null, time, time);
        }
        // choose_img confirms the dialog whether or not rows were picked.
        dialog.findViewById(R.id.choose_img).performClick();
    }

    @Test
    public void planBookingOrderIsPlacedAndAlipayUnpaidGoesToOrders() throws Exception {
        // Two copies of goods 4 in a type 3 cart for booking plan 1.
        ReserveConfirmActivity a = open("3", "1", 4, 4);
        assertEquals("10.0 18.00 70.00", text(a, R.id.common_confirm_freight) + " "
                + text(a, R.id.common_confirm_total_price) + " " + text(a, R.id.reserve_confirm_amount));
        chooseMode(a, 1);
        // Mode 1 is pickup at a logistics point, which cuts the freight from 10.0 to 5.0.
        assertEquals("物流点自提 5.0", text(a, R.id.transport_mode_show) + " " + text(a, R.id.common_confirm_freight));
        chooseDate(a, 1, 1);
        assertEquals("2025-05-11 12:00-18:00", text(a, R.id.choose_date_show) + " " + text(a, R.id.choose_time_show));
        a.findViewById(R.id.linear_common_confirm_alipay).performClick();
        a.findViewById(R.id.common_confirm_gopay).performClick();
        waitForToast("支付失败");
        // After the failed payment the screen opens MainActivity on flag 3.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName() + " 3", next.getComponent().getClassName() + " " + next.getIntExtra("flag", 0));

        // The server's first booking order must hold the chosen plan, date, time, pickup freight,
        // deposit, payment type, status and contact.
        JSONObject o = call("merchantOrder/getMyBookingOrders/10/1", null).getJSONArray("data").getJSONObject(0);
        assertEquals("1 2025-05-11 12:00-18:00 5.0 18.0 2 1 张三", o.get("bookingPlanId") + " " + o.get("deliveryDate") + " "
                + o.get("deliveryTime") + " " + o.get("freight") + " " + o.get("subscription") + " " + o.get("paymentType")
                + " " + o.get("orderStatus") + " " + o.getJSONObject("merchantOrderAddress").get("contact"));
        // The plan's goods leave the type 3 cart once the order is placed.
        assertEquals(0, call("shoppingCart/getMyShoppingCart/3/1", null).getJSONObject("data").getJSONArray("1").length());
    }

    @Test
    public void checksOnTheBookingScreen() throws Exception {
        ReserveConfirmActivity a = open("2", null, 1);
        // Each tap of pay stops at the first missing choice: the delivery mode, then the date.
        a.findViewById(R.id.common_confirm_gopay).performClick();
        waitForToast("请选择一种配送方式！");
        chooseMode(a, 0);
        a.findViewById(R.id.common_confirm_gopay).performClick();
        waitForToast("请选择日期！");
        // Confirming the dialog with no rows picked raises a toast and leaves the date label at
        // its default.
        chooseDate(a, -1, -1);
        waitForToast("请选择送货日期和时间段！");
        assertEquals("请选择", text(a, R.id.choose_date_show));
        assertFalse(a.isFinishing());
    }

    /** A refused order leaves the pay button usable. */
    @Test
    public void aRefusedOrderLeavesThePayButtonUsable() throws Exception {
        // The server refuses the order with a 500, and its message becomes the toast.
        server().on("merchantOrder/createMerchantBookingOrder", c -> BackendServer.fail(500, "下单失败"));
        ReserveConfirmActivity a = open("2", null, 1);
        chooseMode(a, 0);
        chooseDate(a, 0, 0);
        a.findViewById(R.id.common_confirm_gopay).performClick();
        waitForToast("下单失败");
        assertTrue(a.findViewById(R.id.common_confirm_gopay).isEnabled());
    }

    /** Without the shop info and the booking dates, the address row and the date dialog block nothing. */
    @Test
    public void withoutShopInfoAndDatesTheScreenStaysUsable() throws Exception {
        // With both paths broken the contact never arrives, so the wait covers only the freight.
        breakPath("merchant/info");
        breakPath("merchantOrder/getBookingInfo");
        ReserveConfirmActivity a = launch(ReserveConfirmActivity.class,
                new Intent(app, ReserveConfirmActivity.class).putExtra("goodsCheckedList", cartGoods("2", null, 1)));
        waitFor("freight", () -> !text(a, R.id.reserve_confirm_amount).isEmpty());
        a.findViewById(R.id.relative_personal_info).performClick();
        // Without merchant info, tapping the address row starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.relative_choose_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.close_img).performClick();
        assertFalse(dialog.isShowing());
    }
}
