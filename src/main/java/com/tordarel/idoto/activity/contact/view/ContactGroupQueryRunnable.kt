package com.tordarel.idoto.activity.contact.view

import com.tordarel.idoto.info.ContactGroup
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.WorldToast
import com.orhanobut.logger.Logger

/**
 * Loads all groups, then resolves each group's members and adds each group to the adapter. The
 * contacts are loaded once every lookup has ended.
 */
class ContactGroupQueryRunnable(val activity: ChooseContactActivity) : Runnable {
    override fun run() {
        val contactGroupListener = object : ICallbackListener<List<ContactGroup>>{
            override fun onRespSuccess(data1: List<ContactGroup>) {
                Logger.w("query group result : $data1")
                // Shared by all per-group listeners; with no groups there is no lookup to wait
                // for, so the contacts load at once.
                val completed = IntArray(1)
                if (data1.isEmpty()) {
                    activity.mMyPresenter.getDataAll()
                }
                for (group in data1) {
                    val userList = group.groupUserIdList
                    Logger.w("get wrapped group data : group >> $group userList >> $userList")
                    MethodInterface.getInstance().getContactInfoFromList(ChooseContactGroupLoadListener(group, activity, completed, data1), userList)
                }
            }

            override fun onRespFailed(reason: String) {
                activity.mloading.dismiss()
                WorldToast.getInstance().showToast("群组列表刷新失败 >> $reason")
            }

        }
        MethodInterface.getInstance().getGroupInfoList(contactGroupListener)
    }
}
