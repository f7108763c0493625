/*
 * Supplies communication data to a listener without any remote call. It builds one
 * ContactGroupData flagged as group data, puts that same instance into the group list three times,
 * and reports success synchronously on the calling thread.
 */
package com.tordarel.idoto.activity.contact.model

import com.tordarel.idoto.activity.contact.listener.ICommunicateInterface
import com.tordarel.idoto.data.CallbackCommunicateData
import com.tordarel.idoto.info.ContactGroupData
import com.tordarel.idoto.listener.ICallbackListener

class CommunicateModel : ICommunicateInterface.ICommunicateModel {

    override fun getDataCommunicate(callbackLister: ICallbackListener<CallbackCommunicateData>) {
        val callbackCommunicateData = CallbackCommunicateData()
        // 测试讨论组的数据
        val groupData = ContactGroupData()
        groupData.mIsGropData = true
        val list = ArrayList<ContactGroupData>()
        list.add(groupData)
        list.add(groupData)
        list.add(groupData)
        callbackCommunicateData.mGroupList = list
        callbackLister.onRespSuccess(callbackCommunicateData)
    }
}
