package com.fentarel.android.flyingexpert.logic.cgo4.rtsp;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A request of the second camera model: CGO4RTSPUtil GETs getUrl(), puts the reply text in
 * responseContent and calls parseResponse().
 */
public abstract class CGO4RTSPRequest {

	/**
	 * Set true by CGO4RTSPUtil on each submission.
	 */
	boolean valid;

	protected String responseContent;

	protected String errorMsg;

	/**
	 * -1 until parseResponse recognises a reply; 0 means "ok".
	 */
	protected int resultCode = -1;

	public boolean isValid() {
		return valid;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public abstract String getUrl();

	public abstract void createRequestBody() throws XmlPullParserException, IOException;

	public abstract void parseResponse() throws XmlPullParserException, IOException;
}
