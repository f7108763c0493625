/*
 * Receives the member list of one group and adds that group to the activity's allContactList,
 * tagged with an index taken from the shared counter. Every instance made by one GroupListCallback
 * reply holds the same Ref.IntRef, so the counter tracks how many group lookups have answered,
 * whether they succeeded or failed. When the counter reaches the number of groups, the adapter is
 * reset from fullData on the UI thread.
 */
package com.tordarel.idoto.activity.contact.view

import com.tordarel.idoto.info.ContactGroup
import com.tordarel.idoto.info.ContactGroupData
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.listener.ICallbackListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class ContactInfoCallback(private val group: ContactGroup, private val callbackListener: GroupListCallback, private val count: Ref.IntRef, private val data: List<ContactGroup>) : ICallbackListener<List<Contact>> {
    override fun onRespSuccess(data: List<Contact>) {
        group.groupUserList = data
        // count.element is read before the increment. So the first group to answer gets index 0
        // and the second gets 1, in reply order rather than list order.
        callbackListener.coroutine.activity.allContactList.add(ContactGroupData(group, count.element, null))
        count.element++
        // refresh the list once every group has got its members
        if (count.element >= this.data.size) {
            launch(UI) {
                callbackListener.coroutine.activity.mAllPersonAdapter.setResult(callbackListener.coroutine.activity.fullData)
                callbackListener.coroutine.activity.mAllPersonAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * A failure still counts the group as answered, so the list is refreshed once all groups reply.
     */
    override fun onRespFailed(reason: String) {
        count.element++
        if (count.element >= this.data.size) {
            launch(UI) {
                callbackListener.coroutine.activity.mAllPersonAdapter.setResult(callbackListener.coroutine.activity.fullData)
                callbackListener.coroutine.activity.mAllPersonAdapter.notifyDataSetChanged()
            }
        }
    }

}
