/*
 * Loads a user's contact groups for an attached IContactGroupView, then looks up each group's
 * members and reports the wrapped groups once every member lookup has succeeded. attachView must
 * be called first; before it and after detachView, each view call is skipped by the null-safe
 * calls. The group list and each member list arrive through ICallbackListener callbacks from
 * MethodInterface, and the member callbacks share wrapList and completed.
 */
package com.tordarel.idoto.modules.contractgroup.presenter

import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactGroup
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper
import com.tordarel.idoto.modules.contractgroup.model.fromContactGroupToContactGroupWrapper
import com.tordarel.idoto.modules.contractgroup.view.IContactGroupView
import com.tordarel.idoto.utiils.MethodInterface
import com.orhanobut.logger.Logger

class ContactGroupPresenterImpl : IContactGroupPresenter {

    var view: IContactGroupView? = null

    override fun attachView(view: IContactGroupView) {
        Logger.w("view attached")
        this.view = view
    }

    override fun detachView() {
        Logger.w("view detach")
        view = null
    }

    override fun queryContactGroupWithUserId(userId: String) {
        Logger.w("queryContactGroupWithUserId >> userID : $userId")
        view?.showLoading()
        MethodInterface.getInstance().getGroupInfoList(object : ICallbackListener<List<ContactGroup>> {
            override fun onRespSuccess(data1: List<ContactGroup>) {
                Logger.w("query group result : $data1")
                // An empty result clears the view and returns here, since with no groups no member
                // callback would ever reach onGroupsResult.
                if (data1.isEmpty()) {
                    view?.dismissLoading()
                    view?.clearData()
                    return
                }
                var wrapList: MutableList<ContactGroupWrapper> = mutableListOf()
                // Counts successful member lookups; with three groups, the third success makes
                // completed 3 and triggers the single onGroupsResult call.
                var completed = 0
                data1.forEach { contactGroup ->
                    var userList = contactGroup.groupUserIdList
                    Logger.w("get wrapped group data : group >> $contactGroup userList >> $userList")
                    MethodInterface.getInstance().getContactInfoFromList(object : ICallbackListener<MutableList<Contact>> {
                        override fun onRespSuccess(data: MutableList<Contact>) {
                            Logger.w("userList complete : contactInfoList >> $data")
                            // Wrappers are appended in the order the lookups succeed, so wrapList
                            // follows callback order rather than data1 order.
                            wrapList.add(fromContactGroupToContactGroupWrapper(contactGroup, data))
                            completed++
                            Logger.w("userList completed : $completed data size: ${data1.size}")
                            // 所有群组的成员信息都返回后才回调结果
                            if (completed >= data1.size) {
                                view?.dismissLoading()
                                view?.onGroupsResult(wrapList)
                            }
                        }

                        override fun onRespFailed(reason: String) {
                            view?.dismissLoading()
                            view?.showToast("群组列表刷新失败 >> $reason")
                        }

                    }, userList)
                }
            }

            override fun onRespFailed(reason: String) {
                view?.dismissLoading()
                view?.showToast("群组列表刷新失败 >> $reason")
            }
        })

    }


}
