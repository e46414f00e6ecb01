/*
 * Plain enum constants with no fields or methods. DEFAULT has ordinal 0, and inserting or
 * reordering constants shifts every later ordinal.
 */
package com.fentarel.android.flyingexpert.logic.cgo4.rtsp;

public enum SetType {

	DEFAULT,
	AF_MODE,
	AF_MODE_CUSTOM,
	COLOR_MODE,
	FLASH_MODE,
	ASPECTRATIO,
	PICTSIZE,
	PHOTO_QUALITY,
	FOCUS_MODE,
	LIGHTMET,
	MACRO_MODE,
	VIDEO_FORMAT,
	VIDEO_QUALITY,
	REMOTE_REC_MODE,
	CREATIVE_MOVIE,
	SYSTEM_FREQUENCY,
	OIS,
	MIC_LEVEL,
	EXPOSURE,
	ISO,
	WHITE_BALANCE,
	PEAKING,
	DRIVE_MODE,
	BURST_SPEED,
	SELF_TIMER,
	AUTO_BRACKET,
	COLOR_TEMPERATURE,
	FORMAT_SDCARD,
	RESET;
	
}
