/*
 * Holds one int sort type, 0 until setSortType stores another value.
 */
package com.tordarel.idoto.utiils.eventbus;

public class SortTaskEvent {
    int sortType;

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getSortType() {
        return sortType;
    }
}
