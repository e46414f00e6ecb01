/*
 * Broadcast action names that the settings fragments send to show or close the progress dialog and
 * to restart the video view.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

/**
 * 消息服务
 *
 */
public interface MessageService {
	String ACTION_RESTART_VIDEO_VIEW = "com.fentarel.android.RESTART_VIDEO_VIEW";//分辨率、显示格式设置成功后重新启动视频view
	String ACTION_SHOW_PROGRESS_DIALOG = "com.fentarel.android.SHOW_PROGRESS_DIALOG";
	String ACTION_CLOSE_PROGRESS_DIALOG = "com.fentarel.android.CLOSE_PROGRESS_DIALOG";
	String ACTION_CLOSE_DIALOG_RESTART_VIDEO_VIEW = "com.fentarel.android.CLOSE_DIALOG_RESTART_VIDEO_VIEW";//关闭progressdialog，重新启动视频view
}
