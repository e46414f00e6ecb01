package com.fentarel.android.cgo3p.api.common;

import android.os.Environment;

import java.io.File;

public class FileSettings {

	public static final String FOLDER_NAME = "fentarel";
	/**
	 * 2121 is above 1024, so binding it needs no privileged port.
	 */
	private static final int PORT_NUMBER = 2121;

	private static final boolean ALLOW_ANOYMOUS = false;
	private static final String USERNAME = "root";
	private static final String PWD = "FTP_PASSWORD_PLACEHOLDER";

	/**
	 * The path is the external storage root plus FOLDER_NAME, for example <external
	 * storage>/fentarel. The field is static, so setChrootDir changes it for every caller.
	 */
	private static File ROOTDIR = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +File.separator+ FOLDER_NAME);

	private static final boolean SHOULD_TAKE_FULL_WAKE_LOCK = true;

	public static String getUserName() {
		return USERNAME;
	}

	public static String getPassword() {
		return PWD;
	}

	public static boolean isAllowAnoymous() {
		return ALLOW_ANOYMOUS;
	}

	public static File getChrootDir() {
		return ROOTDIR;
	}

	/**
	 * The argument is stored without any check, so null passes straight through to getChrootDir.
	 */
	public static void setChrootDir(File fileDir) {
		ROOTDIR = fileDir;
	}

	public static int getPortNumber() {
		return PORT_NUMBER;
	}

	@Deprecated
	public static boolean shouldTakeFullWakeLock() {
		return SHOULD_TAKE_FULL_WAKE_LOCK;
	}

}
