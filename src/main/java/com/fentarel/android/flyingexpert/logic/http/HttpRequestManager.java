/*
 * Static entry point that passes the context, request and reply message straight to
 * HttpUtil.sendRequest.
 */
package com.fentarel.android.flyingexpert.logic.http;

import android.content.Context;
import android.os.Message;

public class HttpRequestManager {

	public static void sendRequest(Context context, HttpRequest request, Message msg) {
		HttpUtil.sendRequest(context, request, msg);
	}
}
