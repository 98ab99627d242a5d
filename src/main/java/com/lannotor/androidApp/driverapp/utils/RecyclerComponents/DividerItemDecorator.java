/*
 * Draws a thin divider after every visible item of a RecyclerView list, using the theme's
 * listDivider drawable. The constructor reads that drawable and validates the orientation.
 * getItemOffsets then reserves space after each item equal to the drawable's intrinsic height
 * (vertical) or width (horizontal). onDrawOver paints the drawable into that space, choosing
 * drawVertical or drawHorizontal from the same stored orientation. Any exception in these steps is
 * passed to ApplicationClass.handleException instead of propagating.
 */
package com.lannotor.androidApp.driverapp.utils.RecyclerComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannotor.androidApp.driverapp.ApplicationClass;

public class DividerItemDecorator extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;
    /**
     * A single-attribute list, so obtainStyledAttributes returns a TypedArray whose index 0 is the
     * theme's list divider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;

    private int mOrientation;

    public DividerItemDecorator(Context context, int orientation) {
        try{
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            mDivider = a.getDrawable(0);
            // The TypedArray is a pooled resource and must be recycled once the drawable has been
            // taken from it.
            a.recycle();
            setOrientation(orientation);
        }catch(Exception e){
            ApplicationClass.handleException(e);
        }


    }

    public void setOrientation(int orientation) {
        try {

            // Only the two LinearLayoutManager constants are accepted; any other value throws, the
            // exception goes to handleException, and mOrientation keeps its earlier value.
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("invalid orientation");
            }
            mOrientation = orientation;
        }catch(Exception e){
            ApplicationClass.handleException(e);
        }

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        try {
            if (mOrientation == VERTICAL_LIST) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }catch(Exception e){
            ApplicationClass.handleException(e);
        }

    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        try{
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        child.getLayoutParams();
                // Example: a child whose bottom is 200, with a bottom margin of 8 and a divider 2
                // pixels tall, gets a divider spanning 208 to 210, which is the gap reserved by
                // getItemOffsets.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }catch(Exception e){
            ApplicationClass.handleException(e);
        }

    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        try{
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }catch(Exception e){
            ApplicationClass.handleException(e);
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        try{
            if (mOrientation == VERTICAL_LIST) {
                // Only the bottom (or right) edge gets an inset, so the first item has no space
                // before it and the last item still has one after it.
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }catch(Exception e){
            ApplicationClass.handleException(e);
        }

    }
}
