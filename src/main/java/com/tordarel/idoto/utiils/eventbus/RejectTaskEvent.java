/*
 * Carries one TaskItemInfo in a private field, reachable only through its setter and getter; null
 * until set.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.TaskItemInfo;

public class RejectTaskEvent {
    private TaskItemInfo itemInfo;
    public void setItemInfo(TaskItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }
    public TaskItemInfo getItemInfo() {
        return itemInfo;
    }
}
