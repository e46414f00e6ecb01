package com.fentarel.android.flyingexpert.logic.http;

import org.json.JSONException;

/**
 * A request HttpUtil sends: createRequestBody fills requestParas (sent as the body when set),
 * and parseResponse reads responseContent.
 */
public abstract class HttpRequest {

	protected String requestParas;

	protected String responseContent;

	public abstract void createRequestBody() throws JSONException;

	public abstract void parseResponse() throws JSONException;

	public abstract String getUrl();
}
