/*
 * Holds an int sort type and a needRemove boolean; defaults are 0 and false, and each setter
 * changes only its field.
 */
package com.tordarel.idoto.utiils.eventbus;

public class MyRaiserFragmentSortEvent {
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
