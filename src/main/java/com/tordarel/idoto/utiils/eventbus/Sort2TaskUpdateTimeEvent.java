/*
 * Stores a TaskItemInfo and a date-time String side by side; setting one leaves the other
 * untouched, and nothing is validated.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskItemInfo;

public class Sort2TaskUpdateTimeEvent {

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
