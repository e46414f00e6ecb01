/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no Maven Central
 * package serves: only the members the camera screen calls; the chart draws its entries.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

/** What a fill formatter may ask the chart; the camera screen's formatter asks nothing. */
public interface LineDataProvider {
}
