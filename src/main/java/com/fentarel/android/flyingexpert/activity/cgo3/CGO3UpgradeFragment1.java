/*
 * Runs a local firmware upgrade of a camera device and its gimbal, autopilot and light stream
 * parts through chained asynchronous requests whose replies arrive on handlers. On activity
 * creation it records the device versions. A tap on the native upgrade row then asks the device to
 * decompress the package, polls decompression, reads the camera and then the module versions on
 * the card, and lists as tasks the parts whose device version is nonzero and below the card
 * version. Tasks run one at a time: startUpgradeTask schedules the first unfinished one after a
 * delay, its reply starts a progress poll, and a poll at 100 stops that poll and calls
 * startUpgradeTask again. All these polls share mQueryProgressExecutor, and the task dialog and
 * adapter built by showUpgradeDialog must exist before any progress reply is handled. A second
 * handler serves file sending and upload polling, and a third serves camera binding.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentarel.android.cgo3p.api.util.SystemUtil;
import com.fentarel.android.cgo3p.api.v1.impl.BindCameraRequest;
import com.fentarel.android.cgo3p.api.v1.impl.DecompressFileRequest;
import com.fentarel.android.cgo3p.api.v1.impl.DeleteAllFirmwareRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetCameraFileVersionInSDcardRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetCameraUpgradeProgressRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetFileDecompressProcessRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetFileUploadStatusRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetUpdateFileTypeRequest;
import com.fentarel.android.cgo3p.api.v1.impl.StartSendFileRequest;
import com.fentarel.android.cgo3p.api.v1.impl.UpgradeCameraRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusGetFirmwareVersionInDevicesRequest;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusGetFirmwareVersionInSDcardRequest;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusQueryUpgradeProcessRequest;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusUpgradeAutopilotRequest;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusUpgradeGimbalRequest;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusUpgradeLightStreamRequest;
import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.base.BaseFragment;
import com.fentarel.android.flyingexpert.entity.UpgradeTaskInfo;
import com.fentarel.android.flyingexpert.library.ProgressBarDialog;
import com.fentarel.android.flyingexpert.library.SweetAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CGO3UpgradeFragment1 extends BaseFragment {

	/**
	 * Clickable rows, found in init and given this fragment as click listener in setListener.
	 */
	private LinearLayout ll_upgrade_network;
	private LinearLayout ll_upgrade_native;

	/**
	 * Each request field holds the most recently sent request of its kind. Reply cases that read a
	 * field see whatever was sent last, so sending again replaces what a pending reply case will
	 * read.
	 */
	private BindCameraRequest mBindCameraRequest;
	private SetUpdateFileTypeRequest mSetUpdateFileTypeRequest;
	private StartSendFileRequest mStartSendFileRequest;
	private GetFileUploadStatusRequest mGetFTPUploadStatusRequest;
	private UpgradeCameraRequest mUpgradeCameraRequest;
	private GetCameraUpgradeProgressRequest mGetCameraUpgradeProgressRequest;
	private DeleteAllFirmwareRequest mDeleteAllFirmwareRequest;
	private DecompressFileRequest mDecompressFileRequest;
	private GetFileDecompressProcessRequest mGetFileDecompressProcessRequest;
	private GetCameraFileVersionInSDcardRequest mGetCameraFileVersionInSDcardRequest;
	private CGO3PlusGetFirmwareVersionInSDcardRequest mCGO3PlusGetFirmwareVersionInSDcardRequest;
	private CGO3PlusGetFirmwareVersionInDevicesRequest mCGO3PlusGetFirmwareVersionInDevicesRequest;
	
	private CGO3PlusUpgradeGimbalRequest mCGO3PlusUpgradeGimbalRequest;
	private CGO3PlusUpgradeAutopilotRequest mCGO3PlusUpgradeAutopilotRequest;
	private CGO3PlusUpgradeLightStreamRequest mCGO3PlusUpgradeLightStreamRequest;
	private CGO3PlusQueryUpgradeProcessRequest mCGO3PlusQueryUpgradeProcessRequest;

	/**
	 * Single-thread schedulers for polling. mGetUploadFileProgressService is nulled whenever it
	 * stops, so updateHandler case 2 can create a new one; mQueryProgressExecutor is reassigned
	 * for each poll.
	 */
	private ScheduledExecutorService mGetUploadFileProgressService;
	private ScheduledExecutorService mQueryProgressExecutor;
	private ScheduledExecutorService queryUpgradeProgressExecutor;
	
	/**
	 * Created by showUpgradeDialog and replaced on every call. The progress cases read the
	 * adapter's list and the dialog's button.
	 */
	private ListView dialogListView;
	private UpgradeTaskAdapter mUpgradeTaskAdapter;
	private AlertDialog dialog;
	
	/**
	 * Progress polls start at once and repeat every 2 seconds, as both are passed with
	 * TimeUnit.SECONDS.
	 */
	private static final int QUERY_PROGRESS_EXECUTOR_INITIAL_DELAY = 0;
	private static final int QUERY_PROGRESS_EXECUTOR_PERIOD = 2;
	
	/**
	 * Milliseconds for Handler.postDelayed, so each upgrade task is sent 6 s after
	 * startUpgradeTask schedules it.
	 */
	private static final int UPGRADE_EXECUTE_TASK_DELAY = 6000;
	
	/**
	 * Replies for the upgrade chain, keyed by what. The resultCode in data is the transport
	 * outcome: 200 delivered, 500, 80001 JSON, 80002 network. The request object's own
	 * getResultCode is the device's answer, and 0 means success throughout. Each case reads the
	 * request field, so only the most recently sent request of each kind is inspected; the polls
	 * (what 2, 7 and 11), sent from an executor thread, carry their own request in msg.obj, as the
	 * next poll replaces the field before a late reply is read. What 12 (delete firmware) has no
	 * case, so its reply is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// getInt returns 0 when the key is missing, and 0 matches none of the transport
			// branches below, so such a reply does nothing.
			Bundle data = msg.getData();
			int resultCode = data.getInt("resultCode");
			
			switch (msg.what) {
			case 1:
				if (resultCode == 200) {
					switch (mDecompressFileRequest.getResultCode()) {
					case 0:
						// Polls decompression every 2 s, starting at once. The same executor field
						// is reused for upgrade polling later, after this poll has been shut down.
						// A poller left from an earlier tap is shut down first.
						if(mQueryProgressExecutor!=null)mQueryProgressExecutor.shutdown();
						mQueryProgressExecutor = Executors.newSingleThreadScheduledExecutor();
						mQueryProgressExecutor.scheduleAtFixedRate(new ReadDecompressProgressTask(), QUERY_PROGRESS_EXECUTOR_INITIAL_DELAY, QUERY_PROGRESS_EXECUTOR_PERIOD, TimeUnit.SECONDS);
						showProgressDialog(R.string.is_checking);
						break;
					default:
						showToast(R.string.is_error_decompress_file); // 解压失败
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
			case 2:
				if (resultCode == 200) {
					GetFileDecompressProcessRequest request = (GetFileDecompressProcessRequest) msg.obj;
					switch (request.getResultCode()) {
					case 0:
						int fileCheckCode = request.getFileCheckCode();
						// check code 1 and processing code 1 mean still in progress
						if (fileCheckCode == 0) {
							// Processing code 0 with a poller still running ends decompression,
							// and 2 is failure. Any other value, such as 1, leaves the poll
							// running for the next tick.
							int fileProcessingCode = request.getFileProcessingCode();
							if (fileProcessingCode == 0 && mQueryProgressExecutor!=null && !mQueryProgressExecutor.isShutdown()) {
								// Decompression done: stop polling, then read the camera version
								// on the card. The progress dialog stays open. A poll sent before
								// the shutdown that also reports done is ignored.
								mQueryProgressExecutor.shutdown();
								getCameraFileVersionInSDcardRequest();
							} else if (fileProcessingCode == 2) {
								closeProgressDialog();
								if(mQueryProgressExecutor!=null)mQueryProgressExecutor.shutdown();
								showToast(R.string.is_error_decompress_file); // 解压失败
							}
						} else if (fileCheckCode == 2) {
							closeProgressDialog();
							if(mQueryProgressExecutor!=null)mQueryProgressExecutor.shutdown();
							showToast(R.string.is_error_file_not_found); // 文件未找到
						} else if (fileCheckCode == 3) {
							closeProgressDialog();
							if(mQueryProgressExecutor!=null)mQueryProgressExecutor.shutdown();
							showToast(R.string.is_error_file_authentication_error); // 文件验证错误
						} else if (fileCheckCode == 4) {
							closeProgressDialog();
							if(mQueryProgressExecutor!=null)mQueryProgressExecutor.shutdown();
							showToast(R.string.is_error_sdcard_capacity_insufficient); // SD卡容量不足
						}
						break;
					// A nonzero device answer ends the poll in the same way as a terminal check
					// code.
					default:
						closeProgressDialog();
						if(mQueryProgressExecutor!=null)mQueryProgressExecutor.shutdown();
						showToast(R.string.is_error_decompress_file); // 解压文件出错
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
				if (resultCode == 200) {
					switch (mGetCameraFileVersionInSDcardRequest.getResultCode()) {
					case 0:
						// The camera card version is kept for the comparison in case 4, and only
						// then are the module card versions requested. The progress dialog stays
						// open across this step.
						mCameraVersionInSDcard = mGetCameraFileVersionInSDcardRequest.getCameraVersionInSDcard();
						getFirmwareVersionInSDcardRequest();
						break;
					default:
						closeProgressDialog();
						showToast(R.string.is_error_read_file_version_info); // 读取文件版本信息出错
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
				if (resultCode == 200) {
					switch (mCGO3PlusGetFirmwareVersionInSDcardRequest.getResultCode()) {
					case 0:
						// One v2 reply carries all three module card versions as floats, while the
						// camera card version came from case 3 as an int.
						mGimbalVersionInSDcard = mCGO3PlusGetFirmwareVersionInSDcardRequest.getGimbalVersionInSDcard();
						mAutopilotVersionInSDcard = mCGO3PlusGetFirmwareVersionInSDcardRequest.getAutopilotVersionInSDcard();
						mLightStreamVersionInSDcard = mCGO3PlusGetFirmwareVersionInSDcardRequest.getLightStreamVersionInSDcard();
						
						// The order of these checks is the run order: light stream, autopilot,
						// gimbal, camera. Each task stores the list size before it is added as its
						// row. Example: if only autopilot and camera qualify, autopilot gets row 0
						// and camera row 1.
						LinkedList<UpgradeTaskInfo> upgradeInfoList=new LinkedList<UpgradeTaskInfo>();
						// Only a strictly lower device version adds a task; equal versions add
						// none. A device version still 0.0 excludes the part even when the card
						// holds a file for it.
						if(mLightStreamVersionInDevices!=0.0 && mLightStreamVersionInDevices<mLightStreamVersionInSDcard){
							UpgradeTaskInfo upgradeLightStreamInfo=new UpgradeTaskInfo(getString(R.string.tips_update_light_stream_firmware), 3, upgradeInfoList.size());
							upgradeInfoList.offer(upgradeLightStreamInfo); 
						}
						if(mAutopilotVersionInDevices!=0.0 && mAutopilotVersionInDevices<mAutopilotVersionInSDcard){
							UpgradeTaskInfo upgradeAutopilotInfo=new UpgradeTaskInfo(getString(R.string.tips_update_autopilot_firmware), 2, upgradeInfoList.size());
							upgradeInfoList.offer(upgradeAutopilotInfo);
						}
						if(mGimbalVersionInDevices!=0.0 && mGimbalVersionInDevices<mGimbalVersionInSDcard){
							UpgradeTaskInfo upgradeGimbalInfo=new UpgradeTaskInfo(getString(R.string.tips_update_gimbal_firmware), 1, upgradeInfoList.size());
							upgradeInfoList.offer(upgradeGimbalInfo); 
						}
						if(mCameraVersionInDevices!=0.0 && mCameraVersionInDevices<mCameraVersionInSDcard){
							UpgradeTaskInfo upgradeCameraInfo=new UpgradeTaskInfo(getString(R.string.tips_update_camera_firmware), 4, upgradeInfoList.size());
							upgradeInfoList.offer(upgradeCameraInfo);
						}
						
						if(upgradeInfoList.size()>0){
							// 开始升级任务
							showUpgradeDialog(upgradeInfoList);
							startUpgradeTask();
						}else{
							//无升级任务
							closeProgressDialog();
							showToast(R.string.is_error_upgrade_file_version); // 未发现升级文件或升级文件版本太旧
							deleteAllFirmwareRequest(); // 删除所有固件升级文件 	
						}
						
						break;
					default:
						closeProgressDialog();
						showToast(R.string.is_error_read_file_version_info); // 读取文件版本信息出错
						break;
					}
				} else if (resultCode == 80002) {
					closeProgressDialog();
					showToast(R.string.is_error_read_file_version_info); //读取文件版本信息出错
				}
				break;
				
			case 5:
				if (resultCode == 200) {
					switch (mCGO3PlusGetFirmwareVersionInDevicesRequest.getResultCode()) {
					case 0:
						// These are the device versions that case 4 compares against. If this
						// reply fails or never arrives they stay 0.0, and case 4 offers none of
						// these parts.
						mGimbalVersionInDevices=mCGO3PlusGetFirmwareVersionInDevicesRequest.getGimbalVersionInDevices();
						mAutopilotVersionInDevices=mCGO3PlusGetFirmwareVersionInDevicesRequest.getAutopilotVersionInDevices();
						mLightStreamVersionInDevices=mCGO3PlusGetFirmwareVersionInDevicesRequest.getLightStreamVersionInDevices();
						break;
					default:
						showToast(R.string.is_error_read_file_version_info); // 读取文件版本信息出错
						break;
					}
				} else if (resultCode == 80002) {
					showToast(R.string.is_error_read_file_version_info); //读取文件版本信息出错
				}
				break;
				
			case 6:
				if (resultCode == 200) {
					switch (mCGO3PlusUpgradeGimbalRequest.getResultCode()) {
					case 0:
						// Upgrade accepted: progress is polled with type 1 and the row the request
						// was built with, so each poll reply can find its row. Case 7 has already
						// shut down the previous poller before this task was scheduled; for the
						// first task, case 2 shut down the decompression poll.
						mQueryProgressExecutor = Executors.newSingleThreadScheduledExecutor();
						mQueryProgressExecutor.scheduleAtFixedRate(new ReadFirmwareUpgradeProgressTask(
								1,
								mCGO3PlusUpgradeGimbalRequest.getListPosition()), QUERY_PROGRESS_EXECUTOR_INITIAL_DELAY, QUERY_PROGRESS_EXECUTOR_PERIOD, TimeUnit.SECONDS);
						break;
					// Codes 1 to 3 only toast and start no poll.
					case 1:
						showToast(R.string.is_error_file_not_found);
						break;
					case 2:
						showToast(R.string.is_error_upgrade_failure);
						break;
					case 3:
						showToast(R.string.is_error_file_type);
						break;
					default:
						break;
					}
				}else if (resultCode == 80002) {
					showToast(R.string.is_error_upgrade_failure);
				}
				break;
				
			case 7:
				if (resultCode == 200) {
					CGO3PlusQueryUpgradeProcessRequest request = (CGO3PlusQueryUpgradeProcessRequest) msg.obj;
					switch (request.getResultCode()) {
					case 0:
						// When __AssertUI__ is false the reply is dropped and the poll keeps
						// running.
						if(__AssertUI__()){
							int progress = request.getProgress();
							int listPosition=request.getListPosition();
							// listPosition indexes the adapter list directly. This holds because
							// case 4 gave each task its own index as its row.
							UpgradeTaskInfo upgradeTaskInfo=mUpgradeTaskAdapter.getList().get(listPosition);
							upgradeTaskInfo.setTaskProgress(progress);
							mUpgradeTaskAdapter.updateItem(listPosition);
							// At 100 this task's poll stops and startUpgradeTask runs; a poll
							// sent before the stop that also says 100 is ignored. If it
							// schedules the next unfinished task it returns false. When all items
							// are at 100 it returns true: the cancel button is relabelled to
							// confirm and the card files are deleted.
							if(progress==100&&mQueryProgressExecutor!=null&&!mQueryProgressExecutor.isShutdown()){
								mQueryProgressExecutor.shutdown();
								if(startUpgradeTask()){
									showToast(R.string.tips_upgrade_complete);
									if (dialog != null) {
										dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(getString(R.string.confirm));
									}
									deleteAllFirmwareRequest(); // 删除所有固件升级文件 	
								}
							}
						}
						break;
					default:
						break;
					}
				}
				break;
				
			case 8:
				if (resultCode == 200) {
					switch (mCGO3PlusUpgradeAutopilotRequest.getResultCode()) {
					case 0:
						// Same flow as the gimbal case, with type 2 for the progress poll.
						mQueryProgressExecutor = Executors.newSingleThreadScheduledExecutor();
						mQueryProgressExecutor.scheduleAtFixedRate(new ReadFirmwareUpgradeProgressTask(
								2,
								mCGO3PlusUpgradeAutopilotRequest.getListPosition()), QUERY_PROGRESS_EXECUTOR_INITIAL_DELAY, QUERY_PROGRESS_EXECUTOR_PERIOD, TimeUnit.SECONDS);
						break;
					case 1:
						showToast(R.string.is_error_file_not_found);
						break;
					case 2:
						showToast(R.string.is_error_upgrade_failure);
						break;
					case 3:
						showToast(R.string.is_error_file_type);
						break;
					default:
						break;
					}
				}else if (resultCode == 80002) {
					showToast(R.string.is_error_upgrade_failure);
				}
				break;
				
			case 9:
				if (resultCode == 200) {
					switch (mCGO3PlusUpgradeLightStreamRequest.getResultCode()) {
					case 0:
						// Same flow again, with type 3 for the progress poll.
						mQueryProgressExecutor = Executors.newSingleThreadScheduledExecutor();
						mQueryProgressExecutor.scheduleAtFixedRate(new ReadFirmwareUpgradeProgressTask(
								3,
								mCGO3PlusUpgradeLightStreamRequest.getListPosition()), QUERY_PROGRESS_EXECUTOR_INITIAL_DELAY, QUERY_PROGRESS_EXECUTOR_PERIOD, TimeUnit.SECONDS);
						break;
					case 1:
						showToast(R.string.is_error_file_not_found);
						break;
					case 2:
						showToast(R.string.is_error_upgrade_failure);
						break;
					case 3:
						showToast(R.string.is_error_file_type);
						break;
					default:
						break;
					}
				}else if (resultCode == 80002) {
					showToast(R.string.is_error_upgrade_failure);
				}
				break;
				
			case 10:
				if (resultCode == 200) {
					switch (mUpgradeCameraRequest.getResultCode()) {
					case 0:
						// The camera is polled with the v1 progress request, which takes only the
						// row. Any nonzero device answer starts no poll and shows nothing.
						mQueryProgressExecutor = Executors.newSingleThreadScheduledExecutor();
						mQueryProgressExecutor.scheduleAtFixedRate(
								new ReadCameraUpgradeProgressTask(mUpgradeCameraRequest.getListPosition()), QUERY_PROGRESS_EXECUTOR_INITIAL_DELAY, QUERY_PROGRESS_EXECUTOR_PERIOD, TimeUnit.SECONDS);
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
				
			case 11:
				if (resultCode == 200) {
					GetCameraUpgradeProgressRequest request = (GetCameraUpgradeProgressRequest) msg.obj;
					switch (request.getResultCode()) {
					case 0:
						if(__AssertUI__()){
							// Same completion path as case 7, except that progress comes from
							// getUpgradeValue.
							int progress = request.getUpgradeValue();
							int listPosition=request.getListPosition();
							UpgradeTaskInfo upgradeTaskInfo=mUpgradeTaskAdapter.getList().get(listPosition);
							upgradeTaskInfo.setTaskProgress(progress);
							mUpgradeTaskAdapter.updateItem(listPosition);
							if(progress==100&&mQueryProgressExecutor!=null&&!mQueryProgressExecutor.isShutdown()){
								mQueryProgressExecutor.shutdown();
								if(startUpgradeTask()){
									showToast(R.string.tips_upgrade_complete);
									if (dialog != null) {
										dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(getString(R.string.confirm));
									}
									deleteAllFirmwareRequest(); // 删除所有固件升级文件 	
								}
							}
						}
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
			default:
				break;
			}
		}
	};
	
	/*
	 * 相机升级
	 */
	private int mCameraVersionInSDcard=0;
	/**
	 * Camera versions are ints, unlike the float module versions. The device version comes from
	 * the host activity's getVersionCode.
	 */
	private int mCameraVersionInDevices=0;
	/*
	 * 云台升级
	 */
	private float mGimbalVersionInSDcard=0.0f;
	/**
	 * 0.0 means the version has not been read, and case 4 skips any part whose device version is
	 * still 0.0.
	 */
	private float mGimbalVersionInDevices=0.0f;
	
	/*
	 * 自驾仪升级
	 */
	private float mAutopilotVersionInSDcard=0.0f;
	private float mAutopilotVersionInDevices=0.0f;
	
	/**
	 * Light stream versions follow the same 0.0 rule as the other modules.
	 */
	private float mLightStreamVersionInSDcard=0.0f;
	private float mLightStreamVersionInDevices=0.0f;
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host activity to be NewSettingsActivity, or it throws
		// ClassCastException. The device version request is sent here so its reply (case 5) can
		// arrive before the user taps.
		mCameraVersionInDevices=((NewSettingsActivity)getActivity()).getVersionCode();
		getFirmwareVersionInDevicesRequest();
	}

	@Override
	protected void init() {
		ll_upgrade_network = getView(R.id.ll_upgrade_network);
		ll_upgrade_native = getView(R.id.ll_upgrade_native);
	}

	@Override
	protected void setListener() {
		// The fragment handles both rows itself, and onClick dispatches on the view id.
		ll_upgrade_network.setOnClickListener(this);
		ll_upgrade_native.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		switch (v.getId()) {
		case R.id.ll_upgrade_network:
			break;
		case R.id.ll_upgrade_native:
			// Starts the whole chain: decompress, poll, read versions, then build and run the
			// tasks.
			decompressFileRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps a new list view, bound to a fresh adapter over list, in a dialog. The cancel button
	 * only cancels the dialog; tasks already posted and polls already running are not stopped by
	 * it.
	 */
	private void showUpgradeDialog(LinkedList<UpgradeTaskInfo> list){
		LinearLayout linearLayout=new LinearLayout(getActivity());
		// -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT values.
		linearLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
		dialogListView=new ListView(getActivity());
		dialogListView.setCacheColorHint(android.R.color.transparent);
		dialogListView.setFadingEdgeLength(0);
		mUpgradeTaskAdapter=new UpgradeTaskAdapter(list);
		dialogListView.setAdapter(mUpgradeTaskAdapter);
		linearLayout.addView(dialogListView);
		// The checking progress dialog is closed here, so the task dialog replaces it.
		closeProgressDialog();
		dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.upgrade_settings)).setView(linearLayout)
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * @return true已完成所有任务，false未完成任务
	 * */
	private boolean startUpgradeTask(){
		// Finds the first task below 100, posts its request after UPGRADE_EXECUTE_TASK_DELAY, and
		// leaves the loop, so each call schedules at most one task. Example: progresses 100, 40, 0
		// schedule row 1 and return false. If every task is at 100, or the list is empty, nothing
		// is posted and it returns true.
		boolean isCompleteTask=true;
		List<UpgradeTaskInfo> taskList=mUpgradeTaskAdapter.getList();
		for (int i = 0; i < taskList.size(); i++) {
			UpgradeTaskInfo upgradeTaskInfo=taskList.get(i);
			if(upgradeTaskInfo.getTaskProgress()==100){
				continue;
			}
			isCompleteTask=false;
			// Both values are final for use in the delayed runnables. An unknown type schedules
			// nothing but still ends the loop and returns false.
			final int taskType=upgradeTaskInfo.getTaskType();
			final int position=upgradeTaskInfo.getPositionInListView();
			// task types: 1 gimbal, 2 autopilot, 3 light stream, 4 camera
			if(taskType==1){
				// Posting on mHandler runs the request on the main thread, and lets onDestroy drop
				// a task that is still waiting.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						upgradeGimbalRequest(position);
					}
				}, UPGRADE_EXECUTE_TASK_DELAY);
			}else if(taskType==2){
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						upgradeAutopilotRequest(position);
					}
				}, UPGRADE_EXECUTE_TASK_DELAY);
			}else if(taskType==3){
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						upgradeLightStreamRequest(position);
					}
				}, UPGRADE_EXECUTE_TASK_DELAY);
			}else if(taskType==4){
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						upgradeCameraRequest(position);
					}
				}, UPGRADE_EXECUTE_TASK_DELAY);
			}
			break;
		}
		return isCompleteTask;
	}
	
	/**
	 * Runs on the executor thread on each tick and sends one decompression progress request, whose
	 * reply arrives on mHandler as what 2.
	 */
	private class ReadDecompressProgressTask implements Runnable {
		public ReadDecompressProgressTask() {
		}
		@Override
		public void run() {
			getFileDecompressProgressRequest();
		}
	}
	
	/**
	 * Each tick sends a camera progress request tagged with its row. The no-argument constructor
	 * leaves the row at 0.
	 */
	private class ReadCameraUpgradeProgressTask implements Runnable {

		private int position;
		
		public ReadCameraUpgradeProgressTask() {
		}
		
		public ReadCameraUpgradeProgressTask(int position) {
			this.position=position;
		}
		
		@Override
		public void run() {
			getCameraUpgradeProgressRequest(position);
		}
	}

	/**
	 * Carries the module type (1 to 3) and the row, so the v2 progress request and its reply know
	 * which part and which row to update.
	 */
	private class ReadFirmwareUpgradeProgressTask implements Runnable {
		
		private int upgradeType;
		private int position;

		public ReadFirmwareUpgradeProgressTask(int upgradeType,int position) {
			this.upgradeType=upgradeType;
			this.position=position;
		}
		
		public ReadFirmwareUpgradeProgressTask() {
		}
		
		@Override
		public void run() {
			queryUpgradeProcessRequest(upgradeType,position);
		}
	}
	
	/**
	 * Backs the task dialog. It keeps the list it is given, so progress the handler sets on the
	 * items is what getView and updateItem show.
	 */
	private class UpgradeTaskAdapter extends BaseAdapter {

		private List<UpgradeTaskInfo> mList;

		public UpgradeTaskAdapter(List<UpgradeTaskInfo> list) {
			mList=list;
		}

		public List<UpgradeTaskInfo> getList() {
			return mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated once, and its child views are cached in a
			// ViewHolder kept as its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_upgrade_task, parent, false);
				holder = new ViewHolder();
				holder.tv_task_seq = convertView.findViewById(R.id.tv_task_seq);
				holder.tv_task_progress = convertView.findViewById(R.id.tv_task_progress);
				holder.tv_task_name = convertView.findViewById(R.id.tv_task_name);
				holder.pb_task_bar = convertView.findViewById(R.id.pb_task_bar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UpgradeTaskInfo taskInfo=mList.get(position);
			// The step label is one-based: position 0 of 3 reads Step(1/3).
			holder.tv_task_seq.setText(String.format("Step(%d/%d)", position + 1, mList.size()));
			holder.tv_task_name.setText(taskInfo.getTaskName());
			int progress=taskInfo.getTaskProgress();
			holder.pb_task_bar.setProgress(progress);
			// 0 shows the preparing text and 100 the complete text. Any other value shows the
			// updating text and a percent, so 40 shows 40%.
			if(progress==0){
				holder.tv_task_progress.setText(getString(R.string.tips_prepare_upgrade));
			}else if(progress==100){
				holder.tv_task_progress.setText(getString(R.string.tips_upgrade_has_complete));
			}else{
				holder.tv_task_progress.setText(String.format("%s %s", getString(R.string.updating), progress + "%"));
			}
			return convertView;
		}

		/**
		 * Refreshes one row in place without rebinding the list. Child views exist only for rows
		 * on screen, so index minus first visible position picks the child. For example, first
		 * visible 2 and index 3 give child 1. A row off screen has no child; getView shows its
		 * progress when it scrolls in.
		 */
		public void updateItem(int index) {
			if (dialogListView != null) {
				int visiblePosition = dialogListView.getFirstVisiblePosition();
				int progress = mList.get(index).getTaskProgress();
				View view = dialogListView.getChildAt(index - visiblePosition);
				if (view == null) return;
				TextView tv_task_progress = view.findViewById(R.id.tv_task_progress);
				ProgressBar pb_task_bar = view.findViewById(R.id.pb_task_bar);
				// Uses the same text rules as getView, so a change to one must be made to the
				// other.
				pb_task_bar.setProgress(progress);
				if(progress==0){
					tv_task_progress.setText(getString(R.string.tips_prepare_upgrade));
				}else if(progress==100){
					tv_task_progress.setText(getString(R.string.tips_upgrade_has_complete));
				}else{
					tv_task_progress.setText(String.format("%s %s", getString(R.string.updating), progress + "%"));
				}
			}
		}

		/**
		 * Cached child views of one row, stored as the row view's tag.
		 */
		class ViewHolder {
			ProgressBar pb_task_bar;
			TextView tv_task_name;
			TextView tv_task_progress;
			TextView tv_task_seq;
		}
	}
	
	private void upgradeGimbalRequest(int position){
		mCGO3PlusUpgradeGimbalRequest = new CGO3PlusUpgradeGimbalRequest(position);
		// The request is stored in its field before sending, because case 6 reads the reply from
		// that field; the message carries only its what.
		CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusUpgradeGimbalRequest, mHandler.obtainMessage(6));
	}
	
	private void queryUpgradeProcessRequest(int upgradeType,int position){
		mCGO3PlusQueryUpgradeProcessRequest = new CGO3PlusQueryUpgradeProcessRequest(upgradeType,position);
		// The request rides in msg.obj, so case 7 reads this exact request even after the next
		// tick has replaced the field.
		CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusQueryUpgradeProcessRequest, mHandler.obtainMessage(7, mCGO3PlusQueryUpgradeProcessRequest));
	}
	
	private void upgradeAutopilotRequest(int position){
		mCGO3PlusUpgradeAutopilotRequest = new CGO3PlusUpgradeAutopilotRequest(position);
		CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusUpgradeAutopilotRequest, mHandler.obtainMessage(8));
	}
	
	private void upgradeLightStreamRequest(int position){
		mCGO3PlusUpgradeLightStreamRequest = new CGO3PlusUpgradeLightStreamRequest(position);
		CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusUpgradeLightStreamRequest, mHandler.obtainMessage(9));
	}
	
	private void upgradeCameraRequest(int position) {
		mUpgradeCameraRequest = new UpgradeCameraRequest(position);
		// The camera upgrade goes through the v1 manager, while the module upgrades use the v2
		// manager.
		CGO3RequestManager.sendRequest(mContext, mUpgradeCameraRequest, mHandler.obtainMessage(10));
	}

	private void getCameraUpgradeProgressRequest(int position) {
		mGetCameraUpgradeProgressRequest = new GetCameraUpgradeProgressRequest(position);
		CGO3RequestManager.sendRequest(mContext, mGetCameraUpgradeProgressRequest, mHandler.obtainMessage(11, mGetCameraUpgradeProgressRequest));
	}
	
	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_cgo3_upgrade1);
	}

	/**
	 * Lists bare file names in the "fentarel" folder of external storage that SystemUtil.getFiles
	 * returns for last and that start with pre. Returns null with no SD card, when the folder had
	 * to be created, or when getFiles finds nothing. It may return an empty list when no name
	 * starts with pre.
	 */
	private List<String> getUpgradeFileList(String pre,String last){
		List<String> fileList = null;

		if (SystemUtil.hasSDCard()) {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append(Environment.getExternalStorageDirectory().getAbsolutePath());
			sBuffer.append(File.separator);
			sBuffer.append("fentarel");
			String filePath = sBuffer.toString();
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			} else {
				List<String> files = SystemUtil.getFiles(filePath, last, true);
				if (files != null && files.size() > 0) {
					fileList=new ArrayList<String>();
					for (String str : files) {
						// Keeps the text after the last slash, so a path ending in /x/a.bin gives
						// a.bin. With no slash, lastIndexOf gives -1 and the whole string is kept.
						int lastSlash=str.lastIndexOf("/");
						String fileName=str.substring(lastSlash+1);
						if(fileName.startsWith(pre)) fileList.add(fileName);
					}
				}
			}
		}
		return fileList;
	}
	
	/**
	 * Lists matching files off the main thread, with params holding the prefix and then the value
	 * passed to getFiles. Only when exactly one file matches is it sent with sendFileType.
	 */
	private class GetUpgradeFileTask extends AsyncTask<String, Void, List<String>> {

		private int sendFileType;
		
		public GetUpgradeFileTask(int sendFileType) {
			this.sendFileType=sendFileType;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(R.string.waiting);
		}

		@Override
		protected List<String> doInBackground(String... params) {
			// params must hold at least two strings, or this throws
			// ArrayIndexOutOfBoundsException.
			return getUpgradeFileList(params[0],params[1]);
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				if (result.size() == 1) {
					String targetFile=result.get(0);
					// 配置解压文件
					setUpdateFileTypeRequest(sendFileType,targetFile);
				}
			}
		}
	}
	
	private void setUpdateFileTypeRequest(int sendFileType,String filePath){
		mSetUpdateFileTypeRequest = new SetUpdateFileTypeRequest(sendFileType, filePath);
		// File-sending replies go to updateHandler, not mHandler.
		CGO3RequestManager.sendRequest(mContext, mSetUpdateFileTypeRequest, updateHandler.obtainMessage(1));
	}
	
	private void getFTPUploadStatusRequest(){
		mGetFTPUploadStatusRequest = new GetFileUploadStatusRequest();
		// Sent every 3 s from the upload executor thread. The request rides in msg.obj so case 3
		// reads the one that replied.
		CGO3RequestManager.sendRequest(mContext, mGetFTPUploadStatusRequest, updateHandler.obtainMessage(3, mGetFTPUploadStatusRequest));
	}
	
	private void decompressFileRequest(){
		mDecompressFileRequest = new DecompressFileRequest();
		// On success, reply case 1 on mHandler starts the decompression poll.
		CGO3RequestManager.sendRequest(mContext, mDecompressFileRequest, mHandler.obtainMessage(1));
	}
	
	private void getFileDecompressProgressRequest(){
		mGetFileDecompressProcessRequest = new GetFileDecompressProcessRequest();
		CGO3RequestManager.sendRequest(mContext, mGetFileDecompressProcessRequest, mHandler.obtainMessage(2, mGetFileDecompressProcessRequest));
	}
	
	private void getCameraFileVersionInSDcardRequest(){
		mGetCameraFileVersionInSDcardRequest = new GetCameraFileVersionInSDcardRequest();
		CGO3RequestManager.sendRequest(mContext, mGetCameraFileVersionInSDcardRequest, mHandler.obtainMessage(3));
	}
	
	private void getFirmwareVersionInSDcardRequest(){
		mCGO3PlusGetFirmwareVersionInSDcardRequest = new CGO3PlusGetFirmwareVersionInSDcardRequest();
		CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusGetFirmwareVersionInSDcardRequest, mHandler.obtainMessage(4));
	}
	
	private void getFirmwareVersionInDevicesRequest(){
		mCGO3PlusGetFirmwareVersionInDevicesRequest = new CGO3PlusGetFirmwareVersionInDevicesRequest();
		CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusGetFirmwareVersionInDevicesRequest, mHandler.obtainMessage(5));
	}
	
	private void deleteAllFirmwareRequest(){
		mDeleteAllFirmwareRequest = new DeleteAllFirmwareRequest();
		// Called when no task qualifies and when every task reaches 100.
		CGO3RequestManager.sendRequest(mContext, mDeleteAllFirmwareRequest, mHandler.obtainMessage(12));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops an upgrade task still waiting its delay, with replies not yet handled.
		mHandler.removeCallbacksAndMessages(null);
		// Both executors are shut down and nulled, so no new poll starts after the fragment is
		// gone. shutdown lets a tick that is already running finish.
		if (mGetUploadFileProgressService != null) {
			mGetUploadFileProgressService.shutdown();
			mGetUploadFileProgressService = null;
		}
		if(mQueryProgressExecutor!=null){
			mQueryProgressExecutor.shutdown();
			mQueryProgressExecutor=null;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler updateHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int resultCode = data.getInt("resultCode");
			switch (msg.what) {
			case 1:
				// The waiting dialog from GetUpgradeFileTask is closed on any reply, whatever its
				// result.
				closeProgressDialog();
				if (resultCode == 200) {
					switch (mSetUpdateFileTypeRequest.getResultCode()) {
					case 0:
						break;
					default:
						showToast(R.string.is_error_set_file_type); // 配置文件类型出错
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
			case 2:
				if (resultCode == 200) {
					switch (mStartSendFileRequest.getResultCode()) {
					case 0:
						// The upload dialog is created only while the activity is alive. The
						// poller is created only when none exists, so a second start does not add
						// a second poller.
						if(getActivity()!=null&&!getActivity().isFinishing()){
							upgradeDialog = new ProgressBarDialog(getActivity());
							upgradeDialog.show();
							upgradeDialog.setMax(100);
							upgradeDialog.setMessage(R.string.is_sending_upgrade_file);
							upgradeDialog.setCanceledOnTouchOutside(false);	
							if (mGetUploadFileProgressService == null) {
								mGetUploadFileProgressService=Executors.newSingleThreadScheduledExecutor();
								// Polls upload status at once and then every 3 s.
								mGetUploadFileProgressService.scheduleAtFixedRate(new Runnable() {
									@Override
									public void run() {
										getFTPUploadStatusRequest();
									}
								}, 0, 3, TimeUnit.SECONDS);
							}
						}
						break;
					default:
						showToast(R.string.is_error_send_upgrade_file); // 发送升级文件出错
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
				if (resultCode == 200) {
					GetFileUploadStatusRequest request = (GetFileUploadStatusRequest) msg.obj;
					// Status 1 moves the bar. Statuses 0 and 2 close the dialog, stop polling and
					// toast. Status 3 stops polling, resets the bar and shows a message chosen by
					// upgradeType.
					switch (request.getResultCode()) {
					case 0:
						upgradeDialog.dismiss();
						if (mGetUploadFileProgressService != null) {
							mGetUploadFileProgressService.shutdown();
							mGetUploadFileProgressService = null;
						}
						showToast(R.string.is_error_send_upgrade_file); // 发送升级文件出错
						break;
					case 1:
						if (upgradeDialog != null && upgradeDialog.isShowing()) {
							upgradeDialog.setProgress(request.getProgress());
						}
						break;
					case 2:
						upgradeDialog.dismiss();
						if (mGetUploadFileProgressService != null) {
							mGetUploadFileProgressService.shutdown();
							mGetUploadFileProgressService = null;
						}
						showToast(R.string.is_error_upgrade_failure);
						break;
					case 3:
						if (mGetUploadFileProgressService != null) {
							mGetUploadFileProgressService.shutdown();
							mGetUploadFileProgressService = null;
						}
						upgradeDialog.setProgress(0);
						// upgradeType is initialised to UpgradeTypeGimbalNative, which has no
						// case, so the message stays as it was while the field holds that value.
						switch (upgradeType) {
						case UpgradeTypeCameraNetwork:
							upgradeDialog.setMessage(R.string.tips_update_camera_firmware2);
							break;
						case UpgradeTypeGimbalNetwork:
							upgradeDialog.setMessage(R.string.tips_update_gimbal_firmware2);
							break;
						case UpgradeTypeAutopilotNetwork:
							upgradeDialog.setMessage(R.string.tips_update_autopilot_firmware2);
							break;
						case UpgradeTypeLightStreamNetwork:
							upgradeDialog.setMessage(R.string.tips_update_light_stream_firmware2);
							break;
						default:
							break;
						}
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
			case 4:
				if (resultCode == 200) {
					mUpgradeCameraRequest.getResultCode();
				} else if (resultCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (resultCode == 80001) {	
					showDebugToast(R.string.is_error_json);
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			case 5:
				if (resultCode == 200) {
					switch (mGetCameraUpgradeProgressRequest.getResultCode()) {
					case 0:
						// At 100 the bar is dismissed and nulled, the task dialog's button is
						// relabelled to confirm, and the card files are deleted.
						if (upgradeDialog != null) {
							upgradeDialog.setProgress(mGetCameraUpgradeProgressRequest.getUpgradeValue());
							if (mGetCameraUpgradeProgressRequest.getUpgradeValue() == 100) {
								if (queryUpgradeProgressExecutor != null) {
									queryUpgradeProgressExecutor.shutdown();
									queryUpgradeProgressExecutor = null;
								}
								if (upgradeDialog.isShowing()) {
									upgradeDialog.dismiss();
									upgradeDialog = null;
								}
								showToast(R.string.tips_upgrade_complete);
								if (dialog != null) {
									dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(getString(R.string.confirm));
								}
								deleteAllFirmwareRequest(); // 删除所有固件升级文件 
							}
						}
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
			case 6:
				if (resultCode == 200) {
					mDecompressFileRequest.getResultCode();
				} else if (resultCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (resultCode == 80001) {	
					showDebugToast(R.string.is_error_json);
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			case 7:
				if (resultCode == 200) {
					mGetFileDecompressProcessRequest.getResultCode();
				} else if (resultCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (resultCode == 80001) {	
					showDebugToast(R.string.is_error_json);
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Created fresh by updateHandler case 2 for each upload, and nulled by case 5 once the camera
	 * reaches 100.
	 */
	private ProgressBarDialog upgradeDialog = null;
	/**
	 * Network and native variants for each part, plus a query kind. In upload status case 3, only
	 * the four network variants choose a message.
	 */
	enum UpgradeType {
		UpgradeTypeCameraNetwork, UpgradeTypeCameraNative, UpgradeTypeGimbalNetwork, 
		UpgradeTypeGimbalNative, UpgradeTypeAutopilotNetwork, UpgradeTypeAutopilotNative, 
		UpgradeTypeLightStreamNetwork, UpgradeTypeLightStreamNative, UpgradeTypeQueryUpgradeFile
	};
	private UpgradeType upgradeType = UpgradeType.UpgradeTypeGimbalNative;
	
	@SuppressLint("HandlerLeak")
	private Handler bindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int resultCode = data.getInt("resultCode");
			switch (msg.what) {
			case 1:
				if (resultCode == 200) {
					switch (mBindCameraRequest.getResultCode()) {
					case 0:
						break;
					default:
						// 提示绑定相机失败，请重新绑定
						showBindCameraFailureDialog();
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
			default:
				break;
			}
		}
	};
	
	public void bindCameraRequest() {
		mBindCameraRequest = new BindCameraRequest(getActivity());
		// Uses the activity rather than mContext as the context, and reads the reply on
		// bindHandler.
		CGO3RequestManager.sendRequest(getActivity(), mBindCameraRequest, bindHandler.obtainMessage(1));
	}

	private void showBindCameraFailureDialog() {

		// Builds the dialog only while the activity is alive, and its positive button dismisses
		// it.
		if (getActivity() != null && !getActivity().isFinishing()) {
			final SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), R.layout.widget_alert_dialog_bind_failure_warning);
			alertDialog.setCancelable(true);
			alertDialog.setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					alertDialog.dismiss();
				}
			});
		}
	}
	
	private void closeUpgradeDialogAndStopService() {
		// Closes the progress dialog and stops the upload poller. The poller is nulled so
		// updateHandler case 2 can create a new one.
		closeProgressDialog();
		if (mGetUploadFileProgressService != null) {
			mGetUploadFileProgressService.shutdown();
			mGetUploadFileProgressService = null;
		}
	}
}
