/*
 * Shows a swipeable list of outside contacts, each with a name and phone line, and passes row
 * taps, delete taps and mark taps to the host activity as contact ids. The host must implement the
 * listener interface. onAttach stores the host, and onViewCreated sets up the list and
 * pull-to-refresh and then asks the host for data. The host sends the data back through
 * onPersonList or addPerson. Leader status is read from the host once and decides whether rows can
 * swipe and show a delete button.
 */
package com.tordarel.idoto.modules.company.outerlist

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.info.OutContact
import com.tordarel.idoto.modules.tools.MyDividerItemDecoration
import com.tubb.smrv.SwipeHorizontalMenuLayout
import com.tubb.smrv.SwipeMenuRecyclerView

/**
 * A simple [Fragment] subclass.
 */
class OuterOnlyPhoneFragment : Fragment() {

    /**
     * Set in onAttach and null before that, so every call goes through ?. and does nothing while
     * unattached.
     */
    private var listener: OuterOnlyPhoneFragmentActionListener? = null

    private val adapter = OuterOOPAdapter()

    /**
     * Computed on first access and then cached for this fragment instance. If it were first read
     * while listener is still null, it would stay false from then on.
     */
    private val isLeaderValue by lazy { listener?.isLeader() ?: false }

    interface OuterOnlyPhoneFragmentActionListener {
        fun onOuterInfoOOP(userId: String)

        /**
         * 删除指定的用户
         *
         * @param userId 唯一id
         * **/
        fun onDeletePerson(userId: String)

        /**
         * 点击标记为指定用户
         *
         * @param userId 唯一di
         * */
        fun onMarkPerson(userId: String)

        /**
         * 获取列表数据
         * */
        fun getDataList()

        /**
         * 获取用户的权限
         * @return true 管理员
         * */
        fun isLeader(): Boolean

    }

    /**
     * 收到添加了单个people的消息
     * */
    fun addPerson(outer: OutContact) {
        // Appends one row. For a non-leader, deletable and swipable are both false, so that row
        // cannot swipe and has no delete button. companyId keeps its default "".
        adapter.addData(listOf(OuterWrapper(outer.mOutId, outer.mOutName, deletable = isLeader(), swipable = isLeader(), tip = outer.mOutPhone)))
    }

    fun onPersonList(personList: List<OutContact>) {
        // Replaces the whole list with the mapped contacts, so an empty input clears it.
        adapter.setData(personList.map { OuterWrapper(it.mOutId, it.mOutName, deletable = isLeader(), swipable = isLeader(), tip = it.mOutPhone) })
    }

    /**
     * Row model for the adapter. deletable drives the delete button's visibility, swipable turns
     * the swipe menu on or off, and a non-empty tip is shown below the name.
     */
    class OuterWrapper(
        var id: String = "",
        var name: String = "",
        var companyId: String? = "",
        var deletable: Boolean = false,
        var swipable: Boolean = false,
        var tip: String = ""
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_outer_only_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<SwipeMenuRecyclerView>(R.id.personList).adapter = adapter
        this.view!!.findViewById<SwipeMenuRecyclerView>(R.id.personList).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<SwipeMenuRecyclerView>(R.id.personList).addItemDecoration(MyDividerItemDecoration(requireContext()))
        // Pull-to-refresh only asks the host for data. The spinner keeps running until the host
        // calls dismissLoading.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            listener?.getDataList()
        }
        // Runs each time the view is created, so returning to the fragment reloads the list.
        listener?.getDataList()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that does not implement the listener fails at attach time with a
        // RuntimeException.
        if (context is OuterOnlyPhoneFragmentActionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }


    private fun isLeader() = isLeaderValue

    inner class OuterOOPAdapter : RecyclerView.Adapter<OuterOOPAdapter.OuterOOPViewHolder>() {

        private val personList = arrayListOf<OuterWrapper>()

        fun setData(data: List<OuterWrapper>) {
            personList.clear()
            personList.addAll(data)
            notifyDataSetChanged()
        }

        /**
         * Removes only the first row with this id. An id that is not in the list gives index -1,
         * and removeAt(-1) throws.
         */
        fun remove(id: String) {
            val index = personList.indexOfFirst { it.id == id }
            personList.removeAt(index)
            notifyItemRemoved(index)
        }

        /**
         * Unlike remove, this redraws every row instead of only the added ones.
         */
        fun addData(data: List<OuterWrapper>) {
            personList.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OuterOOPViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val layout = inflater.inflate(R.layout.item_outer_oop, parent, false)
            return OuterOOPViewHolder(layout)
        }

        override fun getItemCount(): Int = personList.size

        /**
         * Rows are recycled, so every visibility and listener is set on each bind. Otherwise a row
         * could keep the state of the person it showed before.
         */
        override fun onBindViewHolder(holder: OuterOOPViewHolder, position: Int) {
            val person = personList[position]
            holder.itemView.run {
                findViewById<SwipeHorizontalMenuLayout>(R.id.sml).setSwipeEnable(
                    person.swipable
                )
                findViewById<ImageButton>(R.id.deleteButton).visibility =
                    if (person.deletable) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.name).text = person.name
                // The tips view is shown only for a non-empty tip. For example, a tip of "" hides
                // it.
                if ("" != person.tip) {
                    findViewById<TextView>(R.id.tips).run {
                        visibility = View.VISIBLE
                        text = person.tip
                    }
                } else {
                    findViewById<TextView>(R.id.tips).visibility = View.GONE
                }
                // Listeners are replaced on each bind so that each one captures the id of the
                // person currently in this row.
                findViewById<ImageButton>(R.id.deleteButton).setOnClickListener {
                    listener?.onDeletePerson(person.id)
                }
                findViewById<LinearLayout>(R.id.markAs).setOnClickListener {
                    listener?.onMarkPerson(person.id)
                }
                //点击进入外部名片
                findViewById<ConstraintLayout>(R.id.smContentView).setOnClickListener {
                    listener?.onOuterInfoOOP(person.id)
                }
            }

        }

        inner class OuterOOPViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    /**
     * 显示loading状态
     **/
    fun showLoading() {
        // view!! throws if this is called before onCreateView or after the view has been
        // destroyed.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
    }

    /**
     * 结束loading状态
     **/
    fun dismissLoading() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }
}
