/*
 * Reports taps and long presses on the items of a RecyclerView to a MonthClickListner. Every touch
 * the RecyclerView offers for interception goes through a GestureDetector whose onSingleTapUp
 * returns true, so a finished tap yields onClick for the item under the finger. Long presses are
 * detected by the same detector and resolved to an item in its onLongPress callback. The listener
 * never intercepts, leaving scrolling and child views to work as usual.
 */
package com.lannotor.androidApp.driverapp.utils.RecyclerComponents;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lannotor.androidApp.driverapp.ApplicationClass;

public class MonthRecyclerTouchListners implements RecyclerView.OnItemTouchListener {

    private GestureDetector monthGestureDetector;
    private MonthClickListner monthClickListner;

    public MonthRecyclerTouchListners(Context context, final RecyclerView recyclerView, final MonthClickListner monthClickListner) {
        try {
            this.monthClickListner = monthClickListner;
            monthGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Exceptions from the lookup or the callback are handled here because
                    // onLongPress runs from the detector's own delayed message, outside
                    // onInterceptTouchEvent's try block.
                    try {
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null && monthClickListner != null) {
                            monthClickListner.onLongClick(child, recyclerView.getChildPosition(child));
                        }
                    }catch(Exception ex){
                        ApplicationClass.handleException(ex);
                    }
                }
            });

        }catch(Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        try {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && monthClickListner != null && monthGestureDetector.onTouchEvent(e)) {
                monthClickListner.onClick(child, rv.getChildPosition(child));
            }
        }catch(Exception e1){
            ApplicationClass.handleException(e1);
        }
        // Returning false every time means this listener never takes over the gesture, so
        // onTouchEvent below is never called for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface MonthClickListner {
        void onClick(View v, int pos);

        void onLongClick(View v, int pos);
    }
}
