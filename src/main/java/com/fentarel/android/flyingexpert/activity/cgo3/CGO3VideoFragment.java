/*
 * Lists display resolutions for the current frame rate and sets the camera's display resolution
 * when a row is tapped. The adapter is built in onActivityCreated, once the activity can supply
 * the frame rate it is built with, and the activity's display resolution is marked there. A tap
 * shows the progress dialog and sends the row value. mHandler takes message 1 and, on success,
 * restarts the video view and updates the summary text, the marks and the activity's stored value.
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

import com.fentarel.android.cgo3p.api.v1.impl.SetVideoResolutionRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.adapter.VideoAdapter;
import com.fentarel.android.flyingexpert.base.BaseFragment;
import com.fentarel.android.flyingexpert.entity.SettingsItemInfo;

import java.util.Iterator;
import java.util.List;

public class CGO3VideoFragment extends BaseFragment {
	private ListView lv_video;
	private VideoAdapter videoAdapter;
	
	/**
	 * Replaced on each tap, so mHandler reads the result of the latest request.
	 */
	private SetVideoResolutionRequest mSetVideoResolutionRequest;
	
	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_cgo3_video);
	}

	@Override
	protected void init() {
		// Only finds the list; the adapter needs the activity's frame rate and is attached in
		// onActivityCreated.
		lv_video = getView(R.id.lv_video);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		String fps = ((NewSettingsActivity)getActivity()).getVideoFPS();
		videoAdapter = new VideoAdapter(getActivity(),fps);
		lv_video.setAdapter(videoAdapter);
		String value = ((NewSettingsActivity)getActivity()).getDisplayResolution();
		setSelectedItem(value);
	}
	
	/**
	 * Marks the rows whose value equals item and clears all others; the adapter must already
	 * exist, so this runs only after onActivityCreated has built it.
	 */
	private void setSelectedItem(String item){
		List<SettingsItemInfo> list=videoAdapter.getList();
		for(Iterator<SettingsItemInfo> it=list.iterator();it.hasNext();){
			SettingsItemInfo info = it.next();
			if (info.getValue().equals(item)) {
				info.setSelected(true);
			}else {
				info.setSelected(false);
			}
		}
		videoAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		lv_video.setOnItemClickListener(this);
	}
	
	public void setVideoResolutionRequest(String value) {
		mSetVideoResolutionRequest = new SetVideoResolutionRequest(value);
		CGO3RequestManager.sendRequest(getActivity(), mSetVideoResolutionRequest, mHandler.obtainMessage(1));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		mContext.sendBroadcast(new Intent(MessageService.ACTION_SHOW_PROGRESS_DIALOG));
		SettingsItemInfo item = videoAdapter.getItem(position);
		setVideoResolutionRequest(item.getValue());
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Transport status from the message data; only 200 goes on to the request's own code,
			// where 0 means success.
			int resultCode = msg.getData().getInt("resultCode");
			switch (msg.what) {
			case 1:
				// A success closes the dialog shown on tap through the video view's restart, and
				// any other outcome closes it here.
				if(resultCode != 200 || mSetVideoResolutionRequest.getResultCode() != 0){
					mContext.sendBroadcast(new Intent(MessageService.ACTION_CLOSE_PROGRESS_DIALOG));
				}
				switch (resultCode) {
				case 200:
					switch (mSetVideoResolutionRequest.getResultCode()) {
					case 0:
						mContext.sendBroadcast(new Intent(MessageService.ACTION_RESTART_VIDEO_VIEW));
						
						// The restart broadcast goes out through mContext even when the activity
						// is gone; only the UI updates below need the activity.
						if(getActivity() == null || getActivity().isFinishing()){
							return;
						}
						// The resolution the request reports drives the summary text, the marks
						// and the activity's stored value alike.
						String resolution = mSetVideoResolutionRequest.getResolution();
						TextView tv_display_default = (TextView)getActivity().findViewById(R.id.tv_display_default);
						tv_display_default.setText(resolution);
						setSelectedItem(resolution);
						((NewSettingsActivity)getActivity()).setDisplayResolution(resolution);//设置显示分辨率
						showToast(R.string.set_success);
						break;
					default:
						showDebugToast(mSetVideoResolutionRequest.getErrorMsg());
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

}
