/*
 * Shows a list of order records, each a map keyed by strings, as ListView rows with the order
 * number, the price followed by "元", and the creation time. The ViewHolder keeps each row's child
 * views in that row's tag, so a recycled row is filled without looking its views up again. Tapping
 * a row passes the record's "id" and the code 2 to the Callbacks given to the constructor. addList
 * adds records to the same list that getCount and getView read.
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

public class StoreReceiveListAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    /**
     * Keeps the caller's list object itself, so records added later through addList or by the
     * caller both show up in getCount and getView.
     */
    private List<Map<String, Object>> listItems;
    private Callbacks callback;

    public interface Callbacks {
        void turnDetails(String orderId, int listActivity);
    }

     public StoreReceiveListAdapter(Context context, List<Map<String, Object>> strings, Callbacks callbacks) {
        this.listContainer = LayoutInflater.from(context);
        this.listItems = strings;
        this.callback = callbacks;
    }

    public final class ViewHolder {
        public RelativeLayout receiveLayout;
        public TextView orderNumber, orderStatus, price;
        public TextView orderDate;
    }


    /**
     * Appends the maps in the order given, then calls notifyDataSetChanged once after the loop so
     * the ListView asks for the count and rows again.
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

    /**
     * ListView Item setting
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a new row is inflated and has its child views looked up; a recycled row takes the
        // holder saved in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.store_receive_list_item, null);
            holder.orderNumber = (TextView) convertView.findViewById(R.id.store_orders_number);
            holder.price = (TextView) convertView.findViewById(R.id.store_orders_price);
            holder.receiveLayout = (RelativeLayout) convertView.findViewById(R.id.receive_item_layout);
            holder.orderStatus = (TextView) convertView.findViewById(R.id.store_orders_status);
            holder.orderDate = (TextView) convertView.findViewById(R.id.store_orders_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each key read here must hold a non-null value, or toString throws a
        // NullPointerException. The status text is set without trim, unlike the other fields.
        holder.orderNumber.setText(listItems.get(position).get("orderNumber").toString().trim());
        holder.price.setText(listItems.get(position).get("price").toString().trim() + "元");
        holder.orderStatus.setText(listItems.get(position).get("ifpaymerchantName").toString());
        holder.orderDate.setText(listItems.get(position).get("createTime").toString().trim());
        // A new listener is set each time a row is bound, so a recycled row reports the id at its
        // current position, not the one it showed before.
        holder.receiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.turnDetails(listItems.get(position).get("id").toString().trim(), 2);
            }
        });
        return convertView;
    }
}
