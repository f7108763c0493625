/*
 * Lets the user tick members of a group and removes them from it. The group arrives serialized in
 * the intent under "groupInfo", and its member list feeds both the adapter and the checkbox
 * handler. The handler keeps two selections in step: user ids as strings for the server call and
 * Contact objects for the event. Pressing finish shows a loading dialog and calls outGroup with
 * the ids. On success it posts a NewDeleteContactsEvent with the chosen contacts and closes the
 * screen; on failure it only dismisses the dialog.
 */
package com.tordarel.idoto.modules.contractgroup.view

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupDetailWrapper
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.eventbus.NewDeleteContactsEvent
import com.tordarel.idoto.view.Loading_view
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus

class DeleteContactActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The adapter sets this tag to the row position just before it attaches this listener.
        val index = buttonView.tag as Int
        if (isChecked) {
            // Both lists change together, so index-free lookups by id in queryIsSelected match the
            // contacts sent in the event.
            selectedIndexList.add(contacts[index].mUserId.toString())
            selectedIndexListContact.add(contacts[index])
        } else {
            selectedIndexList.remove(contacts[index].mUserId.toString())
            selectedIndexListContact.remove(contacts[index])
        }
        Logger.d(selectedIndexList)
    }

    lateinit var mloading: Loading_view

    private lateinit var contacts: List<Contact>
    private lateinit var groupInfo: ContactGroupDetailWrapper

    internal val selectedIndexList = ArrayList<String>()
    internal val selectedIndexListContact = ArrayList<Contact>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_contact)
        intent?.let {
            Logger.w("Delete Contact > intent = $intent")
            // The extra must be present, because casting a missing value to this non-null type
            // throws.
            groupInfo = it.getSerializableExtra("groupInfo") as ContactGroupDetailWrapper
            contacts = groupInfo.groupUserList
            Logger.w("Delete Contact > origin contacts = $contacts")
        }

        initToolBar()
        findViewById<RecyclerView>(R.id.contactsRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.contactsRecyclerView).adapter = DeleteContactAdapter(this, contacts)
    }

    private fun initToolBar() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        findViewById<TextView>(R.id.activityTitle).text = getString(R.string.delete_person_string)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        findViewById<Button>(R.id.finishButton).setOnClickListener {
            // The dialog is created here, so mloading is only set once finish has been pressed.
            runOnUiThread {
                mloading = Loading_view(this, R.style.CustomDialog)
                mloading.show()
            }
            // Sends only the string user ids; selectedIndexListContact is kept for the event
            // posted after success.
            MethodInterface.getInstance().outGroup(groupInfo.groupId, selectedIndexList, object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    mloading.dismiss()
                    val event = NewDeleteContactsEvent()
                    event.setmContacts(selectedIndexListContact)
                    EventBus.getDefault().post(event)
                    finish()
                }

                override fun onRespFailed(reason: String) {
                    mloading.dismiss()
                }

            })
        }
    }

    /**
     * Lets the adapter restore a recycled checkbox from the selection kept here, matching the
     * row's contact by user id rather than by position.
     */
    fun queryIsSelected(position: Int): Boolean {
        return selectedIndexList.contains(contacts[position].mUserId.toString())
    }


}
