/*
 * Holds one MissionAddParam, stored by reference through setParam and returned by getParam; null
 * before that.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.MissionAddParam;

public class NewCreateTaskEvent {
    MissionAddParam param;

    public void setParam(MissionAddParam taskInfo) {
        this.param = taskInfo;
    }
    public MissionAddParam getParam() {
        return param;
    }
}
