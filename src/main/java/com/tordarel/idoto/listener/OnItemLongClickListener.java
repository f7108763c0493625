package com.tordarel.idoto.listener;

import com.tordarel.idoto.adapter.ViewHolder;

/**
 *
 * @ClassName: OnItemLongClickListener
 * @Description: item长按事件
 * @param <T>
 *
 */
public interface OnItemLongClickListener<T>{
    /**
     * Returns nothing, so the handler cannot report the long press as consumed.
     */
    void onItemLongClick(ViewHolder holder, T item, int position);
}
