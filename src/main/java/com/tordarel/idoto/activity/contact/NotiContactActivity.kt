/*
 * Shows the contacts handed in under the "Checked" extra as a vertical list and lets the user pick
 * one. Each contact is wrapped in a ContactItem marked selected and fed to a ReduceContactAdapter.
 * A row tap posts an AddNotiEvent carrying that contact on the default EventBus and closes the
 * screen, so the choice reaches whoever subscribes to that event. Back closes the screen without
 * posting anything.
 */
package com.tordarel.idoto.activity.contact

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.tordarel.idoto.R
import com.tordarel.idoto.adapter.task.ReduceContactAdapter
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactItem
import com.tordarel.idoto.utiils.eventbus.AddNotiEvent

import kotlinx.android.synthetic.main.activity_task_del_contact.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class NotiContactActivity : AppCompatActivity() {
    var LOG_TAG="NotiContactActivity"
    companion object {
        /**
         * With a list, the contacts travel under the "Checked" key that onCreate reads; with null
         * the screen opens with an empty list.
         */
        fun actionStart(context: Activity,list: List<Contact>?){
            val intent = Intent(context,NotiContactActivity::class.java)
            if(list != null){
                context.startActivity<NotiContactActivity>("Checked" to list)
            }else{
                context.startActivity(intent)
            }

        }
    }
    var mList = ArrayList<Contact>()
    lateinit var mActivity: Activity
    //    范围参与者List
    var mListAdapter = ArrayList<ContactItem>()
    var mResult = ArrayList<Contact>()

    //    已选择
    private var mAdapter: ReduceContactAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_task_del_contact)

        // The finish button and tips are hidden because a single row tap already ends the choice.
        finishButton.visibility = View.GONE
        tips_layout.visibility = View.GONE
        mActivity = this

        mList.clear()

        // If the extra is absent, mList stays empty, since it was cleared just above.
        val temp = intent.getSerializableExtra("Checked")
        if (temp != null) {
            mList = temp as ArrayList<Contact>
        }
        title_txt.text = getString(R.string.noti_contact)
        mListAdapter.clear()
        mAdapter = ReduceContactAdapter(mActivity)
        layoutManager = LinearLayoutManager(mActivity)
        if (layoutManager != null) {
            layoutManager!!.orientation = LinearLayoutManager.VERTICAL
        }
        data_recyclerview.setLayoutManager(layoutManager)
        data_recyclerview.setAdapter(mAdapter)

        // Each contact goes into both the adapter and mListAdapter, so the two hold the same items
        // in the same order.
        for (item in mList) {
            val data = ContactItem()
            data.contact = item
            data.selected = true
            data.type = 22
            mAdapter?.add(data)
            mListAdapter.add(data)
        }

        mAdapter?.addItemClickListener(object :ReduceContactAdapter.onItemClickListener{
            // If info is null, the event is posted with a null contact and the screen still
            // closes.
            override fun onContentClick(info: ContactItem?, position: Int) {
                var event = AddNotiEvent()
                event.contact = info?.contact
                EventBus.getDefault().post(event)
                finish()
            }

        })
        back_layout.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }

        })
    }
}
