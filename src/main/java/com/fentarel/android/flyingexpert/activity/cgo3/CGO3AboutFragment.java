/*
 * Shows version information on a settings screen: the app's version name, the camera's model and
 * firmware string, and, for the CGO3P type, firmware versions for the gimbal, autopilot, light
 * stream and real scene. init binds the views and sends the camera version request.
 * onActivityCreated reads the version type from the host NewSettingsActivity and sends the device
 * firmware request only for CGO3P. Both requests reply through one Handler that tells them apart
 * by message what, 1 or 2. It reads each parsed result from the request object kept in a field.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarel.android.cgo3p.api.util.SystemUtil;
import com.fentarel.android.cgo3p.api.v1.impl.GetVersionRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusGetFirmwareVersionInDevicesRequest;
import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.base.BaseFragment;

public class CGO3AboutFragment extends BaseFragment {

    private TextView tv_firmware;
    private TextView tv_app;
    private GetVersionRequest mGetVersionRequest;
    private Button bt_update;
    private TextView tv_gimbal;
    private TextView tv_autopilot;
    private TextView tv_light_stream;
    private LinearLayout ll_firmware_container;
    private LinearLayout ll_light_stream_container;
    private CGO3PlusGetFirmwareVersionInDevicesRequest mCGO3PlusGetFirmwareVersionInDevicesRequest;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment, and replies are handled there. The bundle's "resultCode" is the
     * transport outcome. Only 200 goes on to the request's own result code, where 0 means success.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int resultCode = msg.getData().getInt("resultCode");

            switch (msg.what) {
            case 1:
                if (resultCode == 200) {
                    switch (mGetVersionRequest.getResultCode()) {
                    case 0:
                        // Model and getFentarel() joined by a bare comma, e.g. "A" and "B" give
                        // "A,B".
                        tv_firmware.setText(String.format("%s,%s", mGetVersionRequest.getModel(), mGetVersionRequest.getFentarel()));
                        break;
                    default:
                        showDebugToast(mGetVersionRequest.getErrorMsg());
                        break;
                    }
                } else if (resultCode == 500) {
                    // 500, 80001 and 80002 each get a debug toast, and any other non-200 code is
                    // dropped with no feedback.
                    showDebugToast(R.string.is_error_500);
                } else if (resultCode == 80001) {
                    showDebugToast(R.string.is_error_json);
                } else if (resultCode == 80002) {
                    showDebugToast(R.string.is_error_network);
                }
                break;
            case 2:
                if (resultCode == 200) {
                    switch (mCGO3PlusGetFirmwareVersionInDevicesRequest.getResultCode()) {
                    case 0:
                        // Each version is a float, so the label shows Java's float text: 1.5f
                        // gives "V1.5" and 2.0f gives "V2.0".
                        float gimbalVersionInDevices = mCGO3PlusGetFirmwareVersionInDevicesRequest.getGimbalVersionInDevices();
                        float autopilotVersionInDevices = mCGO3PlusGetFirmwareVersionInDevicesRequest.getAutopilotVersionInDevices();
                        float lightStreamVersionInDevices = mCGO3PlusGetFirmwareVersionInDevicesRequest.getLightStreamVersionInDevices();
                        tv_gimbal.setText("V" + gimbalVersionInDevices);
                        tv_autopilot.setText("V" + autopilotVersionInDevices);
                        tv_light_stream.setText("V" + lightStreamVersionInDevices);
                        // tv_realscene is bound in init after the first request is sent, so this
                        // line needs init to have run before the reply arrives.
                        tv_realscene.setText("V" + mCGO3PlusGetFirmwareVersionInDevicesRequest.getRealSenceVersionInDevices());
                        break;

                    default:
                        showToast(R.string.is_error_read_file_version_info);
                        break;
                    }
                } else if (resultCode == 80002) {
                    // Unlike case 1, a network failure (80002) shows a user-facing toast, and 500
                    // or 80001 show nothing.
                    showToast(R.string.is_error_read_file_version_info);
                }
                break;
            default:
                break;
            }
        };
    };
    /**
     * Bound in init and read only by the handler's case 2.
     */
    private TextView tv_realscene;

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_cgo3_about);
    }

    @Override
    protected void init() {
        tv_firmware = getView(R.id.tv_firmware);
        tv_app = getView(R.id.tv_app);
        bt_update = getView(R.id.bt_update);
        tv_gimbal = getView(R.id.tv_gimbal);
        tv_autopilot = getView(R.id.tv_autopilot);
        tv_light_stream = getView(R.id.tv_light_stream);
        ll_firmware_container = getView(R.id.ll_firmware_container);
        ll_light_stream_container = getView(R.id.ll_light_stream_container);

        tv_app.setText(SystemUtil.getAppVersionName(getActivity()));
        // Sent on every init, so each rebuild of the view asks the camera again, and the reply
        // arrives as what 1.
        getVersionRequest();

        tv_realscene = getView(R.id.tv_realscene);

    }

    @Override
    protected void setListener() {
        bt_update.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a NewSettingsActivity with a non-null version type. A value other than
        // "CGO3" or "CGO3P" leaves visibility as the layout sets it and sends no firmware request.
        String versionType = ((NewSettingsActivity)getActivity()).getVersionType();

        if (versionType.equals("CGO3")) {
            ll_firmware_container.setVisibility(View.GONE);
            ll_light_stream_container.setVisibility(View.GONE);
        } else if (versionType.equals("CGO3P")) {
            // Only the firmware container is made visible here, and the light stream container
            // keeps its layout visibility.
            ll_firmware_container.setVisibility(View.VISIBLE);
            getFirmwareVersionInDevicesRequest();
        }
    }

    public void getVersionRequest() {
        // A fresh request replaces the field, and the handler reads whichever request the field
        // holds when its message is handled.
        mGetVersionRequest = new GetVersionRequest();
        CGO3RequestManager.sendRequest(getActivity(), mGetVersionRequest, mHandler.obtainMessage(1));
    }

    public void getFirmwareVersionInDevicesRequest() {
        mCGO3PlusGetFirmwareVersionInDevicesRequest = new CGO3PlusGetFirmwareVersionInDevicesRequest();
        CGO3PlusRequestManager.sendRequest(mContext, mCGO3PlusGetFirmwareVersionInDevicesRequest, mHandler.obtainMessage(2));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        case R.id.bt_update:
            // The button sends nothing and only reports that no update is needed.
            showToast(R.string.no_need_update);
            break;
        default:
            break;
        }
    }
}
