/*
 * Login screen. The button runs initDatas, which checks both fields, hides the keyboard, shows a
 * loading dialog and posts the credentials. On code 200 the returned user data is parsed with Gson
 * and given the typed login name and password. It is then saved to shared preferences and handed
 * to MyApp before MainActivity opens and this screen finishes. Any other code shows the server
 * message.
 */
package com.ellaza.bzb.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.bzb.app.MyApp;
import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.activity.BaseActivity;
import com.ellaza.bzb.app.bean.UserBean;
import com.ellaza.bzb.app.constants.AppIntent;
import com.ellaza.bzb.app.dialog.LoadingDialog;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;
import com.ellaza.bzb.app.util.SharedPreferencesUtil;
import com.ellaza.bzb.app.util.TextUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	private EditText phoneEdit;
	private EditText pwdEdit;
	private LoadingDialog mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initNav(false, "登录");
		initNavHeader();
		initViews();
	}

	@Override
	protected void initViews() {
		// Built once and reused by every login attempt; it is passed to DefaultAsyncCallback
		// together with the context.
		mLoading = new LoadingDialog(mContext);
		mLoading.setMessage("正在登录...");
		phoneEdit = (EditText) findViewById(R.id.EditText_phone);
		pwdEdit = (EditText) findViewById(R.id.EditText_pwd);
		findViewById(R.id.Btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDatas();
			}
		});
	}

	/**
	 * 校验输入后登录
	 */
	@Override
	protected void initDatas() {
		// The account is trimmed but the password is taken as typed, so spaces count as password
		// characters.
		final String loginName = phoneEdit.getText().toString().trim();
		final String password = pwdEdit.getText().toString();
		if (TextUtil.isEmpty(loginName)) {
			Toast.makeText(mContext, "请输入账号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtil.isEmpty(password)) {
			Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		collapseSoftInputMethod(pwdEdit);
		mLoading.show();
		// The final locals are captured so the callback stores exactly the values that were sent.
		AsyncHttpClientUtil.getInstance(mContext).login(loginName, password,
				new DefaultAsyncCallback(mContext, mLoading) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if (json.getInt("code") == 200) {
								UserBean bean = new Gson().fromJson(json.getString("data"), UserBean.class);
								// 退出登录时要用到输入的账号密码
								bean.setLoginName(loginName);
								bean.setPassword(password);
								SharedPreferencesUtil.writeUserBean(mContext, bean);
								// Saved before MyApp.initDatas and before MainActivity opens, so
								// the stored user and the app state match when the main screen
								// starts.
								MyApp.initDatas(bean);
								startActivity(AppIntent.getMainActivity(mContext));
								finish();
							} else {
								Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed response leaves the user on this screen with no message.
							e.printStackTrace();
						}
					}
				});
	}
}
