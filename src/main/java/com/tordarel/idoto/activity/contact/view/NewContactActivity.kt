/*
 * Shows the list of new friend requests and lets the user accept or delete them. The presenter is
 * attached in onCreate and hands the loaded list back through setAdapter, which builds a fresh
 * adapter and wires its row actions back to the presenter. The presenter's callbacks then update
 * the adapter on the UI thread. needUpdate is set when an accept succeeds, and onDestroy reads it
 * to tell other screens through EventBus. EventBus registration runs from onCreate until onDestroy
 * so avatar updates can reach the list.
 */
package com.tordarel.idoto.activity.contact.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.HomeActivity
import com.tordarel.idoto.activity.contact.listener.INewContactInterface
import com.tordarel.idoto.activity.contact.presenter.NewContactPresenter
import com.tordarel.idoto.adapter.NewContactsAdapter
import com.tordarel.idoto.adapter.ViewHolder
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.info.NewFirendInfo
import com.tordarel.idoto.listener.OnItemChildClickListener
import com.tordarel.idoto.listener.OnItemLongClickListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.activity.camera.util.DisplayManager
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.StatusBarCompat
import com.tordarel.idoto.utiils.eventbus.NewAddContactEvent
import com.tordarel.idoto.utiils.eventbus.NewContactHeadEvent
import com.tordarel.idoto.view.DeleteAlertDialog
import com.tordarel.idoto.view.Loading_view
import com.tordarel.idoto.view.WrapContentLinearLayoutManager

import kotlinx.android.synthetic.main.activity_new_contacts.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class NewContactActivity : AppCompatActivity(), INewContactInterface.INewContactView {
    /**
     * Set only by acceptAddCallBack and read in onDestroy, so the change event is posted only if
     * at least one request was accepted on this screen.
     */
    private var needUpdate = false
    var LOG_TAG = "NewContactActivity"
    lateinit var mActivity: Activity
    lateinit var mAllPersonAdapter: NewContactsAdapter
    /**
     * This is the same list instance each adapter is built on, so setAdapter refills it in place
     * rather than replacing it.
     */
    var allContactList: ArrayList<NewFirendInfo> = ArrayList()
    lateinit var mPresent: INewContactInterface.INewContactPresent
    lateinit var mloading: Loading_view
    /**
     * Read once, on first access, from the launching intent; actionStart adds no such extra, so
     * the value is false when the screen is opened that way.
     */
    private val backToHome: Boolean by lazy {
        intent.getBooleanExtra("backToHome", false)
    }


    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, NewContactActivity::class.java))
        }
    }

    /**
     * With backToHome set, back goes to HomeActivity and closes this screen instead of returning
     * to whatever screen launched it.
     */
    override fun onBackPressed() {
        if (backToHome) {
            startActivity<HomeActivity>()
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_contacts)
        mActivity = this
        mloading = Loading_view(this, R.style.CustomDialog)
        // Registration must come before any event is posted, or onEventMainThread would miss
        // avatar updates; it is undone in onDestroy.
        EventBus.getDefault().register(this)
        mPresent = NewContactPresenter()
        mPresent.attachView(this)
        mPresent.getData()
        mloading.show()
        StatusBarCompat.compat(this, Color.parseColor("#FFFFFF"))
        DisplayManager.setReferenceMaxWidthHeight(480, 800)
        DisplayManager.updateDisplayInfo(this)
        initView()
        mloading.dismiss()
        //阅读未读新好友
        MethodInterface.getInstance().setAllFriendRead()
    }

    /**
     * The back layout goes through onBackPressed so the backToHome rule applies to it as well; no
     * adapter is set here, only in setAdapter.
     */
    private fun initView() {
        back_layout.setOnClickListener {
            onBackPressed()
        }
        all_contact_list.setHasFixedSize(true) //使Item的尺寸是完全相同的，这样就不用每次都去计算其尺寸
        val mLayoutManager = WrapContentLinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        all_contact_list.layoutManager = mLayoutManager
    }

    override fun setAdapter(allContactBeanList: ArrayList<NewFirendInfo>) {
        // The copy is taken first because allContactList is cleared on the UI thread; if the
        // caller passed that same list, clearing it would empty the source before addAll.
        val copiedList = ArrayList(allContactBeanList)
        runOnUiThread(object : Runnable {
            override fun run() {
                allContactList.clear()
                allContactList.addAll(copiedList)
                mloading.dismiss()
                // Each load builds a new adapter with its listeners, so a reload after a delete
                // replaces the old adapter entirely.
                mAllPersonAdapter =
                    NewContactsAdapter(mActivity, allContactList)
                all_contact_list.adapter = mAllPersonAdapter
                mAllPersonAdapter.setOnItemChildClickListener(R.id.btn_addfriend, object : OnItemChildClickListener<NewFirendInfo> {
                    override
                    fun onItemChildClick(viewHolder: ViewHolder?, data: NewFirendInfo, position: Int) {//再次加好友
                        LogEx.d(LOG_TAG, "STATE = ${data.State}")
                        // Only rows in the NEED_ACCEPT state send an accept; for any other state
                        // the tap is just logged.
                        if (data.State == IDTConstants.NEED_ACCEPT) {
                            showLoading(true)
                            mPresent.acceptContact(data.Id.toString())
                        }
                    }
                })
                mAllPersonAdapter.setOnItemLongClickListener(object : OnItemLongClickListener<NewFirendInfo?> {
                    override
                    fun onItemLongClick(viewHolder: ViewHolder?, data: NewFirendInfo?, position: Int) {
                        DeleteAlertDialog(mActivity, object : DeleteAlertDialog.OnEditInputFinishedListener {
                            override fun onClickCallBack() {
                                showLoading(true)
                                // data is nullable here, so a null row yields the string "null" as
                                // the id.
                                mPresent.deleteContactMsg(data?.Id.toString())
                            }
                        }).show()
                    }
                })
            }
        })
    }

    override fun notifyAdapter() {
        TODO("not implemented")
    }

    override fun stopRefresh() {
        TODO("not implemented")
    }


    /**
     * runOnUiThread lets the presenter call this from any thread; the isShowing checks make
     * repeated show or hide calls do nothing.
     */
    override fun showLoading(isShow: Boolean) {
        runOnUiThread(object : Runnable {
            override fun run() {
                if (isShow) {
                    if (!mloading.isShowing)
                        mloading.show()
                } else {
                    if (mloading.isShowing)
                        mloading.dismiss()
                }
            }
        })
    }

    override fun sendAddMsgCallBack(id: String) {
        runOnUiThread(object : Runnable {
            override fun run() {
                mAllPersonAdapter.updateItemSend(id)
            }
        })
    }

    /**
     * Besides refreshing the row, this marks that the contact list changed so onDestroy notifies
     * subscribers.
     */
    override fun acceptAddCallBack(id: String) {
        runOnUiThread(object : Runnable {
            override fun run() {
                mAllPersonAdapter.updateItemSend(id)
                needUpdate = true
            }
        })
    }

    /**
     * After a delete the adapter is reset and the whole list is fetched again, and the new data
     * comes back through setAdapter.
     */
    override fun deletContactMsgCallBack(id: String) {
        runOnUiThread(object : Runnable {
            override fun run() {
                mAllPersonAdapter.reset()
                mPresent.getData()
            }
        })
    }

    /**
     * The event is posted before unregistering; it carries a null contact, so it reports a change
     * without naming one.
     */
    override fun onDestroy() {
        if (needUpdate) {
            val event = NewAddContactEvent()
            event.setmContact(null)
            EventBus.getDefault().post(event)
        }
        EventBus.getDefault().unregister(this@NewContactActivity)
        super.onDestroy()
    }

    //主线程运行方法    更新好友头像
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewContactHeadEvent) {
        LogEx.d(LOG_TAG, "NewContactHeadEvent --  ${event.info.Id}")
        // An avatar event can arrive before the first setAdapter has run, when the lateinit
        // adapter is still unset; in that case it is ignored.
        if (!::mAllPersonAdapter.isInitialized) return
        // Updates the head image path of the row whose Id matches the event's info.
        mAllPersonAdapter.updateItem(event.info.Id.toString(), event.info.HeadPath)
    }
}
