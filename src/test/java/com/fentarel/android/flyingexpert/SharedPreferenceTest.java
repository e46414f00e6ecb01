/*
 * Checks that SharedPreference starts with all three tips on and the histogram off, and that
 * values written through its setters come back on a new read.
 */
package com.fentarel.android.flyingexpert;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fentarel.android.flyingexpert.entity.PreferenceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceTest {

    @Test
    public void keepsTheTipsAndTheHistogramSwitchAcrossAFreshRead() {
        // Robolectric gives each test a fresh application, so the defaults asserted next are not
        // left over from another test.
        Context context = RuntimeEnvironment.getApplication();
        PreferenceInfo first = SharedPreference.getPreferenceInfo(context);
        assertTrue(first.isTipNoSDcard() && first.isTipOffCapacity() && first.isTipBindFailue());
        assertFalse(SharedPreference.isShowHistogram(context));

        first.setTipNoSDcard(false);
        first.setTipOffCapacity(false);
        first.setTipBindFailue(false);
        SharedPreference.setPreferenceInfo(context, first);
        SharedPreference.setHistogram(context, true);

        // A new PreferenceInfo is read instead of reusing first, so the asserts show what was
        // stored, not the object that was changed.
        PreferenceInfo read = SharedPreference.getPreferenceInfo(context);
        assertFalse(read.isTipNoSDcard());
        assertFalse(read.isTipOffCapacity());
        assertFalse(read.isTipBindFailue());
        assertTrue(SharedPreference.isShowHistogram(context));
    }
}
