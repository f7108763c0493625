/*
 * Answers both the sent-task and received-task queries with an empty TaskInfo list wrapped in
 * CallbackPartiTasksData, and reports success synchronously on the caller's thread. Each call
 * builds a fresh list and wrapper, so listeners never share an instance.
 */
package com.tordarel.idoto.activity.contact.model

import com.tordarel.idoto.activity.contact.listener.IContactPartiTasks
import com.tordarel.idoto.data.CallbackPartiTasksData
import com.tordarel.idoto.info.TaskInfo
import com.tordarel.idoto.listener.ICallbackListener

class ParitiTasksModel : IContactPartiTasks.IContactPartiTasksModel {

    override fun getDataSend(callbackLister: ICallbackListener<CallbackPartiTasksData>) {

        val list = ArrayList<TaskInfo>()

        val callbackPartiTasksData = CallbackPartiTasksData()

        callbackPartiTasksData.mTaskList = list

        callbackLister.onRespSuccess(callbackPartiTasksData)
    }


    override fun getDataReceiver(callbackLister: ICallbackListener<CallbackPartiTasksData>) {
        val list = ArrayList<TaskInfo>()

        val callbackPartiTasksData = CallbackPartiTasksData()

        callbackPartiTasksData.mTaskList = list

        callbackLister.onRespSuccess(callbackPartiTasksData)
    }



}
