/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no Maven Central
 * package serves: only the members the camera screen calls; the chart draws its entries.
 */
package com.github.mikephil.charting.components;

/** The x axis; this stand-in draws no axis lines or labels. */
public class XAxis extends ComponentBase {
}
