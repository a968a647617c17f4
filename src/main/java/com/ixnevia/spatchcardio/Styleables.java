/*
 * Re-exposes two attribute arrays from R.styleable under shorter names, so each field refers to
 * the same array object as R.
 */
package com.ixnevia.spatchcardio;

/**
 * Attribute arrays read by the chart views; index 0 of each is the colour attribute.
 */
public final class Styleables {
    public static final int[] ChartBackgroundViewAttr = R.styleable.ChartBackgroundViewAttr;
    public static final int[] lineChartAttr = R.styleable.lineChartAttr;
}
