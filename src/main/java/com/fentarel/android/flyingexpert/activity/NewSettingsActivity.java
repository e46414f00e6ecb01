/*
 * Runs the camera settings screen. On creation it asks the camera for its full current status,
 * caches each setting in fields and shows the values in a list of rows; clicking a row swaps a
 * matching fragment into R.id.fragment_place. Requests are sent through CGO3RequestManager or
 * CGO3PlusRequestManager together with a Message from one of two Handlers. Each reply is then read
 * back from the request object kept in a field, so each what code pairs one request with one
 * handler branch. For the CGO3P version type, a MAC address lookup is chained into a bind request,
 * and finish() hands the resolution, photo mode, AWB display mode and metering index back to the
 * caller.
 */
package com.fentarel.android.flyingexpert.activity;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentarel.android.cgo3p.api.common.FileService;
import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.util.SystemUtil;
import com.fentarel.android.cgo3p.api.v1.impl.BindCameraRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetCurrentStatusRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetMeteringModeRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetVideoResolutionRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetAudioSwitchRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusGetSystemMacAddressRequest;
import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.SharedPreference;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3AboutFragment;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3ColorFragment;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3MeteringFragment;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3PhotoFragment;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3ResetFragment;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3ResolutionFragment;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3SceneFragment;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3UpgradeFragment1;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3VideoFragment;
import com.fentarel.android.flyingexpert.activity.cgo3.MessageService;
import com.fentarel.android.flyingexpert.base.BaseActivity;
import com.fentarel.android.flyingexpert.entity.PreferenceInfo;
import com.fentarel.android.flyingexpert.library.ProgressDialog;
import com.fentarel.android.flyingexpert.library.ShSwitchView;
import com.fentarel.android.flyingexpert.library.FentarelAlertDialog;
import com.fentarel.android.flyingexpert.util.CommonUtils;

import java.io.File;

public class NewSettingsActivity extends BaseActivity {

	private RelativeLayout rl_resolution;
	private RelativeLayout rl_color;
	private RelativeLayout rl_photo;
	private RelativeLayout rl_upgrade;
	private RelativeLayout rl_reset;
	private RelativeLayout rl_about;
	private RelativeLayout rl_display;
	private LinearLayout ll_cgo3_plus_nav;
	private LinearLayout ll_finish;
	private TextView tv_display_default;
	private TextView tv_about_version;
	private RelativeLayout rl_audio;
	private RelativeLayout rl_camera_scene;
	private TextView tv_secne_default;
	private ShSwitchView sv_audio;
	private TextView tv_resolution_default;
	private TextView tv_color_default;
	private TextView tv_photo_default;

	private RelativeLayout rl_metering;
	private TextView tv_metering_default;
	private RelativeLayout rl_histogram;
	private ShSwitchView sv_histogram;
	/**
	 * These defaults are shown until the status reply arrives. Handler cases 3 and 5 overwrite
	 * every field from here down to meteringMode except mVersionType, mVersionCode and
	 * mShowAWBMode. A camera mode of 1 shows the resolution row and hides the photo row; any other
	 * value does the reverse.
	 */
	private int mCameraMode = 1;
	private String mVideoMode = "1920x1080F24";
	/**
	 * Both are derived from mVideoMode on each status reply: "1920x1080F24" gives "1920x1080" and
	 * "F24".
	 */
	private String mVideoResolution = "1920x1080";
	private String mVideoFPS = "F24";
	private String mPhotoFormat = "jpg";
	private String mIQType = "Nature";
	private String mDisplayResolution = "480";
	private String mVersionType = "CGO3";
	/**
	 * An mAudioEnable of "0" hides the audio row. An mAudioSwitch of "0" shows the switch as on
	 * and any other value as off, which matches MyOnAudioChangeListener sending "0" for on and "1"
	 * for off.
	 */
	private String mAudioEnable = "1";
	private String mAudioSwitch = "0";
	private int mWBMode = 0;
	/**
	 * Written only by setShowAWBMode and read only by finish(), which returns it under
	 * "showAWBMode".
	 */
	private int mShowAWBMode = 0;
	private int mVersionCode = 0;
	private String mCameraScene = "Outdoor";
	/**
	 * A value of 0 hides the metering row in updateShowValue and resetUpdateShowValue.
	 */
	private int mAEMode = 0;
	private String photoMode = "Single";
	private String photoNum = "3";
	/**
	 * An index of 0, 1 or 2 that getMeteringMode turns into a label; finish() returns it as an
	 * int.
	 */
	private int meteringMode = 0;

	/**
	 * Each request is kept in a field because the handler branch reads its result code and data
	 * from the object the field holds when the message is handled. Sending a new request of the
	 * same kind replaces that object.
	 */
	private SetAudioSwitchRequest mSetAudioSwitchRequest;
	private GetVideoResolutionRequest mGetVideoResolutionRequest;
	private CGO3PlusGetSystemMacAddressRequest mCGO3PlusGetSystemMacAddressRequest;
	private BindCameraRequest mBindCameraRequest;
	private GetCurrentStatusRequest mGetCurrentStatusRequest;
	private GetMeteringModeRequest mGetMeteringModeRequest;

	private SettingViewReceiver mSettingViewReceiver;

	/**
	 * Holds the tab whose fragment is shown; setSelectionTabIndex compares against it so that
	 * reselecting the same tab does nothing.
	 */
	private TabIndex currentTabIndex;

	/**
	 * Handles the CGO3P binding chain: what 1 is the MAC address reply and what 2 is the bind
	 * reply. Replies whose HTTP code is not 200 are dropped with no message to the user.
	 */
	private Handler bindHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// A missing "resultCode" key reads as 0, which matches none of the checks below.
			int httpCode = bundle.getInt("resultCode");
			switch (msg.what) {
			case 1:
				if (httpCode == 200) {
					// A camera result code of 0 means success. The MAC address it returns is
					// passed straight to bindCameraRequest, whose reply comes back here as what 2.
					int resultCode = mCGO3PlusGetSystemMacAddressRequest
							.getResultCode();
					switch (resultCode) {
					case 0:
						String macAddress = mCGO3PlusGetSystemMacAddressRequest
								.getSystemMacAddress();
						bindCameraRequest(macAddress);
						break;
					default:
						showBindCameraFailureDialog();
						break;
					}
				}
				break;
			case 2:
				if (httpCode == 200) {
					// Success needs no action; any other result code offers the bind failure
					// dialog.
					int resultCode = mBindCameraRequest.getResultCode();
					switch (resultCode) {
					case 0:
						break;
					default:
						showBindCameraFailureDialog();
						break;
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Handles the settings replies: what 1 is the audio switch, 2 the video resolution, 3 the
	 * initial status, 4 the metering mode and 5 the status after a reset. HTTP 500, 80001 and
	 * 80002 each show their own debug toast string, and other non-200 codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int httpCode = bundle.getInt("resultCode");
			switch (msg.what) {
			case 1:
				if (httpCode == 200) {
					int resultCode = mSetAudioSwitchRequest.getResultCode();
					switch (resultCode) {
					case 0:

						break;

					default:
						// A nonzero result code shows the request's own error message.
						showDebugToast(mSetAudioSwitchRequest.getErrorMsg());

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
			case 2:
				if (httpCode == 200) {
					int resultCode = mGetVideoResolutionRequest.getResultCode();
					switch (resultCode) {
					case 0:
						// Cached so that getDisplayResolution returns the same value the display
						// row shows.
						mDisplayResolution = mGetVideoResolutionRequest
								.getResolution();
						tv_display_default.setText(mDisplayResolution);
						break;

					default:
						showDebugToast(mGetVideoResolutionRequest.getErrorMsg());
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
			case 3:
				if (httpCode == 200) {
					// The dialog opened by getCurrentStatusRequest is closed only on 200, 500,
					// 80001 and 80002; any other HTTP code leaves it on screen.
					closeProgressDialog();
					int resultCode = mGetCurrentStatusRequest.getResultCode();
					switch (resultCode) {
					case 0:
						mCameraMode = mGetCurrentStatusRequest.getCameraMode();
						mVideoMode = mGetCurrentStatusRequest.getVideoMode();
						// The mode must hold an 'F' before the frame rate. "1920x1080F24" splits
						// into "1920x1080" and "24", and the "F" is added back to give "F24". A
						// mode with no 'F' yields one element, so index 1 throws.
						String[] videoModeStr = mVideoMode.split("F");
						mVideoResolution = videoModeStr[0];
						mVideoFPS = "F" + videoModeStr[1];
						mPhotoFormat = mGetCurrentStatusRequest.getPhotoFormat();
						mIQType = mGetCurrentStatusRequest.getIqType();
						// Turns the numeric code into a display label; for example, "1" becomes
						// the gorgeous string.
						mIQType = getReallyIQTypeValue(mIQType);
						mDisplayResolution = mGetCurrentStatusRequest.getDisplayResolution();
						mAudioEnable = mGetCurrentStatusRequest.getAudioEnable();
						mAudioSwitch = mGetCurrentStatusRequest.getAudioSwitch();
						mWBMode = mGetCurrentStatusRequest.getWbMode();
						mCameraScene = mGetCurrentStatusRequest.getCameraScene();
						mCameraScene = getReallySceneValue(mCameraScene);
						photoMode = mGetCurrentStatusRequest.getPhotoMode();
						photoNum = mGetCurrentStatusRequest.getPhotoNum();
						mAEMode = mGetCurrentStatusRequest.getAEMode();
						// The metering mode arrives as a string and must parse as an integer; a
						// non-numeric value throws NumberFormatException.
						meteringMode = Integer.valueOf(mGetCurrentStatusRequest.getMeteringMode());
						// Only this initial-status path calls updateShowValue, which can also
						// switch to the photo tab.
						updateShowValue();
						break;
					default:
						showDebugToast(mGetCurrentStatusRequest.getErrorMsg());
						break;
					}
				} else if (httpCode == 500) {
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
			// Parses the reply the same way as case 3, for the status read again after a reset. It
			// ends in resetUpdateShowValue, so the selected tab does not change.
			case 5:
				if (httpCode == 200) {
					closeProgressDialog();
					int resultCode = mGetCurrentStatusRequest.getResultCode();
					switch (resultCode) {
					case 0:
						mCameraMode = mGetCurrentStatusRequest.getCameraMode();
						mVideoMode = mGetCurrentStatusRequest.getVideoMode();
						String[] videoModeStr = mVideoMode.split("F");
						mVideoResolution = videoModeStr[0];
						mVideoFPS = "F" + videoModeStr[1];
						mPhotoFormat = mGetCurrentStatusRequest.getPhotoFormat();
						mIQType = mGetCurrentStatusRequest.getIqType();
						mIQType = getReallyIQTypeValue(mIQType);
						mDisplayResolution = mGetCurrentStatusRequest.getDisplayResolution();
						mAudioEnable = mGetCurrentStatusRequest.getAudioEnable();
						mAudioSwitch = mGetCurrentStatusRequest.getAudioSwitch();
						mWBMode = mGetCurrentStatusRequest.getWbMode();
						mCameraScene = mGetCurrentStatusRequest.getCameraScene();
						mCameraScene = getReallySceneValue(mCameraScene);
						photoMode = mGetCurrentStatusRequest.getPhotoMode();
						photoNum = mGetCurrentStatusRequest.getPhotoNum();
						mAEMode = mGetCurrentStatusRequest.getAEMode();
						meteringMode = Integer.valueOf(mGetCurrentStatusRequest.getMeteringMode());
						resetUpdateShowValue();
						break;
					default:
						showDebugToast(mGetCurrentStatusRequest.getErrorMsg());
						break;
					}
				} else if (httpCode == 500) {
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

			case 4:
				// This broadcast is sent before the HTTP code is checked, so the video view is
				// asked to restart whatever the outcome.
				mContext.sendBroadcast(new Intent(MessageService.ACTION_RESTART_VIDEO_VIEW));
				if (httpCode == 200) {
					int resultCode = mGetMeteringModeRequest.getResultCode();
					switch (resultCode) {
					case 0:
						mContext.sendBroadcast(new Intent(MessageService.ACTION_RESTART_VIDEO_VIEW));
						// Shows the label text from the reply; the meteringMode field is not
						// updated here.
						tv_metering_default.setText(mGetMeteringModeRequest.getMode());
						break;
					default:
						showDebugToast(mGetMeteringModeRequest.getErrorMsg());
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
			default:
				break;
			}
		};
	};

	@Override
	protected void setContainer() {
		// Sets the full-screen flag on the window before the settings layout is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_new_settings);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The version type and code come from the launching intent. Without extras, the defaults
		// "CGO3" and 0 stay and the nav view keeps the visibility set in the layout.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mVersionType = bundle.getString("versionType","CGO3");
			mVersionCode = bundle.getInt("versionCode",	0);
			// Only the two exact values are handled; any other version type leaves the nav
			// visibility unchanged and sends no MAC request. ll_cgo3_plus_nav must already be
			// bound by initUIView when this runs.
			if (mVersionType.equals("CGO3")) ll_cgo3_plus_nav.setVisibility(View.GONE);
			else if (mVersionType.equals("CGO3P")) {
				getSystemMacAddressRequest();
				ll_cgo3_plus_nav.setVisibility(View.VISIBLE);
			}
		}
		updateCurrentVersionInfo();
		// Shows the waiting dialog and requests the full status; the reply fills the cached fields
		// through handler case 3.
		getCurrentStatusRequest();
		// The folder is created before FileService starts. The service is started only if it is
		// not already running and is stopped again in onDestroy.
		if (!FileService.isRunning()) {
			createNewFolder();
			startService(new Intent(this, FileService.class));
		}
		initReceiver();
	}

	private void updateCurrentVersionInfo() {
		tv_about_version.setText(SystemUtil
				.getAppVersionName(getApplicationContext()));
	}

	private void createNewFolder() {
		if (SystemUtil.hasSDCard()) {
			// Builds a "fentarel" folder on external storage and creates it with any missing
			// parents. Nothing happens when no SD card is reported or the folder already exists.
			File f_fentarel = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + "fentarel");
			if (!f_fentarel.exists()) {
				f_fentarel.mkdirs();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State is deliberately not saved.
	}

	@Override
	protected void init() {
		// Views must be bound before initFragment runs, because it colours rl_resolution.
		initUIView();
		initFragment();
	}

	private void initReceiver() {
		// Lets other components open or close this screen's progress dialog by broadcast; the
		// receiver is unregistered in onDestroy.
		mSettingViewReceiver = new SettingViewReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MessageService.ACTION_SHOW_PROGRESS_DIALOG);
		intentFilter.addAction(MessageService.ACTION_CLOSE_PROGRESS_DIALOG);
		registerReceiver(mSettingViewReceiver, intentFilter);
	}

	private void initUIView() {
		rl_resolution = getView(R.id.rl_resolution);
		tv_resolution_default = getView(R.id.tv_resolution_default);
		rl_color = getView(R.id.rl_color);
		tv_color_default = getView(R.id.tv_color_default);
		rl_photo = getView(R.id.rl_photo);
		tv_photo_default = getView(R.id.tv_photo_default);
		rl_upgrade = getView(R.id.rl_upgrade);
		rl_reset = getView(R.id.rl_reset);
		rl_about = getView(R.id.rl_about);
		rl_metering = getView(R.id.rl_metering);
		tv_metering_default = getView(R.id.tv_metering_default);

		rl_audio = getView(R.id.rl_audio);
		sv_audio = getView(R.id.sv_audio);
		rl_camera_scene = getView(R.id.rl_camera_scene);
		tv_secne_default = getView(R.id.tv_secne_default);
		rl_display = getView(R.id.rl_display);
		tv_display_default = getView(R.id.tv_display_default);
		ll_cgo3_plus_nav = getView(R.id.ll_cgo3_plus_nav);
		ll_finish = getView(R.id.ll_finish);
		tv_about_version = getView(R.id.tv_about_version);
		rl_histogram = getView(R.id.rl_histogram);
		sv_histogram = getView(R.id.sv_histogram);
	}

	private void initFragment() {
		// Resolution is the starting tab. Its fragment is added rather than replaced, with no back
		// stack entry, and currentTabIndex is set so that a first click on the resolution row does
		// nothing.
		CGO3ResolutionFragment resolutionFragment = new CGO3ResolutionFragment();
		getFragmentManager().beginTransaction()
				.add(R.id.fragment_place, resolutionFragment).commit();
		currentTabIndex = TabIndex.TabIndexResolution;
		rl_resolution.setBackgroundColor(getResources().getColor(
				R.color.gray_blue));
	}

	public String getPhotoNum() {
		return photoNum;
	}

	public void setPhotoNum(String photoNum) {
		this.photoNum = photoNum;
	}

	public String getPhotoMode() {
		return photoMode;
	}

	public void setPhotoMode(String photoMode) {
		this.photoMode = photoMode;
	}

	public void setMeteringMode(int meteringMode) {
		this.meteringMode = meteringMode;
	}
	
	/**
	 * Maps the index to a label: 0 is spot, 1 center and 2 average. Any other value keeps the spot
	 * label assigned before the switch.
	 */
	public String getMeteringMode() {
		String mode = getString(R.string.setting_metering_spot);
		switch (meteringMode) {
		case 0:
			mode = getString(R.string.setting_metering_spot);
			break;
		case 1:
			mode = getString(R.string.setting_metering_center);
			break;
		case 2:
			mode = getString(R.string.setting_metering_average);
			break;

		default:
			break;
		}
		return mode;
	}

	/**
	 * These setters only update cached fields; no request is sent and no row text is refreshed.
	 */
	public void setCameraScene(String cameraScene) {
		mCameraScene = cameraScene;
	}

	public String getCameraScene() {
		return mCameraScene;
	}

	public void setShowAWBMode(int awbmode) {
		mShowAWBMode = awbmode;
	}

	public final int getWBMode() {
		return mWBMode;
	}

	public final String getVersionType() {
		return mVersionType;
	}

	public final String getDisplayResolution() {
		return mDisplayResolution;
	}

	public final String getIQType() {
		return mIQType;
	}

	public final String getPhotoFormat() {
		return mPhotoFormat;
	}

	public final String getVideoResolution() {
		return mVideoResolution;
	}

	public final String getVideoFPS() {
		return mVideoFPS;
	}

	public final int getCameraMode() {
		return mCameraMode;
	}

	public final int getVersionCode() {
		return mVersionCode;
	}

	public void setVideoResolution(String videoResolution) {
		mVideoResolution = videoResolution;
	}

	public void setVideoFPS(String videoFPS) {
		mVideoFPS = videoFPS;
	}

	public void setPhotoFormat(String photoFormat) {
		mPhotoFormat = photoFormat;
	}

	public void setIQType(String iQType) {
		mIQType = iQType;
	}

	public void setDisplayResolution(String displayResolution) {
		mDisplayResolution = displayResolution;
	}

	/**
	 * Maps "0" to "3" onto localized names; any other string is returned unchanged, so a value
	 * that is already a name passes through.
	 */
	private String getReallyIQTypeValue(String iqvalue) {
		switch (iqvalue) {
		case "0":
			iqvalue = getString(R.string.nature);
			break;
		case "1":
			iqvalue = getString(R.string.gorgeous);
			break;
		case "2":
			iqvalue = getString(R.string.raw);
			break;
		case "3":
			iqvalue = getString(R.string.night);
			break;
		default:
			break;
		}
		return iqvalue;
	}

	/**
	 * Maps "0" to outdoor and "1" to indoor; any other string is returned unchanged.
	 */
	private String getReallySceneValue(String sceneValue) {
		switch (sceneValue) {
		case "0":
			sceneValue = getString(R.string.outdoor);
			break;
		case "1":
			sceneValue = getString(R.string.indoor);
		default:
			break;
		}
		return sceneValue;
	}

	/**
	 * Reselecting the current tab, or any call while the activity is finishing, does nothing.
	 * Leaving the resolution tab first pops the back stack. All row backgrounds are then reset,
	 * the new fragment replaces the one in R.id.fragment_place and its row gets the highlighted
	 * shape. currentTabIndex changes only after the commit.
	 */
	private void setSelectionTabIndex(TabIndex tabIndex) {
		if (tabIndex == currentTabIndex)
			return;
		if (this.isFinishing())
			return;
		if (currentTabIndex == TabIndex.TabIndexResolution)
			getFragmentManager().popBackStack();
		clearAllSelectedStatus();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		switch (tabIndex) {
		case TabIndexResolution:
			CGO3ResolutionFragment resolutionFragment = new CGO3ResolutionFragment();
			transaction.replace(R.id.fragment_place, resolutionFragment);
			rl_resolution.setBackgroundResource(R.drawable.shape_gray_blue_rectangle);
			break;
		case TabIndexColor:
			CGO3ColorFragment colorFragment = new CGO3ColorFragment();
			transaction.replace(R.id.fragment_place, colorFragment);
			rl_color.setBackgroundResource(R.drawable.shape_gray_blue_rectangle);
			break;
		case TabIndexPhoto:
			CGO3PhotoFragment photoFragment = new CGO3PhotoFragment();
			transaction.replace(R.id.fragment_place, photoFragment);
			rl_photo.setBackgroundResource(R.drawable.shape_gray_blue_rectangle);
			break;
		case TabIndexVideo:
			CGO3VideoFragment videoFragment = new CGO3VideoFragment();
			transaction.replace(R.id.fragment_place, videoFragment);
			rl_display.setBackgroundResource(R.drawable.shape_gray_blue_rectangle);
			break;
		case TabIndexScene:
			CGO3SceneFragment sceneFragment = new CGO3SceneFragment();
			transaction.replace(R.id.fragment_place, sceneFragment);
			rl_camera_scene.setBackgroundResource(R.drawable.shape_gray_blue_rectangle);
			break;
		case TabIndexUpgrade:
			CGO3UpgradeFragment1 upgradeFragment = new CGO3UpgradeFragment1();
			transaction.replace(R.id.fragment_place, upgradeFragment);
			rl_upgrade.setBackgroundResource(R.drawable.shape_gray_blue_rectangle);
			break;
		case TabIndexReset:
			CGO3ResetFragment resetFragment = new CGO3ResetFragment();
			transaction.replace(R.id.fragment_place, resetFragment);
			rl_reset.setBackgroundResource(R.drawable.shape_gray_blue_rectangle);
			break;
		case TabIndexAbout:
			CGO3AboutFragment aboutFragment = new CGO3AboutFragment();
			transaction.replace(R.id.fragment_place, aboutFragment);
			rl_about.setBackgroundResource(R.drawable.shape_gray_blue_rectangle);
			break;
		case TabIndexMetering:
			CGO3MeteringFragment meteringFragment = new CGO3MeteringFragment();
			transaction.replace(R.id.fragment_place, meteringFragment);
			rl_metering.setBackgroundResource(R.drawable.shape_gray_blue_rectangle);
		default:
			break;
		}
		transaction.commit();
		currentTabIndex = tabIndex;
	}

	/**
	 * Resets the nine tab rows to the normal selector; the audio and histogram rows are not tabs
	 * and keep their backgrounds.
	 */
	private void clearAllSelectedStatus() {
		rl_resolution.setBackgroundResource(R.drawable.com_cgo3_item_black_bg_selector);
		rl_color.setBackgroundResource(R.drawable.com_cgo3_item_black_bg_selector);
		rl_photo.setBackgroundResource(R.drawable.com_cgo3_item_black_bg_selector);
		rl_metering.setBackgroundResource(R.drawable.com_cgo3_item_black_bg_selector);
		rl_display.setBackgroundResource(R.drawable.com_cgo3_item_black_bg_selector);
		rl_camera_scene.setBackgroundResource(R.drawable.com_cgo3_item_black_bg_selector);
		rl_upgrade.setBackgroundResource(R.drawable.com_cgo3_item_black_bg_selector);
		rl_reset.setBackgroundResource(R.drawable.com_cgo3_item_black_bg_selector);
		rl_about.setBackgroundResource(R.drawable.com_cgo3_item_black_bg_selector);
	}

	@Override
	protected void setListener() {
		rl_resolution.setOnClickListener(this);
		rl_color.setOnClickListener(this);
		rl_photo.setOnClickListener(this);
		rl_metering.setOnClickListener(this);

		rl_upgrade.setOnClickListener(this);
		rl_reset.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_audio.setOnClickListener(this);
		rl_camera_scene.setOnClickListener(this);
		rl_display.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		rl_histogram.setOnClickListener(this);

		sv_histogram.setOnSwitchStateChangeListener(new MyOnHistogramChangeListener());
	}

	/**
	 * Called from bindHandler what 1 with the MAC address just read; the reply arrives as
	 * bindHandler what 2.
	 */
	public void bindCameraRequest(String macAddress) {
		mBindCameraRequest = new BindCameraRequest(macAddress);
		CGO3RequestManager.sendRequest(getApplicationContext(),
				mBindCameraRequest, bindHandler.obtainMessage(2));
	}

	private void getCurrentStatusRequest() {
		showProgressDialog(R.string.waiting);
		mGetCurrentStatusRequest = new GetCurrentStatusRequest(mContext);
		CGO3RequestManager.sendRequest(getApplicationContext(),
				mGetCurrentStatusRequest, mHandler.obtainMessage(3));
	}

	/**
	 * Sends the same request as getCurrentStatusRequest but tags it what 5, so the reply refreshes
	 * the rows without changing the selected tab.
	 */
	public void getResetStatusRequest() {
		showProgressDialog(R.string.waiting);
		mGetCurrentStatusRequest = new GetCurrentStatusRequest(mContext);
		CGO3RequestManager.sendRequest(getApplicationContext(),
				mGetCurrentStatusRequest, mHandler.obtainMessage(5));
	}


	/**
	 * A mode of "0" turns audio on and "1" turns it off, as sent by MyOnAudioChangeListener; the
	 * reply goes to mHandler what 1.
	 */
	public void setAudioSwitchRequest(String mode) {
		mSetAudioSwitchRequest = new SetAudioSwitchRequest();
		mSetAudioSwitchRequest.setMode(mode);
		CGO3RequestManager.sendRequest(getApplicationContext(),
				mSetAudioSwitchRequest, mHandler.obtainMessage(1));
	}

	/**
	 * The reply goes to mHandler what 2, which updates the display resolution row and its cached
	 * field.
	 */
	public void getVideoResolutionRequest() {
		mGetVideoResolutionRequest = new GetVideoResolutionRequest();
		CGO3RequestManager.sendRequest(getApplicationContext(),
				mGetVideoResolutionRequest, mHandler.obtainMessage(2));
	}

	/**
	 * Reached only from onCreate for version type "CGO3P". It uses the CGO3Plus request manager,
	 * and its reply starts the bind chain in bindHandler.
	 */
	private void getSystemMacAddressRequest() {
		mCGO3PlusGetSystemMacAddressRequest = new CGO3PlusGetSystemMacAddressRequest();
		CGO3PlusRequestManager
				.sendRequest(getApplicationContext(),
						mCGO3PlusGetSystemMacAddressRequest,
						bindHandler.obtainMessage(1));
	}

	private void getMeteringModeRequest() {
		// Opens the progress dialog through a broadcast that SettingViewReceiver handles, not
		// through a direct showProgressDialog call.
		mContext.sendBroadcast(new Intent(MessageService.ACTION_SHOW_PROGRESS_DIALOG));
		mGetMeteringModeRequest = new GetMeteringModeRequest(mContext);
		CGO3RequestManager.sendRequest(getApplicationContext(),
				mGetMeteringModeRequest, mHandler.obtainMessage(4));
	}

	/**
	 * Skipped when the activity is finishing or the stored preference has turned the tip off.
	 * Ticking the dialog's check box stores that the tip should not appear again, and unticking it
	 * turns the tip back on.
	 */
	private void showBindCameraFailureDialog() {
		if (this.isFinishing())
			return;
		PreferenceInfo preferenceInfo = SharedPreference
				.getPreferenceInfo(getApplicationContext());
		if (!preferenceInfo.isTipBindFailue())
			return;
		final FentarelAlertDialog dialog = new FentarelAlertDialog(
				NewSettingsActivity.this,
				FentarelAlertDialog.DialogType.DialogTypeConfirmAndCheckBox,
				FentarelAlertDialog.TipsType.TipsTypeWarning);
		dialog.setMessage(R.string.tips_bind_failue);
		dialog.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferenceInfo preferenceInfo = SharedPreference
						.getPreferenceInfo(getApplicationContext());
				if (isChecked) {
					preferenceInfo.setTipBindFailue(false);
				} else {
					preferenceInfo.setTipBindFailue(true);
				}
				SharedPreference.setPreferenceInfo(getApplicationContext(),
						preferenceInfo);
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
	 * Copies the cached status into the rows. The audio switch is set from mAudioSwitch before its
	 * listener is attached. A camera mode other than 1 shows the photo row and also selects the
	 * photo tab. An mAEMode of 0 hides metering, and a nonzero value leaves the row's visibility
	 * as it was.
	 */
	private void updateShowValue() {
		tv_resolution_default.setText(mVideoMode);
		tv_photo_default.setText(mPhotoFormat);
		tv_color_default.setText(mIQType);
		if (mAudioEnable.equals("0")) {
			rl_audio.setVisibility(View.GONE);
		} else {
			rl_audio.setVisibility(View.VISIBLE);
			if (mAudioSwitch.equals("0")){
				sv_audio.setOn(true, false);
			} else {
				sv_audio.setOn(false, false);
			}
			sv_audio.setOnSwitchStateChangeListener(new MyOnAudioChangeListener());
		}
		tv_display_default.setText(mDisplayResolution);
		if (mCameraMode == 1) {
			rl_resolution.setVisibility(View.VISIBLE);
			rl_photo.setVisibility(View.GONE);
		} else {
			rl_resolution.setVisibility(View.GONE);
			rl_photo.setVisibility(View.VISIBLE);
			setSelectionTabIndex(TabIndex.TabIndexPhoto);
		}
		if (mAEMode == 0) {
			rl_metering.setVisibility(View.GONE);
		}
		tv_metering_default.setText(getMeteringMode());
		tv_secne_default.setText(mCameraScene);
		// The histogram switch reflects the stored preference, not the camera state.
		if (SharedPreference.isShowHistogram(mContext)){
			sv_histogram.setOn(true, false);
		} else {
			sv_histogram.setOn(false, false);
		}
	}

	/**
	 * Works like updateShowValue, except that a camera mode other than 1 shows the photo row
	 * without selecting the photo tab.
	 */
	private void resetUpdateShowValue() {
		tv_resolution_default.setText(mVideoMode);
		tv_photo_default.setText(mPhotoFormat);
		tv_color_default.setText(mIQType);
		if (mAudioEnable.equals("0")) {
			rl_audio.setVisibility(View.GONE);
		} else {
			rl_audio.setVisibility(View.VISIBLE);
			if (mAudioSwitch.equals("0")){
				sv_audio.setOn(true, false);
			} else {
				sv_audio.setOn(false, false);
			}
			sv_audio.setOnSwitchStateChangeListener(new MyOnAudioChangeListener());
		}
		tv_display_default.setText(mDisplayResolution);
		if (mCameraMode == 1) {
			rl_resolution.setVisibility(View.VISIBLE);
			rl_photo.setVisibility(View.GONE);
		} else {
			rl_resolution.setVisibility(View.GONE);
			rl_photo.setVisibility(View.VISIBLE);
		}
		if (mAEMode == 0) {
			rl_metering.setVisibility(View.GONE);
		}
		tv_metering_default.setText(getMeteringMode());
		tv_secne_default.setText(mCameraScene);
		if (SharedPreference.isShowHistogram(mContext)){
			sv_histogram.setOn(true, false);
		} else {
			sv_histogram.setOn(false, false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_histogram:
			// Fast double clicks are ignored. Otherwise the switch flips, and
			// MyOnHistogramChangeListener writes the histogram preference.
			if (!CommonUtils.isFastDoubleClick()){
				sv_histogram.setOn(!sv_histogram.isOn(), true);
			}
			break;
		case R.id.ll_finish:
			finish();
			break;
		case R.id.rl_resolution:
			setSelectionTabIndex(TabIndex.TabIndexResolution);
			break;
		case R.id.rl_photo:
			setSelectionTabIndex(TabIndex.TabIndexPhoto);
			break;
		case R.id.rl_metering:
			setSelectionTabIndex(TabIndex.TabIndexMetering);
			break;
		case R.id.rl_color:
			setSelectionTabIndex(TabIndex.TabIndexColor);
			break;
		case R.id.rl_audio:
			if (!CommonUtils.isFastDoubleClick()){
				// The audio request itself is sent by MyOnAudioChangeListener, which maps the new
				// switch state to "0" or "1".
				sv_audio.setOn(!sv_audio.isOn(), true);
				LogX.i("audio",String.valueOf(sv_audio.isOn()));
			}
			
			
			break;
		case R.id.rl_camera_scene:
			setSelectionTabIndex(TabIndex.TabIndexScene);
			break;
		case R.id.rl_display:
			setSelectionTabIndex(TabIndex.TabIndexVideo);
			break;
		case R.id.rl_upgrade:
			setSelectionTabIndex(TabIndex.TabIndexUpgrade);
			break;
		case R.id.rl_reset:
			setSelectionTabIndex(TabIndex.TabIndexReset);
			break;
		case R.id.rl_about:
			setSelectionTabIndex(TabIndex.TabIndexAbout);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBack();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Pops a fragment back stack entry if one exists; otherwise it closes the screen and returns
	 * the result.
	 */
	public void onBack (){
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		// The resolution is read from the row text, so the caller gets whatever the row shows at
		// that moment, such as "1920x1080F24" after the status reply. The metering mode is
		// returned as its int index, not as the label.
		String vMode = tv_resolution_default.getText().toString();

		Intent intent = new Intent();
		intent.putExtra("resolution", vMode);
		intent.putExtra("photoMode", photoMode);
		intent.putExtra("showAWBMode", mShowAWBMode);
		intent.putExtra("meteringMode", meteringMode);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(NewSettingsActivity.this);
	}

	/**
	 * Switch on sends "0" and off sends "1", the same inverted mapping updateShowValue uses when
	 * it reads mAudioSwitch.
	 */
	private class MyOnAudioChangeListener implements
			ShSwitchView.OnSwitchStateChangeListener {
		@Override
		public void onSwitchStateChange(boolean isOn) {
			if (isOn) {
				setAudioSwitchRequest("0");
			} else {
				setAudioSwitchRequest("1");
			}
		}
	}

	/**
	 * Only stores the switch state in SharedPreference; nothing is sent to the camera.
	 */
	private class MyOnHistogramChangeListener implements
			ShSwitchView.OnSwitchStateChangeListener {
		@Override
		public void onSwitchStateChange(boolean isOn) {
			if (isOn) {
				SharedPreference.setHistogram(mContext, true);
			} else {
				SharedPreference.setHistogram(mContext, false);
			}
		}
	}

	private class MyOnRockerChangeListener implements
			ShSwitchView.OnSwitchStateChangeListener {
		@Override
		public void onSwitchStateChange(boolean isOn) {
		}
	}

	/**
	 * Opens or closes this activity's progress dialog on the two MessageService actions it is
	 * registered for; any other action is ignored.
	 */
	private class SettingViewReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case MessageService.ACTION_SHOW_PROGRESS_DIALOG:
				showProgressDialog(R.string.waiting);
				break;
			case MessageService.ACTION_CLOSE_PROGRESS_DIALOG:
				closeProgressDialog();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One value per tab row; TabIndexVideo belongs to the display row.
	 */
	private enum TabIndex {
		TabIndexResolution, TabIndexColor, TabIndexPhoto, TabIndexVideo, TabIndexScene, TabIndexUpgrade, TabIndexReset, TabIndexAbout, TabIndexMetering,
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops FileService if it is running and unregisters the receiver only if initReceiver
		// created one.
		if (FileService.isRunning()) {
			stopService(new Intent(NewSettingsActivity.this, FileService.class));
		}
		if (mSettingViewReceiver != null) {
			unregisterReceiver(mSettingViewReceiver);
		}
	}

}
