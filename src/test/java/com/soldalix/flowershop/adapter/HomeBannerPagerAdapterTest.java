/*
 * Checks HomeBannerPagerAdapter over three banners parsed with Gson from JSON. The count is
 * Integer.MAX_VALUE, so a page far into the range must still map back to a banner by position
 * modulo the list size. A click on that page starts an activity with the banner's url and title.
 */
package com.soldalix.flowershop.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldalix.flowershop.bean.BannerListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeBannerPagerAdapterTest {

    @Test
    public void carouselPageShowsAndOpensBannerAtPositionModuloSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous TypeToken subclass keeps the generic list type for Gson; without it the
        // elements would not become BannerListBean.
        List<BannerListBean> banners = new Gson().fromJson(
                "[{\"url\":\"http://h/a\",\"title\":\"A\"},{\"url\":\"http://h/b\",\"title\":\"B\"},{\"url\":\"http://h/c\",\"title\":\"C\"}]",
                new TypeToken<List<BannerListBean>>() {}.getType());
        HomeBannerPagerAdapter adapter = new HomeBannerPagerAdapter(banners, activity, 480);
        assertEquals(Integer.MAX_VALUE, adapter.getCount());

        // HomeFragment starts at size * 500 and steps forward: page 1502 is banner 2.
        View page = (View) adapter.instantiateItem(new FrameLayout(activity), 3 * 500 + 2);
        // The click starts the activity through the adapter's activity, so that activity's shadow
        // records the intent.
        page.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // 1502 % 3 = 2 selects the third banner, so its url and title must arrive.
        assertEquals("http://h/c", started.getStringExtra("url"));
        assertEquals("C", started.getStringExtra("title"));
    }
}
