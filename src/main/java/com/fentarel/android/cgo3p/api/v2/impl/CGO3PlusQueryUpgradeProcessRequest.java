/*
 * Builds a fixed 9-byte progress query, with type byte 8 and a one-byte body of 1, and reads the
 * progress value from offset 8 of the reply. The upgrade type and list position are only stored
 * for callers and are never written into the frame.
 */
package com.fentarel.android.cgo3p.api.v2.impl;

import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequest;

/**
 * 查询升级进度接口 
 *
 */
public class CGO3PlusQueryUpgradeProcessRequest extends CGO3PlusRequest {
	
	private int upgradeFileType;
	
	private int listPosition;
	
	private int progress = 0;
	
	public CGO3PlusQueryUpgradeProcessRequest(){
	}
	
	public CGO3PlusQueryUpgradeProcessRequest(int upgradeFileType,int listPosition){
		this.upgradeFileType = upgradeFileType;
		this.listPosition = listPosition;
	}
	
	public int getUpgradeType(){
		return upgradeFileType;
	}
	
	public int getListPosition(){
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
		command[6] = 8;
		command[7] = 1;
		command[8] = 0;
		
	}

	@Override
	protected void parseResponse() {
		// An empty reply leaves resultCode at -1 and progress at 0.
		if(responseContent.length > 0) {
			resultCode = 0;
			// The byte is read as signed: 0x64 gives 100, and bytes above 0x7F come out negative.
			progress = responseContent[8];
		}
	}
	
	public int getProgress(){
		return progress;
	}

}
