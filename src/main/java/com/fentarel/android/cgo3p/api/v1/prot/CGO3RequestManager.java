package com.fentarel.android.cgo3p.api.v1.prot;

import android.content.Context;
import android.os.Message;

/**
 * The CGO3RequestManager passes the request object on to CGO3RequestUtil
 */
public class CGO3RequestManager {

    /**
     * Static pass-through to the CGO3RequestUtil singleton that adds no checks or threading of its
     * own.
     */
    public static void sendRequest(Context context, CGO3BaseRequest request, Message reqMessage){
        CGO3RequestUtil.getInstance().sendRequest(context, request, reqMessage);
    }
}
