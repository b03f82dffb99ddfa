/*
 * Lists the provinces in a ListView through AddAreaAdapter, and the same list backs both the
 * adapter and the click handler. A tap passes the chosen province on. This screen stays on the
 * stack underneath CityActivity because it is started without waiting for a result.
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
import com.soldalix.flowershop.util.CityUtil;

import java.util.List;

/**
 * First step of picking a region: the provinces of CityUtil.addressBean. A pick opens CityActivity with
 * "provinceBean".
 */
public class ProvinceActivity extends BaseActivity {
    private ImageView back;
    private ListView mListview;
    /**
     * Shared with the adapter, so a clicked position indexes the same bean that the row shows.
     */
    private List<AllAddressBean> provincesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        back = (ImageView) findViewById(R.id.back);
        mListview = (ListView) findViewById(R.id.add_area_listview);
        // Both callers open this screen only once CityUtil.addressBean is loaded.
        provincesList = CityUtil.addressBean.getProvinceList();
        mListview.setAdapter(new AddAreaAdapter(this, provincesList));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProvinceActivity.this.finish();
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
                Bundle bundle = new Bundle();
                // The chosen AllAddressBean is sent whole, as a Serializable, under the key that
                // CityActivity reads.
                bundle.putSerializable("provinceBean", provincesList.get(position));
                intent.putExtras(bundle);
                // Started with startActivity, not for a result, so nothing returns here through
                // onActivityResult.
                startActivity(intent);
            }
        });
    }
}
