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
}
