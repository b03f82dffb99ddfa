// Part of the local replacement for the app's backend (which can't be had): the state, as stubs/shop.json holds it.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The in-memory state; Gson fills it from stubs/shop.json at start. */
public class Shop {

    public List<Merchant> merchants = new ArrayList<>();
    /** appType -> the version on offer. */
    public Map<String, Version> versions;
    public Areas areas;
    public Home home;
    public List<Goods> goods = new ArrayList<>();
    /** Cart lines of every merchant; the goods pages add to them. */
    public List<CartLine> carts = new ArrayList<>();
    public Map<String, String> rules;
    /** Booking plan id -> title. */
    public Map<String, String> plans;
    public int nextId = 1000;

    public static class Merchant {
        public int id;
        public String mobile;
        /** MD5 of the password, lower-case hex. */
        public String password;
        public String name;
        public String contact;
        public String provinceName;
        public String cityName;
        public String districtName;
        public String streetName;
        public String address;
        public int integral;
        public String gradeName;
        public int isOpen;
        public double cumulativeAmount;
        public double account;
        public int mType;
        public String cod;
        /** Newest first. */
        public List<Bill> bills = new ArrayList<>();
        /** Arrival notices, newest first. */
        public List<Notice> notices = new ArrayList<>();
        public List<Address> addresses = new ArrayList<>();
        /** Goods ids of the usual list. */
        public List<Integer> usualGoods = new ArrayList<>();
    }

    public static class Bill {
        public String type;
        public String createTime;
        public String amount;
    }

    public static class Notice {
        public String title;
        public String created_date;
        public String flw_name;
    }

    public static class Address {
        public String id;
        public String contact;
        public String mobile;
        public String provinceId;
        public String cityId;
        public String districtId;
        public String streetId;
        public String address;
    }

    public static class Area {
        public String id;
        public String name;
        public String parentId;
    }

    public static class Areas {
        public List<Area> provinceList;
        public List<Area> cityList;
        public List<Area> districtList;
        public List<Area> streetList;
    }

    public static class Version {
        public String version;
        public String path;
        public String specification;
        public int forceUpdate;
    }

    public static class Link {
        public String title;
        public String picPath;
        public String url;
    }

    /** advertisement/index; picPath and url are relative to the server's base. */
    public static class Home {
        public List<Link> banners;
        public List<Link> notices;
        public List<Link> bottoms;
        public List<Link> planPresaleList;
        /** The *Url fields of the reply (noticeUrl, roseUrl, bookingUrl, ...). */
        public Map<String, String> urls;
    }

    public static class Goods {
        public int id;
        public String flwName;
        public String flwLevel;
        public double price;
        public String img;
        /** "1" flowers, "2" green plants. */
        public String bigCategory;
        /** The page it is listed on: rose, lily, ... */
        public String category;
        public int inventory;
        public int minQuantity;
        public boolean hot;
        /** Booking plan ids it can be booked in; 0 = the plain booking list. Empty: not bookable. */
        public List<Integer> bookingPlans = new ArrayList<>();
    }

    /** type "1" normal cart, "2" booking cart, "3" a booking plan's cart (bookingPlanId set). */
    public static class CartLine {
        public int id;
        public int merchantId;
        public int goodsId;
        public String type;
        public String bookingPlanId;
        public int quantity;
    }

    public Area area(List<Area> list, String id) {
        for (Area a : list) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    public Goods goods(int id) {
        for (Goods g : goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }
}
