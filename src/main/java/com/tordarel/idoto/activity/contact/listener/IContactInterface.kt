/*
 * Declares the contract for the contact list screen. The presenter is given an IContactView to
 * drive, the model returns contacts through an ICallbackListener, and the view receives
 * ContactGroupData either as a whole list or one item at a time through addItem.
 */
package com.tordarel.idoto.activity.contact.listener

import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactGroupData
import com.tordarel.idoto.listener.ICallbackListener

interface IContactInterface {
    interface IContactPresent {
        fun attachView(view: IContactView)
        fun detachView()
        fun pullLoadMore()
        fun getData()
        fun getDataAll()
        fun getUserInfor(userId: String, inviationId: String)
    }

    interface IContactModel {
        fun getData(callbackLister: ICallbackListener<ArrayList<Contact>>)
        fun getData1(callbackLister: ICallbackListener<Contact>)
    }

    interface IContactView {
        fun showLoading(isShow: Boolean)
        fun setAdapter(allContactBeanList: ArrayList<ContactGroupData>)
        fun notifyAdapter()
        fun addItem(data: ContactGroupData)
        fun stopRefresh()
    }
}
