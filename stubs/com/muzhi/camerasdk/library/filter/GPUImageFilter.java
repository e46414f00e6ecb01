/*
 * Stand-in for com.muzhi.camerasdk.library.filter.GPUImageFilter of the camerasdk image library
 * (no registry serves it). Here a filter is a colour matrix applied to every pixel on the CPU.
 */
package com.muzhi.camerasdk.library.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GPUImageFilter {

    /** Rows for red, green, blue: the weights of r, g, b and an offset (0..255 scale). */
    private final float[] matrix;

    public GPUImageFilter(float[] matrix) {
        this.matrix = matrix;
    }

    /** Returns a new bitmap: the source with every pixel passed through the matrix (alpha kept). */
    public Bitmap getBitmapWithFilterApplied(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        float[] m = matrix;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            px[i] = Color.argb(Color.alpha(c),
                    clamp(m[0] * r + m[1] * g + m[2] * b + m[3]),
                    clamp(m[4] * r + m[5] * g + m[6] * b + m[7]),
                    clamp(m[8] * r + m[9] * g + m[10] * b + m[11]));
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
