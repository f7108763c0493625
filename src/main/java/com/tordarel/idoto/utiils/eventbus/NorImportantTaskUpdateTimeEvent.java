/*
 * Carries one TaskItemInfo and one date-time String, both plain references with no checks; either
 * stays null if its setter is never called.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskItemInfo;

public class NorImportantTaskUpdateTimeEvent {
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
