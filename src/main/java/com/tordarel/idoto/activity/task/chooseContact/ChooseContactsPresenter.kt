/*
 * Loads contacts and contact groups for a choose-contacts view and keeps one loading indicator up
 * until both loads have finished. queryContactList calls getContactList from a background thread.
 * On either outcome, it then requests the group list and fetches the member contacts of each
 * group. The contact and group flags record which phase has ended, and checkLoadingState dismisses
 * loading only when both are true. attachView must be called before loading for results to reach
 * the view. Results that arrive after detachView are dropped.
 */
package com.tordarel.idoto.activity.task.chooseContact

import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactGroup
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper
import com.tordarel.idoto.modules.contractgroup.model.fromContactGroupToContactGroupWrapper
import com.tordarel.idoto.utiils.MethodInterface
import com.orhanobut.logger.Logger

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ChooseContactsPresenter {
    /**
     * Set once the contact list request has answered, whether it succeeded or failed, so loading
     * can end even without contacts.
     */
    var contact: Boolean = false
    /**
     * Set once the group phase is done: the group list is empty, the group list request failed, or
     * every group has answered.
     */
    var group: Boolean = false
    /**
     * Nullable so that callbacks arriving after detachView do nothing through the safe calls.
     */
    var view: ChooseContactsView? = null

    fun attachView(view: ChooseContactsView) {
        this.view = view
    }

    fun detachView() {
        this.view = null
    }

    fun queryContactList() {
        Logger.d("query contact list")
        view?.showLoading()
        doAsync {
            MethodInterface.getInstance().getContactList(object : ICallbackListener<ArrayList<Contact>> {
                override fun onRespSuccess(data: ArrayList<Contact>) {
                    Logger.d("query contact list success data: $data")
                    uiThread {
                        view?.onContactListGet(data)
                        contact = true
                        // The group query starts only after the contact list request answers, on
                        // the UI thread.
                        queryContactGroupWithUserId(MFKJApplication.UserId)
                    }
                }

                override fun onRespFailed(reason: String) {
                    // On failure the view gets no contact list, but the group query still runs so
                    // the view can receive groups.
                    contact = true
                    Logger.d("query contact list failed reason $reason")
                    uiThread {
                        queryContactGroupWithUserId(MFKJApplication.UserId)
                    }
                }
            })
        }
    }

    private fun queryContactGroupWithUserId(userId: String) {
        Logger.w("queryContactGroupWithUserId >> userID : $userId")

        MethodInterface.getInstance().getGroupInfoList(object : ICallbackListener<List<ContactGroup>> {
            override fun onRespSuccess(data1: List<ContactGroup>) {
                Logger.w("query group result : $data1")
                // With no groups there are no per-group replies to finish the phase, so it ends
                // here and onGroupListGet is never called.
                if (data1.isEmpty()) {
                    group = true
                    checkLoadingState()
                    return
                }

                var fullData = arrayListOf<ContactGroupWrapper>()
                // Counts per-group replies. The list is sent once all data1.size groups
                // have answered. Entries are added in reply order, not data1 order.
                var completed = 0

                data1.forEach { group ->
                    var userList = group.groupUserIdList
                    Logger.w("get wrapped group data : group >> $group userList >> $userList")
                    MethodInterface.getInstance().getContactInfoFromList(object : ICallbackListener<List<Contact>> {
                        override fun onRespSuccess(data: List<Contact>) {
                            Logger.w("userList complete : contactInfoList >> $data")
                            fullData.add(fromContactGroupToContactGroupWrapper(group, data.toMutableList()))
                            completed++
                            Logger.w("userList completed : $completed data size: ${data1.size}")
                            if (completed >= data1.size) {
                                view?.onGroupListGet(fullData)
                                // Qualified because the lambda parameter named group shadows the
                                // field.
                                this@ChooseContactsPresenter.group = true
                                checkLoadingState()
                            }
                        }

                        // A failed group counts as answered but adds no entry.
                        override fun onRespFailed(reason: String) {
                            completed++
                            if (completed >= data1.size) {
                                view?.onGroupListGet(fullData)
                                this@ChooseContactsPresenter.group = true
                                checkLoadingState()
                            }
                        }
                    }, userList)
                }
            }

            // If the group list request fails, the view receives no group list, but loading can
            // still close.
            override fun onRespFailed(reason: String) {
                group = true
                checkLoadingState()
            }
        })
    }

    /**
     * Example: the contact request succeeds and sets contact, and there are 3 groups. Then group
     * becomes true only after the third per-group reply, and only then is dismissLoading called.
     */
    private fun checkLoadingState() {
        if (contact && group)
            view?.dismissLoading()
    }
}
