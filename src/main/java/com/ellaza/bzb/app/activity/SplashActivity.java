/*
 * Shows the splash layout for three seconds, then opens the login screen when MyApp.uid is empty
 * or the main screen otherwise.
 */
package com.ellaza.bzb.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ellaza.bzb.app.MyApp;
import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.constants.AppIntent;
import com.ellaza.bzb.app.util.TextUtil;

public class SplashActivity extends BaseActivity {
	private final int START_MAX_DELAY = 3 * 1000;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launch that only brings the existing task forward closes this splash at once instead
		// of restarting the flow.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			setContentView(R.layout.activity_splash);
			startNextActivity();
		}
	}

	private void startNextActivity() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each branch finishes after starting the next screen, so Back does not return to
				// the splash.
				if (TextUtil.isEmpty(MyApp.uid)) {
					startActivity(AppIntent.getLoginActivity(mContext));
					finish();
				} else {

					Intent intent = AppIntent.getMainActivity(mContext);
					startActivity(intent);
					finish();
				}
			}
		}, START_MAX_DELAY);
	}

	/**
	 * Leaving the splash within the delay cancels the pending start of the next screen.
	 */
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void initViews() {

	}
}
