/*
 * Sends each request as one UDP broadcast on a pool thread, waits for one reply, and reports the
 * outcome through an Android Message. sendRequest wraps the request in a RequestRunnable and
 * queues it on the shared pool. Each runnable holds a static lock for its whole exchange, so one
 * socket at a time is bound to the local port. It computes the broadcast address from Wi-Fi DHCP
 * info and logs both packets in hex. It then lets the request parse the reply and puts
 * RECEIVE_SUCCESS or RECEIVE_FAILURE under "resultCode" before sending the Message.
 */
package com.fentarel.android.flyingexpert.logic.cgo3.yunx;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;

import com.fentarel.android.cgo3p.api.util.LogX;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class StateRequestUtil {

	private static StateRequestUtil instance = null;
	/**
	 * Holds up to 10 waiting runnables in FIFO order. Once 8 core threads are busy and this queue
	 * is full, the pool adds threads up to 100. Past that, execute throws
	 * RejectedExecutionException under the default policy.
	 */
	private BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			10, true);
	private ThreadPoolExecutor mRequestThreadPoolExecutor = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
			workQueue);
	private static final int CORE_POOL_SIZE = 8;
	private static final int MAX_POOL_SIZE = 100;
	private static final int KEEP_ALIVE_TIME = 10000;
	/**
	 * Every request binds this same local port, so requests take turns on it: a second socket bound
	 * there would take the first one's reply.
	 */
	private static final int NATIVE_PORT = 49180;
	private static final ReentrantLock NATIVE_PORT_LOCK = new ReentrantLock();
	private static final int REMOTE_PORT = 17230;
	private static final String TAG = "State";

	/**
	 * Creates the shared instance on the first call; later calls return that same object and its
	 * pool.
	 */
	public static StateRequestUtil getInstance() {
		if (null == instance) {
			instance = new StateRequestUtil();
		}
		return instance;
	}

	public void sendRequest(Context context, StateBaseRequest request,
			Message message) {
		RequestRunnable requestRunnable = new RequestRunnable(context, request,
				message);
		mRequestThreadPoolExecutor.execute(requestRunnable);
	}

	/**
	 * Request operation for async net request
	 */
	private class RequestRunnable implements Runnable {

		private Context context;
		private StateBaseRequest request;
		private Message message;
		private WifiManager manager;

		public RequestRunnable(Context context, StateBaseRequest request,
				Message message) {
			super();
			this.request = request;
			this.context = context;
			this.message = message;
			this.manager = (WifiManager) this.context
					.getSystemService(Context.WIFI_SERVICE);
		}

		@Override
		public void run() {
			DatagramSocket mDatagramSocket = null;
			NATIVE_PORT_LOCK.lock();
			try {
				LogX.i(TAG,
						"|| current request is : "
								+ request.getClass().getSimpleName());
				// Created unbound so that setReuseAddress takes effect, because the option must be
				// set before bind.
				mDatagramSocket = new DatagramSocket(null);
				mDatagramSocket.setReuseAddress(true);
				mDatagramSocket.setBroadcast(true);
				mDatagramSocket.bind(new InetSocketAddress(NATIVE_PORT));
				// receive waits at most 5000 ms and then throws SocketTimeoutException, which is
				// reported as RECEIVE_FAILURE.
				mDatagramSocket.setSoTimeout(5000);
				// setMsgLen runs before createRequest, and getCommand then returns the array that
				// createRequest just built.
				request.setMsgLen();
				request.createRequest();
				byte[] sendData = request.getCommand();
				printHexString(sendData, "Send Hex");
				DatagramPacket sendPacket = new DatagramPacket(sendData,
						sendData.length, getInetAddress(this.manager),
						REMOTE_PORT);
				mDatagramSocket.send(sendPacket);
				byte[] receive = new byte[120];
				DatagramPacket receivePacket = new DatagramPacket(receive,
						receive.length);
				mDatagramSocket.receive(receivePacket);
				// getData returns the whole 120-byte buffer, not trimmed to the received length.
				// Bytes past the datagram stay zero, and a parser reading up to byte 51 stays
				// inside the buffer.
				byte[] rData = receivePacket.getData();
				request.responseContent = rData;
				printHexString(rData, "Receive Hex");
				request.parseResponse();
				if (null != message) {
					message.getData().putInt("resultCode",
							StateRequestReceiveStatus.RECEIVE_SUCCESS);
					message.sendToTarget();
				}
			} catch (SocketException e) {
				e.printStackTrace();
				if (null != message) {
					sendExeption(message,
							StateRequestReceiveStatus.RECEIVE_FAILURE);
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				if (null != message) {
					sendExeption(message,
							StateRequestReceiveStatus.RECEIVE_FAILURE);
				}
			} catch (IOException e) {
				// Other I/O failures, such as a failed send, are failures too.
				e.printStackTrace();
				if (null != message) {
					sendExeption(message,
							StateRequestReceiveStatus.RECEIVE_FAILURE);
				}
			} finally {
				// Released on every path, including failures, so the next queued request can bind
				// the port.
				NATIVE_PORT_LOCK.unlock();
				if (!mDatagramSocket.isClosed()) {
					mDatagramSocket.close();
				}
			}
		}

	}
	/**
	 * Get the broadcast address of the network the device is attached to
	 * 
	 * @throws IOException
	 */
	static InetAddress getInetAddress(WifiManager wm) throws IOException {

		DhcpInfo dhcp = wm.getDhcpInfo();

		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		// DhcpInfo keeps the first octet in the lowest byte, so shifts of 0, 8, 16 and 24 produce
		// the quads in address order.
		for (int k = 0; k < 4; k++)
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		return InetAddress.getByAddress(quads);
	}

	/**
	 * print message bytes in LogCat.
	 */

	public static void printHexString(byte[] bytes, String flag) {
		StringBuilder resultStr = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps a negative byte into 0-255, and single digits are
			// zero-padded. So -1 prints as FF and 10 prints as 0A.
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			resultStr.append(hex.toUpperCase() + " ");
		}
		LogX.i(TAG, "------------------------------------------------ " + flag
				+ " ------------------------------------------------");
		LogX.i(TAG, resultStr.toString());
	}

	/**
	 * send exception message according with status code
	 * 
	 * @param message
	 * @param statusCode
	 */
	static void sendExeption(Message message, int statusCode) {

		// A null message is ignored. Otherwise statusCode goes under "resultCode" and the Message
		// is sent to its target.
		if (null == message) {
			return;
		}

		Bundle data = message.getData();
		data.putInt("resultCode", statusCode);
		message.sendToTarget();
	}
}
