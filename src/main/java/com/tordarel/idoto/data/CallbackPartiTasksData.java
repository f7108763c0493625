/*
 * Carries a callback's results: the shared response fields plus a list of TaskInfo, which
 * setTaskInfoList stores by reference and getTaskInfoList returns as is, null until set.
 */
package com.tordarel.idoto.data;

import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.TaskInfo;

import java.util.ArrayList;

public class CallbackPartiTasksData {

    public ArrayList<String> mRespList = null;
    public int mRespInt = -999;
    public byte[] mRespBytes = null;
    public Contact mContactInfo = null;

    public ArrayList<TaskInfo> mTaskList = null;

    public void setTaskInfoList(ArrayList<TaskInfo> list) {
        this.mTaskList = list;
    }

    public ArrayList<TaskInfo> getTaskInfoList() {
        return this.mTaskList;
    }
}
