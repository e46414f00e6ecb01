/*
 * Shows the two panorama modes, single and double, as a one-choice list and switches the camera
 * between them. A tap broadcasts a request to show a progress dialog, then sends a set request
 * whose index is the tapped row. The reply comes to mHandler as message 1, which ticks that row on
 * success. When the fragment's arguments carry isShow as true, init also asks for the current
 * settings, and message 2 ticks the row that matches the reported layer. The ticks live in the
 * adapter's SettingsItemInfo list, which setSelectedItem edits in place before the list is
 * redrawn.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarel.android.cgo3p.api.v1.impl.GetPhotoModePanoramaRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetPhotoModePanoramaRequest1;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.base.BaseFragment;
import com.fentarel.android.flyingexpert.entity.SettingsItemInfo;

import java.util.ArrayList;
import java.util.List;

public class CGO3PanaromaFragment1 extends BaseFragment {

	private ListView lv_mode;
	private PanaromaAdapter mAdapter;

	private SetPhotoModePanoramaRequest1 mSetPhotoModePanoramaRequest1;
	private GetPhotoModePanoramaRequest mGetPhotoModePanoramaRequest;

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_cgo3_panaroma);
	}

	@Override
	protected void init() {
		lv_mode = getView(R.id.lv_panaroma);
		mAdapter = new PanaromaAdapter(getActivity());
		lv_mode.setAdapter(mAdapter);
		// getArguments() must return a bundle here, or this line throws. Without isShow, the list
		// starts with no row ticked.
		boolean isShow = getArguments().getBoolean("isShow", false);
		if(isShow) {
			getPhotoModePanoramaRequest();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void setListener() {
		lv_mode.setOnItemClickListener(this);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int resultCode = msg.getData().getInt("resultCode");
			switch (msg.what) {
			case 1:
				// The dialog shown on tap is closed by the video view's restart after a success, and
				// here after any other outcome.
				if (resultCode != 200 || mSetPhotoModePanoramaRequest1.getResultCode() != 0)
					mContext.sendBroadcast(new Intent(MessageService.ACTION_CLOSE_PROGRESS_DIALOG));
				// The request's own result code is read only at status 200. A status other than
				// 200, 500, 80001 or 80002 shows no toast, though the dialog has already been
				// closed above.
				if (resultCode == 200) {
					switch (mSetPhotoModePanoramaRequest1.getResultCode()) {
					case 0:
						mContext.sendBroadcast(new Intent(MessageService.ACTION_RESTART_VIDEO_VIEW));
						if (getActivity() == null || getActivity().isFinishing())
							return;
						showToast(R.string.set_success);
						((NewSettingsActivity) getActivity())
								.setPhotoMode(getString(R.string.settings_photo_mode_panorama));
						// The mode read back from the set request is used directly as a row index,
						// so it has to follow the list order: 0 is single and 1 is double.
						setSelectedItem(mSetPhotoModePanoramaRequest1.getMode());
						break;
					default:
						showDebugToast(mSetPhotoModePanoramaRequest1.getErrorMsg());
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
						// Layer 1 maps to the single row and layer 2 to the double row. Any other
						// layer leaves the ticks as they were.
						if(mGetPhotoModePanoramaRequest.getLayer() == 1){
							setSelectedItem(0);
						}else if(mGetPhotoModePanoramaRequest.getLayer() == 2){
							setSelectedItem(1);
						}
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

	/**
	 * Ticks only the row at position and clears every other row. A position outside 0..1, such as
	 * -1, clears them all.
	 */
	private void setSelectedItem(int position) {
		List<SettingsItemInfo> list = mAdapter.getList();
		for (int i = 0; i < list.size(); i++) {
			if(i == position){
				list.get(i).setSelected(true);
			}else{
				list.get(i).setSelected(false);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void getPhotoModePanoramaRequest() {
		mGetPhotoModePanoramaRequest = new GetPhotoModePanoramaRequest();
		CGO3RequestManager.sendRequest(getActivity(), mGetPhotoModePanoramaRequest, mHandler.obtainMessage(2));
	}

	/**
	 * The row position is sent as the mode index, so the row order in PanaromaAdapter defines what
	 * each index means to the request.
	 */
	private void setPhotoModePanoramaRequest(int indexOfItem) {
		mSetPhotoModePanoramaRequest1 = new SetPhotoModePanoramaRequest1(indexOfItem);
		CGO3RequestManager.sendRequest(getActivity(), mSetPhotoModePanoramaRequest1, mHandler.obtainMessage(1));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every tap shows the dialog and sends a set request, even a tap on the row that is
        // already ticked.
        mContext.sendBroadcast(new Intent(MessageService.ACTION_SHOW_PROGRESS_DIALOG));
		setPhotoModePanoramaRequest(position);
	}

	/**
	 * Holds the two option rows in a fixed order that both the set and get paths rely on: index 0
	 * is single and index 1 is double.
	 */
	private class PanaromaAdapter extends BaseAdapter {

		private Context context;
		private List<SettingsItemInfo> mList = new ArrayList<SettingsItemInfo>();

		public PanaromaAdapter(Context context) {
			this.context = context;
			mList.add(new SettingsItemInfo(context.getString(R.string.panorama_mode_single)));
			mList.add(new SettingsItemInfo(context.getString(R.string.panorama_mode_double)));
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled row keeps its earlier visibility settings, so every bind resets the tick,
		 * indicator, default label and divider. The last row gets no divider.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cgo3_settings_option, parent,
						false);
				holder = new ViewHolder();
				holder.tv_value = convertView.findViewById(R.id.tv_value);
				holder.iv_indicator = convertView.findViewById(R.id.iv_indicator);
				holder.iv_selected = convertView.findViewById(R.id.iv_selected);
				holder.tv_default = convertView.findViewById(R.id.tv_default);
				holder.divider_line = convertView.findViewById(R.id.divider_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SettingsItemInfo info = mList.get(position);
			holder.tv_value.setText(info.getValue());
			if (info.isSelected()) {
				holder.iv_selected.setVisibility(View.VISIBLE);
			} else {
				holder.iv_selected.setVisibility(View.GONE);
			}
			holder.iv_indicator.setVisibility(View.GONE);
			holder.tv_default.setVisibility(View.GONE);
			if (position == mList.size() - 1) {
				holder.divider_line.setVisibility(View.GONE);
			} else {
				holder.divider_line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_value, tv_default;
			ImageView iv_indicator, iv_selected;
			View divider_line;
		}

		/**
		 * Returns the adapter's own list rather than a copy, so changes made by setSelectedItem
		 * appear after notifyDataSetChanged.
		 */
		public List<SettingsItemInfo> getList() {
			return mList;
		}

	}
}
