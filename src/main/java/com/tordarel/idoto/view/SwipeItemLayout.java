/*
 * Holds a RecyclerView touch listener for swipe rows. On each touch going down, it walks the
 * attached rows, finds the SwipeItemLayouta inside each one and closes all but the touched row's,
 * then lets the touch continue unchanged.
 */
package com.tordarel.idoto.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers for lists whose rows are {@link SwipeItemLayouta}.
 */
public final class SwipeItemLayout {

    private SwipeItemLayout() {
    }

    /**
     * Added to a RecyclerView: a touch going down closes every swiped-open row except the one
     * touched.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        public OnSwipeItemTouchListener(Context context) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // This is null when the touch lands outside every row; then no row matches it and
                // all of them are closed.
                View touched = rv.findChildViewUnder(e.getX(), e.getY());
                for (int i = 0; i < rv.getChildCount(); i++) {
                    View row = rv.getChildAt(i);
                    SwipeItemLayouta swipe = row == touched ? null : find(row);
                    if (swipe != null) {
                        swipe.close();
                    }
                }
            }
            // It never intercepts, so the touched row and the list still receive the whole
            // gesture.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * Depth-first search that returns the view itself, or else the first SwipeItemLayouta
         * among its descendants in child order, or null if there is none.
         */
        private static SwipeItemLayouta find(View view) {
            if (view instanceof SwipeItemLayouta) {
                return (SwipeItemLayouta) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayouta found = find(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
