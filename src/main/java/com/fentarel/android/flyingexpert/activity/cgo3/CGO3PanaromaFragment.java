/*
 * Lets the user choose panorama settings for the camera on four wheels (layer, pitch, yaw and shot
 * count) and sends them as one set request. init builds each wheel's value array with getItemRange
 * and shows default positions, then asks the camera for its current settings. The reply reaches
 * mHandler as message 2 and moves each wheel to the index that getIndexOfItem finds. The same
 * arrays back the wheels, the handler and the submit path, so a wheel position is turned back into
 * a value through the array it was built from.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.fentarel.android.cgo3p.api.v1.impl.GetPhotoModePanoramaRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetPhotoModePanoramaRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.base.BaseFragment;
import com.fentarel.android.flyingexpert.library.wheelview.WheelVerticalView;
import com.fentarel.android.flyingexpert.library.wheelview.adapter.ArrayWheelAdapter;

public class CGO3PanaromaFragment extends BaseFragment {

	private WheelVerticalView wv_layer,wv_pitch,wv_yaw,wv_counts;
	private Button submit;

	/**
	 * Built once in init. A wheel's current item is an index into the matching array, so each
	 * array and its adapter must stay in step.
	 */
	private Integer[] layerItems,pitchItems,yawItems,countsItems;

	private SetPhotoModePanoramaRequest mSetPhotoModePanoramaRequest;
	private GetPhotoModePanoramaRequest mGetPhotoModePanoramaRequest;

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_cgo3_panaroma);
	}

	@Override
	protected void init() {
		submit = getView(R.id.panaroma_submit);
		wv_layer = getView(R.id.wv_layer_value);
		wv_pitch = getView(R.id.wv_pitch_value);
		wv_yaw = getView(R.id.wv_yaw_value);
		wv_counts = getView(R.id.wv_counts_value);

		// Traced ranges: layer gives {1,2,3}, pitch gives {10,20,30}, yaw gives 13 values from
		// -180 to 180, and counts gives 19 values from 2 to 20.
		layerItems = getItemRange(1,3,1);
		pitchItems = getItemRange(10, 30, 10);
		yawItems = getItemRange(-180, 180, 30);
		countsItems = getItemRange(2, 20, 1);

		wv_layer.setViewAdapter(new ArrayWheelAdapter<Integer>(getActivity(), layerItems));
		wv_pitch.setViewAdapter(new ArrayWheelAdapter<Integer>(getActivity(), pitchItems));
		wv_yaw.setViewAdapter(new ArrayWheelAdapter<Integer>(getActivity(), yawItems));
		wv_counts.setViewAdapter(new ArrayWheelAdapter<Integer>(getActivity(), countsItems));
		// setDefault runs after the adapters are set, so the indexes it picks exist. It runs
		// before the get request, so the wheels show a value until the camera answers.
		setDefault();
		getPhotoModePanoramaRequest();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void setListener() {
		submit.setOnClickListener(this);
	}

	/**
	 * Message 1 carries the outcome of the set request and message 2 the outcome of the get
	 * request. The transport status is the "resultCode" int in the message data, and the request's
	 * own result code is read only at status 200. A status other than 200, 500, 80001 or 80002
	 * gives no feedback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int resultCode = msg.getData().getInt("resultCode");
			switch (msg.what) {
			case 1:
				if (resultCode == 200) {
					switch (mSetPhotoModePanoramaRequest.getResultCode()) {
					case 0:
						// This broadcast goes out before the activity check, so it is sent even
						// when the host is finishing. The toast and cast below need a live host
						// that is a NewSettingsActivity.
						mContext.sendBroadcast(new Intent(MessageService.ACTION_RESTART_VIDEO_VIEW));
						if (getActivity() == null || getActivity().isFinishing()) return;
						showToast(R.string.set_success);
						((NewSettingsActivity)getActivity()).setPhotoMode(getString(R.string.settings_photo_mode_panorama));
						break;
					default:
						showDebugToast(mSetPhotoModePanoramaRequest.getErrorMsg());
						break;
					}
				} else if (resultCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (resultCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			case 2:
				if (resultCode == 200) {
					switch (mGetPhotoModePanoramaRequest.getResultCode()) {
					case 0:
						// A reported value missing from its array, such as a count of 25, falls
						// back to index 0 and shows the first item.
						wv_counts.setCurrentItem(getIndexOfItem(countsItems, mGetPhotoModePanoramaRequest.getCounts()));
						wv_layer.setCurrentItem(getIndexOfItem(layerItems, mGetPhotoModePanoramaRequest.getLayer()));
						wv_pitch.setCurrentItem(getIndexOfItem(pitchItems, mGetPhotoModePanoramaRequest.getPitch()));
						wv_yaw.setCurrentItem(getIndexOfItem(yawItems, mGetPhotoModePanoramaRequest.getYaw()));
						break;
					default:
						showDebugToast(mGetPhotoModePanoramaRequest.getErrorMsg());
						break;
					}
				} else if (resultCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (resultCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.panaroma_submit:
			setPhotoModePanoramaRequest();
			break;
		}
	}

	private void setPhotoModePanoramaRequest() {
		// Each wheel index is mapped back through its array and sent as text; for example, the yaw
		// wheel at index 7 sends "30".
		String layer = String.valueOf(layerItems[wv_layer.getCurrentItem()]);
		String pitch = String.valueOf(pitchItems[wv_pitch.getCurrentItem()]);
		String yaw = String.valueOf(yawItems[wv_yaw.getCurrentItem()]);
		String counts = String.valueOf(countsItems[wv_counts.getCurrentItem()]);
		mSetPhotoModePanoramaRequest = new SetPhotoModePanoramaRequest(layer, pitch, yaw, counts);

		CGO3RequestManager.sendRequest(getActivity(), mSetPhotoModePanoramaRequest, mHandler.obtainMessage(1));
	}

	private void getPhotoModePanoramaRequest() {
		mGetPhotoModePanoramaRequest = new GetPhotoModePanoramaRequest();
		CGO3RequestManager.sendRequest(getActivity(), mGetPhotoModePanoramaRequest, mHandler.obtainMessage(2));
	}

	private void setDefault() {
		wv_layer.setCurrentItem(0);
		wv_pitch.setCurrentItem(0);
		// Yaw defaults to 0 degrees, which is index 6 of the -180..180 range. The other wheels
		// start at their smallest value.
		wv_yaw.setCurrentItem(getIndexOfItem(yawItems, 0));
		wv_counts.setCurrentItem(0);
	}

	/**
	 * 初始数据范围:
	 * 
	 * @param min
	 *            最小值
	 * @param max
	 *            最大值
	 * @param increment
	 *            每级增加的值
	 * @return 初始化之后的Integer数组。
	 */
	private Integer[] getItemRange(int min, int max, int increment) {
		// 确定步数
		int step = (max - min) / increment + 1;
		// 初始化一个数组
		Integer[] resultData = new Integer[step];
		// 为剩余的数组赋值。
		for (int i = 0; i < resultData.length; i ++) {
			// step counts the values including both ends: for -180..180 by 30 it is 360/30+1 = 13.
			// When the span is not a multiple of increment, integer division drops the remainder,
			// so the last value stays below max (0..10 by 3 gives 0,3,6,9).
			resultData[i] = i * increment + min;
		}
		return resultData;
	}

	/**
	 * Returns the first index holding value. The Integer is unboxed, so values are compared
	 * rather than references. A value missing from the array falls back to index 0.
	 */
	private int getIndexOfItem(Integer[] items, int value) {
		for(int index = 0; index < items.length; index++){
			if(value == items[index]){
				return index;
			}
		}
		return 0;
	}
}
