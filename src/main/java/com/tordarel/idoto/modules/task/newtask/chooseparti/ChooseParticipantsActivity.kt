/*
 * Lets the user pick contacts and contact groups as participants for the task being drafted in the
 * shared NewTaskHost state. In onCreate and on pull-to-refresh the presenter is asked to query
 * contacts, and results come back through the ChooseParticipantView callbacks, which refill the
 * lists behind the two adapters. Contacts are sorted by an uppercase initial (pinyin for Chinese
 * characters) so the section decoration can draw one header per letter. Checkbox changes only
 * touch selectedList and selectedGroupList. The confirm button copies these sets into NewTaskHost,
 * then either finishes or publishes the task from a background thread, depending on sendDirectly.
 */
package com.tordarel.idoto.modules.task.newtask.chooseparti

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.activity.TaskMoreActivity
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.screenName
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper
import com.tordarel.idoto.modules.floatingview.QuickTaskActivity
import com.tordarel.idoto.modules.task.newtask.NewTaskHost
import com.tordarel.idoto.modules.tools.MySectionHeaderItemDecoration
import com.tordarel.idoto.utiils.MethodTaskInterface
import com.tordarel.idoto.utiils.eventbus.NewCreateTaskEvent
import com.tordarel.idoto.view.iToast
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_choose_participants.*

import net.sourceforge.pinyin4j.PinyinHelper

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class ChooseParticipantsActivity : AppCompatActivity() ,ChooseParticipantView{

    /**
     * Created on first use, attached to this view in onCreate and detached in onDestroy.
     */
    val presenter by lazy {
        ChooseParticipantsPresenter()
    }

    private val contactAdapter : ContactAdapter by lazy {
        ContactAdapter()
    }

    private val groupAdapter : GroupAdapter by lazy {
        GroupAdapter()
    }

    /**
     * Backs both ContactAdapter and sectionCallback, so it must stay sorted by getFirstCharacter
     * for the section headers to line up.
     */
    val contactList = ArrayList<Contact>()

    /**
     * Contacts checked on this screen only. As a set, re-checking a contact adds no duplicate.
     * Nothing reaches NewTaskHost until confirm is pressed.
     */
    val selectedList = mutableSetOf<Contact>()

    val groupList = ArrayList<ContactGroupWrapper>()

    /**
     * Groups checked on this screen, kept apart from NewTaskHost.taskPartiGroups until confirm,
     * like selectedList.
     */
    val selectedGroupList = mutableSetOf<ContactGroupWrapper>()

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun dismissLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Sorts by initial only, and sortedWith is stable, so names sharing a letter keep the order
     * they arrived in. Since '#' (35) is lower than 'A' (65), names starting with a digit or
     * symbol form the first section.
     */
    override fun onContactListGet(contactList: List<Contact>) {
        val sortedList = contactList.sortedWith(Comparator { o1, o2 ->
            compareValues(getFirstCharacter(o1.mUserName), getFirstCharacter(o2.mUserName))
        })
        this.contactList.clear()
        this.contactList.addAll(sortedList)
        contactAdapter.notifyDataSetChanged()
    }

    /**
     * The parameter holds groups despite its name. The group title is shown only when at least one
     * group exists.
     */
    override fun onGroupListGet(contactList: List<ContactGroupWrapper>) {
        groupList.clear()
        groupList.addAll(contactList)
        if(!contactList.isEmpty()){
            tv_group_title.visibility = View.VISIBLE
        }else{
            tv_group_title.visibility = View.GONE
        }
        groupAdapter.notifyDataSetChanged()
    }

    private val sectionCallback = object : MySectionHeaderItemDecoration.SectionCallback{
            // An index starts a section when it is the first contact with its initial. This scans
            // the list on every call and depends on contactList being sorted so that each initial
            // is contiguous.
            override fun isSectionFirst(index: Int): Boolean {
                var isFirst = false
                if(index == 0){
                    isFirst = true
                }else{
                    val fc = getFirstCharacter(contactList.get(index).mUserName)
                    val first = contactList.indexOfFirst {
                        fc == getFirstCharacter(it.mUserName)
                    }
                    isFirst = (index == first)
                }
                return isFirst
            }

            override fun getSectionName(index: Int): String {
                return getFirstCharacter(contactList.get(index).mUserName).toString()
            }
    }

    /**
     * Maps a name to one header letter in 'A'..'Z', or '#' for empty names, digits, symbols and
     * anything else unmapped. Only the first character is examined.
     */
    private fun getFirstCharacter(name :String) : Char{
        if(name.isEmpty()) {
            return '#'
        }
        // pinyin4j returns null for characters that are not Chinese, which sends Latin letters and
        // symbols to the branch below.
        val pinyins = PinyinHelper.toHanyuPinyinStringArray(name[0])
        if(pinyins == null){
            // Lowercase letters are shifted by 'a' - 'A' = 32, e.g. 'b' (98) becomes 'B' (66).
            return if (name[0] in 'A'..'Z'){
                name[0]
            }else if(name[0] in 'a'..'z'){
                (name[0] - ('a' - 'A'))
            }else{
                '#'
            }
        }else{
            // For a Chinese character, only the first reading is used, so a character with several
            // pronunciations sorts under the initial of its first one.
            var initial = pinyins[0][0].toInt()
            if(initial in 'a'.toInt()..'z'.toInt()){
                return (initial - ('a' - 'A')).toChar()
            }
            return '#'
        }
    }

    override fun onCreate(savedInstanceState : Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_participants)
        initToolBar()
        // The view is attached before queryContactList is called below, so the loading and list
        // callbacks have a view to update.
        presenter.attachView(this)
        Logger.d(NewTaskHost.taskPartiGroups)
        contactListRecycler.adapter = contactAdapter
        contactListRecycler.layoutManager = LinearLayoutManager(this)
        groupListRecycler.adapter = groupAdapter
        groupListRecycler.layoutManager = LinearLayoutManager(this)
        contactListRecycler.addItemDecoration(MySectionHeaderItemDecoration(this,sectionCallback))
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                presenter.queryContactList()
            }

        })
        presenter.queryContactList()
        btn_confirm.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                // Appends this screen's picks to the shared draft. Entries already there were
                // shown disabled, so they are not picked again.
                NewTaskHost.task.participantsList.addAll(selectedList)
                NewTaskHost.taskPartiGroups.addAll(selectedGroupList)
                NewTaskHost.mergeContact()
                // With sendDirectly, confirm publishes the task right away. Otherwise it returns
                // to the screen that opened this one.
                if (sendDirectly) {
                    publish()
                } else {
                    finish()
                }
            }
        })
        // The button text changes only when confirm will publish.
        if(sendDirectly){
            btn_confirm.setText(R.string.task_publish)
        }
    }

    override fun onDestroy(){
        // Detached before super so the presenter stops reporting to a destroyed view.
        presenter.detachView()
        super.onDestroy()
    }

    private fun initToolBar() {
        toolbar.title = ""
        activityTitle.setText(R.string.newtask_add_participaint)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    /**
     * Leaves without copying the selections into NewTaskHost. In send-directly mode,
     * QuickTaskActivity is opened first.
     */
    override fun onBackPressed() {
        if (sendDirectly) {
            startActivity<QuickTaskActivity>()
        }
        finish()
    }

    /**
     * Binds contactList rows and keeps every checkbox in step with selectedList and the draft's
     * participants.
     */
    inner class ContactAdapter : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>(){
        inner class ContactViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
            val view = this@ChooseParticipantsActivity.layoutInflater.inflate(R.layout.item_choose_participants,parent,false)
            return ContactViewHolder(view)
        }

        override fun getItemCount() = contactList.size

        override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
            val contact = contactList[position]
            // Falls back to the default avatar when mHeadPath is null or empty.
            Glide.with(this@ChooseParticipantsActivity)
                    .load(if (contact.mHeadPath.isNullOrEmpty()) R.drawable.avatar_defauit else contact.mHeadPath)
                    .apply(RequestOptions().circleCrop())
                    .into(holder.itemView.findViewById<ImageView>(R.id.avatar))
            // Shows screenName, followed by "-" and the remark only when a remark exists.
            var names = "".plus(contact.screenName).plus(if(contact.mRemark.isNotEmpty()) "-"+contact.mRemark else "")
            holder.itemView.findViewById<TextView>(R.id.text_name).text = names
            // Always sets the text, even to empty, because recycled rows would otherwise keep the
            // previous contact's text.
            val company = contact.mConstellation
            if (company != null && company.isNotEmpty()) {
                holder.itemView.findViewById<TextView>(R.id.text_company).text = company
            } else {
                holder.itemView.findViewById<TextView>(R.id.text_company).text = ""
            }
            // The two handshake cases and FRIEND_IN_COMPANY get icons. Every other value clears
            // the icon so a recycled row does not keep an old one.
            when (contact.mIsFriend) {
                IDTConstants.NOT_FRIEND_WITH_SAME_COMPANY -> {
                    holder.itemView.findViewById<ImageView>(R.id.mark).setImageResource(R.drawable.hand_shake)
                }
                IDTConstants.FRIEND_IN_COMPANY -> {
                    holder.itemView.findViewById<ImageView>(R.id.mark).setImageResource(R.drawable.pie)
                }
                IDTConstants.HE_DELETE_ME -> {
                    holder.itemView.findViewById<ImageView>(R.id.mark).setImageResource(R.drawable.hand_shake)
                }
                else -> {
                    holder.itemView.findViewById<ImageView>(R.id.mark).setImageDrawable(null)
                }
            }

            // Removes the old listener before isChecked is set. Otherwise the programmatic change
            // would fire the previous row's listener and add or remove the wrong contact.
            holder.itemView.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(null)
            // Contacts already in the draft are locked as checked. The rest reflect selectedList.
            if (NewTaskHost.task.participantsList.contains(contact)) {
                holder.itemView.findViewById<CheckBox>(R.id.checkBox).isEnabled = false
                holder.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = true
            } else {
                holder.itemView.findViewById<CheckBox>(R.id.checkBox).isEnabled = true
                holder.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = contact in selectedList
            }
            // The new listener captures this row's contact, so toggling edits the right entry.
            holder.itemView.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if(isChecked){
                        selectedList.add(contact)
                    }else{
                        selectedList.remove(contact)
                    }
                }
            })
        }
    }

    /**
     * Reuses the contact row layout. Checkbox handling mirrors ContactAdapter but uses
     * selectedGroupList.
     */
    inner class GroupAdapter : RecyclerView.Adapter<GroupAdapter.GroupViewHolder>(){
        inner class GroupViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            val view = this@ChooseParticipantsActivity.layoutInflater.inflate(R.layout.item_choose_participants,parent,false)
            return GroupViewHolder(view)
        }

        override fun getItemCount() = groupList.size

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            val wrapper = groupList[position]
            Glide.with(this@ChooseParticipantsActivity)
                    .load(wrapper.avatar)
                    .apply(RequestOptions().circleCrop())
                    .into(holder.itemView.findViewById<ImageView>(R.id.avatar))
            holder.itemView.findViewById<TextView>(R.id.text_name).text = wrapper.groupName
            holder.itemView.findViewById<ImageView>(R.id.mark).setImageDrawable(null)
            holder.itemView.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(null)
            // Groups already in the draft are found by groupId rather than by object equality.
            var find :ContactGroupWrapper? = null
            for (w in NewTaskHost.taskPartiGroups) {
                if(w.groupId == wrapper.groupId){
                    find = w
                    break
                }
            }
            if (find != null) {
                holder.itemView.findViewById<CheckBox>(R.id.checkBox).isEnabled = false
                holder.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = true
            } else {
                holder.itemView.findViewById<CheckBox>(R.id.checkBox).isEnabled = true
                holder.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = wrapper in selectedGroupList
            }
            holder.itemView.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if(isChecked){
                        selectedGroupList.add(wrapper)
                    }else{
                        selectedGroupList.remove(wrapper)
                    }
                }
            })
        }
    }

    /**
     * Read once from the "send directly" extra. It is true when the extra or the whole extras
     * bundle is missing, so a plain launch also publishes. A non-Boolean value under that key
     * throws on the cast.
     */
    val sendDirectly by lazy { intent.extras?.get("send directly") as Boolean? ?: true }

    companion object {
        /**
         * Starts this screen with send-directly set to true explicitly.
         */
        fun startWithSendDirectly(context: Context) {
            context.startActivity<ChooseParticipantsActivity>("send directly" to true)
        }
    }

    /**
     * Builds the mission from NewTaskHost off the main thread and submits it. A mission with no
     * participators is created as a notebook entry; otherwise it is created as a task the user
     * raises.
     */
    fun publish() {
        Logger.d("Task publish >>> ".plus(NewTaskHost.task))

        doAsync {
            val mission = NewTaskHost.getMission()
            Logger.d("MissionAdd ".plus(mission))
            // The two branches differ only in log and toast text and the type passed to
            // TaskMoreActivity: "NoteBook" here, "Raiser" below.
            if (mission.mParticipator.isEmpty()) {
                //发布记事本
                Logger.d("参与人为空， 发布记事本！")
                MethodTaskInterface.getInstance().createTask(mission, object : ICallbackListener<Long> {
                    override fun onRespSuccess(data: Long) {
                        Logger.d("创建记事本成功 ".plus(data))
                        // UI work and the event post are moved to the main thread via anko's
                        // uiThread.
                        uiThread {
                            // The server-assigned id is stored on the mission before it is posted
                            // in NewCreateTaskEvent, so subscribers receive the created task's id.
                            mission.mTaskId = data
                            val event = NewCreateTaskEvent()
                            event.setParam(mission)
                            EventBus.getDefault().post(event)
                            this@ChooseParticipantsActivity.iToast("发布记事本成功")
                            // Resets the shared draft so the next new task starts empty. This runs
                            // only on success.
                            NewTaskHost.clear()
                            val intent = Intent(this@ChooseParticipantsActivity, TaskMoreActivity::class.java)
                            intent.type = "NoteBook"
                            startActivity(intent)
                            finish()
                        }
                    }

                    // On failure, only a toast is shown. NewTaskHost keeps the merged selections
                    // and the screen stays open, so confirm can be pressed again.
                    override fun onRespFailed(reason: String) {
                        Logger.d("创建记事本失败 ".plus(reason))
                        uiThread {
                            this@ChooseParticipantsActivity.iToast("发布记事本失败")
                        }
                    }

                })

            } else {
                //发布正事
                MethodTaskInterface.getInstance().createTask(mission, object : ICallbackListener<Long> {
                    override fun onRespSuccess(data: Long) {
                        Logger.d("创建正事成功 ".plus(data))
                        uiThread {
                            mission.mTaskId = data
                            val event = NewCreateTaskEvent()
                            event.setParam(mission)
                            EventBus.getDefault().post(event)
                            this@ChooseParticipantsActivity.iToast("发布正事成功")
                            // Same success sequence as the notebook branch: store the id, post the
                            // event, toast, clear the draft, then open TaskMoreActivity.
                            NewTaskHost.clear()
                            val intent = Intent(this@ChooseParticipantsActivity, TaskMoreActivity::class.java)
                            intent.type = "Raiser"
                            startActivity(intent)
                            finish()
                        }
                    }

                    override fun onRespFailed(reason: String) {
                        Logger.d("创建正事失败 ".plus(reason))
                        uiThread {
                            this@ChooseParticipantsActivity.iToast("发布正事失败")
                        }
                    }
                })
            }
        }
    }

}
