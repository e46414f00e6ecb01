/*
 * Builds a fixed 9-byte upgrade command with type byte 7 and body byte 5; the body byte is what
 * sets it apart from the gimbal (1) and autopilot (2) upgrade commands. The reply status byte at
 * offset 8 becomes resultCode.
 */
package com.fentarel.android.cgo3p.api.v2.impl;

import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequest;

/**
 * CGO3+ 灯流升级接口 
 */
public class CGO3PlusUpgradeLightStreamRequest extends CGO3PlusRequest {

	private int listPosition;

	public CGO3PlusUpgradeLightStreamRequest() {
	}

	public CGO3PlusUpgradeLightStreamRequest(int listPosition) {
		this.listPosition = listPosition;
	}

	public int getListPosition() {
		return listPosition;
	}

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
		command[6] = 7;
		command[7] = 5;
		command[8] = 0;
	}

	@Override
	protected void parseResponse() {
		if (responseContent.length > 0) {
			// Codes 0 to 3 come only from 0xF0, 0xF1, 0xFF and 0xF2. Any other byte, or an empty
			// reply, leaves resultCode untouched, which is -1 by default.
			if (responseContent[8] == (byte) 0xF0) {
				resultCode = 0;// 发送失败
			} else if (responseContent[8] == (byte) 0xF1) {
				resultCode = 1;// 没有更新
			} else if (responseContent[8] == (byte) 0xFF) {
				resultCode = 2;// 更新成功
			} else if (responseContent[8] == (byte) 0xF2) {
				resultCode = 3;// 更新失败
			}
		}
	}

}
