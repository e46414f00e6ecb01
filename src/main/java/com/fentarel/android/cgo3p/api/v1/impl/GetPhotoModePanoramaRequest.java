/*
 * Reads the camera's panorama photo settings: layers, pitch step, yaw value and picture count.
 * getUrl names the command and createRequestBody adds nothing. parseResponse reads rval; on 0 each
 * present key is copied into its int field, and a nonzero rval saves the raw reply in errorMsg.
 * Fields missing from a reply keep their earlier values, starting at 0.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPhotoModePanoramaRequest extends CGO3BaseRequest{
	
	private int layer;
	
	private int yaw;
	
	private int pitch;
	
	private int counts;
	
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

			if (jsonObject.has("layers")) {
				// Key names differ from field names: layers fills layer, pitch_step fills pitch,
				// yaw_value fills yaw, and pic_counts fills counts.
				layer = jsonObject.getInt("layers");
			}
			if (jsonObject.has("pitch_step")) {
		 
				pitch = jsonObject.getInt("pitch_step");
			}
			if (jsonObject.has("yaw_value")) {

				yaw = jsonObject.getInt("yaw_value");
			}
			if (jsonObject.has("pic_counts")) {

				counts = jsonObject.getInt("pic_counts");
			}
		} else {
			errorMsg = responseContent;
		}
	}

	public int getLayer() {
		return layer;
	}

	public int getYaw() {
		return yaw;
	}

	public int getPitch() {
		return pitch;
	}

	public int getCounts() {
		return counts;
	}

	@Override
	public String getUrl() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("http://192.168.42.1/cgi-bin/cgi?CMD=").append(CGO3Command.URL_GET_PHOTOMODE_PANORAMA.cmd());
		return stringBuilder.toString();
	}
}
