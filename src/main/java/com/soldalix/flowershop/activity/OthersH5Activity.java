/*
 * Shows the page named by the intent's "url" extra in a WebView, with an optional "title" extra
 * for the header. The WebView is built in code from the application context and added to a
 * FrameLayout. It is loaded with a Token header, exposed to page scripts as "JSInterface", and
 * taken down again in onDestroy. Its client switches between the content and error layouts and
 * shows a progress dialog while a page loads. The back icon and the back key both simply close the
 * screen.
 */
package com.soldalix.flowershop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalix.flowershop.R;
import com.soldalix.flowershop.util.JSInterface;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class OthersH5Activity extends BaseActivity {
	private FrameLayout webviewParent;
	private WebView mWebview;
	/**
	 * url is the first page to load, and backUrl is only read by dealBackEvent. titleStr fills the
	 * header when it is not empty.
	 */
	private String url, backUrl, titleStr;
	private ImageView back;
	private TextView title;
	private LinearLayout common, error;
	private Button reloadBtn;
	private MyProgressDialog dialog;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othersh5);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		backUrl = intent.getStringExtra("backUrl");

		titleStr = intent.getStringExtra("title");
		LogUtils.d("wuting", "titleStr" + titleStr);

		initView();

		setListener();

	}

	@SuppressLint("NewApi")
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.d("cc", "backUrl = "+backUrl+"url = "+url);
					finish();
			}
		});
		
		reloadBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (null != mWebview) {
					mWebview.reload();
				}
			}
			
		});

	}

	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.h5_title_name);
		if (!TextUtils.isEmpty(titleStr)) {
			title.setText(titleStr);
		}
		
		common = (LinearLayout) findViewById(R.id.others_h5_common);
		error = (LinearLayout) findViewById(R.id.others_h5_error);
		reloadBtn = (Button) findViewById(R.id.others_h5_reload);
		
		// Created in code from the application context and placed into webview_parent. onDestroy
		// undoes this by removing it from that parent and destroying it.
		mWebview = new WebView(getApplicationContext());
		webviewParent = (FrameLayout) findViewById(R.id.webview_parent);
		webviewParent.addView(mWebview);

		mWebview.getSettings().setDefaultTextEncodingName("utf-8");
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mWebview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 适应内容大小
		mWebview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 适应屏幕
		mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		// The mixed-content setting exists only from API 21. On those versions, HTTPS pages are
		// not allowed to load HTTP resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebview.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// 添加js调用本地的接口
		mWebview.addJavascriptInterface(new JSInterface(this), "JSInterface");
		// The Token header goes only with this first loadUrl. If url is null or empty, nothing is
		// loaded.
		Map<String, String> extraHeaders = new HashMap<>();
		extraHeaders.put("Token", getToken());
		if (!TextUtils.isEmpty(url)) {
			mWebview.loadUrl(url, extraHeaders);
			LogUtils.d("wuting", "new的webview加载url" + url);
		}

		mWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// When openOffSite returns true, nothing more is done here. Otherwise the link
				// loads in this WebView with plain loadUrl, so the Token header is not added.
				LogUtils.d("wuting", "shouldOverrideUrlLoading");
				// 本站的页面在WebView中打开，其他站点的链接交给系统打开
				if (openOffSite(url)) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtils.d("wuting", "onPageStarted");
					// Each page start shows the content layout and hides any earlier error. It
					// then shows the progress dialog, which is created once and reused.
					common.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
					if (dialog == null) {
						dialog = new MyProgressDialog(OthersH5Activity.this);
					}
					dialog.showIDialog();
				LogUtils.d("wuting", "new的webview加载url222222222222" + url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
					if (dialog != null) {
						dialog.dismissIDialog();
					}
				LogUtils.d("wuting", "onPageFinished");
				LogUtils.d("wuting", "new的webview加载url33333333" + url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
					// Shows the error layout, whose reload button calls mWebview.reload(). The
					// next onPageStarted switches back to the content layout.
					common.setVisibility(View.GONE);
					error.setVisibility(View.VISIBLE);
				LogUtils.d("wuting", "onReceivedError");
			}

			

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 最后走销毁的方法
		if (dialog != null) {
			dialog.dismissIDialog();
		}
		// The WebView is detached from its parent before its children are removed and destroy is
		// called, reversing the setup in initView.
		webviewParent.removeView(mWebview); // 先从父布局移除
		mWebview.removeAllViews(); // 移除子视图
		mWebview.destroy(); // 消毁
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		// The back key always finishes the screen, so the WebView's page history is not walked
		// back.
		case KeyEvent.KEYCODE_BACK:
			finish();
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * With no backUrl, or no WebView, it opens MainActivity. Otherwise it sets the header title,
	 * loads backUrl with the Token header, and clears backUrl, so a second call goes to
	 * MainActivity.
	 */
	private void dealBackEvent() {
		if (TextUtils.isEmpty(backUrl) || mWebview == null) {
			Intent intent = new Intent(OthersH5Activity.this,
					MainActivity.class);
			startActivity(intent);
		} else {
			title.setText("商品列表");
			Map<String, String> extraHeaders = new HashMap<>();
			extraHeaders.put("Token", getToken());
			mWebview.loadUrl(backUrl, extraHeaders);
			backUrl = null;

		}
	}

}
