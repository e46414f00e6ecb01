/*
 * Lets the user pick the camera's photo format and photo mode, and keeps both lists in step with
 * the camera. Clicks on either list send a CGO3 request, and the reply comes back to mHandler
 * under a fixed message code: 1 for format, 2 for single mode, 3 for timelapse mode and 4 for the
 * mode query. The handler updates the list selection, the hosting NewSettingsActivity's cached
 * format and mode, and mCurrentFormat and mCurrentMode. The mode list checks those two fields
 * before it allows burst or timelapse.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarel.android.cgo3p.api.v1.impl.GetPhotoModeRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetPhotoFormatRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetPhotoModeSingleRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetPhotoModeTimelapseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.adapter.PhotoAdapter;
import com.fentarel.android.flyingexpert.adapter.PhotoModeAdapter;
import com.fentarel.android.flyingexpert.base.BaseFragment;
import com.fentarel.android.flyingexpert.entity.SettingsItemInfo;

import java.util.List;

public class CGO3PhotoFragment extends BaseFragment {
	private LinearLayout ll_format_container;
	private ListView lv_photo;
	private PhotoAdapter photoAdapter;
	private GetPhotoModeRequest mGetPhotoModeRequest;
	private SetPhotoFormatRequest mSetPhotoFormatRequest;
	private SetPhotoModeSingleRequest mSetPhotoModeSingleRequest;
	private SetPhotoModeTimelapseRequest mSetPhotoModeTimelapseRequest;
	/**
	 * Last format and mode written into the lists, which the mode-click rules read; both stay
	 * empty until onActivityCreated or a reply fills them.
	 */
	private String mCurrentMode = "";
	private String mCurrentFormat = "";
	/**
	 * Defaults returned by the getters until a mode query succeeds; after that mPhotoMode holds
	 * the mapped display name, not the raw camera value.
	 */
	private String mPhotoMode="single";
	private String mInterval="500";
	private String mPhotoValue="1s/3P";

	private LinearLayout ll_mode_container;
	private ListView lv_mode;
	private PhotoModeAdapter photoModeAdapter;

	/**
	 * Handles every reply; msg.what picks which request's result to read, and the bundle's
	 * "resultCode" carries the HTTP status. 80001 and 80002 show the JSON and network error
	 * toasts, and any other non-200 status shows nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sent before any branch, so the restart broadcast happens for every reply, whether it
			// succeeded or failed.
			mContext.sendBroadcast(new Intent(
					MessageService.ACTION_RESTART_VIDEO_VIEW));
			super.handleMessage(msg);
			int httpCode = msg.getData().getInt("resultCode");
			switch (msg.what) {
			case 1:
				if (httpCode == 200) {
					switch (mSetPhotoFormatRequest.getResultCode()) {
					case 0:
						// The reply may arrive after the activity is gone, so the view and
						// activity updates are skipped then, even though the camera already
						// accepted the change.
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							((TextView) getActivity().findViewById(
									R.id.tv_photo_default))
									.setText(mSetPhotoFormatRequest.getValue());
							setSelectedItem(mSetPhotoFormatRequest.getValue());
							// Burst and timelapse are only offered with jpg (see the mode click
							// rules), so switching to any other format while in another mode also
							// sends a single-mode request. Example: with timelapse selected, the
							// user picks a non-jpg format, and message 2 later selects single.
							if (!"jpg".equals(mSetPhotoFormatRequest.getValue())&&!mCurrentMode.equals(mContext.getString(R.string.settings_photo_mode_single))&&!mCurrentMode.equals(mContext.getString(R.string.settings_photo_mode_panorama))) {
								setPhotoModeSingleRequest();
							}
							((NewSettingsActivity) getActivity()).setPhotoFormat(mSetPhotoFormatRequest.getValue());
							showToast(R.string.set_success);
						}
						break;
					default:
						showDebugToast(mSetPhotoFormatRequest.getErrorMsg());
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
					switch (mSetPhotoModeSingleRequest.getResultCode()) {
					case 0:
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							setModeSelectedItem(getString(R.string.settings_photo_mode_single));
							showToast(R.string.set_success);
						}
						break;
					default:
						showDebugToast(mSetPhotoModeSingleRequest.getErrorMsg());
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
			case 3:
				if (httpCode == 200) {
					switch (mSetPhotoModeTimelapseRequest.getResultCode()) {
					case 0:
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							setModeSelectedItem(getString(R.string.settings_photo_mode_timelapse));
							showToast(R.string.set_success);
						}
						break;
					default:
						showDebugToast(mSetPhotoModeTimelapseRequest
								.getErrorMsg());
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
			case 4:
				if (httpCode == 200) {
					switch (mGetPhotoModeRequest.getResultCode()) {
					case 0:
						mPhotoMode=mGetPhotoModeRequest.getPhotoMode();
						mInterval=mGetPhotoModeRequest.getInterval();
						mPhotoValue=mGetPhotoModeRequest.getPhotoValue();
						// Raw camera names are replaced by the same string resources used
						// elsewhere for mCurrentMode, so setModeSelectedItem can match them; a
						// value that fits none of the cases is kept as received.
						if("single".equalsIgnoreCase(mPhotoMode)){
							mPhotoMode=mContext.getString(R.string.settings_photo_mode_single);
						}else if("burst".equalsIgnoreCase(mPhotoMode)){
							mPhotoMode=mContext.getString(R.string.settings_photo_mode_burst);
						}else if("timelapse".equalsIgnoreCase(mPhotoMode)){
							mPhotoMode=mContext.getString(R.string.settings_photo_mode_timelapse);
						}else if("2".equalsIgnoreCase(mPhotoMode)){
							mPhotoMode="Aeb";
						}else if("panorama".equalsIgnoreCase(mPhotoMode)){
							mPhotoMode=mContext.getString(R.string.settings_photo_mode_panorama);
						}
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							((NewSettingsActivity) getActivity()).setPhotoMode(mPhotoMode);
							setModeSelectedItem(mPhotoMode);
						}
						break;

					default:
						showDebugToast(mGetPhotoModeRequest.getErrorMsg());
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

	/** 圖片格式配置 */
	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_cgo3_photo);
	}

	@Override
	protected void init() {
		ll_format_container = getView(R.id.ll_format_container);
		lv_photo = getView(R.id.lv_photo);
		photoAdapter = new PhotoAdapter(getActivity());
		lv_photo.setAdapter(photoAdapter);

		ll_mode_container = getView(R.id.ll_mode_container);
		lv_mode = getView(R.id.lv_photo_mode);
		photoModeAdapter = new PhotoModeAdapter(getActivity());
		lv_mode.setAdapter(photoModeAdapter);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		NewSettingsActivity activity = (NewSettingsActivity) getActivity();
		// Camera mode 1 hides both lists; otherwise the selections are restored from values cached
		// in the activity, without asking the camera.
		if (activity.getCameraMode() == 1) {
			ll_format_container.setVisibility(View.GONE);
			ll_mode_container.setVisibility(View.GONE);
		} else {
			ll_format_container.setVisibility(View.VISIBLE);
			String photoFormat = activity.getPhotoFormat();
			setSelectedItem(photoFormat);

			ll_mode_container.setVisibility(View.VISIBLE);
			String mode = activity.getPhotoMode();
			setModeSelectedItem(mode);

		}

	}

	/**
	 * Marks every item whose value equals the given format exactly and clears the rest; with no
	 * match nothing stays selected, yet mCurrentFormat still takes the value.
	 */
	private void setSelectedItem(String value) {
		List<SettingsItemInfo> list = photoAdapter.getList();
		for (SettingsItemInfo info : list) {
			if (info.getValue().equals(value)) {
				info.setSelected(true);
			} else {
				info.setSelected(false);
			}
		}
		mCurrentFormat = value;
		photoAdapter.notifyDataSetChanged();
	}
	/**
	 * Works like setSelectedItem but compares case-insensitively, and each matching item also
	 * pushes the value to the activity; mCurrentMode is set even when nothing matches.
	 */
	private void setModeSelectedItem(String value) {
		List<SettingsItemInfo> list = photoModeAdapter.getList();
		for (SettingsItemInfo info : list) {
			if (info.getValue().equalsIgnoreCase(value)) {
				info.setSelected(true);
				((NewSettingsActivity) getActivity()).setPhotoMode(value);
			} else {
				info.setSelected(false);
			}
		}
		photoModeAdapter.notifyDataSetChanged();
		mCurrentMode = value;
	}

	@Override
	protected void setListener() {
		// Format list clicks go to this fragment's onItemClick, and mode list clicks go to
		// modeItemClickListener.
		lv_photo.setOnItemClickListener(this);
		lv_mode.setOnItemClickListener(modeItemClickListener);
	}

	/**
	 * Each send makes a fresh request object and stores it in the field the handler reads, so the
	 * handler sees the most recent request of that kind; the message code routes the reply.
	 */
	public void setPhotoFormatRequest(String formatVal) {
		mSetPhotoFormatRequest = new SetPhotoFormatRequest();
		mSetPhotoFormatRequest.setValue(formatVal);
		CGO3RequestManager.sendRequest(getActivity(), mSetPhotoFormatRequest,
				mHandler.obtainMessage(1));
	}

	public void setPhotoModeTimelapseRequest() {
		mSetPhotoModeTimelapseRequest = new SetPhotoModeTimelapseRequest();
		CGO3RequestManager.sendRequest(getActivity(),
				mSetPhotoModeTimelapseRequest, mHandler.obtainMessage(3));
	}

	public void setPhotoModeSingleRequest() {
		mSetPhotoModeSingleRequest = new SetPhotoModeSingleRequest();
		CGO3RequestManager.sendRequest(getActivity(),
				mSetPhotoModeSingleRequest, mHandler.obtainMessage(2));
	}
	private void getCurrentPhotoModeRequest(){
		mGetPhotoModeRequest=new GetPhotoModeRequest();
		CGO3RequestManager.sendRequest(getActivity(), mGetPhotoModeRequest, mHandler.obtainMessage(4));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		mContext.sendBroadcast(new Intent(
				MessageService.ACTION_SHOW_PROGRESS_DIALOG));
		// The clicked row's value is sent as the new format; the list selection changes only when
		// the camera confirms it in message 1.
		setPhotoFormatRequest(photoAdapter.getItem(position)
				.getValue());

	}

	private AdapterView.OnItemClickListener modeItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions are tied to row order: 0 is burst, 1 timelapse, 2 panorama and 3 single.
			// Burst and timelapse need mCurrentFormat to be "jpg"; otherwise a toast explains
			// that.
			switch (position) {
			case 0:
				if ("jpg".equals(mCurrentFormat)) {
					CGO3BurstFragment burstFragment = new CGO3BurstFragment();
					Bundle bundle=new Bundle();
					if (mCurrentMode.equals(mContext.getString(R.string.settings_photo_mode_burst))) {
						// "isShow" tells the burst screen whether burst is already the current
						// mode.
						bundle.putBoolean("isShow", true);
					}else {
						bundle.putBoolean("isShow", false);
					}
					burstFragment.setArguments(bundle);
					getFragmentManager().beginTransaction().addToBackStack(null)
							.replace(R.id.fragment_place, burstFragment).commit();
					// Runs the replacement at once instead of waiting for the next main-thread
					// pass.
					getFragmentManager().executePendingTransactions();
				} else {
					showToast(R.string.mode_support_jpg);
				}

				break;
			case 1:
				if ("jpg".equals(mCurrentFormat)) {
					mContext.sendBroadcast(new Intent(
							MessageService.ACTION_SHOW_PROGRESS_DIALOG));
					setPhotoModeTimelapseRequest();
				} else {
					showToast(R.string.mode_support_jpg);
				}

				break;
			case 2:
				// Panorama opens whatever the format, with the same "isShow" flag saying whether
				// panorama is current.
				CGO3PanaromaFragment1 panoramaFragment = new CGO3PanaromaFragment1();
				Bundle panoramaBundle=new Bundle();
				if (mCurrentMode.equals(mContext.getString(R.string.settings_photo_mode_panorama))) {
					panoramaBundle.putBoolean("isShow", true);
				}else {
					panoramaBundle.putBoolean("isShow", false);
				}
				panoramaFragment.setArguments(panoramaBundle);
				getFragmentManager().beginTransaction().addToBackStack(null)
						.replace(R.id.fragment_place, panoramaFragment).commit();
				getFragmentManager().executePendingTransactions();
				break;
			case 3:
				mContext.sendBroadcast(new Intent(
						MessageService.ACTION_SHOW_PROGRESS_DIALOG));
				setPhotoModeSingleRequest();
				break;
			}
		}
	};
	public String getPhotoMode() {
		return mPhotoMode;
	}
	
	public String getPhotoValue() {
		return mPhotoValue;
	}
	
	public String getInterval() {
		return mInterval;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the camera's photo mode each time the fragment returns to the foreground, so
		// the selection is refreshed after coming back from the burst or panorama screen.
		getCurrentPhotoModeRequest();
	}
}
