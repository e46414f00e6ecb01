/*
 * Stand-in for com.muzhi.camerasdk.library.filter.util.ImageFilterTools of the camerasdk image
 * library (no registry serves it): the effect types and the factory that makes their filters.
 */
package com.muzhi.camerasdk.library.filter.util;

import android.content.Context;

import com.muzhi.camerasdk.library.filter.GPUImageFilter;

public class ImageFilterTools {

    /** Each effect: saturation, then red, green and blue gains, then a lift added to all three. */
    public enum FilterType {
        I_1977(1.2f, 1.10f, 0.95f, 1.00f, 20),
        I_AMARO(1.1f, 1.05f, 1.05f, 1.15f, 15),
        I_BRANNAN(0.7f, 1.10f, 1.00f, 0.85f, 0),
        I_EARLYBIRD(0.8f, 1.15f, 1.00f, 0.80f, 15),
        I_HEFE(1.3f, 1.10f, 1.00f, 0.90f, -10),
        I_HUDSON(0.9f, 0.95f, 1.00f, 1.20f, 10),
        I_INKWELL(0f, 1.00f, 1.00f, 1.00f, 0),
        I_LOMO(1.5f, 1.00f, 1.10f, 0.90f, -20),
        I_LORDKELVIN(1.2f, 1.25f, 1.05f, 0.75f, 10),
        I_NASHVILLE(0.9f, 1.10f, 0.95f, 0.90f, 30),
        I_RISE(1.0f, 1.10f, 1.05f, 0.95f, 25),
        I_SIERRA(0.8f, 1.00f, 1.00f, 0.95f, 20),
        I_SUTRO(0.6f, 0.95f, 0.90f, 1.00f, -15),
        I_TOASTER(1.1f, 1.25f, 0.95f, 0.85f, 5),
        I_VALENCIA(1.1f, 1.10f, 1.00f, 0.95f, 12),
        I_WALDEN(1.0f, 1.00f, 1.10f, 0.85f, 18),
        I_XPROII(1.4f, 1.05f, 1.00f, 0.80f, -5);

        final float saturation;
        final float[] gain;
        final float lift;

        FilterType(float saturation, float red, float green, float blue, float lift) {
            this.saturation = saturation;
            this.gain = new float[]{red, green, blue};
            this.lift = lift;
        }
    }

    /** Builds the type's colour matrix: a saturation change (luma weights) scaled per channel. */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        float saturation = type.saturation;
        float[] luma = {0.213f, 0.715f, 0.072f};
        float[] matrix = new float[12];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float weight = luma[col] * (1 - saturation) + (row == col ? saturation : 0);
                matrix[row * 4 + col] = weight * type.gain[row];
            }
            matrix[row * 4 + 3] = type.lift;
        }
        return new GPUImageFilter(matrix);
    }
}
