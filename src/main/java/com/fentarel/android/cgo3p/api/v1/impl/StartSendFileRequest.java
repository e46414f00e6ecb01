/*
 * Tells the camera where to fetch a file over FTP. The URL carries an ftp address built from the
 * FileSettings user name, password and port, this device's IP address, the file name and its MD5
 * value. The reply's rval goes into resultCode. The three-argument constructor looks up the
 * device's IP through SystemUtil, and the four-argument one takes it from the caller.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import android.content.Context;

import com.fentarel.android.cgo3p.api.common.FileSettings;
import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.util.SystemUtil;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class StartSendFileRequest extends CGO3BaseRequest {
	
	private String fileName;
	private String md5Value;
	private String ipAddress;
	private Context mContext;
	
	public StartSendFileRequest(Context context, String fileName, String md5Value, String ipAddress) {
		super();
		this.mContext = context;
		this.fileName = fileName;
		this.md5Value = md5Value;
		this.ipAddress = ipAddress;
	}
	
	public StartSendFileRequest(Context context, String fileName, String md5Value) {
		// The address is read once, at construction, so a later network change does not affect
		// this request.
		this(context, fileName, md5Value, SystemUtil.getSystemIpAddress(context));
	}

	@Override
	public void createRequestBody() throws JSONException{
		LogX.i("test_send", "current request is : "+getClass().getSimpleName());
	}

	@Override
    public void parseResponse() throws JSONException {
		JSONObject response = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		resultCode = response.getInt("rval");
    }

	// tells the camera where to fetch the file from over FTP
	@Override
    public String getUrl() {
		// FileSettings is read each time getUrl runs, so the URL uses the credentials and port
		// current at that moment. The file name follows the port after a slash, and the MD5 value
		// goes in its own md5 parameter.
		return "http://192.168.42.1"
				+"/cgi-bin/cgi?CMD="+CGO3Command.URL_SET_FTP_INFO.cmd()+"&info"
				+"=ftp://"+FileSettings.getUserName()+":"+FileSettings.getPassword()+"@"+ipAddress
				+":"+FileSettings.getPortNumber()+"/"
				+fileName
				+"&md5="+md5Value;
    }
}
