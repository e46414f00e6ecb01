/*
 * Polls the camera on a file's MD5 check and decompression state and turns the two status strings
 * into integer codes. parseResponse reads rval and, on 0, maps check_file_status to fileCheckCode.
 * Only when that status is CHECK_MD5_OK does it also read decompress_status into
 * fileProcessingCode. Both codes start at 1, meaning NONE, and keep their last value when a string
 * is unknown or rval is nonzero.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFileDecompressProcessRequest extends CGO3BaseRequest {
	
	private int fileCheckCode = 1;		// 1:NONE  2:FILE_NOT_EXIST  3:CHECK_MD5_FAILED  4:SPACE_NOT_ENOUGH  0:CHECK_MD5_OK
	private int fileProcessingCode = 1;	// 1:NONE  0:OK  	2:FAILED

	private static final String FILE_STATUS_NONE = "NONE"; 
	private static final String FILE_STATUS_FILE_NOT_EXIST = "FILE_NOT_EXIST";
	private static final String FILE_STATUS_CHECK_MD5_FAILED = "CHECK_MD5_FAILED";
	private static final String FILE_STATUS_SPACE_NOT_ENOUGH = "SPACE_NOT_ENOUGH"; 
	private static final String FILE_STATUS_CHECK_MD5_OK = "CHECK_MD5_OK";
	private static final String DECOMPRESS_STATUS_NONE = "NONE";
	private static final String DECOMPRESS_STATUS_OK = "OK";
	private static final String DECOMPRESS_STATUS_FAILED = "FAILED";
	
	@Override
	public void createRequestBody() throws JSONException {
		
		LogX.i("test_send", "current request is : " + getClass().getSimpleName());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonObject = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		
		resultCode = jsonObject.getInt("rval");
		if (resultCode == 0 ) {

			// getString throws JSONException if check_file_status is missing, so a rval 0 reply
			// without it stops the parse.
			String checkFileStatus = jsonObject.getString("check_file_status");

			if (checkFileStatus.equals(FILE_STATUS_CHECK_MD5_OK)) {
				
				fileCheckCode = 0;
				
				String decompressStatus = jsonObject.getString("decompress_status");
				// OK gives 0, NONE 1 and FAILED 2, so 0 means success in both codes while 1 means
				// nothing has happened yet.
				if (decompressStatus.equals(DECOMPRESS_STATUS_OK)) {
			
					fileProcessingCode = 0;
				} else if (decompressStatus.equals(DECOMPRESS_STATUS_NONE)){
					fileProcessingCode =1;
				} else if (decompressStatus.equals(DECOMPRESS_STATUS_FAILED)) {
					fileProcessingCode = 2;
				}

			} else if (checkFileStatus.equals(FILE_STATUS_NONE)) {
				fileCheckCode = 1;
			} else if (checkFileStatus.equals(FILE_STATUS_FILE_NOT_EXIST)) {
				fileCheckCode = 2;
			} else if (checkFileStatus.equals(FILE_STATUS_CHECK_MD5_FAILED)) {
				fileCheckCode = 3;
			} else if (checkFileStatus.equals(FILE_STATUS_SPACE_NOT_ENOUGH)) {
				fileCheckCode = 4;
			}
		}
	}
	
	public int getFileCheckCode() {
		return fileCheckCode;
	}

	public int getFileProcessingCode() {
		return fileProcessingCode;
	}

	@Override
	public String getUrl() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("http://192.168.42.1/cgi-bin/cgi?CMD=").append(CGO3Command.URL_GET_DECOMPRESS_PROGRESS.cmd());
		return stringBuilder.toString();
	}
}
