package com.tordarel.idoto.info;

import java.io.Serializable;

/**
 * A notification row of the task list: its text, the avatar of whom it is from, its kind (an
 * IDTConstants.ResNotify ordinal: NEW, FIN or NOTI) and the task it is about. Serializable, as
 * the TaskItemInfo holding it is.
 */
public class NotiInfo implements Serializable {
    private String content;
    private String mHeadPath;
    private int type;
    private TaskInfo taskInfo;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getmHeadPath() {
        return mHeadPath;
    }

    public void setmHeadPath(String mHeadPath) {
        this.mHeadPath = mHeadPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
