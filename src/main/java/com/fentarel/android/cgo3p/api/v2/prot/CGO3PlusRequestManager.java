/*
 * Static entry point that passes the request, the Android context and the reply Message straight
 * to the CGO3PlusRequestUtil singleton.
 */
package com.fentarel.android.cgo3p.api.v2.prot;

import android.content.Context;
import android.os.Message;

/**
 * 请求管理类
 *
 */
public class CGO3PlusRequestManager {
	
	/**
	 * 发送请求
	 */
	public static void sendRequest(Context context,CGO3PlusRequest request,Message message){
		CGO3PlusRequestUtil.getInstance().sendRequest(context, request, message);
	}

}
