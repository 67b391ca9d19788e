/*
 * Loading dialog whose message view is looked up once in the constructor, so setMessage can change
 * the text at any time, as LoginActivity does before showing it.
 */
package com.ellaza.bzb.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ellaza.bzb.app.R;

/**
 * 加载中提示框
 */
public class LoadingDialog extends Dialog {

	private TextView msgTxt;

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.dialog_loading);
		msgTxt = (TextView) findViewById(R.id.TextView_dlg_loading_msg);
	}

	public void setMessage(String msg) {
		msgTxt.setText(msg);
	}
}
