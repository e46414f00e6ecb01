/*
 * Sends a 4-byte command whose first byte is 0x01, then sets resultCode from the reply.
 */
package com.fentarel.android.flyingexpert.logic.cgo3.yunx.impl;

import com.fentarel.android.flyingexpert.logic.cgo3.yunx.StateBaseRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StartCommandRequest extends StateBaseRequest {

	@Override
	public void setMsgLen() {
	}

	@Override
	public void createRequest() {
		byte[] command = new byte[4];
		command[0] = 0x01;
		this.command = command;
		ByteBuffer bb = ByteBuffer.wrap(this.command);
		bb.order(ByteOrder.LITTLE_ENDIAN);

	}

	@Override
	protected void parseResponse() {
		if (responseContent.length > 0) {
			// Little-endian, like the command and the state reply.
			ByteBuffer bb = ByteBuffer.wrap(responseContent);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// The first four reply bytes, read little-endian, give the code. For example, 01 00 00
			// 00 yields 1.
			this.resultCode = bb.getInt(0);
		}
	}

}
