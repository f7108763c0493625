/*
 * Runnable that loads groups in two stages. It first fetches the group list, then requests each
 * group's member contacts. Each successful member fetch adds the group, wrapped with its contacts,
 * to the all-person adapter on the UI thread. A local counter shared by all member callbacks
 * counts those successes, and getDataAll runs once it equals the number of groups. An empty group
 * list calls getDataAll directly. A failed group or member request dismisses the loading dialog
 * and shows the reason in a toast. A member failure does not raise the counter.
 */
package com.tordarel.idoto.activity.contact.view

import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactGroup
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.contractgroup.model.fromContactGroupToContactGroupWrapper
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.WorldToast
import com.orhanobut.logger.Logger
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class QueryContactGroupTask(private val activity: ContactActivity) : Runnable {
    override fun run() {
        MethodInterface.getInstance().getGroupInfoList(object : ICallbackListener<List<ContactGroup>> {
            override fun onRespSuccess(data1: List<ContactGroup>) {
                Logger.w("query group result : $data1")
                // Each member callback below captures this var, so all of them increment one
                // shared count.
                var completed = 0
                if (data1.isNotEmpty()) {
                    launch(UI) {
                    }
                } else {
                    activity.mMyPresenter.getDataAll()
                }
                // An empty list runs this loop zero times, so the else branch above is the only
                // call to getDataAll on that path.
                for (group in data1) {
                    val groupUserIdList = group.groupUserIdList
                    Logger.w("get wrapped group data : group >> $group userList >> $groupUserIdList")
                    MethodInterface.getInstance().getContactInfoFromList(object : ICallbackListener<List<Contact>> {
                        override fun onRespSuccess(data: List<Contact>) { //取联系人信息成功
                            Logger.w("userList complete : contactInfoList >> $data")
                            activity.runOnUiThread {
                                activity.mAllPersonAdapter.addGroupsItem(fromContactGroupToContactGroupWrapper(group, data.toMutableList()))
                            }
                            completed++
                            Logger.w("userList completed : $completed data size: ${data1.size}")
                            // With 2 groups, getDataAll runs only after both member fetches
                            // succeed; a single failure leaves the count short.
                            if (completed == data1.size) {
                                activity.mMyPresenter.getDataAll()
                            }
                        }

                        override fun onRespFailed(reason: String) {
                            activity.mloading.dismiss()
                            WorldToast.getInstance().showToast("群组列表刷新失败 >> $reason")
                        }
                    }, groupUserIdList)
                }
            }

            override fun onRespFailed(reason: String) {
                activity.mloading.dismiss()
                WorldToast.getInstance().showToast("群组列表刷新失败 >> $reason")
            }
        })
    }
}
