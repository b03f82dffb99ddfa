/*
 * Shows the page named by the "urlStr" extra in a WebView with JavaScript enabled and a Java
 * bridge exposed to pages as "JSInterface". The initial request carries the user's token in a
 * "Token" header. Link clicks go through openOffSite first, and a progress dialog is shown from
 * each page start until that page finishes.
 */
package com.soldalix.flowershop.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldalix.flowershop.util.JSInterface;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

/*
* 首页信息h5
*
* */

public class HomeInfoH5Activity extends BaseActivity {
    public WebView mWebview;
    private String urlStr;
    private MyProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_infoh5);
        urlStr = getIntent().getStringExtra("urlStr");
        initView();
    }

    private void initView() {
        mWebview = (WebView) findViewById(R.id.home_info_webview);
        //支持使用中文
        mWebview.getSettings().setDefaultTextEncodingName("utf-8");
        //支持使用JavaScript
        mWebview.getSettings().setJavaScriptEnabled(true);
        // A fully transparent background, so the layout behind shows until the page paints.
        mWebview.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // This call replaces the one above, so SINGLE_COLUMN is the layout in effect.
        mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //不使用缓存
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content control exists only from Lollipop on. With it set, http resources are
            // not loaded inside https pages.
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //JavaScript 调用 java
        mWebview.addJavascriptInterface(new JSInterface(this), "JSInterface");
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // This header goes only with the initial loadUrl below. Pages opened later through
        // view.loadUrl are requested without it.
        extraHeaders.put("Token", getToken());

        mWebview.loadUrl(urlStr, extraHeaders);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //本站的页面在WebView中打开，其他站点的链接交给系统打开
                if (openOffSite(url)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //url为当前加载网页的地址
                if (dialog == null) {
                    dialog = new MyProgressDialog(HomeInfoH5Activity.this);
                }
                dialog.showIDialog();
                LogUtils.d("wuting", "onPageStarted的webview加载url222222222222" + url);
            }


            //页面加载完毕时回调
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (dialog != null) {
                    dialog.dismissIDialog();
                }
                LogUtils.d("wuting", "onPageFinished的webview加载url33333333" + url);
            }


        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here as well, in case the activity is destroyed while a page is still loading.
        if (dialog != null) {
            dialog.dismissIDialog();
        }
    }

}
