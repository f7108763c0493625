/*
 * Pairs a TaskItemInfo with a date-time String; both are stored as given, with no parsing or
 * checks, and are null until set.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskItemInfo;

public class ImportantTaskUpdateTimeEvent {
    TaskItemInfo info;

    public void setInfo(TaskItemInfo info) {
        this.info = info;
    }

    public TaskItemInfo getInfo() {
        return info;
    }

    String dateTime;

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        return dateTime;
    }
}
