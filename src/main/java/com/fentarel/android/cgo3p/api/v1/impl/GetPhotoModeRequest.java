/*
 * Reads the photo mode settings as strings: mode, interval and photo value. parseResponse sets
 * resultCode from rval and, only on 0, replaces each field whose key is present. Otherwise the
 * defaults single, 500 and 1s/3P stay. Unlike the panorama requests, a nonzero rval leaves
 * errorMsg alone.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPhotoModeRequest extends CGO3BaseRequest{
	
	/**
	 * photo_mode is stored as the raw text the camera sends; it is not mapped to a label as in
	 * GetCurrentStatusRequest.
	 */
	private String photoMode = "single";//photo mode
	private String interval = "500";//interval
	private String photoValue = "1s/3P";//photo value
	
	@Override
	public void createRequestBody() throws JSONException {

		LogX.i("test_send", "current request is : " + getClass().getSimpleName());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonObject = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		
		// get the result code
		resultCode = jsonObject.getInt("rval");
		// A nonzero rval skips every key, so callers should check resultCode before trusting the
		// getters.
		if (resultCode == 0 ) {

			if (jsonObject.has("photo_mode")) {
		        // get photo mode
				photoMode = jsonObject.getString("photo_mode");
			}
			if (jsonObject.has("interval")) {
		 
				interval = jsonObject.getString("interval");
			}
			if (jsonObject.has("photo_value")) {
		 
				photoValue = jsonObject.getString("photo_value");
			}
			
		} 
	}
	
	public String getPhotoMode() {
		return photoMode;
	}
	
	public String getInterval() {
		return interval;
	}

	public String getPhotoValue() {
		return photoValue;
	}

	@Override
	public String getUrl() {
		
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("http://192.168.42.1/cgi-bin/cgi?CMD=").append(CGO3Command.URL_GET_PHOTO_MODE.cmd());
		return stringBuilder.toString();
	}
}
