/*
 * Finishes the contact chooser by collecting the picked people and acting on them according to the
 * activity's title text. Members of every chosen group are merged into the activity's mList, and
 * their names, ids and contacts are gathered. Two titles post an event carrying mList and close
 * the screen. The create-group title either opens the naming dialog for a new group or adds people
 * to groupInfo. The add-contacts title adds people to the groups in groupIDs. The listener reads
 * and changes the activity's mList, allContactList, groupInfo and mloading.
 */
package com.tordarel.idoto.activity.contact.view

import android.view.View
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.utiils.eventbus.AddContactEvent
import com.tordarel.idoto.utiils.eventbus.AddParticipantsEvent
import com.tordarel.idoto.utiils.eventbus.NewAddContactsEvent

import org.greenrobot.eventbus.EventBus

class ChooseContactClickListener(private val activity: ChooseContactActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        var usrid = java.util.ArrayList<String>()
        var name = ""
        var checkListContact = ArrayList<Contact>()
        // The isContain check keeps a contact who is already in mList, or who is in several chosen
        // groups, from being added twice.
        for(item in activity.mGroupList){
            var mGroup : ContactGroupWrapper = item
            for (i in mGroup.groupUserList){
                if(!activity.isContain(i)) {
                    activity.mList.add(i)
                }
            }
        }
        // Every entry of mList counts here, both earlier picks and merged group members, and the
        // names are joined with no separator.
        for (i in activity.mList) {
            LogEx.d(activity.LOG_TAG,"finishButton cccc mGroup item "+ i.mUserName)
            name += i.mUserName
            LogEx.d(activity.LOG_TAG, "usrid  = ${usrid.size}  ${i.mUserId}")
            usrid.add(i.mUserId.toString())
            LogEx.d(activity.LOG_TAG, "usrid  = ${usrid.size}  ${i.mUserId}")
            checkListContact.add(i)
        }
        LogEx.d(activity.LOG_TAG,"title "+activity.findViewById<TextView>(R.id.title_txt).text.toString())
        // The mode is picked by matching the title against string resources; if no title matches,
        // nothing is posted and the screen stays open.
        if (activity.findViewById<TextView>(R.id.title_txt).text.toString() == activity.getString(R.string.add_person_in_charge)) {
            LogEx.d(activity.LOG_TAG,"title "+activity.findViewById<TextView>(R.id.title_txt).text.toString())
            var event = AddContactEvent()
            event.list = activity.mList
            EventBus.getDefault().post(event)
            activity.finish()
        } else if (activity.findViewById<TextView>(R.id.title_txt).text.toString() == activity.getString(R.string.add_person_in_parti)) {
            LogEx.d(activity.LOG_TAG,"title "+activity.findViewById<TextView>(R.id.title_txt).text.toString())
            var event = AddParticipantsEvent()
            event.list = activity.mList
            EventBus.getDefault().post(event)
            activity.finish()
        }else if(activity.findViewById<TextView>(R.id.title_txt).text.toString() == activity.getString(R.string.create_group)){
            LogEx.d(activity.LOG_TAG,"add mGroup item "+activity.findViewById<TextView>(R.id.title_txt).text.toString()+"   ${usrid.size}")

            // A null groupInfo means a new group is being made from the merged list.
            if(activity.groupInfo == null){
                // For example, a joined name of 12 characters becomes its first 9 characters plus
                // "..."; names of 10 characters or fewer are kept as they are.
                if(name.length > 10){
                    name = name.substring(0,9)+"..."
                }
                // With no ids the naming dialog is not shown, so the click has no effect.
                if(usrid.size > 0) {
                    LogEx.d(activity.LOG_TAG,"add mGroup item "+activity.findViewById<TextView>(R.id.title_txt).text.toString())
                    activity.showChangeGroupName(name, usrid, checkListContact)
                }
            }else{
                // The lists built above are dropped here, and only entries of allContactList with
                // mSelected set are used; name is not cleared.
                usrid.clear()
                checkListContact.clear()
                for(item in activity.allContactList){
                    if(item.mSelected) {
                        // skip contacts that are already members of the group
                        var isCur = false
                        // Contacts are matched by mUserId. If groupInfo or its member list is
                        // null, no contact counts as a member.
                        activity.groupInfo?.groupUserList?.forEach {
                            if(it.mUserId == item.mContact.mUserId){
                                isCur = true
                            }
                        }
                        if(!isCur) {
                            name += item.mContact.mUserName
                            usrid.add(item.mContact.mUserId.toString())
                            checkListContact.add(item.mContact)
                        }
                    }
                }
                // If every selected contact is already a member, inGroup is not called and the
                // screen stays open without a message.
                if(usrid.size > 0){
                    MethodInterface.getInstance().inGroup(activity.groupInfo?.groupId, usrid, object : ICallbackListener<Int> {
                        override fun onRespSuccess(data: Int) {
                            // The loading dialog is dismissed in both callbacks. The activity
                            // finishes only on success, so after a failure toast the user is still
                            // on the screen.
                            activity.mloading.dismiss()
                            val event = NewAddContactsEvent()
                            event.setmContacts(checkListContact)
                            EventBus.getDefault().post(event)
                            activity.finish()
                        }

                        override fun onRespFailed(reason: String) {
                            activity.mloading.dismiss()
                            WorldToast.getInstance().showToast("创建群组失败 reason = $reason")
                        }
                    })
                }
            }
        }else if(activity.findViewById<TextView>(R.id.title_txt).text.toString() == activity.getString(R.string.add_contacts)){
            LogEx.d(activity.LOG_TAG,"add mGroup item "+activity.findViewById<TextView>(R.id.title_txt).text.toString()+"   ${usrid.size}")

            // This uses the same filtering as the branch above, but groupInfo may be null here,
            // and then every selected contact is kept.
            usrid.clear()
            checkListContact.clear()
            for(item in activity.allContactList){
                if(item.mSelected) {
                    // skip contacts that are already members of the group
                    var isCur = false
                    activity.groupInfo?.groupUserList?.forEach {
                        if(it.mUserId == item.mContact.mUserId){
                            isCur = true
                        }
                    }
                    if(!isCur) {
                        name += item.mContact.mUserName
                        usrid.add(item.mContact.mUserId.toString())
                        checkListContact.add(item.mContact)
                    }
                }
            }
            // The request targets the shared groupIDs rather than groupInfo, and it is sent only
            // when both the ids and groupIDs are non-empty. Otherwise a toast shows the groupIDs
            // value.
            if(usrid.size > 0 && ChooseContactActivity.groupIDs.isNotEmpty() ){
                MethodInterface.getInstance().inGroup(ChooseContactActivity.groupIDs , usrid, object : ICallbackListener<Int> {
                    override fun onRespSuccess(data: Int) {
                        activity.mloading.dismiss()
                        val event = NewAddContactsEvent()
                        event.setmContacts(checkListContact)
                        EventBus.getDefault().post(event)
                        activity.finish()
                    }

                    override fun onRespFailed(reason: String) {
                        activity.mloading.dismiss()
                        WorldToast.getInstance().showToast("创建群组失败 reason = $reason")
                    }
                })
            }else{
                WorldToast.getInstance().showToast("failed ${ChooseContactActivity.groupIDs}")
            }
        }
    }
}
