/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no Maven Central
 * package serves: only the members the camera screen calls; the chart draws its entries.
 */
package com.github.mikephil.charting.components;

/** A part of the chart that can be switched off. */
public abstract class ComponentBase {

    protected boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
