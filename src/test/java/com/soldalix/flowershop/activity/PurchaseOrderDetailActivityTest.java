/*
 * Checks a purchase order's detail screen, opened from the orders tab. It shows the server's data,
 * keeps the order due when Alipay does not pay, and cancels the order on the server. Back returns
 * the changed order to the list.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.bean.PurchaseDetailBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A purchase order's detail, paying and cancelling it there, opened from the orders tab. */
public class PurchaseOrderDetailActivityTest extends AppTestBase {

    @Test
    public void showsTheServersOrderPaysAndCancelsItAndHandsItBack() throws Exception {
        // Clearing the Alipay test result makes a payment attempt end in the failure toast.
        PayTask.setResultForTest(null);
        signIn();
        String order = unpaidPurchaseOrder();
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", 3));
        // The tab's list exists only once its fragment is inflated, so the lambda checks for null
        // before counting the rows.
        waitFor("rows", () -> main.findViewById(R.id.order_listview) != null
                && ((ListView) main.findViewById(R.id.order_listview)).getAdapter().getCount() == 2);
        ListView list = main.findViewById(R.id.order_listview);
        // Row 0 is the order just created, as the detail number check below confirms.
        list.performItemClick(null, 0, 0);
        PurchaseOrderDetailActivity detail = (PurchaseOrderDetailActivity) follow(main);
        waitFor("detail", () -> order.equals(text(detail, R.id.purchase_detail_number))
                && "张三".equals(text(detail, R.id.purchase_detail_contact)));
        assertEquals("待付款", text(detail, R.id.purchase_detail_status));
        assertEquals("微信", text(detail, R.id.purchase_detail_payMod));
        // Goods 25.0 plus freight 10.0 gives the real pay of 35.00.
        assertEquals("25.0", text(detail, R.id.purchase_detail_goods_total));
        assertEquals("+10.0", text(detail, R.id.purchase_detail_freight));
        assertEquals("¥35.00", text(detail, R.id.purchase_detail_real_pay));
        assertEquals(1, ((ListView) detail.findViewById(R.id.purchase_detail_listview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.purchase_detail_btn_linear).getVisibility());

        // pay: Alipay answers unpaid and the order stays due
        detail.findViewById(R.id.purchase_detail_btn_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alipay).performClick();
        waitForToast("支付失败");
        // A failed payment leaves the server's order status at -1.
        assertEquals(-1, server().shop.orders.get(0).status);

        // cancel: confirmed, the server's order is cancelled and the screen reloads it
        detail.findViewById(R.id.purchase_detail_btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_order_sure).performClick();
        waitForToast("成功取消订单");
        waitFor("reload", () -> "已取消".equals(text(detail, R.id.purchase_detail_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.purchase_detail_btn_linear).getVisibility());
        // Cancelling sets the server's status to 4 and hides the button bar.
        assertEquals(4, server().shop.orders.get(0).status);

        // Back hands the order to the list, whose row follows it
        detail.onBackPressed();
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(4, ((PurchaseDetailBean) result.getSerializableExtra("purchaseDetailBean")).getStatus());
        // Robolectric does not pass results between activities, so the result is handed to
        // MainActivity by hand before the row is checked.
        shadowOf(main).receiveResult(detail.getIntent(), Activity.RESULT_OK, result);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已取消", ((TextView) row.findViewById(R.id.purchase_order_status)).getText().toString());
    }

}
