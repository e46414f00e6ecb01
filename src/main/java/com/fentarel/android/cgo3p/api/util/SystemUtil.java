package com.fentarel.android.cgo3p.api.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Facts about this phone: its Wi-Fi MAC and IP address, the SD card, files, the app version.
 */
public final class SystemUtil {

	private static WifiManager getWifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static String getSystemMacAddress(Context context) {
		return getWifiManager(context).getConnectionInfo().getMacAddress();
	}

	/**
	 * This phone's address on the Wi-Fi as "a.b.c.d" (DhcpInfo keeps it with the lowest byte
	 * first).
	 */
	public static String getSystemIpAddress(Context context) {
		int ip = getWifiManager(context).getDhcpInfo().ipAddress;
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Paths of the files in dir whose names end with ext, and in its sub-folders when recurse is
	 * true.
	 */
	public static List<String> getFiles(String dir, String ext, boolean recurse) {
		List<String> files = new ArrayList<String>();
		File[] children = new File(dir).listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					if (recurse) {
						files.addAll(getFiles(child.getPath(), ext, true));
					}
				} else if (child.getName().endsWith(ext)) {
					files.add(child.getPath());
				}
			}
		}
		return files;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
