/*
 * Builds a fixed 12-byte request frame (8 + msgLen, with msgLen 4), splitting the length
 * little-endian into bytes 2 and 3; parseResponse leaves the reply unread.
 */
package com.fentarel.android.cgo3p.api.v2.impl;

import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequest;

public class CGO3PlusEndFileTransmissionRequest extends CGO3PlusRequest {

	protected void setMsgLen() {
		msgLen = 4;
	}

	protected void createRequest() {
		// createRequest reads msgLen, so setMsgLen must run first.
		command = new byte[8 + msgLen];
		command[0] =  4; //sof
		command[1] =  seq;
		command[2] =  (byte) (msgLen & 0xff);
		command[3] =  (byte) ((msgLen >> 8) & 0xff);
		command[4] =  3;
		command[5] =  0;
		command[6] =  9; //msgId
		command[7] =  111;
		command[8] =  118;
		command[9] =  101;
		command[10] =  114;
		command[11] =  0;

	}

	@Override
    protected void parseResponse() {

	}
}
