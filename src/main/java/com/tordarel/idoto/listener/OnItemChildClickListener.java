package com.tordarel.idoto.listener;

import com.tordarel.idoto.adapter.ViewHolder;

/**
 *
 * @ClassName: OnItemChildClickListener
 *
 * @Description: item中的控件点击事件
 * @param <T>
 *
 */
public interface OnItemChildClickListener<T>{
    /**
     * Fired for a click on a control inside a row, with that row's holder, item and position.
     */
    void onItemChildClick(ViewHolder holder, T item, int position);
}
