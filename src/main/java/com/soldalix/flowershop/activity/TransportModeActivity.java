/*
 * Reads the transport modes from the intent and shows each one, with its freight, through
 * ModeAdapter. The click handler sets RESULT_OK with the picked bean, and back simply finishes.
 * That way the caller gets RESULT_CANCELED and null data.
 */
package com.soldalix.flowershop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldalix.flowershop.bean.ConfirmTransportModeBean;

import java.util.List;

/**
 * Lists the order's transport modes with their freight (extra "transportModeList"). A pick returns the chosen
 * bean as result extra "modeBean"; leaving without a pick returns no data, since the confirm screens read
 * "modeBean" whenever data is non-null.
 */
public class TransportModeActivity extends BaseActivity {
    private List<ConfirmTransportModeBean> transportModeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_mode);
        // The cast is unchecked. The extra must be present, because ModeAdapter.getCount reads the
        // list's size right away.
        transportModeList = (List<ConfirmTransportModeBean>) getIntent().getSerializableExtra("transportModeList");

        ListView mListview = (ListView) findViewById(R.id.transport_mode_listview);
        mListview.setAdapter(new ModeAdapter());
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The bean goes back whole, so the caller can read both the mode and the freight
                // from it.
                intent.putExtra("modeBean", transportModeList.get(position));
                // The result must be set before finish, or the caller receives no data.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the outer transportModeList directly, so rows follow its order and the click positions
     * line up with it.
     */
    private class ModeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return transportModeList.size();
        }

        @Override
        public Object getItem(int position) {
            return transportModeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when they scroll, and both texts are set on every call so no old
            // values remain.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_transport_mode, parent, false);
            }
            ConfirmTransportModeBean bean = transportModeList.get(position);
            ((TextView) convertView.findViewById(R.id.transport_mode_item_mode)).setText(bean.getTransportMode());
            ((TextView) convertView.findViewById(R.id.transport_mode_item_freight)).setText("运费 " + bean.getFreight());
            return convertView;
        }
    }
}
