package com.tordarel.idoto.utiils.eventbus;

/**
 * A task's title has changed: the task id and its new title. The id is 0 until set.
 */
public class ChangeTitleEvent {
    private long taskid;
    private String title;

    public void setTaskid(long taskid) {
        this.taskid = taskid;
    }

    public long getTaskid() {
        return taskid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
