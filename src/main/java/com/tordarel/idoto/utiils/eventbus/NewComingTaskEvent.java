/*
 * Carries a TaskInfo and a display flag, both public fields that the accessors merely wrap;
 * display starts false and taskInfo null.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskInfo;

public class NewComingTaskEvent {
    public boolean display = false;
    public TaskInfo taskInfo;

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public TaskInfo getTaskInfo() {
        return this.taskInfo;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean getDisplay() {
        return this.display;
    }

}
