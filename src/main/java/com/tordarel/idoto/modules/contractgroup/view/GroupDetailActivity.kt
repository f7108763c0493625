/*
 * Shows a contact group's members in a grid and keeps that list in step with the add and remove
 * screens. onCreate reads the group from its serialized extra, fills the grid and subscribes to
 * EventBus, and onDestroy unsubscribes. Results come back as NewAddContactsEvent and
 * NewDeleteContactsEvent on the main thread. Each handler edits groupInfo.groupUserList in place,
 * then onMembersChanged reloads the grid from that list and posts the edited group.
 */
package com.tordarel.idoto.modules.contractgroup.view

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.contact.view.ChooseContactActivity
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupDetailWrapper
import com.tordarel.idoto.utiils.eventbus.NewAddContactsEvent
import com.tordarel.idoto.utiils.eventbus.NewDeleteContactsEvent
import com.tordarel.idoto.utiils.eventbus.UpdateGroupItemEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Group detail: the members in a grid, followed by an "add" cell (contact picker, which adds the
 * chosen people to this group) and a "remove" cell (DeleteContactActivity of this module). The
 * group comes under "groupInfo"; after each change the group lists get an UpdateGroupItemEvent.
 */
class GroupDetailActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        fun actionStart(context: Activity, group: ContactGroupDetailWrapper) {
            context.startActivity<GroupDetailActivity>("groupInfo" to group)
        }
    }

    private lateinit var groupInfo: ContactGroupDetailWrapper
    private lateinit var adapter: ContactAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_detail)
        // Without this extra, or with another type under it, the cast throws and the screen cannot
        // open.
        groupInfo = intent.getSerializableExtra("groupInfo") as ContactGroupDetailWrapper

        findViewById<View>(R.id.back_layout).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_txt).text = groupInfo.groupName

        adapter = ContactAdapter(this)
        val members = findViewById<RecyclerView>(R.id.group_member_list)
        // Five members per row.
        members.layoutManager = GridLayoutManager(this, 5)
        members.adapter = adapter
        adapter.addAllContact(groupInfo.groupUserList)

        // Registered only after groupInfo and adapter are set, because both handlers use them;
        // staying registered until onDestroy lets events posted while the picker screens are on
        // top still reach this screen.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The two function cells of ContactAdapter: tag 1 adds members, tag 2 removes them.
     */
    override fun onClick(v: View) {
        when (v.tag) {
            1 -> ChooseContactActivity.actionStart1(this, groupInfo.groupUserList, "AddContacts", groupInfo.groupId)
            // The remove screen gets the group as it stands now, under the same key this screen
            // reads.
            2 -> startActivity<DeleteContactActivity>("groupInfo" to groupInfo)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewAddContactsEvent) {
        // A null list means nothing to add, so the handler returns without reloading or posting;
        // entries that are not Contact are dropped.
        val added = event.mContacts?.filterIsInstance<Contact>() ?: return
        added.forEach { contact ->
            if (groupInfo.groupUserList.none { it.mUserId == contact.mUserId }) {
                groupInfo.groupUserList.add(contact)
            }
        }
        // Runs even when every contact was already a member.
        onMembersChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewDeleteContactsEvent) {
        val removed = event.mContacts ?: return
        // Matched by mUserId, so other Contact objects for the same people still remove them:
        // members 7, 9, 12 with 9 removed leave 7, 12; ids not in the group change nothing.
        groupInfo.groupUserList.removeAll { member -> removed.any { it.mUserId == member.mUserId } }
        onMembersChanged()
    }

    private fun onMembersChanged() {
        adapter.addAllContact(groupInfo.groupUserList)
        val event = UpdateGroupItemEvent()
        // The event carries the same groupInfo object this screen edits.
        event.setData(groupInfo)
        EventBus.getDefault().post(event)
    }
}
