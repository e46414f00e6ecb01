package com.fentarel.android.flyingexpert.library;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentarel.android.flyingexpert.R;

/**
 * A dialog with a message and a progress bar with its percentage (widget_progress_bar_dialog).
 */
public class ProgressBarDialog {

	private Dialog dialog;
	private TextView tv_title;
	private ProgressBar pb_progress;
	private TextView tv_percent;

	public ProgressBarDialog(Activity context) {
		dialog = new Dialog(context, R.style.custom_dialog_style);
		View root = LayoutInflater.from(context).inflate(R.layout.widget_progress_bar_dialog, null);
		tv_title = root.findViewById(R.id.common_progress_bar_dialog_title);
		pb_progress = root.findViewById(R.id.common_progress_bar_dialog_progress);
		tv_percent = root.findViewById(R.id.common_progress_bar_dialog_progress_percent);
		dialog.setContentView(root);
		setProgress(0);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	public void setMax(int max) {
		pb_progress.setMax(max);
	}

	public void setMessage(int resId) {
		tv_title.setText(resId);
	}

	/** Moves the bar and shows the share of the maximum, e.g. 30 of 100 as "30%". */
	public void setProgress(int progress) {
		pb_progress.setProgress(progress);
		tv_percent.setText(progress * 100 / pb_progress.getMax() + "%");
	}
}
