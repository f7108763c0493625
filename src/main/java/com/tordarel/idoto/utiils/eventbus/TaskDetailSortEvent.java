/*
 * Holds a single int sort type; any value is accepted, and it defaults to 0.
 */
package com.tordarel.idoto.utiils.eventbus;

public class TaskDetailSortEvent {
    int sortType;

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getSortType() {
        return sortType;
    }

}
