/*
 * Forwards a child view's MotionEvent with its holder, item and position.
 */
package com.tordarel.idoto.listener;

import android.view.MotionEvent;
import android.view.View;

import com.tordarel.idoto.adapter.ViewHolder;

public interface IOnTouchListener<T> {
    void onItemChildOnTouchListener(ViewHolder holder, T item, int position, View child, MotionEvent event);
}
