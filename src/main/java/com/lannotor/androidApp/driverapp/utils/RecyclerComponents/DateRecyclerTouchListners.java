/*
 * Turns raw touches on a RecyclerView into per-item tap and long-press callbacks. Each event the
 * RecyclerView offers for interception is fed to a GestureDetector. A completed single tap makes
 * the detector report true, and the item under the finger gets onClick. The detector's long-press
 * callback looks up the item itself and calls onLongClick. Interception is always declined, so
 * scrolling and the items' own touch handling keep working.
 */
package com.lannotor.androidApp.driverapp.utils.RecyclerComponents;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lannotor.androidApp.driverapp.ApplicationClass;

public class DateRecyclerTouchListners implements RecyclerView.OnItemTouchListener {

    private GestureDetector datesGestureDetector;

    public interface DatesClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }


    private DatesClickListener datesClickListener;

    public DateRecyclerTouchListners(Context context, final RecyclerView recyclerView, final DatesClickListener datesClickListener) {
        try {
            this.datesClickListener = datesClickListener;
            datesGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && datesClickListener != null) {
                        datesClickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }catch(Exception ex){
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        try {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector answers true only on the event that ends a single tap, because
            // onSingleTapUp returns true; a touch between items or a null listener gives no
            // callback.
            if (child != null && datesClickListener != null && datesGestureDetector.onTouchEvent(e)) {
                datesClickListener.onClick(child, rv.getChildPosition(child));
            }
            return false;
        }catch(Exception ex){
            ApplicationClass.handleException(ex);
        }

        return false;
    }

    /**
     * Never called for this listener, since onInterceptTouchEvent always returns false.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
