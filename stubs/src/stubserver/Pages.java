// Part of the local replacement for the app's backend (which can't be had): the pages the app's WebViews open,
// the rule pages, the placeholder images and the update file.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Plain HTML. A page learns the session from the Token header of its first load (the server then sets a cookie).
 * The app's bridge methods are called as links: javascript:JSInterface.chooseH5Page / toShoppingCart /
 * toBookingPlanShoppingCart. Goods go into the cart through h5/addCart, an endpoint of this server only.
 */
public class Pages {

    static final String[][] CATEGORIES = {{"rose", "玫瑰"}, {"lily", "百合"}, {"fuLang", "扶郎"}, {"carnation", "康乃馨"},
            {"chrysanthemum", "菊花"}, {"grassFlower", "草花"}, {"leafMaterials", "叶材"}, {"topGrade", "精品"},
            {"accessory", "配材"}, {"plants", "绿植"}};

    interface Filter {
        boolean take(Shop.Goods g);
    }

    public static void register(BackendServer s) {
        Shop shop = s.shop;
        s.on("h5/index", c -> {
            StringBuilder b = new StringBuilder("<h3>商品分类</h3><ul>");
            for (String[] cat : CATEGORIES) {
                b.append("<li><a href=\"goodsList?category=").append(cat[0]).append("\">").append(cat[1]).append("</a></li>");
            }
            return BackendServer.html(b.append("</ul><p><a href=\"hotList?big=1\">热销鲜花</a> <a href=\"hotList?big=2\">热销绿植</a> ")
                    .append("<a href=\"bookingList\">预订列表</a> <a href=\"usualList\">常用清单</a></p>").toString());
        });
        s.on("h5/goodsList", c -> list(s, c, "商品列表", "1", null, g -> g.category.equals(c.query.get("category"))));
        s.on("h5/hotList", c -> list(s, c, "1".equals(c.query.get("big")) ? "热销鲜花" : "热销绿植", "1", null,
                g -> g.hot && g.bigCategory.equals(c.query.get("big"))));
        s.on("h5/usualList", c -> {
            Shop.Merchant m = session(s, c);
            return m == null ? expired(c, "常用清单") : list(s, c, "常用清单", "1", null, g -> m.usualGoods.contains(g.id));
        });
        s.on("h5/bookingList", c -> {
            String plan = c.query.get("planId");
            int p = plan == null ? 0 : Integer.parseInt(plan);
            return list(s, c, plan == null ? "预订列表" : shop.plans.get(plan), plan == null ? "2" : "3", plan,
                    g -> g.bookingPlans.contains(p));
        });
        s.on("h5/goodsDetail", c -> {
            Shop.Goods g = shop.goods(Integer.parseInt(c.query.get("id")));
            if (session(s, c) == null) {
                return expired(c, "商品详情");
            }
            StringBuilder b = new StringBuilder("<h3>").append(esc(g.flwName)).append("</h3><img src=\"../")
                    .append(g.img).append("\" width=\"120\" height=\"120\"><p>等级：").append(esc(g.flwLevel))
                    .append("</p><p>价格：¥").append(String.format("%.2f", g.price)).append(" 元</p><p>库存：").append(g.inventory)
                    .append("　起订：").append(g.minQuantity).append("</p>")
                    .append(addLink(g, "1", null, "加入购物车"));
            for (int plan : g.bookingPlans) {
                b.append(" ").append(addLink(g, plan == 0 ? "2" : "3", plan == 0 ? null : String.valueOf(plan),
                        plan == 0 ? "加入预订" : "预订：" + esc(shop.plans.get(String.valueOf(plan)))));
            }
            return BackendServer.html(b.toString());
        });
        s.on("h5/addCart", c -> {
            Shop.Merchant m = session(s, c);
            if (m == null) {
                return expired(c, "商品列表");
            }
            Shop.Goods g = shop.goods(Integer.parseInt(c.query.get("goodsId")));
            String type = c.query.get("type");
            String plan = "3".equals(type) ? c.query.get("bookingPlanId") : null;
            Shop.CartLine line = null;
            for (Shop.CartLine l : shop.carts) {
                if (l.merchantId == m.id && l.goodsId == g.id && l.type.equals(type)
                        && (plan == null ? l.bookingPlanId == null : plan.equals(l.bookingPlanId))) {
                    line = l;
                }
            }
            int quantity = (line == null ? 0 : line.quantity) + g.minQuantity;
            if (quantity > g.inventory) {
                return BackendServer.html("<p>库存不足，未能加入购物车。</p><p><a href=\"javascript:history.back()\">返回</a></p>");
            }
            if (line == null) {
                line = new Shop.CartLine();
                line.id = shop.nextId++;
                line.merchantId = m.id;
                line.goodsId = g.id;
                line.type = type;
                line.bookingPlanId = plan;
                shop.carts.add(line);
            }
            line.quantity = quantity;
            return BackendServer.html("<p>已加入购物车：" + esc(g.flwName) + "，数量 " + quantity + "</p><p>"
                    + cartLink(s, type, plan) + " <a href=\"javascript:history.back()\">继续选购</a></p>");
        });
        s.on("h5/notice", c -> {
            StringBuilder b = new StringBuilder("<h3>公告</h3><ul>");
            for (Shop.Link l : shop.home.notices) {
                b.append("<li>").append(esc(l.title)).append("</li>");
            }
            return BackendServer.html(b.append("</ul>").toString());
        });
        s.on("h5/about", c -> BackendServer.html("<h3>关于我们</h3><p>鲜花、绿植批发，当日配送。</p>"));
        s.on("rule", c -> {
            String rule = shop.rules.get(c.arg(0).replace(".html", ""));
            return rule == null ? new BackendServer.Raw(404, "text/plain", new byte[0]) : BackendServer.html(rule);
        });
        s.on("img", c -> new BackendServer.Raw(200, "image/png", png(c.path.hashCode())));
        s.on("download", c -> new BackendServer.Raw(200, "application/vnd.android.package-archive",
                ("placeholder for " + c.path).getBytes(StandardCharsets.UTF_8)));
    }

    static Shop.Merchant session(BackendServer s, BackendServer.Call c) {
        return c.token() == null ? null : s.tokens.get(c.token());
    }

    /** The session is gone: the link makes the app log in again (isOutTime) and reopen this page. */
    static BackendServer.Raw expired(BackendServer.Call c, String title) {
        String again = c.path + (c.query.isEmpty() ? "" : "?" + c.ex.getRequestURI().toString().split("\\?", 2)[1]);
        return BackendServer.html("<p>登录已过期。</p><p><a href=\"javascript:JSInterface.chooseH5Page('list','"
                + again + "',true,'" + title + "','')\">重新打开</a></p>");
    }

    static Object list(BackendServer s, BackendServer.Call c, String title, String type, String plan, Filter f) {
        if (session(s, c) == null) {
            return expired(c, title);
        }
        StringBuilder b = new StringBuilder("<h3>").append(esc(title)).append("</h3><table>");
        List<Shop.Goods> rows = new ArrayList<>();
        for (Shop.Goods g : s.shop.goods) {
            if (f.take(g)) {
                rows.add(g);
            }
        }
        for (Shop.Goods g : rows) {
            b.append("<tr><td><img src=\"../").append(g.img).append("\" width=\"48\" height=\"48\"></td><td>")
                    .append("<a href=\"javascript:JSInterface.chooseH5Page('list','h5/goodsDetail?id=").append(g.id)
                    .append("',false,'商品详情','')\">").append(esc(g.flwName)).append("</a> ").append(esc(g.flwLevel))
                    .append("<br>¥").append(String.format("%.2f", g.price)).append(" 起订").append(g.minQuantity)
                    .append("</td><td>").append(addLink(g, type, plan, "加入购物车")).append("</td></tr>");
        }
        if (rows.isEmpty()) {
            b.append("<tr><td>暂无商品</td></tr>");
        }
        return BackendServer.html(b.append("</table><p>").append(cartLink(s, type, plan)).append("</p>").toString());
    }

    static String addLink(Shop.Goods g, String type, String plan, String text) {
        return "<a href=\"addCart?goodsId=" + g.id + "&amp;type=" + type + (plan == null ? "" : "&amp;bookingPlanId=" + plan)
                + "\">" + text + "</a>";
    }

    static String cartLink(BackendServer s, String type, String plan) {
        return plan == null ? "<a href=\"javascript:JSInterface.toShoppingCart('" + type + "')\">去购物车</a>"
                : "<a href=\"javascript:JSInterface.toBookingPlanShoppingCart('3','" + plan + "','"
                + esc(s.shop.plans.get(plan)) + "')\">去购物车</a>";
    }

    static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A 32x32 PNG of one solid colour. */
    static byte[] png(int seed) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < 32; y++) {
            z.write(0);
            for (int x = 0; x < 32; x++) {
                z.write(new byte[]{(byte) (seed >> 16), (byte) (seed >> 8), (byte) seed});
            }
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(d, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
