/*
 * Signs in, puts one good in the booking cart and one in booking plan 1's cart on the stub server,
 * then opens the booking-list H5 page. Each test calls the page's JS bridge object directly to
 * open a cart and follows to ShoppingCartActivity. It then checks the lists, the total and the
 * toasts of the delete and confirm buttons. server().shop.carts holds the two lines in the order
 * they were added: index 0 is the booking line and index 1 the plan line. Quantities are changed
 * through the server's updateQuantity path before the cart opens, and totals are read after the
 * first row's box is checked.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.util.JSInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

/** The cart and its checkout for the booking carts, opened by the goods pages through the JS bridge. */
public class ShoppingCartActivityTest extends AppTestBase {

    private OthersH5Activity page;
    /**
     * Filled by followToCart, or by follow directly when the cart's reply is broken and waiting
     * would time out.
     */
    private ShoppingCartActivity cart;

    @Before
    public void openGoodsPage() throws Exception {
        signIn();
        addToCart("goodsId=1&type=2");                 // 红玫瑰 2.5 × 10 in the booking cart
        addToCart("goodsId=4&type=3&bookingPlanId=1"); // 粉康乃馨 1.5 × 20 in plan 1's cart
        page = launch(OthersH5Activity.class, new Intent(app, OthersH5Activity.class)
                .putExtra("url", "http://127.0.0.1:" + server().port() + "/h5/bookingList").putExtra("title", "预订列表"));
    }

    private JSInterface bridge() {
        // The WebView is taken as the first child of webview_parent, and Robolectric's shadow
        // returns the object registered under the name "JSInterface". Calling its methods
        // therefore does what the page's script would do.
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.webview_parent)).getChildAt(0);
        return (JSInterface) shadowOf(web).getJavascriptInterface("JSInterface");
    }

    private void followToCart() {
        cart = (ShoppingCartActivity) follow(page);
        // The tree list getting an adapter is the sign of a finished load, even in the plan cart,
        // where that list is hidden.
        waitFor("the cart", () -> ((ListView) cart.findViewById(R.id.treeListView)).getAdapter() != null);
    }

    private void checkFirstFlower() {
        ListView list = (ListView) cart.findViewById(R.id.flowerListView);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.goods_checkbox)).setChecked(true);
    }

    private String text(int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    @Test
    public void planCartShowsThePlanGoodsAndChecksOutToTheBookingConfirmation() throws Exception {
        // Raising the plan line to 80 makes its total 1.5 × 80 = 120.00, the value asserted after
        // the box is checked.
        call("shoppingCart/updateQuantity/" + server().shop.carts.get(1).id + "/80", null);
        // Opening by plan shows the plan's title as the tip and only that plan's one line.
        bridge().toBookingPlanShoppingCart("3", "1", "母亲节康乃馨预售");
        followToCart();
        assertEquals("母亲节康乃馨预售", text(R.id.shopping_cart_tips));
        assertEquals(1, ((ListView) cart.findViewById(R.id.flowerListView)).getAdapter().getCount());
        assertEquals(View.GONE, cart.findViewById(R.id.treeListView).getVisibility());
        checkFirstFlower();
        assertEquals("120.00", text(R.id.totalPrice));

        cart.findViewById(R.id.confirm_btn).performClick();
        // The one-element array lets the lambda keep the intent it took; getNextStartedActivity
        // removes the intent from the queue, so a second call would return null.
        Intent[] next = new Intent[1];
        waitFor("the booking confirmation", () -> (next[0] = shadowOf(cart).getNextStartedActivity()) != null);
        assertEquals(ReserveConfirmActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1", next[0].getStringExtra("bookingPlanId"));
        assertEquals(1, ((List<?>) next[0].getSerializableExtra("goodsCheckedList")).size());
    }

    @Test
    public void bookingCartRefusesNothingSelectedAndOrdersBelowTheMinimum() {
        // With nothing checked, delete and confirm each refuse with their own toast. After
        // checking, 2.5 × 10 = 25.00 is under the 100.00 minimum, and confirm refuses again.
        bridge().toShoppingCart("2");
        followToCart();
        assertEquals("预定购物车", text(R.id.shopping_cart_tips));
        cart.findViewById(R.id.dele_btn).performClick();
        assertEquals("您还没有选中商品", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        checkFirstFlower();
        assertEquals("25.00", text(R.id.totalPrice));
        cart.findViewById(R.id.confirm_btn).performClick();
        assertEquals("预定不满100.00不许下单", ShadowToast.getTextOfLatestToast());
    }

    /** The check-all box of a cart whose reply failed selects nothing and does not crash. */
    @Test
    public void checkAllBeforeTheCartHasLoadedSelectsNothing() {
        // The cart request is broken and the adapter never arrives, so the test follows without
        // waiting and taps check-all on an empty cart.
        breakPath("shoppingCart/getMyShoppingCart");
        bridge().toShoppingCart("2");
        cart = (ShoppingCartActivity) follow(page);
        CheckBox all = cart.findViewById(R.id.flower_checkall);
        all.performClick();
        assertFalse(all.isChecked());
    }

    /** An emptied count, a comma locale and a failed stock check on the booking cart. */
    @Test
    public void emptiedCountCommaLocaleAndFailedStockCheck() throws Exception {
        // The German locale writes decimals with a comma, and the finally block restores the
        // default so later tests are unaffected.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // 2.5 × 40 = 100.00 reaches the minimum exactly, so confirm goes past the minimum
            // check to the broken inventory check.
            call("shoppingCart/updateQuantity/" + server().shop.carts.get(0).id + "/40", null);
            breakPath("shoppingCart/checkInventory");
            bridge().toShoppingCart("2");
            followToCart();

            // An emptied count leaves the quantity as it is.
            ListView list = (ListView) cart.findViewById(R.id.flowerListView);
            // Tapping the count opens the quantity dialog; confirming it with empty text must
            // close it and leave the server's quantity at 40.
            list.getAdapter().getView(0, null, list).findViewById(R.id.goods_count).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.alert_dialog_goods_count)).setText("");
            dialog.findViewById(R.id.modify_btn_confirm).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(40, server().shop.carts.get(0).quantity);

            // The total stays a plain number, and the confirm button comes back after the failed check.
            checkFirstFlower();
            // Under GERMANY the total must still read "100.00", not "100,00".
            assertEquals("100.00", text(R.id.totalPrice));
            View confirm = cart.findViewById(R.id.confirm_btn);
            confirm.performClick();
            // Polling for isEnabled lets the button be off while the check runs; the test passes
            // only once it is on again after the broken request.
            waitFor("the confirm button again", confirm::isEnabled);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
