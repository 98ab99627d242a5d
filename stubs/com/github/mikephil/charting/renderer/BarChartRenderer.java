/* Stand-in for MPAndroidChart 3.0.x: draws a bar chart's bars (with their shadows and values) in the
   chart's content area; subclasses change how one bar is drawn. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer {
    protected final BarChart mChart;
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void drawData(Canvas c) {
        BarData data = mChart.getData();
        ViewPortHandler vp = mViewPortHandler;
        float half = data.getBarWidth() / 2f;
        float base = Math.max(vp.getYMin(), 0f);
        // Values get a fixed 10 dp text and String.valueOf here, while MPAndroidChart takes each
        // data set's value text size and value formatter.
        mValuePaint.setTextSize(10f * mChart.getResources().getDisplayMetrics().density);
        for (BarDataSet set : data.getDataSets()) {
            mRenderPaint.setColor(set.getColor());
            mShadowPaint.setColor(set.getBarShadowColor());
            for (BarEntry e : set.getEntries()) {
                float left = vp.xToPixel(e.getX() - half);
                float right = vp.xToPixel(e.getX() + half);
                if (mChart.isDrawBarShadowEnabled()) {
                    drawBar(c, new RectF(left, vp.getContentRect().top, right, vp.getContentRect().bottom), mShadowPaint);
                }
                // Only phaseY is applied here, scaling height from the base, while
                // MPAndroidChart's renderer also uses the animator's phaseX to limit how many bars
                // are drawn.
                float top = vp.yToPixel(base + (e.getY() - base) * mAnimator.getPhaseY());
                float bottom = vp.yToPixel(base);
                drawBar(c, new RectF(left, Math.min(top, bottom), right, Math.max(top, bottom)), mRenderPaint);
                if (set.isDrawValuesEnabled()) {
                    c.drawText(String.valueOf(e.getY()), (left + right) / 2f, Math.min(top, bottom) - 4f, mValuePaint);
                }
            }
        }
    }

    /** Draws one bar (or its shadow) filling the given rectangle. */
    protected void drawBar(Canvas c, RectF bar, Paint paint) {
        c.drawRect(bar, paint);
    }
}
