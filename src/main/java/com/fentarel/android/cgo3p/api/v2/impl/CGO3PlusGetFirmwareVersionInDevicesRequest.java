package com.fentarel.android.cgo3p.api.v2.impl;

import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sends a frame with msgId 11 and data byte 5, then decodes three or four signed 16-bit
 * little-endian versions, in hundredths, from the reply into float fields.
 */
public class CGO3PlusGetFirmwareVersionInDevicesRequest extends CGO3PlusRequest {
	private float mGimbalVersion = 0.0f;	//云台版本
	private float mAutopilotVersion = 0.0f;	//飞控版本
	private float mLightStreamVersion = 0.0f;	//数传版本
	private float mRealSenceVersion = 0.0f;	//视觉版本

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
		command[7] =  5; //data
		command[8] = 0;

	}

	@Override
    protected void parseResponse(){
		// Decoding runs only on a non-empty reply whose byte 7 is 0x0B, the value placed in
		// command[6]; otherwise this method sets neither resultCode nor any field.
		if(responseContent.length > 0 && responseContent[7] == 0x0B){
			resultCode = 0;
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			// The offsets 9, 11 and 13 need at least 15 bytes; the bytes 0x2C,0x01 read as 300,
			// giving 3.00.
			int rawGimbalVersion = buffer.getShort(9);
			int rawAutopilotVersion = buffer.getShort(11);
			int rawLightStreamVersion = buffer.getShort(13);

			mGimbalVersion = (float) (rawGimbalVersion * 0.01);
			mAutopilotVersion = (float) (rawAutopilotVersion * 0.01);
			mLightStreamVersion = (float) (rawLightStreamVersion * 0.01);

			// A fourth version at offset 15 is read only when byte 1 is 0x09, which needs 17
			// bytes; otherwise mRealSenceVersion keeps its earlier value, 0 at first.
			if (responseContent[1] == 0x09){
				int rawRealSenceVersion = buffer.getShort(15);
				mRealSenceVersion = (float) (rawRealSenceVersion * 0.01);
			}

		}
	}

	/**
	 * get the gimbal version
	 */
	public float getGimbalVersionInDevices(){
		return mGimbalVersion;
	}

	public float getAutopilotVersionInDevices(){
		return mAutopilotVersion;
	}

	public float getLightStreamVersionInDevices(){
		return mLightStreamVersion;
	}

	public float getRealSenceVersionInDevices(){
		return mRealSenceVersion;
	}

}
