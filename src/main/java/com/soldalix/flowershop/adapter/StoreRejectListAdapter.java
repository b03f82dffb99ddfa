/*
 * Shows a list of order records, each a map keyed by strings, as ListView rows with the order
 * number, the price followed by "元", and the creation time. Each recycled row reuses the child
 * views kept in its tag through the ViewHolder. Tapping a row passes the record's "id" and the
 * code 1 to the Callbacks given to the constructor. addList adds records to the same list that
 * getCount and getView read.
 */
package com.soldalix.flowershop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldalix.flowershop.activity.R;

import java.util.List;
import java.util.Map;

public class StoreRejectListAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    /**
     * Keeps the caller's list object itself, so later additions from either side show up in what
     * the adapter reports.
     */
    private List<Map<String, Object>> listItems;
    private Callbacks callback;

    public interface Callbacks {
        void turnDetails(String orderId, int listActivity);
    }

    public StoreRejectListAdapter(Context context, List<Map<String, Object>> strings, Callbacks callbacks) {
        this.listContainer = LayoutInflater.from(context);
        this.listItems = strings;
        this.callback = callbacks;
    }

    public final class ViewHolder {
        private RelativeLayout rejectLayout;
        public TextView orderNumber, price;
        public TextView orderDate;
    }


    /**
     * Appends the maps in the order given, then calls notifyDataSetChanged once so the ListView
     * asks for the count and rows again.
     */
    public void addList(List<Map<String, Object>> arrayList) {
        for (Map<String, Object> couponCenter : arrayList) {
            listItems.add(couponCenter);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its child views found once; a recycled row gets them back from
        // the holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.store_reject_list_item, null);
            holder.orderNumber = (TextView) convertView.findViewById(R.id.store_orders_number);
            holder.price = (TextView) convertView.findViewById(R.id.store_orders_price);
            holder.rejectLayout = (RelativeLayout) convertView.findViewById(R.id.reject_item_layout);
            holder.orderDate = (TextView) convertView.findViewById(R.id.store_orders_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The "orderNumber", "price", "createTime" and "id" values must be non-null, or toString
        // throws a NullPointerException.
        holder.orderNumber.setText(listItems.get(position).get("orderNumber").toString().trim());
        holder.price.setText(listItems.get(position).get("price").toString().trim() + "元");
        // A listener is set on each bind, so a reused row sends the id at its current position,
        // together with code 1.
        holder.rejectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.turnDetails(listItems.get(position).get("id").toString().trim(), 1);
            }
        });
        holder.orderDate.setText(listItems.get(position).get("createTime").toString().trim());
        return convertView;
    }
}
