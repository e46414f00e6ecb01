package com.fentarel.android.flyingexpert.logic.http;

import android.content.Context;
import android.os.Message;

import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.HttpClientHelper;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HttpUtil {

	/**
	 * Sends the request on its own thread. The message, when not null, is sent once with
	 * "resultCode": the HTTP status of the reply (200: parsed), 80001 when the reply cannot be
	 * parsed, 80002 when the server cannot be reached.
	 */
	public static void sendRequest(Context context, HttpRequest request, Message message) {
		new HttpRequestThread(new RequestRunnable(request, message)).sendToServer();
	}

	static class RequestRunnable implements Runnable {

		private HttpRequest request;
		private Message message;

		RequestRunnable(HttpRequest request, Message message) {
			this.request = request;
			this.message = message;
		}

		public void run() {
			int code;
			try {
				request.createRequestBody();
				HttpUriRequest httpRequest;
				if (request.requestParas != null) {
					HttpPost post = new HttpPost(request.getUrl());
					post.setEntity(new StringEntity(request.requestParas, "UTF-8"));
					httpRequest = post;
				} else {
					httpRequest = new HttpGet(request.getUrl());
				}
				HttpResponse response = HttpClientHelper.getHttpClient().execute(httpRequest);
				code = response.getStatusLine().getStatusCode();
				if (code == 200) {
					request.responseContent = EntityUtils.toString(response.getEntity(), "UTF-8");
					request.parseResponse();
				} else {
					EntityUtils.consume(response.getEntity());
				}
			} catch (JSONException | RuntimeException e) {
				code = 80001;
			} catch (IOException e) {
				code = 80002;
			}
			if (null != message) {
				message.getData().putInt("resultCode", code);
				message.sendToTarget();
			}
		}
	}
}
