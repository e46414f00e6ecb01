package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Meters exposure at a point of the live view, given as fractions x and y of its size.
 */
public class SetSpotMeterCoordsRequest extends CGO3BaseRequest {

	private String x;
	private String y;

	public SetSpotMeterCoordsRequest(String x, String y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_SET_SPOT_METER_COORDS.cmd() + "&x=" + x + "&y=" + y;
	}
}
