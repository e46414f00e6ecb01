package com.fentarel.android.cgo3p.api.v2.impl;

import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sends a 9-byte frame with msgId 11 and data byte 2, then reads a two-byte version from the reply
 * into a float in hundredths.
 */
public class CGO3PlusGetAutopilotVersionRequest extends CGO3PlusRequest {
	private float mAutopilotVersion = 0.0f;	//飞控版本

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
		command[6] =  11; //msgId
		command[7] =  2; //data
		command[8] = 0;

	}

	@Override
    protected void parseResponse(){
		// Any non-empty reply sets resultCode 0; the reply must reach byte 10 or get(10) throws.
		if(responseContent.length > 0){
			resultCode = 0;
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int lowByte = buffer.get(9);
			int highByte = buffer.get(10);

			// The low byte is masked to unsigned but the high byte stays signed: 0x2C and 0x01
			// give 300, so 3.00, while a high byte above 0x7F yields a negative value.
			mAutopilotVersion = (float)((highByte * 256 + (lowByte & 0xff)) * 0.01);

		}
	}

	/**
	 * get the autopilot version
	 */
	public float getAutopilotVersion(){
		return mAutopilotVersion;
	}
}
