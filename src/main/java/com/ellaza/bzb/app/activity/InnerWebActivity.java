/*
 * Shows the web page whose URL arrives in the KEY_URL extra of the starting intent, inside an
 * in-app WebView.
 */
package com.ellaza.bzb.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellaza.bzb.app.R;

/**
 * 推送消息中的网页
 */
public class InnerWebActivity extends BaseActivity {

	/**
	 * Intent extra key read by initDatas; the caller must put the page URL under it.
	 */
	public static final String KEY_URL = "KEY_URL";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inner_web);
		initNav("消息");
		initNavHeader();
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.webview);
		// With a plain WebViewClient set, links open inside this WebView instead of being handed
		// to another app.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initDatas() {
		webView.loadUrl(getIntent().getStringExtra(KEY_URL));
	}
}
