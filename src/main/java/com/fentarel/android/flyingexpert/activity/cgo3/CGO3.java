/*
 * Holds one shared constant, the RTSP address of the camera's live video stream.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

public class CGO3 {
    public final static String STREAM_ADDRESS = "rtsp://192.168.42.1/live";
}
