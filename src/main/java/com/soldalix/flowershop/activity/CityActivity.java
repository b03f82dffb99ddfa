/*
 * Second step of the area picker. It lists the cities whose parentId equals the id of the province
 * passed in, drawn from the shared CityUtil.addressBean data, and sends the province and the
 * tapped city on to DistrictActivity. It sets no result, and it stays on the back stack under the
 * district screen.
 */
package com.soldalix.flowershop.activity;

import android.content.Intent;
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

public class CityActivity extends BaseActivity{
    private ImageView back;
    private ListView mListview;
    private AllAddressListBean addressBean;
    private List<AllAddressBean> citiesList;
    private AllAddressBean provinceBean;
    private AllAddressBean cityBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        // The province chosen on the previous screen. Its id is the filter key for the cities.
        provinceBean= (AllAddressBean) getIntent().getSerializableExtra("provinceBean");
        LogUtils.d("wuting","传递过来的provinceBean"+provinceBean);
        initView();
        getAreas();
        setListener();
    }


    //获取城市数据
    private void getAreas() {
        addressBean=CityUtil.addressBean;
        // If the shared data is absent or holds no cities, no adapter is set and the list stays
        // blank.
        if (addressBean!=null&&addressBean.getCityList()!=null&&addressBean.getCityList().size()>0){
            initData();
        }
    }



    private void initData() {
        citiesList=new ArrayList<>();
        // A linear scan over every city, keeping those whose parentId matches the province id in
        // list order.
        for (int i = 0; i <addressBean.getCityList().size() ; i++) {
            if (provinceBean.getId().equals(addressBean.getCityList().get(i).getParentId())){
                citiesList.add(addressBean.getCityList().get(i));
            }
        }
        LogUtils.d("wuting","citiesList"+citiesList);
        // Built from citiesList, so adapter positions match indices in that list.
        AddAreaAdapter mAdapter=new AddAreaAdapter(this,citiesList);
        mListview.setAdapter(mAdapter);
    }


    private void setListener() {
          back.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  CityActivity.this.finish();
              }
          });

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Valid because the adapter shows exactly citiesList.
                    cityBean = citiesList.get(position);
                     LogUtils.d("wuting","cityBean"+cityBean);
                     Intent intent=new Intent(CityActivity.this,DistrictActivity.class);
                     Bundle bundle=new Bundle();
                     // Both beans are forwarded because the district screen passes all three
                     // levels to the address form.
                     bundle.putSerializable("provinceBean",provinceBean);
                     bundle.putSerializable("cityBean",cityBean);
                     intent.putExtras(bundle);
                     startActivity(intent);
                 }
             }
        );
        // Fires when the list selection moves, for example by keys, not on touch taps, and
        // highlights the selected row.
        mListview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                view.setBackgroundResource(R.mipmap.choose_date_background);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void initView() {
        back= (ImageView) findViewById(R.id.back);
        mListview= (ListView) findViewById(R.id.add_area_listview);
    }
}
