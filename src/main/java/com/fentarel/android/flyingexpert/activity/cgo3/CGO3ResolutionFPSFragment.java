/*
 * Lists the frame rates offered for one video resolution and sets the camera's video mode when a
 * row is tapped. The resolution arrives as the "resolution" argument, and the adapter is built
 * from it and the activity's version type. onActivityCreated marks the current frame rate only
 * when the activity's resolution equals this one. A tap sends the resolution plus the row's value
 * as one video mode string; on CGO3P with white balance mode 99 a confirmation dialog first sends
 * white balance mode 0. mHandler takes the reply as message 1 and updates the row marks, the
 * summary text and the activity's stored resolution and frame rate.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarel.android.cgo3p.api.v1.impl.SetResolutionRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetWhiteBlanceRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.adapter.ResolutionFPSAdapter;
import com.fentarel.android.flyingexpert.base.BaseFragment;
import com.fentarel.android.flyingexpert.entity.SettingsItemInfo;
import com.fentarel.android.flyingexpert.library.SweetAlertDialog;

import java.util.Iterator;
import java.util.List;

/**
 * 帧率界面
 *
 */
public class CGO3ResolutionFPSFragment extends BaseFragment {
	private ListView lv_fps;
	/**
	 * 分辨率
	 */
	private String resolution = "4096x2160";
	
	/**
	 * Built in init only when arguments are present; setSelectedItem and both click paths read its
	 * list.
	 */
	private ResolutionFPSAdapter resolutionFPSAdapter;
	
	private String versionType = "CGO3";//版本类型：CGO3 或 CGO3P
	
	/**
	 * 白平衡模式
	 */
	private int wbMode = 0;

	/**
	 * Sent with no reply message, so its result is never read here.
	 */
	private SetWhiteBlanceRequest mSetWhiteBlanceRequest;
	
	/**
	 * Replaced on each send, so mHandler always reads the result of the latest request.
	 */
	private SetResolutionRequest mSetResolutionRequest;
	
	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_cgo3_fps);
	}

	@Override
	protected void init() {
		lv_fps = getView(R.id.lv_fps);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Falls back to the same 4096x2160 default as the field when the key is missing.
			resolution = arguments.getString("resolution", "4096x2160");
			versionType = ((NewSettingsActivity)getActivity()).getVersionType();
			resolutionFPSAdapter = new ResolutionFPSAdapter(getActivity(),resolution,versionType);
		}

		lv_fps.setAdapter(resolutionFPSAdapter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String resolution = ((NewSettingsActivity)getActivity()).getVideoResolution();
		wbMode = ((NewSettingsActivity)getActivity()).getWBMode();
		
		// The activity's frame rate belongs to its own resolution, so rows are marked only when
		// the user opened that same resolution.
		if(resolution.equals(this.resolution)){
			String fps = ((NewSettingsActivity)getActivity()).getVideoFPS();
			setSelectedItem(fps);
		}
	}
	
	/**
	 * Marks the rows whose value equals item and clears all others, so a value with no match
	 * leaves every row cleared.
	 */
	private void setSelectedItem(String item){
		List<SettingsItemInfo> list=resolutionFPSAdapter.getList();
		for(Iterator<SettingsItemInfo> it=list.iterator();it.hasNext();){
			SettingsItemInfo info = it.next();
			if (info.getValue().equals(item)) {
				info.setSelected(true);
			}else {
				info.setSelected(false);
			}
		}
		resolutionFPSAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		lv_fps.setOnItemClickListener(this);
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Transport status from the message data: only 200 goes on to the request's own code,
			// where 0 means success. Any code other than 200, 500, 80001 or 80002 only closes the
			// dialog.
			int resultCode = msg.getData().getInt("resultCode");
			switch (msg.what) {
			case 1:
				// A success closes the dialog shown on tap through the video view's restart, and
				// any other outcome closes it here.
				if(resultCode != 200 || mSetResolutionRequest.getResultCode() != 0){
					mContext.sendBroadcast(new Intent(MessageService.ACTION_CLOSE_PROGRESS_DIALOG));
				}
				switch (resultCode) {
				case 200:
					switch (mSetResolutionRequest.getResultCode()) {
					case 0://设置成功
						//分辨率设置成功后重新启动视频view
						mContext.sendBroadcast(new Intent(MessageService.ACTION_RESTART_VIDEO_VIEW));
						
						// The broadcast above goes out through mContext even when the activity is
						// gone; only the UI updates below need the activity.
						if(getActivity() == null || getActivity().isFinishing()){
							return;
						}
						
						TextView tv_resolution_default = (TextView)getActivity().findViewById(R.id.tv_resolution_default);
						String value = mSetResolutionRequest.getVideoMode();
						// Splits the mode at "F": "4096x2160F30" gives "4096x2160" and "30", and
						// "F" is put back so the frame rate matches the adapter's values. The
						// resolution part must hold no F.
						String[] parts = value.split("F");
						String resolutionTemp = parts[0];
						String fpsTemp = "F" + parts[1];
						tv_resolution_default.setText(value);
						setSelectedItem(fpsTemp);
						((NewSettingsActivity)getActivity()).setVideoResolution(resolutionTemp);
						((NewSettingsActivity)getActivity()).setVideoFPS(fpsTemp);
						// On CGO3P the activity fetches the resolution again after the new values
						// are stored.
						if(versionType.equals("CGO3P")){
							((NewSettingsActivity)getActivity()).getVideoResolutionRequest();
						}
						
						showToast(R.string.resolution_set_success);
						break;
					default:
						if(getActivity() == null || getActivity().isFinishing()){
							return;
						}
						showDebugToast(mSetResolutionRequest.getErrorMsg());
						break;
					}
					break;
				case 500:
					showDebugToast(R.string.is_error_500);
					break;
				case 80001:
					showDebugToast(R.string.is_error_json);
					break;
				case 80002:
					showDebugToast(R.string.is_error_network);
					break;
				}
				break;
			}
		}
	};
	
	/**
	 * Builds the confirmation for a tapped row; position is kept so the confirm button can send
	 * the same row's mode.
	 */
	private void showLockTips(final int position) {
		final SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), R.layout.widget_alert_dialog_lock_change_mode);
		alertDialog.setCancelable(true);
		alertDialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				setWhiteBlanceRequest(0);//自动白平衡
				((NewSettingsActivity)getActivity()).setShowAWBMode(1);
				
				mContext.sendBroadcast(new Intent(MessageService.ACTION_SHOW_PROGRESS_DIALOG));
				SettingsItemInfo item = resolutionFPSAdapter.getItem(position);
				// Sends the same mode string as a plain tap, but only after the white balance
				// request and the activity's AWB flag change.
				setResolutionRequest(resolution + item.getValue(), -1);
			}
		});
		alertDialog.setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	 * 白平衡
	 * @param mode
	 * 模式
	 */
	public void setWhiteBlanceRequest(int mode) {
		mSetWhiteBlanceRequest = new SetWhiteBlanceRequest();
		mSetWhiteBlanceRequest.setMode(mode);
		CGO3RequestManager.sendRequest(mContext, mSetWhiteBlanceRequest, null);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Only CGO3P with white balance mode 99 asks first; every other case shows the progress
		// dialog and sends at once.
		if(versionType.equals("CGO3P") && wbMode == 99){
			showLockTips(position);
		}else {
			mContext.sendBroadcast(new Intent(MessageService.ACTION_SHOW_PROGRESS_DIALOG));
			SettingsItemInfo item = resolutionFPSAdapter.getItem(position);
			setResolutionRequest(resolution + item.getValue(), -1);
		}

	}
	
	/**
	 * Both callers pass -1 as the sub mode; the reply comes back to mHandler as message 1.
	 */
	public void setResolutionRequest(String videoMode, int videoSubMode) {
		mSetResolutionRequest = new SetResolutionRequest(videoSubMode);
		mSetResolutionRequest.setVideoMode(videoMode);
		CGO3RequestManager.sendRequest(mContext, mSetResolutionRequest, mHandler.obtainMessage(1));
	}
	
}
