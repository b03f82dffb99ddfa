/*
 * Shows each AllAddressBean's name in its own row, and the same class serves every region level.
 * It keeps the caller's list by reference, so the caller's list and this adapter's rows always
 * match.
 */
package com.soldalix.flowershop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.bean.AllAddressBean;

import java.util.List;

/**
 * One region level (province, city, district or street) to pick from. Rows follow the list the
 * caller passes, so a clicked position indexes that same list.
 */
public class AddAreaAdapter extends BaseAdapter {

    private Context context;
    private List<AllAddressBean> mList;

    public AddAreaAdapter(Context context, List<AllAddressBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list shows an empty list instead of failing.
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
        // The holder caches the TextView on each new row, so findViewById runs only once per row
        // view and recycled rows reuse it.
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Inflating with a null parent means the root's layout_ attributes in item_add_area
            // are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_area, null);
            mHolder.name = (TextView) convertView.findViewById(R.id.add_area_item_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // getView is only reached when getCount is above zero, which requires a non-null list.
        mHolder.name.setText(mList.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        TextView name;
    }
}
