/*
 * Lets the user choose a metering mode from a list and sends it to the camera. onActivityCreated
 * marks the item matching the metering mode kept in the host NewSettingsActivity. A tap broadcasts
 * a progress-dialog request and sends SetMeteringModeRequest with the item's value. The handler
 * then either closes the dialog or restarts the video view. It shows the result's value in a label
 * in the activity's layout, marks that value in the list and stores the result's mode in the
 * activity.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarel.android.cgo3p.api.v1.impl.SetMeteringModeRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.adapter.MeteringAdapter;
import com.fentarel.android.flyingexpert.base.BaseFragment;
import com.fentarel.android.flyingexpert.entity.SettingsItemInfo;

import java.util.Iterator;
import java.util.List;

public class CGO3MeteringFragment extends BaseFragment {

    private MeteringAdapter mAdapter;
    private ListView lv_view;
    private SetMeteringModeRequest mSetMeteringModeRequest;
    /**
     * Requests here post what 2, and what 1 is handled the same way. Both read
     * mSetMeteringModeRequest, so the field must hold the request that produced the message.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int resultCode = msg.getData().getInt("resultCode");

            switch (msg.what) {
            case 1:
            case 2:
                // A success closes the dialog shown on tap through the video view's restart, and
                // any other outcome closes it here.
                if (resultCode != 200 || mSetMeteringModeRequest.getResultCode() != 0) {
                    mContext.sendBroadcast(new Intent(MessageService.ACTION_CLOSE_PROGRESS_DIALOG));
                }
                if (resultCode == 200) {
                    switch (mSetMeteringModeRequest.getResultCode()) {
                    case 0:
                        // 重启预览
                        mContext.sendBroadcast(new Intent(MessageService.ACTION_RESTART_VIDEO_VIEW));

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            TextView tv_metering_default = (TextView) getActivity().findViewById(R.id.tv_metering_default);
                            // The label lives in the activity's layout, so the activity must
                            // contain tv_metering_default. It shows getValue(), while the activity
                            // stores getMode().
                            tv_metering_default.setText(mSetMeteringModeRequest.getValue());
                            setSelectedItem(mSetMeteringModeRequest.getValue());
                            ((NewSettingsActivity)getActivity()).setMeteringMode(mSetMeteringModeRequest.getMode());
                            showToast(R.string.set_success);
                        }
                        break;
                    default:
                        showDebugToast(mSetMeteringModeRequest.getErrorMsg());
                        break;
                    }
                } else if (resultCode == 500) {
                    // 500, 80001 and 80002 each get a debug toast, and any other non-200 code only
                    // closes the dialog.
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
        };
    };

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_cgo3_metering);
    }

    @Override
    protected void init() {
        lv_view = getView(R.id.lv_photo);
        mAdapter = new MeteringAdapter(getActivity());
        lv_view.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Matches item values against the mode stored in the activity, which the handler sets from
        // the request's getMode().
        String value = ((NewSettingsActivity)getActivity()).getMeteringMode();
        setSelectedItem(value);
    }

    private void setMeteringModeRequest(String mode) {
        // Broadcasts the show action on each call, in addition to the one onItemClick sends before
        // calling here.
        mContext.sendBroadcast(new Intent(MessageService.ACTION_SHOW_PROGRESS_DIALOG));
        mSetMeteringModeRequest = new SetMeteringModeRequest(mode, mContext);
        CGO3RequestManager.sendRequest(getActivity(), mSetMeteringModeRequest, mHandler.obtainMessage(2));
    }

    /**
     * Items equal to value are marked and all others cleared, so a null or unmatched value clears
     * all. Item values must be non-null.
     */
    private void setSelectedItem(String value) {
        List<SettingsItemInfo> list = mAdapter.getList();
        Iterator<SettingsItemInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            SettingsItemInfo info = iterator.next();
            if (info.getValue().equals(value)) {
                info.setSelected(true);
            } else {
                info.setSelected(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        lv_view.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        mContext.sendBroadcast(new Intent(MessageService.ACTION_SHOW_PROGRESS_DIALOG));

        // The request is built from the tapped item's value together with mContext.
        setMeteringModeRequest(mAdapter.getItem(position).getValue());
    }
}
