/*
 * Holds one TaskInfo by reference; null until setInfo is called.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskInfo;

public class RemovePartiEvent {
    TaskInfo info;

    public void setInfo(TaskInfo info) {
        this.info = info;
    }

    public TaskInfo getInfo() {
        return info;
    }
}
