package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls a slow shutter photo: the shutter state is 1 once the exposure has finished.
 */
public class GetSlowShutterStateRequest extends CGO3BaseRequest {

	private int shutterState = 0;

	@Override
	protected void parseFields(JSONObject response) throws JSONException {
		shutterState = response.getInt("shutter_state");
	}

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_GET_SHUTTER_STATE.cmd();
	}

	public int getShutterState() {
		return shutterState;
	}
}
