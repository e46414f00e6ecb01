package com.fentarel.android.cgo3p.api.v1.prot;

import android.content.Context;
import android.os.Message;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.flyingexpert.logic.http.HttpRequest;
import com.fentarel.android.flyingexpert.logic.http.HttpUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class CGO3RequestUtil {

	/** The camera's address in every request URL; the system property camera.address replaces it. */
	private static final String CAMERA_URL = "http://192.168.42.1/";

	private static CGO3RequestUtil instance = null;
	// 核心线程数
	private static final int CORE_POOL_SIZE = 8;
	// 最大线程数
	private static final int MAX_POOL_SIZE = 100;
	// 线程池维护空闲线程的时间，单位为秒
	private static final int KEEP_ALIVE_TIME = 10;

	private BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10, true);

	private ThreadPoolExecutor mRequestThreadPoolExecutor = null;

	private CGO3RequestUtil() {
		mRequestThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
				MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue);
	}

	public static synchronized CGO3RequestUtil getInstance() {
		if (null == instance) {
			instance = new CGO3RequestUtil();
		}
		return instance;
	}

	/**
	 * Runs the request on the pool. The message, when not null, is sent once with "resultCode" in
	 * its data: the HTTP status of any reply (200: the request holds the parsed answer), 80001
	 * when the reply cannot be parsed, 80002 when the camera cannot be reached or does not answer.
	 */
	public void sendRequest(Context context, CGO3BaseRequest request, Message message) {
		mRequestThreadPoolExecutor.execute(new RequestRunnable(request, message));
	}

	/** Sends a camera request through HttpUtil, at the address the camera.address property names. */
	class RequestRunnable implements Runnable {

		private CGO3BaseRequest request;
		private Message message;

		public RequestRunnable(CGO3BaseRequest request, Message message) {
			this.request = request;
			this.message = message;
		}

		public void run() {
			HttpUtil.execute(new HttpRequest() {
				@Override
				public void createRequestBody() throws JSONException {
					request.createRequestBody();
				}

				@Override
				public void parseResponse() throws JSONException {
					request.responseContent = responseContent;
					request.parseResponse();
				}

				@Override
				public String getUrl() {
					String url = request.getUrl();
					String address = System.getProperty("camera.address");
					if (address != null && url.startsWith(CAMERA_URL)) {
						url = "http://" + address + "/" + url.substring(CAMERA_URL.length());
					}
					LogX.i("test_command", url);
					return url;
				}
			}, message);
		}
	}
}
