package com.fentarel.android.flyingexpert.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.fentarel.android.flyingexpert.R;

/**
 * A tip dialog over a layout the caller names; the layout's buttons are bt_tips_yes and (where it
 * has one) bt_tips_no. Like FentarelAlertDialog it is shown by its constructor, and its buttons
 * only call their listeners: the caller dismisses.
 */
public class SweetAlertDialog {

	private AlertDialog alertDialog;

	private View root;

	public SweetAlertDialog(Activity context, int layoutResId) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		root = LayoutInflater.from(context).inflate(layoutResId, null);
		window.setContentView(root);
		window.setBackgroundDrawable(new ColorDrawable());
	}

	public void setCancelable(boolean cancelable) {
		alertDialog.setCancelable(cancelable);
	}

	public void setPositiveButton(View.OnClickListener listener) {
		root.findViewById(R.id.bt_tips_yes).setOnClickListener(listener);
	}

	public void setNegativeButton(View.OnClickListener listener) {
		root.findViewById(R.id.bt_tips_no).setOnClickListener(listener);
	}

	public void dismiss() {
		alertDialog.dismiss();
	}
}
