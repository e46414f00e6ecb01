/*
 * IOException subtype carrying a caller-supplied message, so callers can catch it separately.
 */
package com.fentarel.android.flyingexpert.base64;

import java.io.IOException;

public class CEFormatException extends IOException {

    public CEFormatException(String msg) {
        super(msg);
    }

}
