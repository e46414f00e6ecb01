/*
 * Polls panorama capture progress. parseResponse reads rval; on 0 it copies all_pic, taken_pic and
 * take_action, when present, into counts, takenCounts and status. Otherwise it stores the raw
 * reply in errorMsg. All three start at 0 and keep prior values for missing keys, so a reply of
 * all_pic 12 and taken_pic 3 reads as 3 of 12.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPanoramaStatusRequest extends CGO3BaseRequest{
	
	private int counts;

	private int takenCounts;

	private int status;

	@Override
	public void createRequestBody() throws JSONException {
		
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonObject = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		
		// get the result code
		resultCode = jsonObject.getInt("rval");
	
		if (resultCode == 0 ) {

			if (jsonObject.has("all_pic")) {
		        
				counts = jsonObject.getInt("all_pic");
			}
			if (jsonObject.has("taken_pic")) {
		 
				takenCounts = jsonObject.getInt("taken_pic");
			}
			if (jsonObject.has("take_action")) {

				// take_action is stored as a raw integer; nothing here interprets it.
				status = jsonObject.getInt("take_action");
			}
		} else {
			errorMsg = responseContent;
		}
	}
	
	public int getTakenCounts() {
		return takenCounts;
	}

	public int getStatus() {
		return status;
	}

	public int getCounts() {
		return counts;
	}

	@Override
	public String getUrl() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("http://192.168.42.1/cgi-bin/cgi?CMD=").append(CGO3Command.URL_GET_PANORAMA_STATUS.cmd());
		return stringBuilder.toString();
	}
}
