/*
 * Android service with no behaviour of its own: onBind returns null, so clients binding to it get
 * no binder.
 */
package com.fentarel.android.flyingexpert.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SystemAutoTestService extends Service {


	public SystemAutoTestService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
