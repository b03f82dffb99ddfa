/*
 * Shows the shop's home tab and turns each server response into view state and tap targets.
 * onActivityCreated measures the screen width, sizes the views, sends both requests and wires the
 * listeners. getDataSuccess parses the home JSON with Gson, copies its URLs into fields and
 * refreshes the notices, banner, bottom image and presale list; onClick and the list's item
 * listener only read what that left behind. With two or more banners a ViewPager is paged by a
 * Handler message that posts itself again, and with one banner a single ImageView is shown
 * instead. Showing the tab again after it was hidden reloads the home data and restarts the
 * paging.
 */
package com.soldalix.flowershop.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.soldalix.flowershop.activity.HomeInfoH5Activity;
import com.soldalix.flowershop.activity.KefuServiceActivity;
import com.soldalix.flowershop.activity.OthersH5Activity;
import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.adapter.HomeBannerPagerAdapter;
import com.soldalix.flowershop.adapter.PlanPresaleAdapter;
import com.soldalix.flowershop.bean.BannerListBean;
import com.soldalix.flowershop.bean.HomeBean;
import com.soldalix.flowershop.bean.PlanPresaleBean;
import com.soldalix.flowershop.bean.UserInfoBean;
import com.soldalix.flowershop.util.DeviceUtils;
import com.soldalix.flowershop.util.HomeNoticeUtil;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.MyProgressDialog;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.util.ViewScaleUtil;
import com.soldalix.flowershop.view.MyListview;
import com.soldalix.flowershop.config.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Home tab. It loads the home layout data (request code 1001) and merchant user info (1002), and
 * fills the banner, notices, category entries and presale list. Every web-page tap opens its page only
 * when the response supplied a non-empty URL, so taps before the first 1001 response do nothing.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root inflated in onCreateView; initView looks up every child view from it.
     */
    private View view;
    private ViewPager mViewPager;
    private RadioGroup dotGroup;
    private TextSwitcher mSwitcherNotice;
    /**
     * Titles from the latest non-empty notice list. It stays null until a response carries
     * notices, and a response with no notices keeps the earlier titles.
     */
    private ArrayList<String> noticeList;
    /**
     * One dialog shared by both startup requests, created on first use and reused afterwards.
     */
    private MyProgressDialog dialog;
    private LinearLayout roseLinear, lilyLinear, fuLangLinear, carnationLinear, mumLinear,
            grassFlowerLinear, leafMaterialsLinear, topGradeLinear, accessoryLinear, plantsLinear;
    /**
     * Filled only from a home response with code 101 and null until then, which is why every tap
     * first checks TextUtils.isEmpty.
     */
    private String roseUrl, lilyUrl, fuLangUrl, carnationUrl, mumUrl, grassFlowerUrl,
            leafMaterialsUrl, topGradeUrl, accessoryUrl, plantsUrl, noticeUrl, usualUrl,
            reserveUrl, hotFlowerUrl, hotPlantsUrl;
    /**
     * Created on the first successful home response and reused afterwards; onDestroy stops it.
     */
    private HomeNoticeUtil noticeUtil;
    private ImageView usualImg, reserveImg, hotFlowerImg, hotPlantsImg;
    private HomeBean mHomeBean;
    private PlanPresaleAdapter planPresaleAdapter;
    private MyListview planPresaleListView;
    /**
     * Screen width in pixels, set before initView because the view scaling, the banner adapter and
     * the presale adapter all take it.
     */
    private int screenWidth;
    /**
     * Null until the first response with two or more banners; onHiddenChanged treats non-null as
     * the sign that a banner loop has already run.
     */
    private Handler handler;
    private ImageView bottomImg;
    /**
     * Target of the bottom image, taken from the first bottom entry of the latest home response
     * that had any.
     */
    private String bottomUrl;
    private LinearLayout callLinear;
    /**
     * Null until request 1002 succeeds, so the service icon does nothing before then.
     */
    private UserInfoBean mUser;
    private ImageView serviceImg;
    private RelativeLayout part1;
    private ImageView bannerImg;
    /**
     * The one banner of the latest single-banner response, read when bannerImg is tapped.
     */
    private BannerListBean singleBanner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root element's layout_ attributes have no parent to apply to,
        // and the white background is set in code rather than from the layout.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        view.setBackgroundColor(Color.WHITE);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width must be known before initView, which scales views from it.
        screenWidth = dm.widthPixels;
        // initView runs first because initData's responses and setListener both use the views it
        // looks up.
        initView();
        initData();
        setListener();
        LogUtils.d("HomeLog", "onActivityCreated");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Shown again after being hidden: only the home layout (1001) is reloaded, with no
        // progress dialog. User info is kept from the first load. A banner loop run before
        // starts again.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshData();
            if (handler != null) {
                pagercirculation();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no home response succeeded before the fragment was destroyed, so the check
        // avoids calling stop on nothing.
        if (noticeUtil != null) {
            noticeUtil.stop();
        }
    }

    private void refreshData() {
        // Same home request as the first call in initData but without the progress dialog; its
        // result goes through case 1001 of getDataSuccess.
        getData(Request.Method.GET, 1001, Constants.Url.HOME_INFO, null);
    }

    private void setListener() {
        // The notice switcher has its own listener instead of going through onClick; it opens the
        // page for noticeUrl from the last home response under a fixed title.
        mSwitcherNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(noticeUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", noticeUrl);
                    intent.putExtra("title", "公告");
                    startActivity(intent);
                }
            }
        });
        // The ten category tiles and the eight views below all share onClick, which picks the
        // target by view id.
        roseLinear.setOnClickListener(this);
        lilyLinear.setOnClickListener(this);
        fuLangLinear.setOnClickListener(this);
        carnationLinear.setOnClickListener(this);
        mumLinear.setOnClickListener(this);
        grassFlowerLinear.setOnClickListener(this);
        leafMaterialsLinear.setOnClickListener(this);
        topGradeLinear.setOnClickListener(this);
        accessoryLinear.setOnClickListener(this);
        plantsLinear.setOnClickListener(this);

        usualImg.setOnClickListener(this);
        reserveImg.setOnClickListener(this);
        hotFlowerImg.setOnClickListener(this);
        hotPlantsImg.setOnClickListener(this);

        bottomImg.setOnClickListener(this);
        callLinear.setOnClickListener(this);
        serviceImg.setOnClickListener(this);
        bannerImg.setOnClickListener(this);

        planPresaleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map to the rows the adapter shows, which a later response with no
                // presale rows leaves in place. The title extra is optional; the URL is required.
                if (!TextUtils.isEmpty(((PlanPresaleBean) parent.getItemAtPosition(position)).getUrl())) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", ((PlanPresaleBean) parent.getItemAtPosition(position)).getUrl());
                    if (!TextUtils.isEmpty(((PlanPresaleBean) parent.getItemAtPosition(position)).getTitle()))
                        intent.putExtra("title", ((PlanPresaleBean) parent.getItemAtPosition(position)).getTitle());
                    startActivity(intent);
                }
            }
        });
    }

    private void dealLooper(List<BannerListBean> list) {
        // A new adapter on each call, so a later response with a different banner count replaces
        // the pages.
        mViewPager.setAdapter(new HomeBannerPagerAdapter(list, getContext(), screenWidth));
        setdot(list.size());
        // The start page is a multiple of the list size, so start modulo size is 0 and matches dot
        // 0, which setdot has just checked. With 3 banners the pager opens at item 1500, and 1500
        // % 3 = 0.
        mViewPager.setCurrentItem(list.size() * 500);
        // When a step is already queued this adds nothing, so repeated home responses still drive
        // a single loop.
        pagercirculation();
    }

    /**
     * Auto-advance loop. The first step comes after 300 ms, then one page every 4000 ms. The
     * message re-posts itself while the fragment is visible, so the loop ends once it is hidden or
     * gone, and showing the tab again starts it anew.
     */
    public void pagercirculation() {
        if (handler == null) {
            // Built once and kept, so later calls reuse the same handler and its queue.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // What 0 is the only message used. When the fragment is not visible the
                    // message is dropped without posting the next one, which ends the chain.
                    if (msg.what == 0 && isVisible()) {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                        handler.sendEmptyMessageDelayed(0, 4000);

                    }

                }
            };
        }
        // This guard keeps a single chain. Without it, a call made while a step is pending would
        // start a second chain and page twice as fast.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, 300);
        }
    }

    private void setdot(final int listSize) {
        // Clears the dots from an earlier response so the count always equals the current banner
        // count.
        dotGroup.removeAllViews();
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pixels, applied to every dot but the first, which is added without params and so gets no
        // left margin.
        params.leftMargin = 12;
        RadioButton radioButton;
        for (int i = 0; i < listSize; i++) {
            radioButton = new RadioButton(getActivity());
            // Disabled so the dots only mirror the current page and ignore taps.
            radioButton.setEnabled(false);
            // The id equals the dot's index, which both check calls below rely on to find the
            // right dot.
            radioButton.setId(i);
            radioButton.setButtonDrawable(R.drawable.dot_selector);
            if (i == 0) {
                dotGroup.addView(radioButton);
            } else {
                dotGroup.addView(radioButton, params);
            }
        }
        dotGroup.check(0);
        // Replaces the listener set by an earlier call, so listSize always matches the adapter set
        // in the same dealLooper run.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the pager position to a dot id, for example page 1501 with 3 banners gives
                // 1501 % 3 = 1. dealLooper only runs for two or more banners, so listSize is never
                // zero here.
                dotGroup.check(position % listSize);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void getDataSuccess(int code, JSONObject jsonObject) {
        super.getDataSuccess(code, jsonObject);
        // 消除弹窗
        if (dialog != null)
            dialog.dismissIDialog();
        int dataCode;
        switch (code) {
            case 1001:
                JSONObject dataObject;
                LogUtils.d("HomeLog", "home请求的数据成功1001" + jsonObject);
                // optInt gives 0 when "code" is absent. Only 101 is handled, and any other value
                // leaves every field and view as it was.
                dataCode = jsonObject.optInt("code");
                switch (dataCode) {
                    case 101:
                        dataObject = jsonObject.optJSONObject("data");
                        Gson gson = new Gson();
                        // Each successful response replaces the bean. Click handlers read URLs
                        // from the fields copied below, and presale and banner taps from the rows
                        // and banner on show.
                        mHomeBean = gson.fromJson(dataObject.toString(), HomeBean.class);
                        if (mHomeBean != null) {
                            // Each field is overwritten even with null, so a URL missing from a
                            // later response turns its tap into a no-op.
                            roseUrl = mHomeBean.getRoseUrl();
                            lilyUrl = mHomeBean.getLilyUrl();
                            fuLangUrl = mHomeBean.getFuLangUrl();
                            carnationUrl = mHomeBean.getCarnationUrl();
                            mumUrl = mHomeBean.getChrysanthemumUrl();
                            grassFlowerUrl = mHomeBean.getGrassFlowerUrl();
                            leafMaterialsUrl = mHomeBean.getLeafMaterialsUrl();
                            topGradeUrl = mHomeBean.getTopGradeUrl();
                            accessoryUrl = mHomeBean.getAccessoryUrl();
                            plantsUrl = mHomeBean.getPlantsUrl();
                            noticeUrl = mHomeBean.getNoticeUrl();
                            usualUrl = mHomeBean.getUsualUrl();
                            reserveUrl = mHomeBean.getBookingUrl();
                            hotFlowerUrl = mHomeBean.getHotFlowersUrl();
                            hotPlantsUrl = mHomeBean.getHotPlantsUrl();

                            // The list is replaced only when the response has notices; otherwise
                            // the earlier titles are passed to reloadData again.
                            if (mHomeBean.getNotices() != null && mHomeBean.getNotices().size() > 0) {
                                noticeList = new ArrayList<>();
                                for (int i = 0; i < mHomeBean.getNotices().size(); i++) {
                                    noticeList.add(mHomeBean.getNotices().get(i).getTitle());
                                }
                            }
                            // The switcher is set up once: on the first response its child views
                            // are cleared and dealNotice starts it, and later responses only
                            // reload the titles.
                            if (noticeUtil == null) {
                                mSwitcherNotice.removeAllViews();
                                noticeUtil = new HomeNoticeUtil(getActivity(), mSwitcherNotice, noticeList);
                                noticeUtil.dealNotice();
                            }
                            // On the first response this passes the same list the constructor has
                            // just received.
                            noticeUtil.reloadData(noticeList);

                            //当轮播图只有一张图片时，执行单张图片处理
                            if (mHomeBean.getBanners() != null && mHomeBean.getBanners().size() > 0) {
                                // One banner shows bannerImg and hides the pager and dots; two or
                                // more go through dealLooper. A missing or empty banner list
                                // changes neither view.
                                if (1 == mHomeBean.getBanners().size()) {
                                    singleBanner = mHomeBean.getBanners().get(0);
                                    bannerImg.setVisibility(View.VISIBLE);
                                    mViewPager.setVisibility(View.GONE);
                                    dotGroup.setVisibility(View.GONE);
                                    x.image().bind(bannerImg, mHomeBean.getBanners().get(0).getPicPath());
                                } else {
                                    bannerImg.setVisibility(View.GONE);
                                    mViewPager.setVisibility(View.VISIBLE);
                                    dotGroup.setVisibility(View.VISIBLE);
                                    dealLooper(mHomeBean.getBanners());
                                }
                            }

                            // 设置底部图片
                            if (mHomeBean.getBottoms() != null && mHomeBean.getBottoms().size() > 0) {
                                // The failure drawable appears if the picture cannot be loaded.
                                // Only the first bottom entry is used, for both the picture and
                                // the tap target.
                                ImageOptions imageOptions = new ImageOptions.Builder().setFailureDrawableId(R.mipmap.banner1).build();
                                bottomUrl = mHomeBean.getBottoms().get(0).getUrl();
                                x.image().bind(bottomImg, mHomeBean.getBottoms().get(0).getPicPath(), imageOptions);
                            }

                            //设置计划预售部分
                            if (mHomeBean.getPlanPresaleList() != null && mHomeBean.getPlanPresaleList().size() > 0) {
                                // A new adapter for each non-empty list, sized from screenWidth;
                                // an empty or absent list keeps the rows already shown.
                                planPresaleAdapter = new PlanPresaleAdapter(getActivity(), mHomeBean.getPlanPresaleList(), screenWidth);
                                planPresaleListView.setAdapter(planPresaleAdapter);
                            }
                        }

                        LogUtils.d("HomeLog", "noticeList" + noticeList);
                        LogUtils.d("HomeLog", "mHomeBean" + mHomeBean);
                        LogUtils.d("HomeLog", "dataObject" + dataObject);
                        break;
                }
                break;
            case 1002:
                LogUtils.d("HomeLog", "请求的数据成功1002" + jsonObject);
                dataCode = jsonObject.optInt("code");
                // Only code 101 sets mUser; any other value keeps the earlier user, or null before
                // the first success.
                if (101 == dataCode) {
                    JSONObject dataUserObject = jsonObject.optJSONObject("data");
                    String json = dataUserObject.toString();
                    Gson gsonUser = new Gson();
                    // UserInfoBean is later put into a Bundle with putSerializable, so it must
                    // stay Serializable.
                    mUser = gsonUser.fromJson(json, UserInfoBean.class);
                }
                break;
        }
    }

    @Override
    public void getDataFail(int code, VolleyError ex) {
        LogUtils.d("HomeLog", "getDataFail ex = " + ex);
        // The dialog is closed here too, so a failed request does not leave the spinner showing.
        super.getDataFail(code, ex);
        if (null != dialog) {
            dialog.dismissIDialog();
        }

    }

    private void initData() {
        // Reuses the dialog if one already exists, so a second call does not stack spinners.
        if (dialog == null) {
            dialog = new MyProgressDialog(getActivity());
        }
        dialog.showIDialog();

        // Both requests are sent back to back, and each result comes back separately under its own
        // code, 1001 or 1002.
        getData(Request.Method.GET, 1001, Constants.Url.HOME_INFO, null);
        getData(Request.Method.GET, 1002, Constants.Url.USER_INFO, null);
    }

    private void initView() {
        mViewPager = (ViewPager) view.findViewById(R.id.home_viewpager);
        dotGroup = (RadioGroup) view.findViewById(R.id.home_dots_group);
        mSwitcherNotice = (TextSwitcher) view.findViewById(R.id.home_switcher);
        roseLinear = (LinearLayout) view.findViewById(R.id.home_rose_linear);
        lilyLinear = (LinearLayout) view.findViewById(R.id.home_lily_linear);
        fuLangLinear = (LinearLayout) view.findViewById(R.id.home_fu_lang_linear);
        carnationLinear = (LinearLayout) view.findViewById(R.id.home_carnation_linear);
        mumLinear = (LinearLayout) view.findViewById(R.id.home_mum_linear);
        grassFlowerLinear = (LinearLayout) view.findViewById(R.id.home_grass_flower_linear);
        leafMaterialsLinear = (LinearLayout) view.findViewById(R.id.home_leaf_materials_linear);
        topGradeLinear = (LinearLayout) view.findViewById(R.id.home_top_grade_linear);
        accessoryLinear = (LinearLayout) view.findViewById(R.id.home_accessory_linear);
        plantsLinear = (LinearLayout) view.findViewById(R.id.home_plants_linear);
        usualImg = (ImageView) view.findViewById(R.id.home_usual);
        reserveImg = (ImageView) view.findViewById(R.id.home_reserve);
        hotFlowerImg = (ImageView) view.findViewById(R.id.home_hot_flower);
        hotPlantsImg = (ImageView) view.findViewById(R.id.home_hot_plants);
        planPresaleListView = (MyListview) view.findViewById(R.id.home_plan_presale_listview);
        bottomImg = (ImageView) view.findViewById(R.id.home_other_img);
        callLinear = (LinearLayout) view.findViewById(R.id.home_call);
        serviceImg = (ImageView) view.findViewById(R.id.home_service);
        part1 = (RelativeLayout) view.findViewById(R.id.home_part1);
        bannerImg = (ImageView) view.findViewById(R.id.home_banner2);

        //根据宽度设置布局
        ViewScaleUtil.scaleView(part1, screenWidth, (int) (screenWidth * 0.55));
        ViewScaleUtil.scaleView(bottomImg, screenWidth, (int) (screenWidth * 0.54));
        ViewScaleUtil.scaleView(usualImg, (int) (screenWidth * 0.25), (int) (screenWidth * 0.35));
        ViewScaleUtil.scaleView(reserveImg, (int) (screenWidth * 0.25), (int) (screenWidth * 0.35));
        ViewScaleUtil.scaleView(hotFlowerImg, (int) (screenWidth * 0.25), (int) (screenWidth * 0.35));
        ViewScaleUtil.scaleView(hotPlantsImg, (int) (screenWidth * 0.25), (int) (screenWidth * 0.35));


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_service:
                // Needs the user from request 1002. Until that response succeeds, the tap does
                // nothing.
                if (mUser != null) {
                    Intent kefuIntent = new Intent(getActivity(), KefuServiceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", mUser);
                    kefuIntent.putExtras(bundle);
                    startActivity(kefuIntent);
                }

                break;
            case R.id.home_banner2:
                // bannerImg is made visible only for a response with exactly one banner, kept in
                // singleBanner while the image shows it.
                String url = singleBanner.getUrl();
                String title = singleBanner.getTitle();
                // The title extra is optional here, but the URL is required to open the page.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", url);
                    if (!TextUtils.isEmpty(title))
                        intent.putExtra("title", title);
                    getActivity().startActivity(intent);
                }

                break;
            case R.id.home_rose_linear:
                // The ten category cases follow one pattern with the same fixed list title; only
                // the URL field differs.
                if (!TextUtils.isEmpty(roseUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", roseUrl);
                    intent.putExtra("title", "商品列表");
                    startActivity(intent);
                }
                break;
            case R.id.home_lily_linear:
                if (!TextUtils.isEmpty(lilyUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", lilyUrl);
                    intent.putExtra("title", "商品列表");
                    startActivity(intent);
                }
                break;
            case R.id.home_fu_lang_linear:
                if (!TextUtils.isEmpty(fuLangUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", fuLangUrl);
                    intent.putExtra("title", "商品列表");
                    startActivity(intent);
                }
                break;
            case R.id.home_carnation_linear:
                if (!TextUtils.isEmpty(carnationUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", carnationUrl);
                    intent.putExtra("title", "商品列表");
                    startActivity(intent);
                }
                break;
            case R.id.home_mum_linear:
                if (!TextUtils.isEmpty(mumUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", mumUrl);
                    intent.putExtra("title", "商品列表");
                    startActivity(intent);
                }
                break;
            case R.id.home_grass_flower_linear:
                if (!TextUtils.isEmpty(grassFlowerUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", grassFlowerUrl);
                    intent.putExtra("title", "商品列表");
                    startActivity(intent);
                }
                break;
            case R.id.home_leaf_materials_linear:
                if (!TextUtils.isEmpty(leafMaterialsUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", leafMaterialsUrl);
                    intent.putExtra("title", "商品列表");
                    startActivity(intent);
                }
                break;
            case R.id.home_top_grade_linear:
                if (!TextUtils.isEmpty(topGradeUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", topGradeUrl);
                    intent.putExtra("title", "商品列表");
                    startActivity(intent);
                }
                break;
            case R.id.home_accessory_linear:
                if (!TextUtils.isEmpty(accessoryUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", accessoryUrl);
                    intent.putExtra("title", "商品列表");
                    startActivity(intent);
                }
                break;
            case R.id.home_plants_linear:
                if (!TextUtils.isEmpty(plantsUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", plantsUrl);
                    intent.putExtra("title", "商品列表");
                    startActivity(intent);
                }
                break;
            case R.id.home_reserve:
                // The reserve, hot flower, hot plant and usual cases use the same pattern, but
                // each has its own fixed title.
                if (!TextUtils.isEmpty(reserveUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", reserveUrl);
                    intent.putExtra("title", "预订列表");
                    startActivity(intent);
                }
                break;
            case R.id.home_hot_flower:
                if (!TextUtils.isEmpty(hotFlowerUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", hotFlowerUrl);
                    intent.putExtra("title", "热销鲜花");
                    startActivity(intent);
                }
                break;
            case R.id.home_hot_plants:
                if (!TextUtils.isEmpty(hotPlantsUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", hotPlantsUrl);
                    intent.putExtra("title", "热销绿植");
                    startActivity(intent);
                }
                break;
            case R.id.home_usual:
                if (!TextUtils.isEmpty(usualUrl)) {
                    Intent intent = new Intent(getActivity(), OthersH5Activity.class);
                    intent.putExtra("url", usualUrl);
                    intent.putExtra("title", "常用清单");
                    startActivity(intent);
                }
                break;
            case R.id.home_other_img://跳转专门的h5页面
                if (!TextUtils.isEmpty(bottomUrl)) {
                    // The bottom image opens a different activity and passes its URL under the key
                    // "urlStr" rather than "url".
                    Intent intent = new Intent(getActivity(), HomeInfoH5Activity.class);
                    intent.putExtra("urlStr", bottomUrl);
                    startActivity(intent);
                }
                break;
            case R.id.home_call:
                // Tablets only get a toast, and no dial intent is sent.
                if (DeviceUtils.isPad(getActivity())) {
                    ToastUtils.myToast(getContext(), "平板设备不可以打电话哦！");
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // still has to press call. The NEW_TASK flag starts the dialer in a task of
                    // its own.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:4000000000"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
        }
    }
}
