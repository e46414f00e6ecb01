/*
 * Asks the camera for its metering mode and turns the numeric reply into a localized label. The
 * Context given to the constructor supplies the strings. parseResponse reads rval and, only when
 * it is 0 and metering_mode is present, maps 0, 1 and 2 to spot, center and average. Any other
 * number keeps the current label.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import android.content.Context;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;
import com.fentarel.android.flyingexpert.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMeteringModeRequest extends CGO3BaseRequest {

    private String mode = "Spot Metering";
    private Context mContext;

    public GetMeteringModeRequest(Context context){
            this.mContext = context;
            // Replaces the English field default, so a reply that never sets a mode still yields
            // the localized spot label.
            mode = mContext.getString(R.string.setting_metering_spot);
        }

    @Override
    public void createRequestBody() throws JSONException {

        LogX.i("test_send", "current request is : " + getClass().getSimpleName());

    }

    @Override
    public void parseResponse() throws JSONException {

        JSONObject jsonObject = new JSONObject(responseContent);
        LogX.i("test_receive", responseContent);
        resultCode = jsonObject.getInt("rval");

            // get metering_mode json node
        if (resultCode == 0 && jsonObject.has("metering_mode")) {
            // getInt also accepts a numeric string, so "1" selects center metering; a non-numeric
            // value throws JSONException.
            int meteringMode = jsonObject.getInt("metering_mode");
            switch(meteringMode) {
                case 0:
                    mode = mContext.getString(R.string.setting_metering_spot);
                    break;
                case 1:
                    mode = mContext.getString(R.string.setting_metering_center);
                    break;
                case 2:
                    mode = mContext.getString(R.string.setting_metering_average);
                    break;
            }
        }
    }

    @Override
    public String getUrl() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://192.168.42.1/cgi-bin/cgi?CMD=").append(CGO3Command.URL_GET_METERING_MODE.cmd());
        return stringBuilder.toString();
    }

    public String getMode() {
        return mode;
    }
}
