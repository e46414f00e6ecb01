package com.fentarel.android.flyingexpert.logic.cgo4.rtsp;

/**
 * Commands of the second camera model, sent as cam.cgi?mode=&lt;cmd&gt;.
 */
public enum CGO4RTSPcommand {

	/**
	 * 镜头信息（焦距范围）
	 */
	GET_SCENE_INFO("get_scene_info"),

	/**
	 * 焦距调节
	 */
	CAMCTRL_ADJUST_FOCUS_DECREASE_FAST("focus_decrease_fast"),
	CAMCTRL_ADJUST_FOCUS_DECREASE("focus_decrease"),
	CAMCTRL_ADJUST_FOCUS_INCREASE_FAST("focus_increase_fast"),
	CAMCTRL_ADJUST_FOCUS_INCREASE("focus_increase"),

	/**
	 * 开始/停止向value端口发送udp数据
	 */
	START_SEND_UDP_DATA("start_send_udp_data"),
	STOP_SEND_UDP_DATA("stop_send_udp_data"),

	/**
	 * 相机状态
	 */
	GET_STATUS("get_status"),

	/**
	 * 当前菜单
	 */
	GET_CURRENT_MENU("get_current_menu");

	private final String cmd;

	CGO4RTSPcommand(String cmd) {
		this.cmd = cmd;
	}

	/**
	 * Returns the protocol string, not the enum name.
	 */
	public String cmd() {
		return cmd;
	}
}
