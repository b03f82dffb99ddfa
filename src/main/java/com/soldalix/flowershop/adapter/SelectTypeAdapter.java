/*
 * Supplies a list view with one text row per string, colouring the row whose text equals the
 * current selection priceRed and every other row goodsListBlack. setSeclection stores the selected
 * text and asks the list to redraw, and getView compares each row's string with it on every bind.
 */
package com.soldalix.flowershop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldalix.flowershop.activity.R;

import java.util.List;

public class SelectTypeAdapter extends BaseAdapter {
    private Context context;
    private List<String> mList;

    /**
     * 当前选中项的文字，用来控制颜色变化
     */
    private String clicTemp="";   //标识选择的Item

    /**
     * 刷新方法
     *
     * @param positionId 选中项的文字
     */
    public void setSeclection(String positionId) {
        // Matching is by text, not position, so if the list holds the same string twice, both rows
        // turn red; notifyDataSetChanged makes the visible rows rebind and pick up the new colour.
        clicTemp = positionId;
        notifyDataSetChanged();
    }

    public SelectTypeAdapter(Context context, List<String> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_list_select, null);
        }
        // The ViewHolder constructor stores itself as the view's tag, so a recycled view returns
        // its holder here and only a freshly inflated view builds a new one.
        ViewHolder mHolder = (ViewHolder) convertView.getTag();
        if (mHolder == null) {
            mHolder = new ViewHolder(convertView);
        }
        // Both branches set a colour because a recycled view keeps the colour from the row it
        // showed before.
        if (clicTemp.equals(mList.get(position))) {
            mHolder.name.setTextColor(context.getResources().getColor(R.color.priceRed));
        }
        else{
            mHolder.name.setTextColor(context.getResources().getColor(R.color.goodsListBlack));
        }
        mHolder.name.setText(mList.get(position));
        return convertView;
    }




    private class ViewHolder {
        TextView name;

        ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.goods_list_select_name);
            convertView.setTag(this);
        }
    }
}
