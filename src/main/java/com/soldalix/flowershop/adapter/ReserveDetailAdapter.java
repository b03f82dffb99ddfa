/*
 * Feeds a list view with one row per goods line of a booking order, taking its rows from the list
 * given at construction. getView inflates the row layout only when no recycled view is passed in.
 * It keeps the five TextViews in a ViewHolder stored as the view's tag, so later calls look up the
 * tag and only rebind the text. The list is held by reference, so whoever changes it must also
 * notify the adapter.
 */
package com.soldalix.flowershop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.bean.ReserveDetailGoodsBean;
import com.soldalix.flowershop.util.FormatMoneyUtils;

import java.util.List;

/**
 * Goods lines of a booking order: name, level, count, booking price and retail price.
 */
public class ReserveDetailAdapter extends BaseAdapter {

    private Context context;
    private List<ReserveDetailGoodsBean> mList;

    public ReserveDetailAdapter(Context context, List<ReserveDetailGoodsBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Inflating with a null parent means the ListView's layout parameters are not applied
            // to the row's root view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reserve_detail, null);
            mHolder.name = (TextView) convertView.findViewById(R.id.reserve_detail_item_name);
            mHolder.level = (TextView) convertView.findViewById(R.id.reserve_detail_item_level);
            mHolder.count = (TextView) convertView.findViewById(R.id.reserve_detail_item_count);
            mHolder.bookPrice = (TextView) convertView.findViewById(R.id.reserve_detail_item_book_price);
            mHolder.price = (TextView) convertView.findViewById(R.id.reserve_detail_item_price);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Unlike getCount and getItem, this does not check for a null list; it is reached only
        // when getCount has returned more than zero.
        ReserveDetailGoodsBean bean = mList.get(position);
        mHolder.name.setText(bean.getFlwName());
        mHolder.level.setText(bean.getFlwLevel());
        // The quantity gets an x prefix, so a quantity of 3 reads x3.
        mHolder.count.setText("x" + bean.getQuantity());
        mHolder.bookPrice.setText("订购价: ¥" + FormatMoneyUtils.formatMoney(bean.getBookPrice()));
        mHolder.price.setText("零售价: ¥" + FormatMoneyUtils.formatMoney(bean.getPrice()));
        return convertView;
    }

    private class ViewHolder {
        TextView name, level, count, bookPrice, price;
    }
}
