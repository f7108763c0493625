/*
 * Carries a TaskItemInfo and a date-time String as plain references; the String is kept as text
 * and never parsed here.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskItemInfo;

public class Sort3TaskUpdateTimeEvent {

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
