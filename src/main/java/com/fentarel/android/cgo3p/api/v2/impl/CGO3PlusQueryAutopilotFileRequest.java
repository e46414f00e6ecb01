package com.fentarel.android.cgo3p.api.v2.impl;

import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequest;

/**
 * Sends a frame with msgId 5 and data byte 2 and turns byte 8 of the reply into a result code.
 */
public class CGO3PlusQueryAutopilotFileRequest extends CGO3PlusRequest {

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
		command[6] =  5; //msgId
		command[7] =  2; //data
		command[8] = 0;

	}

	@Override
    protected void parseResponse() {
		if(responseContent.length > 0){
			// Bytes compare as signed: -16 (0xF0) sets 0 and -1 (0xFF) sets 1; any other value
			// leaves resultCode as it was.
			if(responseContent[8] == -16){
				resultCode = 0;
			}else if(responseContent[8] == -1){
				resultCode = 1;
			}
		}
	}
}
