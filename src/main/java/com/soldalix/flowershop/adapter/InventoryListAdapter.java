/*
 * Each row is a map read by key through String.valueOf and string joins, so a missing key shows
 * the text "null" and does not throw. ViewHolder caches the five row views, and xUtils loads the
 * picture from the "img" value. The list is kept by reference and never changed here.
 */
package com.soldalix.flowershop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalix.flowershop.activity.R;

import org.xutils.x;

import java.util.List;
import java.util.Map;

/**
 * Goods short of stock, shown in the inventory tips dialog. Rows are maps with the keys of
 * Constants.Key.goodskeys; each shows the wanted quantity beside the stock left.
 */
public class InventoryListAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> mList;

    public InventoryListAdapter(Context context, List<Map<String, Object>> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty dialog list.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Looks up the five views only once per new row; recycled rows reuse them from the tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inventory, null);
            mHolder.img = (ImageView) convertView.findViewById(R.id.inventory_item_img);
            mHolder.name = (TextView) convertView.findViewById(R.id.inventory_item_name);
            mHolder.level = (TextView) convertView.findViewById(R.id.inventory_item_level);
            mHolder.count = (TextView) convertView.findViewById(R.id.inventory_item_count);
            mHolder.inventory = (TextView) convertView.findViewById(R.id.inventory_item_inventory);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = mList.get(position);
        // String.valueOf turns a missing "img" into the string "null", which is then passed to
        // xUtils as the path.
        x.image().bind(mHolder.img, String.valueOf(item.get("img")));
        mHolder.name.setText(String.valueOf(item.get("flwName")));
        mHolder.level.setText(String.valueOf(item.get("flwLevel")));
        // Joining the label with a missing value gives the text "数量: null". A quantity of 20 shows
        // as "数量: 20".
        mHolder.count.setText("数量: " + item.get("quantity"));
        // The stock value is shown as given, for example "库存: 5", so the reader can compare it
        // with the quantity above.
        mHolder.inventory.setText("库存: " + item.get("inventory"));
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView name, level, count, inventory;
    }
}
