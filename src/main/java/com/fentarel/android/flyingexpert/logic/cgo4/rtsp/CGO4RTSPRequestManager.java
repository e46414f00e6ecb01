/*
 * Static entry point that passes a request and its reply Message straight to the shared
 * CGO4RTSPUtil instance.
 */
package com.fentarel.android.flyingexpert.logic.cgo4.rtsp;

import android.content.Context;
import android.os.Message;

public class CGO4RTSPRequestManager {

	public static void sendRequest(Context context,CGO4RTSPRequest request, Message message) {
		CGO4RTSPUtil.getInstance().sendRequest(context,request, message);
	} 

}
