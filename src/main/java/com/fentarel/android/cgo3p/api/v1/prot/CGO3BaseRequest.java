package com.fentarel.android.cgo3p.api.v1.prot;

import com.fentarel.android.cgo3p.api.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A v1 camera request: a GET of getUrl(), whose JSON reply CGO3RequestUtil hands to parseResponse.
 */
public abstract class CGO3BaseRequest {

	/** The reply body, stored before parseResponse runs. */
	protected String responseContent;

	/** The camera's answer; 0 means success, -1 until a reply sets it. */
	protected int resultCode = -1;

	protected String errorMsg = "";

	public abstract void createRequestBody() throws JSONException;

	public abstract void parseResponse() throws JSONException;

	public abstract String getUrl();

	/**
	 * Reads the reply, stores its "rval" in resultCode (the whole reply in errorMsg when it is not
	 * 0) and returns it for the fields that follow.
	 */
	protected JSONObject parseResult() throws JSONException {
		JSONObject response = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		resultCode = response.getInt("rval");
		if (resultCode != 0) {
			errorMsg = responseContent;
		}
		return response;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
