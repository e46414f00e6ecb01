/*
 * Wraps a framework AlertDialog whose window content is replaced by widget_alert_dialog, and
 * exposes the message text and the two buttons. The dialog is already on screen when the
 * constructor returns, so callers set text and listeners on a visible dialog.
 */
package com.fentarel.android.flyingexpert.library;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fentarel.android.flyingexpert.R;

/**
 * 通用确认框 (layout widget_alert_dialog): a message and two buttons. Shown by its constructor;
 * the buttons only call their listeners, the caller dismisses.
 */
public class AlertDialog {

	private android.app.AlertDialog alertDialog;

	private TextView common_alert_dialog_content;
	private Button common_alert_dialog_confirm;
	private Button common_alert_dialog_cancel;

	public AlertDialog(Activity context) {
		alertDialog = new android.app.AlertDialog.Builder(context).create();
		// show must come first: the framework dialog installs its own layout into the window while
		// it is being created, and that would replace a content view set earlier.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		View root = LayoutInflater.from(context).inflate(R.layout.widget_alert_dialog, null);
		window.setContentView(root);
		// A ColorDrawable with no colour is transparent, so the window's default frame is removed
		// and only the inflated layout's own background shows.
		window.setBackgroundDrawable(new ColorDrawable());
		common_alert_dialog_content = root.findViewById(R.id.common_alert_dialog_content);
		common_alert_dialog_confirm = root.findViewById(R.id.common_alert_dialog_confirm);
		common_alert_dialog_cancel = root.findViewById(R.id.common_alert_dialog_cancel);
	}

	public void setMessage(int resId) {
		common_alert_dialog_content.setText(resId);
	}

	public void setMessage(String text) {
		common_alert_dialog_content.setText(text);
	}

	public void setCancelable(boolean cancelable) {
		// false stops the back key from closing the dialog.
		alertDialog.setCancelable(cancelable);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		common_alert_dialog_confirm.setText(text);
		// The listener replaces any earlier one and is not wrapped, so the dialog stays open until
		// dismiss is called.
		common_alert_dialog_confirm.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		common_alert_dialog_cancel.setText(text);
		common_alert_dialog_cancel.setOnClickListener(listener);
	}

	public void dismiss() {
		alertDialog.dismiss();
	}
}
