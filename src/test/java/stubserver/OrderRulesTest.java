package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The backend replacement's cart, order and store-order rules: stock, totals and freight, status changes, paging. */
public class OrderRulesTest {

    static BackendServer server;
    String token;

    @BeforeClass
    public static void start() throws Exception {
        server = BackendServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Each test starts from the data file, as the app's tests do on their one server. */
    @Before
    public void setUp() throws Exception {
        server.reset();
        token = call("login/doLogin", "{\"mobile\":\"13800000000\",\"password\":\"e10adc3949ba59abbe56e057f20f883e\","
                + "\"loginSign\":{\"deviceId\":\"DEV1\",\"os\":\"1\"}}").get("data").getAsString();
    }

    String http(String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        c.setRequestProperty("token", token == null ? "" : token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    JsonObject call(String path, String json) throws Exception {
        return JsonParser.parseString(http(path, "application/json; charset=utf-8",
                json == null ? null : json.getBytes(StandardCharsets.UTF_8))).getAsJsonObject();
    }

    static int code(JsonObject r) {
        return r.get("code").getAsInt();
    }

    /** Puts goods in the cart the way the goods pages do; answers the cart line's id. */
    int add(int goodsId, String type) throws Exception {
        http("h5/addCart?goodsId=" + goodsId + "&type=" + type, null, null);
        for (Shop.CartLine l : server.shop.carts) {
            if (l.goodsId == goodsId && l.type.equals(type)) {
                return l.id;
            }
        }
        throw new AssertionError("not in the cart: " + goodsId);
    }

    JsonArray cart(String type, String category) throws Exception {
        return call("shoppingCart/getMyShoppingCart/" + type, null).getAsJsonObject("data").getAsJsonArray(category);
    }

    @Test
    public void cartKeepsCategoriesApartAndQuantitiesOnMultiplesOfTheMinimum() throws Exception {
        int rose = add(1, "1");
        add(6, "1");
        add(3, "2");
        JsonObject data = call("shoppingCart/getMyShoppingCart/1", null).getAsJsonObject("data");
        assertEquals(100.0, data.get("flwLowest").getAsDouble(), 0.001);
        assertEquals(1, data.getAsJsonArray("1").size());
        assertEquals("绿萝", data.getAsJsonArray("2").get(0).getAsJsonObject().get("flwName").getAsString());
        JsonObject row = data.getAsJsonArray("1").get(0).getAsJsonObject();
        assertEquals(rose, row.get("id").getAsInt());
        assertEquals(10, row.get("quantity").getAsInt());
        assertEquals(1, cart("2", "1").size());

        assertEquals(101, code(call("shoppingCart/addQuantity/" + rose + "/10", null)));
        assertEquals(20, cart("1", "1").get(0).getAsJsonObject().get("quantity").getAsInt());
        assertNotEquals(101, code(call("shoppingCart/addQuantity/" + rose + "/5", null)));
        assertNotEquals(101, code(call("shoppingCart/updateQuantity/" + rose + "/15", null)));
        assertEquals(101, code(call("shoppingCart/updateQuantity/" + rose + "/10", null)));
        assertNotEquals(101, code(call("shoppingCart/addQuantity/" + rose + "/-10", null)));
        assertEquals(10, cart("1", "1").get(0).getAsJsonObject().get("quantity").getAsInt());

        call("shoppingCart/deleteShoppingCart", "{\"ids\":\"" + rose + ";\"}");
        assertEquals(0, cart("1", "1").size());
        assertEquals(1, cart("1", "2").size());
    }

    @Test
    public void checkInventoryAnswersTheShortLines() throws Exception {
        int tree = add(7, "1");
        assertEquals(101, code(call("shoppingCart/updateQuantity/" + tree + "/21", null)));
        JsonObject r = call("shoppingCart/checkInventory", "{\"ids\":\"" + tree + ";\"}");
        assertTrue(code(r) != 101 && code(r) != 401);
        JsonObject row = r.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(21, row.get("quantity").getAsInt());
        assertEquals(20, row.get("inventory").getAsInt());

        call("shoppingCart/updateQuantity/" + tree + "/20", null);
        r = call("shoppingCart/checkInventory", "{\"ids\":\"" + tree + ";\"}");
        assertEquals("成功", r.get("message").getAsString());
        assertEquals(401, code(call("shoppingCart/checkInventory", "{\"ids\":\"999999;\"}")));
    }

    JsonObject data(JsonObject r) {
        assertEquals(r.toString(), 101, code(r));
        return r.getAsJsonObject("data");
    }

    String order(int line, String rest) {
        return "{\"cartIds\":\"" + line + ";\",\"source\":\"2\"," + rest + "}";
    }

    @Test
    public void purchaseOrderChecksStockAndFreightAndTakesTheLinesOutOfTheCart() throws Exception {
        int tree = add(7, "1");
        call("shoppingCart/updateQuantity/" + tree + "/21", null);
        JsonObject r = call("merchantOrder/createMerchantOrder", order(tree, "\"paymentType\":2"));
        assertEquals(301, code(r));
        assertEquals(21, r.getAsJsonArray("data").get(0).getAsJsonObject().get("quantity").getAsInt());

        int rose = add(1, "1");
        call("shoppingCart/updateQuantity/" + rose + "/40", null);
        JsonObject q = data(call("merchantOrder/getFreight", "{\"ids\":\"" + rose + ";\",\"flag\":1}"));
        assertEquals(100.0, q.get("amount").getAsDouble(), 0.001);
        assertEquals(10.0, q.get("freight").getAsDouble(), 0.001);
        assertEquals(2, q.get("emergency").getAsInt());
        assertEquals(5.0, q.getAsJsonArray("freights").get(1).getAsJsonObject().get("freight").getAsDouble(), 0.001);
        assertNotEquals(101, code(call("merchantOrder/getFreight", "{\"ids\":\"" + rose + ";" + tree + ";\",\"flag\":1}")));
        assertNotEquals(101, code(call("merchantOrder/createMerchantOrder",
                order(rose, "\"transportMode\":\"送货上门\",\"yunfei\":5,\"paymentType\":2"))));

        JsonObject paid = data(call("merchantOrder/createMerchantOrder", order(rose,
                "\"transportMode\":\"送货上门\",\"yunfei\":10,\"emergency\":2,\"emergencyFee\":20,\"useAccount\":0,\"paymentType\":2")));
        assertEquals("130.00", paid.get("amount").getAsString());
        assertTrue(paid.get("payInfo").getAsString().contains("alipay.trade.app.pay"));
        assertEquals(460, server.shop.goods(1).inventory);
        assertEquals(0, cart("1", "1").size());
        assertEquals(501, code(call("merchantOrder/createMerchantOrder", order(rose, "\"paymentType\":2"))));

        JsonObject row = call("merchantOrder/getMyMerchantOrders/1/1", null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(-1, row.get("status").getAsInt());
        assertEquals(130.0, row.get("price").getAsDouble() + row.get("yunfei").getAsDouble() + row.get("emergencyFee").getAsDouble(), 0.001);
        JsonObject detail = data(call("merchantOrder/geMerchantOrder/" + row.get("id").getAsInt(), null));
        assertEquals(40, detail.getAsJsonArray("merchantOrderItemList").get(0).getAsJsonObject().get("count").getAsInt());
        assertEquals(1, call("merchantOrder/getMyMerchantOrders/1/2", null).getAsJsonArray("data").size());
        assertEquals(0, call("merchantOrder/getMyMerchantOrders/1/3", null).getAsJsonArray("data").size());
    }

    @Test
    public void onlyAnUnpaidOrderIsCancelledOrPaidAndCancellingGivesBackStockAndBalance() throws Exception {
        server.shop.merchants.get(0).account = 50;
        int rose = add(1, "1");
        call("shoppingCart/updateQuantity/" + rose + "/40", null);
        JsonObject wx = data(call("merchantOrder/createMerchantOrder", order(rose, "\"useAccount\":1,\"paymentType\":1")));
        assertEquals("60.00", wx.get("amount").getAsString());
        assertTrue(wx.has("prepayid") && wx.has("package") && wx.has("sign"));
        assertEquals(0.0, server.shop.merchants.get(0).account, 0.001);
        String no = server.shop.orders.get(0).orderNumber;
        assertNotEquals(101, code(call("merchantOrder/payMerchantOrder/" + no + "/3", null)));

        assertEquals(101, code(call("merchantOrder/cancelMerchantOrder/" + no, null)));
        assertEquals(50.0, server.shop.merchants.get(0).account, 0.001);
        assertEquals(500, server.shop.goods(1).inventory);
        assertNotEquals(101, code(call("merchantOrder/cancelMerchantOrder/" + no, null)));
        assertEquals(303, code(call("merchantOrder/payMerchantOrder/" + no + "/2", null)));

        rose = add(1, "1");
        call("shoppingCart/updateQuantity/" + rose + "/40", null);
        data(call("merchantOrder/createMerchantOrder", order(rose, "\"paymentType\":1")));
        no = server.shop.orders.get(0).orderNumber;
        assertEquals(101, code(call("merchantOrder/payMerchantOrder/" + no + "/3", null)));
        assertEquals("待发货", call("merchantOrder/getMyMerchantOrders/10/1", null).getAsJsonArray("data").get(0)
                .getAsJsonObject().get("orderStatusName").getAsString());
        assertNotEquals(101, code(call("merchantOrder/cancelMerchantOrder/" + no, null)));
    }

    @Test
    public void bookingTakesOfferedSlotsAndPaysDepositThenFinalPayment() throws Exception {
        int lily = add(3, "2");
        JsonObject q = data(call("merchantOrder/getFreight", "{\"ids\":\"" + lily + ";\",\"flag\":2}"));
        assertEquals(40.0, q.get("amount").getAsDouble(), 0.001);
        assertEquals(9.0, q.get("subscription").getAsDouble(), 0.001);
        JsonObject info = data(call("merchantOrder/getBookingInfo", null));
        String date = info.getAsJsonArray("bookingDate").get(0).getAsString();
        String time = info.getAsJsonArray("bookingTime").get(0).getAsString();
        String body = order(lily, "\"paymentType\":2,\"deliveryTime\":\"" + time + "\",\"merchantOrderAddress\":"
                + "{\"contact\":\"李四\",\"mobile\":\"139\",\"cityName\":\"广州市\",\"address\":\"体育西路8号\"},\"deliveryDate\":\"DATE\"");
        assertNotEquals(101, code(call("merchantOrder/createMerchantBookingOrder", body.replace("DATE", "2000-01-01"))));
        assertEquals("9.00", data(call("merchantOrder/createMerchantBookingOrder", body.replace("DATE", date))).get("amount").getAsString());
        assertEquals(0, cart("2", "1").size());

        JsonObject row = call("merchantOrder/getMyBookingOrders/10/1", null).getAsJsonArray("data").get(0).getAsJsonObject();
        String no = row.get("orderNo").getAsString();
        assertEquals(1, row.get("orderStatus").getAsInt());
        assertEquals(31.0, row.get("finalPayment").getAsDouble(), 0.001);
        assertEquals("广州市体育西路8号", data(call("merchantOrder/getBookingOrder/" + no, null))
                .getAsJsonObject("merchantOrderAddress").get("fullAddress").getAsString());
        assertEquals(303, code(call("merchantOrder/payMerchantBookingOrder/" + no + "/2/2", null)));
        assertEquals(101, code(call("merchantOrder/cancelBookingOrder/" + no, null)));
        assertEquals(303, code(call("merchantOrder/payMerchantBookingOrder/" + no + "/2/1", null)));

        // the seeded booking waits for its final payment
        assertEquals("220.00", data(call("merchantOrder/payMerchantBookingOrder/YD20240318901/1/2", null)).get("amount").getAsString());
        assertNotEquals(101, code(call("merchantOrder/cancelBookingOrder/YD20240318901", null)));
    }
}
