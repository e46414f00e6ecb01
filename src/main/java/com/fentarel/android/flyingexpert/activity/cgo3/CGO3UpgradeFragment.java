/*
 * Runs firmware upgrades for four parts (camera, gimbal, autopilot and light stream) from one
 * screen that has a network row and a native row for each part. On start the fragment binds the
 * camera, and a successful bind queries the device for gimbal and autopilot files. Meanwhile four
 * threads count matching local files to fill in the native tips. A network row lists local files
 * off the main thread, sets the file type and name, sends the file, polls the upload status every
 * three seconds and, once the upload is done, starts the matching upgrade. The gimbal, autopilot
 * and light stream native rows rebind the camera, and the bind reply starts the upgrade directly.
 * Replies arrive on three main-thread handlers, which read results from request objects held in
 * fields or carried in msg.obj; progress is polled every two seconds on one shared executor until
 * it reaches 100, and it drives one shared progress dialog.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarel.android.cgo3p.api.util.SystemUtil;
import com.fentarel.android.cgo3p.api.v1.impl.BindCameraRequest;
import com.fentarel.android.cgo3p.api.v1.impl.DecompressFileRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetCameraUpgradeProgressRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetFileDecompressProcessRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetFileUploadStatusRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetUpdateFileTypeRequest;
import com.fentarel.android.cgo3p.api.v1.impl.StartSendFileRequest;
import com.fentarel.android.cgo3p.api.v1.impl.UpgradeCameraRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusQueryAutopilotFileRequest;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusQueryGimbalFileRequest;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusQueryUpgradeProcessRequest;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusUpgradeAutopilotRequest;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusUpgradeGimbalRequest;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusUpgradeLightStreamRequest;
import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.base.BaseFragment;
import com.fentarel.android.flyingexpert.library.ProgressBarDialog;
import com.fentarel.android.flyingexpert.library.SweetAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

 public class CGO3UpgradeFragment extends BaseFragment {
    /**
     * Each TAG_FIRMWARE_ value is a file-name prefix, matched with startsWith against bare names
     * in the POSTFIX_FIRMWARE_FENTAREL folder. checkNativeFile and onClick pair it with the suffix
     * handed to SystemUtil.getFiles.
     */
    private static final String TAG_FIRMWARE_CAMERA = "cgo3+gb";

    /**
     * Serves two purposes: it is the folder name under external storage for every part, and it is
     * the file suffix for the gimbal, autopilot and light stream firmware.
     */
    private static final String POSTFIX_FIRMWARE_FENTAREL = "fentarel";
    private static final String TAG_FIRMWARE_AUTOPILOT = "TyphoonH_FC";
    private static final String TAG_FIRMWARE_LIGHT_STREAM = "TyphoonH_Flow";
    private static final String TAG_FIRMWARE_GIMBAL = "CGO3PLUS";
    private static final String POSTFIX_FIRMWARE_BIN = "bin";
    /**
     * Network rows upload a local file before upgrading; native rows skip the upload. onClick
     * tells them apart by view id.
     */
    private LinearLayout ll_camera_network, ll_gimbal_network, ll_autopilot_network, ll_light_stream_network;
    /**
     * Written only by checkNativeFileHandler, from the local file counts.
     */
    private TextView tv_camera_native_tips, tv_gimbal_native_tips, tv_autopilot_native_tips,
            tv_light_stream_native_tips;
    private LinearLayout ll_camera_native, ll_gimbal_native, ll_autopilot_native, ll_light_stream_native;
    /**
     * The gimbal and autopilot tips show the device's answer to the file queries in mHandler cases
     * 4 and 5: green when a file exists, red when it does not.
     */
    private TextView tv_camera_file_tips, tv_gimbal_file_tips, tv_autopilot_file_tips, tv_light_stream_file_tips;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before bindCameraRequest, because bindHandler chooses its follow-up from
        // upgradeType when the reply arrives. With this value, a successful bind sends the gimbal
        // and autopilot file queries instead of starting an upgrade.
        upgradeType = UpgradeType.UpgradeTypeQueryUpgradeFile;
        bindCameraRequest();
        // Does not depend on the bind, since the four local counts need no camera and can come
        // back before or after the bind reply.
        checkNativeFile();
    }

    /**
     * Receives the local file counts from checkNativeFile. msg.what picks the row (0 camera, 1
     * gimbal, 2 autopilot, 3 light stream), and arg1 is the number of matching files. Zero clears
     * the tip; any other count shows it in green. A count that arrives after the screen is left
     * is dropped, as getResources needs the fragment attached.
     */
    private Handler checkNativeFileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!__AssertUI__()) return;
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 0) {
                        tv_camera_native_tips.setText(null);
                    } else {
                        tv_camera_native_tips.setText(R.string.tips_has_upgrade_file);
                        tv_camera_native_tips.setTextColor(getResources().getColor(R.color.light_green));
                    }
                    break;
                case 1:
                    if (msg.arg1 == 0) {
                        tv_gimbal_native_tips.setText(null);
                    } else {
                        tv_gimbal_native_tips.setText(R.string.tips_has_upgrade_file);
                        tv_gimbal_native_tips.setTextColor(getResources().getColor(R.color.light_green));
                    }
                    break;
                case 2:
                    if (msg.arg1 == 0) {
                        tv_autopilot_native_tips.setText(null);
                    } else {
                        tv_autopilot_native_tips.setText(R.string.tips_has_upgrade_file);
                        tv_autopilot_native_tips.setTextColor(getResources().getColor(R.color.light_green));
                    }
                    break;
                case 3:
                    if (msg.arg1 == 0) {
                        tv_light_stream_native_tips.setText(null);
                    } else {
                        tv_light_stream_native_tips.setText(R.string.tips_has_upgrade_file);
                        tv_light_stream_native_tips.setTextColor(getResources().getColor(R.color.light_green));
                    }
                    break;
            }
        }
    };

    /**
     * Starts four independent threads, one per part, so the folder scans run in parallel. Each
     * thread posts its count with its row code, which means the four tips can update in any order.
     * The scans share no state apart from the folder itself.
     */
    private void checkNativeFile() {
        new Thread() {
            @Override
            public void run() {
                // Camera firmware uses the bin suffix; the three other parts use the fentarel
                // suffix.
                int result = checkUpgradeFileNums(TAG_FIRMWARE_CAMERA, POSTFIX_FIRMWARE_BIN);
                // Row code 0 selects the camera tip in checkNativeFileHandler. The count is an int
                // and travels in arg1, so no object is allocated.
                Message msg = checkNativeFileHandler.obtainMessage(0);
                msg.arg1 = result;
                msg.sendToTarget();
            }
        }.start();

        new Thread() {
            @Override
            public void run() {
                int result = checkUpgradeFileNums(TAG_FIRMWARE_GIMBAL, POSTFIX_FIRMWARE_FENTAREL);
                // Row code 1 selects the gimbal tip.
                Message msg = checkNativeFileHandler.obtainMessage(1);
                msg.arg1 = result;
                msg.sendToTarget();
            }
        }.start();

        new Thread() {
            @Override
            public void run() {
                int result = checkUpgradeFileNums(TAG_FIRMWARE_AUTOPILOT, POSTFIX_FIRMWARE_FENTAREL);
                // Row code 2 selects the autopilot tip.
                Message msg = checkNativeFileHandler.obtainMessage(2);
                msg.arg1 = result;
                msg.sendToTarget();
            }
        }.start();

        new Thread() {
            @Override
            public void run() {
                int result = checkUpgradeFileNums(TAG_FIRMWARE_LIGHT_STREAM, POSTFIX_FIRMWARE_FENTAREL);
                // Row code 3 selects the light stream tip.
                Message msg = checkNativeFileHandler.obtainMessage(3);
                msg.arg1 = result;
                msg.sendToTarget();
            }
        }.start();
    }

    /**
     * All six CGO3Plus calls report to mHandler with a fixed what code: 1 gimbal upgrade, 2
     * upgrade progress, 3 autopilot upgrade, 4 gimbal file query, 5 autopilot file query, 6 light
     * stream upgrade. The request object is kept in a field because the handler reads its result
     * from it. A second request of the same kind replaces the field, so the handler reads
     * whichever object was stored last; the progress poll, sent from the executor thread, carries
     * its own request in msg.obj instead.
     */
    private void queryGimbalFileRequest() {
        mCGO3PlusQueryGimbalFileRequest = new CGO3PlusQueryGimbalFileRequest();
        CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusQueryGimbalFileRequest, mHandler.obtainMessage(4));
    }

    private void queryAutopilotFileRequest() {
        mCGO3PlusQueryAutopilotFileRequest = new CGO3PlusQueryAutopilotFileRequest();
        CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusQueryAutopilotFileRequest, mHandler.obtainMessage(5));
    }

    private void queryUpgradeProcessRequest() {
        mCGO3PlusQueryUpgradeProcessRequest = new CGO3PlusQueryUpgradeProcessRequest();
        // This matters because the poll runs every two seconds: if a reply took longer than that,
        // reading the field would give the newer request, which has no answer yet.
        CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusQueryUpgradeProcessRequest,
                mHandler.obtainMessage(2, mCGO3PlusQueryUpgradeProcessRequest));
    }

    private void upgradeGimbalRequest() {
        mCGO3PlusUpgradeGimbalRequest = new CGO3PlusUpgradeGimbalRequest();
        CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusUpgradeGimbalRequest, mHandler.obtainMessage(1));
    }

    private void upgradeAutopilotRequest() {
        mCGO3PlusUpgradeAutopilotRequest = new CGO3PlusUpgradeAutopilotRequest();
        CGO3PlusRequestManager
                .sendRequest(mContext, mCGO3PlusUpgradeAutopilotRequest, mHandler.obtainMessage(3));
    }

    private void upgradeLightStreamRequest() {
        mCGO3PlusUpgradeLightStreamRequest = new CGO3PlusUpgradeLightStreamRequest();
        CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusUpgradeLightStreamRequest,
                mHandler.obtainMessage(6));
    }

    /**
     * The CGO3 calls report to updateHandler: 1 set file type, 2 send file, 3 upload status, 4
     * camera upgrade, 5 camera progress, 6 decompress, 7 decompress status. type is the value
     * chosen in onClick (1 gimbal, 2 autopilot, 3 light stream, 4 camera), and fileName is a bare
     * file name, not a path.
     */
    private void setUpdateFileTypeRequest(int type,String fileName) {
        // Kept for updateHandler case 1, which passes it to startSendFileRequest once the type is
        // accepted. A second network click before that reply overwrites it, so the later file is
        // the one sent.
        mUpgradeFileName = fileName;
        mSetUpdateFileTypeRequest = new SetUpdateFileTypeRequest(type,fileName);
        CGO3RequestManager.sendRequest(mContext, mSetUpdateFileTypeRequest, updateHandler.obtainMessage(1));
    }

    /**
     * Tells the camera to fetch the file over FTP (FileService serves the fentarel folder) and to
     * check it by its MD5, which is computed here off the main thread.
     */
    private void startSendFileRequest(final String fileName) {
        new Thread() {
            @Override
            public void run() {
                // The request is built on this worker thread because getFileMd5 reads the whole
                // file. If the file cannot be read, the null hash is passed to the request
                // unchanged. The field is assigned before sendRequest, so the case-2 reply reads
                // this object.
                mStartSendFileRequest = new StartSendFileRequest(mContext, fileName, getFileMd5(fileName));
                CGO3RequestManager.sendRequest(mContext, mStartSendFileRequest, updateHandler.obtainMessage(2));
            }
        }.start();
    }

    /**
     * The MD5 of a file in the fentarel folder as 32 hex digits, or null when it can't be read.
     */
    private String getFileMd5(String fileName) {
        // Uses the same folder that checkUpgradeFileNums and getUpgradeFileList scan, so fileName
        // must be a bare name like the ones getUpgradeFileList returns.
        File file = new File(Environment.getExternalStorageDirectory(), POSTFIX_FIRMWARE_FENTAREL + File.separator + fileName);
        // try-with-resources closes the stream on success and on every exception path.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop. A FileInputStream read into a
            // nonempty buffer blocks rather than returning 0, so the > 0 test stops only at the
            // end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            // BigInteger with signum 1 reads the 16 digest bytes as an unsigned number. %032x pads
            // on the left with zeros, so a digest whose first byte is 0x0a still starts with "0a"
            // and the string is always 32 characters long.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing file and any other read error both become null, and the caller cannot tell
            // them apart.
            return null;
        }
    }

    /**
     * Called from the executor thread every three seconds while an upload is being polled. The
     * message carries this request, as the next poll replaces the field before a late reply is read.
     */
    private void getFTPUploadStatusRequest(){
        mGetFTPUploadStatusRequest = new GetFileUploadStatusRequest();
        CGO3RequestManager.sendRequest(mContext, mGetFTPUploadStatusRequest, updateHandler.obtainMessage(3, mGetFTPUploadStatusRequest));
    }
    private void upgradeCameraRequest(){
        mUpgradeCameraRequest = new UpgradeCameraRequest();
        CGO3RequestManager.sendRequest(mContext, mUpgradeCameraRequest, updateHandler.obtainMessage(4));
    }

    private void getCameraUpgradeProgressRequest(){
        mGetCameraUpgradeProgressRequest = new GetCameraUpgradeProgressRequest();
        // Called every two seconds by queryCameraUpgradeProgress. msg.obj carries this request for
        // the same reason the upload status poll does: the next poll replaces the field.
        CGO3RequestManager.sendRequest(mContext, mGetCameraUpgradeProgressRequest, updateHandler.obtainMessage(5, mGetCameraUpgradeProgressRequest));
    }

    private void decompressFileRequest(){
        mDecompressFileRequest = new DecompressFileRequest();
        CGO3RequestManager.sendRequest(mContext, mDecompressFileRequest, updateHandler.obtainMessage(6));
    }
    private void getFileDecompressRequest(){
        mGetFileDecompressProcessRequest = new GetFileDecompressProcessRequest();
        CGO3RequestManager.sendRequest(mContext, mGetFileDecompressProcessRequest, updateHandler.obtainMessage(7));
    }

    private SetUpdateFileTypeRequest mSetUpdateFileTypeRequest;
    /**
     * Bare name of the file being uploaded, shared between setUpdateFileTypeRequest and the
     * set-file-type reply.
     */
    private String mUpgradeFileName;
    private StartSendFileRequest mStartSendFileRequest;
    private GetFileUploadStatusRequest mGetFTPUploadStatusRequest;
    private UpgradeCameraRequest mUpgradeCameraRequest;
    private GetFileDecompressProcessRequest mGetFileDecompressProcessRequest;
    private DecompressFileRequest mDecompressFileRequest;
    private GetCameraUpgradeProgressRequest mGetCameraUpgradeProgressRequest;
    /**
     * The upload status poller. It is created on a successful send-file reply, then shut down and
     * nulled on upload results 0, 2 and 3, in closeUpgradeDialogAndStopService and in onDestroy.
     * Because it is created only when null, a second send reply cannot start a second poller.
     */
    private ScheduledExecutorService mGetUploadFileProgressService;
    /**
     * This executor is shared by startCyclicSchedule and queryCameraUpgradeProgress, so at most
     * one of the two progress pollers runs at a time. A camera upgrade replaces the poller there;
     * otherwise it is kept until progress reaches 100 or the fragment is destroyed.
     */
    private ScheduledExecutorService queryUpgradeProgressExecutor;


    /**
     * All seven cases share one ladder on resultCode: 200 moves on to the request's own result
     * code, 500, 80001 and 80002 each show their own debug toast, and any other code is ignored.
     * These are two separate levels, so a 200 can still carry a nonzero request result.
     */
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Bundle.getInt returns 0 when the key is absent. No branch matches 0, so such a
            // message does nothing.
            int resultCode = msg.getData().getInt("resultCode");
            switch (msg.what) {
                //设置升级类型
                case 1:
                    // Closes the waiting dialog from GetUpgradeFileTask before branching, so it
                    // goes away whatever the outcome.
                    closeProgressDialog();
                    if(HttpURLConnection.HTTP_OK == resultCode){
                        // Result code 0 means the file type was accepted; the file is sent next.
                        switch (mSetUpdateFileTypeRequest.getResultCode()){
                            case 0:
                                // The send starts only after the file type has been accepted; any
                                // nonzero result stops the chain with a toast.
                                startSendFileRequest(mUpgradeFileName);
                                break;
                            default:
                                showToast(R.string.is_error_set_file_type);
                                break;
                        }
                    } else if(HttpURLConnection.HTTP_INTERNAL_ERROR == resultCode){
                        showDebugToast(R.string.is_error_500);
                    } else if(80001 == resultCode){
                        showDebugToast(R.string.is_error_json);
                    } else if(80002 == resultCode){
                        showDebugToast(R.string.is_error_network);
                    }
                    break;
                //发送文件
                case 2:
                    if(HttpURLConnection.HTTP_OK == resultCode){
                        switch (mStartSendFileRequest.getResultCode()){
                            case 0:
                                // The progress dialog needs a live activity. If the activity is
                                // gone, neither the dialog nor the status poll starts, and the
                                // upload is never followed up.
                                if(getActivity() != null && !getActivity().isFinishing()){
                                    // Assigned to the shared upgradeDialog. The status replies and
                                    // the later progress replies update this same object.
                                    upgradeDialog = new ProgressBarDialog(getActivity());
                                    upgradeDialog.show();
                                    upgradeDialog.setMax(100);
                                    upgradeDialog.setMessage(R.string.is_sending_upgrade_file);
                                    upgradeDialog.setCanceledOnTouchOutside(false);
                                    if(mGetUploadFileProgressService == null){
                                        mGetUploadFileProgressService = Executors.newSingleThreadScheduledExecutor();
                                        // The initial delay of 0 sends the first status poll at
                                        // once, then one every three seconds. The executor has one
                                        // thread, so its polls run one after another.
                                        mGetUploadFileProgressService.scheduleAtFixedRate(new Runnable() {
                                            @Override
                                            public void run() {
                                                getFTPUploadStatusRequest();
                                            }
                                        },0, 3, TimeUnit.SECONDS);
                                    }
                                }
                                break;
                            default:
                                showToast(R.string.is_error_send_upgrade_file);
                                break;
                        }
                    } else if(HttpURLConnection.HTTP_INTERNAL_ERROR == resultCode){
                        showDebugToast(R.string.is_error_500);
                    } else if(80001 == resultCode){
                        showDebugToast(R.string.is_error_json);
                    } else if(80002 == resultCode){
                        showDebugToast(R.string.is_error_network);
                    }
                    break;
                //获取文件上传状态
                case 3:
                    if(HttpURLConnection.HTTP_OK == resultCode){
                        // The request this reply belongs to, taken from msg.obj as set in
                        // getFTPUploadStatusRequest, not the field the next poll may already have
                        // replaced.
                        GetFileUploadStatusRequest request = (GetFileUploadStatusRequest) msg.obj;
                        switch (request.getResultCode()){
                            // Status 0 and status 2 both end the upload: polling stops and the
                            // dialog closes, and each shows its own error toast.
                            case 0:
                                upgradeDialog.dismiss();
                                if(mGetUploadFileProgressService != null){
                                    mGetUploadFileProgressService.shutdown();
                                    mGetUploadFileProgressService = null;
                                }
                                showToast(R.string.is_error_send_upgrade_file);
                                break;
                            case 1:
                                // Status 1 means the upload is still running. The check skips the
                                // update once the dialog is null or dismissed.
                                if(upgradeDialog != null && upgradeDialog.isShowing()){
                                    upgradeDialog.setProgress(request.getProgress());
                                }
                                break;
                            case 2:
                                upgradeDialog.dismiss();
                                if(mGetUploadFileProgressService != null){
                                    mGetUploadFileProgressService.shutdown();
                                    mGetUploadFileProgressService = null;
                                }
                                showToast(R.string.is_error_upgrade_failure);
                                break;
                            case 3:
                                // Status 3 finishes the upload. Polling stops, the same dialog is
                                // reset to 0 for the upgrade, and upgradeType (set by onClick)
                                // picks the upgrade to start. The gimbal, autopilot and light
                                // stream replies then find upgradeDialog non-null, so they only
                                // start the progress poller and keep this dialog.
                                if(mGetUploadFileProgressService != null){
                                    mGetUploadFileProgressService.shutdown();
                                    mGetUploadFileProgressService = null;
                                }
                                upgradeDialog.setProgress(0);
                                switch (upgradeType){
                                    case UpgradeTypeCameraNetwork:
                                        upgradeDialog.setMessage(R.string.tips_update_camera_firmware2);
                                        upgradeCameraRequest();
                                        break;
                                    case UpgradeTypeGimbalNetwork:
                                        upgradeDialog.setMessage(R.string.tips_update_gimbal_firmware2);
                                        upgradeGimbalRequest();
                                        break;
                                    case UpgradeTypeAutopilotNetwork:
                                        upgradeDialog.setMessage(R.string.tips_update_autopilot_firmware2);
                                        upgradeAutopilotRequest();
                                        break;
                                    case UpgradeTypeLightStreamNetwork:
                                        upgradeDialog.setMessage(R.string.tips_update_light_stream_firmware2);
                                        upgradeLightStreamRequest();
                                        break;
                                }
                                break;
                        }
                    } else if(HttpURLConnection.HTTP_INTERNAL_ERROR == resultCode){
                        showDebugToast(R.string.is_error_500);
                    } else if(80001 == resultCode){
                        showDebugToast(R.string.is_error_json);
                    } else if(80002 == resultCode){
                        showDebugToast(R.string.is_error_network);
                    }
                    break;
                //升级相机
                case 4:
                    if(HttpURLConnection.HTTP_OK == resultCode){
                        switch (mUpgradeCameraRequest.getResultCode()){
                            case 0:
                                // A zero result starts the camera progress poll; any other result
                                // is dropped without a message.
                                queryCameraUpgradeProgress();
                                break;
                            default:
                                break;
                        }
                    } else if(HttpURLConnection.HTTP_INTERNAL_ERROR == resultCode){
                        showDebugToast(R.string.is_error_500);
                    } else if(80001 == resultCode){
                        showDebugToast(R.string.is_error_json);
                    } else if(80002 == resultCode){
                        showDebugToast(R.string.is_error_network);
                    }
                    break;
                //获取相机升级进度
                case 5:
                    if(HttpURLConnection.HTTP_OK == resultCode){
                        // Read from msg.obj because every two-second poll replaces
                        // mGetCameraUpgradeProgressRequest.
                        GetCameraUpgradeProgressRequest request = (GetCameraUpgradeProgressRequest) msg.obj;
                        switch (request.getResultCode()){
                            case 0:
                                if(upgradeDialog != null){
                                    upgradeDialog.setProgress(request.getUpgradeValue());
                                    // The poll ends only on exactly 100: the poller stops, the
                                    // dialog closes and is cleared so the next upgrade builds a
                                    // new one, and the completion toast appears. A value that
                                    // never equals 100 keeps polling until onDestroy.
                                    if(request.getUpgradeValue() == 100){
                                        if(queryUpgradeProgressExecutor != null){
                                            queryUpgradeProgressExecutor.shutdown();
                                            queryUpgradeProgressExecutor = null;
                                        }
                                        if(upgradeDialog.isShowing()){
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
                    } else if(HttpURLConnection.HTTP_INTERNAL_ERROR == resultCode){
                        showDebugToast(R.string.is_error_500);
                    } else if(80001 == resultCode){
                        showDebugToast(R.string.is_error_json);
                    } else if(80002 == resultCode){
                        showDebugToast(R.string.is_error_network);
                    }
                    break;
                //解压文件
                case 6:
                    if(HttpURLConnection.HTTP_OK == resultCode){
                        switch (mDecompressFileRequest.getResultCode()){
                            default:
                                break;
                        }
                    } else if(HttpURLConnection.HTTP_INTERNAL_ERROR == resultCode){
                        showDebugToast(R.string.is_error_500);
                    } else if(80001 == resultCode){
                        showDebugToast(R.string.is_error_json);
                    } else if(80002 == resultCode){
                        showDebugToast(R.string.is_error_network);
                    }
                    break;
                //获取文件解压状态
                case 7:
                    if(HttpURLConnection.HTTP_OK == resultCode){
                        switch (mGetFileDecompressProcessRequest.getResultCode()){
                            default:
                                break;
                        }
                    } else if(HttpURLConnection.HTTP_INTERNAL_ERROR == resultCode){
                        showDebugToast(R.string.is_error_500);
                    } else if(80001 == resultCode){
                        showDebugToast(R.string.is_error_json);
                    } else if(80002 == resultCode){
                        showDebugToast(R.string.is_error_network);
                    }
                    break;
            }
        }
    };

    /**
     * Closes the waiting dialog, not upgradeDialog, and stops only the upload status poller. Any
     * progress poller keeps running.
     */
    private void closeUpgradeDialogAndStopService(){
        closeProgressDialog();
        if (mGetUploadFileProgressService != null) {
            mGetUploadFileProgressService.shutdown();
            mGetUploadFileProgressService = null;
        }
    }

    private void startCyclicSchedule(){
        // Creates the poller only when none exists, so repeated upgrade replies do not stack
        // pollers. If a camera poller already holds the field, it is kept and no CGO3Plus progress
        // query starts.
        if (queryUpgradeProgressExecutor == null) {
            queryUpgradeProgressExecutor = Executors.newSingleThreadScheduledExecutor();
            // First query at once, then every two seconds. queryUpgradeProcessRequest runs on the
            // executor thread, and its reply reaches mHandler case 2 with the request in msg.obj.
            queryUpgradeProgressExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    queryUpgradeProcessRequest();
                }
            }, 0, 2, TimeUnit.SECONDS);
        }
    }

    private void queryCameraUpgradeProgress(){
        // A gimbal or autopilot poller that never saw 100 would hold the field; stop it first.
        if (queryUpgradeProgressExecutor != null) {
            queryUpgradeProgressExecutor.shutdown();
            queryUpgradeProgressExecutor = null;
        }
        // Always true after the block above, so every successful camera upgrade reply creates a
        // fresh poller whose first query is sent immediately.
        if (queryUpgradeProgressExecutor == null) {
            queryUpgradeProgressExecutor = Executors.newSingleThreadScheduledExecutor();
            queryUpgradeProgressExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    getCameraUpgradeProgressRequest();
                }
            }, 0, 2, TimeUnit.SECONDS);
        }
    }

    private void showBindCameraFailureDialog(){
        // Builds a cancelable alert from the bind-failure layout, with a positive button that
        // dismisses it. Nothing is built when the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            final SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(),
                    R.layout.widget_alert_dialog_bind_failure_warning);
            alertDialog.setCancelable(true);
            alertDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Replaced by each bindCameraRequest call and read by bindHandler case 1. A second bind before
     * the first reply means the handler reads the newer object.
     */
    private BindCameraRequest mBindCameraRequest;
    /**
     * Handles the single bind reply, what 1. On success the follow-up depends on upgradeType when
     * the reply arrives, not when the bind was sent: native types start their upgrade, the startup
     * state queries both file states, and the camera and network types do nothing more.
     */
    private Handler bindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int resultCode = msg.getData().getInt("resultCode");
            switch (msg.what) {
                //绑定相机
                case 1:
                    if (HttpURLConnection.HTTP_OK == resultCode) {
                        switch (mBindCameraRequest.getResultCode()) {
                            case 0:
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    if(upgradeType == UpgradeType.UpgradeTypeGimbalNative){
                                        upgradeGimbalRequest();
                                    } else if(upgradeType == UpgradeType.UpgradeTypeAutopilotNative){
                                        upgradeAutopilotRequest();
                                    } else if(upgradeType == UpgradeType.UpgradeTypeLightStreamNative){
                                        upgradeLightStreamRequest();
                                    } else if(upgradeType == UpgradeType.UpgradeTypeQueryUpgradeFile){
                                        queryGimbalFileRequest();
                                        // The autopilot query goes out 200 ms after the gimbal
                                        // query. Each reply updates its own tip in mHandler case 4
                                        // or 5, independently of the other.
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                queryAutopilotFileRequest();
                                            }
                                        },200);
                                    }
                                }
                                break;
                            default:
                                // Any nonzero bind result leads to the failure dialog, and no
                                // upgrade or query is sent.
                                showBindCameraFailureDialog();
                                break;
                        }
                    } else if(HttpURLConnection.HTTP_INTERNAL_ERROR == resultCode){
                        showDebugToast(R.string.is_error_500);
                    } else if(80001 == resultCode){
                        showDebugToast(R.string.is_error_json);
                    } else if(80002 == resultCode){
                        showDebugToast(R.string.is_error_network);
                    }
                    break;
                default:
                    break;

            }

        }

    };

    public void bindCameraRequest() {
        // getActivity, not mContext, is the context for this request. The reply arrives as what 1,
        // and the handler reads the result from the field set here.
        mBindCameraRequest = new BindCameraRequest(getActivity());
        CGO3RequestManager.sendRequest(getActivity(), mBindCameraRequest, bindHandler.obtainMessage(1));
    }


    private CGO3PlusQueryGimbalFileRequest mCGO3PlusQueryGimbalFileRequest;
    private CGO3PlusQueryAutopilotFileRequest mCGO3PlusQueryAutopilotFileRequest;
    private CGO3PlusQueryUpgradeProcessRequest mCGO3PlusQueryUpgradeProcessRequest;
    private CGO3PlusUpgradeGimbalRequest mCGO3PlusUpgradeGimbalRequest;
    private CGO3PlusUpgradeAutopilotRequest mCGO3PlusUpgradeAutopilotRequest;
    private CGO3PlusUpgradeLightStreamRequest mCGO3PlusUpgradeLightStreamRequest;

    /**
     * Shared by the upload phase and all progress phases. It is built in updateHandler case 2 for
     * uploads, or in mHandler cases 1, 3 and 6 when null, and is set back to null only when a
     * progress reply reports 100 while the dialog is still showing.
     */
    private ProgressBarDialog upgradeDialog = null;
    /**
     * Each upgrade reply (cases 1, 3 and 6) maps its result code the same way: 0 starts or resumes
     * the progress poll, 1 shows file not found, 2 shows upgrade failure and 3 shows wrong file
     * type. Unlike the other two handlers, this one ignores a non-200 resultCode without any
     * toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int resultCode = msg.getData().getInt("resultCode");
            switch (msg.what) {
                //升级云台
                case 1:
                    if (HttpURLConnection.HTTP_OK == resultCode) {
                        switch (mCGO3PlusUpgradeGimbalRequest.getResultCode()) {
                            case 0:
                                // With no live activity, neither the dialog nor the poller starts.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    // Non-null after a network upload: updateHandler case 3 has
                                    // already reset the dialog to 0 and set its message, so only
                                    // the poll starts. Null for a native upgrade, which builds its
                                    // own dialog here.
                                    if (upgradeDialog == null) {
                                        upgradeDialog = new ProgressBarDialog(getActivity());
                                        upgradeDialog.show();
                                        upgradeDialog.setMax(100);
                                        upgradeDialog.setMessage(R.string.tips_update_gimbal_firmware);
                                        upgradeDialog.setCanceledOnTouchOutside(false);
                                        startCyclicSchedule();
                                    } else {
                                        startCyclicSchedule();
                                    }
                                }
                                break;
                            case 2:
                                showToast(R.string.is_error_upgrade_failure);
                                break;
                            case 1:
                                showToast(R.string.is_error_file_not_found);
                                break;
                            case 3:
                                showToast(R.string.is_error_file_type);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                //查询升级进度
                case 2:
                    if (HttpURLConnection.HTTP_OK == resultCode) {
                        // Taken from msg.obj, because the next two-second poll replaces
                        // mCGO3PlusQueryUpgradeProcessRequest.
                        CGO3PlusQueryUpgradeProcessRequest request = (CGO3PlusQueryUpgradeProcessRequest) msg.obj;
                        switch (request.getResultCode()) {
                            case 0:
                                if (upgradeDialog != null) {
                                    upgradeDialog.setProgress(request.getProgress());
                                    // Only exactly 100 ends the poll. A report of 40, for example,
                                    // just sets the bar to 40 out of the max of 100 and polling
                                    // continues.
                                    if (request.getProgress() == 100) {
                                        if (queryUpgradeProgressExecutor != null) {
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
                    }
                    break;
                //升级飞控
                case 3:
                    if (HttpURLConnection.HTTP_OK == resultCode) {
                        switch (mCGO3PlusUpgradeAutopilotRequest.getResultCode()) {
                            case 0:
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    if (upgradeDialog == null) {
                                        upgradeDialog = new ProgressBarDialog(getActivity());
                                        upgradeDialog.show();
                                        upgradeDialog.setMax(100);
                                        upgradeDialog.setMessage(R.string.tips_update_autopilot_firmware);
                                        upgradeDialog.setCanceledOnTouchOutside(false);
                                        startCyclicSchedule();
                                    } else {
                                        startCyclicSchedule();
                                    }
                                }
                                break;
                            case 2:
                                showToast(R.string.is_error_upgrade_failure);
                                break;
                            case 1:
                                showToast(R.string.is_error_file_not_found);
                                break;
                            case 3:
                                showToast(R.string.is_error_file_type);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                //查询云台升级文件
                case 4:
                    if (HttpURLConnection.HTTP_OK == resultCode) {
                        switch (mCGO3PlusQueryGimbalFileRequest.getResultCode()) {
                            // Result 0 means the file is on the device and shows a green tip;
                            // result 1 means it is not and shows a red tip. Any other result
                            // leaves the tip as it was.
                            case 0:
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    tv_gimbal_file_tips.setText(R.string.tips_has_upgrade_file);
                                    tv_gimbal_file_tips.setTextColor(getResources().getColor(R.color.light_green));
                                }
                                break;
                            case 1:
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    tv_gimbal_file_tips.setText(R.string.tips_no_upgrade_file);
                                    tv_gimbal_file_tips.setTextColor(getResources().getColor(R.color.light_red));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                //查询飞控升级文件
                case 5:
                    if (HttpURLConnection.HTTP_OK == resultCode) {
                        switch (mCGO3PlusQueryAutopilotFileRequest.getResultCode()) {
                            case 0:
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    tv_autopilot_file_tips.setText(R.string.tips_has_upgrade_file);
                                    tv_autopilot_file_tips.setTextColor(getResources().getColor(R.color.light_green));
                                }
                                break;
                            case 1:
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    tv_autopilot_file_tips.setText(R.string.tips_no_upgrade_file);
                                    tv_autopilot_file_tips.setTextColor(getResources().getColor(R.color.light_red));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                //升级光流
                case 6:
                    if (HttpURLConnection.HTTP_OK == resultCode) {
                        switch (mCGO3PlusUpgradeLightStreamRequest.getResultCode()) {
                            case 0:
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    if (upgradeDialog == null) {
                                        upgradeDialog = new ProgressBarDialog(getActivity());
                                        upgradeDialog.show();
                                        upgradeDialog.setMax(100);
                                        upgradeDialog.setMessage(R.string.tips_update_light_stream_firmware);
                                        upgradeDialog.setCanceledOnTouchOutside(false);
                                        startCyclicSchedule();
                                    } else {
                                        startCyclicSchedule();
                                    }
                                }
                                break;
                            case 2:
                                showToast(R.string.is_error_upgrade_failure);
                                break;
                            case 1:
                                showToast(R.string.is_error_file_not_found);
                                break;
                            case 3:
                                showToast(R.string.is_error_file_type);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * One network value and one native value per part, plus the startup state
     * UpgradeTypeQueryUpgradeFile. updateHandler case 3 reads the network values to choose the
     * upgrade after an upload; bindHandler reads the native values and the startup state.
     */
    enum UpgradeType {
        UpgradeTypeCameraNetwork, UpgradeTypeCameraNative, UpgradeTypeGimbalNetwork,
        UpgradeTypeGimbalNative, UpgradeTypeAutopilotNetwork, UpgradeTypeAutopilotNative,
        UpgradeTypeLightStreamNetwork,UpgradeTypeLightStreamNative,UpgradeTypeQueryUpgradeFile,
    }

    /**
     * onActivityCreated overwrites this before the first bind, so the first bind reply never sees
     * this initial value.
     */
    private UpgradeType upgradeType = UpgradeType.UpgradeTypeGimbalNative;

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_cgo3_upgrade);
    }

    @Override
    protected void init() {
        // Binds eight rows and eight tips. The handlers write to the tips, so this must run before
        // any reply arrives.
        ll_camera_network = getView(R.id.ll_camera_network);
        tv_camera_native_tips = getView(R.id.tv_camera_native_tips);
        ll_camera_native = getView(R.id.ll_camera_native);

        tv_camera_file_tips = getView(R.id.tv_camera_file_tips);
        ll_gimbal_network = getView(R.id.ll_gimbal_network);
        tv_gimbal_native_tips = getView(R.id.tv_gimbal_native_tips);
        ll_gimbal_native = getView(R.id.ll_gimbal_native);
        tv_gimbal_file_tips = getView(R.id.tv_gimbal_file_tips);
        ll_autopilot_network = getView(R.id.ll_autopilot_network);
        tv_autopilot_native_tips = getView(R.id.tv_autopilot_native_tips);
        ll_autopilot_native = getView(R.id.ll_autopilot_native);
        tv_autopilot_file_tips = getView(R.id.tv_autopilot_file_tips);
        ll_light_stream_network = getView(R.id.ll_light_stream_network);
        tv_light_stream_native_tips = getView(R.id.tv_light_stream_native_tips);
        ll_light_stream_native = getView(R.id.ll_light_stream_native);
        tv_light_stream_file_tips = getView(R.id.tv_light_stream_file_tips);
    }

    @Override
    protected void setListener() {
        // The fragment itself is the listener, and onClick dispatches by view id. Only rows get
        // listeners; the tips are display-only.
        ll_camera_network.setOnClickListener(this);
        ll_camera_native.setOnClickListener(this);
        ll_gimbal_network.setOnClickListener(this);
        ll_gimbal_native.setOnClickListener(this);
        ll_autopilot_network.setOnClickListener(this);
        ll_autopilot_native.setOnClickListener(this);
        ll_light_stream_network.setOnClickListener(this);
        ll_light_stream_native.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch records upgradeType first, because later replies read it to choose their
        // next step. Network rows pass a file-type code (4 camera, 1 gimbal, 2 autopilot, 3 light
        // stream) and the prefix and suffix pair used to find the file.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_camera_network:
                upgradeType = UpgradeType.UpgradeTypeCameraNetwork;
                new GetUpgradeFileTask(4).execute(TAG_FIRMWARE_CAMERA, POSTFIX_FIRMWARE_BIN);
                break;
            case R.id.ll_camera_native:
                upgradeType = UpgradeType.UpgradeTypeCameraNative;

                break;
            case R.id.ll_gimbal_network:
                upgradeType = UpgradeType.UpgradeTypeGimbalNetwork;
                new GetUpgradeFileTask(1).execute(TAG_FIRMWARE_GIMBAL, POSTFIX_FIRMWARE_FENTAREL);
                break;
            case R.id.ll_gimbal_native:
                upgradeType = UpgradeType.UpgradeTypeGimbalNative;
                // The bind reply, not this click, starts the gimbal upgrade, and only if
                // upgradeType is still GimbalNative when the reply arrives.
                bindCameraRequest();
                break;
            case R.id.ll_autopilot_network:
                upgradeType = UpgradeType.UpgradeTypeAutopilotNetwork;
                new GetUpgradeFileTask(2).execute(TAG_FIRMWARE_AUTOPILOT, POSTFIX_FIRMWARE_FENTAREL);
                break;
            case R.id.ll_autopilot_native:
                upgradeType = UpgradeType.UpgradeTypeAutopilotNative;
                bindCameraRequest();
                break;
            case R.id.ll_light_stream_network:
                upgradeType = UpgradeType.UpgradeTypeLightStreamNetwork;
                new GetUpgradeFileTask(3).execute(TAG_FIRMWARE_LIGHT_STREAM, POSTFIX_FIRMWARE_FENTAREL);
                break;
            case R.id.ll_light_stream_native:
                upgradeType = UpgradeType.UpgradeTypeLightStreamNative;
                bindCameraRequest();
                break;
        }
    }

    /**
     * Counts files in the fentarel folder on external storage whose bare name starts with
     * fileNamePrefix, among those SystemUtil.getFiles returns for fileNamePostfix. Returns 0
     * without an SD card, and also when the folder was missing and has just been created.
     */
    private int checkUpgradeFileNums(String fileNamePrefix, String fileNamePostfix) {
        int count = 0;
        if (SystemUtil.hasSDCard()) {
            String folderPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + POSTFIX_FIRMWARE_FENTAREL;
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            } else {
                List<String> files = SystemUtil.getFiles(folderPath, fileNamePostfix, true);
                if (files != null && files.size() > 0) {
                    for (String filePath : files) {
                        // The name is the part after the last '/'. For
                        // "/sdcard/fentarel/CGO3PLUS_a.fentarel" that is "CGO3PLUS_a.fentarel". With no
                        // '/', lastIndexOf gives -1 and the whole string is kept.
                        int lastSlash = filePath.lastIndexOf("/");
                        String fileName = filePath.substring(lastSlash + 1);
                        // The prefix test is case-sensitive: with a prefix of "AB", a file named
                        // "ab_1.bin" is not counted.
                        if (fileName.startsWith(fileNamePrefix)) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Same scan as checkUpgradeFileNums, but returns the bare names instead of a count. It returns
     * null, not an empty list, when there is no SD card, when the folder has just been created or
     * when SystemUtil finds nothing. It returns an empty list when files exist but none has the
     * prefix.
     */
    private List<String> getUpgradeFileList(String fileNamePrefix, String fileNamePostfix) {
        List<String> fileList = null;
        if (SystemUtil.hasSDCard()) {
            String folderPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + POSTFIX_FIRMWARE_FENTAREL;
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            } else {
                List<String> files = SystemUtil.getFiles(folderPath, fileNamePostfix, true);
                if (files != null && files.size() > 0) {
                    fileList = new ArrayList<>();
                    for (String filePath : files) {
                        int lastSlash = filePath.lastIndexOf("/");
                        String fileName = filePath.substring(lastSlash + 1);
                        if (fileName.startsWith(fileNamePrefix)) {
                            // Keeps the bare name, because getFileMd5 and SetUpdateFileTypeRequest
                            // expect a name inside the folder rather than a full path.
                            fileList.add(fileName);
                        }
                    }
                }
            }
        }
        return fileList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both pollers so that neither the upload status poll nor the progress poll sends
        // more requests after the fragment is destroyed.
        if (mGetUploadFileProgressService != null) {
            mGetUploadFileProgressService.shutdown();
            mGetUploadFileProgressService = null;
        }
        if (queryUpgradeProgressExecutor != null) {
            queryUpgradeProgressExecutor.shutdown();
            queryUpgradeProgressExecutor = null;
        }
    }

    /**
     * Lists matching local files off the main thread, then asks the camera to accept the file type
     * and name. The waiting dialog from onPreExecute is closed by the set-file-type reply, or in
     * onPostExecute when no request is sent.
     */
    private class GetUpgradeFileTask extends AsyncTask<String, Void, List<String>> {
        /**
         * File-type code passed on to setUpdateFileTypeRequest; onClick supplies 4, 1, 2 or 3
         * depending on the row.
         */
        private int sendFileType;

        public GetUpgradeFileTask(int fileType) {
            this.sendFileType = fileType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.waiting);
        }

        @Override
        protected List<String> doInBackground(String... params) {
            // params[0] is the name prefix and params[1] the suffix, in the order onClick passes
            // them to execute.
            return getUpgradeFileList(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            // A null result and an empty list both mean no matching file and lead to the same
            // toast below.
            if (result != null && result.size() > 0) {
                // A request is sent only when exactly one file matches; with none or several, no
                // request goes out and the waiting dialog is closed here.
                if(result.size() == 1){
                    setUpdateFileTypeRequest(sendFileType,result.get(0));
                } else {
                    closeProgressDialog();
                }
            } else {
                closeProgressDialog();
                showToast(R.string.is_error_file_not_found);
            }
        }
    }

}
