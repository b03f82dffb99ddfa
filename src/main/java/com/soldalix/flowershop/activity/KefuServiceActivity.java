/*
 * Opens the chat page in a WebView with JavaScript on. The user's id, name, contact and mobile are
 * added to the URL as one encoded value. The "userInfo" extra must hold a UserInfoBean, because
 * userInfo reads its fields directly. The WebView is destroyed together with the activity.
 */
package com.soldalix.flowershop.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldalix.flowershop.bean.UserInfoBean;
import com.soldalix.flowershop.config.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Customer-service chat: the live800 chat page, told who the user is through its "info" parameter (the
 * URL-encoded user data from the "userInfo" extra).
 */
public class KefuServiceActivity extends BaseActivity {
    private WebView mWebview;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefu_service);
        UserInfoBean user = (UserInfoBean) getIntent().getSerializableExtra("userInfo");

        mWebview = (WebView) findViewById(R.id.kefu_webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.loadUrl(Constants.Url.CONTACT_SERVICE + userInfo(user));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private String userInfo(UserInfoBean user) {
        try {
            // The whole string is encoded as one value, so '=', '&' and spaces become %3D, %26 and
            // '+'. For example, "userId=7&name=A B" becomes "userId%3D7%26name%3DA+B".
            return URLEncoder.encode("userId=" + user.getId() + "&name=" + user.getName()
                    + "&memo=" + user.getContact() + " " + user.getMobile(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this empty result would leave the bare
            // CONTACT_SERVICE URL.
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources once the activity is torn down.
        mWebview.destroy();
    }
}
