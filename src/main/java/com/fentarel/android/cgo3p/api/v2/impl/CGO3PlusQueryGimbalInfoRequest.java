package com.fentarel.android.cgo3p.api.v2.impl;

import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequest;

/**
 * Sends a frame with 2 in byte 4, msgId 7 and data byte 1, then reads a model number and a version
 * from the reply; the model stays "CGO3+" until a reply is parsed.
 */
public class CGO3PlusQueryGimbalInfoRequest extends CGO3PlusRequest {
	private String mGimbalModel = "CGO3+";//型号
	private int mGimbalVersion = 0x00;//版本号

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
		command[4] =  2;
		command[5] =  0;
		command[6] =  7; //msgId
		command[7] =  1; //data
		command[8] = 0;

	}

	@Override
	protected void parseResponse(){
		if(responseContent.length > 0){
			resultCode = 0;
			// Bytes 8-9 form an unsigned little-endian number, and the reply needs 12 bytes:
			// 0x05,0x00 gives 5, which maps to "V18F".
			int gimbalNo = 0xff & responseContent[8];
			gimbalNo = gimbalNo | ((0xff & responseContent[9]) << 8);
			mGimbalModel = getReallyGimbalModel(gimbalNo);

			// The version is kept as a raw unsigned int without scaling: 0x2C,0x01 gives 300.
			mGimbalVersion = 0xff & responseContent[10];
			mGimbalVersion = mGimbalVersion | ((0xff & responseContent[11]) << 8);
		}
	}

	/**
	 * get the gimbal model
	 */
	public String getGimbalModel(){
		return mGimbalModel;
	}

	public int getGimbalVersion(){
		return mGimbalVersion;
	}

	/**
	 * 获取云台型号
	 */
	public String getReallyGimbalModel(int modelNumber){
		String model = "CGO3+";
		switch (modelNumber){
			case 1:
				model = "CGO3";
				break;

			case 2:
				model = "GB203";
				break;

			case 3:
				model = "CGO3+";
				break;

			case 4:
				model = "CGO4";
				break;

			case 5:
				model = "V18F";
				break;

			case 6:
				model = "Flying Camera";
				break;

			default:
				break;
		}
		return model;
	}
}
