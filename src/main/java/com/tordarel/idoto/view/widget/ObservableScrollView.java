/*
 * Passes each scroll position change of a ScrollView on to one optional listener, along with the
 * view itself and the old and new offsets.
 */
package com.tordarel.idoto.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.tordarel.idoto.listener.ScrollViewListener;

/**
 * ScrollView that reports its scroll changes to a {@link ScrollViewListener}.
 */
public class ObservableScrollView extends ScrollView {
    private ScrollViewListener mListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set the change is handled by ScrollView alone; setting a listener
        // replaces any earlier one.
        if (mListener != null) {
            mListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
