package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Sets panorama photo mode by list row: 0 single layer, 1 double layer (sent as layer 1 or 2).
 * getMode returns the row.
 */
public class SetPhotoModePanoramaRequest1 extends CGO3BaseRequest {

	private int row;

	public SetPhotoModePanoramaRequest1(int row) {
		this.row = row;
	}

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_SET_PHOTOMODE_PANORAMA.cmd() + "&layer=" + (row + 1);
	}

	public int getMode() {
		return row;
	}
}
