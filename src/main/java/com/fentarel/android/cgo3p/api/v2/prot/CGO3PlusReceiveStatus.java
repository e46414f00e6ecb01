package com.fentarel.android.cgo3p.api.v2.prot;

/**
 *服务器返回状态 
 *
 */
public interface CGO3PlusReceiveStatus {
	
	//接收成功
	public static final int RECEIVE_SUCCESS = 200;
	//接收失败
	public static final int RECEIVE_FAILURE = 80002;
	
}
