/*
 * Checks the BackendServer's cart, purchase order, booking and store-order rules over HTTP. One
 * server serves the whole class; before each test it is reset and a fresh token is taken for the
 * seeded merchant. http sends the token and an optional body and returns the raw text; call parses
 * it as JSON, code reads the code, data also requires 101, and first takes the first row of a data
 * array. add goes through the same addCart endpoint the goods pages call, then sets the quantity
 * straight on the server's cart line.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The backend replacement's cart, order and store-order rules: stock, totals and freight, status changes, paging. */
public class OrderRulesTest {

    /**
     * Static so that the class-level start and stop can reach it; every test shares this one
     * server.
     */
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
        // A new token is taken after each reset.
        token = call("login/doLogin", "{'mobile':'13800000000','password':'e14fcd72fc01736928c70c08a0328de5',"
                + "'loginSign':{'deviceId':'DEV1','os':'1'}}").get("data").getAsString();
    }

    String http(String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        c.setRequestProperty("token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            c.getOutputStream().write(body);
        }
        // The \A delimiter makes next() return the whole body as one token; an empty body would
        // throw NoSuchElementException and fail the test.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** A GET, or a POST of json written with ' for ". */
    JsonObject call(String path, String json) throws Exception {
        // Single quotes become double quotes before sending, so values written in these tests
        // cannot contain a quote.
        return JsonParser.parseString(http(path, "application/json; charset=utf-8",
                json == null ? null : json.replace('\'', '"').getBytes(StandardCharsets.UTF_8))).getAsJsonObject();
    }

    int code(String path, String json) throws Exception {
        return call(path, json).get("code").getAsInt();
    }

    JsonObject data(String path, String json) throws Exception {
        JsonObject r = call(path, json);
        // The reply text is the assertion message, so a wrong code shows the whole reply.
        assertEquals(r.toString(), 101, r.get("code").getAsInt());
        return r.getAsJsonObject("data");
    }

    JsonObject first(String path, String json) throws Exception {
        return first(call(path, json));
    }

    static JsonObject first(JsonObject r) {
        return r.getAsJsonArray("data").get(0).getAsJsonObject();
    }

    static String vals(JsonObject o, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) {
            // Values are joined by single spaces; getAsString keeps a string such as "100.00" as
            // it is and writes a double as "100.0".
            b.append(b.length() == 0 ? "" : " ").append(o.get(k).getAsString());
        }
        return b.toString();
    }

    /** Puts goods in the cart the way the goods pages do; answers the cart line's id. */
    int add(int goodsId, String type, int quantity) throws Exception {
        // addCart uses its own quantity; the loop overwrites it on the first line matching the
        // goods and type and returns that line's id, or fails the test if none matches.
        http("h5/addCart?goodsId=" + goodsId + "&type=" + type, null, null);
        for (Shop.CartLine l : server.shop.carts) {
            if (l.goodsId == goodsId && l.type.equals(type)) {
                l.quantity = quantity;
                return l.id;
            }
        }
        throw new AssertionError("not in the cart: " + goodsId);
    }

    JsonArray cart(String type, String category) throws Exception {
        return data("shoppingCart/getMyShoppingCart/" + type, null).getAsJsonArray(category);
    }

    @Test
    public void cartKeepsCategoriesApartAndQuantitiesOnMultiplesOfTheMinimum() throws Exception {
        int rose = add(1, "1", 10);
        add(6, "1", 1);
        add(3, "2", 5);
        JsonObject cart = data("shoppingCart/getMyShoppingCart/1", null);
        assertEquals("100.00 50.00", vals(cart, "flwLowest", "greenLowest"));
        assertEquals("绿萝", vals(cart.getAsJsonArray("2").get(0).getAsJsonObject(), "flwName"));
        // The rose line keeps its own id and the quantity set through add.
        assertEquals(rose + " 10", vals(cart.getAsJsonArray("1").get(0).getAsJsonObject(), "id", "quantity"));

        // Trace from 10: adding 10 gives 20; adding 5 and setting 15 are refused as not multiples
        // of 10; setting 10 is accepted; adding -10 would reach 0 and is refused, so 10 remains.
        assertEquals(101, code("shoppingCart/addQuantity/" + rose + "/10", null));
        assertNotEquals(101, code("shoppingCart/addQuantity/" + rose + "/5", null));
        assertNotEquals(101, code("shoppingCart/updateQuantity/" + rose + "/15", null));
        assertEquals(101, code("shoppingCart/updateQuantity/" + rose + "/10", null));
        assertNotEquals(101, code("shoppingCart/addQuantity/" + rose + "/-10", null));
        assertEquals(10, cart("1", "1").get(0).getAsJsonObject().get("quantity").getAsInt());

        // Ids travel as a ';'-terminated list; once the line is deleted, checkInventory on its id
        // answers 401.
        call("shoppingCart/deleteShoppingCart", "{'ids':'" + rose + ";'}");
        assertEquals(0, cart("1", "1").size());
        assertEquals(401, code("shoppingCart/checkInventory", "{'ids':'" + rose + ";'}"));
    }

    @Test
    public void purchaseOrderChecksStockAndTakesFreightRushAndTheLinesOutOfTheCart() throws Exception {
        int tree = add(7, "1", 21);
        JsonObject r = call("shoppingCart/checkInventory", "{'ids':'" + tree + ";'}");
        // With 21 trees against an inventory of 20, checkInventory answers 102 and returns the
        // short line, and createMerchantOrder then answers 301 with the same line.
        assertEquals("102 21 20", r.get("code") + " " + vals(first(r), "quantity", "inventory"));
        r = call("merchantOrder/createMerchantOrder", "{'cartIds':'" + tree + ";','paymentType':2}");
        assertEquals("301 21", r.get("code") + " " + vals(first(r), "quantity"));

        int rose = add(1, "1", 40);
        JsonObject q = data("merchantOrder/getFreight", "{'ids':'" + rose + ";','flag':1}");
        // A purchase quote (flag 1) for 40 roses: goods 100.0, freight 10.0 at emergency level 2,
        // and the second freight option costs 5.0.
        assertEquals("100.0 10.0 2", vals(q, "amount", "freight", "emergency"));
        assertEquals("5.0", vals(q.getAsJsonArray("freights").get(1).getAsJsonObject(), "freight"));
        // A quote that also includes the short tree line is refused.
        assertNotEquals(101, code("merchantOrder/getFreight", "{'ids':'" + rose + ";" + tree + ";','flag':1}"));
        String order = "{'cartIds':'" + rose + ";','transportMode':'送货上门','paymentType':2,'emergency':2,'yunfei':";
        // A yunfei of 5 differs from the quoted 10 for emergency level 2, so the order is refused.
        assertNotEquals(101, code("merchantOrder/createMerchantOrder", order + "5}"));

        JsonObject paid = data("merchantOrder/createMerchantOrder", order + "10}");
        // 100 goods + 10 freight + 20 emergency fee = 130.00, paid through Alipay (paymentType 2).
        assertEquals("130.00", paid.get("amount").getAsString());
        assertTrue(paid.get("payInfo").getAsString().contains("alipay.trade.app.pay"));
        // 500 − 40 = 460: stock is taken when the order is made, not when it is paid.
        assertEquals(460, server.shop.goods(1).inventory);
        assertEquals(0, cart("1", "1").size());
        // The cart line is already gone, so repeating the order answers 501.
        assertEquals(501, code("merchantOrder/createMerchantOrder", order + "10}"));

        JsonObject row = first("merchantOrder/getMyMerchantOrders/1/1", null);
        // A new, unpaid order starts at status -1 and records the 20.0 emergency fee.
        assertEquals("-1 20.0", vals(row, "status", "emergencyFee"));
        JsonObject detail = data("merchantOrder/geMerchantOrder/" + row.get("id"), null);
        assertEquals("40", vals(detail.getAsJsonArray("merchantOrderItemList").get(0).getAsJsonObject(), "count"));
        assertEquals(1, call("merchantOrder/getMyMerchantOrders/1/2", null).getAsJsonArray("data").size());
    }

    @Test
    public void onlyAnUnpaidOrderIsCancelledOrPaidAndCancellingGivesBackStockAndBalance() throws Exception {
        Shop.Merchant m = server.shop.merchants.get(0);
        // Sets the merchant's balance directly before ordering.
        m.account = 50;
        JsonObject wx = data("merchantOrder/createMerchantOrder", "{'cartIds':'" + add(1, "1", 40) + ";','useAccount':1,'paymentType':1}");
        // With useAccount, all 50 of the balance is applied, the account drops to 0.0 and 60.00 is
        // left to pay by WeChat (paymentType 1).
        assertEquals("60.00 Sign=WXPay 0.0", vals(wx, "amount", "package") + " " + m.account);
        // The test takes index 0 as the order just made.
        String no = server.shop.orders.get(0).orderNumber;
        // Type 3 payment is refused for this order, unlike the later order made without
        // useAccount.
        assertNotEquals(101, code("merchantOrder/payMerchantOrder/" + no + "/3", null));

        assertEquals(101, code("merchantOrder/cancelMerchantOrder/" + no, null));
        // Cancelling refunds the balance to 50 and puts the 40 roses back into stock.
        assertEquals("50.0 500", m.account + " " + server.shop.goods(1).inventory);
        // A cancelled order cannot be paid: 303.
        assertEquals(303, code("merchantOrder/payMerchantOrder/" + no + "/2", null));

        data("merchantOrder/createMerchantOrder", "{'cartIds':'" + add(1, "1", 40) + ";','paymentType':1}");
        no = server.shop.orders.get(0).orderNumber;
        assertEquals(101, code("merchantOrder/payMerchantOrder/" + no + "/3", null));
        // Once paid, the order lists as waiting to ship and can no longer be cancelled.
        assertEquals("待发货", first("merchantOrder/getMyMerchantOrders/10/1", null).get("orderStatusName").getAsString());
        assertNotEquals(101, code("merchantOrder/cancelMerchantOrder/" + no, null));
    }

    @Test
    public void bookingTakesOfferedSlotsAndPaysDepositThenFinalPayment() throws Exception {
        int lily = add(3, "2", 5);
        JsonObject q = data("merchantOrder/getFreight", "{'ids':'" + lily + ";','flag':2}");
        // A booking quote (flag 2) for 5 lilies: amount 40.0 with a 9.0 deposit.
        assertEquals("40.0 9.0", vals(q, "amount", "subscription"));
        JsonObject info = data("merchantOrder/getBookingInfo", null);
        // The delivery time is the first slot the server offers.
        String body = "{'cartIds':'" + lily + ";','paymentType':2,'deliveryTime':'" + info.getAsJsonArray("bookingTime").get(0).getAsString()
                + "','merchantOrderAddress':{'contact':'李四','mobile':'139','cityName':'广州市','address':'体育西路8号'},'deliveryDate':'";
        // A date outside the offered booking dates is refused.
        assertNotEquals(101, code("merchantOrder/createMerchantBookingOrder", body + "2000-01-01'}"));
        String date = info.getAsJsonArray("bookingDate").get(0).getAsString();
        // With an offered date the booking is made, and the amount to pay now is the 9.00 deposit.
        assertEquals("9.00", data("merchantOrder/createMerchantBookingOrder", body + date + "'}").get("amount").getAsString());

        JsonObject row = first("merchantOrder/getMyBookingOrders/10/1", null);
        String no = row.get("orderNo").getAsString();
        // The booking starts at orderStatus 1 with 40 − 9 = 31.0 left as the final payment.
        assertEquals("1 31.0", vals(row, "orderStatus", "finalPayment"));
        // Paying with last path part 2 is refused with 303 on this fresh booking; after
        // cancelling, paying with last part 1 is refused too.
        assertEquals(303, code("merchantOrder/payMerchantBookingOrder/" + no + "/2/2", null));
        assertEquals(101, code("merchantOrder/cancelBookingOrder/" + no, null));
        assertEquals(303, code("merchantOrder/payMerchantBookingOrder/" + no + "/2/1", null));

        // the seeded booking waits for its final payment
        assertEquals("220.00", data("merchantOrder/payMerchantBookingOrder/YD20240318901/1/2", null).get("amount").getAsString());
        // Unlike the fresh booking, this one cannot be cancelled.
        assertNotEquals(101, code("merchantOrder/cancelBookingOrder/YD20240318901", null));
    }

    @Test
    public void storeOrdersAreListedByTabCountedPagedAndGrabbedOnce() throws Exception {
        JsonObject n = data("shopOrder/countMyOrder", null);
        // Seeded counts per tab: 2, 2, 1 and 1.
        assertEquals("2 2 1 1", vals(n, "dqd", "dpsNum", "dqsNum", "djsNum"));
        assertEquals(2, call("shopping/countMyNotReceiveShoppingOrders", null).get("data").getAsInt());
        // The five orders of status type 5 split 3 + 2 over pages of size 3.
        assertEquals(3, call("shopOrder/list", "{'pageSize':3,'orderStatusType':5,'pageIndex':1}").getAsJsonArray("data").size());
        assertEquals(2, call("shopOrder/list", "{'pageSize':3,'orderStatusType':5,'pageIndex':2}").getAsJsonArray("data").size());
        assertEquals("待接单", first("shopOrder/list/4/10/1", null).get("status").getAsString());
        // another shop's order is not shown
        assertNotEquals(101, code("shopOrder/detail", "{'orderNo':'SO2024032001'}"));

        // oprtMenu goes from 1 to 2 after a grab; only the first getOrder succeeds, and the second
        // is refused.
        assertEquals(1, data("shopOrder/detail", "{'orderNo':'SO2024032501'}").get("oprtMenu").getAsInt());
        assertEquals(101, code("shopOrder/getOrder", "{'orderNo':'SO2024032501'}"));
        assertNotEquals(101, code("shopOrder/getOrder", "{'orderNo':'SO2024032501'}"));
        assertEquals(2, data("shopOrder/detail", "{'orderNo':'SO2024032501'}").get("oprtMenu").getAsInt());
        // an order sent to this shop may be refused: it goes back to every shop
        assertNotEquals(101, code("shopping/receiveOrder/2/SO2024032501", null));
        assertEquals(101, code("shopping/receiveOrder/2/SO2024032502", null));
        assertEquals(0, server.shop.shopOrders.get(1).merchantId);
    }

    @Test
    public void storeOrderGoesToReviewWithItsPicturesThenShipsAndIsDelivered() throws Exception {
        byte[] png = Pages.png(42);
        // A hand-built multipart body with boundary B: an orderNo field, then an image0 file part
        // holding the PNG bytes.
        String part = "\r\n--B\r\nContent-Disposition: form-data; name=";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write((part + "\"orderNo\"\r\n\r\nSO2024032401" + part + "\"image0\"; filename=\"a.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png);
        body.write("\r\n--B--\r\n".getBytes(StandardCharsets.UTF_8));
        for (String code : new String[]{"101", "102"}) {
            // The first upload answers 101 and the same upload repeated answers 102; the raw text
            // is searched for the code.
            assertTrue(http("shopOrder/uploadGoodsImgs2", "multipart/form-data; boundary=B", body.toByteArray()).contains(code));
        }
        JsonObject d = data("shopOrder/detail", "{'orderNo':'SO2024032401'}");
        // The order goes under review, with oprtMenu -1.
        assertEquals("待审核 -1", vals(d, "orderStatusName", "oprtMenu"));
        String pic = d.getAsJsonArray("pics").get(0).getAsJsonObject().get("picPath").getAsString();
        // The stored picture is served back at its URL with the uploaded length.
        assertEquals(png.length, new URL(pic).openConnection().getContentLength());

        String ship = "{'orderNo':'SO2024032301','status':";
        // Status 7 is refused for the order under review, and 8 is refused before 7; for the order
        // waiting to ship, 7 and then 8 are accepted in that order.
        assertNotEquals(101, code("shopOrder/updateStatus", "{'orderNo':'SO2024032401','status':7}"));
        assertNotEquals(101, code("shopOrder/updateStatus", ship + "8}"));
        assertEquals(101, code("shopOrder/updateStatus", ship + "7}"));
        assertEquals(4, data("shopOrder/detail", "{'orderNo':'SO2024032301'}").get("oprtMenu").getAsInt());
        assertEquals(101, code("shopOrder/updateStatus", ship + "8}"));
        // The delivered order raises djsNum from its seeded 1 to 2.
        assertEquals(2, data("shopOrder/countMyOrder", null).get("djsNum").getAsInt());
    }
}
