/*
 * Sends the camera's fast focus-increase command and reads back the current and maximum focus
 * values. There is no request body. parseResponse splits the comma-separated reply, and when the
 * first field is "ok" it sets resultCode to 0 and keeps the next two fields for the getters.
 */
package com.fentarel.android.flyingexpert.logic.cgo4.rtsp.impl;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.CGO4RTSPRequest;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.CGO4RTSPcommand;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 焦距快速增加中请求（调节焦距）
 */
public class CGO4ManualAdjustFocusIncreaseFastRequest extends CGO4RTSPRequest{

    private String curValue="";
    private String maxValue="";
    @Override
    public void createRequestBody() throws XmlPullParserException, IOException {
        LogX.i("test_send","current request is : "+this.getClass().getSimpleName());
    }

    @Override
    public void parseResponse() throws XmlPullParserException, IOException {
        LogX.i("test_receive",responseContent);
        String[] resultArr = responseContent.split(",");

        // For example, the reply "ok,300,1023" gives curValue "300" and maxValue "1023". Any other
        // reply keeps the previous values and resultCode.
        if(resultArr.length > 0 && resultArr[0].equals("ok")){
            this.resultCode=0;
            this.curValue = resultArr[1];
            this.maxValue =resultArr[2];
        }
    }

    public String getCurValue() {
        return curValue;
    }

    /**
     * Holds the third reply field as text. No number conversion is done here.
     */
    public String getMaxValue() {
        return maxValue;
    }
    @Override
    public String getUrl() {
        return "http://192.168.54.1/cam.cgi?mode="+CGO4RTSPcommand.CAMCTRL_ADJUST_FOCUS_INCREASE_FAST.cmd();
    }
}
