/*
 * Shared constants; developerMode false keeps LogX.i from printing anything.
 */
package com.fentarel.android.cgo3p.api.util;

public interface AppConfig {

    boolean developerMode = false;

    String ACTION_MESSAGE_RELOGIN	=	"com.fentarel.android.action.relogin";
    String APP_ID = "YOUR_APP_ID";

}
