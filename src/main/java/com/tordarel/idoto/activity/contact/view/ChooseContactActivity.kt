/*
 * Lets the user pick contacts and contact groups for a task or group. The companion starters pass
 * in the contacts already chosen and a mode string. onCreate seeds the chosen list from them and
 * sets the title, then initView attaches the adapter, the presenter and a loading dialog before
 * queryGroup starts loading on a coroutine. The view callbacks addItem and setAdapter receive
 * loaded rows and leave out anyone already chosen (and, when adding participants, anyone in the
 * second list); setAdapter sorts the rest by pinyin and hands them to the adapter along with the
 * groups in fullData. Taps toggle a row's mSelected flag, and handleItemChoose keeps mList and
 * mGroupList in step with it, while EventBus events refresh single rows or reload everything.
 */
package com.tordarel.idoto.activity.contact.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.contact.listener.IContactInterface
import com.tordarel.idoto.activity.contact.presenter.ContactPresenter
import com.tordarel.idoto.adapter.TaskChooseContactAdapter
import com.tordarel.idoto.adapter.ViewHolder
import com.tordarel.idoto.fragment.dialogfragment.InputTextDialogFragment
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactGroupData
import com.tordarel.idoto.listener.OnItemChildClickListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupDetailWrapper
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper
import com.tordarel.idoto.activity.camera.util.DisplayManager
import com.tordarel.idoto.utiils.PinyinComparator
import com.tordarel.idoto.utiils.StatusBarCompat
import com.tordarel.idoto.utiils.eventbus.ContactUpdateEvent
import com.tordarel.idoto.utiils.eventbus.NewAddContactEvent
import com.tordarel.idoto.utiils.eventbus.NewAddContactsEvent
import com.tordarel.idoto.utiils.eventbus.NewDeleteContactEvent
import com.tordarel.idoto.utiils.eventbus.NewDismissGroupEvent
import com.tordarel.idoto.utiils.eventbus.UpdateContactItemHeadEvent
import com.tordarel.idoto.utiils.eventbus.UpdateGroupItemEvent
import com.tordarel.idoto.view.Loading_view
import com.tordarel.idoto.view.ScrollLinearLayoutManager
import com.tordarel.idoto.view.WaveSideBar
import com.orhanobut.logger.Logger

import java.util.Collections

import kotlinx.coroutines.experimental.launch

import net.sourceforge.pinyin4j.PinyinHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Acts as the view for ContactPresenter; callbacks that touch widgets post to the UI thread
 * because the first load starts on a coroutine.
 */
class ChooseContactActivity : AppCompatActivity(), IContactInterface.IContactView {
    /**
     * Left empty, as is stopRefresh below: list updates here go through addItem and setAdapter
     * instead.
     */
    override fun notifyAdapter() {

    }

    override fun stopRefresh() {

    }

    lateinit var mActivity: Activity
    var LOG_TAG = "ChooseContactActivity"

    /**
     * Contacts that passed the filters, in arrival order; this list object is given to the
     * adapter's constructor, while setAdapter hands the adapter a sorted copy.
     */
    var allContactList:ArrayList<ContactGroupData> = ArrayList()
    /**
     * scale gets the screen density and mTouchSlop 1.5 times the system touch slop, both in
     * initView.
     */
    internal var scale: Float = 0.toFloat()
    private var mTouchSlop: Int = 0
    internal var height: Int = 0
    var searchContactList:ArrayList<ContactGroupData> = ArrayList()

    lateinit var mAllPersonAdapter: TaskChooseContactAdapter
    lateinit var mMyPresenter: IContactInterface.IContactPresent
    /**
     * move_allperson marks a jump made by scrollToPosition whose final alignment onScrolled still
     * has to do; mIdex_allperson is that target row.
     */
    var move_allperson = false
    private var mIdex_allperson: Int = 0
    lateinit var pinyinComparator: PinyinComparator

    lateinit var mloading: Loading_view
    /**
     * Groups given to the adapter in setAdapter; queryContactGroupWithUserId empties it before
     * each load.
     */
    val fullData: ArrayList<ContactGroupWrapper> = ArrayList()

    /**
     * Chosen contacts, seeded from the Checked extra; handleItemChoose adds and removes by
     * mUserId, and addItem and setAdapter keep these contacts out of the displayed list.
     */
    var mList: ArrayList<Contact> = ArrayList()
    /**
     * Contacts from the Checked1 extra; only consulted to hide them while the title is the
     * add-participant one.
     */
    var mList1: ArrayList<Contact> = ArrayList()
    /**
     * Chosen groups, kept free of duplicate groupIds by handleItemChoose.
     */
    var mGroupList: ArrayList<ContactGroupWrapper> = ArrayList()
    var groupInfo: ContactGroupDetailWrapper? = null
    private val allperson_list: ArrayList<ContactGroupData> = ArrayList()

    companion object {

        // Written by actionStart1 on every call, even when no list is passed; being in the
        // companion, it is shared by all instances of the screen.
        var groupIDs = ""

        // Same as the three-argument actionStart, except that groupId is stored in groupIDs first.
        fun actionStart1(context: Activity, list: List<Contact>?, type: String, groupId: String) {
            groupIDs = groupId
            val intent = Intent(context, ChooseContactActivity::class.java)
            // With a list, Anko builds its own intent carrying Checked and Type, so the intent
            // made above is not used; without one, the screen opens with no extras, keeps the
            // layout's title and starts with nothing chosen. onCreate casts Checked back to
            // ArrayList, so callers pass an ArrayList.
            if (list != null) {

                val type_t = arrayOf<Pair<String, Any?>>("Checked" to list, "Type" to type)
                AnkoInternals.internalStartActivity(context, ChooseContactActivity::class.java, type_t)
            } else {
                context.startActivity(intent)
            }

        }


        fun actionStart(context: Activity, list: List<Contact>?, type: String) {
            val intent = Intent(context, ChooseContactActivity::class.java)
            if (list != null) {

                val type_t = arrayOf<Pair<String, Any?>>("Checked" to list, "Type" to type)
                AnkoInternals.internalStartActivity(context, ChooseContactActivity::class.java,type_t)
            } else {
                context.startActivity(intent)
            }

        }


        // Also sends list1 as Checked1, which onCreate keeps in mList1; list1 may be null, and
        // only list decides whether any extras are sent.
        fun actionStart(context: Activity, list: List<Contact>?, list1:List<Contact>?, type: String) {
            val intent = Intent(context, ChooseContactActivity::class.java)
            if (list != null) {

                val type_t = arrayOf<Pair<String, Any?>>("Checked" to list,"Checked1" to list1, "Type" to type)
                AnkoInternals.internalStartActivity(context, ChooseContactActivity::class.java, type_t)
            } else {
                context.startActivity(intent)
            }

        }

    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_choose_contact)
        mActivity = this

        mList.clear()
        mGroupList.clear()
        // The Checked list becomes the chosen set, so contacts picked on an earlier visit stay
        // chosen and are not shown again.
        var checked = intent.getSerializableExtra("Checked")
        if (checked != null) {
            mList = checked as ArrayList<Contact>
        }

        var checked1 = intent.getSerializableExtra("Checked1")
        if (checked1 != null) {
            mList1 = checked1 as ArrayList<Contact>
        }

        var type = intent.getStringExtra("Type")

        // Type only sets the title; addItem and setAdapter later test the title text, not Type, to
        // detect add-participant mode.
        if ("AddOwner".equals(type)) {
            findViewById<TextView>(R.id.title_txt).text = getString(R.string.add_person_in_charge)
        } else if ("AddParticipator".equals(type)) {
            findViewById<TextView>(R.id.title_txt).text = getString(R.string.add_person_in_parti)
        } else if ("CreateGroup".equals(type)) {
            findViewById<TextView>(R.id.title_txt).text = getString(R.string.create_group)

        } else if ("AddContacts".equals(type)) {
            findViewById<TextView>(R.id.title_txt).text = getString(R.string.add_contacts)

        }

        LogEx.d(LOG_TAG, "cccc  ccc  --  " +  mList.size + "  type = " + type)

        // Paired with unregister in onDestroy, so EventBus does not keep delivering to a destroyed
        // screen.
        EventBus.getDefault().register(this)

        StatusBarCompat.compat(mActivity, Color.parseColor("#FFFFFF"))

        DisplayManager.setReferenceMaxWidthHeight(480, 800)
        DisplayManager.updateDisplayInfo(mActivity)
        // Must be set before loading starts, since setAdapter sorts with it.
        pinyinComparator = PinyinComparator()
        initView()
    }



    private fun initView() {
        val r = resources
        scale = r.displayMetrics.density
        val configuration = ViewConfiguration.get(this)
        mTouchSlop = (configuration.scaledTouchSlop * 1.5).toInt()
        val back_layout = findViewById<RelativeLayout>(R.id.back_layout)
        back_layout.setOnClickListener { onBackPressed() }

        findViewById<RecyclerView>(R.id.all_person_list).setHasFixedSize(true)

        // The adapter must exist before handleListener attaches the row click listener to it and
        // before the view callbacks can add rows.
        mAllPersonAdapter = TaskChooseContactAdapter(this, allContactList, true)
        findViewById<RecyclerView>(R.id.all_person_list).setAdapter(mAllPersonAdapter)

        handleListener()

        mMyPresenter = ContactPresenter()
        mMyPresenter.attachView(this)
        // This dialog is dismissed by the first row addItem accepts, by showLoading(false) or by
        // cancelling the group-name dialog.
        mloading = Loading_view(mActivity, R.style.CustomDialog)
        mloading.show()
        queryGroup()
    }

    fun handleListener() {

        val scrollLinearLayoutManager1 = ScrollLinearLayoutManager(this@ChooseContactActivity)
        scrollLinearLayoutManager1.setScrollEnabled(true)

        val scrollLinearLayoutManager = ScrollLinearLayoutManager(this@ChooseContactActivity)
        scrollLinearLayoutManager.setScrollEnabled(true)

        findViewById<RecyclerView>(R.id.all_person_list).setLayoutManager(scrollLinearLayoutManager)

        findViewById<RecyclerView>(R.id.all_person_list).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // finish a jump to a position that was not laid out yet
                if (move_allperson) {
                    move_allperson = false
                    // n is the target's index among the attached children; e.g. target 30 with
                    // first visible 22 gives child 8, and scrolling by its top brings row 30 to
                    // the top. Outside that range nothing more is done.
                    val n = mIdex_allperson - scrollLinearLayoutManager.findFirstVisibleItemPosition()
                    if (n >= 0 && n < findViewById<RecyclerView>(R.id.all_person_list).getChildCount()) {
                        val top = findViewById<RecyclerView>(R.id.all_person_list).getChildAt(n).top
                        findViewById<RecyclerView>(R.id.all_person_list).scrollBy(0, top)
                    }
                }

            }
        })

        // Hidden until rows arrive; addItem and a non-empty setAdapter make it visible.
        findViewById<WaveSideBar>(R.id.sidrbar).setVisibility(View.GONE)
        findViewById<WaveSideBar>(R.id.sidrbar).setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener{
            override fun onSelectIndexItem(index: String?) {
                LogEx.d("WaveSideBar", index)
                // The star jumps to row 0, recorded as the target so onScrolled can align it if
                // the jump path is taken.
                if ("☆" == index) {
                    val firstVisibleItem = scrollLinearLayoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItem = scrollLinearLayoutManager.findLastVisibleItemPosition()
                    mIdex_allperson = 0
                    if (firstVisibleItem >= 0) {
                        findViewById<RecyclerView>(R.id.all_person_list).smoothScrollToPosition(0)
                    } else if (lastVisibleItem >= 0) {
                        val top = findViewById<RecyclerView>(R.id.all_person_list).getChildAt(0 - firstVisibleItem).top
                        findViewById<RecyclerView>(R.id.all_person_list).scrollBy(0, top)
                    } else {
                        move_allperson = true
                        findViewById<RecyclerView>(R.id.all_person_list).scrollToPosition(0)
                    }
                    return
                }
                // The section key is the code of the index's first character; -1 means no row
                // starts with it and the tap is ignored. A null index throws here.
                val idx = mAllPersonAdapter.getPositionForSection(index!!.get(0).toInt())
                if (idx != -1) {
                    val firstVisibleItem = scrollLinearLayoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItem = scrollLinearLayoutManager.findLastVisibleItemPosition()
                    mIdex_allperson = idx
                    // Chosen by where idx lies against the visible rows: at or above the first, a
                    // smooth scroll is enough; inside the visible range its child is already laid
                    // out, so scrolling by its top aligns it at once (first 10, idx 14 uses child
                    // 4); below, scrollToPosition only brings it on screen and move_allperson lets
                    // onScrolled finish.
                    if (idx <= firstVisibleItem) {
                        findViewById<RecyclerView>(R.id.all_person_list).smoothScrollToPosition(idx)
                    } else if (idx <= lastVisibleItem) {
                        val top = findViewById<RecyclerView>(R.id.all_person_list).getChildAt(idx - firstVisibleItem).top
                        findViewById<RecyclerView>(R.id.all_person_list).scrollBy(0, top)
                    } else {
                        move_allperson = true
                        findViewById<RecyclerView>(R.id.all_person_list).scrollToPosition(idx)
                    }
                }
            }
        })

        findViewById<Button>(R.id.finishButton).setOnClickListener(ChooseContactClickListener(this))

        mAllPersonAdapter!!.setOnItemChildClickListener(R.id.contact_item_layout, object : OnItemChildClickListener<ContactGroupData> {
            override fun onItemChildClick(viewHolder: ViewHolder?, data: ContactGroupData?, position: Int) {

                LogEx.d(LOG_TAG, "finishButton  --handleItemChoose  " +  data?.mIsGropData)
                LogEx.d(LOG_TAG, "" + data?.mContact?.mUserName + "   " + position)

                // Flips the row's flag and mirrors it into the chosen lists; a null row goes down
                // the add path, where handleItemChoose changes nothing.
                if (data != null && data.mSelected) {
                    data.mSelected = false
                    handleItemChoose(data, false)
                } else {
                    if (data != null) {
                        data.mSelected = true
                    }
                    handleItemChoose(data, true)
                }

                // Redraws the row for the tapped contact so its new selection state shows.
                mAllPersonAdapter.updateContactItem(data?.mContact)
            }

        })

    }

    /**
     * Linear search of mList by mUserId, so a different Contact object for the same user still
     * counts as chosen.
     */
    fun isContain(contact: Contact): Boolean {
        for (info in mList) {
            if (info.mUserId == contact.mUserId) {
                return true
            }
        }

        return false
    }

    /**
     * add true puts the row into the chosen lists and false takes it out. Group rows go to
     * mGroupList keyed by groupId, other rows to mList keyed by mUserId; adding a key already
     * present or removing one that is absent leaves the lists as they are, so repeated taps make
     * no duplicates.
     */
    fun handleItemChoose(data: ContactGroupData?, add: Boolean) {
        LogEx.d(LOG_TAG, "finishButton  --handleItemChoose  " + mGroupList.size + "  " + add)
        var isFound = false
        if (add) {

            if (data != null && data.mIsGropData) {
                for (info in mGroupList) {
                    if (info.groupId == data.mGroup.groupId) {
                        isFound = true
                    }
                }

                LogEx.d(LOG_TAG, "finishButton  --handleItemChoose  " + mGroupList.size + "  " + isFound)

                if (!isFound)
                    mGroupList.add(data.mGroup)

                LogEx.d(LOG_TAG, "finishButton  --handleItemChoose  " + mGroupList.size + "  " + isFound)
            } else {
                for (info in mList) {
                    if (info.mUserId == data?.mContact?.mUserId) {
                        isFound = true
                    }
                }
                if (!isFound && data != null) {
                    mList.add(data.mContact)
                }
            }
        } else {
            if (data != null && data.mIsGropData) {
                for (info in mGroupList) {
                    if (info.groupId == data.mGroup.groupId) {
                        isFound = true
                    }
                }

                if (isFound) {
                    LogEx.d(LOG_TAG, "DO DELETE b " + mList.size)
                    mGroupList.remove(data.mGroup)
                    LogEx.d(LOG_TAG, "DO DELETE a " + mList.size)
                }
            } else {

                for (info in mList) {
                    if (info.mUserId == data?.mContact?.mUserId) {
                        isFound = true
                    }
                }

                if (data != null && isFound) {
                    LogEx.d(LOG_TAG, "DO DELETE b " + mList.size)
                    mList.remove(data.mContact)
                    LogEx.d(LOG_TAG, "DO DELETE a " + mList.size)
                }
            }
        }
    }

    /**
     * Cancelling hides the loading dialog. Confirming creates the group with the entered name.
     */
    fun showChangeGroupName(orig: String, checkList: ArrayList<String>,
                                      checkListContact: ArrayList<Contact>) {

        LogEx.d(LOG_TAG, "add mGroup item " + findViewById<TextView>(R.id.title_txt).text.toString())

        val fragment = InputTextDialogFragment()
        // Fixed dialog title, with orig passed as the fragment's tip.
        fragment.title = "给群组起个名呗"
        fragment.tip = orig
        // The confirm callback gets the chosen ids and contacts plus the fragment itself.
        fragment.onConfirm = ChangeGroupNameLambda(this, checkList, checkListContact, fragment)
        fragment.onCancel = { mloading.dismiss() }
        fragment.show(getFragmentManager(), "TextInputFragment")

    }

    /**
     * Accepts one loaded contact at a time, on the UI thread.
     */
    override fun addItem(data: ContactGroupData) {
        runOnUiThread(Runnable {
            // A contact found in mList is marked selected but then returned from in the next loop,
            // so only unchosen contacts are added and every added row has mSelected false.
            data.mSelected = false
            for (info in mList) {
                if (data.mContact!!.mUserId == info.mUserId) {
                    data.mSelected = true
                }
            }

            // Rows arriving here are always treated as contact rows, never as groups.
            data.mIsGropData = false
            for (info in mList) {
                LogEx.d(LOG_TAG, "cccc  ccc  --  " + info.mUserName)

                if (info.mUserId == data.mContact!!.mUserId)
                    return@Runnable
            }

            // In add-participant mode contacts in mList1 are skipped too; the title text serves as
            // the mode check.
            if (findViewById<TextView>(R.id.title_txt).text.toString().equals(getString(R.string.add_person_in_parti))) {
                if (mList1 != null) {
                    for (info in mList1) {
                        if (info.mUserId == data.mContact!!.mUserId)
                            return@Runnable
                    }
                }
            }

            // The first row that gets through ends the loading dialog.
            if (mloading != null && mloading!!.isShowing()) {
                mloading!!.dismiss()
            }

            findViewById<WaveSideBar>(R.id.sidrbar).setVisibility(View.VISIBLE)
            allContactList.add(data)
            mAllPersonAdapter.addItem(data)
            findViewById<RecyclerView>(R.id.all_person_list).scrollToPosition(0)

        })
    }

    /**
     * The filter runs on the calling thread and fills allContactList there; only the adapter
     * update is posted to the UI thread.
     */
    override fun setAdapter(allContactBeanList: ArrayList<ContactGroupData>) {

        allContactList.clear()
        for (contact in allContactBeanList) {

            var found = false
            var found1 = false
            for (info in mList) {
                if (info.mUserId == contact.mContact!!.mUserId) {
                    found = true
                }
            }

            if (findViewById<TextView>(R.id.title_txt).text.toString().equals(getString(R.string.add_person_in_parti))) {
                if (mList1 != null) {
                    for (info in mList1) {
                        if (info.mUserId == contact.mContact!!.mUserId)
                            found1 = true
                    }
                }

            }
            // e.g. three loaded contacts in add-participant mode, one in mList and one in mList1,
            // leave one row.
            if (!found && !found1)
                allContactList.add(contact)
        }

        runOnUiThread(Runnable {

            // A sorted copy goes to the adapter, so allContactList keeps arrival order.
            val tmp_list = ArrayList<ContactGroupData>()
            for (contact in allContactList) {
                tmp_list.add(contact)
            }
            Collections.sort(tmp_list, pinyinComparator)
            mAllPersonAdapter.setContactList(tmp_list)
            // the groups loaded before the contacts stay ahead of them
            mAllPersonAdapter.setResult(fullData)
            mAllPersonAdapter.notifyDataSetChanged()

            // Emptiness counts contacts only, so when none remain the whole list, groups from
            // fullData included, is hidden behind empty_view.
            if (tmp_list.size == 0) {
                findViewById<View>(R.id.empty_view).setVisibility(View.VISIBLE)
                findViewById<RecyclerView>(R.id.all_person_list).setVisibility(View.INVISIBLE)
                findViewById<WaveSideBar>(R.id.sidrbar).setVisibility(View.INVISIBLE)
            } else {
                findViewById<View>(R.id.empty_view).setVisibility(View.GONE)
                findViewById<RecyclerView>(R.id.all_person_list).setVisibility(View.VISIBLE)
                findViewById<WaveSideBar>(R.id.sidrbar).setVisibility(View.VISIBLE)
            }


        })
    }

    // Upper-case index letter of a name (pinyin for Chinese characters), '#' otherwise
    fun getFirstCharacter(name: String): Char {
        var pinyin = '#'
        if (name.length == 0) {
            return '#'
        }
        // Pinyin4j gives null for a character that is not Chinese; then ASCII letters are
        // upper-cased by subtracting 32 ('b', 98, becomes 'B', 66) and anything else gives '#'.
        val nameArray = PinyinHelper.toHanyuPinyinStringArray(name[0])
        if (nameArray == null) {
            if ('A' <= name[0] && 'Z' >= name[0]) {
                pinyin = name[0]
            } else if ('a' <= name[0] && 'z' >= name[0]) {
                pinyin = (name[0] - 32).toChar()
            }
            return pinyin
        }
        // For a Chinese character the first reading is used, and its first letter is upper-cased
        // the same way, so a reading starting with 'z' (122) gives 'Z' (90). Codes outside 97 to
        // 123 leave '#'.
        var pin = nameArray[0][0].toInt()
        if (97 <= pin && 123 >= pin) {
            pin -= 32
            pinyin = pin.toChar()
        }
        return pinyin
    }

    /**
     * Only hiding is acted on; showLoading(true) does nothing, as initView and the reload events
     * show the dialog themselves.
     */
    override fun showLoading(isShow: Boolean) {
        if (!isShow) {
            if (mloading != null) {
                runOnUiThread { mloading!!.dismiss() }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ContactUpdateEvent) {
        // Redraws every row from the adapter's current data without reloading.
        mAllPersonAdapter!!.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewDeleteContactEvent) {
        LogEx.d(LOG_TAG, "DELET CONTACT  --  " + event.mContact!!.mUserName)
        // Removing the row is left to the adapter; a null mContact throws at the log line first.
        mAllPersonAdapter!!.handleDelete(event.mContact)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewAddContactsEvent) {

        // Each reload event swaps in a new loading dialog and a newly attached presenter, then
        // reloads synchronously on the main thread, unlike the first load in queryGroup.
        mloading.dismiss()
        mloading = Loading_view(mActivity, R.style.CustomDialog)
        mloading!!.show()
        mMyPresenter = ContactPresenter()
        mMyPresenter.attachView(this)
        queryContactGroupWithUserId()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewDismissGroupEvent) {

        // Same reload as for NewAddContactsEvent.
        mloading.dismiss()
        mloading = Loading_view(mActivity, R.style.CustomDialog)
        mloading!!.show()
        mMyPresenter = ContactPresenter()
        mMyPresenter.attachView(this)
        queryContactGroupWithUserId()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewAddContactEvent) {
        // The contact may be null; it is only used for logging.
        if (event.mContact != null)
            LogEx.d(LOG_TAG, "Add CONTACT  --  " + event.mContact!!.mUserName)

        mloading.dismiss()
        mloading = Loading_view(mActivity, R.style.CustomDialog)
        mloading!!.show()
        mMyPresenter = ContactPresenter()
        mMyPresenter.attachView(this)
        queryContactGroupWithUserId()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        getMenuInflater().inflate(R.menu.menu_contact, menu)

    }

     /**
      * Menu choices fall through to the default handling.
      */
     override fun onContextItemSelected( item: MenuItem?): Boolean {
        return super.onContextItemSelected(item)
    }

    override fun onBackPressed() {
        // Back and a tap on back_layout both just finish the screen.
        finish()
    }

    fun queryGroup() {
        Logger.d("queryGroup")

        // launch with no context argument runs on the coroutine library's default background pool,
        // so the first load is off the main thread.
        launch {
            queryContactGroupWithUserId()
        }
    }

    fun queryContactGroupWithUserId() {
        // This is cleared on the caller's thread; the groups, then the contacts, are loaded anew.
        fullData.clear()
        // run() is called directly, so the query runs on the calling thread rather than a new one.
        ContactGroupQueryRunnable(this).run()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateContactItemHeadEvent) {
        // Events without a user id are dropped.
        if (event.getmUserId() == null)
            return
        // Subscribers run on the main thread already, so runOnUiThread runs the block at once.
        runOnUiThread {
            mAllPersonAdapter!!.updateContactItemUserId(event.getmUserId())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateGroupItemEvent) {
        // Events without data are dropped; otherwise the adapter updates that group's row.
        if (event.getData() == null)
            return
        runOnUiThread {
            LogEx.d(LOG_TAG, event.getData()!!.groupName)
            mAllPersonAdapter!!.updateGroupItem(event.getData())
        }
    }

}
