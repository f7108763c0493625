/*
 * Declares the presenter, model and view contract for tasks linked to a contact on
 * ContactInfoActivity. The presenter loads by one user id or by a group of integer uids. The model
 * has separate fetches for sent and received tasks, and both answer with CallbackPartiTasksData
 * through an ICallbackListener.
 */
package com.tordarel.idoto.activity.contact.listener

import com.tordarel.idoto.activity.contact.view.ContactInfoActivity
import com.tordarel.idoto.data.CallbackPartiTasksData
import com.tordarel.idoto.info.TaskInfo
import com.tordarel.idoto.listener.ICallbackListener

interface IContactPartiTasks {
    interface IContactPartiTasksPresent {
        fun attachView(view: ContactInfoActivity)
        fun detachView()
        fun pullLoadMore()
        fun getData(userId: String)
        fun getGroupData(uids: ArrayList<Int>)
        fun getUserInfor(userId: String, inviationId: String)
    }
    interface IContactPartiTasksModel {
        fun getDataSend(callbackLister: ICallbackListener<CallbackPartiTasksData>)
        fun getDataReceiver(callbackLister: ICallbackListener<CallbackPartiTasksData>)
    }

    interface IContactPartiTasksView {
        fun showLoadingPartiTasks(isShow: Boolean)
        /**
         * Separate setters keep the single-user, group and sent task lists apart, and all of them
         * take TaskInfo lists.
         */
        fun setAdapterPartiTasks(allContactBeanList: ArrayList<TaskInfo>)
        fun setAdapterPartiTasksGroup(allContactBeanList: ArrayList<TaskInfo>)
        fun setAdapterSendTasks(allContactBeanList: ArrayList<TaskInfo>)
        fun notifyAdapterPartiTasks()
        fun stopRefreshPartiTasks()
    }
}
