/*
 * Persists user preferences in one private SharedPreferences store named by PREFERENCE_INFO. Three
 * tip flags are saved and loaded together as a PreferenceInfo, and a separate histogram flag has
 * its own getter and setter. Every method opens the same store, so both groups share one file but
 * use different keys. Saving a PreferenceInfo leaves the histogram key untouched, and setHistogram
 * leaves the tip flags untouched.
 */
package com.fentarel.android.flyingexpert;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentarel.android.flyingexpert.entity.PreferenceInfo;

public class SharedPreference {
    private static final String PREFERENCE_INFO = "preferenceInfo";
    private static final String IS_TIP_NO_SDCARD = "isTipNoSDcard";
    private static final String IS_TIP_OFF_CAPACITY = "isTipOffCapacity";
    private static final String IS_TIP_BIND_FAILUE = "isTipBindFailue";
    private static final String IS_SHOW_HISTOGRAM = "histogram";

    /**
     * Writes all three tip flags through one editor and commits synchronously, so a later
     * getPreferenceInfo call sees all three new values together.
     */
    public static void setPreferenceInfo(Context context, PreferenceInfo preferenceInfo)
    {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_TIP_NO_SDCARD, preferenceInfo.isTipNoSDcard());
        editor.putBoolean(IS_TIP_OFF_CAPACITY, preferenceInfo.isTipOffCapacity());
        editor.putBoolean(IS_TIP_BIND_FAILUE, preferenceInfo.isTipBindFailue());
        editor.commit();
    }

    public static PreferenceInfo getPreferenceInfo(Context context)
    {
        PreferenceInfo preferenceInfo = new PreferenceInfo();
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_INFO, Context.MODE_PRIVATE);
        // The tip flags default to true until a PreferenceInfo is first saved.
        preferenceInfo.setTipNoSDcard(sp.getBoolean(IS_TIP_NO_SDCARD, true));
        preferenceInfo.setTipOffCapacity(sp.getBoolean(IS_TIP_OFF_CAPACITY, true));
        preferenceInfo.setTipBindFailue(sp.getBoolean(IS_TIP_BIND_FAILUE, true));
        return preferenceInfo;
    }

    /**
     * Returns false until setHistogram has stored a value, unlike the tip flags, which default to
     * true.
     */
    public static boolean isShowHistogram(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_INFO, Context.MODE_PRIVATE);
        return sp.getBoolean(IS_SHOW_HISTOGRAM, false);
    }

    /**
     * commit() blocks until the value is written, and its boolean result is ignored here.
     */
    public static void setHistogram(Context context, boolean value)
    {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_SHOW_HISTOGRAM, value);
        editor.commit();
    }
}
