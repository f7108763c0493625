/*
 * Load-more callback taking a single boolean flag.
 */
package com.tordarel.idoto.listener;

public interface OnLoadMoreListener{
    void onLoadMore(boolean enable);
}
