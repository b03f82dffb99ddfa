/*
 * Checks how JsonUtils reads backend replies: cart rows under a category key together with the two
 * minimum totals, an inventory array given as text, and the token or data object, which it yields
 * only when code is the number 101. The Robolectric runner supplies a working org.json for these
 * JVM tests.
 */
package com.soldalix.flowershop.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soldalix.flowershop.config.Constants;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void cartReplyGivesRowsOfOneCategoryAndTheMinimumTotals() throws Exception {
        JSONObject reply = new JSONObject("{\"code\":101,\"data\":{\"flwLowest\":\"200.00\",\"greenLowest\":\"100.00\","
                + "\"1\":[{\"id\":7,\"price\":12.5,\"flwName\":\"玫瑰\",\"img\":\"http://127.0.0.1/a.png\",\"flwLevel\":\"A\","
                + "\"bigCategory\":\"1\",\"quantity\":20,\"inventory\":100,\"minQuantity\":10}],\"2\":[]}}");
        // Rows come from the array under key "1"; the minimum totals sit beside that array in the
        // same data object.
        List<Map<String, Object>> flowers = JsonUtils.getJsonArrayToList(reply, "1", Constants.Key.goodskeys);
        assertEquals(1, flowers.size());
        assertEquals("7", flowers.get(0).get("id").toString());
        // Values are read through toString, so the check holds whether a map value is a number or
        // text: 12.5 × 20 = 250.
        assertEquals(12.5 * 20, Double.parseDouble(flowers.get(0).get("price").toString())
                * Double.parseDouble(flowers.get(0).get("quantity").toString()), 0.001);
        assertEquals(10, Integer.parseInt(flowers.get(0).get("minQuantity").toString()));
        assertEquals(0, JsonUtils.getJsonArrayToList(reply, "2", Constants.Key.goodskeys).size());
        // These getters take no reply, so they must be called after getJsonArrayToList has parsed
        // this reply.
        assertEquals(200.0, Double.parseDouble(JsonUtils.getFlwlowest()), 0);
        assertEquals(100.0, Double.parseDouble(JsonUtils.getGreenlowest()), 0);

        // A reply without cart data (e.g. an expired token) gives an empty list, never null.
        assertEquals(0, JsonUtils.getJsonArrayToList(new JSONObject("{\"code\":204}"), "1", Constants.Key.goodskeys).size());
    }

    @Test
    public void inventoryListParsesRowsAndToleratesBadText() {
        List<Map<String, Object>> rows = JsonUtils.getJsonObjectToList(
                "[{\"id\":\"3\",\"flwName\":\"百合\",\"inventory\":2,\"quantity\":5}]", Constants.Key.goodskeys);
        assertEquals(1, rows.size());
        assertEquals("百合", rows.get(0).get("flwName"));
        assertEquals("2", rows.get(0).get("inventory").toString());
        // The text "null" must give an empty list rather than throw.
        assertTrue(JsonUtils.getJsonObjectToList("null", Constants.Key.goodskeys).isEmpty());
    }

    @Test
    public void tokenOnlyOnCode101AndDataObjectOrNull() throws Exception {
        assertEquals("tok123", JsonUtils.getStrData(new JSONObject("{\"code\":101,\"data\":\"tok123\"}")));
        // Only a numeric code 101 yields the data string; code 102, or a code written as the text
        // "101", gives "".
        assertEquals("", JsonUtils.getStrData(new JSONObject("{\"code\":102,\"message\":\"用户名或密码错误\",\"data\":\"x\"}")));
        assertEquals("", JsonUtils.getStrData(new JSONObject("{\"code\":\"101\"}")));

        JSONObject version = JsonUtils.getJsonData(new JSONObject("{\"code\":101,\"data\":{\"version\":\"1.0.1\",\"forceUpdate\":\"0\"}}"));
        assertEquals("1.0.1", version.get("version").toString());
        // A 101 reply without data gives null, not an empty object.
        assertNull(JsonUtils.getJsonData(new JSONObject("{\"code\":101}")));
    }
}
