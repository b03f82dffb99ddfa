/*
 * Checks the H5 web screens. Through the JSInterface bridge a page can open the shopping cart, a
 * booking plan's cart or another H5 page. Another page opens on the server base URL with the token
 * as a header, and it opens only after the session is renewed when the page reports a timeout. It
 * also checks both web screens: links within the app load in place, other sites go to the browser,
 * and mixed content is never allowed.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.config.Constants;
import com.soldalix.flowershop.util.JSInterface;

import org.junit.Test;

/** An H5 page opened from the home tab, and what its pages ask of the app through the JS bridge. */
public class OthersH5ActivityTest extends AppTestBase {

    /**
     * The token stored in the TokenText preferences, which changes when the session is renewed.
     */
    private String token() {
        return app.getSharedPreferences("TokenText", 0).getString("token", null);
    }

    @Test
    public void pagesOpenCartsAndOtherPagesThroughTheBridge() throws Exception {
        String token = signIn();
        // As HomeFragment's booking tile opens it.
        Intent open = new Intent(app, OthersH5Activity.class)
                .putExtra("url", Constants.Url.whyApi + "h5/bookingList").putExtra("title", "预订列表");
        OthersH5Activity page = launch(OthersH5Activity.class, open);
        // The WebView is the first child of webview_parent, not a view with an id in the layout.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webview_parent)).getChildAt(0);
        // Robolectric's shadow returns the object the activity registered under the name
        // JSInterface, so the bridge methods can be called directly.
        JSInterface bridge = (JSInterface) shadowOf(web).getJavascriptInterface("JSInterface");

        bridge.toShoppingCart("2");
        Intent cart = shadowOf(page).getNextStartedActivity();
        assertEquals(ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("2", cart.getStringExtra("type"));

        bridge.toBookingPlanShoppingCart("3", "1", "母亲节康乃馨预售");
        cart = shadowOf(page).getNextStartedActivity();
        assertEquals(ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("3", cart.getStringExtra("type"));
        assertEquals("1", cart.getStringExtra("bookingPlanId"));
        assertEquals("母亲节康乃馨预售", cart.getStringExtra("bookingPlanTitle"));

        // A switch to the home page opens nothing; another page opens on the server's base.
        bridge.chooseH5Page("home", "h5/index", false, "首页", "");
        assertNull(shadowOf(page).getNextStartedActivity());
        // The path is joined to Constants.Url.whyApi, and the new screen takes the given title.
        bridge.chooseH5Page("list", "h5/hotList?big=1", false, "热销鲜花", "h5/index");
        OthersH5Activity next = (OthersH5Activity) follow(page);
        assertEquals("热销鲜花", ((TextView) next.findViewById(R.id.h5_title_name)).getText().toString());
        WebView nextWeb = (WebView) ((ViewGroup) next.findViewById(R.id.webview_parent)).getChildAt(0);
        assertEquals(Constants.Url.whyApi + "h5/hotList?big=1", shadowOf(nextWeb).getLastLoadedUrl());
        // The next page's request carries the signed-in token in the Token header.
        assertEquals(token, shadowOf(nextWeb).getLastAdditionalHttpHeaders().get("Token"));

        // The page says the session timed out: the app renews it before opening the page.
        server().tokens.remove(token);
        bridge.chooseH5Page("list", "h5/hotList?big=2", true, "热销绿植", "h5/index");
        // Renewal is asynchronous, so the test peeks without taking the intent until it exists and
        // then reads it.
        waitFor("the page after the renewal", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent renewed = shadowOf(page).getNextStartedActivity();
        assertEquals(Constants.Url.whyApi + "h5/hotList?big=2", renewed.getStringExtra("url"));
        assertEquals("热销绿植", renewed.getStringExtra("title"));
        // The stored token must differ from the one removed from the server.
        assertNotEquals(token, token());
        assertEquals(101, call("merchant/info", null).getInt("code"));
    }

    /** Both bridged web screens: links to the app's own pages open in place, other sites in the browser; no plain-HTTP content on a secure page. */
    @Test
    public void otherSitesOpenInTheBrowser() throws Exception {
        signIn();
        String own = Constants.Url.whyApi + "h5/hotList?big=1";
        String other = "https://www.example.com/news";
        // As HomeFragment's category tile and bottom image open them.
        OthersH5Activity list = launch(OthersH5Activity.class, new Intent(app, OthersH5Activity.class)
                .putExtra("url", Constants.Url.whyApi + "h5/index").putExtra("title", "商品列表"));
        HomeInfoH5Activity info = launch(HomeInfoH5Activity.class, new Intent(app, HomeInfoH5Activity.class)
                .putExtra("urlStr", Constants.Url.whyApi + "h5/about"));
        Activity[] screens = {list, info};
        // OthersH5Activity builds its WebView inside webview_parent, while HomeInfoH5Activity
        // exposes its own as mWebview.
        WebView[] webs = {(WebView) ((ViewGroup) list.findViewById(R.id.webview_parent)).getChildAt(0), info.mWebview};
        for (int i = 0; i < 2; i++) {
            WebView web = webs[i];
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Returning true while loading the URL itself keeps an own link inside this WebView
            // and starts no activity.
            assertTrue(client.shouldOverrideUrlLoading(web, own));
            assertEquals(own, shadowOf(web).getLastLoadedUrl());
            assertNull(shadowOf(screens[i]).getNextStartedActivity());
            // A foreign link also returns true, but the WebView keeps its last URL and an
            // ACTION_VIEW intent goes to the browser.
            assertTrue(client.shouldOverrideUrlLoading(web, other));
            assertEquals(own, shadowOf(web).getLastLoadedUrl());
            Intent browser = shadowOf(screens[i]).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(other, browser.getDataString());
        }
    }
}
