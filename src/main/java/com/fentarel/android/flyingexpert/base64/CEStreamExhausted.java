/*
 * IOException subtype with no message or fields, caught apart from other IOExceptions.
 */
package com.fentarel.android.flyingexpert.base64;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

}
