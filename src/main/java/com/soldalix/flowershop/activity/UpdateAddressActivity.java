/*
 * Edits an existing delivery address passed in as "selectedShopAddress": the form is filled from
 * it, and the province, city, district and street ids are resolved from its names using the static
 * region cache CityUtil.addressBean. When the cache is empty, request 1001 fetches all regions,
 * stores them in the cache and then resolves the ids. The area and street rows open
 * ProvinceActivity and StreetActivity; onNewIntent reads their picks by flag 0 or 1 and replaces
 * the ids. Saving checks the form and posts it as request 1002. getDataSuccess sends each response
 * to its case by request code.
 */
package com.soldalix.flowershop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.soldalix.flowershop.R;
import com.soldalix.flowershop.bean.AllAddressBean;
import com.soldalix.flowershop.bean.AllAddressListBean;
import com.soldalix.flowershop.bean.ChooseAddressLiatBean;
import com.soldalix.flowershop.util.CityUtil;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.config.Constants;

import java.util.List;

import org.json.JSONObject;

public class UpdateAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Must be present in the intent, because initView and initIds read from it without a null
     * check.
     */
    private ChooseAddressLiatBean mAddress;//地址对象

    private ImageView mBack;
    private EditText name;
    private EditText phone;
    private TextView area;
    private RelativeLayout areaRelative;
    private TextView street;
    private RelativeLayout streetRelative;
    private EditText addressDetail;
    private Button saveBtn;

    private AllAddressBean provinceBean;
    private AllAddressBean cityBean;
    private AllAddressBean districtBean;
    private AllAddressBean streetBean;
    /**
     * Start out null and are filled by initIds or by picks in onNewIntent; saveNewAddress sends
     * them as they stand.
     */
    private String provinceId;
    private String cityId;
    private String districtId;
    private String streetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_address);
        mAddress = (ChooseAddressLiatBean) getIntent().getSerializableExtra("selectedShopAddress");
        LogUtils.d("wuting", "传过来的地址对象" + mAddress);
        initView();
        setListener();
        // Region data is cached in the static CityUtil.addressBean and fetched only when absent.
        // The ids of the existing address are resolved from names from the cache or the fetch.
        if (CityUtil.addressBean == null) {
            getAreas();
        } else {
            initIds(CityUtil.addressBean);
        }
    }

    private void getAreas() {
        String url = Constants.Url.GET_ALL_AREAS;
        // Request code 1001 sends the response to the matching case in getDataSuccess; a GET
        // carries no body.
        getData(Request.Method.GET, 1001, url, null);
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        name = (EditText) findViewById(R.id.add_address_name);
        phone = (EditText) findViewById(R.id.add_address_phone);
        area = (TextView) findViewById(R.id.add_address_area);
        areaRelative = (RelativeLayout) findViewById(R.id.relative_area);
        street = (TextView) findViewById(R.id.add_address_street);
        streetRelative = (RelativeLayout) findViewById(R.id.relative_street);
        addressDetail = (EditText) findViewById(R.id.add_address_detail);
        saveBtn = (Button) findViewById(R.id.add_address_btn);
        // The area text joins the three names with no separator, e.g. "P", "C" and "D" give "PCD".
        name.setText(mAddress.getContact());
        phone.setText(mAddress.getMobile());
        area.setText(mAddress.getProvinceName() + mAddress.getCityName() + mAddress.getDistrictName());
        // An empty stored street leaves the street row with its layout text, and saving then sends
        // an empty streetId.
        if (!TextUtils.isEmpty(mAddress.getStreetName())) {
            street.setText(mAddress.getStreetName());
        }
        addressDetail.setText(mAddress.getAddress());
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        areaRelative.setOnClickListener(this);
        streetRelative.setOnClickListener(this);
    }


    @Override
    protected void getDataSuccess(int requestCode, JSONObject json) {
        super.getDataSuccess(requestCode, json);
        // The same "code" field decides both cases; 101 marks success and anything else shows the
        // server message.
        int code = json.optInt("code");
        String msg = json.optString("message");
        switch (requestCode) {
            case 1001:
                LogUtils.d("wuting", "1001获取所有的省市区街道Json" + json);
                if (101 == code) {
                    // The data field is turned into a string and must be non-empty before Gson
                    // parses it into the cache.
                    if (!TextUtils.isEmpty(json.opt("data").toString())) {
                        Gson gson = new Gson();
                        // The parse result goes into the static cache, so later openings of this
                        // screen and the street picker reuse it without fetching.
                        CityUtil.addressBean = gson.fromJson(json.opt("data").toString(), AllAddressListBean.class);
                        LogUtils.d("wuting", "解析出来的" + CityUtil.addressBean);
                        if (CityUtil.addressBean != null) {
                            initIds(CityUtil.addressBean);
                        }
                    }
                } else {
                    ToastUtils.myToast(this, msg);
                }
                break;
            case 1002:
                try {
                    int saveCode = json.optInt("code");
                    if (101 == saveCode) {
                        ToastUtils.myToast(this, "修改成功");
                        // The screen closes only on success; on failure the form stays open with
                        // the server message shown.
                        finish();
                    } else {
                        ToastUtils.myToast(this, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps each stored name to an id by exact name match under the id found one level up: the city
     * within the province, the district within the city, the street within the district. A name
     * with no match leaves its id unchanged.
     */
    private void initIds(AllAddressListBean addressListBean) {
        // The loop does not stop at the first match, so when names repeat the last match wins.
        if (!TextUtils.isEmpty(mAddress.getProvinceName())) {
            List<AllAddressBean> provinceBeanList = addressListBean.getProvinceList();
            for (int i = 0; i < provinceBeanList.size(); i++) {
                if (mAddress.getProvinceName().equals(provinceBeanList.get(i).getName())) {
                    provinceId = provinceBeanList.get(i).getId();
                }
            }
            LogUtils.d("wuting", "初始化的provinceId" + mAddress.getProvinceName() + provinceId);
        }
        if (!TextUtils.isEmpty(mAddress.getCityName())) {
            List<AllAddressBean> cityBeanList = addressListBean.getCityList();
            for (int i = 0; i < cityBeanList.size(); i++) {
                if (mAddress.getCityName().equals(cityBeanList.get(i).getName())
                        && TextUtils.equals(provinceId, cityBeanList.get(i).getParentId())) {
                    cityId = cityBeanList.get(i).getId();
                }
            }
            LogUtils.d("wuting", "初始化的cityId" + mAddress.getCityName() + cityId);
        }
        if (!TextUtils.isEmpty(mAddress.getDistrictName())) {
            List<AllAddressBean> districtBeanList = addressListBean.getDistrictList();
            for (int i = 0; i < districtBeanList.size(); i++) {
                if (mAddress.getDistrictName().equals(districtBeanList.get(i).getName())
                        && TextUtils.equals(cityId, districtBeanList.get(i).getParentId())) {
                    districtId = districtBeanList.get(i).getId();
                }
            }
            LogUtils.d("wuting", "初始化的districtId" + mAddress.getDistrictName() + districtId);
        }
        if (!TextUtils.isEmpty(mAddress.getStreetName())) {
            List<AllAddressBean> streetBeanList = addressListBean.getStreetList();
            for (int i = 0; i < streetBeanList.size(); i++) {
                if (mAddress.getStreetName().equals(streetBeanList.get(i).getName())
                        && TextUtils.equals(districtId, streetBeanList.get(i).getParentId())) {
                    streetId = streetBeanList.get(i).getId();
                }
            }
            LogUtils.d("wuting", "初始化的streetId" + mAddress.getStreetName() + streetId);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the back, area, street and save views all arrive here and are told apart by
        // view id.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.relative_area:
                // The area picker needs the cached region data, so it stays closed until the fetch
                // has filled it; a tap before then asks for the data again.
                if (CityUtil.addressBean == null) {
                    ToastUtils.myToast(this, "数据加载中，请稍候...");
                    getAreas();
                    return;
                }
                Intent provinceIntent = new Intent(this, ProvinceActivity.class);
                startActivity(provinceIntent);
                break;
            case R.id.relative_street:
                // districtId is empty until initIds resolves it or an area pick sets it, and the
                // street picker needs it to filter.
                if (TextUtils.isEmpty(districtId)) {
                    ToastUtils.myToast(this, "请先选择省市区");
                    return;
                }
                Intent intent = new Intent(this, StreetActivity.class);
                // StreetActivity filters streets by this exact id string.
                intent.putExtra("districtId", districtId);
                startActivity(intent);
                break;
            case R.id.add_address_btn:
                saveNewAddress();
                break;
        }
    }

    //重新回到当前页面时
    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d("wuting", "onRestart");
    }

    //保存修改后的收货地址
    private void saveNewAddress() {
        // Checks run in order, and the first failure shows its message and stops the save.
        if (TextUtils.isEmpty(name.getText())) {
            ToastUtils.myToast(this, "请填写收货人");
            return;
        }
        // The phone text must be exactly 11 characters, so a 10- or 12-digit number is rejected.
        if (TextUtils.isEmpty(phone.getText()) || 11 != phone.getText().length()) {
            ToastUtils.myToast(this, "请填写合法手机号");
            return;
        }
        if (TextUtils.isEmpty(area.getText())) {
            ToastUtils.myToast(this, "请先选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(addressDetail.getText().toString())) {
            ToastUtils.myToast(this, "请填写详细地址");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("id", mAddress.getId());
            object.put("contact", name.getText().toString());
            object.put("mobile", phone.getText().toString());
            object.put("provinceId", provinceId);
            object.put("cityId", cityId);
            object.put("districtId", districtId);
            // An empty street text sends an empty streetId, so a street id left over from an
            // earlier pick is not sent.
            if (TextUtils.isEmpty(street.getText())) {
                object.put("streetId", "");
            } else {
                object.put("streetId", streetId);
            }
            object.put("address", addressDetail.getText().toString());

            LogUtils.d("wuting", "object.toString()" + object);
            String url = Constants.Url.UPDATE_ADDRESS;
            // Request code 1002 sends the reply to the save case in getDataSuccess.
            getData(Request.Method.POST, 1002, url, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing flag reads as -1, which matches no case and changes nothing.
        int flag = intent.getIntExtra("flag", -1);
        switch (flag) {
            case 0:
                provinceBean = (AllAddressBean) intent.getSerializableExtra("provinceBean");
                cityBean = (AllAddressBean) intent.getSerializableExtra("cityBean");
                districtBean = (AllAddressBean) intent.getSerializableExtra("districtBean");
                // A new area clears the street text and id, since the old street may belong to
                // another district.
                street.setText("");
                streetId = null;
                // The area text and ids change only when all three picks are present; otherwise
                // the old ids stay even though the street was cleared.
                if (provinceBean != null && cityBean != null && districtBean != null) {
                    area.setText(provinceBean.getName() + cityBean.getName() + districtBean.getName());
                    provinceId = provinceBean.getId();
                    cityId = cityBean.getId();
                    districtId = districtBean.getId();
                }
                break;
            case 1:
                // Flag 1 carries a street pick from StreetActivity, and it replaces only the
                // street text and id.
                streetBean = (AllAddressBean) intent.getSerializableExtra("streetBean");
                if (streetBean != null) {
                    street.setText(streetBean.getName());
                    streetId = streetBean.getId();
                }
                break;
        }
    }
}
