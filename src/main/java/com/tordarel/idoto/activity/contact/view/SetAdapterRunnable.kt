/*
 * Hides the loading view and shows the side bar. It then sorts allContactList by the first
 * character of each user name, adds the list to the adapter and scrolls to the top.
 */
package com.tordarel.idoto.activity.contact.view

import android.support.v7.widget.RecyclerView
import android.view.View
import com.tordarel.idoto.R
import com.tordarel.idoto.view.WaveSideBar

class SetAdapterRunnable(val activity: ChooseContactActivity) : Runnable {
    override fun run() {
        activity.mloading.dismiss()
        (activity.findViewById(R.id.sidrbar) as WaveSideBar).visibility = View.VISIBLE
        if (activity.allContactList.size > 1)
            activity.allContactList.sortWith(UserNameComparator(this))
        activity.mAllPersonAdapter.addItems(activity.allContactList)

        (activity.findViewById(R.id.all_person_list) as RecyclerView).scrollToPosition(0)
    }
}
