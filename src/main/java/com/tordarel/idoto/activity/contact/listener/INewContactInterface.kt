/*
 * Declares the contract for the new contact requests screen on NewContactActivity. The presenter
 * loads pending requests as NewFirendInfo and can accept, send or delete a request by id. Each
 * model action reports an Int result through an ICallbackListener.
 */
package com.tordarel.idoto.activity.contact.listener

import com.tordarel.idoto.activity.contact.view.NewContactActivity
import com.tordarel.idoto.info.NewFirendInfo
import com.tordarel.idoto.listener.ICallbackListener

interface INewContactInterface {
    interface INewContactPresent {
        fun attachView(view: NewContactActivity)
        fun detachView()
        fun pullLoadMore()
        fun getData()
        fun acceptContact(id: String)
        fun sendAddContactMsg(id: String, info: String)
        fun deleteContactMsg(id: String)
        fun getUserInfor(userId: String, inviationId: String)
    }

    interface INewContactModel {
        fun getData(callbackLister: ICallbackListener<ArrayList<NewFirendInfo>>)
        fun acceptContact(id: String, callbackListener: ICallbackListener<Int>)
        fun sendAddContactMsg(id: String, info: String, callbackListener: ICallbackListener<Int>)
        fun deleteContactMsg(id: String, callbackListener: ICallbackListener<Int>)
    }

    interface INewContactView {
        fun showLoading(isShow: Boolean)
        fun setAdapter(allContactBeanList: ArrayList<NewFirendInfo>)
        fun notifyAdapter()
        /**
         * There is one callback for each of the three id-based model actions, and each takes a
         * String id.
         */
        fun acceptAddCallBack(id: String)
        fun sendAddMsgCallBack(id: String)
        fun deletContactMsgCallBack(id: String)
        fun stopRefresh()
    }
}
