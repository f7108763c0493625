/*
 * Carries an int sort type plus a needRemove flag; the flag starts false and the sort type at 0
 * until set.
 */
package com.tordarel.idoto.utiils.eventbus;

public class ImportantFragmentSortEvent {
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
