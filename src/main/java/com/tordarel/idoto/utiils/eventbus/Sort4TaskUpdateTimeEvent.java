/*
 * Holds a TaskItemInfo alongside a date-time String; each has its own setter and getter, and both
 * read null until written.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskItemInfo;

public class Sort4TaskUpdateTimeEvent {

    TaskItemInfo info;

    public void setInfo(TaskItemInfo info){
        this.info=info;
    }
    public TaskItemInfo getInfo() {
        return info;
    }

    String dateTime;

    public void setDateTime(String dateTime) {
        this.dateTime=dateTime;
    }

    public String getDateTime() {
        return dateTime;
    }
}
