package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.util.LogX;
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
	public void createRequestBody() throws JSONException {
		LogX.i("test_send", "current request is : " + getClass().getSimpleName());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject response = parseResult();
		if (resultCode == 0) {
			model = response.getString("model");
			fentarel = response.getString("fw_ver");
		}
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
