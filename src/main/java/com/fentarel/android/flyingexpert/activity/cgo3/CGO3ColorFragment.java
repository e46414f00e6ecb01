/*
 * Lets the user pick a color (hue) mode from a list and sends it to the camera. onActivityCreated
 * marks the item matching the IQ type stored in the host NewSettingsActivity. A tap sends
 * SetHueRequest with the list position as the mode. On success the handler writes the returned
 * mode string to a label in the activity's layout, marks the matching item and stores that string
 * as the new IQ type. No progress dialog or video restart broadcast is sent here.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarel.android.cgo3p.api.v1.impl.SetHueRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3RequestManager;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.adapter.ColorAdapter;
import com.fentarel.android.flyingexpert.base.BaseFragment;
import com.fentarel.android.flyingexpert.entity.SettingsItemInfo;

import java.util.Iterator;
import java.util.List;

public class CGO3ColorFragment extends BaseFragment {

    private ListView lv_color;
    private ColorAdapter colorAdapter;
    private SetHueRequest mSetHueRequest;
    /**
     * Only what 1 is posted. The handler reads the outcome from mSetHueRequest, so the field must
     * hold the request that produced the message.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int resultCode = msg.getData().getInt("resultCode");

            switch (msg.what) {
            case 1:
                if (resultCode == 200) {
                    switch (mSetHueRequest.getResultCode()) {
                    case 0:
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // The label lives in the activity's layout, not this fragment's, so
                            // the activity must contain tv_color_default.
                            TextView tv_color_default = (TextView) getActivity().findViewById(R.id.tv_color_default);
                            tv_color_default.setText(mSetHueRequest.getModeStr());
                            // The returned mode string is both shown and matched against item
                            // values, so those values must equal it for a mark to appear.
                            setSelectedItem(mSetHueRequest.getModeStr());
                            ((NewSettingsActivity)getActivity()).setIQType(mSetHueRequest.getModeStr());
                            showToast(R.string.set_success);
                        }
                        break;
                    default:
                        showDebugToast(mSetHueRequest.getErrorMsg());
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
        setContentView(R.layout.fragment_cgo3_color);
    }

    @Override
    protected void init() {
        lv_color = getView(R.id.lv_color);
        colorAdapter = new ColorAdapter(getActivity());
        lv_color.setAdapter(colorAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a NewSettingsActivity, and a null or unmatched IQ type leaves every
        // item unmarked.
        String iqType = ((NewSettingsActivity)getActivity()).getIQType();
        setSelectedItem(iqType);
    }

    /**
     * Marks each item whose value equals value and clears the rest, so a null or unmatched value
     * clears all. Item values must be non-null.
     */
    private void setSelectedItem(String value) {
        List<SettingsItemInfo> list = colorAdapter.getList();
        Iterator<SettingsItemInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            SettingsItemInfo info = iterator.next();
            if (info.getValue().equals(value)) {
                info.setSelected(true);
            } else {
                info.setSelected(false);
            }
        }
        colorAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        lv_color.setOnItemClickListener(this);
    }

    public void setHueRequest(String hueValue) {
        // Stored in a field so the handler can read the result, and a later tap replaces it.
        mSetHueRequest = new SetHueRequest(mContext);
        mSetHueRequest.setMode(hueValue);
        CGO3RequestManager.sendRequest(getActivity(), mSetHueRequest, mHandler.obtainMessage(1));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // The mode is the list position as text, so a tap on the third item sends "2".
        setHueRequest(String.valueOf(position));
    }
}
