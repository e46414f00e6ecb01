/*
 * Runs a multi-step firmware upgrade and shows its progress. A tap on the native row asks the
 * device to decompress an upgrade file. Once a poll reports it done, the code reads the camera
 * version and then the other firmware versions on the SD card. It then opens a dialog listing four
 * steps (gimbal, autopilot, light stream, camera) and runs them one after another. Every request
 * goes out with a message from mHandler, updateHandler or bindHandler; the reply comes back on
 * that message, keyed by msg.what, with an HTTP-level code in the Bundle. Progress comes from
 * single-thread scheduled executors that send a query every 2 seconds; reaching 100 stops the
 * poller, and startUpgradeTask picks the next unfinished step. Those steps share one executor
 * field, so each poller must be shut down before the next step's reply installs its own.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentarel.android.cgo3p.api.util.SystemUtil;
import com.fentarel.android.cgo3p.api.v1.impl.BindCameraRequest;
import com.fentarel.android.cgo3p.api.v1.impl.DecompressFileRequest;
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

/**
 * onActivityCreated casts the host activity to NewSettingsActivity, so this fragment must be
 * placed there. Replies are handled on the handlers below, and the pollers run on their own
 * executor threads.
 */
public class CGO3UpgradeFragment2 extends BaseFragment {

	/**
	 * Both rows get this fragment as click listener, but onClick acts only on ll_upgrade_native; a
	 * tap on ll_upgrade_network goes to super.onClick and matches no case here.
	 */
	private LinearLayout ll_upgrade_network, ll_upgrade_native;
	/**
	 * Created in showUpgradeDialog. startUpgradeTask and the progress replies (what 7 and 11) read
	 * it, so they can run only after the SD-card version reply has built the dialog.
	 */
	private UpgradeTaskAdapter mUpgradeTaskAdapter;

	/**
	 * The list inside the task dialog; updateItem uses it to find the on-screen row for a task
	 * position.
	 */
	private ListView dialogListView;

	private DecompressFileRequest mDecompressFileRequest; // 解压缩文件请求
	private GetFileDecompressProcessRequest mGetFileDecompressProcessRequest; // 获取解压缩文件进度
	private GetCameraFileVersionInSDcardRequest mGetCameraFileVersionInSDcardRequest; // 获取发送到SDcard中的相机升级文件版本

	private BindCameraRequest mBindCameraRequest; // 绑定相机

	private CGO3PlusGetFirmwareVersionInSDcardRequest mCGO3PlusGetFirmwareVersionInSDcardRequest;
	private CGO3PlusGetFirmwareVersionInDevicesRequest mCGO3PlusGetFirmwareVersionInDevicesRequest;

	private CGO3PlusUpgradeGimbalRequest mCGO3PlusUpgradeGimbalRequest;
	private CGO3PlusUpgradeAutopilotRequest mCGO3PlusUpgradeAutopilotRequest;
	private CGO3PlusUpgradeLightStreamRequest mCGO3PlusUpgradeLightStreamRequest;
	private CGO3PlusQueryUpgradeProcessRequest mCGO3PlusQueryUpgradeProcessRequest;
	private UpgradeCameraRequest mUpgradeCameraRequest;
	private GetCameraUpgradeProgressRequest mGetCameraUpgradeProgressRequest;

	private SetUpdateFileTypeRequest mSetUpdateFileTypeRequest;
	private StartSendFileRequest mStartSendFileRequest;
	private GetFileUploadStatusRequest mGetFTPUploadStatusRequest;

	/**
	 * Shared poller: first for decompress progress, then for each upgrade step in turn. The
	 * replies to the upgrade requests assign a fresh executor without shutting this one, so the
	 * previous owner must already have shut it down, as it does at 100 or on an error.
	 */
	private ScheduledExecutorService mQueryProgressExecutor;
	/**
	 * Poller used by the single-dialog camera progress path (updateHandler what 5); it is shut
	 * down and set to null once that progress reaches 100.
	 */
	private ScheduledExecutorService queryUpgradeProgressExecutor;
	/**
	 * Used with TimeUnit.SECONDS: the first query goes out at once and then repeats every 2
	 * seconds.
	 */
	private static final int QUERY_PROGRESS_EXECUTOR_INITIAL_DELAY = 0;
	private static final int QUERY_PROGRESS_EXECUTOR_PERIOD = 2;
	/**
	 * Milliseconds that a non-gimbal step waits on mHandler.postDelayed before its upgrade request
	 * is sent, giving a six-second gap after the previous step reaches 100.
	 */
	private static final int UPGRADE_EXECUTE_TASK_DELAY = 6000;

	/**
	 * Created only while null in updateHandler what 2, and set back to null each time it is shut
	 * down, so the null checks keep at most one upload poller alive.
	 */
	private ScheduledExecutorService mGetUploadFileProgressService; // 上传升级文件进度查询

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. In each case, resultCode 200 leads to reading the request's own
	 * getResultCode; 500, 80001 and 80002 only show debug toasts; any other value is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// Bundle.getInt returns 0 when the key is absent, and 0 matches no branch, so such a
			// message does nothing.
			int resultCode = data.getInt("resultCode");
			switch (msg.what) {
			case 1: // 解压缩文件
				if (resultCode == 200) {
					// Each reply is read from the request field that was most recently assigned. A
					// newer send of the same kind replaces that field before an older reply is
					// handled, so the polls (what 2, 7 and 11, and updateHandler's 3), sent from an
					// executor thread, carry their own request in msg.obj instead.
					switch (mDecompressFileRequest.getResultCode()) {
					case 0:
						// 定时查询文件解压缩进度
						// A poller left from an earlier tap is shut down first.
						if (null != mQueryProgressExecutor) {
							mQueryProgressExecutor.shutdown();
						}
						// Each tick runs ReadDecompressProgressTask, which sends a new progress
						// request whose reply arrives as what 2.
						mQueryProgressExecutor = Executors.newSingleThreadScheduledExecutor();
						mQueryProgressExecutor.scheduleAtFixedRate(new ReadDecompressProgressTask(), QUERY_PROGRESS_EXECUTOR_INITIAL_DELAY, QUERY_PROGRESS_EXECUTOR_PERIOD,
								TimeUnit.SECONDS);
						// The checking dialog stays up through the version reads.
						// showUpgradeDialog closes it, or an error branch does.
						showProgressDialog(R.string.is_checking);
						break;
					// Any nonzero device code means decompression did not start, so no poller is
					// created.
					default:
						showToast(R.string.is_error_decompress_file);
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
			case 2: // 查询文件解压缩进度
				if (resultCode == 200) {
					GetFileDecompressProcessRequest request = (GetFileDecompressProcessRequest) msg.obj;
					switch (request.getResultCode()) {
					case 0:
						// With check code 0, processing code 0 is the finished state and
						// processing code 2 is a failure; any other processing code leaves the
						// poller running for the next tick. Check codes 2 and 3 end the poll with
						// their own toasts, and other check codes keep polling.
						int fileCheckCode = request.getFileCheckCode();
						if (fileCheckCode == 0) {
							int fileProcessingCode = request.getFileProcessingCode();
							if (fileProcessingCode == 0 && null != mQueryProgressExecutor && !mQueryProgressExecutor.isShutdown()) {
								// shutdown stops further ticks, but a request already sent may
								// still deliver one more message here; it finds the executor shut
								// down and is ignored.
								mQueryProgressExecutor.shutdown();
								// 解压缩完成，读取其中的版本
								getCameraFileVersionInSDcardRequest();
							} else if (fileProcessingCode == 2) {
								closeProgressDialog();
								if (null != mQueryProgressExecutor) {
									mQueryProgressExecutor.shutdown();
								}
								showToast(R.string.is_error_decompress_file);
							}
						} else if (fileCheckCode == 2) {
							closeProgressDialog();
							if (null != mQueryProgressExecutor) {
								mQueryProgressExecutor.shutdown();
							}
							showToast(R.string.is_error_file_not_found);
						} else if (fileCheckCode == 3) {
							closeProgressDialog();
							if (null != mQueryProgressExecutor) {
								mQueryProgressExecutor.shutdown();
							}
							showToast(R.string.is_error_file_authentication_error);
						}
						break;
					// Any nonzero device code in the poll reply stops the poll and closes the
					// dialog.
					default:
						closeProgressDialog();
						if (null != mQueryProgressExecutor) {
							mQueryProgressExecutor.shutdown();
						}
						showToast(R.string.is_error_decompress_file);
						break;
					}
				} else if (resultCode == 500) {
					// A transport error on a poll neither closes the dialog nor stops the poller,
					// so the next tick asks again.
					showDebugToast(R.string.is_error_500);
				} else if (resultCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			case 3: // 读取相机固件版本信息
				if (resultCode == 200) {
					// Second link of the chain: on success it stores the camera version and moves
					// straight on to the other firmware versions (what 4), keeping the checking
					// dialog up.
					switch (mGetCameraFileVersionInSDcardRequest.getResultCode()) {
					case 0:
						mCameraVersionInSDcard = mGetCameraFileVersionInSDcardRequest.getCameraVersionInSDcard();

						// 读取其它固件的版本
						getFirmwareVersionInSDcardRequest();

						break;
					default:
						closeProgressDialog();
						showToast(R.string.is_error_read_file_version_info);
						break;
					}
				} else if (resultCode == 500) {
					// Unlike what 1 and 2, every transport error here also closes the checking
					// dialog, since the chain ends at this point.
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
			case 4: // 读取SDcard中的固件版本信息
				if (resultCode == 200) {
					switch (mCGO3PlusGetFirmwareVersionInSDcardRequest.getResultCode()) {
					case 0:

						// These versions come back as floats, unlike the int camera versions.
						mGimbalVersionInSDcard = mCGO3PlusGetFirmwareVersionInSDcardRequest.getGimbalVersionInSDcard();
						mAutopilotVersionInSDcard = mCGO3PlusGetFirmwareVersionInSDcardRequest.getAutopilotVersionInSDcard();
						mLightStreamVersionInSDcard = mCGO3PlusGetFirmwareVersionInSDcardRequest.getLightStreamVersionInSDcard();

						// The four steps are queued in a fixed order: gimbal (type 1), autopilot
						// (2), light stream (3), camera (4). Each position is the list size before
						// its offer, so the positions are 0, 1, 2 and 3, matching the list indexes
						// the progress replies use.
						LinkedList<UpgradeTaskInfo> upgradeTaskList = new LinkedList<UpgradeTaskInfo>();
						UpgradeTaskInfo upgradeTaskInfo = new UpgradeTaskInfo(getString(R.string.tips_update_gimbal_firmware), 1, upgradeTaskList.size());
						upgradeTaskList.offer(upgradeTaskInfo);
						upgradeTaskInfo = new UpgradeTaskInfo(getString(R.string.tips_update_autopilot_firmware), 2, upgradeTaskList.size());
						upgradeTaskList.offer(upgradeTaskInfo);
						upgradeTaskInfo = new UpgradeTaskInfo(getString(R.string.tips_update_light_stream_firmware), 3, upgradeTaskList.size());
						upgradeTaskList.offer(upgradeTaskInfo);
						upgradeTaskInfo = new UpgradeTaskInfo(getString(R.string.tips_update_camera_firmware), 4, upgradeTaskList.size());
						upgradeTaskList.offer(upgradeTaskInfo);

						if (upgradeTaskList.size() > 0) {
							// showUpgradeDialog sets mUpgradeTaskAdapter, which startUpgradeTask
							// reads, so these two calls must stay in this order.
							showUpgradeDialog(upgradeTaskList);
							startUpgradeTask();
						} else {
							closeProgressDialog();
							showToast(R.string.is_error_upgrade_file_version);
						}

						break;
					default:
						closeProgressDialog();
						showToast(R.string.is_error_read_file_version_info);
						break;
					}
				} else if (resultCode == 80002) {

					closeProgressDialog();
					showToast(R.string.is_error_read_file_version_info);

				}
				break;
			case 5: // 读取设备中的固件版本信息
				// The only sender of this request is onActivityCreated. The reply just fills the
				// device-side version fields and is separate from the upgrade chain.
				if (resultCode == 200) {
					switch (mCGO3PlusGetFirmwareVersionInDevicesRequest.getResultCode()) {
					case 0:
						mGimbalVersionInDevices = mCGO3PlusGetFirmwareVersionInDevicesRequest.getGimbalVersionInDevices();
						mAutopilotVersionInDevices = mCGO3PlusGetFirmwareVersionInDevicesRequest.getAutopilotVersionInDevices();
						mLightStreamVersionInDevices = mCGO3PlusGetFirmwareVersionInDevicesRequest.getLightStreamVersionInDevices();
						break;

					default:
						showToast(R.string.is_error_read_file_version_info);
						break;
					}
				} else if (resultCode == 80002) {
					showToast(R.string.is_error_read_file_version_info);
				}
				break;
			case 6: // 云台升级接口
				// Device code 0 means the gimbal upgrade started: a fresh poller queries type 1 at
				// the reply's list position every 2 seconds, answered as what 7. Codes 1 to 3 only
				// show a toast and start no poller, so the chain stops at this step.
				if (resultCode == 200) {
					switch (mCGO3PlusUpgradeGimbalRequest.getResultCode()) {
					case 0:
						mQueryProgressExecutor = Executors.newSingleThreadScheduledExecutor();
						mQueryProgressExecutor.scheduleAtFixedRate(new ReadFirmwareUpgradeProgressTask(1, mCGO3PlusUpgradeGimbalRequest.getListPosition()),
								QUERY_PROGRESS_EXECUTOR_INITIAL_DELAY, QUERY_PROGRESS_EXECUTOR_PERIOD, TimeUnit.SECONDS);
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
					}
				} else if (resultCode == 80002) {
					showToast(R.string.is_error_upgrade_failure);
				}
				break;
			case 7: // 查询升级进度
				if (resultCode == 200) {
					// The request travels in msg.obj, so the progress and list position come from
					// this exact poll and not from a newer one stored in the field.
					CGO3PlusQueryUpgradeProcessRequest request = (CGO3PlusQueryUpgradeProcessRequest) msg.obj;
					switch (request.getResultCode()) {
					case 0:
						// The progress is applied only when __AssertUI__() returns true.
						if (__AssertUI__()) {
							int curValue = request.getProgress();
							int position = request.getListPosition();
							// The position indexes the four-item task list. Storing the progress
							// there is what lets startUpgradeTask skip this step once it reads
							// 100.
							mUpgradeTaskAdapter.getList().get(position).setTaskProgress(curValue);
							mUpgradeTaskAdapter.updateItem(position);

							// At 100 the poller is stopped before the next task is started, so the
							// next task's upgrade reply can install its own executor. A poll sent
							// before the stop that also says 100 is ignored.
							// startUpgradeTask returns true only when every task is at 100, which
							// is the only point where the completion toast shows.
							if (curValue == 100 && null != mQueryProgressExecutor && !mQueryProgressExecutor.isShutdown()) {
								mQueryProgressExecutor.shutdown();

								if (startUpgradeTask()) {
									showToast(R.string.tips_upgrade_complete);
								}
							}
						}
						break;
					}
				}
				break;
			case 8: // 飞控升级接口
				if (resultCode == 200) {
					// Same handling as the gimbal reply, but the poller queries type 2.
					switch (mCGO3PlusUpgradeAutopilotRequest.getResultCode()) {
					case 0:
						mQueryProgressExecutor = Executors.newSingleThreadScheduledExecutor();
						mQueryProgressExecutor.scheduleAtFixedRate(new ReadFirmwareUpgradeProgressTask(2, mCGO3PlusUpgradeAutopilotRequest.getListPosition()),
								QUERY_PROGRESS_EXECUTOR_INITIAL_DELAY, QUERY_PROGRESS_EXECUTOR_PERIOD, TimeUnit.SECONDS);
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
					}
				} else if (resultCode == 80002) {
					showToast(R.string.is_error_upgrade_failure);
				}
				break;
			case 9: // 避障升级
				if (resultCode == 200) {
					// Same handling as the gimbal reply, but the poller queries type 3.
					switch (mCGO3PlusUpgradeLightStreamRequest.getResultCode()) {
					case 0:
						mQueryProgressExecutor = Executors.newSingleThreadScheduledExecutor();
						mQueryProgressExecutor.scheduleAtFixedRate(new ReadFirmwareUpgradeProgressTask(3, mCGO3PlusUpgradeLightStreamRequest.getListPosition()),
								QUERY_PROGRESS_EXECUTOR_INITIAL_DELAY, QUERY_PROGRESS_EXECUTOR_PERIOD, TimeUnit.SECONDS);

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
					}
				} else if (resultCode == 80002) {
					showToast(R.string.is_error_upgrade_failure);
				}
				break;
			case 10: // 相机升级接口
				if (resultCode == 200) {
					// Only device code 0 is acted on. The camera step is polled by
					// ReadCameraUpgradeProgressTask, and its replies arrive as what 11.
					switch (mUpgradeCameraRequest.getResultCode()) {
					case 0:
						mQueryProgressExecutor = Executors.newSingleThreadScheduledExecutor();
						mQueryProgressExecutor.scheduleAtFixedRate(new ReadCameraUpgradeProgressTask(mUpgradeCameraRequest.getListPosition()), QUERY_PROGRESS_EXECUTOR_INITIAL_DELAY,
								QUERY_PROGRESS_EXECUTOR_PERIOD, TimeUnit.SECONDS);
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
			case 11: // 查询相机升级进度
				if (resultCode == 200) {
					// Mirrors what 7 but uses the camera request's upgrade value. When positions 0
					// to 2 are already at 100 and this reaches 100, startUpgradeTask skips all
					// four, returns true and the completion toast shows.
					GetCameraUpgradeProgressRequest request = (GetCameraUpgradeProgressRequest) msg.obj;
					switch (request.getResultCode()) {
					case 0:
						if (__AssertUI__()) {
							int curValue = request.getUpgradeValue();
							int position = request.getListPosition();
							mUpgradeTaskAdapter.getList().get(position).setTaskProgress(curValue);
							mUpgradeTaskAdapter.updateItem(position);

							if (curValue == 100 && null != mQueryProgressExecutor && !mQueryProgressExecutor.isShutdown()) {
								mQueryProgressExecutor.shutdown();

								if (startUpgradeTask()) {
									showToast(R.string.tips_upgrade_complete);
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
			}
		}
	};

	/**
	 * The device-side camera version comes from NewSettingsActivity.getVersionCode in
	 * onActivityCreated; the SD-card one comes from the what 3 reply.
	 */
	private int mCameraVersionInSDcard = 0;
	private int mCameraVersionInDevices = 0;

	/**
	 * Filled by the what 4 (SD card) and what 5 (device) replies; they stay 0 until those replies
	 * succeed.
	 */
	private float mGimbalVersionInSDcard = 0;
	private float mGimbalVersionInDevices = 0;

	private float mAutopilotVersionInSDcard = 0;
	private float mAutopilotVersionInDevices = 0;

	private float mLightStreamVersionInSDcard = 0;
	private float mLightStreamVersionInDevices = 0;

	/**
	 * Handles file-transfer replies: set-file-type arrives as what 1, and upload-status polls
	 * arrive as what 3 with their own request in msg.obj.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int httpCode = data.getInt("resultCode");

			switch (msg.what) {
			case 1:
				// The waiting dialog shown by GetUpgradeFileTask is closed first, whatever the
				// outcome.
				closeProgressDialog();
				if (httpCode == 200) {
					switch (mSetUpdateFileTypeRequest.getResultCode()) {
					case 0:
						break;
					default:
						showToast(R.string.is_error_set_file_type);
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
					switch (mStartSendFileRequest.getResultCode()) {
					case 0:
						// The reply can arrive after the activity has gone. Returning here avoids
						// building a dialog on a finishing activity, and no upload poller starts.
						if (getActivity() == null || getActivity().isFinishing())
							return;

						upgradeDialog = new ProgressBarDialog(getActivity());
						upgradeDialog.show();
						upgradeDialog.setMax(100);
						upgradeDialog.setMessage(R.string.is_sending_upgrade_file);
						upgradeDialog.setCanceledOnTouchOutside(false);

						// The null check stops a repeated what 2 from stacking a second upload
						// poller. The poller fires at once and then every 3 seconds.
						if (null == mGetUploadFileProgressService) {
							mGetUploadFileProgressService = Executors.newSingleThreadScheduledExecutor();
							mGetUploadFileProgressService.scheduleAtFixedRate(new Runnable() {

								@Override
								public void run() {
									getFTPUploadStatusRequest();
								}
							}, 0, 3, TimeUnit.SECONDS);
						}
						break;
					default:
						showToast(R.string.is_error_send_upgrade_file);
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
					// Upload status codes: 0 and 2 end the upload with different toasts, 1 moves
					// the bar, 3 stops polling and relabels the same dialog by upgradeType, and
					// other codes are ignored.
					GetFileUploadStatusRequest request = (GetFileUploadStatusRequest) msg.obj;
					switch (request.getResultCode()) {
					case 0:
						// upgradeDialog is created in what 2, so a status reply relies on that
						// reply having come first.
						upgradeDialog.dismiss();
						if (null != mGetUploadFileProgressService) {
							mGetUploadFileProgressService.shutdown();
							mGetUploadFileProgressService = null;
						}
						showToast(R.string.is_error_send_upgrade_file);
						break;

					case 1:
						if (null != upgradeDialog && upgradeDialog.isShowing()) {
							upgradeDialog.setProgress(request.getProgress());
						}
						break;

					case 2:
						upgradeDialog.dismiss();
						if (null != mGetUploadFileProgressService) {
							mGetUploadFileProgressService.shutdown();
							mGetUploadFileProgressService = null;
						}
						showToast(R.string.is_error_upgrade_failure);
						break;

					case 3:
						if (null != mGetUploadFileProgressService) {
							mGetUploadFileProgressService.shutdown();
							mGetUploadFileProgressService = null;
						}
						// Resetting to 0 lets the same dialog show the next phase's progress from
						// empty.
						upgradeDialog.setProgress(0);

						// This is the fragment's enum field, not the int field of
						// ReadFirmwareUpgradeProgressTask. The native kinds fall to default and
						// keep the current message.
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
				} else if (httpCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (httpCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (httpCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			case 4:
				if (httpCode == 200) {
					mUpgradeCameraRequest.getResultCode();
				} else if (httpCode == 500) {
					showDebugToast(R.string.is_error_500);
				} else if (httpCode == 80001) {
					showDebugToast(R.string.is_error_json);
				} else if (httpCode == 80002) {
					showDebugToast(R.string.is_error_network);
				}
				break;
			case 5:
				if (httpCode == 200) {
					// At 100 both the poller and the dialog are set to null after release, so the
					// upgradeDialog null check ignores any later reply.
					switch (mGetCameraUpgradeProgressRequest.getResultCode()) {
					case 0:
						if (upgradeDialog != null) {
							upgradeDialog.setProgress(mGetCameraUpgradeProgressRequest.getUpgradeValue());
							if (mGetCameraUpgradeProgressRequest.getUpgradeValue() == 100) {
								if (null != queryUpgradeProgressExecutor) {
									queryUpgradeProgressExecutor.shutdown();
									queryUpgradeProgressExecutor = null;
								}
								if (upgradeDialog.isShowing()) {
									upgradeDialog.dismiss();
									upgradeDialog = null;
								}

								showToast(R.string.tips_upgrade_complete);
							}
						}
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
			case 6:
				if (httpCode == 200) {
					switch (mDecompressFileRequest.getResultCode()) {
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
			case 7:
				if (httpCode == 200) {
					switch (mGetFileDecompressProcessRequest.getResultCode()) {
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
			}

		};
	};

	/**
	 * Single-bar progress dialog for the file-upload path. It is created in updateHandler what 2
	 * and released by status or progress replies.
	 */
	private ProgressBarDialog upgradeDialog = null;

	/**
	 * Wraps a ListView in a LinearLayout inside an AlertDialog that an outside touch does not
	 * close. The adapter holds the very list passed in, so progress set on its items later shows
	 * in these rows.
	 */
	private void showUpgradeDialog(LinkedList<UpgradeTaskInfo> list) {

		LinearLayout dialogLayout = new LinearLayout(getActivity());
		dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialogListView = new ListView(getActivity());
		dialogListView.setCacheColorHint(android.R.color.transparent);
		dialogListView.setFadingEdgeLength(0);
		mUpgradeTaskAdapter = new UpgradeTaskAdapter(list);
		dialogListView.setAdapter(mUpgradeTaskAdapter);
		dialogLayout.addView(dialogListView);

		// The checking dialog is closed just before this one shows, so the two never stack.
		closeProgressDialog();
		AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.custom_dialog_style).setView(dialogLayout).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 启动更新任务
	 * 
	 * @return 所有任务均已完成时返回true
	 */
	private boolean startUpgradeTask() {
		// With progress [100, 40, 0, 0], index 0 is skipped and index 1 (type 2) stops the loop:
		// upgradeAutopilotRequest(1) is posted for 6000 ms later and false is returned. With [100,
		// 100, 100, 100] nothing is sent and true is returned.
		boolean complete = true;
		List<UpgradeTaskInfo> taskList = mUpgradeTaskAdapter.getList();
		for (int i = 0; i < taskList.size(); i++) {
			UpgradeTaskInfo task = taskList.get(i);
			int curValue = task.getTaskProgress();
			if (curValue == 100) {
				continue;
			}

			complete = false;
			int type = task.getTaskType();
			// The task's stored position is passed on; it equals the loop index because the
			// positions were set from the list size when the list was built.
			final int position = task.getPositionInListView();
			// Only type 1 is sent at once; the other types wait UPGRADE_EXECUTE_TASK_DELAY on
			// mHandler, so the removeCallbacksAndMessages call in onDestroy drops one still
			// waiting.
			if (type == 1) {
				upgradeGimbalRequest(position);
			} else if (type == 2) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						upgradeAutopilotRequest(position);
					}
				}, UPGRADE_EXECUTE_TASK_DELAY);
			} else if (type == 3) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						upgradeLightStreamRequest(position);
					}
				}, UPGRADE_EXECUTE_TASK_DELAY);
			} else if (type == 4) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						upgradeCameraRequest(position);
					}
				}, UPGRADE_EXECUTE_TASK_DELAY);
			}

			// At most one unfinished task starts per call. The next one is started when this
			// task's progress reply reaches 100.
			break;
		}

		return complete;
	}

	/**
	 * Each send stores a new request in its field and attaches a message from mHandler. The reply
	 * case reads that same field back, so a second send replaces what the first reply sees.
	 */
	private void upgradeGimbalRequest(int position) {
		mCGO3PlusUpgradeGimbalRequest = new CGO3PlusUpgradeGimbalRequest(position);
		CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusUpgradeGimbalRequest, mHandler.obtainMessage(6));
	}

	/**
	 * Called from the poller thread, so the request also travels in msg.obj for what 7.
	 */
	private void queryUpgradeProcessRequest(int type, int position) {
		mCGO3PlusQueryUpgradeProcessRequest = new CGO3PlusQueryUpgradeProcessRequest(type, position);
		CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusQueryUpgradeProcessRequest, mHandler.obtainMessage(7, mCGO3PlusQueryUpgradeProcessRequest));
	}

	private void upgradeAutopilotRequest(int position) {
		mCGO3PlusUpgradeAutopilotRequest = new CGO3PlusUpgradeAutopilotRequest(position);
		CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusUpgradeAutopilotRequest, mHandler.obtainMessage(8));
	}

	private void upgradeLightStreamRequest(int position) {
		mCGO3PlusUpgradeLightStreamRequest = new CGO3PlusUpgradeLightStreamRequest(position);
		CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusUpgradeLightStreamRequest, mHandler.obtainMessage(9));
	}

	private void upgradeCameraRequest(int position) {
		mUpgradeCameraRequest = new UpgradeCameraRequest(position);
		// The camera step goes through CGO3RequestManager, while the gimbal, autopilot and light
		// stream steps use CGO3PlusRequestManager.
		CGO3RequestManager.sendRequest(mContext, mUpgradeCameraRequest, mHandler.obtainMessage(10));
	}

	private void getCameraUpgradeProgressRequest(int position) {
		mGetCameraUpgradeProgressRequest = new GetCameraUpgradeProgressRequest(position);
		CGO3RequestManager.sendRequest(mContext, mGetCameraUpgradeProgressRequest, mHandler.obtainMessage(11, mGetCameraUpgradeProgressRequest));
	}

	/**
	 * Called from GetUpgradeFileTask when exactly one file matched; the reply arrives as
	 * updateHandler what 1.
	 */
	private void setUpdateFileTypeRequest(int sendFileType, String name) {
		mSetUpdateFileTypeRequest = new SetUpdateFileTypeRequest(sendFileType, name);
		CGO3RequestManager.sendRequest(mContext, mSetUpdateFileTypeRequest, updateHandler.obtainMessage(1));
	}

	private void getFTPUploadStatusRequest() {
		mGetFTPUploadStatusRequest = new GetFileUploadStatusRequest();
		CGO3RequestManager.sendRequest(mContext, mGetFTPUploadStatusRequest, updateHandler.obtainMessage(3, mGetFTPUploadStatusRequest));
	}

	/**
	 * First link of the native chain: decompress (what 1), poll progress (what 2), camera version
	 * (what 3), other versions (what 4), then the task dialog.
	 */
	private void decompressFileRequest() {
		mDecompressFileRequest = new DecompressFileRequest();
		CGO3RequestManager.sendRequest(mContext, mDecompressFileRequest, mHandler.obtainMessage(1));
	}

	private void getFileDecompressProgressRequest() {
		mGetFileDecompressProcessRequest = new GetFileDecompressProcessRequest();
		CGO3RequestManager.sendRequest(mContext, mGetFileDecompressProcessRequest, mHandler.obtainMessage(2, mGetFileDecompressProcessRequest));
	}

	/**
	 * 读取相机升级文件的版本信息
	 */
	private void getCameraFileVersionInSDcardRequest() {
		mGetCameraFileVersionInSDcardRequest = new GetCameraFileVersionInSDcardRequest();
		CGO3RequestManager.sendRequest(mContext, mGetCameraFileVersionInSDcardRequest, mHandler.obtainMessage(3));
	}

	/**
	 * 读取SDcard中文件版本信息
	 */
	private void getFirmwareVersionInSDcardRequest() {
		mCGO3PlusGetFirmwareVersionInSDcardRequest = new CGO3PlusGetFirmwareVersionInSDcardRequest();
		CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusGetFirmwareVersionInSDcardRequest, mHandler.obtainMessage(4));
	}

	/**
	 * 读取设备中固件版本信息
	 */
	private void getFirmwareVersionInDevicesRequest() {
		// Called from onActivityCreated; its reply only fills the device-side version fields.
		mCGO3PlusGetFirmwareVersionInDevicesRequest = new CGO3PlusGetFirmwareVersionInDevicesRequest();
		CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusGetFirmwareVersionInDevicesRequest, mHandler.obtainMessage(5));
	}

	/**
	 * Closes the shared progress dialog and stops the upload poller, setting the field to null so
	 * a later what 2 can create a new one.
	 */
	private void closeUpgradeDialogAndStopService() {
		closeProgressDialog();
		if (null != mGetUploadFileProgressService) {
			mGetUploadFileProgressService.shutdown();
			mGetUploadFileProgressService = null;
		}
	}

	/**
	 * Replies to bindCameraRequest. Device code 0 does nothing further after the activity check;
	 * any other code goes to showBindCameraFailureDialog.
	 */
	private Handler bindHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int httpCode = data.getInt("resultCode");

			switch (msg.what) {
			case 1:
				if (httpCode == 200) {
					switch (mBindCameraRequest.getResultCode()) {
					case 0:
						if (getActivity() == null || getActivity().isFinishing())
							return;

						if (upgradeType == UpgradeType.UpgradeTypeGimbalNative || upgradeType == UpgradeType.UpgradeTypeAutopilotNative || upgradeType == UpgradeType.UpgradeTypeLightStreamNative) {
							// 原生APP升级无需发送
						}
						break;
					default:
						showBindCameraFailureDialog();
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
			}
		}
	};
	private UpgradeType upgradeType = UpgradeType.UpgradeTypeGimbalNative;

	/**
	 * Public, so the host can start binding. It uses getActivity() both to build the request and
	 * as the send context.
	 */
	public void bindCameraRequest() {
		mBindCameraRequest = new BindCameraRequest(getActivity());
		CGO3RequestManager.sendRequest(getActivity(), mBindCameraRequest, bindHandler.obtainMessage(1));
	}

	/**
	 * 显示绑定相机失败提示框
	 */
	private void showBindCameraFailureDialog() {
		// Returns early when there is no live activity to host a dialog.
		if (getActivity() == null || getActivity().isFinishing())
			return;

		// The dialog is cancelable, and its positive button only dismisses it.
		final SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), R.layout.widget_alert_dialog_bind_failure_warning);
		alertDialog.setCancelable(true);
		alertDialog.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs for every view first. Each tap on the native row starts the
		// decompress chain again.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_upgrade_native:
			decompressFileRequest();
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 读取版本信息
		mCameraVersionInDevices = ((NewSettingsActivity) getActivity()).getVersionCode();

		// The line before casts the host to NewSettingsActivity to read the camera version code.
		// Device versions are fetched here, without waiting for any tap.
		getFirmwareVersionInDevicesRequest();
	}

	@Override
	protected void init() {
		ll_upgrade_network = getView(R.id.ll_upgrade_network);
		ll_upgrade_native = getView(R.id.ll_upgrade_native);
	}

	@Override
	protected void setListener() {
		ll_upgrade_network.setOnClickListener(this);
		ll_upgrade_native.setOnClickListener(this);
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_cgo3_upgrade1);
	}

	/**
	 * The network kinds choose the dialog message in updateHandler what 3, and the native gimbal,
	 * autopilot and light stream kinds are tested in bindHandler.
	 */
	enum UpgradeType {
		UpgradeTypeCameraNetwork, UpgradeTypeCameraNative, UpgradeTypeGimbalNetwork, UpgradeTypeGimbalNative, UpgradeTypeAutopilotNetwork, UpgradeTypeAutopilotNative, UpgradeTypeLightStreamNetwork, UpgradeTypeLightStreamNative, UpgradeTypeQueryUpgradeFile
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the polling executors so scheduled ticks no longer send requests after the
		// fragment is gone, and drops an upgrade task still waiting its delay.
		mHandler.removeCallbacksAndMessages(null);
		// Fields are set to null after shutdown so the null checks elsewhere see no live poller.
		if (null != mGetUploadFileProgressService) {
			mGetUploadFileProgressService.shutdown();
			mGetUploadFileProgressService = null;
		}
		if (null != mQueryProgressExecutor) {
			mQueryProgressExecutor.shutdown();
			mQueryProgressExecutor = null;
		}
	}

	/**
	 * Returns null when there is no SD card, when the fentarel folder had to be created, or when
	 * nothing matches. Otherwise it returns bare file names starting with startName. For example,
	 * "/sdcard/fentarel/ab.bin" becomes "ab.bin".
	 */
	private List<String> getUpgradeFileList(String startName, String endName) {
		List<String> upgradeFileList = null;
		if (!SystemUtil.hasSDCard()) {
			return upgradeFileList;
		}

		String folderName = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("fentarel").toString();
		File folder = new File(folderName);
		if (!folder.exists()) {
			folder.mkdirs();
		} else {
			// SystemUtil.getFiles is called with endName; startName is then tested here on each
			// bare file name.
			List<String> files = SystemUtil.getFiles(folderName, endName, true);
			if (null != files && files.size() > 0) {
				upgradeFileList = new ArrayList<String>();
				int split;
				for (String str : files) {
					// For a path with no slash lastIndexOf gives -1, so substring(0) keeps the
					// whole string. For "a/b/c.bin" it gives 3, and substring(4) is "c.bin".
					split = str.lastIndexOf("/");
					String fileName = str.substring(split + 1);
					if (fileName.startsWith(startName)) {
						upgradeFileList.add(fileName);
					}
				}

			}
		}

		return upgradeFileList;
	}

	/**
	 * Runs the folder scan off the UI thread, with params[0] as the name prefix and params[1] as
	 * the suffix. onPreExecute shows the waiting dialog, which updateHandler what 1 closes.
	 */
	private class GetUpgradeFileTask extends AsyncTask<String, Void, List<String>> {
		private int sendFileType;

		public GetUpgradeFileTask(int sendFileType) {
			this.sendFileType = sendFileType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(R.string.waiting);
		}

		@Override
		protected List<String> doInBackground(String... params) {
			return getUpgradeFileList(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			// Only a single match sends the file type; no match or several matches send nothing.
			if (null != result && result.size() > 0) {
				if (result.size() == 1) {
					setUpdateFileTypeRequest(sendFileType, result.get(0));
				}
			}
		}
	}

	/**
	 * Runs on the executor thread; each tick sends one camera progress query for the fixed
	 * position, answered as what 11.
	 */
	private class ReadCameraUpgradeProgressTask implements Runnable {
		private int position;

		public ReadCameraUpgradeProgressTask() {

		}

		public ReadCameraUpgradeProgressTask(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			getCameraUpgradeProgressRequest(position);
		}
	}

	/**
	 * 查询文件解压缩进度
	 * 
	 */
	private class ReadDecompressProgressTask implements Runnable {

		@Override
		public void run() {
			// Runs on the executor thread; the reply is posted back to mHandler as what 2,
			// carrying its own request.
			getFileDecompressProgressRequest();
		}
	}

	/**
	 * Here upgradeType is an int (1 gimbal, 2 autopilot, 3 light stream, matching the task types)
	 * and hides the fragment's enum field of the same name.
	 */
	private class ReadFirmwareUpgradeProgressTask implements Runnable {
		private int upgradeType;
		private int position;

		public ReadFirmwareUpgradeProgressTask(int upgradeType, int position) {
			this.upgradeType = upgradeType;
			this.position = position;
		}

		public ReadFirmwareUpgradeProgressTask() {

		}

		@Override
		public void run() {
			queryUpgradeProcessRequest(upgradeType, position);
		}
	}

	/**
	 * getView draws whole rows, while updateItem patches one visible row in place, so a progress
	 * tick does not rebuild the list.
	 */
	private class UpgradeTaskAdapter extends BaseAdapter {
		private List<UpgradeTaskInfo> mList;

		public UpgradeTaskAdapter(List<UpgradeTaskInfo> list) {
			this.mList = list;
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
			ViewHolder holder = null;
			// View holder: child views are looked up once per inflated row and reused through the
			// view's tag.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.list_item_upgrade_task1, parent, false);
				holder = new ViewHolder();
				holder.tv_task_seq = convertView.findViewById(R.id.tv_task_seq);
				holder.tv_task_progress = convertView.findViewById(R.id.tv_task_progress);
				holder.pb_task_bar = convertView.findViewById(R.id.pb_task_bar);
				holder.tv_task_name = convertView.findViewById(R.id.tv_task_name);
				holder.iv_task_loading = convertView.findViewById(R.id.iv_task_loading);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			UpgradeTaskInfo info = mList.get(position);
			// Steps count from 1 in the label, so index 2 of a four-item list reads "Step(3/4)".
			holder.tv_task_seq.setText(String.format("Step(%d/%d)", (position + 1), mList.size()));
			holder.tv_task_name.setText(info.getTaskName());
			int curValue = info.getTaskProgress();
			holder.pb_task_bar.setProgress(curValue);
			// Three states by progress: 0 shows the prepare icon; 100 shows the completed icon
			// with no animation or percent text; anything between shows a spinning loading icon
			// and text such as "40%".
			if (curValue == 0) {
				holder.iv_task_loading.setImageResource(R.drawable.ic_task_prepare);
			} else if (curValue == 100) {
				holder.iv_task_loading.clearAnimation();
				holder.tv_task_progress.setText(null);
				holder.iv_task_loading.setImageResource(R.drawable.ic_task_completed);
			} else {
				holder.iv_task_loading.setImageResource(R.drawable.ic_task_loading);
				holder.iv_task_loading.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim));
				holder.tv_task_progress.setText(new StringBuilder(String.valueOf(curValue)).append("%").toString());
			}

			return convertView;
		}

		/**
		 * Does nothing until showUpgradeDialog has created dialogListView.
		 */
		public void updateItem(int position) {
			if (dialogListView != null) {
				int first = dialogListView.getFirstVisiblePosition();
				int curValue = mList.get(position).getTaskProgress();
				// getChildAt takes an index among the visible children, so the adapter position is
				// offset by the first visible one; with first = 1, position 3 is child 2.
				View view = dialogListView.getChildAt(position - first);
				// A row off screen has no child; getView shows its progress when it scrolls in.
				if (null == view) {
					return;
				}
				TextView tv_task_progress = view.findViewById(R.id.tv_task_progress);
				ProgressBar pb_task_bar = view.findViewById(R.id.pb_task_bar);
				ImageView iv_task_loading = view.findViewById(R.id.iv_task_loading);
				
				pb_task_bar.setProgress(curValue);
				if (curValue == 0) {
					iv_task_loading.setImageResource(R.drawable.ic_task_prepare);
				} else if (curValue == 100) {
					iv_task_loading.clearAnimation();
					tv_task_progress.setText(null);
					iv_task_loading.setImageResource(R.drawable.ic_task_completed);
				} else {
					iv_task_loading.setImageResource(R.drawable.ic_task_loading);
					// The rotation restarts on every tick in progress and is cleared when the task
					// reaches 100.
					iv_task_loading.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim));
					tv_task_progress.setText(new StringBuilder(String.valueOf(curValue)).append("%").toString());
				}
			}
		}

		class ViewHolder {
			TextView tv_task_seq;// Step(1/2)
			TextView tv_task_progress;// 10%
			ProgressBar pb_task_bar;
			TextView tv_task_name;// Update Camera Firmware
			ImageView iv_task_loading;
		}
	}
}
