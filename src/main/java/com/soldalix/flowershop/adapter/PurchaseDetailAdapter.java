/*
 * Shows each goods line's name, level, unit price and count as text, using a ViewHolder for
 * recycled rows. The price passes through FormatMoneyUtils and gets a "¥" prefix, and the count
 * gets an "x" prefix. The list is held by reference and never changed here.
 */
package com.soldalix.flowershop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.bean.PurchaseDetailGoodsBean;
import com.soldalix.flowershop.util.FormatMoneyUtils;

import java.util.List;

/**
 * Goods lines of a purchase order: name, level, unit price and count.
 */
public class PurchaseDetailAdapter extends BaseAdapter {

    private Context context;
    private List<PurchaseDetailGoodsBean> mList;

    public PurchaseDetailAdapter(Context context, List<PurchaseDetailGoodsBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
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
        if (convertView == null) {
            // The four TextViews are looked up only when a row is first made; later calls read
            // them from the tag.
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_purchase_detail, null);
            mHolder.name = (TextView) convertView.findViewById(R.id.purchase_detail_item_name);
            mHolder.level = (TextView) convertView.findViewById(R.id.purchase_detail_item_level);
            mHolder.price = (TextView) convertView.findViewById(R.id.purchase_detail_item_price);
            mHolder.count = (TextView) convertView.findViewById(R.id.purchase_detail_item_count);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        PurchaseDetailGoodsBean bean = mList.get(position);
        mHolder.name.setText(bean.getFlwName());
        mHolder.level.setText(bean.getFlwLevel());
        // Only the number returned by formatMoney is shown after the "¥" sign; no currency
        // handling happens here.
        mHolder.price.setText("¥" + FormatMoneyUtils.formatMoney(bean.getPrice()));
        // The count is joined straight after "x", so 3 shows as "x3".
        mHolder.count.setText("x" + bean.getCount());
        return convertView;
    }

    private class ViewHolder {
        /**
         * Caches the four text views of one row so recycled rows skip findViewById.
         */
        TextView name, level, price, count;
    }
}
