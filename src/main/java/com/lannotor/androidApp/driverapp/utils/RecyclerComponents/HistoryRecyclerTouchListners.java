package com.lannotor.androidApp.driverapp.utils.RecyclerComponents;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lannotor.androidApp.driverapp.ApplicationClass;

/**
 * An implementation of long clicks and single taps listeners for {@code RecyclerView}.
 */
public class HistoryRecyclerTouchListners implements RecyclerView.OnItemTouchListener {

    /**
     * Callbacks for {@link RecyclerView} single taps and long clicks.
     */
    public interface ClickListener {
        /**
         * Fired when a {@link RecyclerView} item is clicked.
         *
         * @param view     the view on which the click event happened.
         * @param position the index of the item in the list on which the click event happened.
         */
        void onClick(View view, int position);

        /**
         * Fired when a {@link RecyclerView} item is long clicked.
         *
         * @param view     the view on which the long click event happened.
         * @param position the index of the item in the list on which the long click event happened.
         */
        void onLongClick(View view, int position);
    }

    private GestureDetector gestureDetector;
    private ClickListener clickListener;

    public HistoryRecyclerTouchListners(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        try {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true lets gestureDetector.onTouchEvent report a completed tap,
                    // which is what fires onClick below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Runs once a press has lasted the long-press timeout. A press outside any
                    // row, or with no listener, does nothing, and any failure goes to
                    // handleException.
                    try {
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null && clickListener != null) {
                            clickListener.onLongClick(child, recyclerView.getChildPosition(child));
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
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                // Reports the layout position: the row's index in the last layout pass, which can
                // lag the adapter while updates are pending.
                clickListener.onClick(child, rv.getChildLayoutPosition(child));
            }
        }catch(Exception e1){
            ApplicationClass.handleException(e1);
        }
        // Always false, so scrolling and the rows' own click handling keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
