/*
 * Serializable holder linking a NotiInfo and a TaskInfo with three integer tags; setters store
 * values unchanged and no field depends on another.
 */
package com.tordarel.idoto.info;

import java.io.Serializable;

public class TaskItemInfo implements Serializable {
    private NotiInfo mNotiInfo;
    private TaskInfo mTaskInfo;
    private int type;
    private int repeatType;
    /**
     * Set explicitly to 0; type and repeatType also start at 0 as int defaults, so an unset item
     * reads zero for all three.
     */
    private int playingState = 0;

    public void setPlayingState(int state) {
        this.playingState = state;
    }

    public int getPlayingState() {
        return playingState;
    }

    public void setRepeatType(int type) {
        this.repeatType = type;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setNotiInfo(NotiInfo info) {
        this.mNotiInfo = info;
    }

    public void setTaskInfo(TaskInfo info) {
        this.mTaskInfo = info;
    }

    public NotiInfo getNotiInfo() {
        return mNotiInfo;
    }

    public TaskInfo getTaskInfo() {
        return mTaskInfo;
    }


}
