/*
 * Shows each plan as a picture sized to the screen width with its title beneath. The picture is
 * sized once, when a row is created. Recycled rows keep that size and only get a new picture and
 * title. The list is held by reference and only read here.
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
import com.soldalix.flowershop.bean.PlanPresaleBean;
import com.soldalix.flowershop.util.ViewScaleUtil;

import org.xutils.x;

import java.util.List;

/**
 * Pre-sale plans on the home page: a picture the width of the screen over its title. Row clicks
 * are handled by HomeFragment.
 */
public class PlanPresaleAdapter extends BaseAdapter {

    private Context context;
    private List<PlanPresaleBean> mList;
    /**
     * Width in pixels, supplied by the caller, used to size every row's picture.
     */
    private int screenWidth;

    public PlanPresaleAdapter(Context context, List<PlanPresaleBean> mList, int screenWidth) {
        this.context = context;
        this.mList = mList;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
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
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_presale, null);
            mHolder.img = (ImageView) convertView.findViewById(R.id.plan_presale_item_img);
            // The picture keeps a 3:1 shape on any screen.
            ViewScaleUtil.scaleView(mHolder.img, screenWidth, screenWidth / 3);
            mHolder.title = (TextView) convertView.findViewById(R.id.plan_presale_item_title);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // xUtils loads the picture without blocking and replaces the recycled row's old picture.
        x.image().bind(mHolder.img, mList.get(position).getPicPath());
        // Title text comes straight from the bean with no formatting.
        mHolder.title.setText(mList.get(position).getTitle());
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView title;
    }
}
