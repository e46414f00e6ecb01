package com.fentarel.android.cgo3p.api.util;

import android.util.Log;

/**
 * Log
 * <p>
 * Used to debug the code, warning, or can carry information
 * cannot be used to display information such as some prompts.
 * The <code>i</code> function only prints the log information to the console in developer mode.
 */
public final class LogX {


    /**
     * Output the log through the console(the level of the log is information)
     *
     * @param sTag Log tag
     * @param sMsg Log content
     */
    public static void i(String sTag, String sMsg) {
        // Because the flag is a compile-time constant, the Log call is never reached while it is
        // false.
        if (AppConfig.developerMode)
            Log.i(sTag, sMsg);
    }


}
