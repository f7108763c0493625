/*
 * Pairs a TaskInfo with a choosed flag that starts false; the setters store values with no checks.
 */
package com.tordarel.idoto.info;

public class TaskChooseItem {
    TaskInfo taskInfo;
    boolean choosed = false;

    public TaskChooseItem() {
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public boolean getChoosed() {
        return choosed;
    }

    public void setTaskInfo(TaskInfo info) {
        this.taskInfo = info;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }
}
