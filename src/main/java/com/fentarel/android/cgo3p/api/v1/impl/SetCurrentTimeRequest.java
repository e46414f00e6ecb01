/*
 * Builds a URL carrying a timestamp; the reply gives only rval.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sets the camera clock to the phone's current time, as time=yyyy-MM-dd_HH:mm:ss.
 */
public class SetCurrentTimeRequest extends CGO3BaseRequest {

	@Override
	public String getUrl() {
		// The time is formatted on each getUrl call, so it is taken when the URL is built;
		// Locale.US keeps the digits ASCII.
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_SET_TIME.cmd()
				+ "&time=" + new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(new Date());
	}
}
