/*
 * A horizontal row view that inflates row_key_value into itself and has setters for its icon, key
 * text and value text. setArrow shows or hides the trailing arrow while keeping the value's right
 * edge in place. When the arrow is hidden, the value takes the arrow's right margin; when it is
 * shown again, the value gets back the margin saved at inflation.
 */
package com.ellaza.bzb.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.bzb.app.R;

/**
 * 一行：图标 + 名称 + 值 + 右箭头
 */
public class KeyValueRow extends LinearLayout {

	private ImageView imgView;
	private TextView keyView;
	private TextView valueView;
	private ImageView arrowView;
	// 值右侧原来的边距，隐藏箭头时用箭头的右边距代替
	private int valueRightMargin;

	public KeyValueRow(Context context) {
		super(context);
		init(context);
	}

	public KeyValueRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// attachToRoot is true, so the inflated children sit under this row and the lookups below
		// find them in its own tree.
		LayoutInflater.from(context).inflate(R.layout.row_key_value, this, true);
		imgView = (ImageView) findViewById(R.id.ImageView_row_img);
		keyView = (TextView) findViewById(R.id.TextView_row_key);
		valueView = (TextView) findViewById(R.id.TextView_row_value);
		arrowView = (ImageView) findViewById(R.id.ImageView_row_arrow);
		// Saved once, before any setArrow call edits the value's params, so showing the arrow
		// again restores the layout's own margin.
		valueRightMargin = ((LayoutParams) valueView.getLayoutParams()).rightMargin;
	}

	public void setImg(int resId) {
		imgView.setImageResource(resId);
		// The icon becomes visible only here, so a row whose icon is never set keeps the
		// visibility its layout gives it.
		imgView.setVisibility(View.VISIBLE);
	}

	public void setKey(String key) {
		keyView.setText(key);
	}

	public void setValue(String value) {
		valueView.setText(value);
	}

	/**
	 * 是否显示右侧箭头
	 */
	public void setArrow(boolean show) {
		LayoutParams lp = (LayoutParams) valueView.getLayoutParams();
		if (show) {
			arrowView.setVisibility(View.VISIBLE);
			lp.rightMargin = valueRightMargin;
		} else {
			arrowView.setVisibility(View.GONE);
			// The value keeps the same gap from the row's edge that the arrow had kept.
			lp.rightMargin = ((LayoutParams) arrowView.getLayoutParams()).rightMargin;
		}
		// Setting the params again makes the value request a new layout, so the margin change
		// takes effect.
		valueView.setLayoutParams(lp);
	}
}
