/*
 * Base for one UDP request and its reply. StateRequestUtil calls setMsgLen, then createRequest,
 * and sends the array from getCommand. It then stores the reply in responseContent and calls
 * parseResponse, which sets resultCode.
 */
package com.fentarel.android.flyingexpert.logic.cgo3.yunx;

public abstract class StateBaseRequest {

	/**
	 * common struct
	 */
	protected byte len = 0x1C;
	protected byte type = 0x00;
	protected byte seq = 0x00;
	protected final static byte hand1 = 0x55;
	protected final static byte hand2 = 0x55;
	protected byte[] responseContent = new byte[0];
	/**
	 * Stays -1 until a subclass parses a non-empty reply.
	 */
	protected int resultCode = -1;
	protected int msgLen = 1;
	protected short errorCode = -1;
	protected byte[] command = new byte[11];


	public byte[] getCommand() {
		return command;
	}

	protected String getRequestName() {
		return null;
	}

	public int getResultCode() {
		return resultCode;
	}

	public final short getErrorCode() {
		return errorCode;
	}

	protected abstract void parseResponse();

	public abstract void createRequest();

	public abstract void setMsgLen();

}
