/*
 * Lets the user confirm a reservation order for goods passed in by the launching screen, then
 * submits it and hands payment to Alipay or WeChat. onCreate joins the goods ids and requests
 * freight and amounts (request code 1002), binds the views, and then requests the user's info
 * (1001). A successful 1002 reply in turn requests the bookable dates and time slots (1003), so
 * those lists fill only after the freight reply. The address, transport mode and date/time picks
 * are held in fields and labels that createOrder reads back to build the order (1004). A
 * successful order reply either starts Alipay on a worker thread, whose result comes back through
 * mHandler, or sends a WeChat request whose return is caught in onResume.
 */
package com.soldalix.flowershop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.soldalix.flowershop.R;
import com.soldalix.flowershop.adapter.ChooseDateAdapter;
import com.soldalix.flowershop.adapter.ChooseTimeAdapter;
import com.soldalix.flowershop.adapter.ConfirmGoodsListAdapter;
import com.soldalix.flowershop.bean.ChooseAddressLiatBean;
import com.soldalix.flowershop.bean.ConfirmTransportModeBean;
import com.soldalix.flowershop.bean.UserInfoBean;
import com.soldalix.flowershop.common.GoodsMap;
import com.soldalix.flowershop.common.PayResult;
import com.soldalix.flowershop.util.FormatMoneyUtils;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.view.MyListview;
import com.soldalix.flowershop.config.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests go out through BaseActivity's getData with a request code, and their replies come back
 * in getDataSuccess or getDataFail under that same code; codes 1001 to 1005 each have their own
 * case.
 */
public class ReserveConfirmActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bakc;
    private TextView contact, address, tel;

    private RelativeLayout personalRelative;
    private MyListview listview;
    private LinearLayout moreGoods;
    private TextView moreText;
    private ImageView moreImg;

    private TextView estimateAmount;
    private RelativeLayout transportModeWhole;
    private TextView transportMode;
    private TextView freight, freightRule;
    private RelativeLayout chooseDateRelative;
    private TextView chooseDateShow, chooseTimeShow;

    private LinearLayout alipay, wechat;
    private ImageView alipayDot, wechatDot;
    private EditText remark;
    private TextView totalPrice;
    private Button goPay;


    private UserInfoBean mUser;
    /**
     * Address parts sent as merchantOrderAddress. They are filled from the user info reply and
     * replaced by a shop picked in ChooseAddressActivity. The four named parts fall back to an
     * empty string when null; detailName does not.
     */
    private String cityName, provinceName, districtName, streetName, detailName;

    private List<GoodsMap> goodsList;
    /**
     * Each goods id is trimmed and followed by a semicolon; for example, ids " 12 " and "34" give
     * "12;34;". The result is sent as ids for freight and as cartIds for the order.
     */
    private String ids = "";
    /**
     * The WeChat option sets 1 and the Alipay option sets 2. The order reply pays with Alipay only
     * for 2; any other value goes to WeChat. It starts at 1, the WeChat value.
     */
    private int paymentType = 1;
    /**
     * Taken from the freight reply, then replaced by the freight of a transport mode picked under
     * request 20. It is sent with the order only when a mode label is set.
     */
    private double freightFee;
    /**
     * Stays null until a 1002 reply carries a non-empty freights array. While it is null, the
     * transport mode row ignores clicks and createOrder requires no mode.
     */
    private List<ConfirmTransportModeBean> transportModeList;

    /**
     * Filled by the 1003 reply and shown by the date/time dialog; index and index2 point into
     * these lists.
     */
    private List<String> dateList = new ArrayList<>();
    private List<String> timeList = new ArrayList<>();

    private ConfirmGoodsListAdapter goodsListAdapter;
    private String bookingPlanId;
    /**
     * Selected positions in dateList and timeList, with -1 meaning none. They are kept across
     * dialog openings, so an earlier pick is highlighted again.
     */
    private int index = -1, index2 = -1;

    /**
     * Set just before a WeChat pay request is sent, so the next onResume can tell the user is
     * coming back from WeChat.
     */
    private boolean isOpenWXPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_confirm);

        Intent intent = getIntent();
        // The extra must be present, because getIds and inView both read goodsList's size without
        // a null check.
        goodsList = (List<GoodsMap>) intent.getSerializableExtra("goodsCheckedList");
        LogUtils.d("trace", "goodsList" + goodsList);
        bookingPlanId = intent.getStringExtra("bookingPlanId");
        LogUtils.d("trace", "bookingPlanId" + bookingPlanId);

        // getIds issues the freight request before inView binds the views that the reply writes
        // to.
        getIds();
        inView();
        getPersonalInfo();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("cc", "onResume is enter isOpenWXPage + " + isOpenWXPage);
        // The flag is cleared before redirecting, so the jump to MainActivity with flag 3 happens
        // once per WeChat request. No payment result is read here, so it happens whatever the
        // outcome.
        if (isOpenWXPage) {
            isOpenWXPage = false;
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("flag", 3);
            startActivity(mainIntent);
        }
    }

    /**
     * Appends to ids rather than assigning, so it relies on ids starting empty and being built
     * only once. It then starts request 1002 with the joined string.
     */
    private void getIds() {
        LogUtils.d("trace", "goodsList" + goodsList);
        for (int i = 0; i < goodsList.size(); i++) {
            ids += goodsList.get(i).getId().trim() + ";";
        }
        LogUtils.d("trace", "ids111111" + ids);
        getMoneyInfo(ids);
        LogUtils.d("trace", "ids" + ids);

    }

    private void setListener() {
        bakc.setOnClickListener(this);
        moreGoods.setOnClickListener(this);
        chooseDateRelative.setOnClickListener(this);
        alipay.setOnClickListener(this);
        wechat.setOnClickListener(this);
        goPay.setOnClickListener(this);
        freightRule.setOnClickListener(this);
        personalRelative.setOnClickListener(this);
        transportModeWhole.setOnClickListener(this);
    }

    /**
     * Request 1003. When a booking plan id is present it goes on the query string; otherwise the
     * URL has no parameter.
     */
    private void getReserveDate() {
        if (!TextUtils.isEmpty(bookingPlanId)) {
            getData(Request.Method.GET, 1003, Constants.Url.GET_RESERVE_DATE + "?bookingPlanId=" + bookingPlanId, null);
            LogUtils.d("trace", "节日预定的时间请求" + bookingPlanId);
        } else {
            getData(Request.Method.GET, 1003, Constants.Url.GET_RESERVE_DATE, null);
        }
    }

    /**
     * Builds the request 1002 body: flag 3 plus bookingPlanId when a plan id came with the intent,
     * flag 2 otherwise. A JSONException is only printed, and the request still goes out.
     */
    private void getMoneyInfo(String idsStr) {
        JSONObject object = new JSONObject();
        try {
            object.put("ids", idsStr);
            if (!TextUtils.isEmpty(bookingPlanId)) {
                object.put("flag", 3);
                object.put("bookingPlanId", bookingPlanId);
            } else {
                object.put("flag", 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getData(Request.Method.POST, 1002, Constants.Url.FREIGHT_URGENT, object);
    }

    /**
     * Request 1001; its reply sets mUser and fills the address section through fillView.
     */
    private void getPersonalInfo() {
        getData(Request.Method.GET, 1001, Constants.Url.USER_INFO, null);
    }

    /**
     * Dispatches on the request code that was given to getData. Most cases act only when the
     * reply's code field is 101, and exceptions thrown while reading a reply are printed and leave
     * the screen as it was.
     */
    @Override
    protected void getDataSuccess(int code, JSONObject jsonObject) {
        super.getDataSuccess(code, jsonObject);
        Gson gson = new Gson();
        switch (code) {
            case 1001://商户信息
                LogUtils.d("trace", "result1001" + jsonObject);
                try {
                    int c = jsonObject.optInt("code");
                    if (101 == c) {
                        JSONObject objectNew = jsonObject.optJSONObject("data");
                        String jsonStr = objectNew.toString();
                        mUser = gson.fromJson(jsonStr, UserInfoBean.class);
                        fillView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1002://运费，预算总价，transportModeList
                LogUtils.d("trace", "result1002" + jsonObject);
                try {
                    int code1002 = jsonObject.optInt("code");
                    if (101 == code1002) {
                        JSONObject objectJsonObject = jsonObject.optJSONObject("data");
                        freightFee = objectJsonObject.optDouble("freight");
                        // subscription goes to the total price label and amount to the estimated
                        // amount label, each formatted by FormatMoneyUtils.
                        String bookStr = FormatMoneyUtils.formatMoney(objectJsonObject.optDouble("subscription"));
                        String estimateAmountStr = FormatMoneyUtils.formatMoney(objectJsonObject.optDouble("amount"));

                        JSONArray transportModeArray = objectJsonObject.optJSONArray("freights");
                        // The transport mode row shows only when there are modes to choose from.
                        // Otherwise transportModeList keeps its previous value, which is null at
                        // first.
                        if (transportModeArray != null && transportModeArray.length() > 0) {
                            transportModeWhole.setVisibility(View.VISIBLE);
                            transportModeList = gson.fromJson(transportModeArray.toString(), new TypeToken<List<ConfirmTransportModeBean>>() {
                            }.getType());
                        } else {
                            transportModeWhole.setVisibility(View.GONE);
                        }

                        freight.setText(String.valueOf(freightFee));
                        totalPrice.setText(bookStr);
                        estimateAmount.setText(estimateAmountStr);
                        // The date request is chained here, so dates and slots are fetched only
                        // after a successful freight reply.
                        getReserveDate();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1003://可预定的日期和时间段
                LogUtils.d("trace", "result1003" + jsonObject);
                try {

                    int code1003 = jsonObject.optInt("code");
                    if (101 == code1003) {

                        JSONObject object2 = jsonObject.optJSONObject("data");
                        JSONArray dateArray = object2.optJSONArray("bookingDate");
                        JSONArray timeArray = object2.optJSONArray("bookingTime");
                        // Values are appended to the existing lists, which chooseDate hands
                        // straight to its adapters. If bookingDate or bookingTime is missing, the
                        // array is null, and the resulting exception is caught below.
                        for (int i = 0; i < dateArray.length(); i++) {
                            dateList.add(dateArray.optString(i));
                        }
                        for (int i = 0; i < timeArray.length(); i++) {
                            timeList.add(timeArray.optString(i));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1004://下单
                try {
                    int code1004 = jsonObject.optInt("code");
                    if (101 == code1004) {
                        LogUtils.d("trace", "下单成功");
                        // Resets the stored click position before paying, as leaving by back does.
                        setClickPostion();
                        // paymentType is read when the reply arrives, so it reflects the option
                        // selected at that moment.
                        if (paymentType == 2) {
                            // The data object must hold amount and payInfo; otherwise get throws a
                            // JSONException, which is caught below.
                            storagePayPrice(jsonObject.optJSONObject("data").get("amount").toString());
                            aliPay(jsonObject.optJSONObject("data").get("payInfo").toString());
                        } else {
                            wxPay(jsonObject.optJSONObject("data"));
                        }
                    } else {
                        // The server refused the order: its message is shown and the pay button is
                        // re-enabled so the user can submit again.
                        ToastUtils.myToast(this, jsonObject.optString("message"));
                        goPay.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 1005:
                try {
                    int code1005 = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // Only when code is 101 and the message equals the literal "成功" does it go on
                    // to createOrder, which rebuilds the order from the current screen.
                    if (101 == code1005 && "成功".equals(message)) {
                        createOrder();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Shows the user's contact, mobile and full address, and seeds the address fields that
     * createOrder sends. Null parts become empty strings, except detailName, which is copied as it
     * is.
     */
    private void fillView() {
        contact.setText(mUser.getContact());
        tel.setText(mUser.getMobile());
        address.setText(mUser.getFullAddress());

        if (mUser.getProvinceName() != null) {
            provinceName = mUser.getProvinceName();
        } else {
            provinceName = "";
        }
        if (mUser.getCityName() != null) {
            cityName = mUser.getCityName();
        } else {
            cityName = "";
        }
        if (mUser.getDistrictName() != null) {
            districtName = mUser.getDistrictName();
        } else {
            districtName = "";
        }
        if (mUser.getStreetName() != null) {
            streetName = mUser.getStreetName();
        } else {
            streetName = "";
        }
        detailName = mUser.getAddress();
        LogUtils.d("trace", "provinceName" + provinceName);
    }


    private void inView() {
        bakc = (ImageView) findViewById(R.id.back);
        contact = (TextView) findViewById(R.id.common_confirm_contact);
        address = (TextView) findViewById(R.id.common_confirm_address);
        tel = (TextView) findViewById(R.id.common_confirm_tel);
        personalRelative = (RelativeLayout) findViewById(R.id.relative_personal_info);
        listview = (MyListview) findViewById(R.id.common_confirm_goods_list);
        moreGoods = (LinearLayout) findViewById(R.id.linear_common_confirm_more);
        moreText = (TextView) findViewById(R.id.more_text);
        moreImg = (ImageView) findViewById(R.id.more_img);
        estimateAmount = (TextView) findViewById(R.id.reserve_confirm_amount);
        transportModeWhole = (RelativeLayout) findViewById(R.id.relative_transport_mode);
        transportMode = (TextView) findViewById(R.id.transport_mode_show);
        freight = (TextView) findViewById(R.id.common_confirm_freight);
        freightRule = (TextView) findViewById(R.id.common_confirm_freight_explain);
        chooseDateRelative = (RelativeLayout) findViewById(R.id.relative_choose_date);
        chooseDateShow = (TextView) findViewById(R.id.choose_date_show);
        chooseTimeShow = (TextView) findViewById(R.id.choose_time_show);
        alipay = (LinearLayout) findViewById(R.id.linear_common_confirm_alipay);
        alipayDot = (ImageView) findViewById(R.id.common_confirm_alipay_dot);
        wechat = (LinearLayout) findViewById(R.id.linear_common_confirm_wechat);
        wechatDot = (ImageView) findViewById(R.id.common_confirm_wechat_dot);
        remark = (EditText) findViewById(R.id.common_confirm_remark);
        totalPrice = (TextView) findViewById(R.id.common_confirm_total_price);
        goPay = (Button) findViewById(R.id.common_confirm_gopay);

        goPay.setEnabled(true);


        // With more than two goods, the list starts in adapter mode 1 with the more row shown.
        // With two or fewer it uses mode 2 and the row stays hidden, so the toggle in onClick is
        // reachable only in the first case.
        if (goodsList.size() > 2) {
            goodsListAdapter = new ConfirmGoodsListAdapter(this, goodsList, 1);
            listview.setAdapter(goodsListAdapter);
            moreGoods.setVisibility(View.VISIBLE);
        } else {
            goodsListAdapter = new ConfirmGoodsListAdapter(this, goodsList, 2);
            listview.setAdapter(goodsListAdapter);
            moreGoods.setVisibility(View.GONE);
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Resets the stored click position to 0 before closing, matching the hardware back
                // key in onKeyDown.
                setClickPostion();
                finish();
                break;

            case R.id.common_confirm_gopay:
                // Validation and the guard against repeat submissions live in createOrder.
                createOrder();
                break;

            case R.id.relative_personal_info:
                // Opens only once mUser is set, which only a successful shop info reply (1001) does.
                if (mUser == null) {
                    break;
                }
                Intent intent = new Intent(this, ChooseAddressActivity.class);
                ChooseAddressLiatBean shopAddress = new ChooseAddressLiatBean(
                        mUser.getContact(), mUser.getMobile(), mUser.getFullAddress(), mUser.getProvinceName(),
                        mUser.getCityName(), mUser.getDistrictName(), mUser.getStreetName(), mUser.getAddress());
                Bundle bundle = new Bundle();
                bundle.putSerializable("shopAddress", shopAddress);
                intent.putExtras(bundle);
                // Request code 10; onActivityResult reads selectedShopAddress from the result.
                startActivityForResult(intent, 10);
                break;

            case R.id.linear_common_confirm_more:
                // The label text holds the toggle state. "更多" switches to adapter mode 2 and
                // relabels the row "收起", and "收起" does the reverse. The adapter is rebuilt each
                // time rather than updated.
                if ("更多".equals(moreText.getText().toString())) {
                    goodsListAdapter = new ConfirmGoodsListAdapter(this, goodsList, 2);
                    listview.setAdapter(goodsListAdapter);
                    moreText.setText("收起");
                    moreImg.setImageResource(R.mipmap.close_up);
                } else if ("收起".equals(moreText.getText().toString())) {
                    goodsListAdapter = new ConfirmGoodsListAdapter(this, goodsList, 1);
                    listview.setAdapter(goodsListAdapter);
                    moreText.setText("更多");
                    moreImg.setImageResource(R.mipmap.open);
                }
                break;

            case R.id.relative_transport_mode:
                // Opens only once a freight reply has supplied modes; the picked mode comes back
                // under request 20.
                if (transportModeList != null) {
                    Intent modeIntent = new Intent(this, TransportModeActivity.class);
                    modeIntent.putExtra("transportModeList", (Serializable) transportModeList);
                    startActivityForResult(modeIntent, 20);
                }
                break;

            case R.id.common_confirm_freight_explain:
                Intent intentFreight = new Intent(this, FreightRuleH5Activity.class);
                startActivity(intentFreight);
                break;

            case R.id.linear_common_confirm_alipay:
                // Only records the choice and redraws the two rows; nothing is sent until
                // createOrder.
                paymentType = 2;
                alipayDot.setImageResource(R.mipmap.checkbox_on);
                wechatDot.setImageResource(R.mipmap.checkbox_off);

                alipay.setBackgroundColor(getResources().getColor(R.color.payBg));
                wechat.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                break;

            case R.id.linear_common_confirm_wechat:
                paymentType = 1;
                wechatDot.setImageResource(R.mipmap.checkbox_on);
                alipayDot.setImageResource(R.mipmap.checkbox_off);
                wechat.setBackgroundColor(getResources().getColor(R.color.payBg));
                alipay.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                break;

            case R.id.relative_choose_date:
                chooseDate();
                break;


        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("trace", "走到这里了");
        switch (requestCode) {
            case 10:
                if (data != null) {
                    // Replaces the shown contact, mobile and address, and the parts createOrder
                    // sends, with the same empty-string fallback as fillView.
                    ChooseAddressLiatBean selectedShopAddress = (ChooseAddressLiatBean) data.getSerializableExtra("selectedShopAddress");
                    LogUtils.d("trace", "传回来的被选择的花店是" + selectedShopAddress);
                    contact.setText(selectedShopAddress.getContact());
                    tel.setText(selectedShopAddress.getMobile());
                    address.setText(selectedShopAddress.getFullAddress());
                    if (selectedShopAddress.getProvinceName() != null) {
                        provinceName = selectedShopAddress.getProvinceName();
                    } else {
                        provinceName = "";
                    }
                    if (selectedShopAddress.getCityName() != null) {
                        cityName = selectedShopAddress.getCityName();
                    } else {
                        cityName = "";
                    }
                    if (selectedShopAddress.getDistrictName() != null) {
                        districtName = selectedShopAddress.getDistrictName();
                    } else {
                        districtName = "";
                    }
                    if (selectedShopAddress.getStreetName() != null) {
                        streetName = selectedShopAddress.getStreetName();
                    } else {
                        streetName = "";
                    }
                    detailName = selectedShopAddress.getAddress();

                }
                LogUtils.d("trace", "provinceName" + provinceName);
                break;

            case 20:
                if (data != null) {
                    ConfirmTransportModeBean modeBean = (ConfirmTransportModeBean) data.getSerializableExtra("modeBean");
                    LogUtils.d("trace", "回到订单核对界面，选择的运输方式是" + modeBean);
                    // The picked mode's freight overrides the one from the 1002 reply, and its
                    // name replaces the "请选择" label that createOrder checks.
                    freightFee = modeBean.getFreight();
                    freight.setText(String.valueOf(freightFee));
                    transportMode.setText(modeBean.getTransportMode());
                }


                break;
        }

    }

    @Override
    public void getDataFail(int code, VolleyError ex) {
        LogUtils.d("trace", "失败原因" + ex);
        if (goPay != null) {
            goPay.setEnabled(true);
        }
        super.getDataFail(code, ex);
    }


    /**
     * Builds the request 1004 body from what the screen shows and checks, in order: a transport
     * mode when modes exist but the label still reads "请选择", a date when its label still reads
     * "请选择", and a time slot when its label is empty. A failed check shows a toast and returns
     * before goPay is disabled, so the button stays usable.
     */
    private void createOrder() {
        JSONObject object = new JSONObject();
        JSONObject addressObject = new JSONObject();
        try {
            addressObject.put("contact", contact.getText().toString());
            addressObject.put("mobile", tel.getText().toString());
            addressObject.put("provinceName", provinceName);
            addressObject.put("cityName", cityName);
            addressObject.put("districtName", districtName);
            addressObject.put("streetName", streetName);
            addressObject.put("address", detailName);

            if (transportModeList != null && transportModeList.size() > 0 && transportMode.getText().toString().equals("请选择")){
                ToastUtils.myToast(this, "请选择一种配送方式！");
                LogUtils.d("trace", "没选择运输方式");
                return;
            }

            // transportMode and freight are sent only when the mode label no longer reads "请选择",
            // which happens after a pick under request 20.
            if (!transportMode.getText().toString().equals("请选择")){
                object.put("transportMode", transportMode.getText().toString());
                object.put("freight", freightFee);
            }

            if ("请选择".equals(chooseDateShow.getText().toString())) {
                ToastUtils.myToast(this, "请选择日期！");
                return;
            }
            object.put("deliveryDate", chooseDateShow.getText().toString());

            if ( "".equals(chooseTimeShow.getText().toString())) {
                ToastUtils.myToast(this, "请选择时间段！");
                return;
            }
            object.put("deliveryTime", chooseTimeShow.getText().toString());

            object.put("paymentType", paymentType);
            object.put("source", "2");
            object.put("description", remark.getText().toString());
            // cartIds reuses the semicolon-joined ids built in getIds.
            object.put("cartIds", ids);
            object.put("merchantOrderAddress", addressObject);
            // bookingPlanId is added only for plan orders, mirroring the flag choice in
            // getMoneyInfo.
            if (!TextUtils.isEmpty(bookingPlanId)) {
                object.put("bookingPlanId", bookingPlanId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("trace", "object.toString()" + object);
        // Disabled to block repeat submissions while the request is pending. getDataFail or a
        // refused order turns it back on.
        goPay.setEnabled(false);
        getData(Request.Method.POST, 1004, Constants.Url.CREATE_RESERVE_ORDER, object);
    }


    /**
     * Opens a dialog listing dateList and timeList. Taps update index and index2 at once, but the
     * date and time labels change only when the choose button is pressed with both set.
     */
    public void chooseDate() {
        View view = getLayoutInflater().inflate(R.layout.dialog_choose_date, null);
        ImageView choose = (ImageView) view.findViewById(R.id.choose_img);
        ImageView close = (ImageView) view.findViewById(R.id.close_img);
        final ListView dateListView = (ListView) view.findViewById(R.id.choose_date_listview);
        final ListView timeListView = (ListView) view.findViewById(R.id.choose_time_listview);

        final Dialog dialog = new Dialog(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;
        // Sized to 90% of screen width and 80% of height. On a 1080×1920 screen that is 972×1536
        // pixels, with the casts dropping any fraction.
        int newWidth = (int) (screenWidth * 0.9);
        int newHeight = (int) (screenHeigh * 0.8);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(newWidth, newHeight);
        // Not cancelable, so the back key and outside taps do not close it; only the choose and
        // close buttons below can dismiss it.
        dialog.setCancelable(false);
        dialog.show();

        LogUtils.d("trace", "datelist" + dateList);
        LogUtils.d("trace", "timeList" + timeList);
        final ChooseDateAdapter adapter = new ChooseDateAdapter(this, dateList);
        dateListView.setAdapter(adapter);
        // Restores the previous picks; each index stays -1 until a row is tapped.
        if (-1 != index) {
            adapter.setSeclection(index);
        }

        final ChooseTimeAdapter adapter2 = new ChooseTimeAdapter(this, timeList);
        timeListView.setAdapter(adapter2);
        if (-1 != index2) {
            adapter2.setSeclection(index2);
        }

        dateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();
                // Stored immediately, so a pick survives even if the dialog is closed without
                // pressing choose.
                index = position;
            }
        });

        timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter2.setSeclection(position);
                adapter2.notifyDataSetChanged();
                index2 = position;
            }
        });

        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both picks are required. Otherwise a toast asks for them, the dialog stays open,
                // and goPay is re-enabled.
                if (-1 != index && -1 != index2) {
                    chooseDateShow.setText(dateList.get(index));
                    chooseTimeShow.setText(timeList.get(index2));
                    dialog.dismiss();
                } else {
                    ToastUtils.myToast(ReserveConfirmActivity.this, "请选择送货日期和时间段！");
                    if (goPay != null) {
                        goPay.setEnabled(true);
                    }
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also requires both picks, unless there is nothing to pick, and leaves the
                // labels unchanged.
                if (-1 != index && -1 != index2 || dateList.isEmpty() || timeList.isEmpty()) {
                    dialog.dismiss();
                } else {
                    ToastUtils.myToast(ReserveConfirmActivity.this, "请选择送货日期和时间段！");
                    if (goPay != null) {
                        goPay.setEnabled(true);
                    }
                }
            }
        });

    }


    /**
     * Builds a WeChat PayReq from the order reply's data: appid, partnerid, prepayid, noncestr,
     * timestamp, package and sign, plus amount for storagePayPrice. A missing key makes getString
     * throw a JSONException, which is caught, so no request is sent.
     */
    private void wxPay(JSONObject wxParamsJsonObject) {
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, wxParamsJsonObject.getString("appid").toString(), true);
            wxApi.registerApp(wxParamsJsonObject.getString("appid").toString());
            // A missing app or an unsupported API only shows a toast. isOpenWXPage stays false, so
            // onResume does not redirect.
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(this, "没有安装微信", Toast.LENGTH_SHORT).show();
            } else if (!wxApi.isWXAppSupportAPI()) {
                Toast.makeText(this, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
            } else {
                PayReq req = new PayReq();
                StringBuffer sbSign = new StringBuffer();
                req.appId = wxParamsJsonObject.getString("appid").toString();
                req.partnerId = wxParamsJsonObject.getString("partnerid");
                req.prepayId = wxParamsJsonObject.getString("prepayid");
                req.nonceStr = wxParamsJsonObject.getString("noncestr");
                req.timeStamp = wxParamsJsonObject.getString("timestamp");
                req.packageValue = wxParamsJsonObject.getString("package");
                req.sign = wxParamsJsonObject.getString("sign");
                sbSign.append("sign\n" + req.sign + "\n\n");
                req.extData = "app data";

                LogUtils.d("cc", "req = " + req);
                storagePayPrice(wxParamsJsonObject.getString("amount").toString());
                // Set before sendReq so that onResume, on the user's return to this screen, sends
                // them to MainActivity.
                isOpenWXPage = true;
                wxApi.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PayTask.pay runs on a new thread rather than the main thread. Its raw result string is
     * posted to mHandler as message 113 and handled there.
     */
    private void aliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.d("cc", "pay orderInfo = " + orderInfo);
                PayTask alipay = new PayTask(ReserveConfirmActivity.this);
                String result = alipay.pay(orderInfo, true);
                LogUtils.d("cc", "pay result = " + result);
                Message msg = new Message();
                msg.what = 113;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument constructor while the activity's fields are initialised, so it
     * is bound to the main thread's looper. That is where it shows toasts and starts activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 113:
                    PayResult payResult = new PayResult(msg.obj.toString());
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only a resultStatus equal to "9000" opens PaySuccessActivity and finishes
                    // this screen. Any other status shows a toast and opens MainActivity with flag
                    // 3, the same target as the WeChat return path, without finishing this screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(ReserveConfirmActivity.this, PaySuccessActivity.class);
                        startActivity(intent);
                        clearFromTask();
                    } else {
                        Toast.makeText(ReserveConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ReserveConfirmActivity.this, MainActivity.class);
                        intent.putExtra("flag", 3);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    private void clearFromTask() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setClickPostion();
                finish();
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Writes 0 under clickPostion in the private clickPostionText preferences. commit writes
     * synchronously, before the caller goes on to finish or pay.
     */
    private void setClickPostion() {
        SharedPreferences sp = getSharedPreferences("clickPostionText", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("clickPostion", 0);
        editor.commit();
    }
}
