/*
 * Sends a fixed query and keeps the one string that a successful reply returns.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the live view resolution (rtsp_res).
 */
public class GetVideoResolutionRequest extends CGO3BaseRequest {

	/**
	 * Stays empty until a reply with rval 0 arrives; a reply without rtsp_res makes parseResponse
	 * throw JSONException.
	 */
	private String resolution = "";

	@Override
	protected void parseFields(JSONObject response) throws JSONException {
		resolution = response.getString("rtsp_res");
	}

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_GET_VIDEO_RESOLUTION.cmd();
	}

	public String getResolution() {
		return resolution;
	}
}
