/*
 * Change-password screen. The button runs initDatas, which checks both fields locally and only
 * then posts them through changeUser. The server's msg is always shown, and the screen closes only
 * on code 200.
 */
package com.ellaza.bzb.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.activity.BaseActivity;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;
import com.ellaza.bzb.app.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：新密码与确认密码
 */
public class UpdatePwdActivity extends BaseActivity {

	private EditText pwdEdit;
	private EditText confirmEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		initNav("修改密码");
		initNavHeader();
		initViews();
	}

	@Override
	protected void initViews() {
		// pwdEdit holds the new password and confirmEdit its repeat; both values are sent to
		// changeUser.
		pwdEdit = (EditText) findViewById(R.id.EditText_oldPwd);
		confirmEdit = (EditText) findViewById(R.id.EditText_newPwd);
		findViewById(R.id.Btn_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDatas();
			}
		});
	}

	@Override
	protected void initDatas() {
		String pwd = pwdEdit.getText().toString();
		String confirm = confirmEdit.getText().toString();
		// The length rule lives in TextUtil.isCheckPwd. Both fields are checked before they are
		// compared, so a short pair reports length first: "abc" and "abc" get the length message.
		if (!TextUtil.isCheckPwd(pwd) || !TextUtil.isCheckPwd(confirm)) {
			Toast.makeText(mContext, "密码不能少于6位", Toast.LENGTH_SHORT).show();
			return;
		}
		// The comparison is exact, so "abc123" against "abc124" stops here without any request.
		if (!pwd.equals(confirm)) {
			Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		AsyncHttpClientUtil.getInstance(mContext).changeUser(pwd, confirm, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// The toast appears for every code; only 200 goes on to close the screen.
					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					if (json.getInt("code") == 200) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
