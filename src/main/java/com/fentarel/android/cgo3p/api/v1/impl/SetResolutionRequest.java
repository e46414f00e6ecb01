/*
 * Sets the camera's video mode, a string such as "4096x2160F24", by sending it as a query
 * parameter. On a nonzero rval the whole raw reply is kept in errorMsg. The resolution tag is held
 * only for the caller and is never sent.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class SetResolutionRequest extends CGO3BaseRequest {
	/**
	 * Sent as is unless setVideoMode is called before getUrl builds the request.
	 */
	private String videoMode = "4096x2160F24";
	/**
	 * The value -1 is only the field initializer, because the single constructor always overwrites
	 * it.
	 */
	private int resolutionTag = -1;
	
	public SetResolutionRequest(int resolutionTag) {
		this.resolutionTag = resolutionTag;
	}

	@Override
	public void createRequestBody() throws JSONException{
		LogX.i("test_send", "SetResolutionRequest");
	}

	@Override
    public void parseResponse() throws JSONException {
		JSONObject response = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);		
		resultCode = response.getInt("rval");
		// Only failures set errorMsg; a success leaves errorMsg holding whatever it held before.
		if(resultCode != 0){
			errorMsg = responseContent;
		}
    }

	@Override
    public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD="+CGO3Command.URL_SET_VIDEO_MODE.cmd()+"&vidoe_mode="+ videoMode;
    }

	public void setVideoMode(String videoMode) {
		this.videoMode = videoMode;
	}
	
	public String getVideoMode() {
		return videoMode;
	}

	public int getResolutionTag() {
		return resolutionTag;
	}
}
