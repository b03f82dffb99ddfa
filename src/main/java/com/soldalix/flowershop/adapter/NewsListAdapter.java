/*
 * Shows the notices as rows of title, date and flower name, using a ViewHolder for recycled rows.
 * The list passed in is kept and grown in place by addList, which appends the next page of results
 * to it.
 */
package com.soldalix.flowershop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.bean.NewsListDataBean;

import java.util.List;

/**
 * Arrival notices: title, date and flower name. addList appends the next page.
 */
public class NewsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, kept by reference and grown by addList.
     */
    private List<NewsListDataBean> mList;

    public NewsListAdapter(Context context, List<NewsListDataBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    /**
     * mList must be non-null and open to additions, and list must be non-null, because addAll
     * reads it. notifyDataSetChanged makes the ListView show the added rows.
     */
    public void addList(List<NewsListDataBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The null check here guards only the count; addList still needs a real list.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_list, null);
            mHolder.title = (TextView) convertView.findViewById(R.id.news_item_title);
            mHolder.time = (TextView) convertView.findViewById(R.id.news_item_time);
            mHolder.name = (TextView) convertView.findViewById(R.id.news_item_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.title.setText(mList.get(position).getTitle());
        // The date string is shown as the server sent it, with no formatting.
        mHolder.time.setText(mList.get(position).getCreated_date());
        mHolder.name.setText(mList.get(position).getFlw_name());
        return convertView;
    }

    private class ViewHolder {
        TextView title, time, name;
    }
}
