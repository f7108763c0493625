/*
 * Lets the user pick contacts from a list that ChooseContactsPresenter loads, shown under letter
 * headers, and then acts on the choice according to the screen title that onCreate sets from the
 * "Type" extra. The presenter calls back onContactListGet and onGroupListGet, which refill
 * contactList and groupList in place and refresh the two adapters. The adapters' checkboxes write
 * into selectedList and selectedGroupList. Users already in the task named by "TaskID" are kept in
 * alreadyList and shown as checked, locked rows. The confirm button reads selectedList and, by
 * title text, posts an AddParticipantsEvent, asks for a group name before addGroup, or calls
 * inGroup with GroupId.
 */
package com.tordarel.idoto.activity.task.chooseContact

import android.app.Activity
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.activity.camera.util.AtyContainer
import com.tordarel.idoto.activity.contact.view.ChooseContactActivity
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.fragment.dialogfragment.InputTextDialogFragment
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper
import com.tordarel.idoto.modules.tools.MySectionHeaderItemDecoration
import com.tordarel.idoto.sqlite.MfPersist
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.utiils.eventbus.AddParticipantsEvent
import com.tordarel.idoto.utiils.eventbus.NewAddContactsEvent

import net.sourceforge.pinyin4j.PinyinHelper

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * Serves as the ChooseContactsView for the presenter; attachView in onCreate and detachView in
 * onDestroy bound the time in which its callbacks can arrive.
 */
class ChooseContactsActivity : AppCompatActivity(), ChooseContactsView {

    val presenter by lazy {
        ChooseContactsPresenter()
    }

    private val contactAdapter by lazy {
        ContactAdapter()
    }

    private val groupAdapter by lazy {
        GroupAdapter()
    }

    /**
     * Kept sorted by first letter; the contact adapter and sectionCallback both index into this
     * same list, so it is refilled in place and followed by notifyDataSetChanged.
     */
    val contactList = arrayListOf<Contact>()
    /**
     * Filled and emptied only by the row checkbox listeners; onContactListGet never clears it, so
     * picks made before a pull-to-refresh stay selected.
     */
    val selectedList = mutableSetOf<Contact>()

    /**
     * User ids of the task's current participants. It hides them in add-participant mode, locks
     * their checkboxes, and in create-group mode a non-empty set sends confirm to the naming
     * dialog instead of inGroup.
     */
    val alreadyList = mutableSetOf<Int>()

    var LOG_TAG = "AddContactsActivity"
    /**
     * Assigned from the "GroupId" extra in onCreate and read only by the confirm handler.
     */
    lateinit var GroupId : String

    val groupList = arrayListOf<ContactGroupWrapper>()
    val selectedGroupList = mutableSetOf<ContactGroupWrapper>()

    private val sectionCallback: MySectionHeaderItemDecoration.SectionCallback = object : MySectionHeaderItemDecoration.SectionCallback {

        // Position 0 always opens a section. Any other row opens one only when it is the first
        // index in contactList with its letter. Because the list is sorted by that same letter,
        // equal letters are contiguous, so each letter gets exactly one header; letters A, A, B
        // mark positions 0 and 2.
        override fun isSectionFirst(position: Int): Boolean {
            if (position == 0) {
                return true
            }
            val firstCharacter = getFirstCharacter(contactList[position].mUserName)

            val firstIndex = contactList.indexOfFirst {
                firstCharacter == getFirstCharacter(it.mUserName)
            }

            return position == firstIndex
        }

        // The header text is the row's own letter, which matches the one used for sorting.
        override fun getSectionName(position: Int): String {
            val firstCharacter = getFirstCharacter(contactList[position].mUserName)
            return firstCharacter.toString()

        }
    }

    // defaults to true when the "send directly" extra is absent
    val sendDirectly by lazy {
        intent.extras.get("send directly") as Boolean? ?: true
    }

    /**
     * Loading state is shown through the pull-to-refresh spinner, so the same indicator serves
     * both refreshes and network calls.
     */
    override fun showLoading() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.isRefreshing = true
    }

    override fun dismissLoading() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * In add-participant mode, which is recognised by the title text, contacts whose mUserId is in
     * alreadyList are dropped; otherwise all are kept. Collecting into a set merges repeated
     * entries, and its insertion order is the order the sort starts from.
     */
    override fun onContactListGet(contactList: List<Contact>) {
        val listResult = mutableSetOf<Contact>()
        val title = findViewById<TextView>(R.id.title_txt)
        if(title.text.toString().equals(getString(R.string.add_person_in_parti))){
            for(item in contactList){
                if(!alreadyList.contains(item.mUserId)){
                    listResult.add(item)
                }
            }
        }else {
            listResult.addAll(contactList)
        }

        // Sorts only by first letter, and sortedWith is stable, so contacts with the same letter
        // keep their incoming order. Names "bob", "Alice" and "" give 'B', 'A' and '#', and '#'
        // (35) sorts before 'A' (65), so the result is "", "Alice", "bob".
        val sorted = listResult.sortedWith(Comparator { o1, o2 ->
            val v1: Char = getFirstCharacter(o1.mUserName)
            val v2: Char = getFirstCharacter(o2.mUserName)

            compareValues(v1, v2)
        })

        val localList = this.contactList
        localList.clear()
        localList.addAll(sorted)
        contactAdapter.notifyDataSetChanged()
    }

    /**
     * The groups header is visible only while the list is non-empty; an empty result hides it with
     * GONE.
     */
    override fun onGroupListGet(contactList: List<ContactGroupWrapper>) {
        val localList = this.groupList
        localList.clear()
        localList.addAll(contactList)

        if(!contactList.isEmpty()){
            findViewById<TextView>(R.id.tv_group_title).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_group_title).visibility = View.GONE
        }

        groupAdapter.notifyDataSetChanged()
    }

    /**
     * Returns the key used for sorting and section headers. An empty name gives '#'. For the first
     * character PinyinHelper gives its readings, or null when it has none. With readings, the
     * first letter of the first reading is shifted down by 32 when it falls in 'a'..'{', and
     * otherwise '#' is used. Without readings, upper-case A-Z is kept, lower-case a-z is shifted
     * by 32 (so 'b', 98, becomes 'B', 66), and anything else gives '#'.
     */
    private fun getFirstCharacter(name: String) : Char{
        if (name.isEmpty()) {
            return '#'
        }

        return PinyinHelper.toHanyuPinyinStringArray(name[0])?.let {
            var candidate : Char = '#'
            if(it[0][0] in 'a'..'{'){
                candidate = it[0][0] - 32
            }
            candidate
        } ?: let{
            var candidate : Char = '#'
            if(name[0] in 'A'..'Z'){
                candidate = name[0]
            }else if(name[0] in 'a'..'z'){
                candidate = name[0] - 32
            }
            candidate
        }
    }

    /**
     * The order matters here: the view is attached and the title set before queryContactList,
     * because onContactListGet reads the title to decide whether to filter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_contacts)
        initToolBar()
        presenter.attachView(this)

        // Participant ids are read from the local store before the first query so that the
        // filtering in onContactListGet and the locked rows can use them.
        val taskid = intent.getStringExtra("TaskID")
        var taskEntity = MfPersist.getInstance().getLocalTaskInfo(taskid.toLong()) // 获取任务成员
        for(item in taskEntity.mParticipator){
            alreadyList.add(item.mUserId)
        }

        // The "GroupId" type gets the same title as "CreateGroup", so both take the create-group
        // branch on confirm. A type outside these four leaves the layout's title, which matches no
        // confirm branch, so confirm then does nothing.
        val type = intent.getStringExtra("Type")
        if("AddParticipator" == type){
            findViewById<TextView>(R.id.title_txt).text = getString(R.string.add_person_in_parti)
        }else if("CreateGroup" == type){
            findViewById<TextView>(R.id.title_txt).text = getString(R.string.create_group)
        }else if("GroupId" == type){
            findViewById<TextView>(R.id.title_txt).text = getString(R.string.create_group)
        }else if("AddContacts" == type){
            findViewById<TextView>(R.id.title_txt).text = getString(R.string.add_contacts)
        }

        GroupId = intent.getStringExtra("GroupId")

        findViewById<RecyclerView>(R.id.contactListRecycler).adapter = contactAdapter
        findViewById<RecyclerView>(R.id.contactListRecycler).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.groupListRecycler).adapter = groupAdapter
        findViewById<RecyclerView>(R.id.groupListRecycler).layoutManager = LinearLayoutManager(this)

        // Draws the letter headers from sectionCallback with a 14-pixel margin.
        findViewById<RecyclerView>(R.id.contactListRecycler).addItemDecoration(
                MySectionHeaderItemDecoration(
                        this, sectionCallback,
                        marginInPixel = 14)
        )

        // Pull-to-refresh repeats the same presenter query that onCreate starts.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.queryContactList()
            }
        })

        presenter.queryContactList()

        // Collects the ids of the checked contacts as strings and joins their names with no
        // separator. Groups checked in selectedGroupList are not read here.
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var name = ""
                val checkList = arrayListOf<String>()
                val checkListContact = arrayListOf<Contact>()

                checkListContact.addAll(selectedList)

                for (item in checkListContact) {
                    LogEx.d(LOG_TAG, "finishButton cccc mGroup item ${item.mUserName}")
                    name = name + item.mUserName
                    LogEx.d(LOG_TAG, "usrid  = ${checkListContact.size}  ${item.mUserId.toString()}")
                    checkList.add(item.mUserId.toString())
                }

                val title = findViewById<TextView>(R.id.title_txt)
                if(title.text.toString().equals(getString(R.string.add_person_in_parti))){
                    LogEx.d(LOG_TAG, "title ${findViewById<TextView>(R.id.title_txt).text.toString()}")
                    var mAddContactsEvent = AddParticipantsEvent()
                    mAddContactsEvent.setList(checkListContact)
                    EventBus.getDefault().post(mAddContactsEvent)

                    finish()
                }else if(title.text.toString().equals(getString(R.string.create_group))){
                    LogEx.d(LOG_TAG, "add mGroup item ${findViewById<TextView>(R.id.title_txt).text.toString()}   ${alreadyList.size}")
                    // When the task already has participants, the user names a new group. The
                    // default name is the joined names, cut to 9 characters plus "..." when longer
                    // than 10; "AliceBobCarol" (13) becomes "AliceBobC...". Nothing happens if no
                    // contact is checked.
                    if(alreadyList.size > 0){ //need change the group name. so change.
                        if (name.length > 10) {
                            name = name.substring(0, 9) + "..."
                        }
                        if(checkListContact.size > 0){
                            LogEx.d(LOG_TAG, "add mGroup item ${findViewById<TextView>(R.id.title_txt).text.toString()}")
                            showChangeGroupName(name, checkList, checkListContact)
                        }
                    }else {
                        // checkList is rebuilt from the same selection. inGroup is called with
                        // GroupId, and only success posts NewAddContactsEvent and closes the
                        // screen; on failure a toast is shown and the screen stays open.
                        checkList.clear()

                        for (item in checkListContact) {
                            LogEx.d(LOG_TAG, "finishButton cccc mGroup item ${item.mUserName}")
                            LogEx.d(LOG_TAG, "usrid  = ${checkListContact.size}  ${item.mUserId.toString()}")
                            checkList.add(item.mUserId.toString())
                        }

                        if (checkList.size > 0) {
                            showLoading()
                            MethodInterface.getInstance().inGroup(GroupId, checkList, object : ICallbackListener<Int> {
                                override fun onRespSuccess(data: Int) {
                                    dismissLoading()
                                    var mAddContactsEvent = NewAddContactsEvent()
                                    mAddContactsEvent.setmContacts(checkListContact)
                                    EventBus.getDefault().post(mAddContactsEvent)
                                    finish()
                                }

                                override fun onRespFailed(reason: String) {
                                    dismissLoading()
                                    WorldToast.getInstance().showToast("创建群组失败 reason = ${reason}")
                                }
                            })
                        }
                    }
                }else if (title.text.toString().equals(getString(R.string.add_contacts))){ //邀请好友
                    // Invite mode needs at least one checked contact and a non-empty GroupId.
                    // Otherwise a failure toast naming ChooseContactActivity.groupIDs is shown.
                    LogEx.d(LOG_TAG, "add mGroup item ${findViewById<TextView>(R.id.title_txt).text.toString()}   ${checkList.size}")
                    checkList.clear()
                    checkList.clear()

                    for (item in checkListContact) {
                        LogEx.d(LOG_TAG, "finishButton cccc mGroup item ${item.mUserName}")
                        LogEx.d(LOG_TAG, "usrid  = ${checkListContact.size}  ${item.mUserId.toString()}")
                        checkList.add(item.mUserId.toString())
                    }

                    if(checkList.size > 0 && GroupId.length > 0) {
                        showLoading()
                        MethodInterface.getInstance().inGroup(GroupId, checkList, object : ICallbackListener<Int> {
                            override fun onRespSuccess(data: Int) {
                                dismissLoading()
                                var mAddContactsEvent = NewAddContactsEvent()
                                mAddContactsEvent.setmContacts(checkListContact)
                                EventBus.getDefault().post(mAddContactsEvent)
                                finish()
                            }

                            override fun onRespFailed(reason: String) {
                                dismissLoading()
                                WorldToast.getInstance().showToast("创建群组失败 reason = ${reason}")
                            }
                        })
                    }else{
                        WorldToast.getInstance().showToast("failed ${ChooseContactActivity.groupIDs}")
                    }
                }
            }
        })
    }

    /**
     * Opens a name dialog prefilled through tip. Confirming with empty text only shows a toast and
     * leaves the dialog open. Confirming with a name shows loading on the UI thread, starts
     * addGroup with that name and the chosen ids, then dismisses the dialog at once without
     * waiting for the reply.
     */
    private fun showChangeGroupName(orig: String, checkList: ArrayList<String>, checkListContact: ArrayList<Contact>) {
        LogEx.d(LOG_TAG, "add mGroup item ${findViewById<TextView>(R.id.title_txt).text.toString()}")
        var frag = InputTextDialogFragment()
        frag.title = "给群组起个名呗"
        frag.tip = orig
        frag.onConfirm = {
            if (TextUtils.isEmpty(it)){
                WorldToast.getInstance().showToast("群组名称不能为空")
            }else{
                runOnUiThread {
                    showLoading()
                }

                MethodInterface.getInstance().addGroup(it, checkList, object : ICallbackListener<Int> {
                    // On success the new members are broadcast, any open ContactInfoActivity is
                    // closed through AtyContainer, and this screen finishes.
                    override fun onRespSuccess(data: Int) {
                        dismissLoading()
                        var mAddContactsEvent = NewAddContactsEvent()
                        mAddContactsEvent.setmContacts(checkListContact)
                        EventBus.getDefault().post(mAddContactsEvent)

                        AtyContainer.getInstance().removeActivityName("ContactInfoActivity") // 关闭联系人详情
                        finish()
                    }

                    override fun onRespFailed(reason: String) {
                        dismissLoading()
                        WorldToast.getInstance().showToast("创建群组失败 reason = ${reason}")
                    }
                })

                frag.dismiss()
            }
        }
        // Cancelling clears any spinner that is still showing.
        frag.onCancel = {
            dismissLoading()
        }
        frag.show(fragmentManager, "TextInputFragment")
    }

    /**
     * Detaching before super.onDestroy keeps the presenter from calling back into a destroyed
     * view.
     */
    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * The toolbar's own title is blanked so that only activityTitle shows. Its navigation button
     * goes through onBackPressed, which just finishes.
     */
    private fun initToolBar() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        findViewById<TextView>(R.id.activityTitle).setText(R.string.newtask_add_participaint)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Rows are recycled, so each bind resets every view it touches: avatar, name, company, mark
     * icon and checkbox.
     */
    inner class ContactAdapter : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {
        inner class ContactViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
            val view = layoutInflater.inflate(R.layout.item_choose_participants, parent, false)
            return ContactViewHolder(view)
        }

        override fun getItemCount(): Int {
            return contactList.size
        }

        override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
            val contact = contactList[position]
            // A missing or empty head path falls back to the default avatar drawable.
            Glide.with(this@ChooseContactsActivity)
                    .load(if (contact.mHeadPath.isNullOrEmpty()) R.drawable.avatar_defauit else contact.mHeadPath)
                    .apply(RequestOptions().circleCrop())
                    .into(holder.itemView.findViewById<ImageView>(R.id.avatar))

            // The remark is appended after a dash only when non-empty, so "Alice" with remark "HR"
            // shows "Alice-HR".
            val name = "${contact.mUserName}${if (contact.mRemark.length > 0) "-" + contact.mRemark else ""}"
            holder.itemView.findViewById<TextView>(R.id.text_name).text = name

            if(!contact.mConstellation.isNullOrEmpty()){
                holder.itemView.findViewById<TextView>(R.id.text_company).text = contact.mConstellation
            }else{
                holder.itemView.findViewById<TextView>(R.id.text_company).text = ""
            }

            // Sets the relation icon; any other state clears it, so a recycled row does not keep
            // an earlier contact's icon.
            val isFriend = contact.mIsFriend
            if(isFriend == IDTConstants.NOT_FRIEND_WITH_SAME_COMPANY){ //同公司但不是好友
                holder.itemView.findViewById<ImageView>(R.id.mark).setImageResource(R.drawable.hand_shake)
            }else if(isFriend == IDTConstants.FRIEND_IN_COMPANY){ //同公司且是好友
                holder.itemView.findViewById<ImageView>(R.id.mark).setImageResource(R.drawable.pie)
            }else if(isFriend == IDTConstants.HE_DELETE_ME){ //删除我
                holder.itemView.findViewById<ImageView>(R.id.mark).setImageResource(R.drawable.hand_shake)
            }else{
                holder.itemView.findViewById<ImageView>(R.id.mark).setImageDrawable(null)
            }

            // The old listener, which is bound to whichever contact this row last showed, is
            // removed first. Setting isChecked below would otherwise fire it and add or remove the
            // wrong contact.
            holder.itemView.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(null)

            var checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkBox)
            // Existing participants show as checked but disabled. Since no listener is attached
            // while this is set, they are never added to selectedList.
            if(alreadyList.contains(contact.mUserId)){
                checkBox.isEnabled = false
                checkBox.isChecked = true
            }else{
                checkBox.isEnabled = true
                checkBox.isChecked = selectedList.contains(contact)
            }

            holder.itemView.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        selectedList.add(contact)
                    } else {
                        selectedList.remove(contact)
                    }
                }
            })
        }
    }

    /**
     * Uses the same row layout as contacts. The mark icon is always cleared, and the checkbox goes
     * through the same listener reset before its state is restored from selectedGroupList.
     */
    inner class GroupAdapter : RecyclerView.Adapter<GroupAdapter.GroupViewHolder>() {
        inner class GroupViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            val view = layoutInflater.inflate(R.layout.item_choose_participants, parent, false)
            return GroupViewHolder(view)
        }

        override fun getItemCount(): Int {
            return groupList.size
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            val contactGroupWrapper = groupList[position]
            Glide.with(this@ChooseContactsActivity)
                    .load(contactGroupWrapper.avatar)
                    .apply(RequestOptions().circleCrop())
                    .into(holder.itemView.findViewById<ImageView>(R.id.avatar))

            val name = contactGroupWrapper.groupName
            holder.itemView.findViewById<TextView>(R.id.text_name).text = name

            holder.itemView.findViewById<ImageView>(R.id.mark).setImageDrawable(null)

            holder.itemView.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(null)
            holder.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = selectedGroupList.contains(contactGroupWrapper)

            holder.itemView.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        selectedGroupList.add(contactGroupWrapper)
                    } else {
                        selectedGroupList.remove(contactGroupWrapper)
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Passes the three extras that onCreate reads; an empty GroupId makes the invite branch
         * show its failure toast instead of calling inGroup.
         */
        fun actionStart(context : Activity, taskID : String, Type : String, GroupId: String){
            context.startActivity<ChooseContactsActivity>(
                    "TaskID" to taskID, "Type" to Type, "GroupId" to GroupId)
        }
    }
}
