/*
 * Static entry point that passes a request and its optional reply Message to the shared
 * StateRequestUtil for asynchronous sending.
 */
package com.fentarel.android.flyingexpert.logic.cgo3.yunx;

import android.content.Context;
import android.os.Message;

public class StateRequestManager {

	public static void sendRequest(Context context, StateBaseRequest request,
			Message message) {
		StateRequestUtil.getInstance().sendRequest(context, request, message);
	}
}
