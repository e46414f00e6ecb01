/*
 * Offers two destructive camera actions, resetting settings and formatting the SD card, each
 * behind a confirmation dialog. A button click builds the dialog, and only its confirm button
 * sends the CGO3 request. The reply reaches mHandler as message 1 for reset or 2 for format. A
 * successful reset asks the hosting NewSettingsActivity to re-query the reset status, and a
 * successful format clears the app's photo cache.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.fentarel.android.cgo3p.api.v1.impl.FormatSDcardRequest;
import com.fentarel.android.cgo3p.api.v1.impl.ResetSettingsRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.base.BaseFragment;
import com.fentarel.android.flyingexpert.library.AlertDialog;
import com.fentarel.android.flyingexpert.settings.MyApplication;

public class CGO3ResetFragment extends BaseFragment {
	private Button bt_reset, bt_format;
	private ResetSettingsRequest mResetSettingsRequest;
	private FormatSDcardRequest mFormatSDcardRequest;

	/**
	 * msg.what selects which request's result code to read, and the bundle's "resultCode" is the
	 * HTTP status; only 200, 500, 80001 and 80002 produce a toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int httpCode = msg.getData().getInt("resultCode");
			switch (msg.what) {
			case 1:
				if (httpCode == 200) {
					// Any non-zero camera result counts as failure and shows a user toast rather
					// than the camera's error text.
					switch (mResetSettingsRequest.getResultCode()) {
					case 0:
						showToast(R.string.reset_success);
						// Skipped when the activity is gone, since the status query goes through
						// it.
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							((NewSettingsActivity) getActivity())
									.getResetStatusRequest();
						}
						break;
					default:
						showToast(R.string.reset_failure);
						break;
					}
				} else if (httpCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (httpCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (httpCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			case 2:
				if (httpCode == 200) {
					switch (mFormatSDcardRequest.getResultCode()) {
					case 0:
						// The card's photos are gone after a format, so the cached copies are
						// dropped before reporting success.
						MyApplication.getInstance().clearPhotoCache();
						showToast(R.string.format_success);
						break;
					default:
						showToast(R.string.format_failure);
						break;
					}
				} else if (httpCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (httpCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (httpCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			}
		}
	};

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_cgo3_reset);
	}

	@Override
	protected void init() {
		bt_reset = getView(R.id.bt_reset);
		bt_format = getView(R.id.bt_format);

	}

	/**
	 * Each call replaces the stored request object that the handler reads for message 1;
	 * formatSDcardRequest does the same for message 2.
	 */
	public void resetSettingsRequest() {
		mResetSettingsRequest = new ResetSettingsRequest();
		CGO3RequestManager.sendRequest(getActivity(), mResetSettingsRequest,
				mHandler.obtainMessage(1));
	}

	public void formatSDcardRequest() {
		mFormatSDcardRequest = new FormatSDcardRequest();
		CGO3RequestManager.sendRequest(getActivity(), mFormatSDcardRequest,
				mHandler.obtainMessage(2));
	}

	@Override
	protected void setListener() {
		bt_reset.setOnClickListener(this);
		bt_format.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_reset:
			checkResetSetting();
			break;
		case R.id.bt_format:
			checkFormatSDCard();
			break;
		}
	}

	private void checkResetSetting() {
		// Cancel only dismisses the dialog; confirm sends the reset request and then dismisses it.
		// Being cancelable lets the user back out without pressing either button.
		final AlertDialog dialog = new AlertDialog(getActivity());
		dialog.setMessage(getString(R.string.reset_tips));
		dialog.setCancelable(true);
		dialog.setNegativeButton(getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setPositiveButton(getString(R.string.confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resetSettingsRequest();
						dialog.dismiss();
					}
				});
	}

	private void checkFormatSDCard() {
		// Same confirm flow as the reset dialog, but confirming starts the SD card format.
		final AlertDialog dialog = new AlertDialog(getActivity());
		dialog.setMessage(getString(R.string.format_tips));
		dialog.setCancelable(true);
		dialog.setNegativeButton(getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setPositiveButton(getString(R.string.confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						formatSDcardRequest();
						dialog.dismiss();
					}
				});
	}
}
