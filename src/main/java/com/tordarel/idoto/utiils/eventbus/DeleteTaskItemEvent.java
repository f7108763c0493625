/*
 * Pairs a TaskItemInfo with an int position; the two are set independently, so position reads 0 if
 * only setInfo is called.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskItemInfo;

public class DeleteTaskItemEvent {
    private TaskItemInfo info;
    private int position;

    public void setInfo(TaskItemInfo info) {
        this.info = info;
    }

    public TaskItemInfo getInfo() {
        return info;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
