/*
 * Holds a single TaskInfo and, separately, an ArrayList of TaskInfo; the list is kept by reference
 * and neither value depends on the other.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskInfo;

import java.util.ArrayList;

public class NewChooseTask {
    TaskInfo info;

    public void setInfo(TaskInfo info) {
        this.info = info;
    }

    public TaskInfo getInfo() {
        return info;
    }

    ArrayList<TaskInfo> tinfos;

    public void setTinfos(ArrayList<TaskInfo> t) {
        this.tinfos = t;
    }

    public ArrayList<TaskInfo> getTinfos() {
        return tinfos;
    }
}
