package com.tordarel.idoto.activity.contact.view

import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactGroup
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.contractgroup.model.fromContactGroupToContactGroupWrapper
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.WorldToast
import com.orhanobut.logger.Logger

/**
 * Loads all groups, then resolves each group's members and adds each group to the adapter. All
 * data is reloaded once every lookup has succeeded.
 */
class ContactGroupQueryRunnable(val activity: ChooseContactActivity) : Runnable {
    override fun run() {
        val contactGroupListener = object : ICallbackListener<List<ContactGroup>>{
            override fun onRespSuccess(data1: List<ContactGroup>) {
                Logger.w("query group result : $data1")
                // Shared by all per-group callbacks. Only successful lookups increment it, so a
                // single failure keeps it below data1.size. With an empty group list no lookup
                // starts, so getDataAll is not reached from here.
                var completed = 0
                for (group in data1) {
                    val userList = group.groupUserIdList
                    Logger.w("get wrapped group data : group >> $group userList >> $userList")
                    MethodInterface.getInstance().getContactInfoFromList(object : ICallbackListener<List<Contact>>{

                        override fun onRespSuccess(data: List<Contact>) {
                            Logger.w("userList complete : contactInfoList >> $data")
                            // Adapter changes go to the UI thread, and groups appear in the order
                            // their responses arrive.
                            activity.runOnUiThread {
                                activity.mAllPersonAdapter.addGroupsItem(
                                    fromContactGroupToContactGroupWrapper(group, data.toMutableList())
                                )
                            }
                            completed++
                            Logger.w("userList completed : $completed data size: ${data1.size}")
                            if (completed == data1.size) {
                                activity.mMyPresenter.getDataAll()
                            }
                        }

                        override fun onRespFailed(reason: String) {
                            activity.mloading.dismiss()
                            WorldToast.getInstance().showToast("群组列表刷新失败 >> $reason")
                        }

                    },userList)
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
