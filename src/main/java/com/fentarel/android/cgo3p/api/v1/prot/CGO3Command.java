package com.fentarel.android.cgo3p.api.v1.prot;

/**
 * CGO3 protocol command enum.
 */
public enum CGO3Command {
    /**
     * 初始化相机
     *
     */
    URL_INIT_CAMERA ("INDEX_PAGE"),

    /**
     * The cmd string keeps this exact spelling, and cmd() returns it unchanged, so correcting it
     * changes what callers receive.
     */
    URL_SET_WHITEBLANCE_MODE("SET_WHITEBLANCE_MODE"),

    /**
     * 停止录像
     *
     */
    URL_STOP_RECORD ("STOP_RECORD"),
    /**
     * 开始录像
     *
     */
    URL_START_RECORD ("START_RECORD"),

    /**
     * 设置视频模式
     *
     */
    URL_SET_VIDEO_MODE ( "SET_VIDEO_MODE" ),

    /**
     * 设置iq模式
     *
     */
    URL_SET_IQ_TYPE ( "SET_IQ_TYPE" ),

    /**
     * 获取sd卡空闲空间
     *
     */
    URL_GET_SPACE_FREE ("GET_SPACE_FREE"),

    /**
     * 设置曝光补偿
     *
     */
    URL_SET_EXPOSURE_VALUE("SET_EXPOSURE_VALUE"),

    /**
     * 设置曝光模式为手动
     *
     */
    URL_SET_SH_TM_ISO("SET_SH_TM_ISO"),

    /**
     * 设置自动曝光自动模式为手动
     *
     */
    URL_SET_AE_ENABLE("SET_AE_ENABLE"),

    /**
     * 拍照
     *
     */
    URL_TAKE_PHOTO("TAKE_PHOTO"),

    /**
     * 设置拍照格式
     *
     */
    URL_SET_PHOTO_FORMAT("SET_PHOTO_FORMAT"),

    /**
     * 查询相机固件版本
     *
     */
    URL_GET_FW_VERSION("GET_FW_VERSION"),

    /**
     * 查询视频模式
     *
     */
    URL_GET_VIDEO_MODE("GET_VIDEO_MODE"),

    /**
     * 查询iq模式
     *
     */
    URL_GET_IQ_TYPE("GET_IQ_TYPE"),

    /**
     * 查询图像格式
     *
     */
    URL_GET_PHOTO_FORMAT("GET_PHOTO_FORMAT"),


    /***
     * set the state for the audio switch
     */
    URL_SET_AUDIO_SW("SET_AUDIO_SW"),

    /***
     * get the state for the audio switch
     */
    URL_GET_AUDIO_SW("GET_AUDIO_SW"),

    /***
     * set the times for camera
     */
    URL_SET_TIME("SET_TIME"),

    /***
     * format sdcard,will delete all of the files
     */
    URL_FORMAT_SDCARD("FORMAT_CARD"),

    /***
     * reset all of the settings to the default
     */
    URL_RESET_SETTINGS("RESET_DEFAULT"),

    /***
     * get the status information from camera
     */
    URL_GET_STATUS("GET_STATUS"),

    /***
     * get the current camera mode
     */
    URL_GET_CAMERA_MODE("GET_CAM_MODE"),

    /***
     * set the camera to currently mode
     */
    URL_SET_CAMERA_MODE("SET_CAM_MODE"),

    /***
     * set the photo mode to the single
     */
    URL_SET_PHOTO_MODE_SINGLE("SET_PHOTOMODE_SINGLE"),

    /***
     * set the photo mode to the interval
     */
    URL_SET_PHOTO_MODE_INTERVAL("SET_PHOTOMODE_TIMELAPSE"),

    /***
     * set the photo mode to the burst
     */
    URL_SET_PHOTO_MODE_BURST("SET_PHOTOMODE_BURST"),

    /***
     * get the current photo mode
     */
    URL_GET_PHOTO_MODE("GET_PHOTOMODE"),

    /***
     * stop shutter,if enable the stop shutter,the cmd response will not reply.
     */
    URL_STOP_SHUTTER("STOP_SHUTTER"),

    /***
     * request to bind the interface
     */
    URL_REQUEST_BIND("request_bind"),

    /***
     * get the status of bind
     */
    URL_GET_BIND_STATE("get_bind_state"),

    /***
     * set the resolution of video
     */
    URL_SET_VIDEO_RESOLUTION("SET_RTSP_VID"),

    /***
     * get the resolution of video
     */
    URL_GET_VIDEO_RESOLUTION("GET_RTSP_VID"),

    /***
     * delete the resource of camera
     */
    URL_DELETE_RESOURCE("DEL_MEDIA_FILE"),

    /***
     * set the info of FTP
     */
    URL_SET_FTP_INFO("SET_FTP_INFO"),

    /***
     * get the upload file status of FTP
     */
    URL_GET_FTP_UPLOAD_FILE_STATUS("GET_FTP_STATUS"),


    /**
     * set the type of upgrade file
     */
    URL_SET_UPDATE_FILE_TYPE ("SET_UPDATE_FILE_TYPE"),

    /**
     * get the upload status of FTP
     */
    URL_GET_FTP_UPLOAD_STATUS("GET_FTP_STATUS"),

    /**
     * 升级相机
     *
     */
    URL_UPGRADE_CAMERA ("UPGRADE_PKG"),

    /***
     * get the current progress of upgrade
     */
    URL_GET_UPGRADE_CAMERA_PROGRESS("GET_UPGRADE_PROGESS"),

    /***
     * decompress the update file
     */
    URL_DECOMPRESS_UPGRADE_FILE("DECOMPRESS_UPLOADED_FILE"),

    /***
     * get the progress of decompress
     */
    URL_GET_DECOMPRESS_PROGRESS("GET_DECOMPRESS_PROGESS"),

    /** Get the Camera Packet Software Verison
     * 获取升级包中的软件版本号
     */
    URL_GET_CAMERA_PKG_SOFT_VERSION("GET_CAMERA_PKG_SOFT_VERSION"),

    /**
     * 清除所有固件
     */
    URL_DEL_ALL_FIRMWARE ("DEL_ALL_FIRMWARE"),

    /**
     * 设置相机拍照场景值
     */
    URL_SET_CAM_SCENE ("SET_CAM_SCENE"),

    /**
     * 获取相机拍照场景值
     */
    URL_GET_CAM_SCENE ("GET_CAM_SCENE"),

    /**
     * 获取相机拍照状态
     */
    URL_GET_SHUTTER_STATE("GET_SHUTTER_STATE"),

    /***
     * set the coordination of spotmeter
     */
    URL_SET_SPOT_METER_COORDS("SET_SPOT_METER_COORDS"),
    /**
     * 查询测光模式
     *
     */
    URL_GET_METERING_MODE("GET_METERING_MODE"),

    /**
     * 设置测光模式
     *
     */
    URL_SET_METERING_MODE("SET_METERING_MODE"),

    /***
     * set the photo panorama
     */
    URL_SET_PHOTOMODE_PANORAMA("SET_PHOTOMODE_PANORAMA"),


    /***
     * get the panorama photo mode
     */
    URL_GET_PHOTOMODE_PANORAMA("GET_PHOTOMODE_PANORAMA"),

    /***
     * get the photo panorama status
     */
    URL_GET_PANORAMA_STATUS("GET_PANORAMA_STATUS");

    /**
     * Wire string for the constant. It does not always match the constant name: URL_FORMAT_SDCARD
     * uses FORMAT_CARD, URL_SET_VIDEO_RESOLUTION uses SET_RTSP_VID, and the bind commands are
     * lowercase, so never derive it from name(). URL_GET_FTP_UPLOAD_FILE_STATUS and
     * URL_GET_FTP_UPLOAD_STATUS share GET_FTP_STATUS, so a lookup by string cannot tell them
     * apart.
     */
    private final String cmd;

    /**
     * Stores the string as given. Every constant passes a literal, so cmd is never null.
     */
    CGO3Command(String cmd){
	    this.cmd=cmd;
    }
    /**
     * Returns the protocol string, not the enum name.
     */
    public String cmd(){
    	return cmd;
    }
}
