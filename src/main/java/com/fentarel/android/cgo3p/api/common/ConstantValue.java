/*
 * Gathers string keys in three groups: camera properties, live camera data, and drone telemetry
 * and version data. Interface fields are implicitly public, static and final, so the mixed
 * modifiers across the groups change nothing, and every constant can be reached as
 * ConstantValue.NAME or by implementing the interface. Each constant is the key text itself, so a
 * writer and a reader agree only when both use the same constant.
 */
package com.fentarel.android.cgo3p.api.common;

public interface ConstantValue {
	//相机属性****************************************************************************************************************
	static final String CAMERA_IQ_TYPE = "iqType";
	/**
	 * Photo size is split into two keys, width and height, so a size such as 4000 by 3000 is kept
	 * as two separate values.
	 */
	static final String CAMERA_PHOTO_WIDTH = "photoWidth";
	static final String CAMERA_PHOTO_HEIGHT = "photoHeight";
	static final String CAMERA_PHOTO_MODE = "photoMode";//拍照模式
	static final String CAMERA_PHOTO_FORMAT = "photoFormat";
	static final String CAMERA_PHOTO_AMOUNT = "photoAmount";	//用户定义的连续拍照的照片数量
	static final String CAMERA_PHOTO_TIME = "photoTime";	//用户定义的定时拍照的秒数
	static final String CAMERA_BRIGHTNESS_VALUE = "brightness";
	static final String CAMERA_CONTRAST_VALUE = "contrast";
	static final String CAMERA_HUE_VALUE = "hue";
	static final String CAMERA_SATURATION_VALUE = "saturation";
	static final String CAMERA_SHARPNESS_VALUE = "sharpness";
	
	static final String CAMERA_EV_STEP = "evStep";			//相机EV步长
	static final String CAMERA_FLICKER_MODE = "flickerMode";//闪烁模式
	static final String CAMERA_METEING_MODE = "meteingMode";//测光模式
	
	/**
	 * Recording and the RTSP stream each have their own width, height and frame-rate keys, so one
	 * can change without touching the other's values.
	 */
	static final String CAMERA_VIDEO_WIDTH = "videoWidth";
	static final String CAMERA_VIDEO_HEIGHT = "videoHeight";
	static final String CAMERA_VIDEO_FPS = "videoFPS";		//录像帧率
	static final String CAMERA_RTSP_WIDTH = "rtspWidth";
	static final String CAMERA_RTSP_HEIGHT = "rtspHeight";
	static final String CAMERA_RTSP_FPS = "rtspFPS";		//预览帧率
	
	static final String CAMERA_ADJUST_ENABLE = "adjEnable";
	//**************************************************************************************************************************
	
	static final String CAMERA_DATA_CAMERA_MODE = "cameraMode";
	static final String CAMERA_DATA_AE_MODE = "aeMode";
	static final String CAMERA_DATA_EV_VALUE = "evValue";
	/**
	 * Shutter time is held as two keys, a numerator and a denominator, so a time such as 1/250 is
	 * stored as 1 and 250.
	 */
	static final String CAMERA_DATA_SHUTTER_NUMERATOR = "shutterNumerator";
	static final String CAMERA_DATA_SHUTTER_DEMOMINATOR = "shutterDemominator";
	static final String CAMERA_DATA_ISO_VALUE = "isoValue";
	static final String CAMERA_DATA_GGAIN_VALUE = "ggainValue";
	static final String CAMERA_DATA_WB_MODE = "wbMode";
	
	/**
	 * The constant name says camera status but its key text is recordStatus; stored data carries
	 * the key text, not the constant name.
	 */
	static final String CAMERA_DATA_CAMERA_STATUS = "recordStatus";//是否在录像状态
	static final String CAMERA_DATA_RECORD_TIME = "recordTime";
	static final String CAMERA_DATA_VOLUME = "volume";
	static final String CAMERA_DATA_FREE_CAPACITY = "freeCapacity";
	static final String CAMERA_DATA_TOTAL_CAPACITY = "totalCapacity";
	//**************************************************************************************************************************

	public static final String DRONE_DATA_IMUSTATUS = "imuStatus";
	public static final String DRONE_DATA_BAROMAGGPSSTATUS = "baroMagGpsStatus";
	public static final String DRONE_DATA_GEOMAGNETIC_MODULE_STATUS = "geomagneticStatus";
	public static final String DRONE_DATA_GPS_MODULE_STATUS = "gpsModuleStatus";
	public static final String DRONE_DATA_ULTRASONIC_MODULE_STATUS = "ultrasonicModuleStatus";
	public static final String DRONE_DATA_MOTORSTATUS ="motorStatus";
	public static final String DRONE_DATA_VEHICLETYPE = "vehicleType";
	public static final String DRONE_DATA_NSAT_IS_READY = "nsatIsReady";
	public static final String DRONE_DATA_ERRORFLAGS = "errorFlags";
	public static final String DRONE_DATA_GPSACCH = "gpsAccH";
	public static final String DRONE_DATA_LATITUDE = "latitude";
	public static final String DRONE_DATA_LONGITUDE = "longitude";
	public static final String DRONE_DATA_PITCH = "pitch";
	public static final String DRONE_DATA_ROLL = "roll";
	public static final String DRONE_DATA_YAW = "yaw";
	/**
	 * Velocity is split into three keys, vx, vy and vz, one per axis.
	 */
	public static final String DRONE_DATA_VX = "vx";
	public static final String DRONE_DATA_VY = "vy";
	public static final String DRONE_DATA_VZ = "vz";
	public static final String DRONE_DATA_DISTANCE = "distance";
	public static final String DRONE_DATA_ALTITUDE = "altitude";
	public static final String DRONE_DATA_FLIGHTMODE = "flightMode";
	public static final String DRONE_DATA_NSAT_NUMS= "nsatNums";
	public static final String DRONE_DATA_VOLTAGE = "voltage";
	public static final String DRONE_DATA_CURRENT = "current";
	/**
	 * These version keys and the gimbal keys below use underscores, unlike the camelCase text of
	 * most other keys, so retyping a key by that pattern would miss them.
	 */
	public static final String DRONE_DATA_FIRMWARE_VERSION = "firmware_version";
	public static final String DRONE_DATA_GIMBAL_VERSION = "gimbal_version";
	public static final String DRONE_DATA_AUTOPILOT_VERSION = "autopilot_version";
	public static final String DRONE_DATA_MODEL = "model";
	/**
	 * Gimbal angles have their own keys, apart from the vehicle's pitch, roll and yaw, so the two
	 * attitudes never share a key.
	 */
	public static final String DRONE_DATA_GIMBAL_YAW = "gimbal_yaw";
	public static final String DRONE_DATA_GIMBAL_PITCH = "gimbal_pitch";
	public static final String DRONE_DATA_GIMBAL_ROLL = "gimbal_roll";
}
