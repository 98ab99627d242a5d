/*
 * Replaces the chart library's bar drawing so bars come out as rounded rectangles.
 */
package com.lannotor.androidApp.driverapp.customViews;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the dashboard's bars, and their shadows, with fully rounded ends.
 */
public class RoundBarChartRenderer extends BarChartRenderer {

    public RoundBarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawBar(Canvas c, RectF bar, Paint paint) {
        // The corner radius is half the bar's width, which makes each end a semicircle; a 20 px
        // wide bar gets radius 10.
        float radius = bar.width() / 2f;
        c.drawRoundRect(bar, radius, radius, paint);
    }
}
