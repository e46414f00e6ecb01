package com.fentarel.android.flyingexpert.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络变化广播: tells the listener the name of the Wi-Fi now connected.
 */
public class NetReceiver extends BroadcastReceiver {

	public interface WifiChangeListener {
		/** @param name the Wi-Fi name without quotes, "" when none */
		void wifiChange(String name);
	}

	private WifiChangeListener mListener;

	public void setOnWifiChangeListener(WifiChangeListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener == null) {
			return;
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		String name = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
		mListener.wifiChange(name);
	}
}
