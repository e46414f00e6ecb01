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

	/**
	 * Logs the request. The requests send all their values in the URL, so there is no body to make.
	 */
	public void createRequestBody() throws JSONException {
		LogX.i("test_send", "current request is : " + getClass().getSimpleName());
	}

	/**
	 * Reads the reply's "rval" into resultCode. With 0 the reply goes on to parseFields; otherwise
	 * the whole reply is kept in errorMsg.
	 */
	public void parseResponse() throws JSONException {
		JSONObject response = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		resultCode = response.getInt("rval");
		if (resultCode == 0) {
			parseFields(response);
		} else {
			errorMsg = responseContent;
		}
	}

	/** Reads the fields of a reply with rval 0 that the request's getters return; none by default. */
	protected void parseFields(JSONObject response) throws JSONException {
	}

	public abstract String getUrl();

	public int getResultCode() {
		return resultCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
