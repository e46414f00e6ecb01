/*
 * Polls the camera for upgrade progress. getUrl builds the command URL with no parameters.
 * parseResponse copies rval into resultCode and, only when it is 0, turns the string upgrade field
 * into upgradeValue. listPosition is set by the constructor and returned untouched; nothing here
 * reads it.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraUpgradeProgressRequest extends CGO3BaseRequest{
	
	private int upgradeValue;
	private int listPosition;

	public GetCameraUpgradeProgressRequest(){
		
	}
	public GetCameraUpgradeProgressRequest(int position) {	
		
		this.listPosition = position;
	}
	
	public int getListPosition() {
		return listPosition;
	}

	@Override
	public void createRequestBody() throws JSONException {
		
		LogX.i("test_send", "GetCameraUpgradeProgressRequest");
	}

	@Override
	public void parseResponse() throws JSONException {

		JSONObject jsonObject = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		resultCode = jsonObject.getInt("rval");
		
		if (resultCode == 0 ) {

			// upgrade arrives as text, so "45" becomes 45; a non-numeric value throws
			// NumberFormatException, not JSONException.
			upgradeValue = Integer.parseInt(jsonObject.getString("upgrade"));
		}
	}
	
	public int getUpgradeValue() {
		return upgradeValue;
	}

	@Override
	public String getUrl() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("http://192.168.42.1/cgi-bin/cgi?CMD=")
				.append(CGO3Command.URL_GET_UPGRADE_CAMERA_PROGRESS.cmd());
		return stringBuilder.toString();
	}
}
