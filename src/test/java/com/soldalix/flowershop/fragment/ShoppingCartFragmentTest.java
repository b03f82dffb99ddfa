/*
 * Tests the cart tab of MainActivity against the stub server. Before each test, three goods are
 * added, the rose is raised to 40, the app is launched, and the cart tab is selected. Each test
 * then checks the lists, the totals of checked rows, quantity changes by button, dialog or an
 * expired token, deleting goods, and checkout with its stock check, its rules on selection and
 * amount, and the locale. The cart field holds the view of the newest cart fragment, and every row
 * is read as a fresh view built by its adapter.
 */
package com.soldalix.flowershop.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.activity.CommonConfirmActivity;
import com.soldalix.flowershop.activity.MainActivity;
import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.activity.ShoppingCartActivity;
import com.soldalix.flowershop.common.GoodsMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import stubserver.Shop;

/** The cart and its checkout on the cart tab of MainActivity (ShoppingCartFragment, cart type 1). */
public class ShoppingCartFragmentTest extends AppTestBase {

    private MainActivity main;
    private View cart;

    @Before
    public void openCartTab() throws Exception {
        signIn();
        addToCart("goodsId=1&type=1"); // 红玫瑰 2.5 × 10, raised to 40 below
        addToCart("goodsId=3&type=1"); // 白百合 6.0 × 5
        addToCart("goodsId=6&type=1"); // 绿萝 25.0 × 1
        // line(1).id is the server's cart-line id for goods 1, not the goods id. Raising the rose
        // to 40 makes its row worth 2.5 × 40 = 100.
        call("shoppingCart/updateQuantity/" + line(1).id + "/40", null);
        main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        selectCartTab();
    }

    /** Selects the cart tab, which builds a new cart fragment, and waits for its lists. */
    private void selectCartTab() {
        main.findViewById(R.id.bottom_titlebar_shopping_cart).performClick();
        // Every tab selection builds a new fragment, so the loop keeps the view of the last
        // ShoppingCartFragment found. The plant list's adapter appearing marks the cart as loaded.
        waitFor("the cart", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ShoppingCartFragment) {
                    cart = f.getView();
                }
            }
            return cart != null && list(R.id.treeListView).getAdapter() != null;
        });
    }

    private Shop.CartLine line(int goodsId) {
        for (Shop.CartLine l : server().shop.carts) {
            if (l.goodsId == goodsId) {
                return l;
            }
        }
        // null means the goods has no cart line, which the delete test waits for.
        return null;
    }

    private ListView list(int id) {
        return (ListView) cart.findViewById(id);
    }

    /** Row pos of a list as its adapter builds it. */
    private View row(int listId, int pos) {
        ListView list = list(listId);
        // A new row from the adapter's current data, so a row read after a reload shows the new
        // values.
        return list.getAdapter().getView(pos, null, list);
    }

    private void check(int listId, int pos, boolean checked) {
        ((CheckBox) row(listId, pos).findViewById(R.id.goods_checkbox)).setChecked(checked);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void waitForQuantity(int goodsId, int quantity) {
        // Requires both the server's quantity and the drawn first flower row, so a server change
        // the fragment has not yet redrawn does not pass.
        waitFor("quantity " + quantity, () -> line(goodsId).quantity == quantity
                && text(row(R.id.flowerListView, 0), R.id.goods_count).equals("" + quantity));
    }

    @Test
    public void cartListsFlowersAndPlantsAndTotalsTheCheckedRows() {
        assertEquals(2, list(R.id.flowerListView).getAdapter().getCount());
        assertEquals(1, list(R.id.treeListView).getAdapter().getCount());
        assertEquals("购物车", text(cart, R.id.shopping_cart_tips));
        View rose = row(R.id.flowerListView, 0);
        assertEquals("红玫瑰", text(rose, R.id.goods_name));
        assertEquals("¥2.5 元", text(rose, R.id.goods_price));
        assertEquals("40", text(rose, R.id.goods_count));
        assertEquals("绿萝", text(row(R.id.treeListView, 0), R.id.goods_name));

        check(R.id.flowerListView, 0, true);
        // Rose only: 2.5 × 40 = 100.00. Checking all flowers adds lily 6.0 × 5 = 30, giving
        // 130.00; checking the plant adds 25.0, giving 155.00.
        assertEquals("100.00", text(cart, R.id.totalPrice));
        ((CheckBox) cart.findViewById(R.id.flower_checkall)).setChecked(true);
        assertEquals("130.00", text(cart, R.id.totalPrice));
        check(R.id.treeListView, 0, true);
        assertEquals("155.00", text(cart, R.id.totalPrice));
    }

    @Test
    public void plusAndMinusChangeTheQuantityOnTheServer() {
        row(R.id.flowerListView, 0).findViewById(R.id.plusBtn).performClick();
        // Plus and minus move the rose in steps of 10, its minimum order: 40 to 50 and back to 40.
        waitForQuantity(1, 50);
        row(R.id.flowerListView, 0).findViewById(R.id.reduceBtn).performClick();
        waitForQuantity(1, 40);
    }

    /** A festival-plan cart opened before leaves the tab's reload on the tab's own cart. */
    @Test
    public void afterAPlanCartPlusKeepsTheTabsRows() {
        // A type "3" cart for booking plan 1 is opened first; the tab's reload must then show the
        // tab's own two flower rows, not the plan's.
        launch(ShoppingCartActivity.class, new Intent(app, ShoppingCartActivity.class).putExtra("type", "3")
                .putExtra("bookingPlanId", "1").putExtra("bookingPlanTitle", "母亲节康乃馨预售"));
        main.findViewById(R.id.bottom_titlebar_home).performClick();
        selectCartTab();
        row(R.id.flowerListView, 0).findViewById(R.id.plusBtn).performClick();
        waitForQuantity(1, 50);
        assertEquals(2, list(R.id.flowerListView).getAdapter().getCount());
    }

    /** The renewal's token is the reply's "data". */
    @Test
    public void aTapWithAnExpiredTokenRenewsItAndChangesTheQuantity() {
        // commit writes the preference synchronously, so the next tap already sends the expired
        // token.
        app.getSharedPreferences("TokenText", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        row(R.id.flowerListView, 0).findViewById(R.id.plusBtn).performClick();
        waitForQuantity(1, 50);
        assertNotEquals("expired", app.getSharedPreferences("TokenText", Context.MODE_PRIVATE).getString("token", ""));
    }

    @Test
    public void aTypedQuantityIsRoundedUpToAMultipleOfTheMinimum() {
        row(R.id.flowerListView, 0).findViewById(R.id.goods_count).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("起订量为10输入10的倍数！", ((TextView) dialog.findViewById(R.id.modify_tips)).getText().toString());
        ((TextView) dialog.findViewById(R.id.alert_dialog_goods_count)).setText("25");
        dialog.findViewById(R.id.modify_btn_confirm).performClick();
        // 25 is not a multiple of the minimum of 10, so it is rounded up to 30.
        waitForQuantity(1, 30);
    }

    @Test
    public void anEmptyTypedQuantityLeavesTheQuantity() {
        row(R.id.flowerListView, 0).findViewById(R.id.goods_count).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.alert_dialog_goods_count)).setText("");
        dialog.findViewById(R.id.modify_btn_confirm).performClick();
        waitFor("the dialog to close", () -> !dialog.isShowing());
        // Blank input closes the dialog and changes nothing, on the server or in the row.
        assertEquals(40, line(1).quantity);
        assertEquals("40", text(row(R.id.flowerListView, 0), R.id.goods_count));
    }

    @Test
    public void deleteRemovesTheCheckedGoodsFromTheServer() {
        check(R.id.flowerListView, 0, true);
        cart.findViewById(R.id.dele_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_ok_cancel_right_btn).performClick();
        // Once the rose is gone, the lily moves up to row 0 and two lines remain on the server.
        waitFor("the reloaded cart", () -> line(1) == null && list(R.id.flowerListView).getAdapter().getCount() == 1);
        assertEquals("白百合", text(row(R.id.flowerListView, 0), R.id.goods_name));
        assertEquals(2, server().shop.carts.size());

        ((CheckBox) cart.findViewById(R.id.flower_checkall)).setChecked(true);
        check(R.id.treeListView, 0, true);
        cart.findViewById(R.id.dele_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_ok_cancel_right_btn).performClick();
        // With every line deleted, the empty-cart tip shows and the bottom bar is hidden.
        waitFor("the empty cart tip", () -> cart.findViewById(R.id.empty_cart_tips).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.linear_bottom).getVisibility());
        assertTrue(server().shop.carts.isEmpty());
    }

    @Test
    public void checkoutShowsAStockShortageThenOpensTheOrderConfirmation() {
        check(R.id.flowerListView, 0, true);
        // 30 in stock is short of the 40 ordered, so the stock dialog lists one row and no
        // confirmation screen opens.
        server().shop.goods(1).inventory = 30;
        cart.findViewById(R.id.confirm_btn).performClick();
        waitFor("the stock dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.inventory_list) != null);
        ListView shortList = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.inventory_list);
        assertEquals(1, shortList.getAdapter().getCount());
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.inventory_btn).performClick();

        server().shop.goods(1).inventory = 500;
        cart.findViewById(R.id.confirm_btn).performClick();
        Intent[] next = new Intent[1];
        // The lambda cannot assign a local variable, so the started intent is kept in a one-slot
        // array.
        waitFor("the confirm screen", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(CommonConfirmActivity.class.getName(), next[0].getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<GoodsMap> goods = (List<GoodsMap>) next[0].getSerializableExtra("goodsCheckedList");
        assertEquals(1, goods.size());
        assertEquals("红玫瑰", goods.get(0).getFlwName());
        // The confirmation receives the quantity as the string "40".
        assertEquals("40", goods.get(0).getQuantity());
    }

    @Test
    public void deleteAndCheckoutRefuseEmptyMixedOrTooSmallSelections() {
        cart.findViewById(R.id.dele_btn).performClick();
        assertEquals("您还没有选中商品", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // Lily alone totals 6.0 × 5 = 30, under the 100 flower minimum. Adding the plant mixes the
        // two kinds, which is refused. The plant alone, at 25, is under the 50 plant minimum.
        check(R.id.flowerListView, 1, true);
        cart.findViewById(R.id.confirm_btn).performClick();
        assertEquals("鲜花不满100.00不许下单", ShadowToast.getTextOfLatestToast());
        check(R.id.treeListView, 0, true);
        cart.findViewById(R.id.confirm_btn).performClick();
        assertEquals("鲜花和绿植不允许一起下单", ShadowToast.getTextOfLatestToast());
        check(R.id.flowerListView, 1, false);
        cart.findViewById(R.id.confirm_btn).performClick();
        assertEquals("绿植不满50.00不许下单", ShadowToast.getTextOfLatestToast());
        // None of the refusals leaves the confirm button disabled.
        assertTrue(cart.findViewById(R.id.confirm_btn).isEnabled());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFailedStockCheckGivesTheConfirmButtonBack() {
        breakPath("shoppingCart/checkInventory");
        check(R.id.flowerListView, 0, true);
        cart.findViewById(R.id.confirm_btn).performClick();
        // After the stock check fails, the button must become enabled again and no screen may
        // open.
        waitFor("the confirm button", () -> cart.findViewById(R.id.confirm_btn).isEnabled());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void checkoutWorksWhereTheLocaleWritesADecimalComma() {
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma. The default is restored in finally so
        // later tests in the same JVM keep the original locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            check(R.id.flowerListView, 0, true);
            cart.findViewById(R.id.confirm_btn).performClick();
            waitFor("the confirm screen", () -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(CommonConfirmActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Locale.setDefault(before);
        }
    }
}
