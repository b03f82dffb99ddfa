/*
 * Lists the streets that belong to one district, taken from the static region cache
 * CityUtil.addressBean, and passes the tapped street on to an address screen. onCreate reads the
 * district id from the intent, finds the views, filters the cached street list by parent id into
 * an adapter, then attaches the listeners. A shared-preferences value picks the screen that
 * receives the street, as extra "streetBean" with flag 1. When the cache is empty or has no
 * streets, no adapter is set and the list stays blank.
 */
package com.soldalix.flowershop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.soldalix.flowershop.R;
import com.soldalix.flowershop.adapter.AddAreaAdapter;
import com.soldalix.flowershop.bean.AllAddressBean;
import com.soldalix.flowershop.bean.AllAddressListBean;
import com.soldalix.flowershop.util.CityUtil;
import com.soldalix.flowershop.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择 街道   页面
 */

public class StreetActivity extends BaseActivity {
    private ImageView back;
    private ListView mListview;//选择区域列表
    private AddAreaAdapter mAdapter;

    /**
     * Holds only the streets whose parentId equals districtId, in cache order; list positions in
     * the click handler index into it.
     */
    private List<AllAddressBean> streetsList;
    private AllAddressBean streetBean;

    private AllAddressListBean addressBean;
    /**
     * Read from the "districtId" extra; initData calls equals on it, so it must be non-null
     * whenever the cache holds streets.
     */
    private String districtId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        districtId = getIntent().getStringExtra("districtId");
        LogUtils.d("wuting", "传递过来的districtId" + districtId);
        // The views are found first because getAreas and setListener both use mListview and back.
        initView();
        getAreas();
        setListener();
    }


    private void getAreas() {//判空操作
        // Reads the shared static cache rather than fetching, so the street list can only be as
        // complete as whatever data has already been loaded into it.
        addressBean = CityUtil.addressBean;
        if (addressBean != null && addressBean.getStreetList() != null && addressBean.getStreetList().size() > 0) {
            //解析数据
            initData();
        }
    }

    private void initData() {
        streetsList = new ArrayList<>();
        for (int i = 0; i < addressBean.getStreetList().size(); i++) {
            // For example, with districtId "12", only streets whose parentId is "12" are kept; the
            // comparison is exact string equality.
            if (districtId.equals(addressBean.getStreetList().get(i).getParentId())) {
                streetsList.add(addressBean.getStreetList().get(i));
            }
        }
        LogUtils.d("wuting", "streetsList" + streetsList);
        mAdapter = new AddAreaAdapter(StreetActivity.this, streetsList);
        mListview.setAdapter(mAdapter);
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built from streetsList, so the row position picks the matching
                // street.
                streetBean = streetsList.get(position);
                LogUtils.d("wuting", "streetBean" + streetBean);
                // The screen closes before the next one starts; the intent is still built and
                // started from this activity's context.
                finish();
                Intent intent = null;
                LogUtils.d("wuting", "addressType222222222" + getAddressType());
                // The stored address type picks the receiver; the default "1" matches neither
                // value, so with no stored type the pick is dropped.
                if ("updateAddress".equals(getAddressType())) {
                    intent = new Intent(StreetActivity.this, UpdateAddressActivity.class);
                }
                if ("addAddress".equals(getAddressType())) {
                    intent = new Intent(StreetActivity.this, AddAddressActivity.class);
                }
                // Any other type names no address screen, so the pick is not handed on.
                if (intent == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("streetBean", streetBean);
                intent.putExtras(bundle);
                // Flag 1 marks the extras as a street pick; UpdateAddressActivity.onNewIntent
                // reads streetBean only for this flag.
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });
        mListview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Gives the selected row a highlight background; nothing clears it when another
                // row is selected.
                view.setBackgroundResource(R.mipmap.choose_date_background);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reads the "addressType" key from the private preferences file "AddressTypeText", which
     * returns "1" when the key has never been written.
     */
    private String getAddressType() {
        SharedPreferences sharedPreferences = getSharedPreferences("AddressTypeText",
                Context.MODE_PRIVATE);
        //两个参数分别为key  默认值
        return sharedPreferences.getString("addressType", "1");
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        mListview = (ListView) findViewById(R.id.add_area_listview);
    }


}
