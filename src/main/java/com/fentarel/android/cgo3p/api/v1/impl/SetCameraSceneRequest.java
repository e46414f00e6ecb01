/*
 * Sets the camera scene by sending its code as the cam_scene query parameter, and reads back only
 * rval into resultCode. The code passed to the constructor goes into the URL unchanged, and
 * getModeStr turns it into a localized label using the stored Context.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import android.content.Context;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;
import com.fentarel.android.flyingexpert.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCameraSceneRequest extends CGO3BaseRequest {
	
	private String mCameraScene = "0";
	/**
	 * Used only to resolve string resources in getModeStr.
	 */
	private Context context;
	
	public SetCameraSceneRequest(Context context, String cameraScene) {
	    this.context = context;
		mCameraScene = cameraScene;
    }

	@Override
	public void createRequestBody() throws JSONException{
		LogX.i("test_send", "current request is : "+getClass().getSimpleName());
	}

	@Override
    public void parseResponse() throws JSONException {
		JSONObject response = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		resultCode = response.getInt("rval");
    }

	@Override
    public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD="+CGO3Command.URL_SET_CAM_SCENE.cmd()+"&cam_scene="+mCameraScene;
    }
	
	public String getModeStr() {
		// Code "0" and any code other than "1" both yield the outdoor label; for example, "2"
		// shows outdoor.
		String resultMode = context.getString(R.string.outdoor);
		if(mCameraScene.equals("0")) {
			resultMode = context.getString(R.string.outdoor);
        } else if(mCameraScene.equals("1")) {
        	resultMode = context.getString(R.string.indoor);
        }
	  return resultMode;
	}
}
