/*
 * Shows a consultation web page in a WebView, using the URL passed in the intent's "map" extra.
 * setupView loads the page and shows a loading dialog, which the chrome client closes when
 * progress reaches 100. The WebView client sends tel: links to the dialer, finishes the screen on
 * the close scheme, and loads all other links in the same view. Back steps through web history
 * while any exists, and the activity forwards pause, resume and destroy to the WebView.
 */
package com.lanneVan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welrotia.lannevan.R;
import com.lanneVan.ui.base.BaseTitleActivity;

import java.util.HashMap;

/***
 * 咨询详情系统记录Web页面
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class ConsultRecordDetailActivity extends BaseTitleActivity {

	private String url = "";
	private WebView wView;
	private LinearLayout webLayout;
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.web);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void fillData() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void setupView() {
		super.setupView();
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setImageResource(R.drawable.arrow_left);
		tvTitle.setText(R.string.info_consult_record_detail);

		// The "map" extra and its "url" entry must both be present, because both are dereferenced
		// directly.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		url = map.get("url").toString();
		webLayout = (LinearLayout) findViewById(R.id.webLayout);
		wView = (WebView) findViewById(R.id.webview);
		// Clearing the cache and history makes each opening start fresh, so Back cannot reach
		// pages from an earlier visit.
		wView.clearCache(true);
		wView.clearHistory();
		WebSettings wSet = wView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setPluginState(WebSettings.PluginState.ON);
		wView.loadUrl(url);
		// The dialog stays up until onProgressChanged reports 100.
		showLoadingDialog();
		wView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A tel: link opens the dialer with the number filled in, rather than placing a
				// call, and the WebView does not navigate.
				if (url.startsWith("tel:")) {// 手机回拨电话
					String tel = url.substring(4);
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + tel));
					startActivity(intent);
					return true;
				} else if (url.startsWith("welrotia:close")) {// 关闭当前界面
					wView.loadUrl("");
					finish();
					return false;
				} else {
					// All other links are loaded in this WebView instead of leaving the app.
					wView.loadUrl(url);
				}
				return false;
			}
		});

		wView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					dismissLoadingDialog();
				}
			}
		});
		wView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only while the WebView has history. Returning false otherwise
				// lets the activity handle Back and close.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {// 按下
					if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回
						if (wView.canGoBack()) {
							wView.goBack();
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The WebView is detached from its parent and emptied before destroy releases it.
		webLayout.removeView(wView);
		wView.removeAllViews();
		wView.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwarding the lifecycle lets the WebView pause and resume its own work along with the
		// activity.
		wView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wView.onResume();
	}
}
