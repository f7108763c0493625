/*
 * Pairs a TaskItemInfo with a date-time String, each set on its own; the String is kept as given,
 * without parsing.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskItemInfo;

public class NewTaskUpdateTimeEvent {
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
