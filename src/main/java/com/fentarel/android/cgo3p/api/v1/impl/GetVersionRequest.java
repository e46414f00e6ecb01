/*
 * Reads two strings from a successful reply. Both stay empty until then, because parseFields runs
 * only when rval is 0.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the camera model and its firmware version.
 */
public class GetVersionRequest extends CGO3BaseRequest {

	private String model = "";
	private String fentarel = "";

	@Override
	protected void parseFields(JSONObject response) throws JSONException {
		model = response.getString("model");
		// fw_ver goes into the field that getFentarel returns.
		fentarel = response.getString("fw_ver");
	}

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_GET_FW_VERSION.cmd();
	}

	public String getModel() {
		return model;
	}

	public String getFentarel() {
		return fentarel;
	}
}
