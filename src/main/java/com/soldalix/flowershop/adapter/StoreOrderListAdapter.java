/*
 * Lists store orders, one row per StoreOrderBean, showing the order number, the merchant amount
 * with a 元 suffix, the status text and the pay time. Tapping a row's linear_one area starts
 * StoreDetailsActivity with that row's order number under the "orderNo" extra, using the context
 * given to the constructor. addList appends more orders to the same backing list and refreshes it.
 * Child views are kept in a ViewHolder stored as each row's tag.
 */
package com.soldalix.flowershop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.activity.StoreDetailsActivity;
import com.soldalix.flowershop.bean.StoreOrderBean;

import java.util.List;

public class StoreOrderListAdapter extends BaseAdapter {

    /**
     * addList appends to this list in place, so the list given to the constructor must be non-null
     * and must accept add calls.
     */
    private List<StoreOrderBean> listItems;
    private LayoutInflater listContainer;
    private Context mContext;
    private Callbacks callback;

    public StoreOrderListAdapter(Context context, List<StoreOrderBean> listItems,
                                 Callbacks callback) {
        listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
        this.callback = callback;
        this.mContext = context;

    }

    public final class ViewHolder {
        public TextView orderNumber, price, orderStatus, orderDate;
        public LinearLayout linear_one;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are found only when a row is first inflated; recycled rows reuse the holder
        // saved in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.item_store_orderlist, null);
            viewHolder.orderNumber = (TextView) convertView.findViewById(R.id.store_order_number);
            viewHolder.price = (TextView) convertView.findViewById(R.id.store_order_price);
            viewHolder.linear_one = (LinearLayout) convertView.findViewById(R.id.linear_one);
            viewHolder.orderStatus = (TextView) convertView.findViewById(R.id.store_order_status);
            viewHolder.orderDate = (TextView) convertView.findViewById(R.id.store_order_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.orderNumber.setText(listItems.get(position).getOrderNo());
        viewHolder.price.setText(listItems.get(position).getMerchantAmount() + "元");
        viewHolder.orderStatus.setText(listItems.get(position).getStatus());
        viewHolder.orderDate.setText(listItems.get(position).getPayTime());
        // The listener is replaced on every bind so that a recycled row opens the order at its
        // current position.
        viewHolder.linear_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order number is the only value sent, under the key "orderNo", which the
                // details screen must use to read it.
                Intent i = new Intent(mContext, StoreDetailsActivity.class);
                i.putExtra("orderNo", listItems.get(position).getOrderNo());
                mContext.startActivity(i);
            }
        });

        return convertView;
    }

    /**
     * Maps status codes 4 to 10 to display labels; any other code falls through the switch and
     * returns an empty string, so for example 8 gives 已发货 and 3 gives "".
     */
    private String getOrderStatus(int orderStatus) {
        String order_status = "";
        switch (orderStatus) {
            case 4:
                order_status = "待接单";
                break;
            case 5:
                order_status = "已接单";
                break;
            case 6:
                order_status = "待审核";
                break;
            case 7:
                order_status = "已审核";
                break;
            case 8:
                order_status = "已发货";
                break;
            case 9:
                order_status = "已签收";
                break;
            case 10:
                order_status = "已完成";
                break;
        }
        return order_status;
    }

    public interface Callbacks {
        void turnDetails(String orderNo, int status);
    }

    /**
     * Appends the beans in order after the existing rows, then refreshes once; an empty list still
     * triggers a refresh, and a null list throws NullPointerException in the loop.
     */
    public void addList(List<StoreOrderBean> list) {
        for (StoreOrderBean bean : list) {
            listItems.add(bean);
        }
        notifyDataSetChanged();
    }
}
