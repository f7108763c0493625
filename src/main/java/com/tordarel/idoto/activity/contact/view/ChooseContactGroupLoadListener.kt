package com.tordarel.idoto.activity.contact.view

import android.support.v7.widget.RecyclerView

import com.tordarel.idoto.R
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactGroup
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.contractgroup.model.fromContactGroupToContactGroupWrapper
import com.tordarel.idoto.utiils.WorldToast
import com.orhanobut.logger.Logger

/**
 * One instance exists per group. completed is a one-element array shared by all of them, so
 * together they count toward groups.size.
 */
class ChooseContactGroupLoadListener(private val group: ContactGroup,
                                     private val  activity: ChooseContactActivity,
                                     private val completed: IntArray,
                                     private val groups: List<ContactGroup>) : ICallbackListener<List<Contact>>{
    override fun onRespSuccess(data: List<Contact>) {
        Logger.w("userList complete : contactInfoList >> $data")
        activity.runOnUiThread {
            val wrapper = fromContactGroupToContactGroupWrapper(group, data.toMutableList())
            // fullData keeps the groups ahead of the contacts when these arrive.
            activity.fullData.add(wrapper)
            activity.mAllPersonAdapter.addGroupsItem(wrapper)
            // Each added group scrolls the list back to the top.
            activity.findViewById<RecyclerView>(R.id.all_person_list).scrollToPosition(0)
        }
        completed[0]++
        Logger.w("userList completed : ${completed[0]} data size: ${groups.size}")
        if (completed[0] == groups.size) {
            activity.mMyPresenter.getDataAll()
        }
    }

    override fun onRespFailed(reason: String) {
        activity.mloading.dismiss()
        // A failure still counts, so the last lookup, failed or not, loads the contacts.
        completed[0]++
        if (completed[0] == groups.size) {
            activity.mMyPresenter.getDataAll()
        }
        WorldToast.getInstance().showToast("群组列表刷新失败 >> $reason")
    }
    

}
