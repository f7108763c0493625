/*
 * Shows contacts passed in through the intent, all preselected, and when the finish button is
 * tapped posts the still-selected ones on EventBus as either a participant-removal or an
 * owner-removal event. actionStart launches the screen with the "Checked" list and a "Type"
 * string; onCreate reads both, sets the title from the type, and adds the same ContactItem objects
 * to both the adapter and mListAdapter. The finish handler reads the selected flags from
 * mListAdapter and picks the event by comparing the title text.
 */
package com.tordarel.idoto.activity.contact.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager

import com.tordarel.idoto.R
import com.tordarel.idoto.adapter.task.ReduceContactAdapter
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactItem
import com.tordarel.idoto.utiils.eventbus.DelContactEvent
import com.tordarel.idoto.utiils.eventbus.DelParticipantsEvent

import kotlinx.android.synthetic.main.activity_task_del_contact.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * Function 任务--删除联系人
 */
class DeleteContactActivity : AppCompatActivity() {
    lateinit var mActivity: Activity
    private var mAdapter: ReduceContactAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    var mList: ArrayList<Contact> = arrayListOf()
    var mResult: ArrayList<Contact> = arrayListOf()
    var mListAdapter: ArrayList<ContactItem> = arrayListOf()

    var LOG_TAG:String = "DeleteContactActivity"

    companion object {

        /**
         * With a null list the activity starts without extras, so it shows an empty list under the
         * layout's default title.
         */
        fun actionStart(context: Activity, list: MutableList<Contact>?,type:String) {

            val i = Intent(context, DeleteContactActivity::class.java)

            if (list != null) {

                context.startActivity<DeleteContactActivity>(
                        "Checked" to list,
                        "Type" to type
                )

            } else {
                context.startActivity(i)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_del_contact)

        mActivity = this

        mList.clear()

        var ent = intent.getSerializableExtra("Checked")

        if (ent != null) {
            mList = ent as ArrayList<Contact>
        }

        //删除类型
        var type = intent.getStringExtra("Type")
        // Any other type value leaves the title unchanged, and the finish button then posts no
        // event.
        if (type == "DelOwner") {
            title_txt.text = getString(R.string.reduce_owner)
        }
        else if (type == "DelParticipator") {
            title_txt.text = getString(R.string.reduce_partici)
        }


        mListAdapter.clear()
        mAdapter = ReduceContactAdapter(mActivity)


        //线性布局管理
        layoutManager = LinearLayoutManager(mActivity)
        layoutManager?.orientation = LinearLayoutManager.VERTICAL
        data_recyclerview.layoutManager = layoutManager
        data_recyclerview.adapter = mAdapter

        // Each item goes into both lists as one object, so any change to its selected flag is seen
        // when the finish button scans mListAdapter.
        for (contact in mList) {
            val contactItem = ContactItem()
            contactItem.contact = contact
            contactItem.selected = true
            mAdapter?.add(contactItem)
            mListAdapter.add(contactItem)
        }




        finishButton.setOnClickListener {

            mResult.clear()
            // For example, if three contacts arrive and one is deselected, mResult holds the other
            // two.
            for (item in mListAdapter) {
                if (item.selected) {
                    mResult.add(item.contact)

                }
            }

            //删除参与人
            if (title_txt.text.toString() == getString(R.string.reduce_partici)) {
                val event = DelParticipantsEvent()
                event.list = mResult
                EventBus.getDefault().post(event)
            }
            else if(title_txt.text.toString() == getString(R.string.reduce_owner)) {
                val event = DelContactEvent()
                event.list = mResult
                EventBus.getDefault().post(event)
            }

            // The activity closes whether or not an event was posted.
            finish()
        }

        //返回上一层
        back_layout.setOnClickListener {
            finish()
        }

    }
}
