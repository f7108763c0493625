/*
 * Holds one Calendar by reference, so later changes to that Calendar object show through.
 */
package com.tordarel.idoto.utiils.eventbus;

import java.util.Calendar;

public class TaskAlarmEvent {
    Calendar mTime;
    public void setmTime(Calendar time){
        this.mTime = time;
    }

    public Calendar getmTime() {
        return this.mTime;
    }
}
