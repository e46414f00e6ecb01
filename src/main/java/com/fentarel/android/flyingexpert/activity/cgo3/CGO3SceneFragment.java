/*
 * Lists camera scene modes, marks the activity's current scene and sends the tapped row's position
 * as the new scene mode. The request rides in the reply message, so mHandler reads the outcome
 * from that object rather than from the field. On success it updates the summary text, the row
 * marks and the activity's stored scene, all with the request's mode string.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarel.android.cgo3p.api.v1.impl.SetCameraSceneRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.adapter.SceneAdapter;
import com.fentarel.android.flyingexpert.base.BaseFragment;
import com.fentarel.android.flyingexpert.entity.SettingsItemInfo;

import java.util.Iterator;
import java.util.List;

public class CGO3SceneFragment extends BaseFragment {
	
	private ListView lv_scene;
	private SetCameraSceneRequest mSetCameraSceneRequest;
	private SceneAdapter mSceneAdapter;
	
	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_cgo3_scene);
	}

	@Override
	protected void init() {
		lv_scene = getView(R.id.lv_scene);
		mSceneAdapter = new SceneAdapter(getActivity());	
		lv_scene.setAdapter(mSceneAdapter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String scene = ((NewSettingsActivity)getActivity()).getCameraScene();
		// Rows whose value equals the activity's stored scene are marked; no match leaves every
		// row cleared.
		setSelectedItem(scene);
	}
	
	private void setSelectedItem(String item){
		List<SettingsItemInfo> list=mSceneAdapter.getList();
		for(Iterator<SettingsItemInfo> it=list.iterator();it.hasNext();){
			SettingsItemInfo info = it.next();
			if (info.getValue().equals(item)) {
				info.setSelected(true);
			}else {
				info.setSelected(false);
			}
		}
		mSceneAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		lv_scene.setOnItemClickListener(this);
	}
	
	public void setCameraSceneRequest(String mode) {
		mSetCameraSceneRequest = new SetCameraSceneRequest(mContext, mode);
		// Passing the request as msg.obj ties each reply to the request that produced it.
		CGO3RequestManager.sendRequest(getActivity(), mSetCameraSceneRequest, mHandler.obtainMessage(1, mSetCameraSceneRequest));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// The row position, as a decimal string, is the mode sent: tapping the third row sends
		// "2".
		setCameraSceneRequest(String.valueOf(position));
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Transport status from the message data; only 200 goes on to the request's own code,
			// where 0 means the scene was set.
			int resultCode = msg.getData().getInt("resultCode");
			switch (msg.what) {
			case 1:
				switch (resultCode) {
				case 200:
					// msg.what 1 comes from obtainMessage(1). The result is read from the request the
					// message carries, not from mSetCameraSceneRequest, which each click replaces.
					SetCameraSceneRequest request = (SetCameraSceneRequest) msg.obj;
					switch (request.getResultCode()) {
					case 0:
						if(getActivity() == null || getActivity().isFinishing()){
							return;
						}
						// Shows getModeStr rather than the position string that was sent;
						// setSelectedItem matches and the activity stores the same string.
						TextView tv_secne_default = (TextView)getActivity().findViewById(R.id.tv_secne_default);
						tv_secne_default.setText(request.getModeStr());
						setSelectedItem(request.getModeStr());
						((NewSettingsActivity)getActivity()).setCameraScene(request.getModeStr());
						showToast(R.string.set_success);
						break;
					default:
						showDebugToast(request.getErrorMsg());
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

			default:
				break;
			}
		}
	};

}
