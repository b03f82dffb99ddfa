// Part of the local replacement for the app's backend (which can't be had): the shopping cart.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The goods pages (Pages, h5/addCart) fill the cart; these are the app's own cart calls. */
public class CartApi {

    public static void register(BackendServer s) {
        Shop shop = s.shop;
        s.on("shoppingCart/getMyShoppingCart", c -> {
            Shop.Merchant m = c.merchant();
            String type = c.arg(0);
            String plan = c.arg(1);
            JsonObject d = new JsonObject();
            d.addProperty("flwLowest", shop.orderRules.flwLowest);
            d.addProperty("greenLowest", shop.orderRules.greenLowest);
            d.add("1", new JsonArray());
            d.add("2", new JsonArray());
            for (Shop.CartLine l : shop.carts) {
                if (l.merchantId == m.id && l.type.equals(type) && (plan == null || plan.equals(l.bookingPlanId))) {
                    Shop.Goods g = shop.goods(l.goodsId);
                    d.getAsJsonArray(g.bigCategory).add(row(c, g, l));
                }
            }
            return d;
        });
        s.on("shoppingCart/updateQuantity", c -> setQuantity(c, shop, c.arg(0), Integer.parseInt(c.arg(1)), false));
        s.on("shoppingCart/addQuantity", c -> setQuantity(c, shop, c.arg(0), Integer.parseInt(c.arg(1)), true));
        s.on("shoppingCart/deleteShoppingCart", c -> {
            List<Shop.CartLine> lines = lines(shop, c.merchant(), c.str(c.json(), "ids"));
            if (lines == null) {
                return BackendServer.fail(102, "商品不存在");
            }
            shop.carts.removeAll(lines);
            return "";
        });
        s.on("shoppingCart/checkInventory", c -> {
            List<Shop.CartLine> lines = lines(shop, c.merchant(), c.str(c.json(), "ids"));
            if (lines == null) {
                return BackendServer.fail(401, "商品已失效，请刷新购物车");
            }
            JsonArray shortLines = shortLines(c, shop, lines);
            return shortLines.size() == 0 ? "" : new BackendServer.Reply(102, "库存不足", shortLines);
        });
    }

    /** A cart row with Constants.Key.goodskeys; id is the cart line's. */
    static JsonObject row(BackendServer.Call c, Shop.Goods g, Shop.CartLine l) {
        JsonObject r = new JsonObject();
        r.addProperty("id", l.id);
        r.addProperty("price", g.price);
        r.addProperty("flwName", g.flwName);
        r.addProperty("img", c.base() + g.img);
        r.addProperty("flwLevel", g.flwLevel);
        r.addProperty("bigCategory", g.bigCategory);
        r.addProperty("quantity", l.quantity);
        r.addProperty("inventory", g.inventory);
        r.addProperty("minQuantity", g.minQuantity);
        return r;
    }

    /** The rows of the lines asking for more than the stock. */
    static JsonArray shortLines(BackendServer.Call c, Shop shop, List<Shop.CartLine> lines) {
        JsonArray a = new JsonArray();
        for (Shop.CartLine l : lines) {
            Shop.Goods g = shop.goods(l.goodsId);
            if (l.quantity > g.inventory) {
                a.add(row(c, g, l));
            }
        }
        return a;
    }

    /** The merchant's lines named by "12;7;", or null when there are none or one is not the merchant's. */
    static List<Shop.CartLine> lines(Shop shop, Shop.Merchant m, String ids) {
        List<Shop.CartLine> lines = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split(";")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Shop.CartLine l = shop.cartLine(Integer.parseInt(id.trim()));
            if (l == null || l.merchantId != m.id) {
                return null;
            }
            lines.add(l);
        }
        return lines.isEmpty() ? null : lines;
    }

    /** A quantity is a multiple of the goods' minimum, at least the minimum; +/- steps by the minimum. */
    static Object setQuantity(BackendServer.Call c, Shop shop, String cartId, int n, boolean step) throws Exception {
        Shop.Merchant m = c.merchant();
        Shop.CartLine l = shop.cartLine(Integer.parseInt(cartId));
        if (l == null || l.merchantId != m.id) {
            return BackendServer.fail(102, "商品不存在");
        }
        int min = shop.goods(l.goodsId).minQuantity;
        if (step && Math.abs(n) != min) {
            return BackendServer.fail(102, "数量有误");
        }
        int q = step ? l.quantity + n : n;
        if (q < min || q % min != 0) {
            return BackendServer.fail(102, "起订量为" + min + "，请输入" + min + "的倍数");
        }
        l.quantity = q;
        return "";
    }
}
