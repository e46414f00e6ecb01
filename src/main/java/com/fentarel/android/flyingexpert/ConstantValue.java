/*
 * Shared constants: two integer codes for showing and closing a progress prompt, and three fixed
 * strings.
 */
package com.fentarel.android.flyingexpert;

public interface ConstantValue {
    static final int PROMPT_PROGRESS_SHOW = 0x00;

    static final int PROMPT_PROGRESS_CLOSE = 0x01;

    static final String AGENTERID = "1000002";

    static final String COMPRESS = "DES";

    static final String SOURCE = "ivr";
}
