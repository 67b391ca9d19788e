/*
 * Settings screen with two buttons: one opens the change-password screen, the other logs out
 * through BZPush.logout.
 */
package com.ellaza.bzb.app.activity.user;

import android.os.Bundle;
import android.view.View;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.activity.BaseActivity;
import com.ellaza.bzb.app.constants.AppIntent;
import com.ellaza.bzb.app.push.BZPush;

/**
 * 个人设置：修改密码、退出登录
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		initNav("个人设置");
		initNavHeader();
		initViews();
	}

	@Override
	protected void initViews() {
		findViewById(R.id.Btn_update_password).setOnClickListener(this);
		findViewById(R.id.Btn_logout).setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
	}

	@Override
	public void onClick(View v) {
		// Only two views register this listener, so every click that is not the password button is
		// the logout button.
		if (v.getId() == R.id.Btn_update_password) {
			startActivity(AppIntent.getUpdatePwdActivity(mContext));
		} else {
			BZPush.logout(mContext);
		}
	}
}
