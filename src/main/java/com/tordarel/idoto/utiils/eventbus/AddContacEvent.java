/*
 * Holds a TaskInfo and an int sort type, set and read through plain accessors; unset, they stay
 * null and 0.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskInfo;

public class AddContacEvent {
    TaskInfo info;

public void setInfo(TaskInfo info){
    this.info=info;
}
    public TaskInfo getInfo() {
        return info;
    }

    int sortType;
    public void setSortType(int sortType){
        this.sortType=sortType;
    }
    public int getSortType(){
        return sortType;
    }
}
