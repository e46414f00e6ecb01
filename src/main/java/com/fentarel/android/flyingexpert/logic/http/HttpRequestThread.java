/*
 * Thread that runs the given request runnable once sendToServer starts it.
 */
package com.fentarel.android.flyingexpert.logic.http;

public class HttpRequestThread extends Thread {

	private HttpUtil.RequestRunnable runnable;
	
	public HttpRequestThread(Runnable runnable) {
		// The argument must be an HttpUtil.RequestRunnable; any other Runnable makes this cast
		// throw ClassCastException.
		this.runnable = (HttpUtil.RequestRunnable) runnable;
	}
	
	public void sendToServer() {
		this.start();
	}
	
	@Override
	public void run() {
		runnable.run();
	}
}
