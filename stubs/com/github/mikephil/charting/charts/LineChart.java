/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no Maven Central
 * package serves: only the members the camera screen calls; the chart draws its entries.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set as a line (straight or cubic) over the view, x from the first to the last
 * entry, y from the left axis' minimum to the highest entry, with its fill down to the fill
 * formatter's value. No gestures, labels or highlights.
 */
public class LineChart extends View implements LineDataProvider {

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private boolean touchEnabled = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    /** No description is drawn. */
    public void setDescription(String description) {
    }

    /** While enabled, the chart takes the touches it gets (it has no gestures of its own). */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setMaxHighlightDistance(float distance) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** The entries are read when drawing; this only redraws. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas the library writes its no-data text in the
        // middle of the view.
        if (data == null) {
            return;
        }
        float width = getWidth() - offsetLeft - offsetRight;
        float height = getHeight() - offsetTop - offsetBottom;
        for (ILineDataSet set : data.getDataSets()) {
            int count = set.getEntryCount();
            if (count < 2) {
                continue;
            }
            float minX = set.getEntryForIndex(0).getX();
            float maxX = set.getEntryForIndex(count - 1).getX();
            float minY = axisLeft.isStartAtZero() ? 0 : Float.MAX_VALUE;
            // The top of the range is the highest entry, but never below 1. The library instead
            // leaves extra space above the highest value by default, so lines sit higher here.
            float maxY = 1;
            for (int i = 0; i < count; i++) {
                minY = Math.min(minY, set.getEntryForIndex(i).getY());
                maxY = Math.max(maxY, set.getEntryForIndex(i).getY());
            }
            float scaleX = width / (maxX - minX);
            float scaleY = height / (maxY - minY);
            Path line = new Path();
            float prevX = 0, prevY = 0;
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float px = offsetLeft + (e.getX() - minX) * scaleX;
                float py = offsetTop + height - (e.getY() - minY) * scaleY;
                if (i == 0) {
                    line.moveTo(px, py);
                } else if (set.getCubicIntensity() > 0) {
                    float dx = (px - prevX) * set.getCubicIntensity();
                    // Each control point sits level with its end point, a fraction of the step
                    // apart. The library's cubic mode also uses the neighbouring points, so the
                    // curves differ.
                    line.cubicTo(prevX + dx, prevY, px - dx, py, px, py);
                } else {
                    line.lineTo(px, py);
                }
                prevX = px;
                prevY = py;
            }
            if (set.isDrawFilledEnabled()) {
                float fillY = set.getFillFormatter() == null ? minY : set.getFillFormatter().getFillLinePosition(set, this);
                float bottom = Math.min(offsetTop + height, offsetTop + height - (fillY - minY) * scaleY);
                Path fill = new Path(line);
                fill.lineTo(prevX, bottom);
                fill.lineTo(offsetLeft, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            if (set.getLineWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(set.getColor());
                paint.setStrokeWidth(set.getLineWidth());
                canvas.drawPath(line, paint);
            }
        }
    }
}
