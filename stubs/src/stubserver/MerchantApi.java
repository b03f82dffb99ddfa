// Part of the local replacement for the app's backend (which can't be had): the merchant's account.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MerchantApi {

    public static void register(BackendServer s) {
        s.on("merchant/info", c -> {
            Shop.Merchant m = c.merchant();
            JsonObject d = new JsonObject();
            d.addProperty("id", m.id);
            d.addProperty("name", m.name);
            d.addProperty("provinceName", m.provinceName);
            d.addProperty("cityName", m.cityName);
            d.addProperty("districtName", m.districtName);
            d.addProperty("streetName", m.streetName);
            d.addProperty("address", m.address);
            d.addProperty("fullAddress", m.provinceName + m.cityName + m.districtName + m.streetName + m.address);
            d.addProperty("contact", m.contact);
            d.addProperty("mobile", m.mobile);
            d.addProperty("integral", m.integral);
            d.addProperty("gradeName", m.gradeName);
            d.addProperty("isOpen", m.isOpen);
            d.addProperty("cumulativeAmount", m.cumulativeAmount);
            d.addProperty("account", m.account);
            d.addProperty("mType", m.mType);
            d.addProperty("cod", m.cod);
            d.addProperty("password", m.password);
            return d;
        });
        s.on("merchant/isOpen", c -> {
            Shop.Merchant m = c.merchant();
            if (!"1".equals(c.arg(0)) && !"2".equals(c.arg(0))) {
                return BackendServer.fail(102, "状态有误");
            }
            m.isOpen = Integer.parseInt(c.arg(0));
            return "";
        });
        s.on("merchant/withdrawCash", c -> {
            Shop.Merchant m = c.merchant();
            JsonObject b = c.json();
            if (!b.has("amount") || c.str(b, "account") == null || c.str(b, "account").isEmpty()) {
                return BackendServer.fail(102, "提现信息不完整");
            }
            BigDecimal amount = b.get("amount").getAsBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal balance = BigDecimal.valueOf(m.account);
            if (amount.signum() <= 0) {
                return BackendServer.fail(102, "提现金额有误");
            }
            if (amount.compareTo(balance) > 0) {
                return BackendServer.fail(102, "余额不足");
            }
            m.account = balance.subtract(amount).doubleValue();
            Shop.Bill bill = new Shop.Bill();
            bill.type = "提现";
            bill.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            bill.amount = "-" + amount.toPlainString();
            m.bills.add(0, bill);
            return BackendServer.ok("");
        });
        s.on("merchant/resetPassword", c -> {
            Shop.Merchant m = c.merchant();
            if (!m.password.equals(c.arg(0)) || c.arg(1) == null || c.arg(1).isEmpty()) {
                return BackendServer.fail(102, "原密码错误");
            }
            m.password = c.arg(1);
            return "";
        });
        s.on("merchant/listAccountBill", c -> page(c.merchant().bills, c.arg(0), c.arg(1)));
        s.on("merchant/arrivalNotice", c -> page(c.merchant().notices, c.arg(1), c.arg(0)));
        s.on("shopping/countMyNotReceiveShoppingOrders", c -> s.notReceivedCount.applyAsInt(c.merchant()));
    }

    /** Page pageIndex (from 1) of pageSize rows; past the end an empty list. */
    public static <T> Object page(List<T> rows, String pageIndex, String pageSize) {
        int p;
        int n;
        try {
            p = Integer.parseInt(pageIndex);
            n = Integer.parseInt(pageSize);
        } catch (NumberFormatException e) {
            return BackendServer.fail(102, "分页参数有误");
        }
        if (p < 1 || n < 1) {
            return BackendServer.fail(102, "分页参数有误");
        }
        int from = (int) Math.min((long) (p - 1) * n, rows.size());
        return from >= rows.size() ? Collections.emptyList() : rows.subList(from, Math.min(from + n, rows.size()));
    }
}
