/*
 * Shows a recorded voice message, using the text and audio path passed in the intent extras, and
 * lets the user send it to themselves, to a contact or group, or into an existing talk, or open it
 * in the full task editor. A Task holding the voice message is stored in NewTaskHost when the
 * screen opens, and every send path works on that shared task. Contacts and groups arrive through
 * ChooseParticipantsPresenter callbacks and are shown as a short list of rows. publish() builds
 * the mission on a background thread and creates it. On success, back on the UI thread, it posts a
 * NewCreateTaskEvent, clears NewTaskHost, opens TaskMoreActivity and finishes.
 */
package com.tordarel.idoto.modules.floatingview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.Task
import com.tordarel.idoto.info.MissionAddParam
import com.tordarel.idoto.info.TaskItemInfo
import com.tordarel.idoto.activity.TaskMoreActivity
import com.tordarel.idoto.activity.chat.ChatActivity
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper
import com.tordarel.idoto.modules.task.newtask.NewTaskHost
import com.tordarel.idoto.modules.task.newtask.chooseparti.ChooseParticipantView
import com.tordarel.idoto.modules.task.newtask.chooseparti.ChooseParticipantsActivity
import com.tordarel.idoto.modules.task.newtask.chooseparti.ChooseParticipantsPresenter
import com.tordarel.idoto.utiils.MethodTaskInterface
import com.tordarel.idoto.utiils.Util
import com.tordarel.idoto.utiils.eventbus.NewCreateTaskEvent
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference
import com.tordarel.idoto.view.iToast
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_quick_task.*
import kotlinx.android.synthetic.main.layout_quick_task_task_item.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class QuickTaskActivity : AppCompatActivity(), ChooseParticipantView {

    override fun dismissLoading() {
    }

    override fun showLoading() {
    }

    /**
     * Each callback appends to its stored list, and the display list is rebuilt from both lists
     * every time, so contacts and groups can arrive in either order.
     */
    override fun onContactListGet(contactList: List<Contact>) {
        contacts.addAll(contactList)
        refreshContactUI()
    }

    override fun onGroupListGet(contactList: List<ContactGroupWrapper>) {
        groups.addAll(contactList)
        refreshContactUI()
    }

    /**
     * Read on first access; startWithVoice is the entry point that supplies both keys, and a
     * missing key makes the cast to String throw.
     */
    private val voiceContent by lazy {
        intent.extras["voiceContent"] as String
    }

    private val filePath by lazy {
        intent.extras["filePath"] as String
    }


    /**
     * Attached in onCreate before the query is sent, so its callbacks reach this activity.
     */
    private val contactPresenter by lazy {
        ChooseParticipantsPresenter()
    }
    private val contacts = ArrayList<Contact>()
    private val groups = ArrayList<ContactGroupWrapper>()
    /**
     * Rows shown by ContactAdapter; they are always rebuilt from contacts and groups, never edited
     * in place.
     */
    private val uiContacts = ArrayList<UIContacts>()
    /**
     * Fetched from the MethodTaskInterface singleton the first time TalkAdapter asks for its size
     * or an item.
     */
    private val talks by lazy {
        MethodTaskInterface.getInstance().talkMissionList
    }

    // Shows at most 3 groups followed by at most 5 contacts
    private fun refreshContactUI() {
        uiContacts.clear()
        // These locals shadow the fields. For example, 5 groups and 2 contacts give 3 group rows
        // followed by 2 contact rows, 5 rows in all.
        val groups = groups.map { UIContacts(it.avatar, it.groupName, it.groupUserList); }
        uiContacts.addAll(if (groups.size > 3) groups.subList(0, 3) else groups)
        // Avatars are decoded on the calling thread, and BitmapFactory returns null when a file
        // can't be decoded. Each contact is wrapped in a one-element list so a click treats
        // contact and group rows the same way.
        val contacts = contacts.map { UIContacts(BitmapFactory.decodeFile(it.mHeadPath), it.mUserName, listOf(it)); }
        uiContacts.addAll(if (contacts.size > 5) contacts.subList(0, 5) else contacts)
        adapter.notifyDataSetChanged()
    }

    private val adapter = ContactAdapter()

    private val talkAdapter = TalkAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_task)
        // This runs before the adapters are attached, so the shared task exists before any row can
        // be clicked.
        initContent()

        rv_send_contact.adapter = adapter
        rv_send_task.adapter = talkAdapter
        contactPresenter.attachView(this)
        contactPresenter.queryContactList()
    }

    private fun initContent() {
        // Inside with(), this is the owner's head path; a null or empty path loads the default
        // avatar instead.
        with(OwnerInfoPreference.getmContact().mHeadPath) {
            Glide.with(this@QuickTaskActivity)
                    .load(if (isNullOrEmpty()) R.drawable.avatar_defauit else this)
                    .apply(RequestOptions.circleCropTransform())
                    .into(include_send_to_self.findViewById<ImageView>(R.id.iv_avatar))
        }
        include_send_to_self.setOnClickListener {
            sendTaskToSelf()
        }

        tv_voice_content.text = voiceContent
        btn_play.setOnClickListener {
            Util.play(filePath)
        }


        // Stored at screen open so that the convert, more-contact and contact-row paths all work
        // on the same task.
        val task = Task().apply {
            voiceMsg.put("content", voiceContent)
            voiceMsg.put("file", filePath)
        }
        NewTaskHost.task = task

        btn_back.setOnClickListener { onBackPressed() }
        btn_delete.setOnClickListener { onBackPressed() }
        // The shared task is handed to the new-task flow, and this screen closes.
        btn_convert.setOnClickListener {
            NewTaskHost.startNewTask(this)
            this.finish()
        }
        btn_more_contact.setOnClickListener {
            ChooseParticipantsActivity.startWithSendDirectly(this)
        }

        btn_more_chat.setOnClickListener {
            // Passes the combined path-and-content string that getData() builds.
            startActivity<QTChooseTaskActivity>("voiceMsg" to getData())
        }
    }

    private fun sendTaskToSelf() {
        // A fresh task replaces the shared one, so participants put on the earlier task by a
        // contact row are not carried over.
        val task = Task().apply {
            voiceMsg.put("content", voiceContent)
            voiceMsg.put("file", filePath)
        }
        NewTaskHost.task = task
        publish()
    }

    /**
     * The mission is built on a worker thread, and UI work happens only inside uiThread blocks.
     */
    fun publish() {
        Logger.d("Task publish >>> ${NewTaskHost.task}")
        doAsync {
            val mission: MissionAddParam = NewTaskHost.getMission()
            Logger.d("MissionAdd $mission")
            // The branch depends only on whether the mission has participants. Both branches make
            // the same createTask call; they differ only in the logs, the toast and the
            // TaskMoreActivity type, "NoteBook" or "Raiser".
            if (mission.mParticipator.isEmpty()) {//参与人为空， 发布记事本
                Logger.d("参与人为空， 发布记事本！")
                MethodTaskInterface.getInstance().createTask(mission, object : ICallbackListener<Long> {
                    override fun onRespSuccess(result: Long) {
                        var data: Long = result
                        Logger.d("创建记事本成功 $data")
                        uiThread {
                            // The returned id is copied into the mission before posting the event.
                            mission.mTaskId = data
                            val event = NewCreateTaskEvent().also {
                                it.param = mission
                            }
                            EventBus.getDefault().post(event)

                            iToast("发布记事本成功")
                            // Cleared after the event is posted, so the event still carries the
                            // mission with its new id.
                            NewTaskHost.clear()
                            startActivity(Intent(this@QuickTaskActivity, TaskMoreActivity::class.java).also {
                                it.type = "NoteBook"
                            })
                            this@QuickTaskActivity.finish()
                        }
                    }

                    // On failure only a toast is shown; NewTaskHost keeps the task and the screen
                    // stays open for another try.
                    override fun onRespFailed(reason: String) {
                        Logger.d("创建记事本失败 $reason")
                        uiThread { iToast("发布记事本失败") }
                    }
                })
            } else {
                MethodTaskInterface.getInstance().createTask(mission, object : ICallbackListener<Long> {
                    override fun onRespSuccess(result: Long) {
                        var data = result
                        Logger.d("创建正事成功 $data")
                        uiThread {
                            // Same ordering as the notebook branch: set the id, post the event,
                            // then clear the shared task.
                            mission.mTaskId = data
                            val event = NewCreateTaskEvent().apply {
                                this.param = mission
                            }
                            EventBus.getDefault().post(event)
                            iToast("发布正事成功")
                            NewTaskHost.clear()
                            // The "Raiser" type is the only thing that sets this launch apart from
                            // the notebook branch.
                            startActivity(Intent(this@QuickTaskActivity, TaskMoreActivity::class.java).apply { type = "Raiser" })
                            this@QuickTaskActivity.finish()
                        }
                    }

                    override fun onRespFailed(reason: String) {
                        Logger.d("创建正事失败 $reason")
                        uiThread { iToast("发布正事失败") }
                    }
                })
            }

        }
    }


    fun queryHomeMissionTalk() {
        doAsync {

        }
    }

    /**
     * For example, filePath "/a.amr" and content "hi" give "/a.amr, hi". The same string goes to
     * QTChooseTaskActivity and to ChatActivity.
     */
    internal fun getData(): String {
        return "$filePath, $voiceContent"
    }

    /**
     * A group row carries all of its members in contactList, and a contact row carries only that
     * contact.
     */
    class UIContacts(val avatar: Bitmap?, val name: String, val contactList: List<Contact>)

    inner class ContactAdapter : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ContactViewHolder {
            return ContactViewHolder(
                    layoutInflater.inflate(R.layout.layout_quick_task_contact_item, parent, false))
        }

        /**
         * The size is read live, so it matches uiContacts after each refreshContactUI.
         */
        override fun getItemCount(): Int = uiContacts.size

        override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
            val contacts = uiContacts[position]
            // The avatar may be null when its decode failed.
            Glide.with(this@QuickTaskActivity)
                    .load(contacts.avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.itemView.findViewById<ImageView>(com.tordarel.idotoV2.R.id.iv_avatar))
            holder.itemView.findViewById<TextView>(com.tordarel.idotoV2.R.id.tv_name).text = contacts.name
            holder.itemView.setOnClickListener {
                // A group row adds every member of the group and a contact row adds one person.
                // Earlier picks are dropped first, so each click sends only to its own row.
                NewTaskHost.task.participantsList.clear()
                // The task keeps exactly this row's contacts before publish reads it through
                // getMission.
                NewTaskHost.task.participantsList.addAll(contacts.contactList)
                publish()
            }
        }

        inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    inner class TalkAdapter : RecyclerView.Adapter<TalkAdapter.TalkViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): TalkViewHolder {
            return TalkViewHolder(layoutInflater.inflate(R.layout.layout_quick_task_task_item, parent, false))
        }

        /**
         * The first call here loads the talks lazily.
         */
        override fun getItemCount(): Int = talks.size

        override fun onBindViewHolder(holder: TalkViewHolder, position: Int) {
            // Inside with(), this is the talk item, so mTitle and mState are its fields.
            with(talks[position]) {
                holder.itemView.tv_task_title.text = mTitle
                holder.itemView.setOnClickListener {
                    // When mState equals 4 only a toast is shown, and nothing is sent or closed.
                    if (mState == 4) {
                        iToast("该正事已经完成, 不能再发送内容")
                    } else {
                        // The talk is wrapped with type 7 and opened in chat along with the voice
                        // data string, and this screen then closes.
                        val taskItemInfo = TaskItemInfo()
                        taskItemInfo.taskInfo = this
                        taskItemInfo.type = 7
                        ChatActivity.actionStart(this@QuickTaskActivity, taskItemInfo, getData())
                        this@QuickTaskActivity.finish()
                    }
                }
            }
        }

        inner class TalkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    }

    companion object {
        /**
         * Starts this screen with both extras that the lazy voiceContent and filePath read.
         */
        @JvmStatic
        fun startWithVoice(context: Context, msg: String, filePath: String) {
            context.startActivity<QuickTaskActivity>(Pair("voiceContent", msg), Pair("filePath", filePath))
        }
    }

}
