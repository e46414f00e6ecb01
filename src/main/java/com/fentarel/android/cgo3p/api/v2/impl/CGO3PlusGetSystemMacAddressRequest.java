package com.fentarel.android.cgo3p.api.v2.impl;

import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequest;

import java.io.UnsupportedEncodingException;

/**
 * Sends a frame with msgId 6 and data byte 1 and reads a 17-character ASCII string from the reply.
 */
public class CGO3PlusGetSystemMacAddressRequest extends CGO3PlusRequest {
	private String macAddress = "";

	@Override
    protected void setMsgLen() {
		msgLen = 1;
	}

	@Override
    protected void createRequest() {
		command = new byte[8 + msgLen];
		command[0] =  1; //sof
		command[1] =  seq;
		command[2] =  (byte) (msgLen & 0xff);
		command[3] =  (byte) ((msgLen >> 8) & 0xff);
		command[4] =  3;
		command[5] =  0;
		command[6] =  6; //msgId
		command[7] =  1; //data
		command[8] = 0;

	}

	public String getSystemMacAddress(){
		return macAddress;
	}

	@Override
    protected void parseResponse() {
		// The reply is parsed only when byte 7 is 0x06, the msgId sent; it needs at least 25 bytes
		// or arraycopy throws.
		if(responseContent.length > 0 && responseContent[7] == 0x06){
			resultCode = 0;
			byte[] macByte = new byte[17];
			System.arraycopy(responseContent,8,macByte,0,17);
			// Every Java platform supports US-ASCII, so macAddress stays "" only when no matching
			// reply was parsed.
			try {
				macAddress = new String(macByte,"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
