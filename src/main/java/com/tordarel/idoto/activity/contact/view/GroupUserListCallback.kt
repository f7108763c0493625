/*
 * Callback for one group's member lookup. On success it wraps the group with its contacts on the
 * UI thread, adds the wrapper to fullData and the group adapter, and scrolls to the top. Success
 * and failure both increment a counter shared by every callback in the batch. Whichever callback
 * brings the counter to groups.size calls getDataAll.
 */
package com.tordarel.idoto.activity.contact.view

import android.support.v7.widget.RecyclerView
import com.tordarel.idoto.R
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactGroup
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.contractgroup.model.fromContactGroupToContactGroupWrapper
import com.tordarel.idoto.utiils.WorldToast
import com.orhanobut.logger.Logger
import kotlin.jvm.internal.Ref

/**
 * completed is a Ref.IntRef so all callbacks of one batch count into the same value; groups is
 * read only for its size.
 */
class GroupUserListCallback(private val group: ContactGroup, private val activity: ContactActivity, private val completed: Ref.IntRef, private val groups: List<ContactGroup>) : ICallbackListener<List<Contact>> {

    override fun onRespSuccess(data: List<Contact>) { //取联系人信息成功
        Logger.w("userList complete : contactInfoList >> $data")
        activity.runOnUiThread {
            val wrapper = fromContactGroupToContactGroupWrapper(group, data.toMutableList())
            // fullData is what the contact search looks groups up in.
            activity.fullData.add(wrapper)
            activity.mAllPersonAdapter.addGroupsItem(wrapper)
            activity.findViewById<RecyclerView>(R.id.all_person_list).scrollToPosition(0)
        }
        // The count is raised outside runOnUiThread, so getDataAll can start before the adapter
        // update posted above has run.
        completed.element++
        Logger.w("userList completed : ${completed.element} data size: ${groups.size}")
        // With 3 groups, the third completion, success or failure, makes the count 3 and starts
        // the full load.
        if (completed.element == groups.size) {
            activity.mMyPresenter.getDataAll()
        }
    }

    override fun onRespFailed(reason: String) {
        // Failure dismisses the loading dialog before counting.
        activity.mloading.dismiss()
        // A failure adds to the shared count and triggers getDataAll when it is the last completion.
        completed.element++
        if (completed.element == groups.size) {
            activity.mMyPresenter.getDataAll()
        }
        WorldToast.getInstance().showToast("群组列表刷新失败 >> $reason")
    }
}
