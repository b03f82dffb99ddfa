// Part of the local replacement for the app's backend (which can't be had): the store's orders, i.e. the platform
// shoppers' orders this shop fulfils, and the pictures uploaded for them.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopOrderApi {

    static final Map<Integer, String> STATUS = new HashMap<>();

    static {
        STATUS.put(4, "待接单");
        STATUS.put(5, "已接单");
        STATUS.put(6, "待审核");
        STATUS.put(9, "待发货");
        STATUS.put(7, "已发货");
        STATUS.put(8, "已送达");
        STATUS.put(10, "已完成");
    }

    public static void register(BackendServer s) {
        Shop shop = s.shop;
        s.notReceivedCount = m -> count(shop, m, 1);
        s.on("shopOrder/list", c -> {
            Shop.Merchant m = c.merchant();
            List<JsonObject> rows = new ArrayList<>();
            if (c.arg(0) != null) {
                // GET list/{orderStatus}/{pageSize}/{pageNum}
                int status = Integer.parseInt(c.arg(0));
                for (Shop.ShopOrder o : shop.shopOrders) {
                    if (status == 4 ? open(o, m) : o.merchantId == m.id && o.status == status) {
                        rows.add(row(o));
                    }
                }
                return MerchantApi.page(rows, c.arg(2), c.arg(1));
            }
            JsonObject b = c.json();
            for (Shop.ShopOrder o : shop.shopOrders) {
                if (inTab(o, m, b.get("orderStatusType").getAsInt())) {
                    rows.add(row(o));
                }
            }
            return MerchantApi.page(rows, c.str(b, "pageIndex"), c.str(b, "pageSize"));
        });
        s.on("shopOrder/countMyOrder", c -> {
            Shop.Merchant m = c.merchant();
            JsonObject d = new JsonObject();
            d.addProperty("dqd", count(shop, m, 1));
            d.addProperty("dpsNum", count(shop, m, 2));
            d.addProperty("dqsNum", count(shop, m, 3));
            d.addProperty("djsNum", count(shop, m, 4));
            return d;
        });
        s.on("shopOrder/detail", c -> {
            Shop.Merchant m = c.merchant();
            Shop.ShopOrder o = find(shop, c.str(c.json(), "orderNo"));
            if (o == null || !open(o, m) && o.merchantId != m.id) {
                return BackendServer.fail(102, "订单不存在");
            }
            JsonObject d = BackendServer.GSON.toJsonTree(o).getAsJsonObject();
            d.addProperty("orderStatusName", STATUS.get(o.status));
            d.addProperty("dispatchStatus", open(o, m) || o.status != 10 ? 4 : 5);
            int menu = -1;
            if (open(o, m)) {
                menu = 1;
            } else if (o.status == 5) {
                menu = 2;
            } else if (o.status == 9) {
                menu = 3;
            } else if (o.status == 7) {
                menu = 4;
            }
            d.addProperty("oprtMenu", menu);
            absolute(d, c.base());
            return d;
        });
        s.on("shopOrder/getOrder", c -> take(shop, c.merchant(), c.str(c.json(), "orderNo")));
        s.on("shopping/receiveOrder", c -> {
            Shop.Merchant m = c.merchant();
            if ("1".equals(c.arg(0))) {
                return take(shop, m, c.arg(1));
            }
            Shop.ShopOrder o = find(shop, c.arg(1));
            if (o == null || o.status != 4 || o.merchantId != m.id) {
                return BackendServer.fail(102, "该订单不能拒绝");
            }
            o.merchantId = 0;
            return "";
        });
        s.on("shopOrder/uploadGoodsImgs2", c -> {
            Shop.Merchant m = c.merchant();
            Map<String, byte[]> parts = c.parts();
            Shop.ShopOrder o = parts.containsKey("orderNo") ? find(shop, new String(parts.get("orderNo"), StandardCharsets.UTF_8)) : null;
            if (o == null || o.merchantId != m.id || o.status != 5) {
                return BackendServer.fail(102, "该订单不能提交审核");
            }
            List<Shop.Pic> pics = new ArrayList<>();
            for (int i = 0; parts.containsKey("image" + i); i++) {
                Shop.Pic p = new Shop.Pic();
                p.picPath = "upload/" + o.orderNo + "_" + shop.nextId++ + ".png";
                shop.uploads.put(p.picPath, parts.get("image" + i));
                pics.add(p);
            }
            if (pics.isEmpty()) {
                return BackendServer.fail(102, "请上传需要审核的商品图片！");
            }
            o.pics = pics;
            o.status = 6;
            return BackendServer.ok("");
        });
        s.on("shopOrder/updateStatus", c -> {
            Shop.Merchant m = c.merchant();
            JsonObject b = c.json();
            Shop.ShopOrder o = find(shop, c.str(b, "orderNo"));
            int to = b.get("status").getAsInt();
            if (o == null || o.merchantId != m.id || !(to == 7 && o.status == 9 || to == 8 && o.status == 7)) {
                return BackendServer.fail(102, "订单状态有误");
            }
            o.status = to;
            return "";
        });
        s.on("upload", c -> {
            byte[] png = shop.uploads.get(c.path);
            return png == null ? new BackendServer.Raw(404, "text/plain", new byte[0]) : new BackendServer.Raw(200, "image/png", png);
        });
    }

    /** Waiting for a shop: open to every shop, or sent to this one. */
    static boolean open(Shop.ShopOrder o, Shop.Merchant m) {
        return o.status == 4 && (o.merchantId == 0 || o.merchantId == m.id);
    }

    /** orderStatusType 1 to grab, 2 to deliver, 3 to be signed for, 4 to be settled, 5 all of this shop's. */
    static boolean inTab(Shop.ShopOrder o, Shop.Merchant m, int tab) {
        if (tab == 1) {
            return open(o, m);
        }
        boolean mine = o.merchantId == m.id;
        return mine && (tab == 5 || tab == 2 && (o.status == 5 || o.status == 6 || o.status == 9)
                || tab == 3 && o.status == 7 || tab == 4 && o.status == 8);
    }

    static int count(Shop shop, Shop.Merchant m, int tab) {
        int n = 0;
        for (Shop.ShopOrder o : shop.shopOrders) {
            if (inTab(o, m, tab)) {
                n++;
            }
        }
        return n;
    }

    static Shop.ShopOrder find(Shop shop, String orderNo) {
        for (Shop.ShopOrder o : shop.shopOrders) {
            if (o.orderNo.equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    static Object take(Shop shop, Shop.Merchant m, String orderNo) {
        Shop.ShopOrder o = find(shop, orderNo);
        if (o == null || !open(o, m)) {
            return BackendServer.fail(102, "该订单已被抢");
        }
        o.merchantId = m.id;
        o.status = 5;
        return BackendServer.ok("");
    }

    /** A list row; status is the label the list shows. */
    static JsonObject row(Shop.ShopOrder o) {
        JsonObject r = new JsonObject();
        r.addProperty("orderNo", o.orderNo);
        r.addProperty("merchantAmount", o.merchantAmount);
        r.addProperty("status", STATUS.get(o.status));
        r.addProperty("payTime", o.payTime);
        return r;
    }

    /** Makes every picPath and h5GoodsDetail absolute on the base the app used. */
    static void absolute(JsonElement e, String base) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                absolute(x, base);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (x.getKey().equals("picPath") || x.getKey().equals("h5GoodsDetail")) {
                    x.setValue(new com.google.gson.JsonPrimitive(base + x.getValue().getAsString()));
                } else {
                    absolute(x.getValue(), base);
                }
            }
        }
    }
}
