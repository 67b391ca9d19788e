/*
 * Dialog with two text fields for a courier name and a tracking number. Cancel always dismisses
 * it. The submit button does nothing until setSubmitBtnClick is called; passing null there wires a
 * default that dismisses and hands both texts to the EditDialogListener.
 */
package com.ellaza.bzb.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ellaza.bzb.app.R;

/**
 * 填写物流公司与物流单号
 */
public class EditDialog extends Dialog {

	public interface EditDialogListener {
		void onClickInfo(String mName, String mCode);
	}

	/**
	 * Read only when the default submit listener fires, so it can be set before or after
	 * setSubmitBtnClick.
	 */
	private EditDialogListener mListener;
	private EditText nameTxt;
	private EditText codeTxt;

	public EditDialog(Context context) {
		super(context, R.style.ConfirmDialogStyle);
		setContentView(R.layout.view_dialog_edit);
		nameTxt = (EditText) findViewById(R.id.NameTxt);
		codeTxt = (EditText) findViewById(R.id.CodeTxt);
		findViewById(R.id.cancleBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnEditDialogListener(EditDialogListener listener) {
		mListener = listener;
	}

	/**
	 * @param listener 为null时把填写的内容交给EditDialogListener并关闭
	 */
	public void setSubmitBtnClick(View.OnClickListener listener) {
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses before calling back, so the listener sees the dialog already
					// closed; the fields still hold their text when they are read.
					dismiss();
					if (mListener != null) {
						// Texts are passed on untrimmed, and an empty field arrives as an empty
						// string.
						mListener.onClickInfo(nameTxt.getText().toString(), codeTxt.getText().toString());
					}
				}
			};
		}
		findViewById(R.id.submitBtn).setOnClickListener(listener);
	}
}
