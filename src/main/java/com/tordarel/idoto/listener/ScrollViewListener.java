/*
 * Reports an ObservableScrollView's new and previous scroll offsets together.
 */
package com.tordarel.idoto.listener;

import com.tordarel.idoto.view.widget.ObservableScrollView;

public interface ScrollViewListener{
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
