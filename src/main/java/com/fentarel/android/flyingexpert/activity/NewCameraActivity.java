/*
 * Runs the live camera control screen. It plays the camera's preview stream and shows a draggable
 * histogram built from bytes the player reports. It also sends white balance, exposure, ISO,
 * shutter, metering, mode, photo and recording commands through CGO3RequestManager. Each command
 * builds a new request, stores it in a field and passes a Message whose what code picks a branch
 * in mHandler, which reads the result and updates the screen. Camera state sits in the m-prefixed
 * fields: the init reply fills them first, and a status poll refreshes them every 10 s between
 * onResume and onStop. A mode switch shows a progress dialog through a broadcast to this screen's
 * own receiver, restarts the preview on success, and hides the dialog once playback starts again.
 */
package com.fentarel.android.flyingexpert.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.impl.GetCurrentStatusRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetPanoramaStatusRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetSlowShutterStateRequest;
import com.fentarel.android.cgo3p.api.v1.impl.NewInitCameraRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetCameraModeRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetCurrentCameraModeRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetCurrentTimeRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetExposureValueRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetISORequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetSpotMeterCoordsRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetWhiteBlanceRequest;
import com.fentarel.android.cgo3p.api.v1.impl.StartRecordRequest;
import com.fentarel.android.cgo3p.api.v1.impl.StopRecordRequest;
import com.fentarel.android.cgo3p.api.v1.impl.StopShutterRequest;
import com.fentarel.android.cgo3p.api.v1.impl.TakePhotoRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.SharedPreference;
import com.fentarel.android.flyingexpert.base.BaseActivity;
import com.fentarel.android.flyingexpert.entity.PreferenceInfo;
import com.fentarel.android.flyingexpert.library.AlertDialog;
import com.fentarel.android.flyingexpert.library.Chronometer;
import com.fentarel.android.flyingexpert.library.ProgressDialog;
import com.fentarel.android.flyingexpert.library.SweetAlertDialog;
import com.fentarel.android.flyingexpert.library.FentarelAlertDialog;
import com.fentarel.android.flyingexpert.library.wheelview.AbstractWheel;
import com.fentarel.android.flyingexpert.library.wheelview.OnWheelChangedListener;
import com.fentarel.android.flyingexpert.library.wheelview.OnWheelClickedListener;
import com.fentarel.android.flyingexpert.library.wheelview.OnWheelScrollListener;
import com.fentarel.android.flyingexpert.library.wheelview.WheelVerticalView;
import com.fentarel.android.flyingexpert.library.wheelview.adapter.EVAdapter;
import com.fentarel.android.flyingexpert.library.wheelview.adapter.ISOAdapter;
import com.fentarel.android.flyingexpert.library.wheelview.adapter.ShutterTimeAdapter;
import com.fentarel.android.flyingexpert.util.CommonUtils;
import com.fentarel.android.flyingexpert.util.MathUtil;
import com.fentarel.android.flyingexpert.util.MeasureUtil;
import com.fentarel.android.flyingexpert.util.NetReceiver;
import com.fentarel.android.flyingexpert.util.ScreenUtils;
import com.fentarel.android.flyingexpert.util.StringUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * 相机主页面
 * 
 */
public class NewCameraActivity extends BaseActivity {
	/** 菜单抽屉 */
	private RelativeLayout rl_menu_container;
	/** 隐藏区域 */
	private int hiddenSpec = 0;
	/** 左侧容器 */
	private RelativeLayout rl_left_container;
	/** 预览界面 */
	private VideoView vv_scene;

	/** WB选项卡 */
	private LinearLayout bt_wb;
	/** ISO和EV选项卡 */
	private LinearLayout bt_iso;

	/** 拍照模式下显示的按钮 */
	private Button bt_shoot_or_take;
	/** 拍照和录像控制按钮 */
	private Button bt_record;
	/** 设置按钮 */
	private RelativeLayout bt_settings;

	/** ev模下显示的ISO控件图标 */
	private ImageView iv_iso_ev_mode;
	/** 手动模式下锁定到AE */
	private ImageView iv_iso_manual_mode;

	/** 录像时长显示容器 */
	private LinearLayout ll_record_duration;
	/** 录像时长显示文本 */
	private TextView tv_record_duration;
	/** 录像计时器 */
	private Chronometer ch_record_time;

	/** 主页按钮 */
	private ImageView iv_home;
	/** 相册按钮 */
	private ImageView iv_album;

	/** SD卡容量大小 */
	private TextView tv_space;
	/** 指定测光图标 */
	private ImageButton bt_metering;
	/** ISO选项卡 */
	private TextView tv_shutter_time;
	/** 下拉子菜单视图 */
	private View menu_sub_wb;
	/**
	 * Only one of menu_sub_wb, menu_sub_ev and menu_sub_manual is meant to be visible at a time;
	 * callers run hiddenAllSubMenus before they make one visible.
	 */
	private View menu_sub_ev;
	private View menu_sub_manual;

	/**
	 * Created on the first low-capacity warning in updateSDcardStatus and kept, so later status
	 * polls reshow this dialog instead of stacking new ones.
	 */
	private FentarelAlertDialog sdcardCapacityDialog;

	/**
	 * Shown or hidden in onResume from the saved preference, hidden and saved by tv_close, and
	 * moved by histogramTouchListener.
	 */
	private RelativeLayout rl_histogram;
	/** 关闭直方图视图 */
	private TextView tv_close;
	/**
	 * Holds one 64-point data set; setData replaces its values for each histogram frame.
	 */
	private LineChart mChart;

	/** ly_wb_value */
	private Button bt_wb_awb;
	/**
	 * Every WB button gets a WBOnClickListener that maps its id to a mode code; oldSelectedItemId
	 * tracks which button is highlighted.
	 */
	private Button bt_wb_lock;
	private Button bt_wb_daylight;
	private Button bt_wb_cloudy;
	private Button bt_wb_flucrescent;
	private Button bt_wb_incandescent;
	private Button bt_wb_sunset;
	private Button bt_wb_custom;

	/** ev */
	private WheelVerticalView wv_ev_value;
	/**
	 * Created in initAdapter before initEVMenu and initISOMenu bind them to the wheels;
	 * initMenuView calls these in that order so no wheel gets a null adapter.
	 */
	private EVAdapter mEVAdapter;
	/** iso */
	private WheelVerticalView wv_iso_value;
	private ISOAdapter mISOAdapter;
	/** shutter time */
	private WheelVerticalView wv_shutter_time_value;
	/**
	 * Replaced by initShutterTimeStatus with a list chosen by resolution, version type and camera
	 * mode.
	 */
	private ShutterTimeAdapter mShutterTimeAdapter;
	/**
	 * Shutter lists with the fastest entry last. shutterValue1 to shutterValue3 start at 1/30,
	 * 1/60 and 1/125. shutterValue4 to shutterValue6 are those lists with the whole-second entries
	 * "4" down to "1" in front, so index 4 of shutterValue4 is "1/30".
	 */
	private static final String[] shutterValue1 = new String[] { "1/30", "1/60", "1/125", "1/250", "1/500", "1/1000", "1/2000", "1/4000", "1/8000" };
	private static final String[] shutterValue2 = new String[] { "1/60", "1/125", "1/250", "1/500", "1/1000", "1/2000", "1/4000", "1/8000" };
	private static final String[] shutterValue3 = new String[] { "1/125", "1/250", "1/500", "1/1000", "1/2000", "1/4000", "1/8000" };
	private static final String[] shutterValue4 = new String[] { "4", "3", "2", "1", "1/30", "1/60", "1/125", "1/250", "1/500", "1/1000", "1/2000", "1/4000",
			"1/8000" };
	private static final String[] shutterValue5 = new String[] { "4", "3", "2", "1", "1/60", "1/125", "1/250", "1/500", "1/1000", "1/2000", "1/4000",
			"1/8000" };
	private static final String[] shutterValue6 = new String[] { "4", "3", "2", "1", "1/125", "1/250", "1/500", "1/1000", "1/2000", "1/4000", "1/8000" };

	private boolean timeChanged = false;
	/**
	 * True only between a wheel's onScrollingStarted and onScrollingFinished; the changing
	 * listeners play the tick only then, so a setCurrentItem from code makes no sound.
	 */
	private boolean timeScrolled = false;
	/** 动画执行时间 */
	private static final int ANIMATOR_DURATION = 250;
	/** Timer刷新时间间隔 */
	private static final int INTERVAL = 10;
	/**
	 * Id of the highlighted WB button. It starts at 0, and modifyItemStatus changes nothing until
	 * the id names a view that getView returns.
	 */
	private int oldSelectedItemId = 0;
	/** 定时获取相机状态的线程池 */
	private ScheduledExecutorService mSingleThreadScheduledExecutor = null;

	/** 网络接收广播 */
	private NetReceiver mNetReceiver;

	/** 界面重新刷新数据 */
	private Handler mUIHandler = new Handler() {
		// Message what 1 carries the 64 bins parsed in mDataChangeListener. setData runs here on
		// this handler's looper, the main one the activity is built on, whatever thread reported
		// the frame.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				setData((int[]) msg.obj);
				break;
			}
		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reads as 0 when the bundle has no resultCode, and 0 matches none of the codes tested
			// below, so the reply is dropped.
			int httpCode = msg.getData().getInt("resultCode");
			switch (msg.what) {
			/** 获取初始化数据 */
			case 1:
				// Across all cases, only 200 reads the request's own result code. 500, 80001 and
				// 80002 map to the generic, JSON and network messages, and any other code shows
				// nothing. Replies sent with what 2, 8, 9, 10 and 11 have no case, so their
				// results are never looked at.
				if (httpCode == 200) {
					// Reads the mInitCameraRequest field rather than msg.obj; initRequest sends it
					// once from onCreate, so the field still holds that request.
					switch (mInitCameraRequest.getResultCode()) {
					case 0:
						// On success this sends the phone time first (reply what 2), then copies
						// fixed positions of getCurValue into the state fields.
						setCurrentTimeRequest();
						String[] curValue = mInitCameraRequest.getCurValue();
						// Integer.parseInt, Long.parseLong and Double.parseDouble throw
						// NumberFormatException on a non-numeric entry, which leaves only the
						// fields assigned before it updated.
						mCameraMode = Integer.parseInt(curValue[45]);
						mFreeSpace = Double.parseDouble(curValue[38]);
						mStatus = curValue[37];
						mRecordTime = Long.parseLong(curValue[40]);
						mWBMode = Integer.parseInt(curValue[13]);
						mAEMode = Integer.parseInt(curValue[46]);
						mEVValue = curValue[49];
						mISOValue = curValue[48];
						mShutterTimeValue = curValue[47];
						mVideoMode = curValue[1];
						mIQType = curValue[14];
						mPhotoFormat = curValue[15];
						mAudioSwitch = curValue[16];
						mAudioEnable = curValue[50];
						mVersionCode = Integer.parseInt(curValue[51]);
						mCameraScene = curValue[52];
						mPhotoMode = curValue[53];
						mMeteringMode = curValue[54];
						mTimerPhotoSta = curValue[55];// 定时拍照状态
						// Seeds the highlight with the auto button's id, so modifyItemStatus in
						// updateWBmodeStatus has a view to reset.
						oldSelectedItemId = getResourceId(bt_wb_awb);
						// Receives the raw value before updateStatus divides mFreeSpace by 1024
						// twice; only zero is tested there, and zero is the same either way.
						checkSDcardStatus(mFreeSpace);
						updateStatus();
						break;

					default:
						break;
					}
				} else if (httpCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (httpCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (httpCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			/** 切换相机模式 */
			case 6:
				if (httpCode == 200) {
					switch (mSetCurrentCameraModeRequest.getResultCode()) {
					case 0:
						// RestartVideoViewReceiver handles this broadcast and restarts the
						// preview. When playback starts, MyOnStartPlayingListener broadcasts the
						// close that hides the progress dialog shown when the switch began.
						sendBroadcast(new Intent("com.fentarel.android.RESTART_VIDEO_VIEW"));
						// The new mode comes from the request object, meaning the value passed to
						// setCurrentCameraModeRequest, not from reply data.
						mCameraMode = mSetCurrentCameraModeRequest.getMode();
						if (mCameraMode == 1) {
							bt_shoot_or_take.setBackgroundResource(R.drawable.cgo3_shoot);
						} else if (mCameraMode == 2) {
							bt_shoot_or_take.setBackgroundResource(R.drawable.cgo3_take);
						}
						// Refreshes the AE submenu; in manual mode this rebuilds the shutter list,
						// which depends on the camera mode just set.
						initIso();
						break;

					default:
						showDebugToast(mSetCurrentCameraModeRequest.getErrorMsg());
						break;
					}
				} else if (httpCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (httpCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (httpCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			/** 获取当前相机状态 */
			case 7:
				if (httpCode == 200) {
					switch (mGetCurrentStatusRequest.getResultCode()) {
					case 0:
						// Copies the polled values into the same fields the init reply filled,
						// except mVersionCode; updateStatus then redraws the record, SD card, AE
						// and WB state.
						mCameraMode = mGetCurrentStatusRequest.getCameraMode();
						mFreeSpace = mGetCurrentStatusRequest.getFreeSpace();
						mStatus = mGetCurrentStatusRequest.getStatus();
						mRecordTime = mGetCurrentStatusRequest.getRecordTime();
						mWBMode = mGetCurrentStatusRequest.getWbMode();
						mAEMode = mGetCurrentStatusRequest.getAEMode();
						mEVValue = mGetCurrentStatusRequest.getEVValue();
						mISOValue = mGetCurrentStatusRequest.getISOValue();
						mShutterTimeValue = mGetCurrentStatusRequest.getShutterTimeValue();
						mVideoMode = mGetCurrentStatusRequest.getVideoMode();
						mAudioSwitch = mGetCurrentStatusRequest.getAudioSwitch();
						mAudioEnable = mGetCurrentStatusRequest.getAudioEnable();
						mIQType = mGetCurrentStatusRequest.getIqType();
						mPhotoFormat = mGetCurrentStatusRequest.getPhotoFormat();
						mCameraScene = mGetCurrentStatusRequest.getCameraScene();
						mPhotoMode = mGetCurrentStatusRequest.getPhotoModeNum();
						mMeteringMode = mGetCurrentStatusRequest.getMeteringMode();
						mTimerPhotoSta = mGetCurrentStatusRequest.getTimerPhotoSta();
						updateStatus();
						break;
					default:
						break;
					}
				} else if (httpCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (httpCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (httpCode == 80002) {
					showToast(R.string.is_error_network);
				}
				break;
			/** 开始拍照 */
			case 3:
				if (httpCode == 200) {
					switch (mTakePhotoRequest.getResultCode()) {
					case 0:
						// The shutter value sent with the photo decides how the wait for the
						// progress dialog ends.
						String value = mTakePhotoRequest.getShutterTimeValue();
						/** 4s 3s 2s 1s */
						switch (value) {
						case "1":
						case "2":
						case "3":
						case "4":
							/** 慢门 */
							mQueryShutterStateExecutor = Executors.newSingleThreadScheduledExecutor();
							mQueryShutterStateExecutor.scheduleAtFixedRate(new QuerySlowShutterStateTask(), 0, 2, TimeUnit.SECONDS);
							break;
						default:
							// For dng photos the dialog stays up 2 s longer; other formats close
							// it at once. mPhotoFormat comes from the init or status reply and is
							// "jpg" by default.
							if (mPhotoFormat.equals("dng")) {
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										closeProgressDialog();
									}
								}, 2000);
							} else {
								closeProgressDialog();
							}
							break;
						}
						/** 定时拍照 */
						if (mPhotoMode.equals("3")) {
							setStartTakePhotoStatus();
						}
						/** 全景拍照 */
						if (mPhotoMode.equals("5")) {
							setStartTakePhotoStatus();
							// A poller still running from the status poll goes on; a second one would
							// be left behind, polling for good.
							if (mGetPanoramaStatusExecutor == null) {
								mGetPanoramaStatusExecutor = Executors.newSingleThreadScheduledExecutor();
								mGetPanoramaStatusExecutor.scheduleAtFixedRate(new GetPanoramaStatusTask(), 0, 500, TimeUnit.MILLISECONDS);
							}
						}
						break;

					default:
						closeProgressDialog();
						showToast(R.string.taking_failure);
						break;
					}
				} else if (httpCode == 500) {
					// Each of the three handled failure codes closes the dialog opened in
					// takePhotoRequest, so the shaded screen does not stay blocked.
					closeProgressDialog();
					showDebugToast(R.string.is_error_500);
				} else if (httpCode == 80001) {
					closeProgressDialog();
					showDebugToast(R.string.is_error_json);
				} else if (httpCode == 80002) {
					closeProgressDialog();
					showDebugToast(R.string.is_error_network);
				}
				break;
			/** 开始录像 */
			case 5:
				if (httpCode == 200) {
					switch (mStartRecordRequest.getResultCode()) {
					case 0:
						// mStatus and mRecordTime are set locally on success, so the button
						// toggles to stop and the chronometer starts from zero without waiting for
						// the next status poll.
						mStatus = "record";
						mRecordTime = 0l;
						setStartRecordingStatus();
						break;

					default:
						showToast(R.string.record_start_failed);
						break;
					}
				} else if (httpCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (httpCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (httpCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			/** 停止录像 */
			case 4:
				if (httpCode == 200) {
					switch (mStopRecordRequest.getResultCode()) {
					case 0:
						// Back to "vf", so the next record tap in video mode starts a new
						// recording.
						mStatus = "vf";
						setStopRecordingStatus();
						break;
					default:
						showToast(R.string.record_stop_failed);
						break;
					}
				} else if (httpCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (httpCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (httpCode == 80002) {
					showToast(R.string.is_error_network);
					closeProgressDialog();
				}
				break;
			/** 查询慢门状态 */
			case 12:
				if (httpCode == 200) {
					// The reply's own request: the poll thread replaces the field every 2 s.
					GetSlowShutterStateRequest shutterStateRequest = (GetSlowShutterStateRequest) msg.obj;
					switch (shutterStateRequest.getResultCode()) {
					case 0:
						// State 1 ends the wait. Any other state with result 0 leaves the poller
						// running for another 2 s round.
						if (shutterStateRequest.getShutterState() == 1) {
							closeProgressDialog();
							if (mQueryShutterStateExecutor != null) {
								mQueryShutterStateExecutor.shutdown();
								mQueryShutterStateExecutor = null;
							}
						}
						break;
					default:
						closeProgressDialog();
						if (mQueryShutterStateExecutor != null) {
							mQueryShutterStateExecutor.shutdown();
							mQueryShutterStateExecutor = null;
						}
						break;
					}
				} else if (httpCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (httpCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (httpCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				// A failed poll ends the wait too, so an unreachable camera cannot keep it open.
				if (httpCode != 200) {
					closeProgressDialog();
					if (mQueryShutterStateExecutor != null) {
						mQueryShutterStateExecutor.shutdown();
						mQueryShutterStateExecutor = null;
					}
				}
				break;
			/** 停止拍照动作 */
			case 13:
				if (httpCode == 200) {
					switch (mStopShutterRequest.getResultCode()) {
					case 0:
						// In panorama mode this success is not acted on here; the panorama poller
						// sees the camera stop and resets the buttons in case 14.
						if (!mPhotoMode.equals("5")) {
							setStopTakePhotoStatus();
							closeProgressDialog();
						}
						break;
					default:
						showDebugToast(mStopShutterRequest.getErrorMsg());
						break;
					}
				} else if (httpCode == 500) {
					showDebugToast(R.string.is_error_500);
					closeProgressDialog();
				} else if (httpCode == 80001) {
					showDebugToast(R.string.is_error_json);
					closeProgressDialog();
				} else if (httpCode == 80002) {
					showToast(R.string.is_error_network);
					if (!mPhotoMode.equals("5")) {
						closeProgressDialog();
					}
				}
				break;
			/** 获取全景拍照状态 */
			case 14:
				// The reply's own request: the poll thread replaces the field every 500 ms.
				GetPanoramaStatusRequest panoramaStatus = (GetPanoramaStatusRequest) msg.obj;
				if (httpCode == 200) {
					switch (panoramaStatus.getResultCode()) {
					case 0:
						// Status 1 means shooting, and the progress text shows taken/total, e.g.
						// "3/8". Statuses 0 and 2 stop the poller and restore the buttons, and
						// only 2 also closes the dialog.
						switch (panoramaStatus.getStatus()) {
						case 0:
							/** 停止拍照 */
							if (mGetPanoramaStatusExecutor != null) {
								mGetPanoramaStatusExecutor.shutdown();
								mGetPanoramaStatusExecutor = null;
							}
							setStopTakePhotoStatus();
							break;
						case 1:
							/** 全景拍摄中 */
							if (ll_panorama.getVisibility() == View.GONE) {
								setStartTakePhotoStatus();
							}
							tv_panorama_progress.setText(panoramaStatus.getTakenCounts() + "/" + panoramaStatus.getCounts());
							break;
						case 2:
							/** 停止拍照 */
							if (mGetPanoramaStatusExecutor != null) {
								mGetPanoramaStatusExecutor.shutdown();
								mGetPanoramaStatusExecutor = null;
							}
							setStopTakePhotoStatus();
							closeProgressDialog();
							break;
						default:
							break;
						}
						break;
					default:
						closeProgressDialog();
						break;
					}
				} else if (httpCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (httpCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (httpCode == 80002) {
					showToast(R.string.is_error_network);
					closeProgressDialog();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Starts the preview, sends the init request, loads the sounds and registers the two
	 * receivers. Until the init reply arrives in mHandler case 1, the state fields keep their
	 * defaults, e.g. camera mode 1 and status "vf".
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateVideoViewStatus();
		initRequest();
		initSoundPool();
		initReceiver();
		initWifiReceiver();

		/** 实际屏幕高宽 */
		mScreenHeight = ScreenUtils.getScreenHeight(mContext);
		mScreenWidth = ScreenUtils.getScreenWidth(mContext);
	};

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_camera);
	}

	@Override
	protected void init() {
		initUIView();
		initVersionType();
		initMenuView();
		initHistogram();
	}

	/**
	 * initAdapter runs before the three menu builders, so each wheel is given a non-null adapter.
	 */
	private void initMenuView() {
		bt_wb = getView(R.id.bt_wb);
		bt_iso = getView(R.id.bt_iso);
		tv_shutter_time = getView(R.id.tv_shutter_time);
		initAdapter();
		initWBMenu();
		initEVMenu();
		initISOMenu();
	}

	/**
	 * Each WB button gets its own WBOnClickListener instance, and every instance switches on the
	 * clicked view's id.
	 */
	private void initWBMenu() {
		menu_sub_wb = getView(R.id.menu_sub_wb);
		bt_wb_awb = getView(R.id.bt_wb_awb);
		bt_wb_lock = getView(R.id.bt_wb_lock);
		bt_wb_daylight = getView(R.id.bt_wb_daylight);
		bt_wb_cloudy = getView(R.id.bt_wb_cloudy);
		bt_wb_flucrescent = getView(R.id.bt_wb_flucrescent);
		bt_wb_incandescent = getView(R.id.bt_wb_incandescent);
		bt_wb_sunset = getView(R.id.bt_wb_sunset);
		bt_wb_custom = getView(R.id.bt_wb_custom);

		bt_wb_awb.setOnClickListener(new WBOnClickListener());
		bt_wb_lock.setOnClickListener(new WBOnClickListener());
		bt_wb_daylight.setOnClickListener(new WBOnClickListener());
		bt_wb_cloudy.setOnClickListener(new WBOnClickListener());
		bt_wb_flucrescent.setOnClickListener(new WBOnClickListener());
		bt_wb_incandescent.setOnClickListener(new WBOnClickListener());
		bt_wb_sunset.setOnClickListener(new WBOnClickListener());
		bt_wb_custom.setOnClickListener(new WBOnClickListener());
	}

	/**
	 * A click on an item scrolls the wheel to it, a drag plays the tick, and only the end of a
	 * scroll sends the value, so a drag across several items sends one request.
	 */
	private void initEVMenu() {
		menu_sub_ev = getView(R.id.menu_sub_iso_ev);
		iv_iso_ev_mode = getView(R.id.iv_iso_ev_mode);
		wv_ev_value = getView(R.id.wv_ev_value);
		wv_ev_value.setViewAdapter(mEVAdapter);
		wv_ev_value.setCyclic(false);
		addChangingListener(wv_ev_value, "iso_ev_list");
		OnWheelChangedListener ev_wheelListener = new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;
					timeChanged = false;
				} else {
					mSoundPool.play(mWheelSound, 1, 1, 0, 0, 1);
				}
			}
		};
		wv_ev_value.addChangingListener(ev_wheelListener);
		OnWheelClickedListener ev_click = new OnWheelClickedListener() {
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		wv_ev_value.addClickingListener(ev_click);
		OnWheelScrollListener ev_scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(AbstractWheel wheel) {
				timeScrolled = true;
			}

			public void onScrollingFinished(AbstractWheel wheel) {
				timeScrolled = false;
				timeChanged = true;
				timeChanged = false;
				int currentItem = wheel.getCurrentItem();
				LogX.i("test", "onScrollingFinishedwv_ev_value:current item is:" + currentItem);
				// The wheel position indexes EVAdapter.ev directly, so the adapter set on this
				// wheel must present the same array in the same order.
				mEVValue = EVAdapter.ev[currentItem];
				setExposureValueRequest(mEVValue);
			}
		};
		wv_ev_value.addScrollingListener(ev_scrollListener);
	}

	/**
	 * Same wiring as the EV wheel, for ISO and shutter. Both wheels send setISORequest with the
	 * ISO and shutter pair, so changing one resends the other's current value.
	 */
	private void initISOMenu() {
		menu_sub_manual = getView(R.id.menu_sub_iso_manual);
		iv_iso_manual_mode = getView(R.id.iv_iso_manual_mode);
		wv_iso_value = getView(R.id.wv_iso_value);
		wv_iso_value.setViewAdapter(mISOAdapter);
		wv_iso_value.setCyclic(false);
		wv_shutter_time_value = getView(R.id.wv_shutter_time_value);
		wv_shutter_time_value.setViewAdapter(mShutterTimeAdapter);
		wv_shutter_time_value.setCyclic(false);

		addChangingListener(wv_iso_value, "wv_iso_value");
		OnWheelChangedListener iso_wheelListener = new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;
					timeChanged = false;
				} else {
					mSoundPool.play(mWheelSound, 1, 1, 0, 0, 1);
				}
			}
		};
		wv_iso_value.addChangingListener(iso_wheelListener);
		OnWheelClickedListener iso_click = new OnWheelClickedListener() {
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		wv_iso_value.addClickingListener(iso_click);
		OnWheelScrollListener iso_scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(AbstractWheel wheel) {
				timeScrolled = true;
			}

			public void onScrollingFinished(AbstractWheel wheel) {
				timeScrolled = false;
				timeChanged = true;
				timeChanged = false;
				int currentItem = wheel.getCurrentItem();
				LogX.i("test", "onScrollingFinishedwv_iso_value:current item is:" + currentItem);
				// The wheel index is read against ISOAdapter.iso, so the ISO adapter must list the
				// same values in the same order.
				mISOValue = ISOAdapter.iso[currentItem];
				setISORequest(mISOValue, mShutterTimeValue);
			}
		};
		wv_iso_value.addScrollingListener(iso_scrollListener);

		addChangingListener(wv_shutter_time_value, "wv_shutter_time_value");
		OnWheelChangedListener shutter_time_wheelListener = new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;
					timeChanged = false;
				} else {
					mSoundPool.play(mWheelSound, 1, 1, 0, 0, 1);
				}
			}
		};
		wv_shutter_time_value.addChangingListener(shutter_time_wheelListener);
		OnWheelClickedListener shutter_time_click = new OnWheelClickedListener() {
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		wv_shutter_time_value.addClickingListener(shutter_time_click);
		OnWheelScrollListener shutter_time_scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(AbstractWheel wheel) {
				timeScrolled = true;
			}

			public void onScrollingFinished(AbstractWheel wheel) {
				timeScrolled = false;
				timeChanged = true;
				timeChanged = false;
				int currentItem = wheel.getCurrentItem();
				LogX.i("test", "onScrollingFinishedwv_shutter_time_value:current item is:" + currentItem);
				// The shutter wheel's position is read from ShutterTimeAdapter.shutterTimes by index, even
				// though initShutterTimeStatus may have installed an adapter built from one of the
				// shutterValue arrays.
				mShutterTimeValue = ShutterTimeAdapter.shutterTimes[currentItem];
				setISORequest(mISOValue, mShutterTimeValue);
			}
		};
		wv_shutter_time_value.addScrollingListener(shutter_time_scrollListener);
	}

	private void addChangingListener(final AbstractWheel wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			}
		});
	}

	/**
	 * Maps each WB button to its camera code: auto 0, incandescent 1, sunset 3, daylight 4, cloudy
	 * 5, fluorescent 7, custom 10, lock 99. It sends the code, then moves the highlight.
	 */
	private class WBOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_wb_awb:
				mWBMode = 0;
				setWhiteBlanceRequest(mWBMode);
				modifyItemStatus(R.id.bt_wb_awb);
				break;
			case R.id.bt_wb_lock:
				// Code 99 is the value onClick checks before a mode switch on the second version
				// type.
				mWBMode = 99;
				setWhiteBlanceRequest(mWBMode);
				modifyItemStatus(R.id.bt_wb_lock);
				break;
			case R.id.bt_wb_daylight:
				mWBMode = 4;
				setWhiteBlanceRequest(mWBMode);
				modifyItemStatus(R.id.bt_wb_daylight);
				break;
			case R.id.bt_wb_cloudy:
				mWBMode = 5;
				setWhiteBlanceRequest(mWBMode);
				modifyItemStatus(R.id.bt_wb_cloudy);
				break;
			case R.id.bt_wb_flucrescent:
				mWBMode = 7;
				setWhiteBlanceRequest(mWBMode);
				modifyItemStatus(R.id.bt_wb_flucrescent);
				break;
			case R.id.bt_wb_incandescent:
				mWBMode = 1;
				setWhiteBlanceRequest(mWBMode);
				modifyItemStatus(R.id.bt_wb_incandescent);
				break;
			case R.id.bt_wb_sunset:
				mWBMode = 3;
				setWhiteBlanceRequest(mWBMode);
				modifyItemStatus(R.id.bt_wb_sunset);
				break;
			case R.id.bt_wb_custom:
				mWBMode = 10;
				setWhiteBlanceRequest(mWBMode);
				modifyItemStatus(R.id.bt_wb_custom);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Shown when WB is 99 and the user switches modes on the second version type. Confirming sends
	 * WB auto first, then the same mode toggle bt_shoot_or_take performs; cancelling leaves both
	 * unchanged.
	 */
	private void showLockTips() {
		/** 白平衡锁定时切换模式的提示框 */
		final SweetAlertDialog alertDialog = new SweetAlertDialog(NewCameraActivity.this, R.layout.widget_alert_dialog_lock_change_mode);
		alertDialog.setCancelable(true);
		alertDialog.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				mWBMode = 0;
				setWhiteBlanceRequest(mWBMode);
				modifyItemStatus(R.id.bt_wb_awb);
				sendBroadcast(new Intent("com.fentarel.android.SHOW_PROGRESS_DIALOG"));
				switch (mCameraMode) {
				case 1:// 录像模式 -> 照相模式
					setCurrentCameraModeRequest(2);
					break;
				case 2:// 照相模式 -> 录像模式
					setCurrentCameraModeRequest(1);
					break;
				default:
					break;
				}
			}
		});
		alertDialog.setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Resets the old button's background, highlights the new one and records its id. When getView
	 * returns null for the stored id, the new button is not highlighted either.
	 */
	private void modifyItemStatus(int resId) {
		Button oldItem = getView(oldSelectedItemId);
		if (oldItem != null) {
			/** 首先重置上一次点击的选项 */
			oldItem.setBackgroundResource(R.drawable.com_pop_list_item_selector);
			/** 然后设置这一次点击的选项 */
			((Button) getView(resId)).setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = resId;
		}
	}

	private int getResourceId(View view) {
		return view.getId();
	}

	/**
	 * Highlights the button for a WB code and records it without resetting the earlier highlight;
	 * an unknown code changes nothing.
	 */
	private void initWhiteBlanceStatus(int wbMode) {
		switch (wbMode) {
		case 0:// auto
			bt_wb_awb.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_awb);
			break;
		case 1:// 白炽光
			bt_wb_incandescent.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_incandescent);
			break;
		case 3:// 日落
			bt_wb_sunset.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_sunset);
			break;
		case 4:// 正常日照光
			bt_wb_daylight.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_daylight);
			break;
		case 5:// 阴雨模式
			bt_wb_cloudy.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_cloudy);
			break;
		case 7:// 日荧光
			bt_wb_flucrescent.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_flucrescent);
			break;
		case 10:// 自定义
			bt_wb_custom.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_custom);
			break;
		case 99:
			bt_wb_lock.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_lock);
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the wheel to the adapter's position for the camera's value string.
	 */
	private void initEVStatus(String value) {
		int position = mEVAdapter.getPostionByValue(value);
		wv_ev_value.setCurrentItem(position);
	}

	private void initISOStatus(String value) {
		int position = mISOAdapter.getPostionByValue(value);
		wv_iso_value.setCurrentItem(position);
	}

	/**
	 * Picks the shutter list by resolution prefix, version type and camera mode 1 (video) or 2
	 * (photo). For example, "1920x1080F60" on the default type in mode 1 gives shutterValue2,
	 * starting at 1/60; in mode 2 on the second type it gives shutterValue4, with the whole-second
	 * entries.
	 */
	private void initShutterTimeStatus(String videoMode) {
		if (videoMode.startsWith("4096x2160")) {
			if (mVersionType.equals("CGO3")) {
				mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
			} else if (mVersionType.equals("CGO3P")) {
				if (mCameraMode == 1) {
					mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
				} else if (mCameraMode == 2) {
					mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue4);
					wv_shutter_time_value.setCurrentItem(4);
				}
			}
		} else if (videoMode.startsWith("3840x2160")) {
			if (mVersionType.equals("CGO3")) {
				mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
			} else if (mVersionType.equals("CGO3P")) {
				if (mCameraMode == 1) {
					mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
				} else if (mCameraMode == 2) {
					mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue4);
					wv_shutter_time_value.setCurrentItem(4);
				}
			}
		} else if (videoMode.startsWith("2560x1440")) {
			if (mVersionType.equals("CGO3")) {
				mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
			} else if (mVersionType.equals("CGO3P")) {
				if (mCameraMode == 1) {
					mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
				} else if (mCameraMode == 2) {
					mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue4);
					wv_shutter_time_value.setCurrentItem(4);
				}
			}
		} else if (videoMode.startsWith("1920x1080")) {
			// Only the listed 1080 frame rates are matched. Any other 1080 mode, other resolution
			// or camera mode besides 1 and 2 keeps the previous adapter.
			switch (videoMode) {
			case "1920x1080F60":
			case "1920x1080F50":
			case "1920x1080F48":
				if (mVersionType.equals("CGO3")) {
					if (mCameraMode == 1) {
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue2);
					} else if (mCameraMode == 2) {
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
					}
				} else if (mVersionType.equals("CGO3P")) {
					if (mCameraMode == 1) {
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue2);
					} else if (mCameraMode == 2) {
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue4);
						wv_shutter_time_value.setCurrentItem(4);
					}
				}
				break;
			case "1920x1080F30":
			case "1920x1080F25":
			case "1920x1080F24":
				if (mVersionType.equals("CGO3")) {
					mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
				} else if (mVersionType.equals("CGO3P")) {
					if (mCameraMode == 1) {
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
					} else if (mCameraMode == 2) {
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue4);
						wv_shutter_time_value.setCurrentItem(4);
					}
				}
				break;
			case "1920x1080F120":
			case "1920x1080F120narrow":
				if (mVersionType.equals("CGO3")) {
					if (mCameraMode == 1) {
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue3);
					} else if (mCameraMode == 2) {
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
					}
				} else if (mVersionType.equals("CGO3P")) {
					if (mCameraMode == 1) {
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue6);
					} else if (mCameraMode == 2) {
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue4);
						wv_shutter_time_value.setCurrentItem(4);
					}
				}
				break;

			default:
				break;
			}
		}
		// The wheel then takes the chosen adapter and jumps to mShutterTimeValue's position in it;
		// this sets the final position.
		wv_shutter_time_value.setViewAdapter(mShutterTimeAdapter);
		wv_shutter_time_value.setCurrentItem(mShutterTimeAdapter.getPostionByValue(mShutterTimeValue));
	}

	private void initAdapter() {
		mEVAdapter = new EVAdapter(getApplicationContext());
		mISOAdapter = new ISOAdapter(getApplicationContext());
		mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext());
	}

	/** UI控件初始化 */
	private void initUIView() {
		vv_scene = getView(R.id.vv_scene);
		rl_left_container = getView(R.id.rl_left_container);
		rl_menu_container = getView(R.id.rl_menu_container);
		// hiddenSpec is the drawer's measured width. The left container is offset by minus that
		// width so the drawer starts hidden until showHiddenSpec slides it in.
		hiddenSpec = MeasureUtil.getWidth(rl_menu_container);
		MeasureUtil.setLayoutX(rl_left_container, -hiddenSpec);
		bt_shoot_or_take = getView(R.id.bt_shoot_or_take);
		bt_record = getView(R.id.bt_record);
		bt_settings = getView(R.id.bt_settings);
		ll_record_duration = getView(R.id.ll_record_duration);
		tv_record_duration = getView(R.id.tv_record_duration);
		ch_record_time = getView(R.id.ch_record_time);
		tv_space = getView(R.id.tv_space);
		iv_home = getView(R.id.iv_home);
		iv_album = getView(R.id.iv_album);

		bt_metering = getView(R.id.metering_point);

		rl_histogram = getView(R.id.rl_histogram);
		mChart = getView(R.id.line_chart);
		tv_close = getView(R.id.tv_close);

		// These panels are shown while a timelapse or panorama is running and hidden by
		// setStopTakePhotoStatus.
		ll_panorama = getView(R.id.ll_panorama);
		ll_timelapse = getView(R.id.ll_timelapse);
		tv_panorama_progress = getView(R.id.tv_panorama_progress);
	}

	@Override
	protected void setListener() {
		// The activity is the click listener for these views; onClick dispatches on the view id.
		bt_record.setOnClickListener(this);
		bt_shoot_or_take.setOnClickListener(this);
		bt_settings.setOnClickListener(this);
		iv_home.setOnClickListener(this);
		iv_album.setOnClickListener(this);
		bt_wb.setOnClickListener(this);
		bt_iso.setOnClickListener(this);
		// Player callbacks: playback start closes the progress dialog, touches set a spot meter
		// point, and data frames feed the histogram.
		vv_scene.setOnStartPlayingListener(new MyOnStartPlayingListener());
		vv_scene.setOnTouchListener(sceneTouchListener);
		vv_scene.setOnDataChangeListener(mDataChangeListener);
		iv_iso_ev_mode.setOnClickListener(this);
		iv_iso_manual_mode.setOnClickListener(this);
		rl_histogram.setOnTouchListener(histogramTouchListener);
		tv_close.setOnClickListener(this);
	}

	private class MyOnStartPlayingListener implements VideoView.OnStartPlayingListener {

		@Override
		public void onStartPlaying() {
			// Sends the close action to RestartVideoViewReceiver, which ends the wait begun by a
			// mode switch.
			sendBroadcast(new Intent("com.fentarel.android.CLOSE_PROGRESS_DIALOG"));
		}

	};

	/**
	 * The checkbox stores the inverse: checking it sets setTipNoSDcard to false, so
	 * checkSDcardStatus stops showing this tip.
	 */
	private void showSDcardNotFoundTips() {
		final FentarelAlertDialog dialog = new FentarelAlertDialog(NewCameraActivity.this, FentarelAlertDialog.DialogType.DialogTypeConfirmAndCheckBox,
				FentarelAlertDialog.TipsType.TipsTypeWarning);
		dialog.setMessage(R.string.tips_sdcard_not_found);
		dialog.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceInfo preferenceInfo = SharedPreference.getPreferenceInfo(getApplicationContext());
				if (isChecked) {
					preferenceInfo.setTipNoSDcard(false);
				} else {
					preferenceInfo.setTipNoSDcard(true);
				}
				SharedPreference.setPreferenceInfo(getApplicationContext(), preferenceInfo);
			}
		});
		dialog.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Uses the same inverse checkbox, for the low-capacity tip; the dialog is kept in
	 * sdcardCapacityDialog so updateSDcardStatus can reshow it.
	 */
	private void showSDcardOffCapacityTips() {
		sdcardCapacityDialog = new FentarelAlertDialog(NewCameraActivity.this, FentarelAlertDialog.DialogType.DialogTypeConfirmAndCheckBox,
				FentarelAlertDialog.TipsType.TipsTypeError);
		sdcardCapacityDialog.setMessage(R.string.is_error_sdcard_capacity);
		sdcardCapacityDialog.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceInfo preferenceInfo = SharedPreference.getPreferenceInfo(getApplicationContext());
				if (isChecked) {
					preferenceInfo.setTipOffCapacity(false);
				} else {
					preferenceInfo.setTipOffCapacity(true);
				}
				SharedPreference.setPreferenceInfo(getApplicationContext(), preferenceInfo);
			}
		});
		sdcardCapacityDialog.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sdcardCapacityDialog.dismiss();
			}
		});
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_wb:
			hiddenAllSubMenus();
			menu_sub_wb.setVisibility(View.VISIBLE);
			initWhiteBlanceStatus(mWBMode);
			showHiddenSpec();
			break;
		// Opens the AE submenu that matches mAEMode and resends that mode to the camera.
		case R.id.bt_iso:
			hiddenAllSubMenus();
			initIso();
			setCameraModeRequest(mAEMode);
			showHiddenSpec();
			break;
		/** 返回首页 */
		case R.id.iv_home:
			finish();
			break;
		/** 预览图片 */
		case R.id.iv_album:
			// Opens the album only when write storage permission is already granted; otherwise
			// requestPermission asks, and this tap opens nothing.
			if (requestPermission()) {
				startActivity(new Intent(getApplicationContext(), ImagePreviewActivity.class));
			}
			break;
		case R.id.bt_settings:
			/** 界面设置项设置 */
			Intent intent = new Intent(getApplicationContext(), NewSettingsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("versionType", mVersionType);
			bundle.putInt("versionCode", mVersionCode);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1003);
			break;
		case R.id.bt_record:
			// In camera mode 1 this toggles recording by mStatus: "vf" starts, "record" stops,
			// other values are ignored. In mode 2 it takes or toggles a photo.
			switch (mCameraMode) {
			case 1:
				/** 视频模式和录像按钮控制 */
				switch (mStatus) {
				case "vf":// 开始录像
					startRecordRequest();
					break;
				case "record":// 停止录像
					stopRecordRequest();
					break;
				default:
					break;
				}
				break;
			case 2:
				/** 拍照模式和拍照按钮控制 */
				if (!CommonUtils.isFastDoubleClick()) {
					/** 防止快速点击 */
					if (mPhotoMode.equals("3") || mPhotoMode.equals("5")) {
						/** 定时拍照或全景拍照 */
						switch (mTakePhotoStatus) {
						// "re" starts a timelapse or panorama and "go" stops it;
						// setStartTakePhotoStatus and setStopTakePhotoStatus flip the value.
						case "re":// 开始拍照
							takePhotoRequest();
							break;
						case "go":// 停止拍照
							stopShutterRequest();
							break;
						default:
							break;
						}
					} else {
						/** 单拍、连拍、AEB */
						takePhotoRequest();
					}
				}
				break;
			default:
				break;
			}
			break;
		case R.id.bt_shoot_or_take:
			// On the second version type with WB at 99, the switch waits for showLockTips.
			// Otherwise it shows the progress dialog by broadcast and requests the other mode, 1
			// to 2 or 2 to 1.
			if (mVersionType.equals("CGO3P") && (mWBMode == 99)) {
				showLockTips();
			} else {
				sendBroadcast(new Intent("com.fentarel.android.SHOW_PROGRESS_DIALOG"));
				switch (mCameraMode) {
				case 1:// 录像模式 -> 照相模式
					setCurrentCameraModeRequest(2);
					break;
				case 2:// 照相模式 -> 录像模式
					setCurrentCameraModeRequest(1);
					break;
				default:
					break;
				}
			}
			// The drawer closes on both paths, even while the lock dialog is still unanswered.
			closeMenuDrawer();
			break;
		case R.id.tv_close:
			// isShowing false also stops frame parsing in mDataChangeListener; the saved choice is
			// read again in onResume.
			rl_histogram.setVisibility(View.GONE);
			isShowing = false;
			SharedPreference.setHistogram(mContext, isShowing);
			break;
		case R.id.iv_iso_ev_mode:
			/** 切换至手动模式 */
			mAEMode = 0;
			setCameraModeRequest(mAEMode);
			hiddenAllSubMenus();
			menu_sub_manual.setVisibility(View.VISIBLE);
			updateAEmodeStatus();
			initIso();
			break;
		case R.id.iv_iso_manual_mode:
			/** 切换到EV模式 */
			mAEMode = 1;
			setCameraModeRequest(mAEMode);
			hiddenAllSubMenus();
			menu_sub_ev.setVisibility(View.VISIBLE);
			updateAEmodeStatus();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch inside the fast double click window is consumed and the drawer stays as it is.
		if (CommonUtils.isFastDoubleClick()) {
			return true;
		}
		closeMenuDrawer();
		return super.onTouchEvent(event);
	}

	/** 根据AE模式刷新手动模式或EV模式下的菜单状态 */
	private void initIso() {
		// AE mode 0 shows the manual submenu and positions the ISO and shutter wheels from the
		// current values; mode 1 positions and shows the EV wheel; other values show nothing.
		switch (mAEMode) {
		case 0:// 手动模式
			menu_sub_manual.setVisibility(View.VISIBLE);
			initISOStatus(mISOValue);
			initShutterTimeStatus(mVideoMode);
			break;
		case 1:// EV模式
			initEVStatus(mEVValue);
			menu_sub_ev.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void closeMenuDrawer() {
		// The drawer slides between translationX 0 (closed) and hiddenSpec (open) over
		// ANIMATOR_DURATION, 250 ms.
		ObjectAnimator.ofFloat(rl_left_container, "translationX", 0).setDuration(ANIMATOR_DURATION).start();
	}

	private void showHiddenSpec() {
		ObjectAnimator.ofFloat(rl_left_container, "translationX", hiddenSpec).setDuration(ANIMATOR_DURATION).start();
	}

	private void hiddenAllSubMenus() {
		menu_sub_wb.setVisibility(View.GONE);
		menu_sub_ev.setVisibility(View.GONE);
		menu_sub_manual.setVisibility(View.GONE);
	}

	private SoundPool mSoundPool;
	/** 拖到音 */
	private int mWheelSound;
	/** 拍照不同方式采用不同的提示音 */
	private int mCameraClickSound;
	private int mVideoRecordSound;
	private int mVideoPauseSound;

	/** 初始化提示音 */
	private void initSoundPool() {
		// Allows up to 5 streams on the system stream. Loading is asynchronous, so a play call
		// before a sound finishes loading plays nothing. Later calls use volume 1 on both
		// channels, priority 0, no loop and rate 1.
		mSoundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
		mWheelSound = mSoundPool.load(getApplicationContext(), R.raw.da, 0);
		mCameraClickSound = mSoundPool.load(getApplicationContext(), R.raw.camera_click, 0);
		mVideoRecordSound = mSoundPool.load(getApplicationContext(), R.raw.cam_start, 0);
		mVideoPauseSound = mSoundPool.load(getApplicationContext(), R.raw.cam_stop, 0);
	}

	/**
	 * Each field holds the latest request of its kind, and the handler reads these fields; cases
	 * 12 and 14 read msg.obj instead.
	 */
	private NewInitCameraRequest mInitCameraRequest;
	private SetCurrentTimeRequest mSetCurrentTimeRequest;
	private TakePhotoRequest mTakePhotoRequest;
	private StopRecordRequest mStopRecordRequest;
	private StartRecordRequest mStartRecordRequest;
	private SetCurrentCameraModeRequest mSetCurrentCameraModeRequest;
	private GetCurrentStatusRequest mGetCurrentStatusRequest;
	private SetExposureValueRequest mSetExposureValueRequest;
	private SetSpotMeterCoordsRequest mSetSpotMeterCoordsRequest;
	private SetISORequest mSetISORequest;
	private SetWhiteBlanceRequest mSetWhiteBlanceRequest;
	private SetCameraModeRequest mSetCameraModeRequest;
	private GetSlowShutterStateRequest mGetSlowShutterStateRequest;
	private StopShutterRequest mStopShutterRequest;
	/** 获取全景拍照状态 */
	private GetPanoramaStatusRequest mGetPanoramaStatusRequest;

	/**
	 * Defaults until the init reply arrives: camera mode 1, status "vf", AE mode 1, WB 0 and
	 * single photo mode "1".
	 */
	private int mCameraMode = 1;
	private double mFreeSpace = 0;
	private String mStatus = "vf";
	private long mRecordTime = 0;
	private int mWBMode = 0;
	private int mAEMode = 1;
	private String mEVValue = "0";
	private String mISOValue = "100";
	private String mShutterTimeValue = "1/30";
	private String mVideoMode = "1920x1080F24";
	private String mVideoFPS = "F24";
	private String mAudioSwitch = "1";// 录制音频开关
	private String mAudioEnable = "1";
	private String mIQType = "0";
	private String mPhotoFormat = "jpg";
	private String mVersionType = "CGO3";
	private int mVersionCode = 0;
	private String mCameraScene = "0";
	/**
	 * "re" while no timelapse or panorama is running, "go" while one is.
	 */
	private String mTakePhotoStatus = "re";
	/**
	 * Each executor is created when its polling starts, and set back to null when the polling
	 * ends or the screen is destroyed.
	 */
	private ScheduledExecutorService mQueryShutterStateExecutor;
	private ScheduledExecutorService mGetPanoramaStatusExecutor;
	/** 默认拍照模式为单拍 */
	private String mPhotoMode = "1";
	/** 默认测光模式 */
	private String mMeteringMode = "2";
	/** 定时拍照且状态为休眠状态 */
	private String mTimerPhotoSta = "0";

	/** 定时拍照 */
	private LinearLayout ll_timelapse;
	/** 全景 */
	private LinearLayout ll_panorama;
	private TextView tv_panorama_progress;

	private int mScreenHeight;
	private int mScreenWidth;

	/** 手指触摸视频播放界面点击指定测光 */
	private View.OnTouchListener sceneTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only metering mode "0" turns a tap on the preview into a spot meter point. Returning
			// false leaves the event to other handlers.
			if ("0".equals(mMeteringMode)) {
				/** 指定测光 */
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					/** 计算点击的XY轴坐标和视频的宽高比 */
					float view_x = event.getX();
					float view_y = event.getY();
					float videoWidth = vv_scene.getWidth();
					float videoHeight = vv_scene.getHeight();
					// Sent as fractions of the view size with two decimals in Locale.US, so the
					// separator is a dot: a tap at x 480 in a 960-wide view gives "0.50".
					String scalex = String.format(Locale.US, "%.2f", (view_x / videoWidth));
					String scaley = String.format(Locale.US, "%.2f", (view_y / videoHeight));
					setSpotMeterCoordsRequest(scalex, scaley);
					/** 视频距离左边的宽度和视频距离上边的高度 */
					setMeteringIconPosition(vv_scene.getOriginX() + view_x, vv_scene.getOriginY() + view_y);
					break;
				default:
					break;
				}
			}
			return false;
		}
	};
	private VideoView.OnDataChangeListener mDataChangeListener = new VideoView.OnDataChangeListener() {

		@Override
		public void onDataChange(byte[] data, int len) {
			// Frames are parsed only while the histogram is shown.
			if (isShowing) {
				// A frame too short for the walk or the 64-byte copy throws; the empty catch drops
				// that frame, and the chart keeps the last one drawn.
				try {
					ByteBuffer buffer = ByteBuffer.wrap(data);
					buffer.order(ByteOrder.LITTLE_ENDIAN);
					// Walks records from the second byte. Each step skips 2 bytes, reads a length
					// byte, skips length + 2 more and reads the next pair of type bytes, stopping
					// when the second byte is 0x02. For example, a length of 4 at index 3 puts the
					// next pair at 9 and 10.
					int index = 1;
					int type0 = buffer.get(0);
					int type1 = buffer.get(index);
					while ((type0 <= 0xde) && (type1 < 0xde) && (type1 != 0x02)) {
						index = index + 2;
						int length = buffer.get(index);
						index = index + length + 2;
						type0 = buffer.get(index);
						index = index + 1;
						type1 = buffer.get(index);
					}

					// Skips 3 more bytes, copies the next 64 and masks each one with 0xff, so a
					// signed byte of -1 becomes a bin value of 255.
					if (type1 == 0x02) {
						/** 跳过标识头部 */
						index = index + 3;
						byte[] dst = new byte[64];
						System.arraycopy(data, index, dst, 0, dst.length);

						int datas[] = new int[64];
						for (int i = 0; i < datas.length; i++) {
							datas[i] = dst[i] & 0xff;
						}
						Message msg = mUIHandler.obtainMessage();
						msg.what = 1;
						msg.obj = datas;
						msg.sendToTarget();
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Moves the panel by each move's raw delta through its left and top margins, clamped to the
	 * screen. For example, with a screen width of 1920 and a panel width of 400, a right edge of
	 * 2000 becomes 1920 and left becomes 1520. Returning true keeps the whole gesture on the
	 * panel.
	 */
	private View.OnTouchListener histogramTouchListener = new View.OnTouchListener() {

		private int mStartX;
		private int mStartY;
		private RelativeLayout.LayoutParams params;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartX = (int) event.getRawX();
				mStartY = (int) event.getRawY();
				params = (RelativeLayout.LayoutParams) v.getLayoutParams();
				break;
			case MotionEvent.ACTION_MOVE:
				int differX = (int) event.getRawX() - mStartX;
				int differY = (int) event.getRawY() - mStartY;
				int left = v.getLeft() + differX;
				int top = v.getTop() + differY;
				int right = v.getRight() + differX;
				int bottom = v.getBottom() + differY;
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (right > mScreenWidth) {
					right = mScreenWidth;
					left = right - v.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				if (bottom > mScreenHeight) {
					bottom = mScreenHeight;
					top = bottom - v.getHeight();
				}
				params.leftMargin = left;
				params.topMargin = top;
				v.setLayoutParams(params);
				mStartX = (int) event.getRawX();
				mStartY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				params = null;
				break;

			default:
				break;
			}
			return true;
		}
	};

	private void initVersionType() {
		// The wifiName extra keeps its value only when it matches one of the two known types
		// exactly; anything else, empty or missing, falls back to the default type.
		mVersionType = getIntent().getStringExtra("wifiName");
		if (!StringUtils.isEmpty(mVersionType)) {
			if (mVersionType.equals("CGO3")) {
				mVersionType = "CGO3";
			} else if (mVersionType.equals("CGO3P")) {
				mVersionType = "CGO3P";
			} else {
				mVersionType = "CGO3";
			}
		} else {
			mVersionType = "CGO3";
		}
	}

	private class AsynchronousUpdateThread implements Runnable {

		@Override
		public void run() {
			// Runs on the status executor's thread; only the request is sent from there, and
			// mHandler case 7 handles the reply.
			getCurrentStatusRequest();
		}
	};

	private RestartVideoViewReceiver mRestartVideoViewReceiver;

	/** 初始化广播接收者 */
	private void initReceiver() {
		// One receiver handles the restart, show-dialog and close-dialog actions. The fourth
		// action resends restart and close through closeDialogAndRestartVideoView.
		mRestartVideoViewReceiver = new RestartVideoViewReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fentarel.android.RESTART_VIDEO_VIEW");
		filter.addAction("com.fentarel.android.SHOW_PROGRESS_DIALOG");
		filter.addAction("com.fentarel.android.CLOSE_PROGRESS_DIALOG");
		filter.addAction("com.fentarel.android.CLOSE_DIALOG_RESTART_VIDEO_VIEW");
		registerReceiver(mRestartVideoViewReceiver, filter);
	}

	/** 开启线程池 */
	private void initThreadPool() {
		// The first status request goes out 5 s after start, then one every 10 s; onStop shuts the
		// executor down, and onResume creates a new one.
		mSingleThreadScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		mSingleThreadScheduledExecutor.scheduleAtFixedRate(new AsynchronousUpdateThread(), 5, 10, TimeUnit.SECONDS);
	}

	/** 获取当前状态并转化为工作状态 */
	private void filterStatus(int status) {
		// Maps a numeric status to its text form: 2 becomes "vf" and 4 becomes "record"; other
		// values leave mStatus unchanged.
		switch (status) {
		case 2:
			mStatus = "vf";
			break;
		case 4:
			mStatus = "record";
			break;

		default:
			break;
		}
	}

	/** 查询慢门拍照状态 */
	private void getSlowShutterStateRequest() {
		mGetSlowShutterStateRequest = new GetSlowShutterStateRequest();
		// The request travels in msg.obj, so case 12 reads the reply of this exact request even
		// after the next poll replaces the field.
		CGO3RequestManager.sendRequest(getApplicationContext(), mGetSlowShutterStateRequest, mHandler.obtainMessage(12, mGetSlowShutterStateRequest));
	}

	/** 检测SD卡状态 */
	private void checkSDcardStatus(double freeSpace) {
		// Only a free space of exactly 0 counts as no card, and the tip shows only while the saved
		// preference allows it.
		if (freeSpace == 0) {
			PreferenceInfo preferenceInfo = SharedPreference.getPreferenceInfo(getApplicationContext());
			if (preferenceInfo.isTipNoSDcard()) {
				showSDcardNotFoundTips();
			}
		}
	}

	private void updateStatus() {
		// Redraws the screen from the state fields; both the init reply and the status reply end
		// here.
		updateRecordingStatus();
		updateSDcardStatus();
		updateAEmodeStatus();
		updateWBmodeStatus();
	}

	private void updateWBmodeStatus() {
		switch (mWBMode) {
		case 0:
			modifyItemStatus(R.id.bt_wb_awb);
			break;
		case 1:
			modifyItemStatus(R.id.bt_wb_incandescent);
			break;
		case 3:
			modifyItemStatus(R.id.bt_wb_sunset);
			break;
		case 4:
			modifyItemStatus(R.id.bt_wb_daylight);
			break;
		case 5:
			modifyItemStatus(R.id.bt_wb_cloudy);
			break;
		case 7:
			modifyItemStatus(R.id.bt_wb_flucrescent);
			break;
		case 10:
			modifyItemStatus(R.id.bt_wb_custom);
			break;
		case 99:
			modifyItemStatus(R.id.bt_wb_lock);
			break;
		default:
			break;
		}
	}

	private void updateAEmodeStatus() {
		// Label shows manual for AE 0 and auto otherwise. A visible manual submenu is swapped for
		// the EV one when the mode is 1.
		tv_shutter_time.setText(mAEMode == 0 ? R.string.manual : R.string.auto);
		if ((menu_sub_manual.getVisibility() == View.VISIBLE) && (mAEMode == 1)) {
			menu_sub_manual.setVisibility(View.GONE);
			menu_sub_ev.setVisibility(View.VISIBLE);
		}
	}

	private void updateRecordingStatus() {
		// Mode 1 syncs the record controls with mStatus and hides any photo panels. Mode 2 clears
		// the recording display, then syncs the photo panels with mPhotoMode.
		switch (mCameraMode) {
		case 1:
			bt_shoot_or_take.setBackgroundResource(R.drawable.cgo3_shoot);
			switch (mStatus) {
			case "record":
				setStartRecordingStatus();
				break;
			case "vf":
				setStopRecordingStatus();
				break;

			default:
				break;
			}
			/** 录像模式下关闭拍照状态显示 */
			if ((ll_timelapse.getVisibility() == View.VISIBLE) || (ll_panorama.getVisibility() == View.VISIBLE)) {
				setStopTakePhotoStatus();
			}
			break;
		case 2:
			bt_shoot_or_take.setBackgroundResource(R.drawable.cgo3_take);
			if (ll_record_duration.getVisibility() == View.VISIBLE) {
				bt_record.setBackgroundResource(R.drawable.com_record_selector);
				bt_shoot_or_take.setClickable(true);
				bt_settings.setClickable(true);
				tv_record_duration.clearAnimation();
				ch_record_time.stop();
				ll_record_duration.setVisibility(View.GONE);
			}
			switch (mPhotoMode) {
			case "2":// 连拍
			case "1":// 单拍
				if ((ll_timelapse.getVisibility() == View.VISIBLE) || (ll_panorama.getVisibility() == View.VISIBLE)) {
					setStopTakePhotoStatus();
				}
				break;
			case "3":// 定时拍照
				// In timelapse mode a timer state of "1" shows the running panel; any other value
				// hides it.
				if (mTimerPhotoSta.equals("1")) {
					if (ll_timelapse.getVisibility() == View.GONE) {
						setStartTakePhotoStatus();
					}
				} else {
					if (ll_timelapse.getVisibility() == View.VISIBLE) {
						setStopTakePhotoStatus();
					}
				}
				break;
			case "5":// 全景
				// In panorama mode each status poll starts the panorama poller if none is running;
				// it stops itself when the camera reports status 0 or 2.
				if (mGetPanoramaStatusExecutor == null) {
					mGetPanoramaStatusExecutor = Executors.newSingleThreadScheduledExecutor();
					mGetPanoramaStatusExecutor.scheduleAtFixedRate(new GetPanoramaStatusTask(), 0, 500, TimeUnit.MILLISECONDS);
				}
				break;
			}
			break;

		default:
			break;
		}
	}

	private void setStartRecordingStatus() {
		// Recording disables the mode switch, settings, album and home. The chronometer starts
		// from mRecordTime in milliseconds, e.g. 90 already recorded becomes 90000.
		bt_record.setBackgroundResource(R.drawable.cgo3_record_stop);
		bt_shoot_or_take.setClickable(false);
		bt_settings.setClickable(false);
		iv_album.setClickable(false);
		iv_home.setClickable(false);
		ll_record_duration.setVisibility(View.VISIBLE);
		tv_record_duration.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.breath_anim));
		ch_record_time.start(mRecordTime * 1000);
	}

	private void setStopRecordingStatus() {
		// Acts only while the duration panel is visible, so a repeated stop from a status poll
		// changes nothing.
		if (ll_record_duration.getVisibility() == View.VISIBLE) {
			bt_record.setBackgroundResource(R.drawable.com_record_selector);
			bt_shoot_or_take.setClickable(true);
			bt_settings.setClickable(true);
			iv_album.setClickable(true);
			iv_home.setClickable(true);
			tv_record_duration.clearAnimation();
			ch_record_time.stop();
			ll_record_duration.setVisibility(View.GONE);
		}
	}

	private void setStartTakePhotoStatus() {
		// A running timelapse or panorama uses the record button's stop image; album and home stay
		// enabled.
		bt_record.setBackgroundResource(R.drawable.cgo3_record_stop);
		bt_shoot_or_take.setClickable(false);
		bt_settings.setClickable(false);
		mTakePhotoStatus = "go";
		if (mPhotoMode.equals("3")) {
			ll_timelapse.setVisibility(View.VISIBLE);
		} else if (mPhotoMode.equals("5")) {
			ll_panorama.setVisibility(View.VISIBLE);
		}
	}

	private void setStopTakePhotoStatus() {
		// Hides both photo panels whatever the photo mode.
		bt_record.setBackgroundResource(R.drawable.com_record_selector);
		bt_shoot_or_take.setClickable(true);
		bt_settings.setClickable(true);
		mTakePhotoStatus = "re";
		ll_panorama.setVisibility(View.GONE);
		ll_timelapse.setVisibility(View.GONE);
	}

	private void updateSDcardStatus() {
		// Divides by 1024 twice for the GB label: 524288 becomes 0.5, which is above 0 and below
		// 1, so it gets the red warning and the low-capacity tip.
		mFreeSpace = mFreeSpace / 1024 / 1024;
		if (mFreeSpace == 0) {
			tv_space.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cgo3_sdcard_warning, 0, 0, 0);
			tv_space.setTextColor(Color.RED);
		} else if (mFreeSpace > 0 && mFreeSpace < 1) {
			tv_space.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cgo3_sdcard_warning, 0, 0, 0);
			tv_space.setTextColor(Color.RED);
			// The tip is skipped while the activity is finishing.
			if (!isFinishing()) {
				PreferenceInfo preferenceInfo = SharedPreference.getPreferenceInfo(getApplicationContext());
				if (preferenceInfo.isTipOffCapacity()) {
					if (sdcardCapacityDialog == null) {
						showSDcardOffCapacityTips();
					} else {
						if (!sdcardCapacityDialog.isShowing()) {
							sdcardCapacityDialog.show();
						}
					}
				}
			}
		} else {
			tv_space.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cgo3_sdcard, 0, 0, 0);
			tv_space.setTextColor(Color.WHITE);
		}
		tv_space.setText(MathUtil.getDecimalFormat2(mFreeSpace) + "GB");
	}

	private void initRequest() {
		mInitCameraRequest = new NewInitCameraRequest();
		// This is the only init request. Its reply (what 1) fills the state and triggers the first
		// screen update.
		CGO3RequestManager.sendRequest(getApplicationContext(), mInitCameraRequest, mHandler.obtainMessage(1));
	}

	private void setCurrentTimeRequest() {
		// Sent after a successful init and when the phone joins a network whose name starts with
		// the camera prefix.
		mSetCurrentTimeRequest = new SetCurrentTimeRequest();
		CGO3RequestManager.sendRequest(getApplicationContext(), mSetCurrentTimeRequest, mHandler.obtainMessage(2));
	}

	/**
	 * True while the histogram panel is visible; onResume and tv_close set it.
	 */
	private boolean isShowing = false;

	/** 拍照 */
	public void takePhotoRequest() {
		/** 点击拍照按钮提示音 */
		mSoundPool.play(mCameraClickSound, 1, 1, 0, 0, 1);
		// Carries the current shutter value so the reply branch can detect whole-second exposures.
		// The shaded dialog blocks touches until the handler closes it.
		mTakePhotoRequest = new TakePhotoRequest();
		/** 设置快门时间 */
		mTakePhotoRequest.setShutterTimeValue(mShutterTimeValue);
		showProgressDialog(R.string.waiting);
		/** 照片处理期间屏蔽触摸事件 */
		mProgressDialog.setShade(true);
		CGO3RequestManager.sendRequest(getApplicationContext(), mTakePhotoRequest, mHandler.obtainMessage(3));
	}

	/** 停止拍照 */
	public void stopShutterRequest() {
		/** 停止拍照提示音 */
		mSoundPool.play(mVideoPauseSound, 1, 1, 0, 0, 1);
		// The dialog opened here is closed by case 13, or by case 14 for a panorama.
		mStopShutterRequest = new StopShutterRequest();
		showProgressDialog(R.string.waiting);
		CGO3RequestManager.sendRequest(getApplicationContext(), mStopShutterRequest, mHandler.obtainMessage(13));
	}

	/** 停止录像 */
	public void stopRecordRequest() {
		/** 停止录像提示音 */
		mSoundPool.play(mVideoPauseSound, 1, 1, 0, 0, 1);
		mStopRecordRequest = new StopRecordRequest();
		CGO3RequestManager.sendRequest(getApplicationContext(), mStopRecordRequest, mHandler.obtainMessage(4));
	}

	/** 开始录像 */
	public void startRecordRequest() {
		/** 开始录像提示音 */
		mSoundPool.play(mVideoRecordSound, 1, 1, 0, 0, 1);
		mStartRecordRequest = new StartRecordRequest();
		CGO3RequestManager.sendRequest(getApplicationContext(), mStartRecordRequest, mHandler.obtainMessage(5));
	}

	private void setCurrentCameraModeRequest(int mode) {
		mSetCurrentCameraModeRequest = new SetCurrentCameraModeRequest(mode);
		CGO3RequestManager.sendRequest(getApplicationContext(), mSetCurrentCameraModeRequest, mHandler.obtainMessage(6));
	}

	private void getCurrentStatusRequest() {
		// Called from the status executor's thread and replaces the field each time; case 7 reads
		// whichever request the field holds when the reply is handled.
		mGetCurrentStatusRequest = new GetCurrentStatusRequest(mContext);
		CGO3RequestManager.sendRequest(getApplicationContext(), mGetCurrentStatusRequest, mHandler.obtainMessage(7));
	}

	public void setExposureValueRequest(String value) {
		mSetExposureValueRequest = new SetExposureValueRequest();
		mSetExposureValueRequest.setMode(value);
		CGO3RequestManager.sendRequest(getApplicationContext(), mSetExposureValueRequest, mHandler.obtainMessage(8));
	}

	/** 获取全景拍照状态 */
	private void getPanoramaStatusRequest() {
		mGetPanoramaStatusRequest = new GetPanoramaStatusRequest();
		// Passed in msg.obj so case 14 reads this request's own result, not one a later poll put
		// in the field.
		CGO3RequestManager.sendRequest(getApplicationContext(), mGetPanoramaStatusRequest, mHandler.obtainMessage(14, mGetPanoramaStatusRequest));
	}

	public void setSpotMeterCoordsRequest(String x, String y) {
		mSetSpotMeterCoordsRequest = new SetSpotMeterCoordsRequest(x, y);
		// Sent with null in place of a reply message, so mHandler gets no result for spot
		// metering.
		CGO3RequestManager.sendRequest(getApplicationContext(), mSetSpotMeterCoordsRequest, null);
	}

	public void setISORequest(String iso_v, String shut_v) {
		mSetISORequest = new SetISORequest();
		mSetISORequest.setIso(iso_v);
		mSetISORequest.setShutterTime(shut_v);
		CGO3RequestManager.sendRequest(getApplicationContext(), mSetISORequest, mHandler.obtainMessage(9));
	}

	public void setWhiteBlanceRequest(int mode) {
		mSetWhiteBlanceRequest = new SetWhiteBlanceRequest();
		mSetWhiteBlanceRequest.setMode(mode);
		CGO3RequestManager.sendRequest(getApplicationContext(), mSetWhiteBlanceRequest, mHandler.obtainMessage(10));
	}

	public void setCameraModeRequest(int mode) {
		mSetCameraModeRequest = new SetCameraModeRequest();
		mSetCameraModeRequest.setMode(mode);
		CGO3RequestManager.sendRequest(getApplicationContext(), mSetCameraModeRequest, mHandler.obtainMessage(11));
	}

	private class RestartVideoViewReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action triggers one screen step, so any code that sends these broadcasts can
			// drive the preview and the dialog.
			switch (intent.getAction()) {
			case "com.fentarel.android.RESTART_VIDEO_VIEW":
				vv_scene.restartVideoView();
				break;
			case "com.fentarel.android.SHOW_PROGRESS_DIALOG":
				showProgressDialog(R.string.waiting);
				break;
			case "com.fentarel.android.CLOSE_PROGRESS_DIALOG":
				closeProgressDialog();
				break;
			case "com.fentarel.android.CLOSE_DIALOG_RESTART_VIDEO_VIEW":
				closeDialogAndRestartVideoView();
				break;

			default:
				break;
			}
		}

	}

	/** 查询慢门状态 */
	private class QuerySlowShutterStateTask implements Runnable {

		@Override
		public void run() {
			// Runs every 2 s on mQueryShutterStateExecutor until case 12 shuts the executor down.
			getSlowShutterStateRequest();
		}
	};

	/** 获取全景拍照状态 */
	private class GetPanoramaStatusTask implements Runnable {

		@Override
		public void run() {
			// Runs every 500 ms on mGetPanoramaStatusExecutor until case 14 or onDestroy shuts the
			// executor down.
			getPanoramaStatusRequest();
		}
	};

	/** 开始播放预览视频 */
	private void updateVideoViewStatus() {
		// Points the player at the camera's fixed live stream and starts it. The first playback
		// start closes the progress dialog through MyOnStartPlayingListener.
		vv_scene.setVideoPath("rtsp://192.168.42.1/live");
		vv_scene.requestFocus();
		vv_scene.start();
	}

	private void initHistogram() {
		// Draws a white curve on a translucent black background with no axes, legend, touch or
		// description. It starts with 64 zero bins so the data set exists before the legend and
		// fill loop below.
		mChart.setViewPortOffsets(0, 0, 0, 0);
		mChart.setBackgroundColor(Color.argb(100, 0, 0, 0));
		// no description text
		mChart.setDescription("");
		// disable touch gestures
		mChart.setTouchEnabled(false);
		// disable scaling and dragging
		mChart.setDragEnabled(false);
		mChart.setScaleEnabled(false);
		// if disabled, scaling can be done on x- and y-axis separately
		mChart.setPinchZoom(false);
		mChart.setDrawGridBackground(false);
		mChart.setMaxHighlightDistance(300);
		XAxis xAxis = mChart.getXAxis();
		xAxis.setEnabled(false);
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setLabelCount(6, true);
		leftAxis.setTextColor(Color.BLACK);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
		leftAxis.setDrawGridLines(false);
		leftAxis.setEnabled(false);
		leftAxis.setStartAtZero(true);
		mChart.getAxisRight().setEnabled(false);
		// add data
		int emptyBins[] = new int[64];
		setData(emptyBins);
		// get the legend (only possible after setting data)
		Legend legend = mChart.getLegend();
		legend.setEnabled(false);
		List<ILineDataSet> sets = mChart.getData().getDataSets();

		// Flips each set's fill flag; a set without fill gets a white fill at alpha 200 out of
		// 255.
		for (ILineDataSet iSet : sets) {
			LineDataSet set = (LineDataSet) iSet;
			if (set.isDrawFilledEnabled()) {
				set.setDrawFilled(false);
			} else {
				set.setDrawFilled(true);
				set.setFillColor(Color.WHITE);
				set.setFillAlpha(200);// 0-255 透明-不透明
			}
		}
		// dont forget to refresh the drawing
		mChart.invalidate();
	}

	/** adds the LineDataSet */
	private void setData(final int[] datas) {

		// X is the bin index, 0 to 63, and Y is the bin value. After the first call only the
		// values are replaced, and the chart is told its data changed.
		ArrayList<Entry> yVals = new ArrayList<Entry>();

		for (int i = 0; i < datas.length; i++) {
			yVals.add(new Entry(i, datas[i]));
		}

		if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {

			LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
			set1.setValues(yVals);
			mChart.getData().notifyDataChanged();
			mChart.notifyDataSetChanged();

		} else {

			// Created only on the first call, from the empty bins in initHistogram.
			LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
			set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			set1.setCubicIntensity(0.2f);

			set1.setDrawCircles(false);
			set1.setLineWidth(0f);
			set1.setColor(Color.rgb(255, 255, 255));
			set1.setFillColor(Color.rgb(255, 255, 255));
			set1.setDrawHorizontalHighlightIndicator(false);
			set1.setFillFormatter(new IFillFormatter() {
				@Override
				public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
					// The fill reaches down to -10, below the zero floor set by setStartAtZero, so
					// the area under the curve is filled to the bottom edge.
					return -10;
				}
			});

			// create a data object with the datasets
			LineData data = new LineData(set1);
			data.setValueTextSize(9f);
			data.setDrawValues(false);
			// set data
			mChart.setData(data);
		}

		mChart.invalidate();

	}

	/**
	 * 
	 * @param left
	 *            测光点距离左边的距离
	 * @param top
	 *            测光点距离上边的距离
	 */
	private void setMeteringIconPosition(float left, float top) {
		// Centres the icon on the point by subtracting half its size; it then plays
		// action_metering_hide and is hidden when the animation ends.
		float marginTop = top - bt_metering.getHeight() / 2;
		float marginLeft = left - bt_metering.getWidth() / 2;
		bt_metering.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bt_metering.getLayoutParams();
		params.leftMargin = (int) marginLeft;
		params.topMargin = (int) marginTop;
		bt_metering.setLayoutParams(params);
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.action_metering_hide);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bt_metering.setVisibility(View.GONE);
			}
		});
		bt_metering.startAnimation(animation);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from settings request 1003 is used. A non-empty resolution rebuilds the
		// shutter list, showAWBMode 1 resets the highlight to auto, and the photo mode label maps
		// to codes 1 to 5.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1003:
				if (!StringUtils.isEmpty(data.getStringExtra("resolution"))) {
					mVideoMode = data.getStringExtra("resolution");
					initShutterTimeStatus(mVideoMode);
				}
				if (data.getIntExtra("showAWBMode", 0) == 1) {
					mWBMode = 0;
					try {
						modifyItemStatus(R.id.bt_wb_awb);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Compared case-insensitively with localized labels; the AEB label is the literal
				// "Aeb". No match leaves mPhotoMode unchanged.
				if (getString(R.string.settings_photo_mode_single).equalsIgnoreCase(data.getStringExtra("photoMode"))) {
					mPhotoMode = "1";
				} else if (getString(R.string.settings_photo_mode_burst).equalsIgnoreCase(data.getStringExtra("photoMode"))) {
					mPhotoMode = "2";
				} else if (getString(R.string.settings_photo_mode_timelapse).equalsIgnoreCase(data.getStringExtra("photoMode"))) {
					mPhotoMode = "3";
				} else if ("Aeb".equalsIgnoreCase(data.getStringExtra("photoMode"))) {
					mPhotoMode = "4";
				} else if (getString(R.string.settings_photo_mode_panorama).equalsIgnoreCase(data.getStringExtra("photoMode"))) {
					mPhotoMode = "5";
				}
				// A missing meteringMode extra reads as 0, which turns on spot meter taps in
				// sceneTouchListener.
				mMeteringMode = String.valueOf(data.getIntExtra("meteringMode", 0));
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	private void closeDialogAndRestartVideoView() {
		// Both actions reach this screen's receiver: one restarts the preview, the other closes
		// the dialog.
		sendBroadcast(new Intent("com.fentarel.android.RESTART_VIDEO_VIEW"));
		sendBroadcast(new Intent("com.fentarel.android.CLOSE_PROGRESS_DIALOG"));
	}

	@SuppressLint("NewApi")
	private boolean requestPermission() {
		boolean hasPermission = false;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				final AlertDialog alert = new AlertDialog(NewCameraActivity.this);
				alert.setMessage(R.string.need_grant_permission);
				alert.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alert.dismiss();
						Intent intent = new Intent();
						intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.fromParts("package", getPackageName(), null));
						startActivity(intent);
					}
				});
				alert.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE }, 2);
				}
			}
		} else {
			hasPermission = true;
		}
		return hasPermission;
	}

	private void initWifiReceiver() {
		// Any connectivity change reaches NetReceiver; a network name that starts with the camera
		// prefix resends the phone time.
		mNetReceiver = new NetReceiver();
		mNetReceiver.setOnWifiChangeListener(new NetReceiver.WifiChangeListener() {

			@Override
			public void wifiChange(String name) {
				if (name.startsWith("CGO3")) {
					setCurrentTimeRequest();
				}
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetReceiver, filter);
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The saved histogram choice decides both the panel's visibility and whether frames are
		// parsed.
		if (SharedPreference.isShowHistogram(mContext)) {
			rl_histogram.setVisibility(View.VISIBLE);
			isShowing = true;
		} else {
			rl_histogram.setVisibility(View.GONE);
			isShowing = false;
		}
		/** 进入界面首先判断是否开启当前线程池 */
		if (mSingleThreadScheduledExecutor == null) {
			initThreadPool();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// shutdown lets a running poll finish and cancels later runs; onResume builds a new
		// executor.
		if (mSingleThreadScheduledExecutor != null) {
			mSingleThreadScheduledExecutor.shutdown();
			mSingleThreadScheduledExecutor = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSingleThreadScheduledExecutor != null) {
			mSingleThreadScheduledExecutor.shutdown();
			mSingleThreadScheduledExecutor = null;
		}
		// Stops the preview, unregisters the receivers, ends both photo pollers and releases the
		// sound pool created in onCreate.
		vv_scene.stopPlayback();
		if (mRestartVideoViewReceiver != null) {
			unregisterReceiver(mRestartVideoViewReceiver);
		}
		if (mNetReceiver != null) {
			unregisterReceiver(mNetReceiver);
		}
		if (mQueryShutterStateExecutor != null) {
			mQueryShutterStateExecutor.shutdown();
			mQueryShutterStateExecutor = null;
		}
		if (mGetPanoramaStatusExecutor != null) {
			mGetPanoramaStatusExecutor.shutdown();
			mGetPanoramaStatusExecutor = null;
		}
		mSoundPool.release();
	}
}
