/*
 * Base class for request frames. A subclass sets msgLen, builds command from seq and the shared
 * sender and target ids, and turns responseContent into resultCode, where -1 means nothing was
 * parsed.
 */
package com.fentarel.android.cgo3p.api.v2.prot;

public abstract class CGO3PlusRequest {

    protected static final byte hand = (byte) 0xFE;
    protected static final byte senderid = 0x04;
    protected static final byte sendercomid = 0;
    protected static final byte targetid = 0x03;
    protected static final byte targetcomid = 0;

    protected byte len = 1;
    protected byte seq = 1;

    /**
     * Starts empty so that the subclasses' length checks skip parsing until a reply is stored.
     */
    protected byte[] responseContent = new byte[0];

    protected int resultCode = -1;

    protected int msgLen = 1;

    protected abstract void setMsgLen();

    protected abstract void createRequest();

    protected abstract void parseResponse();

    protected byte[] command = new byte[11];

    protected byte[] getCommand() {
        return command;
    }

    protected String getRequestName() {
        return null;
    }

    public int getResultCode() {
        return resultCode;
    }

}
