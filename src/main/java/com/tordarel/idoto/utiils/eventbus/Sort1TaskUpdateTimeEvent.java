/*
 * Pairs a TaskItemInfo with a date-time String; both default to null and are returned exactly as
 * last set.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskItemInfo;

public class Sort1TaskUpdateTimeEvent {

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
