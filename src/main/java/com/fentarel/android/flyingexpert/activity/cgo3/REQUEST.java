package com.fentarel.android.flyingexpert.activity.cgo3;

/**
 * 命令
 *
 */
public interface REQUEST {

	/**
	 * 系统初始化
	 */
	int INIT_REQUEST=1;
	/**
	 * 设置当前时间
	 */
	int SET_CURRENT_TIME_REQUEST = 2;
	/**
	 * 拍照
	 */
	int TAKE_PHOTO_REQUEST = 3;
	/**
	 * 停止录像
	 */
	int STOP_RECORDING_REQUEST = 4;
	/**
	 * 开始录像
	 */
	int START_RECORDING_REQUEST = 5;
	
	/**
	 * 设置相机当前模式
	 */
	int SET_CAMERA_CURRENT_MODE_REQUEST = 6;
	/**
	 * 获取相机当前状态
	 */
	int GET_CURRENT_STATUS_REQUEST = 7;
	/**
	 * 设置曝光值
	 */
	int SET_EXPOSURE_REQUEST = 8;
	/**
	 * 设置ISO
	 */
	int SET_ISO_REQUEST = 9;
	/**
	 * 设置白平衡
	 */
	int SET_WHITE_BALANCE_REQUEST = 10;
	/**
	 * 设置自动曝光
	 */
	int SET_AE_ENABLE_REQUEST = 11;
	/**
	 * 获取慢快门状态
	 */
	int GET_SLOW_SHUTTER_STATE_REQUEST = 12;
	
	/**
	 * 停止快门
	 */
	int STOP_SHUTTER = 13;
	
	/**
	 * 获取全景照相状态
	 */
	int GET_PANORAMA_STATUS = 14;
	
}
