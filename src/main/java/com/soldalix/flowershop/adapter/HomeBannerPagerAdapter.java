package com.soldalix.flowershop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldalix.flowershop.activity.OthersH5Activity;
import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.bean.BannerListBean;

import org.xutils.x;

import java.util.List;

/**
 * Home banner carousel that pages without end: the page count is Integer.MAX_VALUE and page n
 * shows banner n % size, so HomeFragment can start at size * 500 and keep advancing. A tap opens
 * the banner's page in OthersH5Activity. The list must hold at least one banner.
 */
public class HomeBannerPagerAdapter extends PagerAdapter {

    private List<BannerListBean> mList;
    private Context context;

    /**
     * screenWidth is not needed: the page fills the pager.
     */
    public HomeBannerPagerAdapter(List<BannerListBean> mList, Context context, int screenWidth) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerListBean bean = mList.get(position % mList.size());
        ImageView img = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_home_banner, container, false);
        x.image().bind(img, bean.getPicPath());
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    Intent intent = new Intent(context, OthersH5Activity.class);
                    intent.putExtra("url", bean.getUrl());
                    if (!TextUtils.isEmpty(bean.getTitle()))
                        intent.putExtra("title", bean.getTitle());
                    context.startActivity(intent);
                }
            }
        });
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
