/*
 * Sends the fast focus-decrease command. When the comma-separated reply begins with ok, it keeps
 * the second and third fields as the current and maximum values.
 */
package com.fentarel.android.flyingexpert.logic.cgo4.rtsp.impl;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.CGO4RTSPRequest;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.CGO4RTSPcommand;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class CGO4ManualAdjustFocusDecreaseFastRequest extends CGO4RTSPRequest{

	private String curValue="";
	private String maxValue="";
	
	@Override
	public void createRequestBody() throws XmlPullParserException, IOException {
		LogX.i("test_send", "current request is : "+this.getClass().getSimpleName());
	}

	@Override
	public void parseResponse() throws XmlPullParserException, IOException {
		LogX.i("test_receive", this.responseContent);
		// For "ok,40,100", curValue becomes 40 and maxValue 100. An ok reply needs at least three
		// fields, and any other first field leaves resultCode and both values as they were.
		String[] retArr = this.responseContent.split(",");
		if (retArr.length>0) {
			if(retArr[0].equals("ok")){
				this.resultCode=0;
				this.curValue=retArr[1];
				this.maxValue=retArr[2];
			}
		}
	}

	@Override
	public String getUrl() {
		return "http://192.168.54.1/cam.cgi?mode="+CGO4RTSPcommand.CAMCTRL_ADJUST_FOCUS_DECREASE_FAST.cmd();
	}
	
	public String getCurValue(){
		return this.curValue;
	}
	
	public String getMaxValue(){
		return this.maxValue;
	}

}
