/*
 * Loads the participant choices in two stages, contacts first and then groups, and each group's
 * members are fetched separately and wrapped before the list goes to the view. queryContactList is
 * the entry point: it shows loading, and the group stage only starts when the contact stage ends,
 * whether it succeeded or failed. The contact and group flags record which stages have ended, and
 * checkLoadingState hides loading only once both are set. attachView must come first, or the view
 * never hears of any result.
 */
package com.tordarel.idoto.modules.task.newtask.chooseparti

import android.os.Handler
import android.os.Looper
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

class ChooseParticipantsPresenter {

    /**
     * Nullable so that detachView can clear it; any callback that arrives later then does nothing
     * to the screen.
     */
    var view: ChooseParticipantView? = null

    /**
     * Set true when the contact stage ends, on success or on failure; checkLoadingState reads it.
     */
    var contact: Boolean = false
    /**
     * Set true when the group stage ends on any path: empty result, all member lookups answered,
     * or group query failed.
     */
    var group: Boolean = false

    fun attachView(view: ChooseParticipantView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun queryContactList() {

        Logger.d("query contact list")

        view?.showLoading()

        doAsync {

            MethodInterface.getInstance()
                    .getContactList(object : ICallbackListener<ArrayList<Contact>> {
                        override fun onRespSuccess(data: ArrayList<Contact>) {

                            Logger.d("query contact list success data: $data")

                            // The list goes to the view on the UI thread, and the group stage is
                            // then started from there.
                            uiThread {

                                view?.onContactListGet(data)

                                contact = true

                                queryContactGroupWithUserId(MFKJApplication.UserId)
                            }
                        }

                        override fun onRespFailed(reason: String) {

                            // A failure still ends the stage so that loading can close later, and
                            // the group stage runs anyway.
                            contact = true

                            Logger.d("query contact list failed reason $reason")

                            // This cannot dismiss loading here unless group was already set,
                            // because the group query has not run yet.
                            checkLoadingState()

                            queryContactGroupWithUserId(MFKJApplication.UserId)
                        }
                    })
        }
    }

    fun queryContactGroupWithUserId(userId: String) {

        Logger.w("queryContactGroupWithUserId >> userID : $userId")

        MethodInterface.getInstance()
                .getGroupInfoList(object : ICallbackListener<List<ContactGroup>> {
                    override fun onRespSuccess(data1: List<ContactGroup>) {

                        Logger.w("query group result : $data1")

                        // With no groups no member lookup would run, so without this early return
                        // group would never be set and loading would stay up.
                        if (data1.isEmpty()) {

                            group = true

                            checkLoadingState()

                            return
                        }

                        val list = arrayListOf<ContactGroupWrapper>()

                        // Counts member lookups that came back, successes and failures alike; the
                        // stage ends when it reaches data1.size. For example, with 3 groups where
                        // one lookup fails, the count still reaches 3 and list holds 2 wrappers.
                        var completed = 0

                        data1.forEach {

                            val groupUserIdList = it.groupUserIdList

                            Logger.w("get wrapped group data : group >> $it userList >> $groupUserIdList")

                            MethodInterface.getInstance()
                                    .getContactInfoFromList(object : ICallbackListener<List<Contact>> {
                                        override fun onRespSuccess(data: List<Contact>) {

                                            Logger.w("userList complete : contactInfoList >> $data")

                                            // Wrappers are added in the order replies arrive,
                                            // which need not match the order of data1.
                                            list.add(fromContactGroupToContactGroupWrapper(it, data.toMutableList()))

                                            completed += 1

                                            Logger.w("userList completed : $completed data size: ${data1.size}")

                                            if (completed >= data1.size) {

                                                // Replies come on the connection's thread; the view is touched on the main one.
                                                Handler(Looper.getMainLooper()).post { view?.onGroupListGet(list) }

                                                group = true

                                                checkLoadingState()
                                            }

                                        }

                                        override fun onRespFailed(reason: String) {

                                            // A failed lookup still counts, so one bad group does
                                            // not block the stage; that group is simply missing
                                            // from list.
                                            completed += 1

                                            if (completed >= data1.size) {

                                                Handler(Looper.getMainLooper()).post { view?.onGroupListGet(list) }

                                                group = true

                                                checkLoadingState()
                                            }
                                        }
                                    }, groupUserIdList)
                        }
                    }

                    override fun onRespFailed(reason: String) {

                        group = true

                        checkLoadingState()
                    }
                })
    }

    /**
     * Called from every completion path, so it must not hide loading until both flags are true.
     * Those paths run on the connection's thread, so the view is told on the main one.
     */
    fun checkLoadingState() {

        // Both stages must have ended, so the first stage to finish never closes loading early.
        if (contact && group) {

            Handler(Looper.getMainLooper()).post { view?.dismissLoading() }
        }
    }
}
