package com.fentarel.android.cgo3p.api.v1.impl;

import android.content.Context;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;
import com.fentarel.android.flyingexpert.R;

/**
 * Sets the colour profile (iq type) by its row: "0" nature, "1" gorgeous, "2" raw, "3" night.
 */
public class SetHueRequest extends CGO3BaseRequest {

	private String mode = "0";
	private Context context;

	public SetHueRequest(Context context) {
		this.context = context;
	}

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_SET_IQ_TYPE.cmd() + "&mode=" + mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * The localized name of the mode sent; an unknown mode is returned as it is.
	 */
	public String getModeStr() {
		switch (mode) {
		case "0":
			return context.getString(R.string.nature);
		case "1":
			return context.getString(R.string.gorgeous);
		case "2":
			return context.getString(R.string.raw);
		case "3":
			return context.getString(R.string.night);
		default:
			return mode;
		}
	}
}
