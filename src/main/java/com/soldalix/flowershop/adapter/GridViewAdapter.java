/*
 * Shows each PicsBean's picture in its own grid cell. getCount returns zero for a null list.
 * getView reuses cells through ViewHolder, and xUtils loads each image from its path without
 * blocking.
 */
package com.soldalix.flowershop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.bean.PicsBean;

import org.xutils.x;

import java.util.List;

/**
 * The pictures of one goods line, one grid cell each, loaded from their URLs.
 */
public class GridViewAdapter extends BaseAdapter {

    private Context context;
    private List<PicsBean> mList;

    public GridViewAdapter(Context context, List<PicsBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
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
            // With a null parent, the cell's root layout params come from the GridView and not
            // from the XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_pic, null);
            mHolder.img = (ImageView) convertView.findViewById(R.id.grid_pic_item_img);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Binding again on a recycled cell replaces whatever picture that cell showed before.
        x.image().bind(mHolder.img, mList.get(position).getPicPath());
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
    }
}
