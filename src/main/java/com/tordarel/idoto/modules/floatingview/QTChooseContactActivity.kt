/*
 * Lists contacts sorted and grouped under a letter header so the user can tick extra participants
 * for the task held in NewTaskHost, then publishes that task. The presenter loads contacts, and
 * onContactListGet sorts them into contactList. Both the adapter and the section-header callback
 * read that list. Ticks collect in selectedList. Contacts that are already participants show as
 * ticked and locked. The publish button merges the ticks into the task's participants and calls
 * publish, which submits off the main thread, then on success posts NewCreateTaskEvent and returns
 * to the main screen.
 */
package com.tordarel.idoto.modules.floatingview

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper
import com.tordarel.idoto.modules.task.newtask.NewTaskHost
import com.tordarel.idoto.modules.task.newtask.chooseparti.ChooseParticipantView
import com.tordarel.idoto.modules.task.newtask.chooseparti.ChooseParticipantsPresenter
import com.tordarel.idoto.modules.tools.MySectionHeaderItemDecoration
import com.tordarel.idoto.utiils.MethodTaskInterface
import com.tordarel.idoto.utiils.eventbus.NewCreateTaskEvent
import com.tordarel.idoto.view.iToast
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_qtchoose_contact.*
import kotlinx.android.synthetic.main.item_choose_participants.view.*

import net.sourceforge.pinyin4j.PinyinHelper

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class QTChooseContactActivity : AppCompatActivity(), ChooseParticipantView {

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun dismissLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Attached to this view in onCreate and detached in onDestroy, so its callbacks only reach a
     * live activity.
     */
    val presenter : ChooseParticipantsPresenter by lazy {
        ChooseParticipantsPresenter()
    }

    private val contactAdapter by lazy {
        ContactAdapter()
    }

    /**
     * Sorted contacts shared by the adapter and sectionCallback; it is refilled in place, never
     * replaced.
     */
    val contactList = ArrayList<Contact>()

    /**
     * Contacts the user has ticked on this screen; the LinkedHashSet keeps tick order and ignores
     * duplicates.
     */
    val selectedList: MutableSet<Contact> = LinkedHashSet()

    /**
     * Sorts only by section letter; sortedWith is stable, so names sharing a letter keep the
     * presenter's order. Example: "bob", "Ann", "9x" give 'B', 'A', '#', and since '#' (35) is
     * below 'A' (65) the order becomes 9x, Ann, bob.
     */
    override fun onContactListGet(contactList: List<Contact>) {
        val list = contactList.sortedWith(kotlin.Comparator { contact, contact2 ->
            compareValues(getFirstCharacter(contact.mUserName),
                    getFirstCharacter(contact2.mUserName))
        })
        // The refill keeps the same list object that the adapter and section callback index into;
        // notifyDataSetChanged then rebinds every row and header.
        this.contactList.clear()
        this.contactList.addAll(list)
        contactAdapter.notifyDataSetChanged()
    }

    /**
     * Group results are not shown on this screen, so they are ignored.
     */
    override fun onGroupListGet(contactList: List<ContactGroupWrapper>) {

    }

    // Section letter: the name's first letter, or its pinyin initial for Chinese characters; '#' otherwise
    private fun getFirstCharacter(name : String) : Char {
        if (name.isEmpty()) {
            return '#'
        }
        // pinyin4j returns null for a character that is not Chinese, which sends Latin letters and
        // symbols to the first branch.
        val token = PinyinHelper.toHanyuPinyinStringArray(name[0])
        if (token == null) {
            return if ('A' <= name[0] && 'Z' >= name[0]) {
                name[0]
            } else if ('a' <= name[0] && 'z' >= name[0]) {
                // Lowercase is shifted to uppercase by subtracting 32, e.g. 'b' (98) becomes 'B'
                // (66).
                name[0] - 32
            } else {
                '#'
            }
        } else {
            // Uses the first letter of the first pinyin reading; e.g. a reading starting with 'z'
            // (122) becomes 90, which is 'Z'.
            var firstCharUpper = token[0][0].code
            return if (firstCharUpper in 97..123) {
                firstCharUpper -= 32
                firstCharUpper.toChar()
            } else {
                '#'
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qtchoose_contact)
        initToolBar()
        presenter.attachView(this)
        contactListRecycler.adapter = contactAdapter
        contactListRecycler.layoutManager = LinearLayoutManager(this)
        // The decoration asks sectionCallback, per row, whether to draw a header and which letter
        // to show.
        contactListRecycler.addItemDecoration(MySectionHeaderItemDecoration(this, sectionCallback, textSize = 14))
        // Pull-to-refresh reruns the same query; the results arrive again through
        // onContactListGet.
        swipeRefreshLayout.setOnRefreshListener {
            presenter.queryContactList()
        }
        presenter.queryContactList()

        btn_publish.setOnClickListener {
            // The current selection is merged with the task's existing participants.
            val merged = LinkedHashSet(NewTaskHost.task.participantsList)
            // Existing participants stay first, and a ticked contact equal to one already present
            // is not added twice.
            merged.addAll(selectedList)
            // The task's own list object is refilled rather than swapped, so NewTaskHost.task
            // keeps the same reference.
            NewTaskHost.task.participantsList.clear()
            NewTaskHost.task.participantsList.addAll(merged)
            publish()
        }
    }

    /**
     * Goes forward to QuickTaskActivity and closes this screen instead of simply popping back.
     */
    override fun onBackPressed() {
        startActivity<QuickTaskActivity>()
        finish()
    }

    /**
     * The mission is built from NewTaskHost.task inside doAsync. Both branches make the same
     * createTask call; an empty participant list only changes the log and toast text.
     */
    fun publish() {
        Logger.d("Task publish >>> ${NewTaskHost.task}")
        doAsync {
            val mission = NewTaskHost.getMission()
            Logger.d("MissionAdd ${mission}")
            if (mission.mParticipator.isEmpty()) {
                Logger.d("参与人为空， 发布记事本！")
                MethodTaskInterface.getInstance().createTask(mission, object : ICallbackListener<Long> {
                    override fun onRespSuccess(data: Long) {
                        Logger.d("创建记事本成功 $data")
                        // Event posting, toasts and navigation happen on the UI thread.
                        uiThread {
                            // The returned id is stored on the mission before posting the event.
                            mission.mTaskId = data
                            val event = NewCreateTaskEvent()
                            event.param = mission
                            EventBus.getDefault().post(event)
                            iToast("发布记事本成功")
                            (application as MFKJApplication).backToMainScreen()
                        }
                    }

                    // On failure the user stays on this screen, and the participants merged before
                    // publish remain in the task.
                    override fun onRespFailed(reason: String) {
                        Logger.d("创建记事本失败 $reason")
                        uiThread {
                            iToast("发布记事本失败")
                        }
                    }

                })
            } else {
                MethodTaskInterface.getInstance().createTask(mission, object : ICallbackListener<Long> {
                    override fun onRespSuccess(data: Long) {
                        Logger.d("创建正事成功 $data")
                        uiThread {
                            mission.mTaskId = data
                            val event = NewCreateTaskEvent()
                            event.param = mission
                            EventBus.getDefault().post(event)
                            iToast("发布正事成功")
                            (application as MFKJApplication).backToMainScreen()
                        }
                    }

                    override fun onRespFailed(reason: String) {
                        Logger.d("创建正事失败 $reason")
                        uiThread {
                            iToast("发布正事失败")
                        }
                    }

                })
            }


        }
    }

    override fun onDestroy() {
        // Detached before super.onDestroy so the presenter stops calling into this view.
        presenter.detachView()
        super.onDestroy()
    }

    private fun initToolBar() {
        toolbar.title = ""
        activityTitle.setText(R.string.newtask_add_participaint)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private val sectionCallback = object : MySectionHeaderItemDecoration.SectionCallback {
        // A row opens a section when it is the first index carrying its letter; this relies on
        // contactList being sorted by letter. For letters A, A, B, index 1 gives false and index 2
        // gives true. Each call scans the list from the start.
        override fun isSectionFirst(index: Int): Boolean {
            if (index == 0) {
                return true
            }
            val char = getFirstCharacter(contactList[index].mUserName)

            return (index == contactList.indexOfFirst { char == getFirstCharacter(it.mUserName) })
        }

        override fun getSectionName(index: Int): String {
            return getFirstCharacter(contactList[index].mUserName).toString()
        }

    }

    /**
     * Reads contactList directly, so it must be notified whenever that list is refilled.
     */
    inner class ContactAdapter : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
            val view = layoutInflater.inflate(R.layout.item_choose_participants, parent, false)
            return ContactViewHolder(view)
        }

        override fun getItemCount(): Int {
            return contactList.size
        }

        override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
            val contact = contactList[position]
            
            Glide.with(this@QTChooseContactActivity)
                    .load(if (contact.mHeadPath.isNullOrEmpty()) R.drawable.avatar_defauit else contact.mHeadPath)
                    .apply(RequestOptions().circleCrop())
                    .into(holder.itemView.avatar)
            // The remark is appended after a dash when present, e.g. name "Ann" and remark "PM"
            // show as "Ann-PM".
            val contactName = "${contact.mUserName}${if (contact.mRemark.isNotEmpty()) "-${contact.mRemark}" else ""}"
            holder.itemView.text_name.text = contactName
            if (contact.mConstellation.isNotEmpty()) {
                holder.itemView.text_company.text = contact.mConstellation
            } else {
                holder.itemView.text_company.text = ""
            }
            val isFriend = contact.mIsFriend

            // Rows are recycled, so the icon is cleared for any other friend status rather than
            // left from a previous contact.
            if (isFriend == IDTConstants.NOT_FRIEND_WITH_SAME_COMPANY) {
                holder.itemView.mark.setImageResource(R.drawable.hand_shake)
            } else if (isFriend == IDTConstants.FRIEND_IN_COMPANY) {
                holder.itemView.mark.setImageResource(R.drawable.pie)
            } else if (isFriend == IDTConstants.HE_DELETE_ME) {
                holder.itemView.mark.setImageResource(R.drawable.hand_shake)
            } else {
                holder.itemView.mark.setImageDrawable(null)
            }

            // The old listener is removed first; otherwise setting isChecked on a recycled row
            // would fire it and add or remove the wrong contact in selectedList.
            holder.itemView.checkBox.setOnCheckedChangeListener(null)
            // Existing participants appear ticked and cannot be unticked. They are never put into
            // selectedList, because no listener is attached when their box is set.
            if (NewTaskHost.task.participantsList.contains(contact)) {
                holder.itemView.checkBox.apply {
                    isEnabled = false
                    isChecked = true
                }
            } else {
                holder.itemView.checkBox.apply {
                    isEnabled = true
                    isChecked = selectedList.contains(contact)
                }
            }
            // Attached after the state is set, so only the user's own taps change selectedList.
            holder.itemView.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    selectedList.add(contact)
                } else {
                    selectedList.remove(contact)
                }
            }
        }

        inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
