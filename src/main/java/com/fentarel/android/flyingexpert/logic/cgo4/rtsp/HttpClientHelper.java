package com.fentarel.android.flyingexpert.logic.cgo4.rtsp;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * One HTTP client for all request threads; its pooled connection manager makes it safe to use
 * from the pool's threads at once. The cameras speak plain http only, so only that scheme is
 * registered (the default registry's TLS factory clashes with the older org.apache.http
 * classes that Android's runtime carries).
 */
public class HttpClientHelper {

	private static HttpClient httpClient;

	public static synchronized HttpClient getHttpClient() {
		if (null == httpClient) {
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
			manager.setMaxTotal(100);
			manager.setDefaultMaxPerRoute(20);
			httpClient = HttpClients.custom().setConnectionManager(manager).build();
		}
		return httpClient;
	}
}
