/*
 * Fetches the about-us content from the server and renders the HTML string it contains in a
 * WebView. onCreate looks up the view before initDatas starts the request, because the callback
 * writes into webView.
 */
package com.ellaza.bzb.app.activity.user;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.activity.BaseActivity;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initNav("关于我们");
		initNavHeader();
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.WebView);
	}

	@Override
	protected void initDatas() {
		AsyncHttpClientUtil.getInstance(mContext).loadAboutUs(new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// Code 200 means data.content holds HTML; any other code shows the server's
					// msg as a toast. Malformed JSON only prints the stack trace and leaves the
					// page blank.
					if (json.getInt("code") == 200) {
						String html = json.getJSONObject("data").getString("content");
						// The HTML is loaded with a null base URL, declared as text/html in utf-8.
						webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
