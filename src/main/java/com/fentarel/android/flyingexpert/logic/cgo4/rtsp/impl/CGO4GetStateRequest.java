/*
 * Fetches the camera status as XML and copies the recognised status tags into a map the caller
 * supplies. parseResponse walks the document with a pull parser. A result tag sets resultCode to 0
 * on ok, or stores its text in errorMsg and stops. Each other recognised tag's text is written
 * under its lowercase name. The map outlives the request, so keys absent from a reply keep their
 * values from earlier replies.
 */
package com.fentarel.android.flyingexpert.logic.cgo4.rtsp.impl;

import android.util.Xml;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.CGO4RTSPRequest;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.CGO4RTSPcommand;

import java.io.IOException;
import java.io.StringReader;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CGO4GetStateRequest extends CGO4RTSPRequest{
	
	/**
	 * The caller's map is written in place, not copied, so the caller sees every update. As a
	 * ConcurrentHashMap it can be read on other threads while a pool worker writes to it; it must
	 * not be null.
	 */
	private ConcurrentHashMap<String, String> stateInfo;
	
	/**
	 * Passing the same map to successive status requests keeps it holding the latest value seen
	 * for each tag.
	 */
	public CGO4GetStateRequest(ConcurrentHashMap<String, String> stateInfo){
		this.stateInfo=stateInfo;
	}

	/**
	 * The status URL alone carries the command, so there is nothing to build and this only logs.
	 */
	@Override
	public void createRequestBody() throws XmlPullParserException, IOException {
		LogX.i("%%%%  state %%%%", "current request is : "+this.getClass().getSimpleName());
	}

	/**
	 * Runs on a pool thread after a 200 reply. A malformed document, or a recognised tag that
	 * holds child elements, makes the parser throw XmlPullParserException, which the worker
	 * reports as 80001. Tags copied before the throw stay in the map.
	 */
	@Override
	public void parseResponse() throws XmlPullParserException, IOException {
		LogX.i("%%%%  state %%%%", this.responseContent);
		
		XmlPullParser xml = Xml.newPullParser(); 
		xml.setInput(new StringReader(this.responseContent));
		int event = xml.getEventType();
		// Only START_TAG events are acted on. Text, end tags and unrecognised tags fall through to
		// xml.next() and are skipped.
		while (event != XmlPullParser.END_DOCUMENT) {
	    	switch (event) {
	    		case XmlPullParser.START_TAG:
	    			final String tagName = xml.getName();
	             	if (!"camrply".equals(tagName)) {  // 跳过根节点
	             		String attribute=null;
	             		// result is matched case-sensitively while every other tag ignores case,
	             		// so a tag spelled "Result" falls through all branches and is ignored.
	             		if("result".equals(tagName)){
	             			attribute=xml.nextText();
	             			if (attribute.equals("ok")) {
								// 0 marks success. Without a result tag, resultCode keeps its
								// prior value.
								this.resultCode=0;
							}else{
								// Returning abandons the rest of the document: tags after a non-ok
								// result are never copied, though tags before it are already in
								// the map. For a result text of err_busy, errorMsg becomes
								// err_busy and replaces the worker's ",errorInfo:" text.
								this.errorMsg=attribute;
								return;
							}
	             		}else if ("batt".equalsIgnoreCase(tagName)) {
							// nextText returns the element's text, empty for an empty element, and
							// leaves the parser on its end tag, so the next() at the loop's end
							// moves past this element.
							attribute=xml.nextText();
							// The containsKey/replace/put pair leaves the same mapping a single
							// put would: the key ends up holding the newest text either way.
							if (this.stateInfo.containsKey("batt")) {
								this.stateInfo.replace("batt", attribute);
							}else{
								this.stateInfo.put("batt", attribute);
							}
						}
	             		else if ("cammode".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("cammode")) {
								this.stateInfo.replace("cammode", attribute);
							}else{
								this.stateInfo.put("cammode", attribute);
							}
						}
	             		else if ("remaincapacity".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("remaincapacity")) {
								this.stateInfo.replace("remaincapacity", attribute);
							}else{
								this.stateInfo.put("remaincapacity", attribute);
							}
						}
	             		else if ("sdcardstatus".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("sdcardstatus")) {
								this.stateInfo.replace("sdcardstatus", attribute);
							}else{
								this.stateInfo.put("sdcardstatus", attribute);
							}
						}
	             		else if ("sd_memory".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("sd_memory")) {
								this.stateInfo.replace("sd_memory", attribute);
							}else{
								this.stateInfo.put("sd_memory", attribute);
							}
						}
	             		else if ("video_remaincapacity".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("video_remaincapacity")) {
								this.stateInfo.replace("video_remaincapacity", attribute);
							}else{
								this.stateInfo.put("video_remaincapacity", attribute);
							}
						}
	             		else if ("rec".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("rec")) {
								this.stateInfo.replace("rec", attribute);
							}else{
								this.stateInfo.put("rec", attribute);
							}
						}else if ("burst_interval_status".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("burst_interval_status")) {
								this.stateInfo.replace("burst_interval_status", attribute);
							}else{
								this.stateInfo.put("burst_interval_status", attribute);
							}
						}else if ("sd_access".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("sd_access")) {
								this.stateInfo.replace("sd_access", attribute);
							}else{
								this.stateInfo.put("sd_access", attribute);
							}
						}else if ("rem_disp_typ".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("rem_disp_typ")) {
								this.stateInfo.replace("rem_disp_typ", attribute);
							}else{
								this.stateInfo.put("rem_disp_typ", attribute);
							}
						}else if ("progress_time".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("progress_time")) {
								this.stateInfo.replace("progress_time", attribute);
							}else{
								this.stateInfo.put("progress_time", attribute);
							}
						}else if ("operate".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("operate")) {
								this.stateInfo.replace("operate", attribute);
							}else{
								this.stateInfo.put("operate", attribute);
							}
						}else if ("stop_motion_num".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("stop_motion_num")) {
								this.stateInfo.replace("stop_motion_num", attribute);
							}else{
								this.stateInfo.put("stop_motion_num", attribute);
							}
						}else if ("stop_motion".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("stop_motion")) {
								this.stateInfo.replace("stop_motion", attribute);
							}else{
								this.stateInfo.put("stop_motion", attribute);
							}
						}else if ("temperature".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("temperature")) {
								this.stateInfo.replace("temperature", attribute);
							}else{
								this.stateInfo.put("temperature", attribute);
							}
						}else if ("lens".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("lens")) {
								this.stateInfo.replace("lens", attribute);
							}else{
								this.stateInfo.put("lens", attribute);
							}
						}else if ("add_location_data".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("add_location_data")) {
								this.stateInfo.replace("add_location_data", attribute);
							}else{
								this.stateInfo.put("add_location_data", attribute);
							}
						}else if ("interval_status".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("interval_status")) {
								this.stateInfo.replace("interval_status", attribute);
							}else{
								this.stateInfo.put("interval_status", attribute);
							}
						}else if ("sdi_state".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("sdi_state")) {
								this.stateInfo.replace("sdi_state", attribute);
							}else{
								this.stateInfo.put("sdi_state", attribute);
							}
						}else if ("error_code".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("error_code")) {
								this.stateInfo.replace("error_code", attribute);
							}else{
								this.stateInfo.put("error_code", attribute);
							}
						}
						else if ("sys_error_code".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("sys_error_code")) {
								this.stateInfo.replace("sys_error_code", attribute);
							}else{
								this.stateInfo.put("sys_error_code", attribute);
							}
						}
						else if ("cam_play_state".equalsIgnoreCase(tagName)) {
							attribute=xml.nextText();
							if (this.stateInfo.containsKey("cam_play_state")) {
								this.stateInfo.replace("cam_play_state", attribute);
							}else{
								this.stateInfo.put("cam_play_state", attribute);
							}
						}
	             	}
		    }
	    	// Advances past whichever event was handled, including the end tag left by nextText;
	    	// END_DOCUMENT ends the loop.
	    	event = xml.next();
	    }
	}

	@Override
	public String getUrl() {
		// The worker reads this before sending; the query is mode= followed by GET_STATUS.cmd().
		return "http://192.168.54.1/cam.cgi?mode="+CGO4RTSPcommand.GET_STATUS.cmd();
	}

}
