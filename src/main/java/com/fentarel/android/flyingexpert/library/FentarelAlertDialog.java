package com.fentarel.android.flyingexpert.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarel.android.flyingexpert.R;

public class FentarelAlertDialog {

	private AlertDialog alertDialog;

	private ImageView iv_tips_type;
	private ImageView iv_tips_emoji;
	private TextView tv_tips_title;
	private TextView tv_tips_content;
	private Button bt_tips_yes;
	private Button bt_tips_no;
	private CheckBox cb_tips_remind;

	/**
	 * tips type.
	 *
	 */
	public static enum TipsType {
		TipsTypeTips, TipsTypeWarning, TipsTypeError
	};

	/**
	 * Dialog type
	 *
	 */
	public static enum DialogType {
		DialogTypeNormal, DialogTypeOnlyConfirm,  DialogTypeConfirmAndCheckBox, DialogTypeNormalAndCheckBox
	};

	/**
	 * The dialog is shown before its window gets the custom layout, so it is already visible when
	 * this returns. Calling show() is only needed again after dismiss(). The views must be bound
	 * before the display type and tips type are applied, because both of those read the fields.
	 */
	public FentarelAlertDialog(Activity context, DialogType dialogType, TipsType tipsType) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		View root = LayoutInflater.from(context).inflate(R.layout.widget_fentarel_alert_dialog, null);
		// This replaces the whole default AlertDialog frame, so the title, message and buttons
		// come only from this layout.
		window.setContentView(root);
		// The empty ColorDrawable is transparent, so the dialog frame draws no background of its
		// own and the layout's background shows instead.
		window.setBackgroundDrawable(new ColorDrawable());
		initDialogView(root);
		setDialogDisplayType(dialogType);
		setDialogTipsType(tipsType, context);
	}

	/**
	 * Create dialog.
	 *
	 * @param context
	 */
	public FentarelAlertDialog(Activity context) {
		this(context, DialogType.DialogTypeNormal, TipsType.TipsTypeTips);
	}

	/**
	 * Set dialog title image.
	 *
	 * @param id image resource id.
	 */
	public void setTitleImageResource(int id) {
		iv_tips_type.setImageResource(id);
	}

	/**
	 * Set dialog  title text.
	 *
	 * @param id string resource id.
	 */
	public void setTitle(int id) {
		tv_tips_title.setText(id);
	}

	/**
	 * Set dialog title.
	 *
	 * @param text string.
	 */
	public void setTitle(String text) {
		tv_tips_title.setText(text);
	}

	/**
	 * Set dialog emoji image.
	 *
	 * @param id image resource id.
	 */
	public void setMessageImageResource(int id) {
		iv_tips_emoji.setImageResource(id);
	}

	/**
	 * Set dialog content.
	 *
	 * @param id string resource id.
	 */
	public void setMessage(int id) {
		tv_tips_content.setText(id);
	}

	/**
	 * Set dialog content.
	 *
	 * @param text string.
	 */
	public void setMessage(String text) {
		tv_tips_content.setText(text);
	}

	/**
	 * Set check box text.
	 *
	 * @param id string resource id.
	 */
	public void setCheckedMessage(int id) {
		cb_tips_remind.setText(id);
	}

	/**
	 * Set check box text.
	 *
	 * @param text string.
	 */
	public void setCheckedMessage(String text) {
		cb_tips_remind.setText(text);
	}

	/**
	 * Set check box listener.
	 *
	 * @param listener listener.
	 */
	public void setCheckedListener(android.widget.CompoundButton.OnCheckedChangeListener listener) {
		cb_tips_remind.setOnCheckedChangeListener(listener);
	}

	/**
	 * Set positive button listener.
	 *
	 * @param listener listener.
	 */
	public void setPositiveButton(View.OnClickListener listener) {
		// Only the listener is set here. The button does not close the dialog, so the caller must
		// call dismiss().
		bt_tips_yes.setOnClickListener(listener);
	}

	/**
	 * Set negative button listener.
	 *
	 * @param listener listener.
	 */
	public void setNegativeButton(View.OnClickListener listener) {
		bt_tips_no.setOnClickListener(listener);
	}

	/**
	 * Set positive button text.
	 *
	 * @param id string resource id.
	 */
	public void setPositiveButtonText(int id) {
		bt_tips_yes.setText(id);
	}

	/**
	 * Set positive button text.
	 * @param text string.
	 */
	public void setPositiveButtonText(String text) {
		bt_tips_yes.setText(text);
	}

	/**
	 * Set negative button text.
	 *
	 * @param id string resource id.
	 */
	public void setNegativeButtonText(int id) {
		bt_tips_no.setText(id);
	}

	/**
	 * Set negative button text.
	 *
	 * @param text string.
	 */
	public void setNegativeButtonText(String text) {
		bt_tips_no.setText(text);
	}

	/**
	 * Sets the title text, title color, type icon and emoji. Warning uses the same title color as
	 * tips; only error uses orange. A later setTitle call changes the text but keeps this color.
	 */
	private void setDialogTipsType(TipsType tipsType, Activity context) {
		switch (tipsType) {
		case TipsTypeTips: {
			iv_tips_type.setImageResource(R.drawable.cgo3_tips_normal);
			tv_tips_title.setText(R.string.tips_normal);
			tv_tips_title.setTextColor(context.getResources().getColor(R.color.light_blue));
			iv_tips_emoji.setImageResource(R.drawable.cgo3_emoji_smile);
			break;
		}
		case TipsTypeWarning: {
			iv_tips_type.setImageResource(R.drawable.cgo3_tips_warning);
			tv_tips_title.setText(R.string.tips_warning);
			tv_tips_title.setTextColor(context.getResources().getColor(R.color.light_blue));
			iv_tips_emoji.setImageResource(R.drawable.cgo3_emoji_shy);
			break;
		}
		case TipsTypeError: {
			iv_tips_type.setImageResource(R.drawable.cgo3_tips_error);
			tv_tips_title.setText(R.string.tips_error);
			tv_tips_title.setTextColor(context.getResources().getColor(R.color.light_orange));
			iv_tips_emoji.setImageResource(R.drawable.cgo3_emoji_crying);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * DialogTypeNormal changes nothing, so both buttons and the check box keep the visibility the
	 * layout gives them.
	 */
	private void setDialogDisplayType(DialogType dialogType) {
		switch (dialogType) {
		case DialogTypeOnlyConfirm: {
			bt_tips_no.setVisibility(View.GONE);
			break;
		}
		case DialogTypeConfirmAndCheckBox:{
			bt_tips_no.setVisibility(View.GONE);
			cb_tips_remind.setVisibility(View.VISIBLE);
			break;
		}
		case DialogTypeNormalAndCheckBox:{
			// This case falls through to default, which only breaks.
			cb_tips_remind.setVisibility(View.VISIBLE);
		}
		default:
			break;
		}
	}

	private void initDialogView(View root) {
		iv_tips_type = root.findViewById(R.id.iv_tips_type);
		tv_tips_title = root.findViewById(R.id.tv_tips_title);
		iv_tips_emoji = root.findViewById(R.id.iv_tips_emoji);
		tv_tips_content = root.findViewById(R.id.tv_tips_content);
		bt_tips_yes = root.findViewById(R.id.bt_tips_yes);
		bt_tips_no = root.findViewById(R.id.bt_tips_no);
		cb_tips_remind = root.findViewById(R.id.cb_tips_remind);
	}

	public void setCancelable(boolean cancelable){
		// When false, the back key and outside touches no longer close the dialog; only dismiss()
		// does.
		alertDialog.setCancelable(cancelable);
	}

	public void dismiss() {
		alertDialog.dismiss();
	}

	public boolean isShowing() {
		return alertDialog.isShowing();
	}

	public void show() {
		alertDialog.show();
	}

}
