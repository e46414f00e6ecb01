/*
 * Fetches the camera's current settings and status in one call and stores them as strings in a
 * fixed-size array indexed by slot. createRequestBody only logs, and the whole command is carried
 * by the URL from getUrl. parseResponse expects responseContent to hold the reply. It reads rval
 * into resultCode and, only when rval is 0, fills each slot from its JSON key or from a default.
 * Callers read the array through getCurValue after parsing; before that, or after a nonzero rval,
 * the slots stay null.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class NewInitCameraRequest extends CGO3BaseRequest {
	
	/**
	 * Slots are positional, and only indices 1, 13 to 16, 37 to 40 and 45 to 55 are ever written;
	 * every other slot stays null. getCurValue returns this same array, so callers see later
	 * parses and any change they make is shared.
	 */
	private String[] curValue = new String[64];
	
	@Override
	public void createRequestBody() throws JSONException{
		LogX.i("test_send", "current request is : "+getClass().getSimpleName());
	}

	@Override
    public void parseResponse() throws JSONException {
		JSONObject response = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		// If the reply is not valid JSON or rval is absent or not numeric, a JSONException is
		// thrown before any slot is touched.
		resultCode = response.getInt("rval");
		// A nonzero rval leaves the array unchanged, still holding values from an earlier parse or
		// nulls.
		if (resultCode==0) {
			// each missing key falls back to a default value
			if (response.has("video_mode")) {
				curValue[1] = response.getString("video_mode");
			} else {
				curValue[1] = "1920x1080F24";
			}
			
			if (response.has("white_balance")) {
				curValue[13] = response.getString("white_balance");
			} else {
				curValue[13] = "0";
			}
			
			if (response.has("iq_type")) {
				curValue[14] = response.getString("iq_type");
			} else {
				curValue[14] = "0";
			}
			
			if (response.has("photo_format")) {
				curValue[15] = response.getString("photo_format");
			} else {
				curValue[15] = "jpg";
			}
			
			if (response.has("audio_sw")) {
				curValue[16] = response.getString("audio_sw");
			} else {
				curValue[16] = "1";
			}
			
			if (response.has("status")) {
				curValue[37] = response.getString("status");
			} else {
				curValue[37] = "record";
			}
			
			if (response.has("sdfree")) {
				curValue[38] = response.getString("sdfree");
			} else {
				curValue[38] = "0";
			}
			
			if (response.has("sdtotal")) {
				curValue[39] = response.getString("sdtotal");
			} else {
				curValue[39] = "0";
			}
			
			if (response.has("record_time")) {
				curValue[40] = response.getString("record_time");
			} else {
				curValue[40] = "0";
			}
			
			if (response.has("cam_mode")) {
				curValue[45] = response.getString("cam_mode");
			} else {
				curValue[45] = "1";
			}
			
			if (response.has("ae_enable")) {
				curValue[46] = response.getString("ae_enable");
			} else {
				curValue[46] = "0";
			}
			
			if (response.has("shutter_time")) {
				curValue[47] = response.getString("shutter_time");
				// The raw code is replaced by its display form, so "250" becomes "1/250" and "2L"
				// becomes "2".
				curValue[47] = getReallyShutterTimeValue(curValue[47]);
			} else {
				curValue[47] = "1/30";
			}
			
			if (response.has("iso_value")) {
				// For example, "x_400" gives "400". A string with no underscore makes lastIndexOf
				// return -1, so the whole string is kept.
				String temp = response.getString("iso_value");
				// keep only the part after the last underscore
				curValue[48] = temp.substring(temp.lastIndexOf("_")+1);
			} else {
				curValue[48] = "200";
			}
			
			if (response.has("exposure_value")) {
				curValue[49] = response.getString("exposure_value");
			} else {
				curValue[49] = "0.0";
			}
			
			if (response.has("audio_enable")) {
				curValue[50] = response.getString("audio_enable");
			} else {
				curValue[50] = "1";
			}
			
			if (response.has("soft_ver")) {
				curValue[51] = response.getString("soft_ver");
			} else {
				curValue[51] = "0";
			}
			
			if (response.has("cam_scene")) {
				curValue[52] = response.getString("cam_scene");
			} else {
				curValue[52] = "0";
			}
			
			if (response.has("photo_mode")) {
				curValue[53] = response.getString("photo_mode");
			} else {
				curValue[53] = "1";
			}

			if (response.has("metering_mode")) {
				curValue[54] = response.getString("metering_mode");
			} else {
				curValue[54] = "2";
			}

			if (response.has("timer_photo_sta")) {
				curValue[55] = response.getString("timer_photo_sta");
			} else {
				curValue[55] = "1";
			}
			
		}
    }
	
	// maps the camera's raw shutter code to a display value, "1/30" if unknown
	private String getReallyShutterTimeValue(final String rawValue) {
		String currentValue = "";
		// Codes with an L suffix lose the suffix, and plain numeric codes become 1/N. Any other
		// code, including an empty string, falls to the default.
		switch (rawValue) {
			case "1L":
				currentValue = "1";
				break;
			case "2L":
				currentValue = "2";
				break;
			case "3L":
				currentValue = "3";
				break;
			case "4L":
				currentValue = "4";
				break;
			case "30":
				currentValue = "1/30";
				break;
			case "60":
				currentValue = "1/60";
				break;
			case "125":
				currentValue = "1/125";
				break;
			case "250":
				currentValue = "1/250";
				break;
			case "500":
				currentValue = "1/500";
				break;
			case "1000":
				currentValue = "1/1000";
				break;
			case "2000":
				currentValue = "1/2000";
				break;
			case "4000":
				currentValue = "1/4000";
				break;
			case "8000":
				currentValue = "1/8000";
				break;
			default:
				currentValue = "1/30";
				break;
		}
		return currentValue;
	}

	@Override
    public String getUrl() {
		// The command carries no parameters, so the query string holds only CMD.
		return "http://192.168.42.1/cgi-bin/cgi?CMD="+CGO3Command.URL_INIT_CAMERA.cmd();
    }

	/**
	 * Returns the live array, not a copy, so read it only after parseResponse has run with rval 0.
	 */
	public String[] getCurValue() {
		return curValue;
	}

}
