/*
 * Subclass of MPAndroidChart's BarChart whose three constructors pass straight to the parent, so
 * it can be built in code or inflated from XML with attributes and a default style.
 */
package com.lannotor.androidApp.driverapp.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

public class BarChartExtended extends BarChart {

    private float mRoundedBarRadius = 0f;

    private boolean mDrawRoundedBars;

    public BarChartExtended(Context context) {
        super(context);
    }

    public BarChartExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChartExtended(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
