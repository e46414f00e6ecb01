/*
 * Sends the camera's upgrade command, with no parameters, and stores the reply's rval in
 * resultCode.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeCameraRequest extends CGO3BaseRequest {
	/**
	 * A list index that the caller can read back; it is not sent to the camera.
	 */
	private int listPosition;
	
	public UpgradeCameraRequest() {
		
	}
	
	public UpgradeCameraRequest(int position) {
	  // The field starts at 0, so this stores position unchanged. The no-argument constructor
	  // leaves it at 0.
	  listPosition += position;
    }
	
	public int getListPosition() {
		return listPosition;
	}

	@Override
	public void createRequestBody() throws JSONException{
		LogX.i("test_send", "UpgradeCameraRequest");
	}

	@Override
    public void parseResponse() throws JSONException {
		JSONObject response = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		resultCode = response.getInt("rval");
    }

	@Override
    public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD="+CGO3Command.URL_UPGRADE_CAMERA.cmd();
    }
}
