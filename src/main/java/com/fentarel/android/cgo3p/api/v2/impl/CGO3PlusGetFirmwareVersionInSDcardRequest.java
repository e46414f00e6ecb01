package com.fentarel.android.cgo3p.api.v2.impl;

import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sends a frame with msgId 12 and data byte 5, then decodes three signed 16-bit little-endian
 * versions, in hundredths, into float fields.
 */
public class CGO3PlusGetFirmwareVersionInSDcardRequest extends CGO3PlusRequest {
	private float mGimbalVersion = 0.0f;	//云台版本
	private float mAutopilotVersion = 0.0f;	//飞控版本
	private float mLightStreamVersion = 0.0f;	//数传版本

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
		command[6] =  12; //msgId
		command[7] =  5; //data
		command[8] = 0;

	}

	@Override
    protected void parseResponse(){
		// Any non-empty reply is decoded without a message-id check and sets resultCode 0; it
		// needs at least 15 bytes or getShort(13) throws.
		if(responseContent.length > 0){
			resultCode = 0;
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			// The pairs sit at 9-10, 11-12 and 13-14; 0x2C,0x01 reads as 300, giving 3.00, and
			// values above 32767 come out negative.
			int rawGimbalVersion = buffer.getShort(9);
			int rawAutopilotVersion = buffer.getShort(11);
			int rawLightStreamVersion = buffer.getShort(13);

			mGimbalVersion = (float) (rawGimbalVersion * 0.01);
			mAutopilotVersion = (float) (rawAutopilotVersion * 0.01);
			mLightStreamVersion = (float) (rawLightStreamVersion * 0.01);

		}
	}

	/**
	 * get the gimbal version
	 */
	public float getGimbalVersionInSDcard(){
		return mGimbalVersion;
	}

	public float getAutopilotVersionInSDcard(){
		return mAutopilotVersion;
	}

	public float getLightStreamVersionInSDcard(){
		return mLightStreamVersion;
	}

}
