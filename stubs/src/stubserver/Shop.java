// Part of the local replacement for the app's backend (which can't be had): the state, as stubs/shop.json holds it.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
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
    public OrderRules orderRules;
    /** Purchase orders of every merchant, newest first. */
    public List<Order> orders = new ArrayList<>();
    /** Booking orders of every merchant, newest first. */
    public List<Booking> bookings = new ArrayList<>();
    /** The platform shoppers' orders that shops fulfil, newest first. */
    public List<ShopOrder> shopOrders = new ArrayList<>();
    /** Uploaded pictures: path -> PNG. */
    public transient Map<String, byte[]> uploads = new HashMap<>();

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
        /** An order with these goods cannot be a rush order. */
        public boolean noRush;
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

    /** Minimum totals, freight, rush fee, deposit and booking slots. */
    public static class OrderRules {
        public String flwLowest;
        public String greenLowest;
        /** bigCategory -> {free from this goods total, freight below it}. */
        public Map<String, double[]> freight;
        /** transportMode -> share of the freight, in the order offered. */
        public Map<String, Double> modes;
        /** Rush fee; rush only for flowers, and not with goods marked noRush. */
        public double emergencyFee;
        /** Share of the goods total paid as a booking's deposit. */
        public double depositRate;
        /** Plain bookings: the next so many days, from tomorrow. */
        public int bookingDays;
        public List<String> bookingTimes;
        /** Booking plan id -> its delivery dates. */
        public Map<String, List<String>> planDates;
    }

    /** An order line: purchase lines use count, booking lines quantity and bookPrice. */
    public static class Item {
        public int goodsId;
        public String flwName;
        public String flwLevel;
        public double price;
        public Integer count;
        public Integer quantity;
        public Double bookPrice;
    }

    /** status -1 to pay, 1 to ship, 3 on the way, 2 done, 4 cancelled. */
    public static class Order {
        public int id;
        public String orderNumber;
        public int merchantId;
        public double price;
        public double yunfei;
        public double emergencyFee;
        public double accountAmount;
        public int status;
        /** 1 WeChat, 2 Alipay, 3 cash on delivery, 4 balance. */
        public int paymentType;
        public String createTime;
        public String transportMode;
        public String description;
        public List<Item> merchantOrderItemList = new ArrayList<>();
    }

    public static class OrderAddress {
        public String contact;
        public String mobile;
        public String fullAddress;
    }

    /** orderStatus 1 deposit due, 2 final payment due (payFlag 1), 3 to ship, 5 on the way, 4 done, 0 cancelled. */
    public static class Booking {
        public String orderNo;
        public int merchantId;
        public String bookingPlanId;
        public double amount;
        public double subscription;
        public double finalPayment;
        public double freight;
        public int orderStatus;
        public int payFlag;
        public int paymentType;
        public String createTime;
        public String deliveryDate;
        public String deliveryTime;
        public String description;
        public String transportMode;
        public List<Item> merchantBookingOrderItemList = new ArrayList<>();
        public OrderAddress merchantOrderAddress;
    }

    public static class Pic {
        public String picPath;
    }

    /** A review (comments) or a complaint (description). */
    public static class Note {
        public String createTime;
        public String comments;
        public String description;
    }

    public static class ShopItem {
        public String quantity;
        public String goodsName;
        public String specification;
        public String h5GoodsDetail;
        public List<Pic> pics = new ArrayList<>();
    }

    /**
     * merchantId 0: open to every shop. status 4 waiting for a shop, 5 taken (pictures due), 6 pictures in review,
     * 9 review passed (to ship), 7 shipped, 8 delivered, 10 settled.
     */
    public static class ShopOrder {
        public String orderNo;
        public int merchantId;
        public int status;
        public double merchantAmount;
        public String payTime;
        public String orderer;
        public String ordererMobile;
        public String contact;
        public String mobile;
        public String deliveryTime;
        public String cityName;
        public String districtName;
        public String address;
        public String description;
        public String deductionsAmount = "0";
        public List<ShopItem> items = new ArrayList<>();
        public List<Note> checkes = new ArrayList<>();
        public List<Note> complains = new ArrayList<>();
        public List<Pic> pics = new ArrayList<>();
    }

    public Area area(List<Area> list, String id) {
        for (Area a : list) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    public CartLine cartLine(int id) {
        for (CartLine l : carts) {
            if (l.id == id) {
                return l;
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
