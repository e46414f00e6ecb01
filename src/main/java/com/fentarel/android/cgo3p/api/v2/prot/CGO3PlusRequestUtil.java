package com.fentarel.android.cgo3p.api.v2.prot;

import android.content.Context;
import android.os.Message;

import com.fentarel.android.cgo3p.api.util.LogX;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Sends each v2 frame as one UDP datagram to the camera and reads its one-datagram reply, on a
 * pool thread. The camera is 192.168.42.1:9000 unless the system property camera.v2.address
 * (host:port) names another.
 */
public class CGO3PlusRequestUtil {

	private static CGO3PlusRequestUtil instance = null;
	private static final int CORE_POOL_SIZE = 8;
	private static final int MAX_POOL_SIZE = 100;
	private static final int KEEP_ALIVE_TIME = 10000;
	private static final String REMOTE_ADDRESS = "192.168.42.1:9000";
	/**
	 * Milliseconds to wait for the reply before RECEIVE_FAILURE.
	 */
	private static final int TIMEOUT = 3000;
	private static final String TAG = "CGO3Plus";

	private BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			10, true);
	private ThreadPoolExecutor mRequestThreadPoolExecutor = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
			workQueue);

	public static synchronized CGO3PlusRequestUtil getInstance() {
		if (null == instance) {
			instance = new CGO3PlusRequestUtil();
		}
		return instance;
	}

	/**
	 * Returns at once; "resultCode" in the message's data is RECEIVE_SUCCESS once the reply is
	 * parsed, RECEIVE_FAILURE on timeout, I/O failure or a reply that can't be parsed. A null
	 * message is allowed.
	 */
	public void sendRequest(Context context, CGO3PlusRequest request,
			Message message) {
		mRequestThreadPoolExecutor.execute(new RequestRunnable(request, message));
	}

	private class RequestRunnable implements Runnable {

		private CGO3PlusRequest request;
		private Message message;

		public RequestRunnable(CGO3PlusRequest request, Message message) {
			this.request = request;
			this.message = message;
		}

		@Override
		public void run() {
			int resultCode = CGO3PlusReceiveStatus.RECEIVE_FAILURE;
			DatagramSocket socket = null;
			try {
				LogX.i(TAG, "|| current request is : "
						+ request.getClass().getSimpleName());
				// createRequest sizes the frame from msgLen.
				request.setMsgLen();
				request.createRequest();
				byte[] sendData = request.getCommand();
				String address = System.getProperty("camera.v2.address", REMOTE_ADDRESS);
				int colon = address.lastIndexOf(':');
				socket = new DatagramSocket();
				socket.setSoTimeout(TIMEOUT);
				socket.send(new DatagramPacket(sendData, sendData.length,
						InetAddress.getByName(address.substring(0, colon)),
						Integer.parseInt(address.substring(colon + 1))));
				byte[] receive = new byte[256];
				DatagramPacket receivePacket = new DatagramPacket(receive, receive.length);
				socket.receive(receivePacket);
				request.responseContent = Arrays.copyOf(receive, receivePacket.getLength());
				request.parseResponse();
				resultCode = CGO3PlusReceiveStatus.RECEIVE_SUCCESS;
			} catch (IOException | RuntimeException e) {
				// Also a SocketTimeoutException when the camera does not answer, and an
				// ArrayIndexOutOfBoundsException when the reply is too short to parse.
				e.printStackTrace();
			} finally {
				if (socket != null) {
					socket.close();
				}
			}
			if (null != message) {
				message.getData().putInt("resultCode", resultCode);
				message.sendToTarget();
			}
		}
	}
}
