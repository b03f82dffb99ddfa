package com.soldalix.flowershop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldalix.flowershop.common.GoodsMap;

import com.soldalix.flowershop.util.DeviceUtils;
import com.soldalix.flowershop.util.MD5;
import com.soldalix.flowershop.view.PullToRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Runs the app's screens under Robolectric against the backend replacement, started once per JVM on the port that
 * the build reserved (backend.port), which Constants.Url.whyApi reaches through the flowershop.api property.
 * Each test starts from the seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "123456";

    private static BackendServer server;

    protected Context app;

    @Before
    public void startBackend() throws Exception {
        synchronized (AppTestBase.class) {
            if (server == null) {
                server = BackendServer.start(Integer.getInteger("backend.port"));
            }
        }
        server.reset();
        // FileProvider keeps its roots for the whole JVM, but each test has its own storage directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
    }

    protected static BackendServer server() {
        return server;
    }

    /** Until the next test, the paths under prefix answer with HTTP 500, which Volley hands to the error listener. */
    protected static void breakPath(String prefix) {
        server.on(prefix, c -> new BackendServer.Raw(500, "text/plain; charset=utf-8", new byte[0]));
    }

    /** Signs the seeded merchant in from this device, as LoginActivity does, and keeps the token where the app reads it. */
    protected String signIn() throws Exception {
        JSONObject sign = new JSONObject().put("deviceId", DeviceUtils.getDeviceId(app)).put("os", "1");
        JSONObject reply = call("login/doLogin", new JSONObject().put("mobile", MOBILE)
                .put("password", MD5.getMD5(PASSWORD)).put("loginSign", sign));
        String token = reply.getString("data");
        app.getSharedPreferences("TokenText", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        app.getSharedPreferences("LoginStatusText", Context.MODE_PRIVATE).edit().putInt("loginstatus", 1).commit();
        return token;
    }

    /** One request to the backend replacement (a GET without a body, else a JSON POST), with the app's token. */
    protected JSONObject call(String path, JSONObject body) throws IOException, org.json.JSONException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        c.setRequestProperty("token", app.getSharedPreferences("TokenText", Context.MODE_PRIVATE).getString("token", ""));
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** Runs the main looper, where Volley and xUtils deliver their replies, until the condition holds (10 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts an activity as the system would, through create, start, resume and a visible window. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The next activity the code started, launched as the system would. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started from " + from.getClass().getSimpleName(), next != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Puts the goods (one minimum quantity per id) in the cart of that type through the goods pages (h5/addCart) and
     * returns the cart's lines as the cart screens hand them on (goodsCheckedList).
     */
    protected ArrayList<GoodsMap> cartGoods(String type, String plan, int... goodsIds) throws Exception {
        for (int id : goodsIds) {
            addToCart("goodsId=" + id + "&type=" + type + (plan == null ? "" : "&bookingPlanId=" + plan));
        }
        JSONObject cart = call("shoppingCart/getMyShoppingCart/" + type + (plan == null ? "" : "/" + plan), null)
                .getJSONObject("data");
        ArrayList<GoodsMap> list = new ArrayList<>();
        for (String category : new String[]{"1", "2"}) {
            JSONArray rows = cart.getJSONArray(category);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                GoodsMap g = new GoodsMap();
                g.setId(r.getString("id"));
                g.setFlwName(r.getString("flwName"));
                g.setFlwLevel(r.getString("flwLevel"));
                g.setPrice(r.getString("price"));
                g.setQuantity(r.getString("quantity"));
                g.setBigCategory(r.getString("bigCategory"));
                g.setImg(r.getString("img"));
                list.add(g);
            }
        }
        return list;
    }

    /** Opens TransportModeActivity from a confirm screen's mode row, picks the row and hands its result back. */
    protected static void chooseMode(Activity confirm, int position) {
        confirm.findViewById(R.id.relative_transport_mode).performClick();
        Intent request = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        Activity modes = follow(confirm);
        ((ListView) modes.findViewById(R.id.transport_mode_listview)).performItemClick(null, position, position);
        shadowOf(confirm).receiveResult(request, shadowOf(modes).getResultCode(), shadowOf(modes).getResultIntent());
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A purchase order left unpaid (WeChat chosen, never paid), made from the goods pages' cart; its number. */
    protected String unpaidPurchaseOrder() throws Exception {
        call("merchantOrder/createMerchantOrder", new JSONObject().put("cartIds", cartGoods("1", null, 1).get(0).getId()).put("paymentType", 1));
        return call("merchantOrder/getMyMerchantOrders/10/1", null).getJSONArray("data").getJSONObject(0).getString("orderNumber");
    }

    /** A booking order waiting for its deposit (status 1), made from the goods pages' booking cart; its number. */
    protected String unpaidBookingOrder() throws Exception {
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        call("merchantOrder/createMerchantBookingOrder", new JSONObject().put("cartIds", cartGoods("2", null, 1).get(0).getId()).put("paymentType", 2)
                .put("deliveryDate", day).put("deliveryTime", "08:00-12:00").put("merchantOrderAddress",
                        new JSONObject().put("contact", "王五").put("mobile", "13900000002").put("address", "体育东路1号")));
        return call("merchantOrder/getMyBookingOrders/10/1", null).getJSONArray("data").getJSONObject(0).getString("orderNo");
    }

    /** Puts goods in the cart as the goods pages do (h5/addCart, one minimum quantity a call), with the app's token. */
    protected void addToCart(String query) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/h5/addCart?" + query).openConnection();
        c.setRequestProperty("token", app.getSharedPreferences("TokenText", Context.MODE_PRIVATE).getString("token", ""));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            assertTrue(query, s.useDelimiter("\\A").next().contains("已加入购物车"));
        }
    }

    /** Runs the main looper until the code starts an activity from this one, and returns the class it started. */
    protected static String waitForStarted(Activity from) {
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
    }

    /** Pulls the list down (refresh) or, scrolled to its last row, up (load more) with a finger, and lets it settle. */
    protected static void pull(PullToRefreshLayout layout, boolean down) {
        AbsListView list = (AbsListView) layout.getChildAt(0);
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float from = down ? 50 : 450;
        float to = down ? 450 : 50;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** The layout's refresh tip (header) or load-more tip (footer): "刷新成功"/"加载成功" etc. once the screen finished it. */
    protected static String tip(PullToRefreshLayout layout, boolean header) {
        return ((TextView) layout.getChildAt(header ? 1 : 2)).getText().toString();
    }
}
