package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Tells the camera which upgrade file comes next: its type and file name.
 */
public class SetUpdateFileTypeRequest extends CGO3BaseRequest {

	private int type;
	private String name;

	public SetUpdateFileTypeRequest(int type, String name) {
		this.type = type;
		this.name = name;
	}

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_SET_UPDATE_FILE_TYPE.cmd() + "&type=" + type + "&name=" + name;
	}
}
