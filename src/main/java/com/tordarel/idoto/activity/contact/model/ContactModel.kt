/*
 * Fetches contact data for the contact presenter by delegating to the MethodInterface singleton.
 * Neither method builds results itself, so what reaches the listener, and on which thread, depends
 * on that singleton.
 */
package com.tordarel.idoto.activity.contact.model

import com.tordarel.idoto.activity.contact.listener.IContactInterface
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.utiils.MethodInterface

/**
 * 用户信息==类
 */
class ContactModel : IContactInterface.IContactModel {

    override fun getData1(callbackLister: ICallbackListener<Contact>) {
        LogEx.d("test --","------  1")
        MethodInterface.getInstance().getContactListSingle(callbackLister)
    }

    override fun getData(stringCallback: ICallbackListener<ArrayList<Contact>>) {
        LogEx.d("test --","------  1")
        MethodInterface.getInstance().getContactList(stringCallback)
    }


}
