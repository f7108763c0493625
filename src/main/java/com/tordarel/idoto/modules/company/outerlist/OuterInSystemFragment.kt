/*
 * Shows a swipeable list of outside contacts supplied by the hosting context, which must implement
 * the nested action interface. The fragment asks the host for data once its view exists and again
 * on each pull-to-refresh. The host then pushes results back, through onPersonList to replace the
 * list or through addPerson to append to it. Each contact becomes a CompanyPersonWrapper whose
 * delete, mark and swipe flags depend on whether the host reports the user as leader. The host
 * turns the loading spinner on and off with showLoading and dismissLoading.
 */
package com.tordarel.idoto.modules.company.outerlist

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tordarel.idoto.R
import com.tordarel.idoto.info.OutContact
import com.tordarel.idoto.modules.company.CompanyPersonWrapper
import com.tordarel.idoto.modules.company.PersonInCompanyAdapter
import com.tordarel.idoto.modules.company.PersonInCompanyListener
import com.tordarel.idoto.modules.tools.MyDividerItemDecoration
import com.tubb.smrv.SwipeMenuRecyclerView

class OuterInSystemFragment : Fragment(), PersonInCompanyListener {
    private var listener: OuterInSystemFragmentActionListener? = null
    private val adapter = PersonInCompanyAdapter(this)
    /**
     * Computed once on first read and then cached, so listener must already be set by onAttach; a
     * read before that would keep false for the fragment's lifetime.
     */
    private val isLeader: Boolean by lazy { listener?.isLeader() ?: false }

    /**
     * Requires the view to exist; view!! throws if this is called before onCreateView or after the
     * view is destroyed.
     */
    fun showLoading() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
    }

    fun dismissLoading() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    override fun onDelete(userId: Long) {

    }

    override fun onPersonInfo(userId: Long) {

    }

    override fun onPerson(userId: Long) {

    }

    override fun onSetAsLeader(userId: Long) {

    }

    override fun onMark(userId: Long) {

    }

    /**
     * Replaces all rows; here marking and swiping are always enabled and only deletion depends on
     * leader status, whereas addPerson ties all three to it.
     */
    fun onPersonList(personList: List<OutContact>) {
        val wrapperList = personList.map { outContact ->
            val outId = outContact.mOutId.toInt()
            val outName = outContact.mOutName
            val mark = outContact.mOutFlag
            val phoneNumber = outContact.mOutPhone
            val headPath = outContact.mHeadPath
            CompanyPersonWrapper(id = outId, name = outName, flag = mark, avatar = headPath,
                    deletable = isLeader, markEnable = true, swipable = true, tip = phoneNumber)
        }
        adapter.setData(wrapperList)
    }

    /**
     * Appends the wrapped contacts after the existing rows instead of replacing them.
     */
    fun addPerson(outerList: List<OutContact>) {
        val wrapperList = outerList.map { outContact ->
            val outId = outContact.mOutId.toInt()
            val outName = outContact.mOutName
            val mark = outContact.mOutFlag
            val phoneNumber = outContact.mOutPhone
            val headPath = outContact.mHeadPath
            CompanyPersonWrapper(id = outId, name = outName, flag = mark, avatar = headPath,
                    deletable = isLeader, markEnable = isLeader, swipable = isLeader, tip = phoneNumber)
        }
        adapter.addData(wrapperList)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_outer_in_system, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SwipeMenuRecyclerView>(R.id.personList).adapter = adapter
        view.findViewById<SwipeMenuRecyclerView>(R.id.personList).layoutManager = LinearLayoutManager(context)
        view.findViewById<SwipeMenuRecyclerView>(R.id.personList).addItemDecoration(
                MyDividerItemDecoration(context!!))
        // SwipeRefreshLayout keeps spinning after a pull until the host calls dismissLoading.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            listener?.getDataList()
        }
        // Initial load request, issued only after the list has been wired to the adapter.
        listener?.getDataList()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Binds the host as listener; a host that does not implement the interface fails here, at
        // attach time.
        if (context is OuterInSystemFragmentActionListener) {
            listener = context
        } else {
            throw RuntimeException(
                    "$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Callbacks the host must provide; ids pass as String here, while the adapter callbacks above
     * receive Long.
     */
    interface OuterInSystemFragmentActionListener {
        fun onOuterIS(userId: String)
        fun onOuterISInfo(userId: String)
        fun onDeletePerson(userId: String)
        fun onMarkPerson(userId: String)
        fun getDataList()
        fun isLeader(): Boolean
    }
}
