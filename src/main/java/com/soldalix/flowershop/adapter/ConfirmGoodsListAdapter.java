/*
 * Lists ordered goods with image, name, level, quantity and price taken from each GoodsMap. The
 * mode value i decides how many rows show: 1 caps the list at two rows, 2 shows all of them, and
 * any other value shows none. Images are loaded asynchronously by xUtils x.image().bind. Every row
 * uses one ImageOptions built in the constructor: a 120dp square, 5dp corner radius, center crop,
 * the same drawable for loading and failure, and memory caching enabled. getView reuses rows
 * through a holder in the view's tag and rebinds every field on each call.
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
import com.soldalix.flowershop.common.GoodsMap;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ConfirmGoodsListAdapter extends BaseAdapter{

    private Context context;
    private List<GoodsMap> mList;
    /**
     * Display mode read by getCount; only 1 and 2 produce rows.
     */
    private int i = 1;

    private ImageOptions imageOptions;

    public ConfirmGoodsListAdapter(Context context, List<GoodsMap> mList,int i) {
        this.context = context;
        this.mList = mList;
        this.i = i;
        initImageOptions();
    }

    /**
     * Built once and shared by every image bind, so rows do not create options each time.
     */
    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                // 如果ImageView的大小不是定义为wrap_content, 不要crop.
                .setCrop(true)
                // 如果要改变本身的长宽比例, 使用CENTER_CROP.
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.test_flower)
                .setFailureDrawableId(R.mipmap.test_flower)
                .setUseMemCache(true)
                .setIgnoreGif(false)
                .setCircular(false)
                .setSquare(true)
                .build();
    }

    @Override
    public int getCount() {
        // i为1时最多显示两条，i为2时显示全部
        if (i == 1){
            // For example, 5 items gives min(2, 5) = 2 rows, 1 item gives 1 row, and a null or
            // empty list gives 0 rows.
            return mList != null && mList.size() != 0 ? Math.min(2, mList.size()) : 0;
        }else if (i == 2){
         return mList != null && mList.size() != 0 ? mList.size() : 0;
        }
        // Any mode other than 1 or 2 hides all rows.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // This lookup is not limited by the two-row cap and reads straight from the full list.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_listview, null);
            mHolder.img = (ImageView) convertView.findViewById(R.id.confirm_listview_item_img);
            mHolder.name = (TextView) convertView.findViewById(R.id.confirm_listview_item_name);
            mHolder.level = (TextView) convertView.findViewById(R.id.confirm_listview_item_level);
            mHolder.count = (TextView) convertView.findViewById(R.id.confirm_listview_item_count);
            mHolder.money = (TextView) convertView.findViewById(R.id.confirm_listview_item_amount);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }
        // Rebound on every call so a recycled ImageView switches to the current item's image. The
        // loading drawable shows until the load finishes.
        x.image().bind(mHolder.img,mList.get(position).getImg(),imageOptions);
        mHolder.name.setText(mList.get(position).getFlwName());
        mHolder.level.setText(mList.get(position).getFlwLevel());
        // Quantity and price are shown as the text the getters return, with no formatting.
        mHolder.count.setText(mList.get(position).getQuantity());
        mHolder.money.setText(mList.get(position).getPrice());

      return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView name,level,count,money;
    }
}
