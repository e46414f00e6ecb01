package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Sets the audio switch: the settings screen sends "0" to turn recording audio on and "1" to
 * turn it off.
 */
public class SetAudioSwitchRequest extends CGO3BaseRequest {

	private String mode = "1";

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_SET_AUDIO_SW.cmd() + "&mode=" + mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
