/*
 * Pairs one TaskInfo with a selection flag; select starts false and info null, and both change
 * only through the setters or from code in the same package.
 */
package com.tordarel.idoto.data;

import com.tordarel.idoto.info.TaskInfo;

public class CompleteData {
    TaskInfo info;
    boolean select;

    public void setInfo(TaskInfo info){
        this.info=info;
    }
    public void setSelect(boolean select){
        this.select=select;
    }
    public TaskInfo getInfo(){
        return info;
    }
    public boolean getSelect(){
        return select;
    }
}
