/*
 * Asks the camera to start sending UDP data to a given port, which goes in the URL's value
 * parameter. parseResponse walks the XML reply with a pull parser looking for a result element.
 * "ok" sets resultCode to 0. Any other text is copied into errorMsg, and parsing stops at once.
 */
package com.fentarel.android.flyingexpert.logic.cgo4.rtsp.impl;

import android.util.Xml;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.CGO4RTSPRequest;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.CGO4RTSPcommand;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 设置服务端udp接收端口请求
 */
public class CGO4StartUDPListeningRequest extends CGO4RTSPRequest{

    /**
     * Appended to the URL unchanged. No range check is made on it here.
     */
    private int port;

    public CGO4StartUDPListeningRequest(int port) {
        this.port = port;
    }

    @Override
    public void createRequestBody()throws XmlPullParserException, IOException {
        LogX.i("udp","current request is : "+this.getClass().getSimpleName());
    }

    @Override
    public void parseResponse()throws XmlPullParserException, IOException{
        LogX.i("udp",responseContent);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(responseContent));
        int eventType = parser.getEventType();
        // Moves forward one event at a time until the end of the document. Only START_TAG events
        // are looked at; all other events just advance the parser.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String nodeName = parser.getName();
                    // The tag name is compared without regard to case. nextText reads the
                    // element's text and leaves the parser on its end tag, so the next call to
                    // next() carries on after the element.
                    if("result".equalsIgnoreCase(nodeName)){
                        String result  = parser.nextText();
                        // This check is case-sensitive, so "OK" counts as a failure. The early
                        // return leaves resultCode unchanged and skips the rest of the document.
                        if(!result.equals("ok")) {
                            errorMsg = result;
                            return;
                        }
                        this.resultCode=0;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
    }

    @Override
    public String getUrl() {
        LogX.i("udp","current command : "+ "http://192.168.54.1/cam.cgi?mode="+CGO4RTSPcommand.START_SEND_UDP_DATA.cmd()+"&value="+port);
        // For example, port 49152 gives a URL ending in the command's mode string followed by
        // "&value=49152".
        return "http://192.168.54.1/cam.cgi?mode="+CGO4RTSPcommand.START_SEND_UDP_DATA.cmd()+"&value="+port;
    }
}
