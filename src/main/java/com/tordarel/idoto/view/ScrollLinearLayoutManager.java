/*
 * A list layout whose vertical scrolling a caller can switch off at runtime with setScrollEnabled;
 * scrolling is on by default.
 */
package com.tordarel.idoto.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager whose vertical scrolling can be switched off.
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean isScrollEnabled = true;

    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the base class must allow it, so a horizontal manager never scrolls
        // vertically.
        return isScrollEnabled && super.canScrollVertically();
    }
}
