/*
 * Feeds a list view with bill rows, each showing the type, creation time and amount of one
 * BillListBean. The count and item lookups report zero rows or null while the list is null.
 * addData appends to that same list and calls notifyDataSetChanged so the attached view redraws.
 * getView inflates item_bill_list only when no recycled row is passed in, keeps its three
 * TextViews in a holder stored as the row's tag, and sets fresh text on every call.
 */
package com.soldalix.flowershop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.bean.BillListBean;

import java.util.List;

/**
 * 账单明细
 */
public class BillListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so rows appended by addData also appear in the list the caller passed in.
     */
    private List<BillListBean> mList;

    public BillListAdapter(Context context, List<BillListBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, and appending at the end leaves the ids of existing rows
        // unchanged.
        return position;
    }


    /**
     * @param beans 集合
     *              <p>
     *              添加数据
     */
    public void addData(List<BillListBean> beans) {
        // A null batch adds nothing, but the refresh below still runs.
        if (beans != null) {
            mList.addAll(beans);
        }
        //刷新适配器
        notifyDataSetChanged();
    }
    /**
     * Shared across calls and only meaningful during the getView call that last set it.
     */
    ViewHolder mHolder;

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {

        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill_list, null);
            mHolder.type = (TextView)convertView.findViewById(R.id.bill_type);
            mHolder.timeStr = (TextView)convertView.findViewById(R.id.bill_time);
            mHolder.amount = (TextView)convertView.findViewById(R.id.bill_amount);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }
        // Text is set on every call because a recycled row still shows the values of the item it
        // last displayed.
        mHolder.type.setText(mList.get(position).getType());
        mHolder.timeStr.setText(mList.get(position).getCreateTime());
        mHolder.amount.setText(mList.get(position).getAmount());
        return convertView;
    }

    private class ViewHolder {
        TextView timeStr,type,amount;
    }
}
