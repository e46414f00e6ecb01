/*
 * Holds a Context and asks an FTP server to start or stop by sending broadcast intents with fixed
 * action strings.
 */
package com.fentarel.android.cgo3p.api.common;

import android.content.Context;
import android.content.Intent;

public class FileHelper {

	private Context context;

	public FileHelper(Context context) {
		this.context = context;
	}

	private void startServer() {
		context.sendBroadcast(new Intent("be.ppareit.swiftp.ACTION_START_FTPSERVER"));
	}

	private void stopServer() {
		context.sendBroadcast(new Intent("be.ppareit.swiftp.ACTION_STOP_FTPSERVER"));
	}

}
