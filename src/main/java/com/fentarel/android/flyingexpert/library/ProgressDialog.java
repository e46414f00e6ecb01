package com.fentarel.android.flyingexpert.library;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentarel.android.flyingexpert.R;

/**
 * 等待进度框: a spinner with one line of text (layout widget_progress_dialog).
 */
public class ProgressDialog {

	private Dialog dialog;

	private TextView loading_text;

	public ProgressDialog(Activity context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.widget_progress_dialog);
		loading_text = dialog.findViewById(R.id.loading_text);
	}

	/**
	 * With shade the screen behind the dialog is dimmed; without, it stays as it is.
	 */
	public void setShade(boolean shade) {
		if (shade) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	public void setMessage(int resId) {
		loading_text.setText(resId);
	}

	public void setMessage(String msg) {
		loading_text.setText(msg);
	}

	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void close() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
