/*
 * AndroidTestCase subclass that, as shown, defines no tests or setup.
 */
package com.fentarel.android.flyingexpert.test.junit;

import android.test.AndroidTestCase;

public class SystemTest extends AndroidTestCase {
}
