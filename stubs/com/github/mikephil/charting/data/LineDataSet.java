/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no Maven Central
 * package serves: only the members the camera screen calls; the chart draws its entries.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** A line of entries with its colours, fill and curve mode. */
public class LineDataSet implements ILineDataSet {

    public enum Mode { LINEAR, CUBIC_BEZIER }

    private List<Entry> values;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private float cubicIntensity = 0.2f;
    private float lineWidth = 1f;
    private int color = 0xFF000000;
    private int fillColor = 0xFF000000;
    private int fillAlpha = 85;
    private boolean drawFilled;
    /**
     * Null until set, so the chart fills down to the bottom of the range; the library gives each
     * set a default formatter instead.
     */
    private IFillFormatter fillFormatter;

    public LineDataSet(List<Entry> values, String label) {
        // Copies the list, unlike the library, which keeps the caller's list, so entries added to
        // it later are not seen here.
        this.values = new ArrayList<Entry>(values);
        this.label = label;
    }

    public void setValues(List<Entry> values) {
        this.values = new ArrayList<Entry>(values);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setCubicIntensity(float intensity) {
        this.cubicIntensity = intensity;
    }

    /** Circles at the points are not drawn by this stand-in either way. */
    public void setDrawCircles(boolean enabled) {
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    /** No highlighting in this stand-in. */
    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    }

    public void setFillFormatter(IFillFormatter formatter) {
        this.fillFormatter = formatter;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    @Override
    public int getFillAlpha() {
        return fillAlpha;
    }

    @Override
    public IFillFormatter getFillFormatter() {
        return fillFormatter;
    }

    @Override
    public float getCubicIntensity() {
        return mode == Mode.CUBIC_BEZIER ? cubicIntensity : 0f;
    }
}
