/*
 * Listens for UDP broadcasts from a camera on a background thread started in onCreate and turns
 * each long-enough packet into a Bundle of shutter, aperture, exposure and focal values. The
 * Bundle is posted to a Handler that a bound client registers through MyBinder. The listener
 * thread and the main thread share the socket, the stop flag and the handler. onDestroy sets the
 * flag and closes the socket, which breaks the blocking receive. send broadcasts a text message to
 * port 8903 from its own short-lived socket.
 */
package com.fentarel.android.flyingexpert.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.fentarel.android.cgo3p.api.util.LogX;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;

public class UDPService extends Service {
    public final static String TAG = "udp";
    /**
     * The listener binds to this port; send targets the server port below.
     */
    public final static int UDP_CLIENT_PORT = 8904;
    public final static int UDP_SERVER_PORT = 8903;
    private MyBinder myBinder;
    /**
     * Set by onDestroy on the main thread; the listener checks it once bound and between receives.
     */
    public volatile boolean isThreadDisable = false;//指示监听线程是否终止
    /**
     * Volatile because the listener thread creates it and onDestroy closes it from the main
     * thread.
     */
    private volatile DatagramSocket datagramSocket = null;
    /**
     * Replaced by MyBinder.setHandler; while it is null, parsed values are dropped.
     */
    private Handler statusHandler = null;

    @Override
    public void onCreate() {
        super.onCreate();
        myBinder = new MyBinder();
        WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        UDPThread udpThread = new UDPThread(manager);
        // The listener gets its own thread because receive blocks until a datagram arrives or the
        // socket is closed.
        new Thread(udpThread).start();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }


    /**
     * A later setHandler call replaces the earlier handler, so only the most recent client
     * receives updates.
     */
    public class MyBinder extends Binder {
        public void setHandler(Handler handler) {
            UDPService.this.statusHandler = handler;
        }
    }

    private class UDPThread implements Runnable {
        /**
         * Acquired before each receive and released after each packet, so broadcast traffic is let
         * through while listening.
         */
        private WifiManager.MulticastLock lock;    // 多播锁

        public UDPThread(WifiManager manager) {
            //加多播锁
            lock = manager.createMulticastLock("UDPWIFI");
        }

        public void startListen() {
            // One 16 KiB buffer is reused for every packet, so bytes past the received length may
            // be left from an earlier packet.
            byte[] receiveByte = new byte[1024 * 16];
            try {
                if (datagramSocket == null) {
                    // Created unbound so that address reuse and broadcast can be set before bind,
                    // which the reuse option requires.
                    datagramSocket = new DatagramSocket(null);
                    datagramSocket.setReuseAddress(true);
                    datagramSocket.setBroadcast(true);
                    datagramSocket.bind(new InetSocketAddress(UDP_CLIENT_PORT));
                    // onDestroy may have run before the socket was there to close.
                    if (isThreadDisable) {
                        datagramSocket.close();
                    }
                }
                DatagramPacket datagramPacket = new DatagramPacket(receiveByte, receiveByte.length);
                try {

                    // If onDestroy closes the socket during receive, receive throws a
                    // SocketException, which the IOException handler below catches, ending the
                    // loop.
                    while (!isThreadDisable) {
                        LogX.i(TAG, "prepare receiving.......");
                        lock.acquire();//获取锁
                        datagramSocket.receive(datagramPacket);
                        int datalength = datagramPacket.getLength();
                        // The byte is signed, so a count of 0x80 or more is negative and makes
                        // valueStartIndex negative, which the check rejects. A count of 2 gives
                        // 0x30 + 0x20 = 0x50, so the packet must hold at least 0x79 = 121 bytes.
                        int numfocusframe = receiveByte[0x2F];
                        int valueStartIndex = 0x30 + numfocusframe * 0x10;
                        // The bound is the received length, which must take in the count at
                        // 0x2F. The last byte read is valueStartIndex + 0x28, hence + 0x29.
                        if (datalength > 0x2F && valueStartIndex >= 0
                                && valueStartIndex + 0x29 <= datalength) {
                            // Header fields at fixed offsets below 0x2F are read big-endian, so
                            // any packet that passes the check covers them.
                            int fps = byte2ToUnsignedShort(receiveByte, 0x00);
                            int ss = byte2ToUnsignedShort(receiveByte, 0x02);
                            int bitrate = byte4ToInt(receiveByte, 0x15);
                            int resolution = byte2ToUnsignedShort(receiveByte, 0x1e);
                            int distortion = byte2ToUnsignedShort(receiveByte, 0x20);
                            int vignetting = byte2ToUnsignedShort(receiveByte, 0x22);
                            byte ev = receiveByte[0x24];
                            byte wb = receiveByte[0x25];
                            byte awb = receiveByte[0x26];
                            byte sphdrmode = receiveByte[0x27];
                            byte ldrcnst = receiveByte[0x28];
                            byte anti_flicker = receiveByte[0x29];

                            // The value block starts after one 0x10-byte entry per counted frame.
                            int aperture_max = byte2ToUnsignedShort(receiveByte, valueStartIndex);
                            int aperture_set = byte2ToUnsignedShort(receiveByte, valueStartIndex + 0x02);
                            int aperture_min = byte2ToUnsignedShort(receiveByte, valueStartIndex + 0x04);
                            int aperture_step = byte2ToUnsignedShort(receiveByte, valueStartIndex + 0x06);
                            int aperture_current1 = byte2ToUnsignedShort(receiveByte, valueStartIndex + 0x08);
                            int aperture_current2 = byte2ToUnsignedShort(receiveByte, valueStartIndex + 0x0A);
                            int ss_max = byte2ToUnsignedShort(receiveByte, valueStartIndex + 0x0C);
                            int ss_set = byte2ToUnsignedShort(receiveByte, valueStartIndex + 0x0E);
                            // Read as a signed short, unlike its neighbours: bytes 0xFF 0xFE give
                            // -2 rather than 65534.
                            int ss_min = byte2ToShort(receiveByte, valueStartIndex + 0x10);
                            int ss_step = byte2ToUnsignedShort(receiveByte, valueStartIndex + 0x12);
                            int ss_current1 = byte2ToUnsignedShort(receiveByte, valueStartIndex + 0x14);
                            int ss_current2 = byte2ToUnsignedShort(receiveByte, valueStartIndex + 0x16);

                            Bundle values = new Bundle();
                            // The shutter text is current1 over current2 in calculateTVvalue, and
                            // the aperture text is built the same way in calculateAVvalue.
                            values.putString("ss", calculateTVvalue(ss_current1, ss_current2));
                            values.putInt("ss_min", ss_min);
                            values.putInt("ss_max", ss_max);
                            values.putInt("ss_current", ss_current1);
                            values.putString("aperture", calculateAVvalue(aperture_current1, aperture_current2));
                            values.putInt("aperture_min", aperture_min);
                            values.putInt("aperture_max", aperture_max);
                            values.putInt("aperture_current", aperture_current1);
                            // A signed byte, so the value lies between -128 and 127.
                            int exposure = receiveByte[valueStartIndex + 0x24];
                            values.putInt("exposure", exposure);


                            LogX.i(TAG, "current value is " + aperture_current1 + " " + aperture_current2 + " " +
                                    ss_current1 + " " + ss_current2 + " " + exposure);
                            int crntfocaldist = byte2ToUnsignedShort(receiveByte, valueStartIndex + 0x25);
                            // These two bytes at +0x27 and +0x28 are the last ones the length
                            // check guards.
                            int focus = byte2ToUnsignedShort(receiveByte, valueStartIndex + 0x27);
                            values.putInt("focaldist", crntfocaldist);
                            if (statusHandler != null) {
                                // The message runs on the handler's thread, and the Bundle keys
                                // are the contract with the receiving client.
                                Message message = statusHandler.obtainMessage();
                                message.setData(values);
                                message.sendToTarget();
                            }

                        }
                        // Must match the acquire above each pass, or the held lock would build up
                        // with every packet.
                        lock.release();
                    }
                } catch (IOException e) {
                    // Only receive throws here, so this pass's lock is still held.
                    lock.release();
                    e.printStackTrace();
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }


        /**
         * Returns 2 to the power -(first / second). First 6, second 2 gives "1/8". A first value
         * of 0 gives -0.0, which is not below zero, so "1.0" is returned. A second value of 0
         * gives the exponent 0, so "1.0" as well.
         */
        public String calculateTVvalue(Integer... values) {

            int tv_current = values[0];
            int tv_max = values[1];
            double exponent = tv_max == 0 ? 0 : -(double) tv_current / tv_max;
            double real_shutter_time = Math.pow(2.0, exponent);
            double shutter_value = Math.pow(2, -exponent);

            if (exponent < 0) {
                // The cast truncates: an exponent of -1.5 gives 2.83, which returns "1/2".
                return "1/" + String.valueOf((int) (shutter_value));
            } else {
                return String.valueOf(real_shutter_time);
            }
        }

        /**
         * Returns "F" plus 2 to the power (first / second / 2), shown with one decimal. First 5,
         * second 1 gives 2^2.5 = 5.657, so "F5.7". Because the pattern needs no integer digit, 0.7
         * prints as ".7".
         */
        public String calculateAVvalue(Integer... values) {
            int av_current = values[0];
            int av_max = values[1];

            double exponent = (double) av_current / av_max;
            double fvalueCurrent = Math.pow(2, exponent / 2.0);
            DecimalFormat df = new DecimalFormat("##.0");

            String value = "F";
            value = value + df.format(fvalueCurrent);
            return value;
        }

        //发送数据
        public void send(String message) {
            // TextUtils.isEmpty is also true for null, so both null and "" send the default text.
            if (TextUtils.isEmpty(message)) {
                message = "CGO4";
            }
            LogX.i(TAG, "send data" + message);
            // This local socket shadows the listener's field, so each send uses a fresh port and
            // leaves the listening socket untouched.
            DatagramSocket datagramSocket = null;
            try {
                datagramSocket = new DatagramSocket();
            } catch (SocketException e) {
                e.printStackTrace();
            }
            InetAddress serverAddr = null;
            try {
                serverAddr = InetAddress.getByName("255.255.255.255");
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            // The packet length is the encoded byte count, so the whole message is sent.
            byte[] messageByte = message.getBytes();
            DatagramPacket datagramPacket = new DatagramPacket(messageByte, messageByte.length, serverAddr, UDP_SERVER_PORT);
            try {
                datagramSocket.send(datagramPacket);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                datagramSocket.close();
            }
        }


        public void run() {
            startListen();
        }
    }

    /**
     * Big-endian with both bytes masked, so the result is always between 0 and 65535: 0xFF 0x10
     * gives 65296.
     */
    public static int byte2ToUnsignedShort(byte[] bs, int off) {
        int high = bs[off];
        int low = bs[off + 1];
        return ((high << 8) & 0xff00) | (low & 0x00ff);
    }

    /**
     * The high byte keeps its sign extension, so 0xFF 0xFE gives -2 and 0x01 0x00 gives 256.
     */
    public static int byte2ToShort(byte[] bs, int off) {
        int high = bs[off];
        int low = bs[off + 1];
        return ((high << 8)) | (low & 0xff);
    }

    /**
     * Big-endian; a set top bit in the first byte makes the result negative. 00 00 01 00 gives
     * 256.
     */
    public static int byte4ToInt(byte[] bs, int off) {
        int b0 = bs[off] & 0xff;
        int b1 = bs[off + 1] & 0xff;
        int b2 = bs[off + 2] & 0xff;
        int b3 = bs[off + 3] & 0xff;
        return ((b0 << 24) | (b1 << 16) | (b2 << 8) | b3);
    }

    /**
     * If the listener has not created the socket yet, it sees the flag right after bind and closes
     * the socket itself.
     */
    public void onDestroy() {
        super.onDestroy();
        LogX.i(TAG, "end udp listening...");
        isThreadDisable = true;
        if (datagramSocket != null) {
            datagramSocket.close();
        }
    }
}
