package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls the camera's FTP download of an upgrade file. After a reply with rval 0, getResultCode is
 * the transfer state: 0 none, 1 sending (getProgress in percent), 2 failed, 3 done.
 */
public class GetFileUploadStatusRequest extends CGO3BaseRequest {

	private int progress;

	@Override
	protected void parseFields(JSONObject response) throws JSONException {
		resultCode = response.getInt("status");
		progress = response.getInt("progress");
	}

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_GET_FTP_UPLOAD_STATUS.cmd();
	}

	public int getProgress() {
		return progress;
	}
}
