/*
 * Runs a live camera screen that streams preview video, sends camera commands and mirrors the
 * camera's reported state in the controls. Every command builds a fresh request object, stores it
 * in a field and hands it to CGO3RequestManager with a message from mHandler; mHandler then reads
 * that field (or msg.obj) by message code and updates the mode, recording, storage and exposure
 * fields and widgets. Three single-thread executors feed the handlers: a status poll every 10
 * seconds, a drone-data refresh every 2 seconds, and a 2-second slow-shutter poll that exists only
 * while a long exposure finishes. A broadcast receiver registered in onCreate shows and closes the
 * progress dialog and restarts the video view, and onDestroy shuts all of these down again. The
 * side drawer holds three sub menus (white balance, EV wheel, manual ISO and shutter wheels), and
 * only one of them is visible at a time.
 */
package com.fentarel.android.flyingexpert.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.impl.GetCurrentStatusRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetSlowShutterStateRequest;
import com.fentarel.android.cgo3p.api.v1.impl.NewInitCameraRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetCameraModeRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetCurrentCameraModeRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetCurrentTimeRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetExposureValueRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetISORequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetWhiteBlanceRequest;
import com.fentarel.android.cgo3p.api.v1.impl.StartRecordRequest;
import com.fentarel.android.cgo3p.api.v1.impl.StopRecordRequest;
import com.fentarel.android.cgo3p.api.v1.impl.TakePhotoRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.cgo3p.api.v1.util.DataParserHelper;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.SharedPreference;
import com.fentarel.android.flyingexpert.base.BaseActivity;
import com.fentarel.android.flyingexpert.entity.PreferenceInfo;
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
import com.fentarel.android.flyingexpert.util.StringUtils;

import java.net.HttpURLConnection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.widget.VideoView;

public class NewCameraActivity1 extends BaseActivity {
	// -------------------wheel menu start--------------------
	private View menu_sub_wb;
	/**
	 * Buttons for the white balance sub menu; WBOnClickListener maps each one to a mode code, and
	 * modifyItemStatus moves the red highlight between them by view id.
	 */
	private Button bt_wb_awb;
	private Button bt_wb_lock;
	private Button bt_wb_daylight;
	private Button bt_wb_cloudy;
	private Button bt_wb_flucrescent;
	private Button bt_wb_incandescent;
	private Button bt_wb_sunset;
	private Button bt_wb_custom;

	/**
	 * EV sub menu, shown while mAEMode is 1; its wheel's finished scroll sends a new exposure
	 * value.
	 */
	private View menu_sub_ev;
	private ImageView iv_iso_ev_mode;
	private WheelVerticalView wv_ev_value;

	/**
	 * Manual sub menu, shown while mAEMode is 0; it holds separate ISO and shutter-time wheels
	 * that both send setISORequest.
	 */
	private View menu_sub_manual;
	private ImageView iv_iso_manual_mode;
	private WheelVerticalView wv_iso_value;
	private WheelVerticalView wv_shutter_time_value;
	// -------------------wheel menu end--------------------
	private static final String[] shutterValue1 = { "1/30", "1/60", "1/125", "1/250", "1/500", "1/1000", "1/2000",
			"1/4000", "1/8000" };

	/**
	 * Shorter shutter list that starts one step higher than shutterValue1, at "1/60".
	 * initShutterTimeStatus picks it in mode 1 for the 48, 50 and 60 frame 1080 modes.
	 */
	private static final String[] shutterValue2 = { "1/60", "1/125", "1/250", "1/500", "1/1000", "1/2000", "1/4000",
			"1/8000" };

	/**
	 * Shortest list, starting at "1/125". It is used by the default version type in mode 1 for the
	 * 120 frame 1080 modes.
	 */
	private static final String[] shutterValue3 = { "1/125", "1/250", "1/500", "1/1000", "1/2000", "1/4000", "1/8000" };

	/**
	 * Adds the whole-number entries "4" to "1" before the fractional ones. Index 4 is "1/30", the
	 * position initShutterTimeStatus selects for the non-default version type in mode 2.
	 */
	private static final String[] shutterValue4 = { "4", "3", "2", "1", "1/30", "1/60", "1/125", "1/250", "1/500",
			"1/1000", "1/2000", "1/4000", "1/8000" };

	private static final String[] shutterValue5 = { "4", "3", "2", "1", "1/60", "1/125", "1/250", "1/500", "1/1000",
			"1/2000", "1/4000", "1/8000" };

	/**
	 * The 120 frame variant with slow entries. It is used by the non-default version type in mode
	 * 1, where the first fractional value is "1/125".
	 */
	private static final String[] shutterValue6 = { "4", "3", "2", "1", "1/125", "1/250", "1/500", "1/1000", "1/2000",
			"1/4000", "1/8000" };

	/**
	 * Text view filled by updateRTSPDataHandler with the parsed drone fields.
	 */
	private TextView tv_drone_data;
	
	/**
	 * Created once by showSDcardOffCapacityTips and reused afterwards, so updateSDcardStatus only
	 * calls show() when the dialog is not already showing.
	 */
	private FentarelAlertDialog sdcardCapacityDialog;
	
	/**
	 * Holds the four click sounds loaded in initSoundPool; the int fields keep the sound ids
	 * returned by load() for play() calls. It is released in onDestroy.
	 */
	private SoundPool mSoundPool;
	private int mWheelSound;
	private int mCameraClickSound;
	private int mVideoRecordSound;
	private int mVideoPauseSound;

    /**
     * Plays the live preview stream. Its start-playing callback closes the progress dialog, which
     * is how a camera mode switch ends its wait.
     */
    private VideoView vv_scene;// 监视器
    private RelativeLayout rl_left_container;
	private RelativeLayout rl_menu_container;
    private Button bt_shoot_or_take;
    private Button bt_record;
    /**
     * Disabled while recording by setStartRecordingStatus and enabled again when recording stops,
     * so settings cannot change mid-recording.
     */
    private RelativeLayout bt_settings;

	private ImageView iv_home;// 返回
	private ImageView iv_album;// 进入图片浏览
    private TextView tv_space;//SD空间
    // 录像时长
    private LinearLayout ll_record_duration;	// 录像计时
	private TextView tv_record_duration;// 录像计时
	private Chronometer ch_record_time;// 录像计时
	// -------------------wheel menu start--------------------
	private LinearLayout bt_wb;
	private LinearLayout bt_iso;
	/**
	 * Shows "manual" or "auto" for mAEMode, set by updateAEmodeStatus.
	 */
	private TextView tv_shutter_time;
	// -------------------wheel menu end--------------------

	private int oldSelectedItemId = 0;
	/**
	 * Duration in milliseconds of the drawer slide animations.
	 */
	private static final int ANIMATOR_DURATION = 250;

	/**
	 * Runs AsynchronousUpdateThread, first after 5 seconds and then every INTERVAL seconds.
	 */
	private ScheduledExecutorService mSingleThreadScheduledExecutor = null;
	/**
	 * Exists only while a slow-shutter photo is pending. It is created in mHandler case 3 and shut
	 * down and nulled in case 12 or onDestroy.
	 */
	private ScheduledExecutorService mQueryShutterStateExecutor;
	private ScheduledExecutorService mDataExecutor;

	/**
	 * Status poll period in seconds.
	 */
	private static final int INTERVAL = 10;

	/**
	 * Mode 1 makes the record button start or stop recording; mode 2 makes it take a photo. Any
	 * other value leaves the record button doing nothing.
	 */
	private int mCameraMode = 1;
	
	/**
	 * Raw free-space value from the camera. updateSDcardStatus divides it by 1024 twice in place,
	 * so each caller reloads it before calling updateStatus.
	 */
	private double mFreeSpace = 0.0;

	/**
	 * Camera activity state string: "vf" when idle and "record" while recording. The record button
	 * and updateRecordingStatus switch on exactly these two values.
	 */
	private String mStatus = "vf";
	
	/**
	 * Elapsed recording time from the camera. It is multiplied by 1000 when the chronometer is
	 * started, and reset to 0 when a recording starts from here.
	 */
	private long mRecordTime = 0;

	private int mWBMode = 0;// 0-awb 1-incandescent 3-sunset 4-daylight 5-cloudy
							// 7-flucrescent 10-custom 99-lock

	private int mAEMode = 1;// 0-manual 1-auto

	private String mEVValue = "0";
	
	private String mISOValue = "100";
	
	/**
	 * Shutter value sent with every ISO request and attached to each photo request. Values "1" to
	 * "4" make the photo reply start the slow-shutter poll.
	 */
	private String mShutterTimeValue = "1/30";
	
	/**
	 * Resolution and frame-rate string such as "1920x1080F24". initShutterTimeStatus matches its
	 * prefix and exact value to pick the shutter list.
	 */
	private String mVideoMode ="1920x1080F24";
	
	private String mVideoFPS="F24";
	
	private String mAudioSwitch="1";
	
	private String mAudioEnable="1";
	
	private String mIQType="0";
	
	private String mPhotoFormat="jpg";
	
	/**
	 * Version type chosen from the "wifiName" intent extra in initVersionType. It selects the
	 * shutter lists and whether the white balance lock blocks a mode switch.
	 */
	private String mVersionType = "CGO3";//CGO3 or CGO3P
	
	private int mVersionCode = 0;
	
	private String mCameraScene="0";
	// -------------------wheel menu start--------------------
	private EVAdapter mEVAdapter;
	private ISOAdapter mISOAdapter;
	private ShutterTimeAdapter mShutterTimeAdapter;
	// -------------------wheel menu end--------------------
	private int hiddenSpec = 0;

	/**
	 * timeScrolled is true between a wheel's scroll start and finish; the three wheels share it.
	 * Change callbacks play the tick sound only while it is true.
	 */
	private boolean timeChanged = false;
	private boolean timeScrolled = false;

	private NewInitCameraRequest mInitCameraRequest;
	private SetCurrentTimeRequest mSetCurrentTimeRequest;
	private TakePhotoRequest mTakePhotoRequest;
	private StopRecordRequest mStopRecordRequest;
	private StartRecordRequest mStartRecordRequest;
	private SetCurrentCameraModeRequest mSetCurrentCameraModeRequest;
	private GetCurrentStatusRequest mGetCurrentStatusRequest;
	private SetExposureValueRequest mSetExposureValueRequest;
	private SetISORequest mSetISORequest;
	private SetWhiteBlanceRequest mSetWhiteBlanceRequest;
	private SetCameraModeRequest mSetCameraModeRequest;
	private GetSlowShutterStateRequest mGetSlowShutterStateRequest;
	
	private RestartVideoViewReceiver mRestartVideoViewReceiver;

	/**
	 * Starts the 2-second drone-data refresh. The executor thread only posts an empty message, so
	 * the text view is written on the handler's thread.
	 */
	private void initDataExecutor() {
		tv_drone_data = getView(R.id.tv_drone_data);
		mDataExecutor=Executors.newSingleThreadScheduledExecutor();
		mDataExecutor.scheduleAtFixedRate(new ReadRTSPDataThread(), 2, 2, TimeUnit.SECONDS);
	}

	/**
	 * Runs on the thread that constructs the activity. It hands a fixed 100-byte buffer to
	 * DataParserHelper and, when a Bundle comes back, reads each key with a default of 0 and
	 * writes all values into one label line.
	 */
	private Handler updateRTSPDataHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			byte[] data = new byte[100];
			if(data!=null&&data.length>0){
				 DataParserHelper mDataParserHelper = new DataParserHelper();
				Bundle mBundle = mDataParserHelper.parserDroneData(data);
				if (mBundle!=null) {
					int latitude = mBundle.getInt("latitude", 0);
					int longtitude = mBundle.getInt("longitude", 0);
					float alititude = mBundle.getFloat("altitude", 0);
					float vx = mBundle.getFloat("vx", 0);
					float vy= mBundle.getFloat("vy", 0);
					float vz = mBundle.getFloat("vz", 0);
					float roll = mBundle.getFloat("roll", 0);
					float pitch = mBundle.getFloat("pitch", 0);
					float yaw = mBundle.getFloat("yaw", 0);
					int nsatnums = mBundle.getInt("nsatNums", 0);
					float voltage = mBundle.getFloat("voltage", 0);
					float current = mBundle.getFloat("current", 0);
					int motorStatus = mBundle.getInt("motorStatus", 0);
					int imuStatus = mBundle.getInt("imuStatus", 0);
					int baroMagGpsStatus = mBundle.getInt("baroMagGpsStatus", 0);
					int flightMode = mBundle.getInt("flightMode", 0);
					int vehicleType = mBundle.getInt("vehicleType", 0);
					int errorFlags = mBundle.getInt("errorFlags", 0);
					float gpsAccH = mBundle.getFloat("gpsAccH", 0);
					int firmwareVersion = mBundle.getInt("firmware_version", 0);
					int autopilotVersion = mBundle.getInt("autopilot_version", 0);
					int model = mBundle.getInt("model", 0);
					int gimbalVersion = mBundle.getInt("gimbal_version", 0);
					int gimbalPitch = mBundle.getInt("gimbal_pitch", 0);
					int gimbalRoll = mBundle.getInt("gimbal_roll", 0);
					int gimbalYaw = mBundle.getInt("gimbal_yaw", 0);
					tv_drone_data.setText("纬度："+latitude+" 经度："+longtitude+" 海拔："+alititude+" VX："+vx+" VY："+vy+" VZ："+vz+" Roll："+roll+" Pitch："+pitch+" Yaw："+yaw+" nsat："+nsatnums+" voltage："+voltage+" current："+current+" motorStatus："+motorStatus+" imuStatus："+imuStatus+" baroMagGpsStatus："+baroMagGpsStatus+" flightMode："+flightMode+" vehicleType："+vehicleType+" errorFlags："+errorFlags+" gpsAccH："+gpsAccH+" firmwareVersion："+firmwareVersion+" autopilotVersion："+autopilotVersion+" model："+model+" gimbalVersion："+gimbalVersion+" gimbalPitch："+gimbalPitch+" gimbalRoll："+gimbalRoll+" gimbalYaw："+gimbalYaw);		
				}
			}
		};
	};

	/**
	 * Called by BaseActivity to set the camera layout; the getView lookups below depend on this
	 * layout.
	 */
	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_camera);
	}

	/**
	 * Order matters: initUIView must run before initMenuView, and initVersionType must run before
	 * any shutter list is chosen.
	 */
	@Override
	protected void init() {
		initUIView();
		initVersionType();
		initMenuView();
	}

	/**
	 * The adapters are built first because initEVMenu and initISOMenu attach them to their wheels.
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
	 * Each button gets its own WBOnClickListener, which tells buttons apart by view id.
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
	 * Wires the EV wheel. Dragging plays a tick on each item change, clicking an item scrolls the
	 * wheel to it, and the value is sent only when scrolling finishes.
	 */
	private void initEVMenu() {
		menu_sub_ev = getView(R.id.menu_sub_iso_ev);
		iv_iso_ev_mode = getView(R.id.iv_iso_ev_mode);
		wv_ev_value = getView(R.id.wv_ev_value);
		/* Set viewadapter */
		wv_ev_value.setViewAdapter(mEVAdapter);

		// Non-cyclic, so the wheel index stays within the bounds of the adapter's list.
		wv_ev_value.setCyclic(false);

		/* Add changing listener */
		addChangingListener(wv_ev_value, "iso_ev_list");
		// Plays the tick only for user scrolls; changes made by setCurrentItem outside a scroll
		// stay silent.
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
		/* Add on wheel clicklistener */
		OnWheelClickedListener ev_click = new OnWheelClickedListener() {
			// Animated scroll to the clicked item, so the scroll listener below handles the value
			// instead of this callback.
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		wv_ev_value.addClickingListener(ev_click);
		/* Add on wheel scrollingListener */
		OnWheelScrollListener ev_scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(AbstractWheel wheel) {
				timeScrolled = true;
			}

			// Maps the final wheel index through EVAdapter.ev. For example, index 3 sends ev[3]
			// and also stores it in mEVValue for the next time the menu opens.
			public void onScrollingFinished(AbstractWheel wheel) {
				timeScrolled = false;
				timeChanged = true;
				timeChanged = false;
				int currentItem = wheel.getCurrentItem();
				LogX.i("test", "onScrollingFinishedwv_ev_value:current item is:" + currentItem);
				mEVValue = EVAdapter.ev[currentItem];
				setExposureValueRequest(mEVValue);
			}
		};
		wv_ev_value.addScrollingListener(ev_scrollListener);
	}

	/**
	 * Wires the ISO and shutter wheels in the same pattern as the EV wheel. Either wheel finishing
	 * a scroll sends both current values together in one setISORequest.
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

			// Updates only the ISO half and resends it with the stored shutter value, so the
			// camera always gets a complete pair.
			public void onScrollingFinished(AbstractWheel wheel) {
				timeScrolled = false;
				timeChanged = true;
				timeChanged = false;
				int currentItem = wheel.getCurrentItem();
				LogX.i("test", "onScrollingFinishedwv_iso_value:current item is:" + currentItem);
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

			// Looks up the new shutter value by index in ShutterTimeAdapter.shutterTimes, then
			// sends it with the stored ISO value.
			public void onScrollingFinished(AbstractWheel wheel) {
				timeScrolled = false;
				timeChanged = true;
				timeChanged = false;
				int currentItem = wheel.getCurrentItem();
				LogX.i("test", "onScrollingFinishedwv_shutter_time_value:current item is:" + currentItem);
				mShutterTimeValue = ShutterTimeAdapter.shutterTimes[currentItem];
				setISORequest(mISOValue, mShutterTimeValue);
			}
		};
		wv_shutter_time_value.addScrollingListener(shutter_time_scrollListener);
	}

	/**
	 * Attaches a change listener that takes no action; the label argument is not read.
	 */
	private void addChangingListener(final AbstractWheel wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			}
		});
	}

	/**
	 * Maps each button to its white balance code (auto 0, lock 99, daylight 4, cloudy 5,
	 * fluorescent 7, incandescent 1, sunset 3, custom 10), stores it in mWBMode, sends it, then
	 * moves the highlight. Ids not listed are ignored.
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
				mWBMode=99;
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
				mWBMode=3;
				setWhiteBlanceRequest(mWBMode);
				modifyItemStatus(R.id.bt_wb_sunset);
				break;
			case R.id.bt_wb_custom:
				mWBMode=10;
				setWhiteBlanceRequest(mWBMode);
				modifyItemStatus(R.id.bt_wb_custom);
				break;
			}
		}
	}
	
	/**
	 * Offered when a mode switch is tried while white balance is locked on the non-default version
	 * type. Confirming first resets white balance to auto and sends it, then opens the waiting
	 * dialog and flips the camera mode 1↔2. Cancelling only dismisses the dialog.
	 */
	private void showLockTips(){
		final SweetAlertDialog alertDialog = new SweetAlertDialog(this, R.layout.widget_alert_dialog_lock_change_mode);
		alertDialog.setCancelable(true);
		alertDialog.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
				mWBMode = 0;
				setWhiteBlanceRequest(mWBMode);
				modifyItemStatus(R.id.bt_wb_awb);
				sendBroadcast(new Intent("com.fentarel.android.SHOW_PROGRESS_DIALOG"));
				switch (mCameraMode) {
				case 1:
					setCurrentCameraModeRequest(2);
					break;
				case 2:
					setCurrentCameraModeRequest(1);
					break;
				}
			}
		});
		alertDialog.setNegativeButton(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Moves the red highlight from the last selected button to the button with the given id.
	 * Nothing changes when no view is found for oldSelectedItemId, and then the old id is also
	 * kept.
	 */
	private void modifyItemStatus(int id) {
		Button bt_src = getView(oldSelectedItemId);
		if (bt_src != null) {
			bt_src.setBackgroundResource(R.drawable.com_pop_list_item_selector);
			Button bt_desc = getView(id);
			bt_desc.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = id;
		}
	}

	private int getResourceId(View node) {
		return node.getId();
	}

	/**
	 * Marks the button for a white balance code and records it as the current selection without
	 * clearing any other button. Codes with no button, such as 2, change nothing.
	 */
	private void initWhiteBlanceStatus(int white_blance) {
		switch (white_blance) {
		case 0:// 自动白平衡
			bt_wb_awb.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_awb);
			break;
		case 1:// 钨丝灯
			bt_wb_incandescent.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_incandescent);
			break;
		case 3:// 日落
			bt_wb_sunset.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_sunset);
			break;
		case 4:// 日光
			bt_wb_daylight.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_daylight);
			break;
		case 5:// 阴天
			bt_wb_cloudy.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_cloudy);
			break;
		case 7:// 荧光
			bt_wb_flucrescent.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_flucrescent);
			break;			
		case 10:// 自定义白平衡
			bt_wb_custom.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_custom);
			break;
		case 99:// 锁定白平衡K
			bt_wb_lock.setBackgroundResource(R.drawable.shape_red_rectangle);
			oldSelectedItemId = getResourceId(bt_wb_lock);
			break;
		}
	}

	/**
	 * Moves the EV wheel to the adapter position of the stored value, without sound because no
	 * scroll is in progress.
	 */
	private void initEVStatus(String ev_value) {
		int position=mEVAdapter.getPostionByValue(ev_value);
		wv_ev_value.setCurrentItem(position);		
	}

	private void initISOStatus(String iso_value) {
		int position=mISOAdapter.getPostionByValue(iso_value);
		wv_iso_value.setCurrentItem(position);		
	}
	
	/**
	 * Picks the shutter-time list from the resolution, version type and camera mode, then attaches
	 * it to the wheel. For example, "1920x1080F60" with the default version type in mode 1 gives
	 * shutterValue2, which starts at "1/60". Resolutions not matched here keep the current
	 * adapter.
	 */
	private void initShutterTimeStatus(String mode){
		// The 4096, 3840 and 2560 modes share the rules of the 24 to 30 frame 1080 modes.
		if (mode.startsWith("4096x2160") || mode.startsWith("3840x2160") || mode.startsWith("2560x1440")) {
			if(mVersionType.equals("CGO3")){
				mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
			} else if(mVersionType.equals("CGO3P")){
				if(mCameraMode==1){
					mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
				} else if(mCameraMode == 2){
					// In mode 2 on the non-default version type the list includes slow entries;
					// position 4 is "1/30".
					mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue4);
					wv_shutter_time_value.setCurrentItem(4);
				}
			}
		} else if (mode.startsWith("1920x1080")) {
			switch (mode) {
			case "1920x1080F24":
			case "1920x1080F25":
			case "1920x1080F30":
				if(mVersionType.equals("CGO3")){
					mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
				} else if(mVersionType.equals("CGO3P")){
					if(mCameraMode==1){
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
					} else if(mCameraMode == 2){
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue4);
						wv_shutter_time_value.setCurrentItem(4);
					}
				}
				break;
			case "1920x1080F48":
			case "1920x1080F50":
			case "1920x1080F60":
				if(mVersionType.equals("CGO3")){
					if(mCameraMode==1){
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue2);
					} else if(mCameraMode == 2){
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
					}
				} else if(mVersionType.equals("CGO3P")){
					if(mCameraMode==1){
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue2);
					} else if(mCameraMode == 2){
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue4);
						wv_shutter_time_value.setCurrentItem(4);
					}
				}
				break;
			case "1920x1080F120":
			case "1920x1080F120narrow":
				if(mVersionType.equals("CGO3")){
					if(mCameraMode==1){
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue3);
					} else if(mCameraMode == 2){
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue1);
					}
				} else if(mVersionType.equals("CGO3P")){
					if(mCameraMode==1){
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue6);
					} else if(mCameraMode == 2){
						mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext(), shutterValue4);
						wv_shutter_time_value.setCurrentItem(4);
					}
				}
				break;
			}
		}
		wv_shutter_time_value.setViewAdapter(mShutterTimeAdapter);
	}

	/**
	 * Default adapters used until initShutterTimeStatus replaces the shutter-time one.
	 */
	private void initAdapter() {
		mEVAdapter = new EVAdapter(getApplicationContext());
		mISOAdapter = new ISOAdapter(getApplicationContext());
		mShutterTimeAdapter = new ShutterTimeAdapter(getApplicationContext());
	}

	/**
	 * Looks up the main widgets and shifts the left container by the measured menu width through
	 * MeasureUtil. showHiddenSpec and closeMenuDrawer then slide it relative to that position.
	 */
	private void initUIView() {
		vv_scene=getView(R.id.vv_scene);
		rl_left_container=getView(R.id.rl_left_container);
		rl_menu_container=getView(R.id.rl_menu_container);
		hiddenSpec=MeasureUtil.getWidth(rl_menu_container);
		MeasureUtil.setLayoutX(rl_left_container, -hiddenSpec);
		bt_shoot_or_take=getView(R.id.bt_shoot_or_take);
		bt_record=getView(R.id.bt_record);
		bt_settings=getView(R.id.bt_settings);
		ll_record_duration=getView(R.id.ll_record_duration);
		tv_record_duration=getView(R.id.tv_record_duration);
		ch_record_time=getView(R.id.ch_record_time);
		tv_space=getView(R.id.tv_space);
		iv_home=getView(R.id.iv_home);
		iv_album=getView(R.id.iv_album);
	}

	/**
	 * The activity itself handles clicks; MyOnStartPlayingListener closes the progress dialog when
	 * the stream starts.
	 */
	@Override
	protected void setListener() {
		bt_record.setOnClickListener(this);
		bt_shoot_or_take.setOnClickListener(this);
		bt_settings.setOnClickListener(this);
		iv_home.setOnClickListener(this);
		iv_album.setOnClickListener(this);
		bt_wb.setOnClickListener(this);
		bt_iso.setOnClickListener(this);
		vv_scene.setOnStartPlayingListener(new MyOnStartPlayingListener());
		// sub menu onclick
		iv_iso_ev_mode.setOnClickListener(this);
		iv_iso_manual_mode.setOnClickListener(this);
	}
	
	/**
	 * Warns that no SD card was found. Ticking the checkbox stores false for the no-card tip, so
	 * checkSDcardStatus stops showing it; unticking stores true again. Each toggle is saved at
	 * once.
	 */
	private void showSDcardNotFoundTips(){
		final FentarelAlertDialog dialog = new FentarelAlertDialog(this, FentarelAlertDialog.DialogType.DialogTypeConfirmAndCheckBox, FentarelAlertDialog.TipsType.TipsTypeWarning);
		dialog.setMessage(R.string.tips_sdcard_not_found);
		dialog.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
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
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Same pattern for the low-capacity tip, but the dialog is kept in a field so
	 * updateSDcardStatus can show it again later.
	 */
	private void showSDcardOffCapacityTips(){
		sdcardCapacityDialog = new FentarelAlertDialog(this, FentarelAlertDialog.DialogType.DialogTypeConfirmAndCheckBox, FentarelAlertDialog.TipsType.TipsTypeError);
		sdcardCapacityDialog.setMessage(R.string.is_error_sdcard_capacity);
		sdcardCapacityDialog.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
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
			public void onClick(View view) {
				sdcardCapacityDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Hides the other sub menus before showing the white balance one, so only one is visible,
		// then slides the drawer open.
		case R.id.bt_wb: {
			hiddenAllSubMenus();
			menu_sub_wb.setVisibility(View.VISIBLE);
			initWhiteBlanceStatus(mWBMode);
			showHiddenSpec();
			break;
		}
		// Opens the manual menu (ISO, shutter list for mVideoMode) for AE mode 0 or the EV menu
		// for mode 1, and sends the current AE mode again.
		case R.id.bt_iso: {
			hiddenAllSubMenus();
			switch (mAEMode) {
			case 0:
				menu_sub_manual.setVisibility(View.VISIBLE);
				initISOStatus(mISOValue);
				initShutterTimeStatus(mVideoMode);
				break;
			case 1:
				initEVStatus(mEVValue);
				menu_sub_ev.setVisibility(View.VISIBLE);
				break;
			}
			setCameraModeRequest(mAEMode);
			showHiddenSpec();
			break;
		}
		case R.id.iv_home:
			finish();
			break;
		case R.id.iv_album:
			Intent it = new Intent(getApplicationContext(), ImagePreviewActivity.class);
			startActivity(it);
			break;
		case R.id.bt_settings:
			Intent itt = new Intent(getApplicationContext(), NewSettingsActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("versionType", mVersionType);
			bundle.putInt("versionCode", mVersionCode);
			itt.putExtras(bundle);
			startActivityForResult(itt, 1003);
			break;
		// In mode 1 the button toggles recording from mStatus; in mode 2 it takes a photo unless
		// CommonUtils reports a fast double click.
		case R.id.bt_record:
			switch (mCameraMode) {
			case 1:
				switch (mStatus) {
				case "record":
					stopRecordRequest();
					break;
				case "vf":
					startRecordRequest();
					break;				
				}
				break;
			case 2:
				if (!CommonUtils.isFastDoubleClick()) {
					takePhotoRequest();
				}
				break;
			}
			break;
		// On the non-default version type with white balance locked (99), the confirm dialog
		// replaces the switch. Otherwise the waiting dialog is broadcast and the mode flips 1→2 or
		// 2→1; mHandler case 6 and the stream restart later close it.
		case R.id.bt_shoot_or_take:
			if(mVersionType.equals("CGO3P")){
				if(mWBMode==99){
					showLockTips();
					break;
				}
			}
			sendBroadcast(new Intent("com.fentarel.android.SHOW_PROGRESS_DIALOG"));
			switch (mCameraMode) {
			case 1:
				setCurrentCameraModeRequest(2);
				break;
			case 2:
				setCurrentCameraModeRequest(1);
				break;
			}
			break;
		// The two mode icons swap between each other: tapping the EV menu's icon switches to
		// manual (0) and tapping the manual menu's icon switches to auto (1).
		case R.id.iv_iso_ev_mode:
			mAEMode = 0;
			setCameraModeRequest(mAEMode);
			hiddenAllSubMenus();
			menu_sub_manual.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_iso_manual_mode:
			mAEMode = 1;
			setCameraModeRequest(mAEMode);
			hiddenAllSubMenus();
			menu_sub_ev.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * A touch that CommonUtils flags as a fast double click is consumed and does nothing; any
	 * other touch closes the drawer before normal handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret;
		if (CommonUtils.isFastDoubleClick()) {
			ret = true;
		} else {
			closeMenuDrawer();
			ret = super.onTouchEvent(event);
		}

		return ret;
	}

	/**
	 * Animates translationX back to 0, undoing showHiddenSpec.
	 */
	private void closeMenuDrawer() {
		ObjectAnimator.ofFloat(rl_left_container, "translationX", 0).setDuration(ANIMATOR_DURATION).start();
	}

	/**
	 * Slides the container right by the measured menu width, which reveals the sub menu.
	 */
	private void showHiddenSpec() {
		ObjectAnimator.ofFloat(rl_left_container, "translationX", hiddenSpec).setDuration(ANIMATOR_DURATION).start();
	}

	private void hiddenAllSubMenus() {
		menu_sub_wb.setVisibility(View.GONE);
		menu_sub_ev.setVisibility(View.GONE);
		menu_sub_manual.setVisibility(View.GONE);
	}
	
	/**
	 * Up to 5 sounds can play at once on the system stream. Each load returns the id that the play
	 * calls use.
	 */
	private void initSoundPool() {
		mSoundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);// 创建一个SoundPool
		mWheelSound = mSoundPool.load(getApplicationContext(), R.raw.da, 0);
		mCameraClickSound = mSoundPool.load(getApplicationContext(), R.raw.camera_click, 0);
		mVideoRecordSound = mSoundPool.load(getApplicationContext(), R.raw.cam_start,0);
		mVideoPauseSound = mSoundPool.load(getApplicationContext(), R.raw.cam_stop,0);
	}

	/**
	 * Order: start the preview stream, send the initial status request, schedule the status poll,
	 * load sounds, register the receiver, and start the data refresh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateVideoViewStatus();
		initRequest();
		initThreadPool();
		initSoundPool();
		initReceiver();
		initDataExecutor();
	}
	
	/**
	 * Keeps the extra only when it exactly equals one of the two accepted type strings; null,
	 * empty or any other value falls back to the default type.
	 */
	private void initVersionType() {
		mVersionType=getIntent().getStringExtra("wifiName");
		if(!StringUtils.isEmpty(mVersionType)){
			if(mVersionType.equals("CGO3")){
				mVersionType="CGO3";
			} else if(mVersionType.equals("CGO3P")){
				mVersionType="CGO3P";
			} else {
				mVersionType="CGO3";
			}
		} else {
			mVersionType="CGO3";
		}
	}

	/**
	 * The receiver handles its own broadcasts too, such as those sent by
	 * closeDialogAndRestartVideoView and the camera mode switch.
	 */
	private void initReceiver() {
		mRestartVideoViewReceiver = new RestartVideoViewReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fentarel.android.RESTART_VIDEO_VIEW");
		filter.addAction("com.fentarel.android.SHOW_PROGRESS_DIALOG");
		filter.addAction("com.fentarel.android.CLOSE_PROGRESS_DIALOG");
		filter.addAction("com.fentarel.android.CLOSE_DIALOG_RESTART_VIDEO_VIEW");
		registerReceiver(mRestartVideoViewReceiver, filter);
	}

	private void initThreadPool() {
		mSingleThreadScheduledExecutor= Executors.newSingleThreadScheduledExecutor();
		mSingleThreadScheduledExecutor.scheduleAtFixedRate(new AsynchronousUpdateThread(), 5, INTERVAL, TimeUnit.SECONDS);
	}

	/**
	 * Runs on the poll executor thread. It only sends a request; the reply is handled by mHandler
	 * case 7 on the handler's thread.
	 */
	private class AsynchronousUpdateThread implements Runnable {
		@Override
		public void run() {		
			getCurrentStatusRequest();
		}
	}
	
	/**
	 * Maps a numeric state to mStatus: 2 gives "vf" and 4 gives "record". Other values leave
	 * mStatus unchanged.
	 */
	private void filterStatus(int value) {
		switch (value) {
		case 2:
			mStatus="vf";
			break;
		case 4:
			mStatus="record";
			break;
		}
	}
	
	private class QuerySlowShutterStateTask implements Runnable {
		@Override
		public void run() {
			getSlowShutterStateRequest();
		}
	}
	
	/**
	 * Posts an empty message so the drone text is updated by updateRTSPDataHandler and not from
	 * the executor thread.
	 */
	private class ReadRTSPDataThread implements Runnable{
		@Override
		public void run() {
			updateRTSPDataHandler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Called every 2 seconds from the poll thread. The request travels in msg.obj, so case 12
	 * reads the request that produced each reply.
	 */
	private void getSlowShutterStateRequest() {
		mGetSlowShutterStateRequest=new GetSlowShutterStateRequest();
		CGO3RequestManager.sendRequest(getApplicationContext(), mGetSlowShutterStateRequest, mHandler.obtainMessage(12, mGetSlowShutterStateRequest));
	}

	/**
	 * Shows the no-card tip only for a raw free space of exactly 0 and only while the preference
	 * still allows it.
	 */
	private void checkSDcardStatus(double freeSpace) {
		if (freeSpace == 0) {
			PreferenceInfo preferenceInfo = SharedPreference.getPreferenceInfo(getApplicationContext());
			if (preferenceInfo.isTipNoSDcard()) {
				showSDcardNotFoundTips();
			}
		}
	}

	/**
	 * Dispatches replies by message code: 1 init, 3 photo, 4 stop, 5 start, 6 mode switch, 7
	 * status poll, 12 slow-shutter poll. Codes 2 and 8 to 11 have no case, so those replies are
	 * dropped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// resultCode is the transport result. Each request's own getResultCode() is checked
			// only after HTTP_OK, and 0 there means success. 500, 80001 and 80002 show a toast.
			// Any other transport code shows nothing.
			int resultCode = bundle.getInt("resultCode");
			switch (msg.what) {
			case 1:
				if (resultCode == HttpURLConnection.HTTP_OK) {
					switch (mInitCameraRequest.getResultCode()) {
					case 0:
						setCurrentTimeRequest();

						String[] value = mInitCameraRequest.getCurValue();
						// Reads fixed positions of the init reply's value array. A non-numeric
						// entry at a parsed position throws NumberFormatException on this thread.
						mCameraMode = Integer.parseInt(value[45]);
						mFreeSpace = Double.parseDouble(value[38]);
						mStatus=value[37];
						mRecordTime = Long.parseLong(value[40]);//录制时长
						mWBMode = Integer.parseInt(value[13]);
						mAEMode = Integer.parseInt(value[46]);
						mEVValue = value[49];
						mISOValue = value[48];
						mVideoMode=value[1];
						mIQType=value[14];
						mPhotoFormat=value[15];
						mAudioSwitch=value[16];
						mAudioEnable=value[50];
						mVersionCode=Integer.parseInt(value[51]);
						mCameraScene=value[52];
						
						// Resets the highlight origin to the auto button so updateStatus's
						// modifyItemStatus can move it to the reported mode.
						oldSelectedItemId = getResourceId(bt_wb_awb);
						// Checked before updateStatus, which rescales mFreeSpace, so the test sees
						// the raw value.
						checkSDcardStatus(mFreeSpace);
						updateStatus();
						break;
					default:
						break;
					}
				} else if (resultCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (resultCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			case 3:
				if (resultCode == HttpURLConnection.HTTP_OK) {
					switch (mTakePhotoRequest.getResultCode()) {
					case 0:
						String shutterValue = mTakePhotoRequest.getShutterTimeValue();
						switch (shutterValue) {
						// Whole-second shutters take a slow exposure. The dialog stays open and
						// polling starts; for example "2" polls, while "1/30" falls to default and
						// closes the dialog at once.
						case "1":// 1s
						case "2":// 2s
						case "3":// 3s
						case "4":// 4s
							// slow shutter: poll until the photo is finished
							mQueryShutterStateExecutor = Executors.newSingleThreadScheduledExecutor();
							// Polls the slow-shutter state every 2 seconds, starting at once. The
							// progress dialog opened by takePhotoRequest stays up until case 12
							// sees state 1, a non-zero result code or a failed poll.
							mQueryShutterStateExecutor.scheduleAtFixedRate(new QuerySlowShutterStateTask(), 0, 2, TimeUnit.SECONDS);
							break;
						default:
							// A normal exposure is already done when the reply arrives.
							closeProgressDialog();
							break;
						}
						break;
					default:
						closeProgressDialog();
						showDebugToast(mTakePhotoRequest.getErrorMsg());
						break;
					}
				} else if (resultCode == 500) {
					closeProgressDialog();
					showDebugToast(R.string.is_error_500);
				} else if (resultCode == 80001) {
					closeProgressDialog();
					showDebugToast(R.string.is_error_json);
				} else if (resultCode == 80002) {
					closeProgressDialog();
					showDebugToast(R.string.is_error_network);
				}
				break;
			case 4:
				if (resultCode == HttpURLConnection.HTTP_OK) {
					switch (mStopRecordRequest.getResultCode()) {
					case 0:
						// Sets the state before the UI so the next record button press starts a
						// new recording.
						mStatus="vf";
						setStopRecordingStatus();
						break;
					default:
						showDebugToast(mStopRecordRequest.getErrorMsg());
						break;
					}
				} else if (resultCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (resultCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			case 5:
				if (resultCode == HttpURLConnection.HTTP_OK) {
					switch (mStartRecordRequest.getResultCode()) {
					case 0:
						// A new recording starts at zero, so the chronometer counts from 0 rather
						// than a stale time.
						mStatus="record";
						mRecordTime = 0;
						setStartRecordingStatus();
						break;
					default:
						showDebugToast(mStartRecordRequest.getErrorMsg());
						break;
					}
				} else if (resultCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (resultCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			case 6:
				if (resultCode == HttpURLConnection.HTTP_OK) {
					switch (mSetCurrentCameraModeRequest.getResultCode()) {
					case 0:
						// The preview is restarted after a mode switch; the receiver restarts the
						// view, and the start-playing callback then closes the waiting dialog.
						sendBroadcast(new Intent("com.fentarel.android.RESTART_VIDEO_VIEW"));
						// Takes the mode from the request that was sent, so it is 1 or 2 as chosen
						// by the shoot-or-take flip.
						mCameraMode = mSetCurrentCameraModeRequest.getMode();
						if (mCameraMode == 1) {// 如果是摄影模式，则显示摄影按钮
							bt_shoot_or_take.setBackgroundResource(R.drawable.cgo3_shoot);
						} else if (mCameraMode == 2) {
							bt_shoot_or_take.setBackgroundResource(R.drawable.cgo3_take);
						}
						break;
					default:
						showDebugToast(mSetCurrentCameraModeRequest.getErrorMsg());
						break;
					}
				} else if (resultCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (resultCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			case 7:
				if (resultCode == HttpURLConnection.HTTP_OK) {
					switch (mGetCurrentStatusRequest.getResultCode()) {
					case 0:						
						// Copies every polled field and refreshes the UI. mFreeSpace is raw here
						// again, which keeps the rescaling in updateSDcardStatus correct.
						mCameraMode = mGetCurrentStatusRequest.getCameraMode();
						mFreeSpace = mGetCurrentStatusRequest.getFreeSpace();
						mStatus=mGetCurrentStatusRequest.getStatus();
						mRecordTime = mGetCurrentStatusRequest.getRecordTime();
						mWBMode = mGetCurrentStatusRequest.getWbMode();
						mAEMode = mGetCurrentStatusRequest.getAEMode();
						mEVValue = mGetCurrentStatusRequest.getEVValue();
						mISOValue = mGetCurrentStatusRequest.getISOValue();
						mVideoMode=mGetCurrentStatusRequest.getVideoMode();
						mAudioSwitch=mGetCurrentStatusRequest.getAudioSwitch();
						mAudioEnable=mGetCurrentStatusRequest.getAudioEnable();
						mIQType=mGetCurrentStatusRequest.getIqType();
						mPhotoFormat=mGetCurrentStatusRequest.getPhotoFormat();
						mCameraScene=mGetCurrentStatusRequest.getCameraScene();
						updateStatus();
						break;
					default:
						break;
					}
				} else if (resultCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (resultCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			case 12:
				if (resultCode == HttpURLConnection.HTTP_OK) {
					// The reply's own request: the poll thread replaces the field every 2 s.
					GetSlowShutterStateRequest shutterStateRequest = (GetSlowShutterStateRequest) msg.obj;
					switch (shutterStateRequest.getResultCode()) {
					case 0:
						int shutterState= shutterStateRequest.getShutterState();
						// State 1 ends the wait. Any other state keeps the dialog and the poll
						// running until the next reply.
						if(shutterState==1){
							closeProgressDialog();
							if(mQueryShutterStateExecutor != null){
								mQueryShutterStateExecutor.shutdown();
								mQueryShutterStateExecutor = null;
							}
						}
						break;
					default:
						closeProgressDialog();
						if(mQueryShutterStateExecutor != null){
							mQueryShutterStateExecutor.shutdown();
							mQueryShutterStateExecutor = null;
						}
						break;
					}
				} else if (resultCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (resultCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				// A failed poll ends the wait too, so an unreachable camera cannot keep it open.
				if (resultCode != HttpURLConnection.HTTP_OK) {
					closeProgressDialog();
					if(mQueryShutterStateExecutor != null){
						mQueryShutterStateExecutor.shutdown();
						mQueryShutterStateExecutor = null;
					}
				}
				break;
			}
		}
	};

	/**
	 * Refreshes recording, storage, AE label and white balance widgets from the fields that
	 * mHandler has just set.
	 */
	private void updateStatus() {
		updateRecordingStatus();
		updateSDcardStatus();
		updateAEmodeStatus();
		updateWBmodeStatus();
	}
	
	/**
	 * Moves the highlight to the button for mWBMode. Codes with no button leave it where it is.
	 */
	private void updateWBmodeStatus() {
		switch (mWBMode) {
		case 0:// 自动白平衡
			modifyItemStatus(R.id.bt_wb_awb);
			break;
		case 1:// 钨丝灯
			modifyItemStatus(R.id.bt_wb_incandescent);
			break;
		case 3:// 日落
			modifyItemStatus(R.id.bt_wb_sunset);
			break;
		case 4:// 日光
			modifyItemStatus(R.id.bt_wb_daylight);
			break;
		case 5:// 阴天
			modifyItemStatus(R.id.bt_wb_cloudy);
			break;
		case 7:// 荧光
			modifyItemStatus(R.id.bt_wb_flucrescent);
			break;
		case 10:// 自定义
			modifyItemStatus(R.id.bt_wb_custom);
			break;
		case 99:// 锁定白平衡K
			modifyItemStatus(R.id.bt_wb_lock);
			break;
		}
	}

	private void updateAEmodeStatus() {
		tv_shutter_time.setText(mAEMode == 0 ? R.string.manual : R.string.auto);
	}

	/**
	 * Mode 1 shows the shoot icon and applies the recording state; mode 2 shows the take icon and
	 * clears any recording UI still visible.
	 */
	private void updateRecordingStatus() {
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
				}
				break;
			case 2:
				bt_shoot_or_take.setBackgroundResource(R.drawable.cgo3_take);
				if(ll_record_duration.getVisibility()==View.VISIBLE){
					bt_record.setBackgroundResource(R.drawable.com_record_selector);
					bt_shoot_or_take.setClickable(true);
					bt_settings.setClickable(true);
					tv_record_duration.clearAnimation();
					ch_record_time.stop();
					ll_record_duration.setVisibility(View.GONE);
				}
				break;
		}
	}
	
	/**
	 * Shows the recording UI, locks the shoot and settings buttons, and starts the chronometer
	 * from mRecordTime times 1000, so 75 becomes 75000.
	 */
	private void setStartRecordingStatus() {
		bt_record.setBackgroundResource(R.drawable.cgo3_record_stop);
		bt_shoot_or_take.setClickable(false);
		bt_settings.setClickable(false);
		ll_record_duration.setVisibility(View.VISIBLE);				
		tv_record_duration.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.breath_anim));
		ch_record_time.start(mRecordTime*1000);
	}
	
	/**
	 * Acts only when the recording bar is visible, so repeated "vf" status polls leave the idle UI
	 * unchanged.
	 */
	private void setStopRecordingStatus() {
		if(ll_record_duration.getVisibility()==View.VISIBLE){
			bt_record.setBackgroundResource(R.drawable.com_record_selector);
			bt_shoot_or_take.setClickable(true);
			bt_settings.setClickable(true);
			tv_record_duration.clearAnimation();
			ch_record_time.stop();
			ll_record_duration.setVisibility(View.GONE);
		}
	}

	private void updateSDcardStatus() {
		// Rescales in place: 2097152 becomes 2.0 and 524288 becomes 0.5, and the label then shows
		// the value with a "GB" suffix.
		mFreeSpace = mFreeSpace / 1024 / 1024;
		if (mFreeSpace == 0) {
			tv_space.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cgo3_sdcard_warning, 0, 0, 0);
			tv_space.setTextColor(Color.RED);			
		} else if(mFreeSpace>0&&mFreeSpace<1){
			tv_space.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cgo3_sdcard_warning, 0, 0, 0);
			tv_space.setTextColor(Color.RED);
			if (!isFinishing()) {
				PreferenceInfo preferenceInfo = SharedPreference.getPreferenceInfo(getApplicationContext());
				if (preferenceInfo.isTipOffCapacity()) {
					if(sdcardCapacityDialog==null){
						showSDcardOffCapacityTips();
					} else {
						if(!sdcardCapacityDialog.isShowing()){
							sdcardCapacityDialog.show();
						}
					}
				}
			}
		} else {
			// Values of 1 or more, and also negative values, take the normal icon and white text.
			tv_space.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cgo3_sdcard, 0, 0, 0);
			tv_space.setTextColor(Color.WHITE);
		}
		tv_space.setText(MathUtil.getDecimalFormat2(mFreeSpace) + "GB");
	}

	/**
	 * The first request; its reply in case 1 triggers the time sync and the first UI refresh.
	 */
	private void initRequest() {
		mInitCameraRequest = new NewInitCameraRequest();
		CGO3RequestManager.sendRequest(getApplicationContext(), mInitCameraRequest, mHandler.obtainMessage(1));
	}
	
	private void setCurrentTimeRequest() {
		mSetCurrentTimeRequest = new SetCurrentTimeRequest();
		CGO3RequestManager.sendRequest(getApplicationContext(), mSetCurrentTimeRequest, mHandler.obtainMessage(2));
	}

	/**
	 * Plays the click, attaches the current shutter value and shows the waiting dialog before
	 * sending. Case 3 decides from that value whether the dialog closes at once or waits for the
	 * slow-shutter poll.
	 */
	public void takePhotoRequest() {
		mSoundPool.play(mCameraClickSound, 1, 1, 0, 0, 1);
		mTakePhotoRequest = new TakePhotoRequest();
		mTakePhotoRequest.setShutterTimeValue(mShutterTimeValue);
		showProgressDialog(R.string.waiting);
		CGO3RequestManager.sendRequest(getApplicationContext(), mTakePhotoRequest, mHandler.obtainMessage(3));
	}

	public void stopRecordRequest() {
		mSoundPool.play(mVideoPauseSound, 1, 1, 0, 0, 1);
		mStopRecordRequest = new StopRecordRequest();
		CGO3RequestManager.sendRequest(getApplicationContext(), mStopRecordRequest, mHandler.obtainMessage(4));
	}

	public void startRecordRequest() {
		mSoundPool.play(mVideoRecordSound, 1, 1, 0, 0, 1);
		mStartRecordRequest = new StartRecordRequest();
		CGO3RequestManager.sendRequest(getApplicationContext(), mStartRecordRequest, mHandler.obtainMessage(5));
	}
	
    /**
     * Reply code 6 reads this field back, including getMode(), to set mCameraMode and the button
     * icon.
     */
    private void setCurrentCameraModeRequest(int cameraMode) {
        mSetCurrentCameraModeRequest = new SetCurrentCameraModeRequest(cameraMode);
        CGO3RequestManager.sendRequest(getApplicationContext(), mSetCurrentCameraModeRequest, mHandler.obtainMessage(6));
    }
    
    /**
     * Called on the poll thread; mContext comes from BaseActivity.
     */
    private void getCurrentStatusRequest() {
        mGetCurrentStatusRequest = new GetCurrentStatusRequest(mContext);
        CGO3RequestManager.sendRequest(getApplicationContext(), mGetCurrentStatusRequest, mHandler.obtainMessage(7));
    }
    
    /**
     * Sends the EV value as the request mode; code 8 has no case in mHandler.
     */
    public void setExposureValueRequest(String val) {
    	mSetExposureValueRequest = new SetExposureValueRequest();
		mSetExposureValueRequest.setMode(val);
		CGO3RequestManager.sendRequest(getApplicationContext(), mSetExposureValueRequest, mHandler.obtainMessage(8));
	}
    
    /**
     * Sends ISO and shutter together; code 9 has no case in mHandler.
     */
    public void setISORequest(String iso,String shutter) {
		mSetISORequest = new SetISORequest();
		mSetISORequest.setIso(iso);
		mSetISORequest.setShutterTime(shutter);
		CGO3RequestManager.sendRequest(getApplicationContext(), mSetISORequest, mHandler.obtainMessage(9));
	}
    
    /**
     * Code 10 replies are not handled, so mWBMode and the highlight are set by the caller and not
     * by the reply.
     */
    public void setWhiteBlanceRequest(int mode) {
		mSetWhiteBlanceRequest = new SetWhiteBlanceRequest();
		mSetWhiteBlanceRequest.setMode(mode);
		CGO3RequestManager.sendRequest(getApplicationContext(), mSetWhiteBlanceRequest, mHandler.obtainMessage(10));

	}
    
    /**
     * Sends 0 for manual or 1 for auto; code 11 replies are not handled.
     */
    public void setCameraModeRequest(int mode) {
		mSetCameraModeRequest = new SetCameraModeRequest();
		mSetCameraModeRequest.setMode(mode);
		CGO3RequestManager.sendRequest(getApplicationContext(), mSetCameraModeRequest, mHandler.obtainMessage(11));
	}
    
    /**
     * Sets the stream path, takes focus and starts playback; the start-playing callback later
     * closes any waiting dialog.
     */
    private void updateVideoViewStatus() {
		vv_scene.setVideoPath("rtsp://192.168.42.1/live");
		vv_scene.requestFocus();
		vv_scene.start();
	}
    
	private class MyOnStartPlayingListener implements VideoView.OnStartPlayingListener {
		@Override
		public void onStartPlaying() {
			sendBroadcast(new Intent("com.fentarel.android.CLOSE_PROGRESS_DIALOG"));
		}
	}	
	
	/**
	 * Handles only RESULT_OK from the settings screen (request 1003). A non-empty "resolution"
	 * reselects the shutter list, and "showAWBMode" equal to 1 resets the white balance highlight
	 * to auto.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
				case 1003:
					if(!StringUtils.isEmpty(data.getStringExtra("resolution"))){
						mVideoMode=data.getStringExtra("resolution");
						initShutterTimeStatus(mVideoMode);
					}
					
					if(data.getIntExtra("showAWBMode", 0)==1){
						mWBMode=0;
						try {
							modifyItemStatus(R.id.bt_wb_awb);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				break;
			}
	}
	
	/**
	 * Routes the four actions registered in initReceiver to the video view or progress dialog;
	 * other actions are ignored.
	 */
	private class RestartVideoViewReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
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
			}
		}
	}	

	/**
	 * Restarts the stream and closes the dialog by broadcasting both actions back to this
	 * activity's receiver.
	 */
	private void closeDialogAndRestartVideoView() {
		sendBroadcast(new Intent("com.fentarel.android.RESTART_VIDEO_VIEW"));
		sendBroadcast(new Intent("com.fentarel.android.CLOSE_PROGRESS_DIALOG"));
	}

	@Override
	protected void addActivity() {
        mApplication.addActivity(this);
	}
	
	@Override
	protected void initProgressDialog() {
		mProgressDialog=new ProgressDialog(this);
	}

	/**
	 * Shuts down every executor that exists, stops playback, unregisters the receiver and releases
	 * the sound pool, so no poll keeps posting to this activity after it is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mSingleThreadScheduledExecutor!=null){
			mSingleThreadScheduledExecutor.shutdown();
		}
		vv_scene.stopPlayback();
		if(mRestartVideoViewReceiver!=null){
			unregisterReceiver(mRestartVideoViewReceiver);
		}
		if(mQueryShutterStateExecutor!=null){
			mQueryShutterStateExecutor.shutdown();
		}
		if(mDataExecutor!=null){
			mDataExecutor.shutdown();
		}
		mSoundPool.release();
	}
}
