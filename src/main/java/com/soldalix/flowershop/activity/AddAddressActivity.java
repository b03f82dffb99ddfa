/*
 * Collects a delivery contact, a phone number, a region and an optional street, then posts them as
 * one JSON object with request tag 1002. The region tree comes from a GET with tag 1001 and is
 * kept in the static CityUtil.addressBean, so the request is skipped whenever that field is
 * already set. Region and street choices come back through onNewIntent: flag 0 carries province,
 * city and district beans, and flag 1 carries a street bean. saveNewAddress and the street row
 * read ids from those beans, so a region has to be picked before either works. Replies from
 * BaseActivity.getData reach getDataSuccess, which branches on the tag.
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
import com.soldalix.flowershop.util.CityUtil;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.config.Constants;

import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private EditText name, phone, addressDetail;
    private TextView area, street; //所在地区
    private RelativeLayout areaRelative, streetRelative;
    private Button saveBtn; //保存按钮


    /**
     * Set only in onNewIntent. Their ids are what gets sent, while the area and street text only
     * decide which checks pass.
     */
    private AllAddressBean provinceBean, cityBean, districtBean, streetBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
        setListener();
        // The cache is static, so on a later visit it is already filled and no request is made.
        if (null == CityUtil.addressBean)
            getAreas(); //获取地区数据
    }

    /**
     * 获取地址数据
     */
    private void getAreas() {
        // Tag 1001 routes the reply to the matching case in getDataSuccess.
        getData(Request.Method.GET, 1001, Constants.Url.GET_ALL_AREAS, null);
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
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        areaRelative.setOnClickListener(this);
        streetRelative.setOnClickListener(this);
    }

    @Override
    protected void getDataSuccess(int code, JSONObject jsonObject) {
        super.getDataSuccess(code, jsonObject);
        // optInt gives 0 when "code" is missing, so such a reply counts as a failure in both cases
        // below.
        int resultCode = jsonObject.optInt("code");
        String resultMessage = jsonObject.optString("message");
        switch (code) {
            case 1001:
                LogUtils.d("dev", "result1001" + jsonObject);
                if (101 == resultCode) {
                    // Only a non-empty data string is parsed. Otherwise the cache stays null, and
                    // tapping the area row asks for the tree again.
                    if (!TextUtils.isEmpty(jsonObject.opt("data").toString())) {
                        Gson gson = new Gson();
                        CityUtil.addressBean = gson.fromJson(jsonObject.opt("data").toString(), AllAddressListBean.class);
                        LogUtils.d("dev", "解析出来的" + CityUtil.addressBean);
                    }
                } else
                    ToastUtils.myToast(this, resultMessage);
                break;

            case 1002:
                LogUtils.d("dev", "result1002" + jsonObject);
                try {
                    int c = jsonObject.optInt("code");
                    // Only code 101 closes the form. Any other reply leaves the entered data on
                    // screen and shows the server's message.
                    if (101 == c) {
                        ToastUtils.myToast(this, "成功添加新地址！");
                        finish();
                    } else {
                        ToastUtils.myToast(this, resultMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.relative_area:
                // The picker needs the cached tree, so until reply 1001 has been parsed the user
                // is asked to wait, and the tree is asked for again.
                if (null == CityUtil.addressBean) {
                    ToastUtils.myToast(this, "数据加载中，请稍候...");
                    getAreas();
                    return;
                }
                Intent provinceIntent = new Intent(this, ProvinceActivity.class);
                startActivity(provinceIntent);
                break;

            case R.id.relative_street:
                // area gets text only when all three beans in onNewIntent are non-null. Non-empty
                // text therefore means districtBean holds the id passed to the street picker.
                if (TextUtils.isEmpty(area.getText().toString())) {
                    ToastUtils.myToast(this, "请先选择省市区");
                    return;
                }
                Intent intent = new Intent(this, StreetActivity.class);
                intent.putExtra("districtId", districtBean.getId());
                startActivity(intent);
                break;
            case R.id.add_address_btn:
                saveNewAddress();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d("dev", "onRestart");
    }

    /**
     * 保存新地址
     */
    private void saveNewAddress() {
        // The checks run in order, and only the first one that fails shows its toast. Nothing is
        // sent until all pass.
        if (TextUtils.isEmpty(name.getText())) {
            ToastUtils.myToast(this, "请填写收货人");
        } else if (TextUtils.isEmpty(phone.getText()) || 11 != phone.getText().length())
            ToastUtils.myToast(this, "请填写合法手机号");
        else if (TextUtils.isEmpty(area.getText()))
            ToastUtils.myToast(this, "请先选择所在地区");
        else if (TextUtils.isEmpty(addressDetail.getText().toString()))
            ToastUtils.myToast(this, "请填写详细地址");
        else {
            // The three region ids are read from the beans, which the area check above guarantees
            // were set together.
            JSONObject object = new JSONObject();
            try {
                object.put("contact", name.getText().toString());
                object.put("mobile", phone.getText().toString());
                object.put("provinceId", provinceBean.getId());
                object.put("cityId", cityBean.getId());
                object.put("districtId", districtBean.getId());
                // The street is optional. Empty text sends an empty string as streetId instead of
                // reading streetBean.
                if (TextUtils.isEmpty(street.getText()))
                    object.put("streetId", "");
                else
                    object.put("streetId", streetBean.getId());
                object.put("address", addressDetail.getText().toString());
                LogUtils.d("dev", "object.toString()" + object);
                getData(Request.Method.POST, 1002, Constants.Url.ADD_NEW_ADDRESS, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without a flag give -1, which reaches the default case and changes nothing.
        int flag = intent.getIntExtra("flag", -1);
        switch (flag) {
            case 0:
                provinceBean = (AllAddressBean) intent.getSerializableExtra("provinceBean");
                cityBean = (AllAddressBean) intent.getSerializableExtra("cityBean");
                districtBean = (AllAddressBean) intent.getSerializableExtra("districtBean");
                // A new region clears the street text, because the street belonged to the old
                // district. streetBean keeps its value, but it is not sent while the text is
                // empty.
                street.setText("");
                if (provinceBean != null && cityBean != null && districtBean != null)
                    area.setText(provinceBean.getName() + cityBean.getName() + districtBean.getName());
                break;
            case 1:
                streetBean = (AllAddressBean) intent.getSerializableExtra("streetBean");
                if (streetBean != null)
                    street.setText(streetBean.getName());
                break;
            default:
                break;
        }
    }
}
