package com.fentarel.android.flyingexpert.logic.http;

import android.content.Context;
import android.os.Message;

import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.HttpClientHelper;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HttpUtil {

	// 连接超时与读取超时（毫秒）：服务器（如相机对 STOP_SHUTTER）可能不回复
	private static final int CONNECT_TIMEOUT = 3 * 1000;
	private static final int READ_TIMEOUT = 10 * 1000;

	public static void sendRequest(Context context, HttpRequest request, Message message) {
		new HttpRequestThread(new RequestRunnable(request, message)).sendToServer();
	}

	/**
	 * Sends the request, a POST of requestParas when createRequestBody set it, else a GET. The
	 * message, when not null, is then sent once with "resultCode": the HTTP status of any reply
	 * (200: parseResponse has run), 80001 when the reply cannot be parsed, 80002 when the server
	 * cannot be reached or does not answer in time.
	 */
	public static void execute(HttpRequest request, Message message) {
		int code;
		try {
			request.createRequestBody();
			HttpRequestBase httpRequest;
			if (request.requestParas != null) {
				HttpPost post = new HttpPost(request.getUrl());
				post.setEntity(new StringEntity(request.requestParas, "UTF-8"));
				httpRequest = post;
			} else {
				httpRequest = new HttpGet(request.getUrl());
			}
			httpRequest.setConfig(RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
					.setSocketTimeout(READ_TIMEOUT).build());
			HttpResponse response = HttpClientHelper.getHttpClient().execute(httpRequest);
			code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				request.responseContent = EntityUtils.toString(response.getEntity(), "UTF-8");
				request.parseResponse();
			} else {
				// 读完回复，连接才回到连接池
				EntityUtils.consume(response.getEntity());
			}
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			code = 80001;
		} catch (IOException e) {
			e.printStackTrace();
			code = 80002;
		}
		if (null != message) {
			message.getData().putInt("resultCode", code);
			message.sendToTarget();
		}
	}

	static class RequestRunnable implements Runnable {

		private HttpRequest request;
		private Message message;

		RequestRunnable(HttpRequest request, Message message) {
			this.request = request;
			this.message = message;
		}

		public void run() {
			execute(request, message);
		}
	}
}
