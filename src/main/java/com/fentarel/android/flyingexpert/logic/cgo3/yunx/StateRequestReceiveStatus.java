/*
 * Values put under "resultCode" in the reply Message's data Bundle once a request finishes.
 */
package com.fentarel.android.flyingexpert.logic.cgo3.yunx;

public interface StateRequestReceiveStatus {

	public static final int RECEIVE_SUCCESS = 200;
	public static final int RECEIVE_FAILURE = 400;
}
