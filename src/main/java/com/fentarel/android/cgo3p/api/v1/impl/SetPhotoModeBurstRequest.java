/*
 * Switches the camera to burst photo mode and sends the shot count as photonum. The constructor
 * derives the count from a label such as "1s/5P". The reply's rval is stored in resultCode, and
 * both the label and the count stay available to callers.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPhotoModeBurstRequest extends CGO3BaseRequest {
	/**
	 * Stays "3" when the label is none of the three known forms, while label still holds whatever
	 * string was passed in.
	 */
	private String photoNum = "3";
	private String label = "1s/3P";
	
	public SetPhotoModeBurstRequest(String value) {
		label = value;
		// Calling equals on a null label throws NullPointerException.
		if(value.equals("1s/3P")) {
			photoNum = "3";
		} else if(value.equals("1s/5P")) {
			photoNum = "5";
		} else if(value.equals("1s/7P")) {
			photoNum = "7";
		}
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
		return "http://192.168.42.1/cgi-bin/cgi?CMD="+CGO3Command.URL_SET_PHOTO_MODE_BURST.cmd()+"&photonum="+ photoNum;
    }

	public String getCurrentValue() {
		return label;
	}
	
	public String getValue() {
	  return photoNum;
	}

}
