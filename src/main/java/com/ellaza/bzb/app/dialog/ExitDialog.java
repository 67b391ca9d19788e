/*
 * Forced-logout prompt that cannot be cancelled by back or an outside touch; the caller sets the
 * message and the exit button's action.
 */
package com.ellaza.bzb.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ellaza.bzb.app.R;

/**
 * 强制下线提示框
 */
public class ExitDialog extends Dialog {

	public ExitDialog(Context context) {
		super(context, R.style.ExitDialog);
		setContentView(R.layout.view_dialog_exit);
		setCancelable(false);
	}

	public void setMessageTxt(String msg) {
		((TextView) findViewById(R.id.MessageTxt)).setText(msg);
	}

	/**
	 * The only way out of the dialog, since it is not cancelable, so the listener decides what
	 * happens next.
	 */
	public void setBtnClick(View.OnClickListener listener) {
		findViewById(R.id.ExitBtn).setOnClickListener(listener);
	}
}
