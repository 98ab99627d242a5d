/*
 * Draws a track with two round thumbs and their values, and lets the user drag either thumb by
 * touch. The limits and selection are plain ints. toX maps a value to a pixel along the track and
 * toValue maps a touch back to the nearest whole value, so onDraw and onTouchEvent share one
 * scale. setRange resets the selection to the whole range, and isFullRange reports when the
 * selection still covers it.
 */
package com.lannotor.androidApp.driverapp.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that choose a range of whole numbers between the bar's limits: a touch
 * moves the nearer thumb, and a thumb never passes the other.
 */
public class RangeSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private int absoluteMin = 0;
    private int absoluteMax = 100;
    private int selectedMin = 0;
    private int selectedMax = 100;
    /**
     * Which thumb the current touch moves: true for the lower, false for the upper, null while not
     * yet decided.
     */
    private Boolean draggingMin;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * density);
    }

    public void setRange(int min, int max) {
        absoluteMin = min;
        absoluteMax = max;
        setSelectedValues(min, max);
    }

    public void setSelectedValues(int min, int max) {
        // The two arguments may come in either order, and each end is held inside the limits. With
        // limits 0 and 100, (80, 20) gives 20 to 80, and (-5, 150) gives 0 to 100.
        selectedMin = Math.max(absoluteMin, Math.min(min, max));
        selectedMax = Math.min(absoluteMax, Math.max(min, max));
        invalidate();
    }

    public int getSelectedMinValue() {
        return selectedMin;
    }

    public int getSelectedMaxValue() {
        return selectedMax;
    }

    /** True when the thumbs sit at the bar's limits, so nothing is chosen. */
    public boolean isFullRange() {
        return selectedMin == absoluteMin && selectedMax == absoluteMax;
    }

    private float pad() {
        return 16 * density;
    }

    private float toX(int value) {
        // A linear map from value to pixel that leaves pad() at each end. On a 400 px view at
        // density 1, pad is 16 and the track is 368 px, so value 50 of 0 to 100 lands at 16 + 184
        // = 200.
        return pad() + (getWidth() - 2 * pad()) * (value - absoluteMin) / (float) (absoluteMax - absoluteMin);
    }

    private int toValue(float x) {
        float ratio = (x - pad()) / (getWidth() - 2 * pad());
        // The ratio is clamped to 0..1, so a touch left of the track gives absoluteMin and one
        // right of it gives absoluteMax. With the numbers above, x = 200 gives ratio 0.5 and value
        // 50.
        return Math.round(absoluteMin + Math.max(0f, Math.min(1f, ratio)) * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 48 dp unless the parent's spec limits it; width follows the usual
        // default rules.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 0.6f;
        paint.setStrokeWidth(4 * density);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(pad(), y, getWidth() - pad(), y, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, 8 * density, paint);
        canvas.drawCircle(toX(selectedMax), y, 8 * density, paint);
        paint.setColor(0xFF212121);
        canvas.drawText(String.valueOf(selectedMin), toX(selectedMin) - 4 * density, y - 12 * density, paint);
        canvas.drawText(String.valueOf(selectedMax), toX(selectedMax) - 4 * density, y - 12 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int value = toValue(event.getX());
        // On touch-down the thumb nearer the finger is chosen; at equal distance the strict test
        // picks the upper one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Stops a scrolling parent from taking over the gesture once it turns sideways.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Thumbs on one spot: the way the finger first moves picks the thumb.
            draggingMin = selectedMin == selectedMax ? null
                    : Math.abs(event.getX() - toX(selectedMin)) < Math.abs(event.getX() - toX(selectedMax));
        }
        // Runs only while the thumbs coincided at touch-down. The first value off their shared
        // spot decides the thumb: below it the lower thumb, above it the upper.
        if (draggingMin == null && value != selectedMin) {
            draggingMin = value < selectedMin;
        }
        // Each event, including the down, moves the chosen thumb to the touch, clamped so it
        // cannot pass the other. With thumbs at 20 and 80, a touch at 30 moves the lower one to
        // 30, and dragging on to 90 stops it at 80.
        if (draggingMin != null && draggingMin) {
            selectedMin = Math.min(value, selectedMax);
        } else if (draggingMin != null) {
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reports the finished gesture as a click, so click listeners and accessibility
            // services see it.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
