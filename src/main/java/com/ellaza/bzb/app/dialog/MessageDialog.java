/*
 * Confirmation dialog: the caller sets the message and the submit action, while cancel dismisses
 * by default through the listener wired in the constructor.
 */
package com.ellaza.bzb.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ellaza.bzb.app.R;

/**
 * 确认提示框
 */
public class MessageDialog extends Dialog {

	public MessageDialog(Context context) {
		super(context, R.style.ConfirmDialogStyle);
		setContentView(R.layout.view_dialog_message);
		// Gives cancel a working default, so a dialog shown without further setup can still be
		// closed.
		setCancleBtnClick(null);
	}

	public void setMessage(String msg) {
		((TextView) findViewById(R.id.messageTxt)).setText(msg);
	}

	/**
	 * Nothing here dismisses the dialog on submit; the listener must do that if it is wanted.
	 */
	public void setSubmitBtnClick(View.OnClickListener listener) {
		findViewById(R.id.submitBtn).setOnClickListener(listener);
	}

	/**
	 * @param listener 为null时只关闭对话框
	 */
	public void setCancleBtnClick(View.OnClickListener listener) {
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			};
		}
		findViewById(R.id.cancleBtn).setOnClickListener(listener);
	}
}
