/*
 * Lists date strings for picking. The chosen row is drawn with a white background and red text,
 * and every other row with a gray background and black text. clicTemp starts at -1, so nothing is
 * highlighted until setSeclection is called. That method only records the index and does not call
 * notifyDataSetChanged, so the caller must refresh the list for the highlight to move. Rows are
 * reused through a holder kept in each view's tag.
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

public class ChooseDateAdapter extends BaseAdapter {

    private Context context;
    private List<String> mList;
    /**
     * -1 equals no position, meaning no row is selected.
     */
    private int clicTemp = -1;

	public ChooseDateAdapter(Context context, List<String> mList) {
		this.context = context;
		this.mList = mList;
	}

    /**
     * Records the index without redrawing; the highlight appears on the next getView pass.
     */
    public void setSeclection(int position) {
        clicTemp = position;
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
        return position;
    }
    ViewHolder mHolder;
    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {

        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_date, null);
            mHolder.dateStr = (TextView) convertView.findViewById(R.id.choose_date_item_date);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }

        mHolder.dateStr.setText(mList.get(position));
        // Both branches set the colors because a recycled row may still carry the highlight of
        // another position.
        if (clicTemp == position) {
            // Colors are looked up from resources on each bind, not cached.
            mHolder.dateStr.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            mHolder.dateStr.setTextColor(context.getResources().getColor(R.color.chooseDateRed));
        } else {
            mHolder.dateStr.setBackgroundColor(context.getResources().getColor(R.color.chooseDateGray));
            mHolder.dateStr.setTextColor(context.getResources().getColor(R.color.chooseDateBlack));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView dateStr;
    }
}
