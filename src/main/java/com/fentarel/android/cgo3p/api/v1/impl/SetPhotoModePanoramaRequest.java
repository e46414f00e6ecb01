/*
 * Switches the camera to panorama photo mode, passing layer, pitch, yaw and counts as query
 * parameters, and stores the reply's rval in resultCode.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPhotoModePanoramaRequest extends CGO3BaseRequest {

	private String layer = "1";
	private String pitch = "0";
	private String yaw = "0";
	private String counts = "1";
	
	/**
	 * The arguments are inserted into the URL as given. Note that the constructor takes them in
	 * the same order as the URL but assigns them in a different order.
	 */
	public SetPhotoModePanoramaRequest(String layer, String pitch, String yaw, String counts) {
		this.counts = counts;
		this.pitch = pitch;
		this.layer = layer;
		this.yaw = yaw;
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
		// For example, layer "2", pitch "-30", yaw "45" and counts "8" append
		// &layer=2&pitch=-30&yaw=45&counts=8.
		return "http://192.168.42.1/cgi-bin/cgi?CMD="+CGO3Command.URL_SET_PHOTOMODE_PANORAMA.cmd()+"&layer="+layer+"&pitch="+pitch+"&yaw="+yaw+"&counts="+counts;
    }
}
