/*
 * Turns server replies shaped {code, message, data} into plain values and lists of string maps.
 * The cart reader also copies the two minimum order amounts from data into static fields, which
 * the getters return until a later cart reply replaces them; they start as "0" and keep their last
 * value when a reply lacks them.
 */
package com.soldalix.flowershop.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析接口返回的 {code, message, data}
 */
public class JsonUtils {

    // 鲜花、绿植的起订金额，随购物车数据一起返回
    private static String flwLowest = "0";
    private static String greenLowest = "0";

    /**
     * code 为 101 时返回 data 字符串，否则返回 ""
     */
    public static String getStrData(JSONObject jsonObject) {
        // Any code other than 101, including a missing code read as 0, yields the empty string
        // instead of data.
        if (jsonObject.optInt("code") != 101) {
            return "";
        }
        return jsonObject.optString("data");
    }

    /**
     * 返回 data 对象，没有时返回 null
     */
    public static JSONObject getJsonData(JSONObject jsonObject) {
        return jsonObject.optJSONObject("data");
    }

    /**
     * 购物车数据 data = {"flwLowest", "greenLowest", "1": [..], "2": [..]}，返回 bigCategory 对应的商品列表，
     * 同时保存起订金额
     */
    public static List<Map<String, Object>> getJsonArrayToList(JSONObject jsonObject, String bigCategory, String[] keys) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return new ArrayList<>();
        }
        flwLowest = data.optString("flwLowest", flwLowest);
        greenLowest = data.optString("greenLowest", greenLowest);
        // An absent or non-array bigCategory entry gives an empty list, yet the minimum amounts
        // are still updated.
        return toList(data.optJSONArray(bigCategory), keys);
    }

    /**
     * 把商品数组字符串转换成列表，解析失败时返回空列表
     */
    public static List<Map<String, Object>> getJsonObjectToList(String jsonArrayStr, String[] keys) {
        try {
            return toList(new JSONArray(jsonArrayStr), keys);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Each object element becomes one map holding exactly the requested keys as strings; a key
     * absent from the item maps to "", and non-object elements are skipped, so the list can be
     * shorter than the array.
     */
    private static List<Map<String, Object>> toList(JSONArray jsonArray, String[] keys) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            for (String key : keys) {
                map.put(key, item.optString(key));
            }
            list.add(map);
        }
        return list;
    }

    public static String getFlwlowest() {
        return flwLowest;
    }

    public static String getGreenlowest() {
        return greenLowest;
    }
}
