/*
 * Carries an int sort type alongside a needRemove flag that starts false; the sort type starts at
 * 0 and is unchecked.
 */
package com.tordarel.idoto.utiils.eventbus;

public class Type2FragmentSortEvent {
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
