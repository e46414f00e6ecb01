/*
 * Sets the camera's metering mode from a label shown to the user. The constructor matches the
 * label against three localized strings and turns it into the numeric mode sent as the mode query
 * parameter. The reply's rval goes into resultCode, getValue returns the label and getMode returns
 * the number.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import android.content.Context;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;
import com.fentarel.android.flyingexpert.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMeteringModeRequest extends CGO3BaseRequest {
	/**
	 * Stays 0 when the label matches none of the three strings, so an unmatched label sends mode
	 * 0.
	 */
	private int mode = 0; 
	private String value = "Spot Metering";
	private Context mContext;
	
	public SetMeteringModeRequest(String value, Context context) {
		// The Context is used for lookups during construction, so it must not be null here.
		this.value = value;
		mContext = context;
		// 0 = spot, 1 = center, 2 = average
		if(mContext.getString(R.string.setting_metering_spot).equals(value)) {
		  mode = 0;
		} else if(mContext.getString(R.string.setting_metering_center).equals(value)) {
		  mode = 1;
		} else if(mContext.getString(R.string.setting_metering_average).equals(value)) {
		  mode = 2;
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
		return "http://192.168.42.1/cgi-bin/cgi?CMD="+CGO3Command.URL_SET_METERING_MODE.cmd()+"&mode="+mode;
    }

	public String getValue() {
		return value;
	}
	
	public int getMode() {
		return mode;
	}
}
