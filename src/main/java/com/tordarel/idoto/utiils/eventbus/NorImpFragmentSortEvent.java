/*
 * Holds an int sort type and a needRemove boolean, starting at 0 and false; the class does no
 * validation of either.
 */
package com.tordarel.idoto.utiils.eventbus;

public class NorImpFragmentSortEvent {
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
