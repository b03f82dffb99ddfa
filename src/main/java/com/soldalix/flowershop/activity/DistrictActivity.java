/*
 * Last step of the area picker. It lists the districts whose parentId equals the id of the city
 * passed in, from the shared CityUtil.addressBean data. A tapped district opens
 * UpdateAddressActivity or AddAddressActivity, depending on the "addressType" preference written
 * by ChooseAddressActivity. The province, city and district beans go along, with a "flag" extra of
 * 0.
 */
package com.soldalix.flowershop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.soldalix.flowershop.adapter.AddAreaAdapter;
import com.soldalix.flowershop.bean.AllAddressBean;
import com.soldalix.flowershop.bean.AllAddressListBean;
import com.soldalix.flowershop.util.CityUtil;
import com.soldalix.flowershop.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DistrictActivity extends BaseActivity{
    private ImageView back;
    private ListView mListview;
    private AllAddressListBean addressBean;
    private List<AllAddressBean> districtsList;

    private AllAddressBean provinceBean;
    private AllAddressBean cityBean;
    private AllAddressBean districtBean;
    private AddAreaAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the province layout and its list view id.
        setContentView(R.layout.activity_province);
        Intent intent = getIntent();
        provinceBean= (AllAddressBean) intent.getSerializableExtra("provinceBean");
        cityBean= (AllAddressBean) intent.getSerializableExtra("cityBean");
        LogUtils.d("wuting","传递过来的provinceBean"+provinceBean);
        LogUtils.d("wuting","传递过来的cityBean"+cityBean);
        initView();
        getAreas();
        setListener();
    }
    //获取区县数据
    private void getAreas() {
        addressBean=CityUtil.addressBean;
        // With no shared district data the list stays blank and no adapter is set.
        if (addressBean!=null&&addressBean.getDistrictList()!=null&&addressBean.getDistrictList().size()>0){
            initData();
        }
    }

    private void initData() {
        districtsList=new ArrayList<>();
        // Keeps the districts whose parentId equals the city id, in their original order.
        for (int i = 0; i <addressBean.getDistrictList().size() ; i++) {
            if (cityBean.getId().equals(addressBean.getDistrictList().get(i).getParentId())){
                districtsList.add(addressBean.getDistrictList().get(i));
            }
        }
        LogUtils.d("wuting","districtsList"+districtsList);
        mAdapter = new AddAreaAdapter(this,districtsList);
        mListview.setAdapter(mAdapter);
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DistrictActivity.this.finish();
            }
        });

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions match districtsList because the adapter is built from it.
                    districtBean = districtsList.get(position);
                     LogUtils.d("wuting","districtBean"+districtBean);
                     LogUtils.d("wuting","addressType111111111"+getAddressType());
                     Intent intent=null;
                     //区分新增地址还是更新地址
                    if ("updateAddress".equals(getAddressType())){
                        intent =new Intent(DistrictActivity.this,UpdateAddressActivity.class);
                    }
                     if ("addAddress".equals(getAddressType())){
                         intent =new Intent(DistrictActivity.this,AddAddressActivity.class);
                     }

                     // All three levels are passed so the form can show the full area.
                     Bundle bundle=new Bundle();
                     bundle.putSerializable("provinceBean",provinceBean);
                     bundle.putSerializable("cityBean",cityBean);
                     bundle.putSerializable("districtBean",districtBean);
                     intent.putExtras(bundle);
                     intent.putExtra("flag",0);
                     startActivity(intent);
                 }
             }
        );

        mListview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the row when the list selection moves by keys or focus.
                view.setBackgroundResource(R.mipmap.choose_date_background);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /*拿增加地址还是编辑地址的信息
    * addAddress为增加地址
    * updateAddress为编辑地址
    * */
    private String getAddressType() {
        SharedPreferences sp = this.getSharedPreferences("AddressTypeText", MODE_PRIVATE);
       // Returns "1" when ChooseAddressActivity has saved no type.
       return sp.getString("addressType","1");
    }

    private void initView() {
        back= (ImageView) findViewById(R.id.back);
        mListview= (ListView) findViewById(R.id.add_area_listview);

    }
}
