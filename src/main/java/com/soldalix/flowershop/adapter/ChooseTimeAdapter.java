/*
 * Lists time strings for picking. The chosen row gets red text and a visible marker image, and the
 * others get black text with the image hidden. clicTemp starts at -1, so no row is marked at
 * first. setSeclection only records the new index, so the caller must call notifyDataSetChanged
 * before the marker moves. Rows inflate item_choose_time and are reused through a holder in the
 * view's tag.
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

import java.util.List;

public class ChooseTimeAdapter extends BaseAdapter{

    private Context context;
    private List<String> mList;
    /**
     * -1 matches no position until a selection is made.
     */
    private int clicTemp = -1;

	public ChooseTimeAdapter(Context context, List<String> mList) {
		this.context = context;
		this.mList = mList;
	}

    /**
     * No redraw is triggered here; the caller refreshes the list.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_time, null);
            // The item_choose_time layout must contain views with these choose_date ids, or the
            // lookup returns null.
            mHolder.dateStr = (TextView) convertView.findViewById(R.id.choose_date_item_date);
            mHolder.dateImg = (ImageView) convertView.findViewById(R.id.choose_date_item_img);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }
        mHolder.dateStr.setText(mList.get(position));
        // Text color and image visibility are reset in both branches because a recycled row may
        // still show another row's marker.
        if (clicTemp == position) {

            mHolder.dateStr.setTextColor(context.getResources().getColor(R.color.chooseDateRed));
            mHolder.dateImg.setVisibility(View.VISIBLE);
        } else {
            mHolder.dateStr.setTextColor(context.getResources().getColor(R.color.chooseDateBlack));
            mHolder.dateImg.setVisibility(View.GONE);
        }
        return convertView;



    }

    private class ViewHolder {
        TextView dateStr;
        ImageView dateImg;
    }
}
