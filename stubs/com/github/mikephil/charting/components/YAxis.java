/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no Maven Central
 * package serves: only the members the camera screen calls; the chart draws its entries.
 */
package com.github.mikephil.charting.components;

/**
 * A y axis; this stand-in draws no labels or grid, only its range is used: from zero when
 * startAtZero, else from the lowest entry.
 */
public class YAxis extends ComponentBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private boolean startAtZero = true;

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public boolean isStartAtZero() {
        return startAtZero;
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setTextColor(int color) {
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
