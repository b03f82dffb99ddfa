/*
 * Shows one row per GoodsBean with its name, quantity and specification, plus a grid of its
 * pictures backed by a new GridViewAdapter on each bind. Tapping a row's details text passes the
 * value from getH5GoodsDetail to the Callbacks given to the constructor, and that object decides
 * what to open. Child views are looked up once per inflated row and kept in a ViewHolder stored as
 * the view's tag.
 */
package com.soldalix.flowershop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.bean.GoodsBean;

import java.util.List;

public class StoreDetailsListAdapter extends BaseAdapter {

    private List<GoodsBean> listItems;
    private LayoutInflater listContainer;
    private Context mContext;
    /**
     * Must be non-null before any details text is tapped, since the click listener calls it
     * directly.
     */
    private Callbacks mCallbacks;

    public StoreDetailsListAdapter(Context context, List<GoodsBean> listItems,
                                   Callbacks callback) {
        listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
        this.mContext = context;
        this.mCallbacks = callback;

    }

    public final class ViewHolder {

        private TextView name, count, goodsDetails, goodsGuige;
        private GridView noScrollgridview;

    }

    @Override
    public int getCount() {
        // The row count reads listItems directly, so the list passed to the constructor must not
        // be null.
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows take their data from listItems by position in getView rather than through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated row looks up its child views; a recycled row gets them back from
        // the holder in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = listContainer
                    .inflate(R.layout.store_details_list_item, null);

            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.goodsName);
            viewHolder.count = (TextView) convertView
                    .findViewById(R.id.goodsCount);
            viewHolder.goodsDetails = (TextView) convertView
                    .findViewById(R.id.goodsDetails);
            viewHolder.noScrollgridview = (GridView) convertView
                    .findViewById(R.id.noScrollgridview);
            viewHolder.goodsGuige = (TextView) convertView
                    .findViewById(R.id.goodsGuige);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.count.setText("数量: " + listItems.get(position).getQuantity());
        viewHolder.name.setText(listItems.get(position).getGoodsName());
        viewHolder.goodsGuige.setText("规格: " + listItems.get(position).getSpecification());
        // A new listener is set on every bind so that a recycled row opens the item at its current
        // position, not the one it first showed; position is final so the anonymous class can
        // capture it.
        viewHolder.goodsDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallbacks.openGoodsDetail(listItems.get(position).getH5GoodsDetail());
            }
        });
        // A fresh picture adapter is built from the item's pics on each bind, replacing whatever
        // the recycled grid showed before.
        GridViewAdapter gridViewAdapter = new GridViewAdapter(mContext, listItems.get(position).getPics());
        viewHolder.noScrollgridview.setAdapter(gridViewAdapter);
        return convertView;
    }

    public interface Callbacks {
        /**
         * Receives the detail value of the item whose details text was tapped.
         */
        void openGoodsDetail(String url);
    }

}
