/*
 * Pairs a TaskItemInfo with a date-time String, set through separate methods; no link between the
 * two is enforced here.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskItemInfo;

public class TaskDetailUpdateTimeEvent{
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
