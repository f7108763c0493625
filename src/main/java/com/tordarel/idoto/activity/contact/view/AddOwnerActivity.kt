/*
 * Shows a list of contacts handed over through the launching intent, lets the user mark some and
 * sends the marked ones out on the default EventBus before closing. actionStart puts the list and
 * a mode string in the extras, and onCreate reads them back, sets the title from the mode and
 * wraps each Contact in a ContactItem. Each item goes both to the adapter and to mListAdapter, so
 * both refer to the same objects and any change to their selected flag is seen by the finish
 * button, which gathers the selected contacts into mResult.
 */
package com.tordarel.idoto.activity.contact.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.jude.easyrecyclerview.EasyRecyclerView
import com.tordarel.idoto.R
import com.tordarel.idoto.adapter.task.ReduceContactAdapter
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactItem
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.utiils.eventbus.AddContactEvent

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class AddOwnerActivity : AppCompatActivity() {
    var LOG_TAG = "AddOwnerActivity"
    lateinit var mActivity: Activity
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Holds the contacts from the "Checked" extra, and stays empty when no extra was sent.
     */
    var mList = ArrayList<Contact>()
    var mResult = ArrayList<Contact>()

    private var mAdapter: ReduceContactAdapter? = null

    /**
     * The same ContactItem objects given to mAdapter, kept here so the finish button can read
     * their selected flags.
     */
    var mListAdapter = ArrayList<ContactItem> ()

    companion object {
        // With a null list no extras are sent, so the list stays empty and the title keeps its
        // layout text.
        fun actionStart(context: Activity, list:List<Contact>?, type: String) {

            val intent = Intent(context,AddOwnerActivity::class.java)
            if (list != null) {
                context.startActivity<AddOwnerActivity>("Checked" to list, "Type" to type)
            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_del_contact)
        mActivity = this
        mList.clear()
        val result = intent.getSerializableExtra( "Checked" )

        if(result != null) {
            // The extra must be an ArrayList of Contact, or this cast throws.
            mList = result as ArrayList<Contact>
        }

        val type = intent.getStringExtra("Type")

        // Any other mode leaves the layout title unchanged, and the finish button then posts no
        // event.
        if(type == "DelOwner") {
            findViewById<TextView>(R.id.title_txt).text = getString(R.string.reduce_owner)

        } else if(type == "AddOwner") {
            findViewById<TextView>(R.id.title_txt).text = getString(R.string.incre_owner)
        }
        mListAdapter.clear()

        mAdapter = ReduceContactAdapter( mActivity )
        layoutManager = LinearLayoutManager( mActivity )
        layoutManager?.orientation = RecyclerView.VERTICAL
        findViewById<EasyRecyclerView>(R.id.data_recyclerview).layoutManager = layoutManager
        findViewById<EasyRecyclerView>(R.id.data_recyclerview).adapter = mAdapter

        // Every item starts unselected whatever the mode.
        for(tmp in mList) {
            LogEx.d(LOG_TAG, " ---aa  " + tmp.mUserName)
            val item = ContactItem()
            item.contact = tmp
            if(type == "AddOwner") {
                item.selected = false
            } else {
                item.selected = false
            }
            mAdapter?.add(item)
            mListAdapter.add(item)
        }

        findViewById<Button>(R.id.finishButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Cleared first so the result holds only this pass's selection.
                mResult.clear()
                for(tmp in mListAdapter) {
                    LogEx.d(LOG_TAG, "----   " + tmp.contact.mUserName)
                    if(tmp.selected) {
                        LogEx.d(LOG_TAG, "----   " + tmp.contact.mUserName)
                        mResult.add(tmp.contact)
                    }
                }

                // The branch is chosen by comparing the shown title with the two strings set in
                // onCreate, so the title decides whether an event is posted at all.
                if (findViewById<TextView>(R.id.title_txt).text.toString() == getString(R.string.reduce_owner))  {
                    val event = AddContactEvent()
                    event.list = mResult
                    EventBus.getDefault().post(event)
                } else if (findViewById<TextView>(R.id.title_txt).text.toString() == getString(R.string.incre_owner))  {
                    val event = AddContactEvent()
                    event.list = mResult
                    EventBus.getDefault().post(event)
                }

                // The screen closes even when no event was posted.
                finish()
            }
        })

        findViewById<RelativeLayout>(R.id.back_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }
}
