/*
 * Dismisses the activity's loading dialog, shows the letter side bar, sorts allContactList in
 * place and hands it to the adapter, then scrolls the list back to its top.
 */
package com.tordarel.idoto.activity.contact.view

import android.support.v7.widget.RecyclerView
import android.view.View
import com.tordarel.idoto.R
import com.tordarel.idoto.info.ContactGroupData
import com.tordarel.idoto.view.WaveSideBar

internal class ContactSetAdapterRunnable(private val activity: ContactActivity) : Runnable {


    override fun run() {
        activity.mloading.dismiss()
        val side_bar_view = activity.findViewById<WaveSideBar>(R.id.sidrbar)
        side_bar_view.visibility = View.VISIBLE
        activity.allContactList.let {
            // The first key puts false before true, so every row whose first character is '#'
            // sorts after all lettered rows; a list of 0 or 1 items is left as is.
            if (it.size > 1) {
                // '#' goes last, as in the side bar; within a letter, by the name the row shows.
                it.sortWith(compareBy<ContactGroupData>({ activity.getFirstCharacter(it.mContact.mUserName) == '#' },
                        { activity.getFirstCharacter(it.mContact.mUserName) })
                        .thenBy(String.CASE_INSENSITIVE_ORDER) { if (!it.mContact.mRemark.isNullOrEmpty()) it.mContact.mRemark else it.mContact.mUserName })
            }
        }
        activity.mAllPersonAdapter.addItems(activity.allContactList)

        val list_view = activity.findViewById<RecyclerView>(R.id.all_person_list)
        // Position 0 is the first row of the sorted list just added.
        list_view.scrollToPosition(0)
    }

}
