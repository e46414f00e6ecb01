/*
 * Sends the scene-info command. When the comma-separated reply begins with ok, it keeps fields 7
 * and 8 as the focus maximum and minimum, which callers read through the getters.
 */
package com.fentarel.android.flyingexpert.logic.cgo4.rtsp.impl;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.CGO4RTSPRequest;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.CGO4RTSPcommand;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class CGO4GetLensInfoRequest extends CGO4RTSPRequest{
	
	private String focusMinValue="";
	private String focusMaxValue="";
	
	@Override
	public void createRequestBody() throws XmlPullParserException, IOException {
		LogX.i("test_send", "current request is : "+this.getClass().getSimpleName());
	}

	@Override
	public void parseResponse() throws XmlPullParserException, IOException {
		LogX.i("test_receive", this.responseContent);
		// A reply "ok,1,2,3,4,5,6,900,100" sets focusMaxValue to 900 and focusMinValue to 100. An
		// ok reply needs at least nine fields, and any other first field leaves resultCode and
		// both values as they were.
		String[] retArr = this.responseContent.split(",");
		if(retArr[0].equals("ok")){
			this.resultCode=0;
			this.focusMaxValue=retArr[7];
			this.focusMinValue=retArr[8];
		}
	}

	@Override
	public String getUrl() {
		return "http://192.168.54.1/cam.cgi?mode="+CGO4RTSPcommand.GET_SCENE_INFO.cmd();
	}
	
	public String getFocusMinValue(){
		return this.focusMinValue;
	}
	
	public String getFocusMaxValue(){
		return this.focusMaxValue;
	}

}
