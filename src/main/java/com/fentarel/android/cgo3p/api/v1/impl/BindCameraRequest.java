/*
 * Sends a bind command to the camera with the client MAC address as a query parameter, then reads
 * the JSON reply. The MAC comes either from the device through SystemUtil, lowercased, or from the
 * caller as given. getUrl appends it unchanged. createRequestBody only logs, so all data travels
 * in the URL.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import android.content.Context;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.util.SystemUtil;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCameraRequest extends CGO3BaseRequest {

    private String mMacAddress = "";

    public BindCameraRequest(Context context) {

        mMacAddress= SystemUtil.getSystemMacAddress(context).toLowerCase();

    }
    /**
     * The MAC is kept exactly as passed, without the lowercasing the Context constructor applies.
     */
    public BindCameraRequest(String mac){

        mMacAddress=mac;
    }

    @Override
    public void createRequestBody() throws JSONException {

        LogX.i("test_send", "current request is : " + getClass().getSimpleName());

    }

    @Override
    public void parseResponse() throws JSONException {
        JSONObject jsonObject = new JSONObject(responseContent);
        LogX.i("test_receive", responseContent);
        // Only a result equal to ok changes resultCode; any other value, or a missing result key,
        // leaves it as it was.
        if (jsonObject.has("result")) {
            // the bind succeeded
            if (jsonObject.getString("result").equals("ok")) {
                resultCode = 0;
            }
        }
    }

    @Override
    public String getUrl() {
        StringBuilder sb=new StringBuilder();
        sb.append("http://192.168.42.1/cgi-bin/cgi?CMD=");
        sb.append(CGO3Command.URL_REQUEST_BIND.cmd());
        sb.append("&client_mac_address=");
        sb.append(mMacAddress);

        return sb.toString();
    }
}
