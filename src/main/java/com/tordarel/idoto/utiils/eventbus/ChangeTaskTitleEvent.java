/*
 * Carries one TaskItemInfo, stored and returned by reference through its accessors; null until the
 * setter runs.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskItemInfo;

public class ChangeTaskTitleEvent {
    private TaskItemInfo itemInfo;

    public void setItemInfo(TaskItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    public TaskItemInfo getItemInfo() {
        return itemInfo;
    }
}
