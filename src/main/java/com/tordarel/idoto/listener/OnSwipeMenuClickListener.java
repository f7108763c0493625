/*
 * Swipe menu click callback receiving the holder, item and position.
 */
package com.tordarel.idoto.listener;

import com.tordarel.idoto.adapter.ViewHolder;

public interface OnSwipeMenuClickListener<T>{
    void onSwipMenuClick(ViewHolder holder, T item, int position);
}
