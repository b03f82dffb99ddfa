/*
 * Gathers the app's fixed values into nested interfaces, whose fields are implicitly public,
 * static and final. HandlerMsg holds the request codes that callers pass with a request and get
 * back in success or failure callbacks, plus two delays. Url builds each endpoint by joining the
 * base address whyApi to a path. Key holds the success code and the field-name lists used to read
 * goods and order records. PageData holds paging defaults.
 */
package com.soldalix.flowershop.config;

public class Constants {
    /**
     * 自定义请求码,预处理消息
     */
    public interface HandlerMsg{
        /**
         * delayFailMs and delayMs are plain integers here; their use as delays is not set by this
         * code.
         */
        int delayFailMs=2000;
        int delayMs=500;
        /**
         * The codes from appUpdateMsg to SDK_PAY_FLAG run 100 to 113 without gaps. A new code must
         * not reuse one of these, or two requests would land in the same success or failure
         * branch.
         */
        int appUpdateMsg=100;
        int loginMsg=101;
        int loginFailTips=102;
        int twoLoginMsg=103;
        int shoppingcartMsg=104;
        int shoppingcartChangeCountMsg=105;
        int shoppingcartDeleMsg=106;
        int updateGoodsCountMsg=107;
        int shoppingCartCheckInventoryMsg=108;
        int checkOrderTips=109;
        int storeUnReceiveMs=110;
        int storeReceiveMs=111;
        int storeDetailsMs=112;
        int SDK_PAY_FLAG=113;
    }
    /**
     * 接口地址Url
     */
    public interface Url{
        //正式环境
        String whyApi=System.getProperty("flowershop.api", "https://api.flowershop.example/");
        /**
         * Each endpoint is joined to whyApi once, when this interface is first loaded. The
         * flowershop.api system property must therefore be set before then, and its value should
         * end with "/" because each path is added without a separator.
         */
        String appUpdateApi=whyApi+"login/appVersion/";
        String loginApi=whyApi+"login/doLogin";
        /**
         * Paths ending in "/" take more segments at the call site. For example,
         * BaseFragment.secondLogin appends the device id, "/" and the version name to this one.
         */
        String twoLoginApi=whyApi+"login/doLogin2/";
        String shoppingCartApi=whyApi+"shoppingCart/getMyShoppingCart/";
        String shoppingCartUpdateCountApi=whyApi+"shoppingCart/updateQuantity/";
        String shoppingCartChangeApi=whyApi+"shoppingCart/addQuantity/";
        String shoppingCartDeleApi=whyApi+"shoppingCart/deleteShoppingCart";
        String shoppingCartCheckInventoryApi=whyApi+"shoppingCart/checkInventory";
        String storeUnReceiveOrdersApi=whyApi+"shopping/getMyNotReceiveShoppingOrders";
        String storeReceivedOrdersApi=whyApi+"shopping/getMyShoppingOrders";
        String storeOrderUploadImgs=whyApi+"shopOrder/uploadGoodsImgs2";
        String storeReceiveOrderApi=whyApi+"shopping/receiveOrder/";
        String storeGetOrder = whyApi + "shopOrder/getOrder";
        String storeOrderList = whyApi + "shopOrder/list";
        String storeOrderDetails = whyApi + "shopOrder/detail";

        String storeOrderUpdateStatus = whyApi + "shopOrder/updateStatus";
        String storeOrderCount = whyApi + "shopOrder/countMyOrder";
        String storeOrderDetailsApi=whyApi+"shopping/getShoppingOrder";
        String logboeklocatieApi=whyApi+"client/logboeklocatie";

        String payMerchantApi=whyApi+"merchantOrder/payMerchantOrder/";
        String payMerchantBookingApi=whyApi+"merchantOrder/payMerchantBookingOrder/";
        //商户端----------------------------------------------------------------------------
        //首页
        String HOME_INFO = whyApi + "advertisement/index";
        //检测商户是否营业
        String IS_ON_BUSINESS = whyApi + "merchant/isOpen/";
        // 获取验证码
        String GET_AUTH_CODE = whyApi + "login/getAuthCode/";
        // 找回密码
        String RETRIEVE_PASSWORD = whyApi + "login/resetPassword";
        // 商户信息
        String USER_INFO = whyApi + "merchant/info";
        // 重置密码
        String RESET_PASSWORD = whyApi + "merchant/resetPassword/";
        //获取账单
        String BILL_LIST=whyApi + "merchant/listAccountBill/";
        //申请提现
        String WITH_DRAW_CASH=whyApi + "merchant/withdrawCash";
        //获取常用地址
        String GET_COMMON_ADDRESS=whyApi + "merchant/getMerchantAddress";
        //新增地址
        String ADD_NEW_ADDRESS=whyApi + "merchant/addMerchantAddress";
        //修改地址
        String UPDATE_ADDRESS=whyApi + "merchant/updateMerchantAddress";
        //删除地址
        String DELETE_ADDRESS=whyApi + "merchant/deleteMerchantAddress/";
        //获取全部省市区域
        String GET_ALL_AREAS=whyApi + "merchant/geAreas";
        // 到货通知
        String NEWS_LIST = whyApi + "merchant/arrivalNotice/20/";
        //H5首页
        String HOME_URL = whyApi + "h5/index";
        //正式下单
        String CREATE_ORDER=whyApi+"merchantOrder/createMerchantOrder";
        // 我的订单
        String ORDER_PURCHASE = whyApi + "merchantOrder/getMyMerchantOrders/10/";
        // 预约下单
        String CREATE_RESERVE_ORDER=whyApi+"merchantOrder/createMerchantBookingOrder";
        // 我的预约
        String ORDER_RESERVE = whyApi + "merchantOrder/getMyBookingOrders/10/";
        // 我的订单 我的预约 取消
        String CANCEL_PURCHASE_ORDER = whyApi + "merchantOrder/cancelMerchantOrder/";
        String CANCEL_RESERVE_ORDER = whyApi + "merchantOrder/cancelBookingOrder/";
        //预约详情
        String RESERVE_DETAIL = whyApi + "merchantOrder/getBookingOrder/";
        //订货详情
        String PURCHASE_DETAIL = whyApi + "merchantOrder/geMerchantOrder/";
        //商城消息
        String MALL_NEWS = whyApi + "shopping/countMyNotReceiveShoppingOrders";
        //运费规则
        String FREIGHT_RULE_H5_URL=whyApi+"rule/lvzhi_rule.html";
        //加急规则
        String URGENT_RULE_H5_URL=whyApi+"rule/jiaji_rule.html";
        //运费
        String FREIGHT_URGENT=whyApi+"merchantOrder/getFreight";
        //获取可预约时间
        String GET_RESERVE_DATE=whyApi + "merchantOrder/getBookingInfo";
        //客服
        String CONTACT_SERVICE="https://v1.live800.com/live800/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=CONFIG_ID&jid=JID&skillId=SKILL_ID&s=1&info=";

        /**
         * 应用本地存储根目录
         */
        public static final String SDPATH_UPI = "/sdcard/why_flowers/";

    }
    /**
     * 商品信息的Key
     */
    public interface Key{
        /**
         * Success code as text. BaseFragment.secondLogin turns the response's integer code into a
         * string and compares it with this, so only 101 counts as success there.
         */
        String code="101";
        String message="成功";
        //商品相关的key
        String GOODS_CHECKED_LIST="goodsCheckedList";
        //商品相关的map的key
        String [] goodskeys={"id","price","flwName","img","flwLevel","bigCategory","quantity","inventory","minQuantity"};
        /**
         * Field names for reading an order list entry.
         */
        String [] ordersKeys={"id","orderNo","payTime","amount","orderStatus"};
        /**
         * Field names for reading one line of an order's details.
         */
        String [] ordersDetailsKeys={"img","itemName","orderId","id","flwShopId","price","count","regularId","penId","material","packing"};
    }
    /**
     * 分页的信息
     */
    public interface PageData{
        /**
         * Page size and first page are strings, ready to join into a URL or request parameter,
         * while billPageSize is an int.
         */
        String pageSize="10";
        String pageNum="1";
        int billPageSize=20;
    }
}
