/*
 * Drives MainActivity's home tab under Robolectric against the stub backend. It checks what the
 * page shows and which intents its taps start, the hotline on a phone and on a large screen, and
 * the customer-service chat URL. It also checks that the notice ticker threads end when the
 * activity is destroyed, that a refresh without banners or presale rows keeps the shown ones
 * working, and that the banner pager stops while the tab is hidden. Most tests start from
 * openHome. Started intents are taken off the activity shadow's queue one at a time, so each tap
 * is checked before the next one.
 */
package com.soldalix.flowershop.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.R;
import com.soldalix.flowershop.activity.HomeInfoH5Activity;
import com.soldalix.flowershop.activity.KefuServiceActivity;
import com.soldalix.flowershop.activity.MainActivity;
import com.soldalix.flowershop.activity.OthersH5Activity;
import com.soldalix.flowershop.config.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** Browsing the home page, the hotline and customer service: MainActivity's home tab against the backend. */
public class HomeFragmentTest extends AppTestBase {

    /** Signs in and opens MainActivity on its home tab, once advertisement/index has filled the page. */
    private MainActivity openHome() throws Exception {
        signIn();
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        ListView presale = (ListView) main.findViewById(R.id.home_plan_presale_listview);
        // The presale list gets its adapter only after the home data has arrived, so it serves as
        // the ready signal; asserting earlier would race the asynchronous load.
        waitFor("the home page data", () -> presale.getAdapter() != null);
        return main;
    }

    /** Taps the view and returns the intent the tap started. */
    private static Intent tap(Activity main, int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so consecutive taps
        // each read their own intent rather than an older one.
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails here with a clear message, rather than with a NullPointerException at the caller's
        // first getStringExtra.
        assertTrue("nothing opened", next != null);
        return next;
    }

    @Test
    public void homePageShowsTheServerContentAndItsLinksOpenTheirPages() throws Exception {
        MainActivity main = openHome();
        // Server paths such as "h5/notice" are expected joined onto this prefix with no separator
        // added, so the prefix must already end where the path begins.
        String base = Constants.Url.whyApi;

        // Two banners: the carousel with two dots, not the static image; one presale row; the first notice.
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_viewpager).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.home_banner2).getVisibility());
        // One dot per banner. With two banners the carousel shows and the static home_banner2 is
        // hidden; the last test removes one banner to get the opposite layout.
        assertEquals(2, ((RadioGroup) main.findViewById(R.id.home_dots_group)).getChildCount());
        ListView presale = (ListView) main.findViewById(R.id.home_plan_presale_listview);
        assertEquals(1, presale.getAdapter().getCount());
        TextSwitcher notice = (TextSwitcher) main.findViewById(R.id.home_switcher);
        // The notice text reaches the switcher after the presale adapter is set, so it needs its
        // own wait.
        waitFor("the first notice", () -> notice.getCurrentView() != null
                && "本周玫瑰到货充足".equals(((TextView) notice.getCurrentView()).getText().toString()));

        Intent intent = tap(main, R.id.home_switcher);
        assertEquals(base + "h5/notice", intent.getStringExtra("url"));
        assertEquals("公告", intent.getStringExtra("title"));
        intent = tap(main, R.id.home_lily_linear);
        assertEquals(base + "h5/goodsList?category=lily", intent.getStringExtra("url"));
        assertEquals("商品列表", intent.getStringExtra("title"));
        intent = tap(main, R.id.home_reserve);
        assertEquals(base + "h5/bookingList", intent.getStringExtra("url"));
        assertEquals("预订列表", intent.getStringExtra("title"));
        intent = tap(main, R.id.home_hot_plants);
        assertEquals(base + "h5/hotList?big=2", intent.getStringExtra("url"));
        assertEquals("热销绿植", intent.getStringExtra("title"));

        // With a null view and id 0, performItemClick still runs the list's item-click listener
        // for position 0, the only presale row.
        presale.performItemClick(null, 0, 0);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OthersH5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(base + "h5/bookingList?planId=1", intent.getStringExtra("url"));
        assertEquals("母亲节康乃馨预售", intent.getStringExtra("title"));

        intent = tap(main, R.id.home_other_img);
        assertEquals(HomeInfoH5Activity.class.getName(), intent.getComponent().getClassName());
        // HomeInfoH5Activity reads its address from "urlStr", not "url" as the other pages do.
        assertEquals(base + "h5/about", intent.getStringExtra("urlStr"));

        // A category tile opens the goods list page, loaded with the session token.
        main.findViewById(R.id.home_rose_linear).performClick();
        Activity page = follow(main);
        assertEquals("商品列表", ((TextView) page.findViewById(R.id.h5_title_name)).getText().toString());
        // The page's WebView is read as the first child of webview_parent, not by its own id.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webview_parent)).getChildAt(0);
        assertEquals(base + "h5/goodsList?category=rose", shadowOf(web).getLastLoadedUrl());
        // The Token header must equal the value stored under "token" in the "TokenText"
        // preferences.
        assertEquals(page.getSharedPreferences("TokenText", 0).getString("token", null),
                shadowOf(web).getLastAdditionalHttpHeaders().get("Token"));
    }

    @Test
    public void hotlineOpensTheDialerOnAPhone() throws Exception {
        MainActivity main = openHome();
        Intent dial = tap(main, R.id.home_call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer; the test checks the tel: URI and does not place a
        // call.
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    @Config(qualifiers = "large")
    public void hotlineOnATabletOnlySaysSo() throws Exception {
        MainActivity main = openHome();
        main.findViewById(R.id.home_call).performClick();
        assertEquals("平板设备不可以打电话哦！", ShadowToast.getTextOfLatestToast());
        // Besides the toast, no intent may be queued: the tap must not open the dialer.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void serviceIconOpensTheChatWithTheMerchantsDetails() throws Exception {
        MainActivity main = openHome();
        View service = main.findViewById(R.id.home_service);
        // The icon works once merchant/info has answered.
        waitFor("the chat to open", () -> {
            // Clicks again on every poll, because clicks made before merchant/info has answered
            // start nothing. peek leaves the intent queued for follow to take.
            service.performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Activity chat = follow(main);
        assertTrue(chat instanceof KefuServiceActivity);
        WebView web = (WebView) chat.findViewById(R.id.kefu_webview);
        // URLEncoder encodes the whole query, '=' and '&' included, and turns the space between
        // the shop name and MOBILE into "+". The result is appended to CONTACT_SERVICE as it
        // stands.
        assertEquals(Constants.Url.CONTACT_SERVICE + URLEncoder.encode("userId=1&name=花语小店&memo=张三 " + MOBILE, "UTF-8"),
                shadowOf(web).getLastLoadedUrl());
    }

    /** The notice tickers running now. */
    private static Set<Thread> noticeTickers() {
        Set<Thread> tickers = new HashSet<>();
        // getAllStackTraces' keys are the live threads. A ticker is recognised by the binary name
        // of the nested class, which ends in "HomeNoticeUtil$myThread".
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("HomeNoticeUtil$myThread")) {
                tickers.add(t);
            }
        }
        return tickers;
    }

    /** Closing the home screen ends its notice ticker. */
    @Test
    public void closingTheHomeScreenEndsItsNoticeTicker() throws Exception {
        // Tickers still running from earlier tests in the same JVM are recorded first and
        // subtracted later, so only this activity's ticker is checked.
        Set<Thread> earlier = noticeTickers();
        signIn();
        // Built with a controller instead of launch so the test can drive pause, stop and destroy
        // itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        TextSwitcher notice = (TextSwitcher) controller.get().findViewById(R.id.home_switcher);
        waitFor("the first notice", () -> notice.getCurrentView() != null
                && "本周玫瑰到货充足".equals(((TextView) notice.getCurrentView()).getText().toString()));
        Set<Thread> mine = noticeTickers();
        mine.removeAll(earlier);
        // Without this check, an empty set would let the join loop pass without testing anything.
        assertFalse("no ticker started", mine.isEmpty());
        controller.pause().stop().destroy();
        for (Thread t : mine) {
            // Waits at most 5000 ms per thread, then fails if the thread is still alive.
            t.join(5000);
            assertFalse("the ticker still runs", t.isAlive());
        }
    }

    /** A refresh with no banner or presale rows leaves the shown ones, and tapping them opens their pages. */
    @Test
    public void shownBannerAndPresaleRowStayTappableAfterARefreshWithoutThem() throws Exception {
        // With one banner left, the static home_banner2 shows in place of the carousel, and it is
        // this banner that must stay tappable.
        server().shop.home.banners.remove(1);
        MainActivity main = openHome();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_banner2).getVisibility());

        server().shop.home.banners.clear();
        server().shop.home.planPresaleList.clear();
        // The changed roseUrl gives the test a visible sign that the refresh has landed.
        server().shop.home.urls.put("roseUrl", "h5/goodsList?category=rose2");
        main.findViewById(R.id.bottom_titlebar_me).performClick();
        // Leaving the home tab and coming back is what makes the page reload here.
        main.findViewById(R.id.bottom_titlebar_home).performClick();
        // Each poll taps the rose tile and takes the intent off the queue, so no stale intent is
        // left for the taps that follow.
        waitFor("the refreshed page", () -> tap(main, R.id.home_rose_linear).getStringExtra("url").endsWith("rose2"));

        Intent intent = tap(main, R.id.home_banner2);
        assertEquals(Constants.Url.whyApi + "h5/bookingList?planId=1", intent.getStringExtra("url"));
        assertEquals("春季鲜花节", intent.getStringExtra("title"));
        ((ListView) main.findViewById(R.id.home_plan_presale_listview)).performItemClick(null, 0, 0);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Constants.Url.whyApi + "h5/bookingList?planId=1", intent.getStringExtra("url"));
        assertEquals("母亲节康乃馨预售", intent.getStringExtra("title"));
    }

    @Test
    public void bannerCarouselStandsStillWhileTheHomeTabIsHidden() throws Exception {
        MainActivity main = openHome();
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_viewpager);
        main.findViewById(R.id.bottom_titlebar_me).performClick();
        int page = pager.getCurrentItem();
        // Ten idle seconds of the main looper would move a running carousel to another page; the
        // same index shows it stood still.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(page, pager.getCurrentItem());
    }
}
