/*
 * Event-bus payload carrying an integer sort type and a removal flag; the flag stays false unless
 * setNeedRemove is called on the event.
 */
package com.tordarel.idoto.utiils.eventbus;

public class Type4FragmentSortEvent {

    //排序类型定位
    int sortType;

    boolean needRemove = false;

    public Type4FragmentSortEvent() {
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getSortType() {
        return this.sortType;
    }

    public void setNeedRemove(boolean needRemove) {
        this.needRemove = needRemove;
    }

    public boolean getNeedRemove() {
        return this.needRemove;
    }
}
