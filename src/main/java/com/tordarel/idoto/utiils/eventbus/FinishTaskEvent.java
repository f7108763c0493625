/*
 * Pairs a TaskItemInfo with an int position, each set separately; an unset info is null and an
 * unset position is 0.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskItemInfo;

public class FinishTaskEvent {
    TaskItemInfo info;

    public void setInfo(TaskItemInfo info) {
        this.info = info;
    }

    public TaskItemInfo getInfo() {
        return info;
    }

    int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
