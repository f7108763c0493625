/*
 * Item click callback receiving the holder, the item and its position.
 */
package com.tordarel.idoto.listener;

import com.tordarel.idoto.adapter.ViewHolder;

public interface OnItemClickListener<T>{
    void onItemClick(ViewHolder holder, T item, int position);
}
