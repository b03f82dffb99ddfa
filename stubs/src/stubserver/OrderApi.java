// Part of the local replacement for the app's backend (which can't be had): purchase and booking orders and their
// payment. The payment services are stand-ins: an order paid by Alipay or WeChat stays unpaid here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OrderApi {

    static final String[] ORDER_STATUS = {"待付款", "", "待发货", "已完成", "配送中", "已取消"};
    static final String[] BOOKING_STATUS = {"已取消", "待付订金", "待付尾款", "待发货", "已完成", "配送中"};

    public static void register(BackendServer s) {
        Shop shop = s.shop;
        s.on("merchantOrder/getFreight", c -> {
            Shop.Merchant m = c.merchant();
            JsonObject b = c.json();
            int flag = b.has("flag") ? b.get("flag").getAsInt() : 1;
            List<Shop.CartLine> lines = lines(shop, m, c.str(b, "ids"), String.valueOf(flag), c.str(b, "bookingPlanId"));
            if (lines == null) {
                return BackendServer.fail(102, "商品已失效，请刷新购物车");
            }
            if (category(shop, lines) == null) {
                return BackendServer.fail(102, "鲜花和绿植不允许一起下单");
            }
            JsonObject q = quote(shop, lines);
            if (flag != 1) {
                q.addProperty("amount", r2(q.get("amount").getAsDouble() + q.get("freight").getAsDouble()));
            }
            q.addProperty("account", m.account);
            return q;
        });
        s.on("merchantOrder/createMerchantOrder", c -> {
            Shop.Merchant m = c.merchant();
            JsonObject b = c.json();
            List<Shop.CartLine> lines = lines(shop, m, c.str(b, "cartIds"), "1", null);
            if (lines == null) {
                return BackendServer.fail(501, "订单已提交或商品已失效");
            }
            if (category(shop, lines) == null) {
                return BackendServer.fail(102, "鲜花和绿植不允许一起下单");
            }
            JsonArray shortLines = CartApi.shortLines(c, shop, lines);
            if (shortLines.size() > 0) {
                return new BackendServer.Reply(301, "库存不足", shortLines);
            }
            JsonObject q = quote(shop, lines);
            Double freight = freight(c, b, q, "yunfei");
            if (freight == null) {
                return BackendServer.fail(102, "运费有误");
            }
            boolean rush = b.has("emergency") && b.get("emergency").getAsInt() == 2;
            if (rush && q.get("emergency").getAsInt() != 2) {
                return BackendServer.fail(102, "该订单不能加急");
            }
            int payType = b.get("paymentType").getAsInt();
            if (payType == 3 && !"1".equals(m.cod)) {
                return BackendServer.fail(102, "不支持货到付款");
            }
            Shop.Order o = new Shop.Order();
            o.price = q.get("amount").getAsDouble();
            o.yunfei = freight;
            o.emergencyFee = rush ? shop.orderRules.emergencyFee : 0;
            double total = r2(o.price + o.yunfei + o.emergencyFee);
            o.accountAmount = b.has("useAccount") && b.get("useAccount").getAsInt() == 1 ? Math.min(m.account, total) : 0;
            if (payType == 4 && o.accountAmount < total || payType < 1 || payType > 4) {
                return BackendServer.fail(102, payType == 4 ? "余额不足" : "支付方式有误");
            }
            o.id = shop.nextId++;
            o.orderNumber = "CG" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
            o.merchantId = m.id;
            o.paymentType = payType;
            o.status = payType >= 3 ? 1 : -1;
            o.createTime = now();
            o.transportMode = c.str(b, "transportMode");
            o.description = c.str(b, "description");
            for (Shop.CartLine l : lines) {
                Shop.Goods g = shop.goods(l.goodsId);
                g.inventory -= l.quantity;
                Shop.Item it = item(g);
                it.count = l.quantity;
                o.merchantOrderItemList.add(it);
            }
            shop.carts.removeAll(lines);
            balance(m, -o.accountAmount, "订单支付");
            shop.orders.add(0, o);
            return payType >= 3 ? "" : pay(o.orderNumber, total - o.accountAmount, payType);
        });
        s.on("merchantOrder/getBookingInfo", c -> {
            c.merchant();
            JsonObject d = new JsonObject();
            d.add("bookingDate", BackendServer.GSON.toJsonTree(dates(shop, c.query.get("bookingPlanId"))));
            d.add("bookingTime", BackendServer.GSON.toJsonTree(shop.orderRules.bookingTimes));
            return d;
        });
        s.on("merchantOrder/createMerchantBookingOrder", c -> {
            Shop.Merchant m = c.merchant();
            JsonObject b = c.json();
            String plan = c.str(b, "bookingPlanId");
            List<Shop.CartLine> lines = lines(shop, m, c.str(b, "cartIds"), plan == null ? "2" : "3", plan);
            if (lines == null) {
                return BackendServer.fail(102, "订单已提交或商品已失效");
            }
            if (category(shop, lines) == null) {
                return BackendServer.fail(102, "鲜花和绿植不允许一起下单");
            }
            JsonObject q = quote(shop, lines);
            Double freight = freight(c, b, q, "freight");
            JsonObject a = b.has("merchantOrderAddress") ? b.getAsJsonObject("merchantOrderAddress") : new JsonObject();
            int payType = b.has("paymentType") ? b.get("paymentType").getAsInt() : 0;
            if (freight == null || payType < 1 || payType > 2) {
                return BackendServer.fail(102, freight == null ? "运费有误" : "支付方式有误");
            }
            if (!dates(shop, plan).contains(c.str(b, "deliveryDate")) || !shop.orderRules.bookingTimes.contains(c.str(b, "deliveryTime"))) {
                return BackendServer.fail(102, "送货日期或时间段有误");
            }
            if (AddressApi.empty(c.str(a, "contact")) || AddressApi.empty(c.str(a, "mobile")) || AddressApi.empty(c.str(a, "address"))) {
                return BackendServer.fail(102, "请填写收货人、电话和地址");
            }
            Shop.Booking o = new Shop.Booking();
            o.orderNo = "YD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + shop.nextId++;
            o.merchantId = m.id;
            o.bookingPlanId = plan;
            o.freight = freight;
            o.amount = r2(q.get("amount").getAsDouble() + freight);
            o.subscription = q.get("subscription").getAsDouble();
            o.finalPayment = r2(o.amount - o.subscription);
            o.orderStatus = 1;
            o.paymentType = payType;
            o.createTime = now();
            o.deliveryDate = c.str(b, "deliveryDate");
            o.deliveryTime = c.str(b, "deliveryTime");
            o.description = c.str(b, "description");
            o.transportMode = c.str(b, "transportMode");
            o.merchantOrderAddress = new Shop.OrderAddress();
            o.merchantOrderAddress.contact = c.str(a, "contact");
            o.merchantOrderAddress.mobile = c.str(a, "mobile");
            StringBuilder full = new StringBuilder();
            for (String k : new String[]{"provinceName", "cityName", "districtName", "streetName", "address"}) {
                full.append(c.str(a, k) == null ? "" : c.str(a, k));
            }
            o.merchantOrderAddress.fullAddress = full.toString();
            for (Shop.CartLine l : lines) {
                Shop.Item it = item(shop.goods(l.goodsId));
                it.quantity = l.quantity;
                it.bookPrice = it.price;
                o.merchantBookingOrderItemList.add(it);
            }
            shop.carts.removeAll(lines);
            shop.bookings.add(0, o);
            return pay(o.orderNo, o.subscription, payType);
        });
        s.on("merchantOrder/getMyMerchantOrders", c -> {
            Shop.Merchant m = c.merchant();
            List<JsonObject> rows = new ArrayList<>();
            for (Shop.Order o : shop.orders) {
                if (o.merchantId == m.id) {
                    rows.add(json(o));
                }
            }
            return MerchantApi.page(rows, c.arg(1), c.arg(0));
        });
        s.on("merchantOrder/getMyBookingOrders", c -> {
            Shop.Merchant m = c.merchant();
            List<JsonObject> rows = new ArrayList<>();
            for (Shop.Booking o : shop.bookings) {
                if (o.merchantId == m.id) {
                    rows.add(json(o));
                }
            }
            return MerchantApi.page(rows, c.arg(1), c.arg(0));
        });
        s.on("merchantOrder/geMerchantOrder", c -> {
            Shop.Order o = order(shop, c.merchant(), null, c.arg(0));
            return o == null ? BackendServer.fail(102, "订单不存在") : json(o);
        });
        s.on("merchantOrder/getBookingOrder", c -> {
            Shop.Booking o = booking(shop, c.merchant(), c.arg(0));
            return o == null ? BackendServer.fail(102, "订单不存在") : json(o);
        });
        s.on("merchantOrder/cancelMerchantOrder", c -> {
            Shop.Merchant m = c.merchant();
            Shop.Order o = order(shop, m, c.arg(0), null);
            if (o == null || o.status != -1) {
                return BackendServer.fail(102, "该订单不能取消");
            }
            o.status = 4;
            for (Shop.Item it : o.merchantOrderItemList) {
                shop.goods(it.goodsId).inventory += it.count;
            }
            balance(m, o.accountAmount, "订单取消退款");
            return "";
        });
        s.on("merchantOrder/cancelBookingOrder", c -> {
            Shop.Booking o = booking(shop, c.merchant(), c.arg(0));
            if (o == null || o.orderStatus != 1 || o.payFlag != 0) {
                return BackendServer.fail(102, "该订单不能取消");
            }
            o.orderStatus = 0;
            return "";
        });
        s.on("merchantOrder/payMerchantOrder", c -> {
            Shop.Merchant m = c.merchant();
            Shop.Order o = order(shop, m, c.arg(0), null);
            int payType = Integer.parseInt(c.arg(1));
            if (o == null || o.status != -1) {
                return BackendServer.fail(303, "订单已支付或已取消");
            }
            if (payType == 3) {
                if (!"1".equals(m.cod) || o.accountAmount > 0) {
                    return BackendServer.fail(102, "该订单不支持货到付款");
                }
                o.status = 1;
                o.paymentType = 3;
                return "";
            }
            if (payType != 1 && payType != 2) {
                return BackendServer.fail(102, "支付方式有误");
            }
            o.paymentType = payType;
            return pay(o.orderNumber, o.price + o.yunfei + o.emergencyFee - o.accountAmount, payType);
        });
        s.on("merchantOrder/payMerchantBookingOrder", c -> {
            Shop.Booking o = booking(shop, c.merchant(), c.arg(0));
            int payType = Integer.parseInt(c.arg(1));
            boolean deposit = "1".equals(c.arg(2));
            if (o == null || (deposit ? o.orderStatus != 1 || o.payFlag != 0 : o.orderStatus != 2 || o.payFlag != 1)) {
                return BackendServer.fail(303, "订单状态已改变");
            }
            if (payType != 1 && payType != 2) {
                return BackendServer.fail(102, "支付方式有误");
            }
            o.paymentType = payType;
            return pay(o.orderNo, deposit ? o.subscription : o.finalPayment, payType);
        });
    }

    /** The merchant's lines of one cart (type, and plan for type 3), or null. */
    static List<Shop.CartLine> lines(Shop shop, Shop.Merchant m, String ids, String type, String plan) {
        List<Shop.CartLine> lines = CartApi.lines(shop, m, ids);
        if (lines != null) {
            for (Shop.CartLine l : lines) {
                if (!l.type.equals(type) || "3".equals(type) && !l.bookingPlanId.equals(plan)) {
                    return null;
                }
            }
        }
        return lines;
    }

    /** The lines' one bigCategory, or null when flowers and green plants are mixed. */
    static String category(Shop shop, List<Shop.CartLine> lines) {
        String cat = shop.goods(lines.get(0).goodsId).bigCategory;
        for (Shop.CartLine l : lines) {
            if (!shop.goods(l.goodsId).bigCategory.equals(cat)) {
                return null;
            }
        }
        return cat;
    }

    /** Goods total, freight by the category's rule, the modes, rush and deposit. */
    static JsonObject quote(Shop shop, List<Shop.CartLine> lines) {
        Shop.OrderRules rules = shop.orderRules;
        double amount = 0;
        boolean rush = true;
        for (Shop.CartLine l : lines) {
            amount += shop.goods(l.goodsId).price * l.quantity;
            rush &= !shop.goods(l.goodsId).noRush;
        }
        amount = r2(amount);
        String cat = category(shop, lines);
        double[] rule = rules.freight.get(cat);
        double freight = amount >= rule[0] ? 0 : rule[1];
        JsonObject q = new JsonObject();
        q.addProperty("amount", amount);
        q.addProperty("freight", freight);
        JsonArray modes = new JsonArray();
        for (Map.Entry<String, Double> e : rules.modes.entrySet()) {
            JsonObject mode = new JsonObject();
            mode.addProperty("transportMode", e.getKey());
            mode.addProperty("freight", r2(freight * e.getValue()));
            modes.add(mode);
        }
        q.add("freights", modes);
        q.addProperty("emergency", "1".equals(cat) && rush ? 2 : 1);
        q.addProperty("emergencyFee", rules.emergencyFee);
        q.addProperty("subscription", r2(amount * rules.depositRate));
        return q;
    }

    /** The freight of the chosen mode (its price must be the quoted one), or the plain freight; null when wrong. */
    static Double freight(BackendServer.Call c, JsonObject b, JsonObject q, String key) {
        String mode = c.str(b, "transportMode");
        if (mode == null) {
            return q.get("freight").getAsDouble();
        }
        for (com.google.gson.JsonElement e : q.getAsJsonArray("freights")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("transportMode").getAsString().equals(mode) && b.has(key)
                    && Math.abs(o.get("freight").getAsDouble() - b.get(key).getAsDouble()) < 0.005) {
                return o.get("freight").getAsDouble();
            }
        }
        return null;
    }

    static List<String> dates(Shop shop, String plan) {
        if (plan != null) {
            List<String> d = shop.orderRules.planDates.get(plan);
            return d == null ? new ArrayList<String>() : d;
        }
        List<String> d = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < shop.orderRules.bookingDays; i++) {
            cal.add(Calendar.DATE, 1);
            d.add(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
        }
        return d;
    }

    /**
     * What the app hands to the payment SDK: the Alipay order string (payType 2) or the WeChat request fields
     * (payType 1). The SDKs are stand-ins that answer unpaid, so nothing here marks the order paid.
     */
    static JsonObject pay(String orderNo, double amount, int payType) throws Exception {
        String money = String.format("%.2f", amount);
        JsonObject d = new JsonObject();
        d.addProperty("amount", money);
        if (payType == 2) {
            String biz = "{\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + money + "\",\"subject\":\"鲜花订单\"}";
            // A real Alipay app-pay order string carries a registered app_id and, in sign, an RSA2
            // signature over the other parameters made with the merchant's private key; here both
            // app_id and sign are fixed text, and the string is built locally without any call to
            // Alipay.
            d.addProperty("payInfo", "app_id=STANDIN&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(now(), "UTF-8") + "&version=1.0&sign=STANDIN");
        } else {
            // Real WeChat Pay app requests take appid and partnerid from the registered app and
            // merchant account, a prepayid issued by WeChat's unified-order call, and a sign
            // computed over the fields with the merchant's API key; here appid, partnerid and sign
            // are fixed, and prepayid is just "wx" followed by the order number.
            d.addProperty("appid", "wxSTANDIN");
            d.addProperty("partnerid", "1000000000");
            d.addProperty("prepayid", "wx" + orderNo);
            d.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.addProperty("package", "Sign=WXPay");
            d.addProperty("sign", "STANDIN");
        }
        return d;
    }

    static Shop.Order order(Shop shop, Shop.Merchant m, String orderNumber, String id) {
        for (Shop.Order o : shop.orders) {
            if (o.merchantId == m.id && (o.orderNumber.equals(orderNumber) || String.valueOf(o.id).equals(id))) {
                return o;
            }
        }
        return null;
    }

    static Shop.Booking booking(Shop shop, Shop.Merchant m, String orderNo) {
        for (Shop.Booking o : shop.bookings) {
            if (o.merchantId == m.id && o.orderNo.equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    static JsonObject json(Shop.Order o) {
        JsonObject j = BackendServer.GSON.toJsonTree(o).getAsJsonObject();
        j.addProperty("orderStatusName", ORDER_STATUS[o.status + 1]);
        return j;
    }

    static JsonObject json(Shop.Booking o) {
        JsonObject j = BackendServer.GSON.toJsonTree(o).getAsJsonObject();
        j.addProperty("orderStatusName", BOOKING_STATUS[o.orderStatus]);
        return j;
    }

    static Shop.Item item(Shop.Goods g) {
        Shop.Item it = new Shop.Item();
        it.goodsId = g.id;
        it.flwName = g.flwName;
        it.flwLevel = g.flwLevel;
        it.price = g.price;
        return it;
    }

    /** Moves the balance by amount (nothing when 0) and bills it. */
    static void balance(Shop.Merchant m, double amount, String type) {
        if (amount == 0) {
            return;
        }
        m.account = r2(m.account + amount);
        Shop.Bill bill = new Shop.Bill();
        bill.type = type;
        bill.createTime = now();
        bill.amount = String.format("%.2f", amount);
        m.bills.add(0, bill);
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
