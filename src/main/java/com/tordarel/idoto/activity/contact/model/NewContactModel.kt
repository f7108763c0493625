/*
 * Routes new-friend operations to the MethodInterface singleton: loading friend requests, sending
 * an add request with a message, accepting a request and deleting one. Each method logs its entry
 * under one tag, then passes its listener straight through, so results come back however that
 * singleton delivers them.
 */
package com.tordarel.idoto.activity.contact.model

import com.tordarel.idoto.activity.contact.listener.INewContactInterface
import com.tordarel.idoto.info.NewFirendInfo
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.utiils.MethodInterface

/**
 * 新的朋友Model
 */
class NewContactModel : INewContactInterface.INewContactModel {

    private var LOG_TAG: String = "NewContactModel"

    override fun getData(stringCallback: ICallbackListener<ArrayList<NewFirendInfo>>) {
        LogEx.d(LOG_TAG, "getData enter")
        MethodInterface.getInstance().getContactMessage(stringCallback)
    }

    override fun sendAddContactMsg(id: String, info: String, callbackListener: ICallbackListener<Int>) {
        LogEx.d(LOG_TAG, "sendAddContactMsg enter")
        MethodInterface.getInstance().sendAddContact(id, info, callbackListener)
    }

    /**
     * The id must be a decimal integer string, because toInt throws NumberFormatException before
     * the call is made otherwise.
     */
    override fun acceptContact(id: String, callbackListener: ICallbackListener<Int>) {
        LogEx.d(LOG_TAG, "acceptContact enter")
        MethodInterface.getInstance().acceptContact(id.toInt(), callbackListener)
    }

    override fun deleteContactMsg(id: String, callbackListener: ICallbackListener<Int>) {
        LogEx.d(LOG_TAG, "deleteContactMsg enter")
        MethodInterface.getInstance().delContactMessage(id.toInt(), callbackListener)
    }


}
