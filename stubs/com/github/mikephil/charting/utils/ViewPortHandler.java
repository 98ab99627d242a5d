/* Stand-in for MPAndroidChart 3.0.x: the chart's content area and the mapping of chart values to
   pixels in it. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF mContent = new RectF();
    private float mXMin, mXMax, mYMin, mYMax;

    public void setContent(float left, float top, float right, float bottom) {
        mContent.set(left, top, right, bottom);
    }

    public void setRange(float xMin, float xMax, float yMin, float yMax) {
        mXMin = xMin;
        mXMax = xMax;
        mYMin = yMin;
        mYMax = yMax;
    }

    public RectF getContentRect() {
        return mContent;
    }

    public float getYMin() {
        return mYMin;
    }

    /**
     * This maps linearly with no zoom or drag, while in MPAndroidChart a Transformer maps values
     * to pixels.
     */
    public float xToPixel(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    public float yToPixel(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }
}
