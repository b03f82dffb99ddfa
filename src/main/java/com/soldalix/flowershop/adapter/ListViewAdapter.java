/*
 * Shows shopping-cart rows from a list of string-keyed maps, keeps the ids of checked rows in two
 * lists split by the row's bigCategory ("1" or "2"), and changes item counts on the server. A plus
 * or minus tap goes through dealGoodsCount to getData. A reply with code 204 sends it to
 * secondLogin, which stores a new token on code 101 and sends the same request again. Any other
 * reply goes to getDataSuccess. A count-change reply leads refreshGoodsList to fetch the whole
 * cart. The cart reply then replaces listItems, redraws the rows and passes the list to
 * Callbacks.totalPrice.
 */
package com.soldalix.flowershop.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soldalix.flowershop.MyApplication;
import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.config.Constants;
import com.soldalix.flowershop.util.DeviceUtils;
import com.soldalix.flowershop.util.JsonUtils;
import com.soldalix.flowershop.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 购物车列表适配器
 */
public class ListViewAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    /**
     * Row data. getView and the click handlers call toString on the keys img, flwName, flwLevel,
     * price, quantity, minQuantity, id and bigCategory, so a map without one of them throws
     * NullPointerException. getGoodsList replaces this reference with a newly parsed list.
     */
    private List<Map<String, Object>> listItems;
    /**
     * Ids of checked rows whose bigCategory is "1". Replacing listItems does not touch this list
     * or the next one, so an id stays checked after a reload as long as it is still in the cart.
     */
    private List<String> hasCheckedflowerList;
    private List<String> hasCheckedtreeList;


    private Context context;
    private String token;
    /**
     * Read once at construction with default "1". It becomes the path segment after
     * shoppingCartApi in refreshGoodsList.
     */
    private String type;
    /**
     * When non-empty, refreshGoodsList adds it as a second path segment to the cart URL.
     */
    private String bookingPlanId;
    /**
     * Category of the row whose count was last changed. dealGoodsCount sets it before sending,
     * because the reply is handled later, asynchronously, and both refreshGoodsList and the
     * JsonUtils parse in getGoodsList read it then.
     */
    private String bigCategory = "1";
    private ImageOptions imageOptions;
    private Callbacks mCallbacks;

    /**
     * The preference values are read only here, so type and bookingPlanId keep the values they had
     * when the adapter was built.
     */
    public ListViewAdapter(Context context, List<Map<String, Object>> listItems, Callbacks callback) {
        this.listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
        hasCheckedflowerList = new ArrayList<>();
        hasCheckedtreeList = new ArrayList<>();
        mCallbacks = callback;
        this.context = context;
        initImageOptions();
        token = context.getSharedPreferences("TokenText", Context.MODE_PRIVATE).getString("token", "");
        type = context.getSharedPreferences("TypeText", Context.MODE_PRIVATE).getString("type","1");
        bookingPlanId = context.getSharedPreferences("BookingPlanText",Context.MODE_PRIVATE).getString("bookingPlanId","");
        LogUtils.d("wuting","bookingPlanId"+bookingPlanId);

    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so each row gets fresh listeners
     * and a fresh ViewHolder that is never stored as a tag.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = new ViewHolder();
        convertView = listContainer.inflate(R.layout.shoppingcart_listview_item, null);
        viewHolder.image = (ImageView) convertView.findViewById(R.id.goods_icon);
        viewHolder.name = (TextView) convertView.findViewById(R.id.goods_name);
        viewHolder.level = (TextView) convertView.findViewById(R.id.goods_level);
        viewHolder.price = (TextView) convertView.findViewById(R.id.goods_price);
        viewHolder.countBtn = (Button) convertView.findViewById(R.id.goods_count);
        viewHolder.check = (CheckBox) convertView.findViewById(R.id.goods_checkbox);
        viewHolder.reduceBtn = (ImageButton) convertView.findViewById(R.id.reduceBtn);
        viewHolder.plusBtn = (ImageButton) convertView.findViewById(R.id.plusBtn);

        x.image().bind(viewHolder.image, listItems.get(position).get("img").toString(), imageOptions);

        viewHolder.name.setText(listItems.get(position).get("flwName").toString());
        viewHolder.level.setText(listItems.get(position).get("flwLevel").toString().trim());
        // For a price value of 12.5 the text reads "¥12.5 元".
        viewHolder.price.setText("¥" + listItems.get(position).get("price").toString() + " 元");

        viewHolder.countBtn.setText(listItems.get(position).get("quantity").toString());

        viewHolder.reduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decreases by one minQuantity step. With minQuantity 10 the server is sent -10. A
                // non-numeric minQuantity makes Integer.valueOf throw NumberFormatException.
                dealGoodsCount(position, Integer.valueOf(listItems.get(position).get("minQuantity").toString().trim()) * -1);
            }
        });
        viewHolder.plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increases by one minQuantity step, so counts change only in multiples of
                // minQuantity.
                dealGoodsCount(position, Integer.valueOf(listItems.get(position).get("minQuantity").toString().trim()));
            }
        });

        // The box is checked if the id is in either list. This runs before the change listener is
        // attached further down, so restoring the state does not trigger
        // dealGoodsCheckedListStatus or totalPrice.
        if (hasCheckedflowerList.contains(listItems.get(position).get("id").toString().trim())
                || hasCheckedtreeList.contains(listItems.get(position).get("id").toString().trim())) {
            viewHolder.check.setChecked(true);
        } else {
            viewHolder.check.setChecked(false);
        }

        viewHolder.countBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current quantity string, the id and the step size to the host, which
                // edits the count directly. This adapter sends nothing for this tap.
                mCallbacks.modifyCount(listItems.get(position).get("quantity").toString().trim(),
                        listItems.get(position).get("id").toString().trim(),
                        Integer.valueOf(listItems.get(position).get("minQuantity").toString().trim()));
            }
        });
        //复选框勾选事件
        viewHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked lists are updated first so that the host's total is computed from
                // the new selection.
                dealGoodsCheckedListStatus(isChecked, position);
                mCallbacks.totalPrice(listItems);
            }
        });
        return convertView;
    }

    /**
     * 按勾选状态更新已选花卉/苗木列表
     *
     * @param isChecked
     * @param position
     */
    private void dealGoodsCheckedListStatus(boolean isChecked, int position) {
        // Category "1" goes to the flower list and "2" to the tree list. Any other category
        // changes neither list. The contains checks keep an id from being added twice and only
        // allow removal of ids that are present.
        if (isChecked) {
            LogUtils.d("cc", "dealGoodsCheckedListStatus hasCheckedflowerList = " + hasCheckedflowerList
                    + "listItems = " + (listItems.get(position).get("id").toString().trim())
                    + !(hasCheckedflowerList.contains(listItems.get(position).get("id").toString().trim())));

            if (listItems.get(position).get("bigCategory").toString().equals("1") && !hasCheckedflowerList.contains(listItems.get(position).get("id").toString().trim())) {
                hasCheckedflowerList.add(listItems.get(position).get("id").toString().trim());
                setHasCheckedflowerList(hasCheckedflowerList);
            } else if (listItems.get(position).get("bigCategory").toString().equals("2") && !hasCheckedtreeList.contains(listItems.get(position).get("id").toString().trim())) {
                hasCheckedtreeList.add(listItems.get(position).get("id").toString().trim());
                setHasCheckedtreeList(hasCheckedtreeList);
            }
        } else {
            if (listItems.get(position).get("bigCategory").toString().equals("1") && hasCheckedflowerList.contains(listItems.get(position).get("id").toString().trim())) {
                // The argument is a String, so List.remove(Object) is used: it removes the first
                // equal element, not an element at an index.
                hasCheckedflowerList.remove((listItems.get(position).get("id").toString().trim()));
                setHasCheckedflowerList(hasCheckedflowerList);

            } else if (listItems.get(position).get("bigCategory").toString().equals("2") && hasCheckedtreeList.contains(listItems.get(position).get("id").toString().trim())) {
                hasCheckedtreeList.remove(listItems.get(position).get("id").toString().trim());
                setHasCheckedtreeList(hasCheckedtreeList);
            }
        }
    }

    /**
     * 操作花卉数量
     *
     * @param position
     * @param flag     数量变化值（正为加，负为减）
     */
    private void dealGoodsCount(int position, int flag) {

        // Trimmed, then kept for the reply handling described at the field.
        bigCategory = listItems.get(position).get("bigCategory").toString().trim();

        // The URL ends in id/flag. For id 42 and flag -10 the path ends in "42/-10". The reply is
        // routed through shoppingcartChangeCountMsg.
        getData(Request.Method.GET, Constants.HandlerMsg.shoppingcartChangeCountMsg, Constants.Url.shoppingCartChangeApi + listItems.get(position).get("id") + "/" + flag, null);

    }

    /**
     * 初始化图片配置信息
     */
    private void initImageOptions() {
        // Images are shown 120dp square with 5dp rounded corners and centre crop. flw_default is
        // shown while loading and on failure, and decoded images are kept in the memory cache.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))//图片大小
                .setRadius(DensityUtil.dip2px(5))//ImageView圆角半径
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.flw_default)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.flw_default)
                .setUseMemCache(true)//使用内存缓存
                .setIgnoreGif(false)//不忽略Gif图片
                .setCircular(false)
                .setSquare(true)
                .build();
    }


    /**
     * Logs in again with the device id and app version, sent in the URL and in the headers,
     * without a token. Only code 101 counts as success: the "data" string is stored as the token
     * and getData is called again with the original arguments, so its headers pick up the new
     * token. Other codes are ignored. A network error goes to getDataFail with the original
     * request code.
     */
    protected void secondLogin(final int method, final int code, final String url, final JSONObject paramJsonObject) {
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constants.Url.twoLoginApi
                + DeviceUtils.getDeviceId(context) + "/" + DeviceUtils.getVersionName(context),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        int code1 = jsonObject.optInt("code", -100);
                        LogUtils.d("cc", "BaseActivity code = " + code1);
                        // 重新登录成功后保存令牌并重发原请求
                        if (101 == code1) {
                            storageToken(jsonObject.optString("data"));
                            getData(method, code, url, paramJsonObject);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        getDataFail(code, volleyError);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("deviceId", DeviceUtils.getDeviceId(context));
                headers.put("deviceName", DeviceUtils.getDeviceName());
                headers.put("os", "1");
                headers.put("appVersion", DeviceUtils.getVersionName(context));
                return headers;
            }

        };
        // With Volley's DefaultRetryPolicy the first attempt times out after 5000 ms, and the one
        // retry gets 5000 + 5000 × 1.0 = 10000 ms.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        mJsonObjectRequest.setShouldCache(true);
        MyApplication.getHttpQueues().add(mJsonObjectRequest);
    }

    /**
     * Sends one JSON request. code is the caller's message id and is carried through to
     * getDataSuccess or getDataFail. A reply without a numeric "code" field counts as -100. Only
     * 204 leads to a new login; every other value, error codes included, is passed to
     * getDataSuccess.
     */
    public void getData(final int method, final int code, final String url, final JSONObject paramJsonObject) {
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(method,
                url,
                paramJsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        LogUtils.d("cc", "BaseActivity jsonObject = " + jsonObject);
                        int code1 = jsonObject.optInt("code", -100);
                        // 204 表示令牌失效，需要重新登录
                        if (204 == code1) {
                            secondLogin(method, code, url, paramJsonObject);
                        } else {
                            getDataSuccess(code, jsonObject);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        getDataFail(code, volleyError);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                // Read from preferences for each request, so a token written by storageToken
                // during re-login is used when the request is sent again.
                headers.put("token", getToken());
                headers.put("deviceId", DeviceUtils.getDeviceId(context));
                headers.put("deviceName", DeviceUtils.getDeviceName());
                headers.put("os", "1");
                headers.put("appVersion", DeviceUtils.getVersionName(context));
                return headers;
            }

        };
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        mJsonObjectRequest.setShouldCache(true);
        MyApplication.getHttpQueues().add(mJsonObjectRequest);
    }

    /**
     * Returns "1" when no token is stored. The constructor reads the same key with default "".
     */
    public String getToken() {
        return context.getSharedPreferences("TokenText", Context.MODE_PRIVATE).getString("token", "1");
    }

    /**
     * Dispatches on the request's message id. A cart load is parsed into rows, and a count change
     * triggers a full cart reload. Any other id is ignored.
     */
    protected void getDataSuccess(int code, JSONObject jsonObject) {
        switch (code) {
            case Constants.HandlerMsg.shoppingcartMsg:
                getGoodsList(jsonObject);
                break;
            case Constants.HandlerMsg.shoppingcartChangeCountMsg:
                LogUtils.d("wuting","jsonObject"+jsonObject);
                refreshGoodsList(jsonObject,bigCategory);
                break;
        }
    }

    /**
     * Parses with the current bigCategory and the goodskeys list, then swaps in the new list. The
     * list the caller passed to the constructor is no longer the one shown. On an exception the
     * old rows stay.
     */
    private void getGoodsList(JSONObject goodsJsonObject) {
        LogUtils.d("cc", "goodsJsonObject = " + goodsJsonObject);
        try {
            listItems = JsonUtils.getJsonArrayToList(goodsJsonObject, bigCategory, Constants.Key.goodskeys);
            LogUtils.d("cc", "listItems = " + listItems);
            notifyDataSetChanged();
            mCallbacks.totalPrice(listItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request errors end here and leave the rows and checked lists unchanged.
     */
    public void getDataFail(int code, VolleyError ex) {
    }

    public final class ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView level;
        public TextView price;
        public Button countBtn;
        public CheckBox check;
        public ImageButton reduceBtn;
        public ImageButton plusBtn;

    }

    /**
     * totalPrice receives the full current list after each checkbox change and after each cart
     * reload. modifyCount receives a row's quantity, id and minQuantity when its count button is
     * tapped.
     */
    public interface Callbacks {
        void totalPrice(List<Map<String, Object>> listItems);

        void modifyCount(String count, String id, int minQuantity);

    }

    /**
     * The reload runs only when both "code" and "message" equal the constants. With type "1" and
     * bookingPlanId "7" the path ends in "1/7"; with no plan id it ends in "1". A missing key
     * makes JSONObject.get throw JSONException, which is caught and printed.
     */
    public void refreshGoodsList(JSONObject jsonObject ,String bigCategory) {
        try {
            this.bigCategory=bigCategory;
            String code = jsonObject.get("code").toString();
            String message = jsonObject.get("message").toString();
            if (code.equals(Constants.Key.code) && Constants.Key.message.equals(message)) {
                if(!TextUtils.isEmpty(bookingPlanId)) {
                    LogUtils.d("wuting", "jsonObjectbookingPlanId"+bookingPlanId);
                    getData(Request.Method.GET, Constants.HandlerMsg.shoppingcartMsg, Constants.Url.shoppingCartApi + type + "/" + bookingPlanId, null);
                }else {
                    getData(Request.Method.GET, Constants.HandlerMsg.shoppingcartMsg, Constants.Url.shoppingCartApi + type, null);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存令牌
     *
     * @param token
     */
    public void storageToken(String token) {
        SharedPreferences sp = context.getSharedPreferences("TokenText", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", token);
        // commit writes synchronously, so the token is stored before secondLogin re-sends the
        // request and getToken reads it.
        editor.commit();
    }

    /**
     * Returns the live list, not a copy, so the caller sees later check changes.
     */
    public List<String> getHasCheckedflowerList() {
        return hasCheckedflowerList;
    }

    public List<String> getHasCheckedtreeList() {
        return hasCheckedtreeList;
    }

    /**
     * Replaces the list that getView and the checkbox handler read and change.
     */
    public void setHasCheckedflowerList(List<String> hasCheckedflowerList) {
        this.hasCheckedflowerList = hasCheckedflowerList;
    }

    public void setHasCheckedtreeList(List<String> hasCheckedtreeList) {
        this.hasCheckedtreeList = hasCheckedtreeList;
    }
}
