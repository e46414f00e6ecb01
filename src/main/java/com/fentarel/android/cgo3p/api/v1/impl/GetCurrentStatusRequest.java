/*
 * Fetches the camera's full status in one call and keeps each reported setting in its own field.
 * Each field has a default that stands until a reply changes it. getUrl names the status command
 * and createRequestBody adds nothing. parseResponse sets resultCode from rval and, on 0, copies
 * each key that is present, leaving absent keys at their earlier values; a nonzero rval stores the
 * raw reply in errorMsg. Some values are reshaped on the way in: the ISO text is cut after its
 * last underscore, the shutter code becomes a readable time, and the photo mode number is mapped
 * to a label through the Context.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import android.content.Context;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;
import com.fentarel.android.flyingexpert.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCurrentStatusRequest extends CGO3BaseRequest {
    private double freeSpace = 0;
	private String status = "vf";
	private long recordTime = 0;
	private int cameraMode = 1;

	private String aeMode = "0";
	private String ev_value = "0.0";
	private String iso_value = "ISO_100";
	private String shutter_value = "1/30";
	private String wbMode = "0";
	private String videoMode = "1920x1080F24";
	private String audioSwtch = "0";
	private String audioEnable = "1";
	private String iqType = "0";
	private String photoFormat = "jpg";
    private String displayResolution = "480P";
    private String mCameraScene = "0";
	/**
	 * Holds a display label, while photoModeNum holds the numeric code; it stays Single until a
	 * known photo_mode arrives.
	 */
	private String photoMode = "Single";

    /*AEB Single Burst TimeLapse Panorama*/
    private String photoModeNum = "1";
	private String photoNum = "3";

	private String meteringMode = "2";

	private String timerPhotoSta="0";


	/**
	 * Used only to look up photo mode labels in parseResponse, for photo_mode values 1, 2, 3 and
	 * 5.
	 */
	private Context mContext;

	public GetCurrentStatusRequest(Context context) {

	    this.mContext = context;

    }

	@Override
	public void createRequestBody() throws JSONException {

	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonObject = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);

		// get the result code
		resultCode = jsonObject.getInt("rval");

		// Only rval 0 reads any setting; for other results every field keeps its earlier value.
		if (resultCode == 0) {

			// sdfree comes as text and is parsed with parseDouble, which is not guarded here the
			// way cam_mode is.
			if (jsonObject.has("sdfree")) {
				// get the camera storage free space
			    freeSpace = Double.parseDouble(jsonObject.getString("sdfree"));
			}
			if (jsonObject.has("status")) {
				// get current state
			    status = jsonObject.getString("status");
			}
			if (jsonObject.has("record_time")) {
				// get video record time
			    recordTime = Long.parseLong(jsonObject.getString("record_time"));
			}
			if (jsonObject.has("cam_mode")) {
				// A non-numeric cam_mode is printed and skipped, so cameraMode keeps its previous
				// value and the other keys still get parsed.
				try {
                    // get camera mode
				    cameraMode = Integer.parseInt(jsonObject.getString("cam_mode"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
			}
        if (jsonObject.has("ae_enable")) {
          aeMode = jsonObject.getString("ae_enable");
        }
        if (jsonObject.has("exposure_value")) {
          ev_value = jsonObject.getString("exposure_value");
        }
        if (jsonObject.has("iso_value")) {
          // For example, ISO_400 becomes 400; without an underscore lastIndexOf gives -1, so the
          // whole string is kept.
          String temp = jsonObject.getString("iso_value");
          // keep only the part after the last underscore
          iso_value = temp.substring(temp.lastIndexOf("_") + 1);
        }
        if (jsonObject.has("shutter_time")) {
		    // Codes not listed in getReallyShutterTimeValue come back as 1/30.
		    shutter_value = getReallyShutterTimeValue(jsonObject.getString("shutter_time"));
        }
        if (jsonObject.has("white_balance")) {
          wbMode = jsonObject.getString("white_balance");
        }
        if (jsonObject.has("video_mode")) {
          videoMode = jsonObject.getString("video_mode");
        }
        if (jsonObject.has("audio_sw")) {
          audioSwtch = jsonObject.getString("audio_sw");
        }
        if (jsonObject.has("audio_enable")) {
          audioEnable = jsonObject.getString("audio_enable");
        }
        if (jsonObject.has("iq_type")) {
          iqType = jsonObject.getString("iq_type");
        }
        if (jsonObject.has("photo_format")) {
          photoFormat = jsonObject.getString("photo_format");
        }
        if (jsonObject.has("rtsp_res")) {
          displayResolution = jsonObject.getString("rtsp_res");
        }
        if (jsonObject.has("cam_scene")) {
          mCameraScene = jsonObject.getString("cam_scene");
        }

        if (jsonObject.has("photo_mode")) {
          photoModeNum = jsonObject.getString("photo_mode");
          // A photo_mode outside 1 to 5 still updates photoModeNum but leaves photoMode at its
          // previous label. Value 4 uses the fixed text Aeb rather than a resource string.
          switch (photoModeNum){

              case "1":
                  photoMode = mContext.getString(R.string.settings_photo_mode_single);
                  break;

              case "2":
                  photoMode = mContext.getString(R.string.settings_photo_mode_burst);
                  break;

              case "3":
                  photoMode = mContext.getString(R.string.settings_photo_mode_timelapse);
                  break;

              case "4":
                  photoMode = "Aeb";
                  break;

              case "5":
                  photoMode = mContext.getString(R.string.settings_photo_mode_panorama);
                  break;

          }


        }

        if (jsonObject.has("photo_num")) {
            photoNum = jsonObject.getString("photo_num");
        }
        if (jsonObject.has("metering_mode")) {
            meteringMode = jsonObject.getString("metering_mode");
        }

        if (jsonObject.has("timer_photo_sta"))
        {
            timerPhotoSta = jsonObject.getString("timer_photo_sta");
        }

		}else {
			// On failure the whole raw reply, not a parsed message, is kept for the caller.
			errorMsg = responseContent;
		}

	}

	/**
	 * Codes ending in L are whole seconds, so 2L gives 2. Plain numbers are denominators, so 250
	 * gives 1/250. Any other code, including an empty one, yields 1/30.
	 */
	private String getReallyShutterTimeValue(String value){
	  String reallyValue = "1/30";
	  switch (value) {
        case "1L": {
          reallyValue = "1";
          break;
        }
        case "2L":{
          reallyValue = "2";
          break;
        }
        case "30":{
          reallyValue = "1/30";
          break;
		}
        case "3L":{
          reallyValue = "3";
          break;
		}
        case "4L":{
          reallyValue = "4";
          break;
		}
        case "60":{
          reallyValue = "1/60";
          break;
		}
        case "125":{
          reallyValue = "1/125";
          break;
		}
        case "250":{
          reallyValue = "1/250";
          break;
		}
        case "500":{
          reallyValue = "1/500";
          break;
		}
        case "1000":{
          reallyValue = "1/1000";
          break;
        }
        case "2000":{
          reallyValue = "1/2000";
          break;
		}
        case "4000":{
          reallyValue = "1/4000";
          break;
		}
        case "8000":{
          reallyValue = "1/8000";
          break;
		}
      }
		return reallyValue;
	}

	@Override
	public String getUrl() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("http://192.168.42.1/cgi-bin/cgi?CMD=").append(CGO3Command.URL_GET_STATUS.cmd());
		return stringBuilder.toString();
	}

	public double getFreeSpace() {
        return freeSpace;
    }

    public String getStatus() {
        return status;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public int getCameraMode() {
        return cameraMode;
    }
    /**
     * Parsed on every call; an ae_enable value that is not an integer throws NumberFormatException
     * here rather than in parseResponse.
     */
    public int getAEMode() {
        return Integer.parseInt(aeMode);
    }
    public String getEVValue() {
        return ev_value;
    }
    public String getISOValue() {
        return iso_value;
    }
    public String getShutterTimeValue() {
        return shutter_value;
    }
    /**
     * Same as getAEMode: white_balance is kept as text and only converted when asked for.
     */
    public int getWbMode() {
        return Integer.parseInt(wbMode);
    }
    public String getVideoMode() {
        return videoMode;
    }
    public String getAudioSwitch() {
        return audioSwtch;
    }
    public String getAudioEnable() {
        return audioEnable;
    }
    public String getIqType() {
        return iqType;
    }
    public String getPhotoFormat() {
        return photoFormat;
    }

    public String getDisplayResolution() {
        return displayResolution;
    }

    public String getCameraScene(){
        return  mCameraScene;
    }
	public String getPhotoMode(){
        return photoMode;
    }

    public String getPhotoNum(){
        return photoNum;
    }
    public String getPhotoModeNum(){
        return photoModeNum;
    }
    public String getMeteringMode (){
      return meteringMode;
    }
      public String getTimerPhotoSta() { return timerPhotoSta;}
}
