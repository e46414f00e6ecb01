/*
 * Builds a fixed 9-byte frame with type byte 9 and body byte 1, identical to the autopilot
 * send-file request.
 */
package com.fentarel.android.cgo3p.api.v2.impl;

import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequest;

/**
 * 向内存卡复制gimbal文件接口
 * @deprecated not use
 */
@Deprecated
public class CGO3PlusSendGimbalFileRequest extends CGO3PlusRequest {
	
	@Override
	protected void setMsgLen() {
		msgLen = 1;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen + 8];
		command[0] = 1;
		command[1] = seq;
		command[2] = senderid;
		command[3] = sendercomid;
		command[4] = targetid;
		command[5] = targetcomid;
		command[6] = 9;
		command[7] = 1;
		command[8] = 0;
	}

	/**
	 * Nothing is read from the reply, so resultCode remains -1.
	 */
	@Override
	protected void parseResponse() {
	}

}
