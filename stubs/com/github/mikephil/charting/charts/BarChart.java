/* Stand-in for MPAndroidChart 3.0.x BarChart: a View that draws its BarData's bars through its
   renderer, with y labels (left / right axis) and x labels (under the bars) from the axes'
   formatters. It has no gestures, legend or description. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {
    private static final int Y_LABEL_COUNT = 5;
    private final ChartAnimator mAnimator = new ChartAnimator(animation -> postInvalidateOnAnimation());
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final ComponentBase mDescription = new ComponentBase();
    private final ComponentBase mLegend = new ComponentBase();
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarChartRenderer mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    private BarData mData;
    private boolean mDrawBarShadow;
    private float mExtraBottomOffset;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRenderer(BarChartRenderer renderer) {
        mRenderer = renderer;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public ComponentBase getDescription() {
        return mDescription;
    }

    public ComponentBase getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Nothing to switch: this chart has no pinch zoom. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Nothing to switch: this chart answers no touches. */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    public void setExtraBottomOffset(float offsetDp) {
        mExtraBottomOffset = offsetDp;
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    /**
     * Only asks for a redraw. The library's notifyDataSetChanged recomputes axis ranges and
     * offsets instead, and needs a separate invalidate() to redraw.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis);
    }

    @Override
    protected void onDraw(Canvas c) {
        float[] b = mData == null ? null : mData.getBounds();
        if (b == null) {
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        float half = mData.getBarWidth() / 2f;
        float yMin = mAxisLeft.getAxisMinimum(Math.min(0f, b[2]));
        float yMax = b[3] > yMin ? b[3] : yMin + 1f;
        yMax += (yMax - yMin) * mAxisLeft.getSpaceTop() / 100f;
        // Six ticks evenly spaced from yMin to yMax with no rounding of the steps, unlike the
        // library, which chooses rounded label intervals. For example, yMin 0 and yMax 7 give 0,
        // 1.4, 2.8, 4.2, 5.6, 7.
        float[] ticks = new float[Y_LABEL_COUNT + 1];
        for (int i = 0; i <= Y_LABEL_COUNT; i++) {
            ticks[i] = yMin + i * (yMax - yMin) / Y_LABEL_COUNT;
        }
        float leftWidth = labelWidth(mAxisLeft, ticks, d);
        // The right axis labels the left axis's ticks and range. In the library, each axis has its
        // own range.
        float rightWidth = labelWidth(mAxisRight, ticks, d);
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        float xText = mXAxis.getTextSize() * d;
        float left = getPaddingLeft() + leftWidth;
        float right = getWidth() - getPaddingRight() - rightWidth;
        float top = getPaddingTop() + mAxisLeft.getTextSize() * d / 2f;
        float bottom = getHeight() - getPaddingBottom() - mExtraBottomOffset * d - (xLabels ? xText + 5f * d : 0f);
        mViewPortHandler.setContent(left, top, right, bottom);
        mViewPortHandler.setRange(b[0] - half, b[1] + half, yMin, yMax);

        mAxisPaint.setColor(Color.LTGRAY);
        mAxisPaint.setStrokeWidth(d);
        for (int i = 0; mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled() && i < ticks.length; i++) {
            c.drawLine(left, mViewPortHandler.yToPixel(ticks[i]), right, mViewPortHandler.yToPixel(ticks[i]), mAxisPaint);
        }
        for (int x = (int) Math.ceil(b[0] - half); mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled() && x <= b[1] + half; x++) {
            c.drawLine(mViewPortHandler.xToPixel(x), top, mViewPortHandler.xToPixel(x), bottom, mAxisPaint);
        }
        mRenderer.drawData(c);

        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            axisLine(c, mXAxis.getAxisLineWidth() * d, left, bottom, right, bottom);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            axisLine(c, mAxisLeft.getAxisLineWidth() * d, left, top, left, bottom);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            axisLine(c, mAxisRight.getAxisLineWidth() * d, right, top, right, bottom);
        }
        if (xLabels) {
            axisText(mXAxis.getTextColor(), xText, Paint.Align.CENTER);
            for (int x = (int) Math.ceil(b[0] - half); x <= b[1] + half; x++) {
                c.drawText(mXAxis.format(x), mViewPortHandler.xToPixel(x), bottom + 5f * d + xText, mAxisPaint);
            }
        }
        yLabels(c, mAxisLeft, ticks, left - 5f * d, Paint.Align.RIGHT, d);
        yLabels(c, mAxisRight, ticks, right + 5f * d, Paint.Align.LEFT, d);
    }

    private float labelWidth(YAxis axis, float[] ticks, float d) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        mAxisPaint.setTextSize(axis.getTextSize() * d);
        float widest = 0f;
        for (float tick : ticks) {
            widest = Math.max(widest, mAxisPaint.measureText(axis.format(tick)));
        }
        return widest + 10f * d;
    }

    private void yLabels(Canvas c, YAxis axis, float[] ticks, float x, Paint.Align align, float d) {
        if (axis.isEnabled() && axis.isDrawLabelsEnabled()) {
            axisText(axis.getTextColor(), axis.getTextSize() * d, align);
            for (float tick : ticks) {
                c.drawText(axis.format(tick), x, mViewPortHandler.yToPixel(tick) + axis.getTextSize() * d / 3f, mAxisPaint);
            }
        }
    }

    private void axisText(int color, float size, Paint.Align align) {
        mAxisPaint.setColor(color);
        mAxisPaint.setTextSize(size);
        mAxisPaint.setTextAlign(align);
    }

    private void axisLine(Canvas c, float width, float x0, float y0, float x1, float y1) {
        mAxisPaint.setColor(Color.GRAY);
        mAxisPaint.setStrokeWidth(width);
        c.drawLine(x0, y0, x1, y1, mAxisPaint);
    }
}
