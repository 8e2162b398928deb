/*
 * Shows a title-less loading dialog that is built in code: a spinner followed by a line of text
 * that can be changed while the dialog is shown.
 */
package com.telletec.xfgj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框: a spinning ProgressBar and a line of text.
 */
public class FlippingLoadingDialog extends Dialog {

	private TextView mTextView;

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		// Must come before setContentView; Android refuses window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels, for example 32 px at density 2.0.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		mTextView = new TextView(context);
		// Left padding only, to keep the text clear of the spinner.
		mTextView.setPadding(pad, 0, 0, 0);
		mTextView.setText(text);
		layout.addView(mTextView);
		setContentView(layout);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}
}
