/*
 * Lets the user choose a burst photo setting from a list and sends it to the camera. When the
 * fragment's arguments ask for it, onActivityCreated marks the current choice by mapping the
 * activity's photo count to an item value. A tap broadcasts a progress-dialog request and sends
 * SetPhotoModeBurstRequest. The handler then either closes the dialog or restarts the video view,
 * marks the camera's returned value, and stores the photo count and photo mode in the host
 * NewSettingsActivity.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentarel.android.cgo3p.api.v1.impl.SetPhotoModeBurstRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.adapter.PhotoBurstAdapter;
import com.fentarel.android.flyingexpert.base.BaseFragment;
import com.fentarel.android.flyingexpert.entity.SettingsItemInfo;

import java.util.Iterator;
import java.util.List;

public class CGO3BurstFragment extends BaseFragment {

    private ListView lv_burst;
    private PhotoBurstAdapter mAdapter;
    private SetPhotoModeBurstRequest mSetBurstRequest;
    /**
     * Only what 1 is posted. The handler reads the outcome from mSetBurstRequest, so the field
     * must hold the request that produced the message.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            int resultCode = msg.getData().getInt("resultCode");

            switch (msg.what) {
            case 1:
                // A success closes the dialog shown on tap through the video view's restart, and
                // any other outcome closes it here.
                if (resultCode != 200 || mSetBurstRequest.getResultCode() != 0) {
                    mContext.sendBroadcast(new Intent(MessageService.ACTION_CLOSE_PROGRESS_DIALOG));
                }
                if (resultCode == 200) {
                    switch (mSetBurstRequest.getResultCode()) {
                    case 0:
                        // 重启预览
                        mContext.sendBroadcast(new Intent(MessageService.ACTION_RESTART_VIDEO_VIEW));

                        // The reply may arrive after the activity is gone. The list and activity
                        // state are then left untouched, though the video restart broadcast above
                        // has already gone out.
                        if (getActivity()!= null && !getActivity().isFinishing()) {
                            // Marks the item from the camera's current value rather than the
                            // tapped value, so the list shows what the camera reports.
                            setSelectedItem(mSetBurstRequest.getCurrentValue());
                            ((NewSettingsActivity)getActivity()).setPhotoNum(mSetBurstRequest.getValue());
                            ((NewSettingsActivity)getActivity()).setPhotoMode(getString(R.string.settings_photo_mode_burst));
                            showToast(R.string.set_success);
                        }
                        break;
                    default:
                        showDebugToast(mSetBurstRequest.getErrorMsg());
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
        };
    };

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_cgo3_burst);
    }

    @Override
    protected void init() {
        lv_burst = getView(R.id.lv_burst);
        mAdapter = new PhotoBurstAdapter(getActivity());
        lv_burst.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null, and without "isShow" the default false skips marking
        // any item.
        boolean isShow = getArguments().getBoolean("isShow", false);
        if (isShow) {
            String photoNum = ((NewSettingsActivity)getActivity()).getPhotoNum();
            String value = "";

            // Maps a photo count to its item value, so "5" becomes "1s/5P". Any other count leaves
            // value empty, which marks no item unless an item's value is empty. A null photo count
            // throws in the switch.
            switch (photoNum) {
            case "3":
                value = "1s/3P";
                break;
            case "5":
                value = "1s/5P";
                break;
            case "7":
                value = "1s/7P";
                break;

            default:
                break;
            }

            setSelectedItem(value);
        }
    }

    @Override
    protected void setListener() {
        lv_burst.setOnItemClickListener(this);
    }

    /**
     * Marks every item whose value equals value and clears the rest. No match clears all, and
     * duplicates are all marked. Item values must be non-null.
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

    private void setPhotoModeBurstRequest(String value) {
        mSetBurstRequest = new SetPhotoModeBurstRequest(value);
        CGO3RequestManager.sendRequest(mContext, mSetBurstRequest, mHandler.obtainMessage(1));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // Sent before the request so the dialog is up while waiting. Each reply ends it, either by
        // a close broadcast or by a video restart.
        mContext.sendBroadcast(new Intent(MessageService.ACTION_SHOW_PROGRESS_DIALOG));

        SettingsItemInfo info = mAdapter.getItem(position);
        // The item's value, such as "1s/3P", is passed to the request as it is.
        setPhotoModeBurstRequest(info.getValue());
    }
}
