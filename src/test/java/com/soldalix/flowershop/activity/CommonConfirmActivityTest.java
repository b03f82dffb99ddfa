/*
 * Drives CommonConfirmActivity, the order confirmation screen, against the test backend. Each test
 * signs in with cash on delivery enabled and opens the screen on cart goods. It then waits for
 * freight and merchant info and clicks through transport modes, the rush fee, payment choices and
 * the pay button. Outcomes are read from toasts, from the next started activity and its "flag"
 * extra, and from the server's order and cart lists fetched through call. PayTask's canned result
 * is cleared after every test, so only a test that sets a paid result sees Alipay succeed.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alipay.sdk.app.PayTask;
import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.config.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URL;
import java.util.Scanner;

public class CommonConfirmActivityTest extends AppTestBase {

    @Before
    public void signInWithCashOnDelivery() throws Exception {
        signIn();
        // what MainActivity stores from merchant/info (the seeded merchant has cod "1")
        app.getSharedPreferences("CodText", 0).edit().putString("cod", "1").commit();
    }

    /**
     * Clears the canned Alipay result so a paid result set by one test does not carry into the
     * next.
     */
    @After
    public void unpaid() {
        PayTask.setResultForTest(null);
    }

    /**
     * Builds cart goods from the given ids, duplicates included as in open(1, 1, 3). It returns
     * only once the goods total is filled and the contact shows the seeded merchant, so later
     * assertions see loaded prices.
     */
    private CommonConfirmActivity open(int... goods) throws Exception {
        Intent intent = new Intent(app, CommonConfirmActivity.class).putExtra("goodsCheckedList", cartGoods("1", null, goods));
        CommonConfirmActivity a = launch(CommonConfirmActivity.class, intent);
        waitFor("freight and merchant info", () -> !text(a, R.id.common_confirm_goods_total).isEmpty()
                && "张三".equals(text(a, R.id.common_confirm_contact)));
        return a;
    }

    /**
     * Takes the next activity the screen started, asserts its class and returns the intent so
     * callers can read extras; if nothing was started the call fails on the null intent.
     */
    private static Intent next(Activity a, Class<?> type) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void cashOnDeliveryOrderWithModeAndRushReachesTheServer() throws Exception {
        CommonConfirmActivity a = open(1, 1, 3);
        assertEquals("80.00", text(a, R.id.common_confirm_goods_total));
        // Before any mode is chosen the total sits 10 above the goods total: 80 + 10 = 90.00.
        assertEquals("90.00", text(a, R.id.common_confirm_total_price));
        chooseMode(a, 1);
        // Mode 1 carries freight 5.0, so the total becomes 80 + 5 = 85.00.
        assertEquals("物流点自提 5.0 85.00", text(a, R.id.transport_mode_show) + " "
                + text(a, R.id.common_confirm_freight) + " " + text(a, R.id.common_confirm_total_price));
        // The rush fee adds 20, giving 105.00, and the server later records it as emergencyFee
        // 20.0.
        a.findViewById(R.id.common_confirm_urgent).performClick();
        assertEquals("105.00", text(a, R.id.common_confirm_total_price));
        // Cash on delivery, which the server stores as paymentType 3 in the order checked below.
        a.findViewById(R.id.linear_common_confirm_delivery).performClick();
        a.findViewById(R.id.common_confirm_gopay).performClick();
        waitForToast("下单成功");
        // Flag 3 is the same flag PaySuccessActivity's order-page button sends.
        assertEquals(3, next(a, MainActivity.class).getIntExtra("flag", 0));

        // The first entry returned is taken as the order just placed; its fields must match what
        // the screen showed.
        JSONObject order = call("merchantOrder/getMyMerchantOrders/10/1", null).getJSONArray("data").getJSONObject(0);
        assertEquals("3 80.0 5.0 20.0 物流点自提", order.get("paymentType") + " " + order.get("price") + " "
                + order.get("yunfei") + " " + order.get("emergencyFee") + " " + order.get("transportMode"));
        // The ordered goods leave the cart: the list under merchant key "1", the same key given to
        // cartGoods, is empty.
        assertEquals(0, call("shoppingCart/getMyShoppingCart/1", null).getJSONObject("data").getJSONArray("1").length());
    }

    @Test
    public void checksOnTheConfirmScreen() throws Exception {
        // Goods 5 three times is a basket the rush rule refuses, and with no mode chosen the pay
        // button refuses too.
        CommonConfirmActivity a = open(5, 5, 5);
        a.findViewById(R.id.common_confirm_urgent).performClick();
        waitForToast("该订单不能加急，详情请查看加急规则！");

        a.findViewById(R.id.common_confirm_gopay).performClick();
        waitForToast("请选择一种配送方式！");

        // Paying from the balance brings the total to 0, so choosing Alipay afterward only reports
        // that the balance already covers the full amount.
        a.findViewById(R.id.common_confirm_choose_account).performClick();
        assertEquals("0", text(a, R.id.common_confirm_total_price));
        a.findViewById(R.id.linear_common_confirm_alipay).performClick();
        waitForToast("已使用余额支付全款!");
    }

    @Test
    public void alipayUnpaidAndWechatMissing() throws Exception {
        // With no canned PayTask result Alipay reports failure, yet the screen still starts
        // MainActivity with flag 3 and closes.
        CommonConfirmActivity a = open(1);
        chooseMode(a, 0);
        a.findViewById(R.id.linear_common_confirm_alipay).performClick();
        a.findViewById(R.id.common_confirm_gopay).performClick();
        waitForToast("支付失败");
        assertEquals(3, next(a, MainActivity.class).getIntExtra("flag", 0));
        assertTrue(a.isFinishing());

        // Without choosing a payment the pay button takes the WeChat path; with WeChat absent, the
        // order created on the server stays at status -1.
        CommonConfirmActivity b = open(3);
        chooseMode(b, 0);
        b.findViewById(R.id.common_confirm_gopay).performClick();
        waitForToast("没有安装微信");
        assertEquals(-1, call("merchantOrder/getMyMerchantOrders/10/1", null).getJSONArray("data").getJSONObject(0).getInt("status"));
    }

    @Test
    public void alipayPaidOpensPaySuccessWhoseButtonsGoToTheTabs() throws Exception {
        // 9000 is Alipay's success result status.
        PayTask.setResultForTest("resultStatus={9000};memo={};result={}");
        CommonConfirmActivity a = open(1);
        chooseMode(a, 0);
        a.findViewById(R.id.linear_common_confirm_alipay).performClick();
        a.findViewById(R.id.common_confirm_gopay).performClick();
        waitFor("pay success screen", () -> a.isFinishing());
        Intent success = next(a, PaySuccessActivity.class);

        // Each pass relaunches PaySuccessActivity from the same intent and checks the price it
        // shows and that Back is swallowed. It then checks that the button starts MainActivity
        // with its tab flag (home 1, orders 3, cart 5) and closes.
        int[] buttons = {R.id.turn_home_page, R.id.turn_order_page, R.id.turn_shopping_cart};
        int[] flags = {1, 3, 5};
        for (int i = 0; i < 3; i++) {
            PaySuccessActivity s = launch(PaySuccessActivity.class, success);
            assertEquals("¥ 35.00元", text(s, R.id.pay_price_tips));
            s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertFalse(s.isFinishing());
            s.findViewById(buttons[i]).performClick();
            assertEquals(flags[i], next(s, MainActivity.class).getIntExtra("flag", 0));
            assertTrue(s.isFinishing());
        }
    }

    @Test
    public void ruleLinksOpenTheRulePages() throws Exception {
        CommonConfirmActivity a = open(1);
        // Each link must open a page titled with its rule name whose WebView loaded
        // Constants.Url.whyApi plus the rule path, and the page fetched from that URL must contain
        // that title.
        String[][] rules = {{"运费规则", "rule/lvzhi_rule.html"}, {"加急规则", "rule/jiaji_rule.html"}};
        int[] links = {R.id.common_confirm_freight_explain, R.id.common_confirm_urgent_explain};
        for (int i = 0; i < 2; i++) {
            a.findViewById(links[i]).performClick();
            Activity page = follow(a);
            assertEquals(rules[i][0], text(page, R.id.h5_title_name));
            WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.webview_parent)).getChildAt(0);
            String url = shadowOf(web).getLastLoadedUrl();
            assertEquals(Constants.Url.whyApi + rules[i][1], url);
            try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
                // The \A delimiter matches only the start of input, so next() returns the whole
                // body.
                assertTrue(s.useDelimiter("\\A").next().contains(rules[i][0]));
            }
        }
    }
}
