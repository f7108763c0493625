/*
 * Pairs a TaskItemInfo with a date-time String; the setters store references as passed and the
 * getters return them unchanged.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskItemInfo;

public class NoteBookTaskUpdateTimeEvent {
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
