// Part of the local replacement for the app's backend (which can't be had): delivery addresses and areas.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AddressApi {

    public static void register(BackendServer s) {
        Shop shop = s.shop;
        s.on("merchant/getMerchantAddress", c -> {
            JsonArray list = new JsonArray();
            for (Shop.Address a : c.merchant().addresses) {
                JsonObject o = BackendServer.GSON.toJsonTree(a).getAsJsonObject();
                Shop.Area p = shop.area(shop.areas.provinceList, a.provinceId);
                Shop.Area ci = shop.area(shop.areas.cityList, a.cityId);
                Shop.Area d = shop.area(shop.areas.districtList, a.districtId);
                Shop.Area st = shop.area(shop.areas.streetList, a.streetId);
                o.addProperty("provinceName", p.name);
                o.addProperty("cityName", ci.name);
                o.addProperty("districtName", d.name);
                o.addProperty("streetName", st == null ? "" : st.name);
                o.addProperty("fullAddress", p.name + ci.name + d.name + (st == null ? "" : st.name) + a.address);
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("merchantAddressList", list);
            return data;
        });
        s.on("merchant/addMerchantAddress", c -> {
            Shop.Merchant m = c.merchant();
            Shop.Address a = new Shop.Address();
            String wrong = fill(s, c, a, c.json());
            if (wrong != null) {
                return BackendServer.fail(102, wrong);
            }
            a.id = String.valueOf(shop.nextId++);
            m.addresses.add(a);
            return "";
        });
        s.on("merchant/updateMerchantAddress", c -> {
            Shop.Merchant m = c.merchant();
            JsonObject b = c.json();
            Shop.Address old = find(m, c.str(b, "id"));
            if (old == null) {
                return BackendServer.fail(102, "地址不存在");
            }
            // Edits are applied to a Gson copy of the stored address, so an edit that fill rejects
            // leaves the stored address unchanged. On success the copy takes the old address's
            // place in the list.
            Shop.Address a = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(old), Shop.Address.class);
            String wrong = fill(s, c, a, b);
            if (wrong != null) {
                return BackendServer.fail(102, wrong);
            }
            m.addresses.set(m.addresses.indexOf(old), a);
            return "";
        });
        s.on("merchant/deleteMerchantAddress", c -> {
            Shop.Merchant m = c.merchant();
            if (!m.addresses.remove(find(m, c.arg(0)))) {
                return BackendServer.fail(102, "地址不存在");
            }
            return "";
        });
        s.on("merchant/geAreas", c -> {
            c.merchant();
            return shop.areas;
        });
    }

    static Shop.Address find(Shop.Merchant m, String id) {
        for (Shop.Address a : m.addresses) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Takes the fields the body holds into a; answers what is wrong with the result, or null. */
    static String fill(BackendServer s, BackendServer.Call c, Shop.Address a, JsonObject b) {
        if (b.has("contact")) a.contact = c.str(b, "contact");
        if (b.has("mobile")) a.mobile = c.str(b, "mobile");
        if (b.has("provinceId")) a.provinceId = c.str(b, "provinceId");
        if (b.has("cityId")) a.cityId = c.str(b, "cityId");
        if (b.has("districtId")) a.districtId = c.str(b, "districtId");
        if (b.has("streetId")) a.streetId = c.str(b, "streetId");
        if (b.has("address")) a.address = c.str(b, "address");
        if (empty(a.contact) || empty(a.mobile) || empty(a.address)) {
            return "请填写联系人、电话和详细地址";
        }
        Shop.Areas ar = s.shop.areas;
        Shop.Area p = s.shop.area(ar.provinceList, a.provinceId);
        Shop.Area ci = s.shop.area(ar.cityList, a.cityId);
        Shop.Area d = s.shop.area(ar.districtList, a.districtId);
        Shop.Area st = s.shop.area(ar.streetList, a.streetId);
        // A null streetId becomes "" so that an address without a street passes the check below. A
        // non-empty streetId must name a street whose parent is the district, in the same way that
        // each level's parent must be the level above it.
        if (a.streetId == null) {
            a.streetId = "";
        }
        if (p == null || ci == null || d == null || !ci.parentId.equals(p.id) || !d.parentId.equals(ci.id)
                || (!a.streetId.isEmpty() && (st == null || !st.parentId.equals(d.id)))) {
            return "所在地区有误";
        }
        return null;
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }
}
