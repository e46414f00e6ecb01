package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Sets ISO and shutter time for manual exposure. They are sent in the camera's own forms, which
 * GetCurrentStatusRequest reads back: ISO "100" as ISO_100, shutter "1/250" as 250 and "2"
 * (seconds) as 2L.
 */
public class SetISORequest extends CGO3BaseRequest {

	private String iso = "100";
	private String shutterTime = "1/30";

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_SET_SH_TM_ISO.cmd()
				+ "&iso_value=ISO_" + iso
				+ "&shutter_time=" + (shutterTime.contains("/") ? shutterTime.substring(shutterTime.indexOf("/") + 1) : shutterTime + "L");
	}

	public void setIso(String iso) {
		this.iso = iso;
	}

	public void setShutterTime(String shutterTime) {
		this.shutterTime = shutterTime;
	}
}
