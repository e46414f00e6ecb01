/*
 * Tells the camera to stop sending UDP data. The URL carries only the stop command and no value.
 * The reply is read as XML with a pull parser, in the same way as the start request: a result
 * element with text "ok" sets resultCode to 0. Any other text is stored in errorMsg, and parsing
 * ends there.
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
 * 停止udp监听请求
 */

public class CGO4StopUDPListeningRequest extends CGO4RTSPRequest{

    @Override
    public void createRequestBody() throws XmlPullParserException, IOException {
        LogX.i("test_send_udp","current request is : "+this.getClass().getSimpleName());
    }

    @Override
    public void parseResponse() throws XmlPullParserException, IOException {
        LogX.i("test_receive_udp",responseContent);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(responseContent));
        int eventType = parser.getEventType();
        // Loops over parser events until the end of the document. Only START_TAG events are
        // examined.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String nodeName = parser.getName();
                    // The tag name match ignores case. nextText returns the element's text and
                    // moves the parser to its end tag.
                    if("result".equalsIgnoreCase(nodeName)){
                        String result  = parser.nextText();
                        // A failure returns at once, so resultCode keeps whatever value it had
                        // before.
                        if(!result.equals("ok")) {
                            errorMsg = result;
                            return;
                        }
                        // If several result elements appear, each "ok" sets this again, while the
                        // first non-"ok" one stops parsing.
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
        return "http://192.168.54.1/cam.cgi?mode="+CGO4RTSPcommand.STOP_SEND_UDP_DATA.cmd();
    }
}
