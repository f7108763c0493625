/*
 * Declares the presenter, model and view contract for loading task lists shown on
 * ContactInfoActivity. The presenter attaches to that activity and loads either for one user id or
 * for a group of integer uids. The model hands a CallbackCommunicateData back through an
 * ICallbackListener. The view then receives TaskInfo lists, with separate setters for single-user
 * and group results, plus loading and refresh hooks.
 */
package com.tordarel.idoto.activity.contact.listener

import com.tordarel.idoto.activity.contact.view.ContactInfoActivity
import com.tordarel.idoto.data.CallbackCommunicateData
import com.tordarel.idoto.info.TaskInfo
import com.tordarel.idoto.listener.ICallbackListener

interface ICommunicateInterface {
    interface ICommunicatePresent {
        fun attachViewCommunicate(view: ContactInfoActivity)
        fun detachViewCommunicate()
        fun pullLoadMoreCommunicate()
        fun getDataCommunicate(userId: String)
        fun getDataCommunicateGroup(uids: ArrayList<Int>)
        fun getUserInforCommunicate(userId: String, inviationId: String)
    }

    interface ICommunicateModel {
        fun getDataCommunicate(callbackLister: ICallbackListener<CallbackCommunicateData>)
    }

    interface ICommunicateView {
        fun showLoadingCommunicate(isShow: Boolean)
        fun setAdapterCommunicate(allCompanyBeanList: ArrayList<TaskInfo>)
        fun setAdapterCommunicateGroup(allCompanyBeanList: ArrayList<TaskInfo>)
        fun notifyAdapterCommunicate()
        fun stopRefreshCommunicate()
    }
}
