/*
 * Builds a frame around a payload supplied by the caller: length, sequence, sender and target ids,
 * type byte 9, the first len payload bytes, then a closing zero. parseResponse reads nothing, so
 * resultCode stays -1.
 */
package com.fentarel.android.cgo3p.api.v2.impl;

import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequest;

/**
 * 向内存卡复制文件进度查询接口
 * @deprecated not use
 */
@Deprecated
public class CGO3PlusQuerySendFileProcessRequest extends CGO3PlusRequest {
	
	private int len;
	
	private byte[] msgData;

	@Override
	protected void setMsgLen() {
		msgLen = len;
	}

	@Override
	protected void createRequest() {
		// setMsgLen must run first so that msgLen equals len; for example, len 4 gives a 12-byte
		// frame.
		command = new byte[msgLen + 8];
		command[0] = (byte)msgLen;
		command[1] = seq;
		command[2] = senderid;
		command[3] = sendercomid;
		command[4] = targetid;
		command[5] = targetcomid;
		command[6] = 9;
		System.arraycopy(msgData, 0, command, 7, len);
		command[msgLen + 7] = 0;
	}
	
	public CGO3PlusQuerySendFileProcessRequest(byte[] writerData,int len){
		this.msgData=writerData;
		this.len = len;
	}

	@Override
	protected void parseResponse() {
	}

}
