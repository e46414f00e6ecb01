/*
 * Runs camera HTTP requests on a shared thread pool and reports each outcome through an Android
 * Message. sendRequest marks the request valid and queues a worker. The worker builds a GET from
 * the request's URL, lets the request prepare itself and executes it; on status 200 it stores the
 * body and calls parseResponse. It then puts a resultCode into the Message's data and sends it:
 * the HTTP status normally, 80002 for a connect timeout, and 80001 for other I/O or XML parse
 * failures.
 */
package com.fentarel.android.flyingexpert.logic.cgo4.rtsp;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.fentarel.android.cgo3p.api.util.LogX;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

public class CGO4RTSPUtil {
	
	private static CGO4RTSPUtil instance = null;
	// 核心线程数
	private static final int CORE_POOL_SIZE = 8;
	// 最大线程数，可根据具体项目来分配
	private static final int MAX_POOL_SIZE = 100;
	// 线程池维护空闲线程的时间，单位为秒
	private static final int KEEP_ALIVE_TIME = 10*1000;
	// 任务队列
	private BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			10, true);
	// 线程池
	private ThreadPoolExecutor mRequestThreadPoolExecutor = null;
	
	// 构造方法 用以实现单例
	private CGO4RTSPUtil() {
		// With 8 core threads and a fair queue of 10, the ninth concurrent request waits in the
		// queue. Only when 10 are queued does the pool grow toward 100 threads, and a request
		// beyond 100 running plus 10 queued makes execute throw RejectedExecutionException under
		// the default policy. Extra threads idle for 10 * 1000, read here as seconds, before being
		// reclaimed.
		mRequestThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
				MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue);
	}

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static CGO4RTSPUtil getInstance() {
		if (null == instance) {
			instance = new CGO4RTSPUtil();
		}
		return instance;
	}

	/**
	 * 将请求提交到线程池执行
	 * @param context
	 * @param request
	 * @param message
	 */
	public void sendRequest(Context context, CGO4RTSPRequest request, Message message) {
		// The flag is set before the task is queued; the worker's later isValid() check picks
		// between sending the Message as is and first stamping 861018 on the request.
		request.valid = true;
		mRequestThreadPoolExecutor.execute(new RequestRunnable(context,request,message));
	}
	
    private class RequestRunnable implements Runnable {
    	
		private CGO4RTSPRequest request;
		private Message message;
		private boolean flag = true;
		private Context context;
		
		public RequestRunnable(Context context,
				final CGO4RTSPRequest request, Message message) {
			this.request = request;
			this.message = message;
			this.context = context;
		}
		
        public void run() {
        	try {
    			// The system property cgo4.address (host:port) stands in for the camera's address when set.
    			HttpGet httpGet = new HttpGet(request.getUrl().replace("http://192.168.54.1", "http://" + System.getProperty("cgo4.address", "192.168.54.1")));
    			HttpParams httpParameters = new BasicHttpParams();
    			// 设置连接超时时间
    			int timeoutConnection = 1 * 1000;
    			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    			httpGet.setParams(httpParameters);
    			// This runs after the HttpGet has already captured getUrl(), so nothing
    			// createRequestBody changes can alter the URL sent. Its checked exceptions land in
    			// the catch blocks below.
    			request.createRequestBody();
    			LogX.i("test_command", request.getUrl());
    			HttpResponse response = HttpClientHelper.getHttpClient().execute(httpGet);
    			int statusCode = response.getStatusLine().getStatusCode();
    			// Only 200 reads and parses the body. Any other status skips both and leaves
    			// responseContent untouched, but that status is still written to the Message as
    			// resultCode.
    			switch (statusCode) {
    			case 200:
    				LogX.i("HttpUtil-length====", response.getEntity().getContentLength()+"");
    				request.responseContent = EntityUtils.toString(response.getEntity(), "UTF-8");
    				LogX.i("responseContent", ":"+request.responseContent);
    				// Set before parseResponse, so a subclass can overwrite errorMsg with its own
    				// reading of the reply.
    				request.errorMsg=",errorInfo:"+request.responseContent;
    				request.parseResponse();
    				this.flag = false;
    				break;
    				default:
    					break;
    			}
    			if (null != message) {
    				message.getData().putInt("resultCode", statusCode);
    				// Both branches send the Message. The invalid branch sets 861018 on the
    				// request only, while the Message's resultCode stays the HTTP status.
    				if(request.isValid()){
    					message.sendToTarget();
    				}else{
    					request.setResultCode(861018);
    					message.sendToTarget();
    				}
    			}		
    		} catch (final XmlPullParserException e) {
    			e.printStackTrace();
    			if (null != message) {
    				sendExeption(message, 80001);
    			}
    		} catch (final IOException e) {
    			e.printStackTrace();
    			/**
    			 * 手动添加回调异常码，以统一处理
    			 */
    			if(e instanceof ConnectTimeoutException){
    				if (null != message) {
    					sendExeption(message, 80002);
    				}
    			}else if (null != message) {
    				sendExeption(message, 80001);
    			}
    		}
        }
    }
    
    public static void sendExeption(Message message, int exceptionCode) {
		if (message != null) {
			message.getData().putInt("resultCode", exceptionCode);
			message.sendToTarget();
		}
	}
    
	@SuppressWarnings("unused")
	private static void checkAuth(Context context,int statusCode,boolean flag){
		if (statusCode == 9&&flag) {
			Intent intent=new Intent("com.fentarel.android.action.relogin");
            context.sendBroadcast(intent);
		}
	}
}
