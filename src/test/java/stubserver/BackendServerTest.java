/*
 * Runs a fresh BackendServer on a free port for each test and calls it over plain HTTP, checking
 * sessions, password changes, withdrawals and paging. call sends an optional token header and JSON
 * body, requires a no-store Cache-Control header on every reply, and parses the body as a JSON
 * object. login posts the mobile number, a password hash and a device id, and returns the data
 * field. In these asserts 101 means success and 204 means no live session. Some checks read the
 * server's in-memory state directly (server.shop, LoginApi.authCodes).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The backend replacement's rules: session and 204, password checks, balance, paging. */
public class BackendServerTest {

    static final String MOBILE = "13800000000";
    /**
     * MD5 hex digests named after the passwords they hash; the tests send these digests, never
     * plain passwords.
     */
    static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    static final String MD5_654321 = "c33367701511b4f6020ec61ded352059";

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back.
        server = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    JsonObject call(String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Every reply, success or failure, must carry this header.
        assertEquals("no-store", c.getHeaderField("Cache-Control"));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    String login(String password, String deviceId) throws Exception {
        return call("login/doLogin", null, "{\"mobile\":\"" + MOBILE + "\",\"password\":\"" + password
                + "\",\"loginSign\":{\"deviceId\":\"" + deviceId + "\",\"os\":\"1\"}}").get("data").getAsString();
    }

    static int code(JsonObject r) {
        return r.get("code").getAsInt();
    }

    @Test
    public void sessionFollowsTokensAndDevices() throws Exception {
        assertEquals(204, code(call("merchant/info", "1", null)));
        assertEquals(204, code(call("merchant/listAccountBill/1/20", null, null)));
        // A wrong hash gives an empty data string instead of a token.
        assertEquals("", login(MD5_654321, "DEV1"));

        String token = login(MD5_123456, "DEV1");
        assertEquals(MOBILE, call("merchant/info", token, null).getAsJsonObject("data").get("mobile").getAsString());
        // doLogin2 takes a device id and version with no password; for a device that has logged
        // in, it returns a token that merchant/info accepts.
        JsonObject again = call("login/doLogin2/DEV1/1.0.0", null, null);
        assertEquals(101, code(again));
        assertEquals(101, code(call("merchant/info", again.get("data").getAsString(), null)));
        JsonObject unknown = call("login/doLogin2/NEVER/1.0.0", null, null);
        // An unknown device gets neither success nor 204.
        assertTrue(code(unknown) != 101 && code(unknown) != 204);

        // a log-in on another device ends the first device's session
        login(MD5_123456, "DEV2");
        // The DEV2 log-in ends DEV1's token and also its doLogin2 route.
        assertEquals(204, code(call("merchant/info", token, null)));
        assertNotEquals(101, code(call("login/doLogin2/DEV1/1.0.0", null, null)));
    }

    @Test
    public void passwordChangesCheckTheOldHashOrTheAuthCode() throws Exception {
        String token = login(MD5_123456, "DEV1");
        // The path carries the old hash and then the new one; a wrong old hash is refused.
        assertNotEquals(101, code(call("merchant/resetPassword/" + MD5_654321 + "/" + MD5_654321, token, null)));
        assertEquals(101, code(call("merchant/resetPassword/" + MD5_123456 + "/" + MD5_654321, token, null)));
        // The stored password becomes the new hash, so the old hash no longer logs in.
        assertEquals(MD5_654321, call("merchant/info", token, null).getAsJsonObject("data").get("password").getAsString());
        assertEquals("", login(MD5_123456, "DEV1"));

        // forgotten password, through the app's double-slash paths
        assertEquals(101, code(call("/login/getAuthCode/" + MOBILE, null, null)));
        String authCode = LoginApi.authCodes.get(MOBILE);
        // Reads the issued code straight from the server, then picks a six-digit code certain to
        // differ from it.
        String wrong = authCode.equals("000000") ? "111111" : "000000";
        String reset = "{\"mobile\":\"" + MOBILE + "\",\"password\":\"" + MD5_123456 + "\",\"authCode\":\"";
        assertNotEquals(101, code(call("/login/resetPassword", null, reset + wrong + "\"}")));
        assertEquals(101, code(call("/login/resetPassword", null, reset + authCode + "\"}")));
        assertNotEquals("", login(MD5_123456, "DEV1"));
        // A code that has been used cannot reset the password again.
        assertNotEquals(101, code(call("/login/resetPassword", null, reset + authCode + "\"}")));
    }

    @Test
    public void withdrawalIsBoundByTheBalanceAndBilled() throws Exception {
        String token = login(MD5_123456, "DEV1");
        double balance = call("merchant/info", token, null).getAsJsonObject("data").get("account").getAsDouble();
        // The body is fixed except for the amount, which the calls append together with the
        // closing brace.
        String body = "{\"tType\":\"1\",\"account\":\"openid\",\"reUserName\":\"\",\"amount\":";

        // One cent over the balance is refused and leaves the balance unchanged.
        assertNotEquals(101, code(call("merchant/withdrawCash", token, body + (balance + 0.01) + "}")));
        assertEquals(balance, call("merchant/info", token, null).getAsJsonObject("data").get("account").getAsDouble(), 0.001);

        assertEquals(101, code(call("merchant/withdrawCash", token, body + "20.5}")));
        // 20.5 comes off the balance, and the newest bill, first in the list, shows -20.50 with
        // two decimals.
        assertEquals(balance - 20.5, call("merchant/info", token, null).getAsJsonObject("data").get("account").getAsDouble(), 0.001);
        JsonObject bill = call("merchant/listAccountBill/1/20", token, null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("-20.50", bill.get("amount").getAsString());
    }

    @Test
    public void listsArePaged() throws Exception {
        String token = login(MD5_123456, "DEV1");
        int bills = server.shop.merchants.get(0).bills.size();
        // More than 20 seeded bills are needed so that page 2 is a partial page.
        assertTrue(bills > 20);
        // The path is page then size: with 23 bills, pages 1, 2 and 3 would give 20, 3 and 0 rows.
        assertEquals(20, call("merchant/listAccountBill/1/20", token, null).getAsJsonArray("data").size());
        assertEquals(bills - 20, call("merchant/listAccountBill/2/20", token, null).getAsJsonArray("data").size());
        assertEquals(0, call("merchant/listAccountBill/3/20", token, null).getAsJsonArray("data").size());
        // arrivalNotice takes the page size first
        JsonObject notice = call("merchant/arrivalNotice/2/2", token, null).getAsJsonArray("data").get(0).getAsJsonObject();
        // Size 2 at page 2 starts at (2 − 1) × 2 = index 2, the third notice.
        assertEquals(server.shop.merchants.get(0).notices.get(2).title, notice.get("title").getAsString());
    }
}
