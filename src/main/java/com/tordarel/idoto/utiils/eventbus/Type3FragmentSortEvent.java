/*
 * Bundles a sort type int and a needRemove boolean, defaulting to 0 and false; values pass through
 * the accessors unchanged.
 */
package com.tordarel.idoto.utiils.eventbus;

public class Type3FragmentSortEvent {
    int sortType;
    boolean needRemove = false;

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getSortType() {
        return sortType;
    }

    public void setNeedRemove(boolean needRemove) {
        this.needRemove = needRemove;
    }

    public boolean getNeedRemove() {
        return needRemove;
    }
}
