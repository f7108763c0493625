/*
 * Switches the contact screen between its full list and its search results as the query text
 * changes. A non-empty query hides the full list and refills the search list. An empty or null
 * query swaps back. Both branches make their view changes on the UI thread and report the event as
 * handled.
 */
package com.tordarel.idoto.activity.contact.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.SearchView
import com.tordarel.idoto.R
import com.tordarel.idoto.log.LogEx

class ContactSearchListener(private val activity: ContactActivity) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean {
        // Submitting does nothing; results come only from onQueryTextChange.
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        LogEx.d(activity.LOG_TAG, "onQueryTextChange = $newText")
        if (newText != null && newText.isNotEmpty()) {
            LogEx.d(activity.LOG_TAG, "---  $newText")
            activity.runOnUiThread {
                activity.findViewById<RecyclerView>(R.id.all_person_list).visibility = View.GONE
                activity.findViewById<RecyclerView>(R.id.search_contacts_list).visibility = View.VISIBLE
                // searchContactList is emptied before searchWords runs, so the adapter below gets
                // only what is added for this query.
                activity.searchContactList.clear()
                activity.searchWords(newText)
                // The search list's adapter is set again on every non-empty change.
                activity.findViewById<RecyclerView>(R.id.search_contacts_list).adapter = activity.mContactsAdapter
                activity.mContactsAdapter.addItems(activity.searchContactList)
            }
        } else {
            activity.runOnUiThread {
                activity.findViewById<RecyclerView>(R.id.all_person_list).visibility = View.VISIBLE
                activity.findViewById<RecyclerView>(R.id.search_contacts_list).visibility = View.GONE
            }
        }
        return true
    }
}
