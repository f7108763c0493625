/*
 * Shows a screen with contact groups and contacts in one RecyclerView, plus a letter side bar, an
 * inline search box and a pull-down header. Loading starts in initView, which builds both
 * adapters, attaches a ContactPresenter, shows a loading dialog and calls queryGroup. The
 * IContactView callbacks addItem and setAdapter then add rows on the UI thread. Search builds
 * searchContactList from fullData and allContactList and hands it to the same list adapter.
 * EventBus events that change contacts or groups clear the lists and rerun initView, while delete
 * and group-update events patch the adapter in place.
 */
package com.tordarel.idoto.activity.contact.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.ContextMenu
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.contact.listener.IContactInterface
import com.tordarel.idoto.activity.contact.presenter.ContactPresenter
import com.tordarel.idoto.adapter.FrequentContactAdapter
import com.tordarel.idoto.adapter.ViewHolder
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.info.ContactGroupData
import com.tordarel.idoto.listener.OnItemChildClickListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper
import com.tordarel.idoto.modules.contractgroup.model.fromContactGroupWrapperToContactGroupDetailWrapper
import com.tordarel.idoto.modules.contractgroup.view.GroupDetailActivity
import com.tordarel.idoto.activity.camera.util.DisplayManager
import com.tordarel.idoto.utiils.PinyinComparator
import com.tordarel.idoto.utiils.StatusBarCompat
import com.tordarel.idoto.utiils.eventbus.ContactUpdateEvent
import com.tordarel.idoto.utiils.eventbus.HomeEvent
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

import kotlinx.android.synthetic.main.activity_contact.*

import net.sourceforge.pinyin4j.PinyinHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ContactActivity : AppCompatActivity(), IContactInterface.IContactView {
    var LOG_TAG = "ContactActivity"
    lateinit var mContactsAdapter: FrequentContactAdapter
    var allContactList = ArrayList<ContactGroupData>()
    var searchContactList = ArrayList<ContactGroupData>()

    lateinit var mMyPresenter: IContactInterface.IContactPresent
    lateinit var pinyinComparator: PinyinComparator
    lateinit var mAllPersonAdapter: FrequentContactAdapter
    lateinit var mloading: Loading_view
    /**
     * Set when a side-bar jump has to scroll a row in from below the visible range; onScrolled
     * clears it and finishes the jump to mIdex_allperson.
     */
    var move_allperson: Boolean = false
    private var mIdex_allperson: Int = 0
    lateinit var mActivity: Activity
    /**
     * Minimum vertical drag, in pixels, before dispatchTouchEvent treats a move as a pull gesture;
     * set in initView.
     */
    private var mTouchSlop: Int = 0
    internal var firstY: Float = 0.toFloat()
    internal var lastY: Float = 0.toFloat()
    /**
     * Header height in pixels, derived from the current drag distance in dispatchTouchEvent and
     * compared with HEIGHT and HEIGHT_DOT.
     */
    internal var height: Int = 0
    /**
     * Screen density, used to turn the drag distance into the header height.
     */
    internal var scale = 0F
    internal var isPullDown = false
    /**
     * Makes the collapse animation start only once per upward drag; reset on ACTION_UP.
     */
    internal var isAnimation = false
    /**
     * Groups that searchWords matches by name; emptied on every reload.
     */
    val fullData = ArrayList<ContactGroupWrapper>()
    /**
     * Pixel height the open header snaps to on release; a shorter pull collapses it.
     */
    internal val HEIGHT = 200
    /**
     * Header height from which the dot group animates as a whole instead of the two outer dots
     * spreading.
     */
    internal val HEIGHT_DOT = 120
    /**
     * When true, dispatchTouchEvent skips all header tracking and only passes events on.
     */
    var mSideBarClick = false
    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, ContactActivity::class.java)
            context.startActivity(intent)
        }

    }

    /**
     * Called once per contact. The loading dialog and hidden side bar are handled here because the
     * first row that arrives ends the loading state.
     */
    override fun addItem(data: ContactGroupData) {
        runOnUiThread(Runnable {
            // Rows added here are always treated as contacts, so taps route to the contact
            // branches of the click handlers.
            data.mIsGropData = false
            if (mloading != null && mloading.isShowing) {
                mloading.dismiss()
            }
            sidrbar.visibility = View.VISIBLE
            LogEx.d(LOG_TAG, "---  " + data.mContact.mUserName + "   " + data.mContact.mUserId)
            allContactList.add(data)
            mAllPersonAdapter.addItem(data)

            // Keeps the view at the top while rows keep arriving, so the new-friend row and groups
            // stay in sight.
            all_person_list.scrollToPosition(0)
        })
    }

    override fun notifyAdapter() {

    }

    override fun stopRefresh() {

    }

    /**
     * The list is replaced on the calling thread, and the contacts are appended on the UI thread
     * after the new-friend row and the groups already shown.
     */
    override fun setAdapter(allContactBeanList: ArrayList<ContactGroupData>) {
        allContactList.clear()
        allContactList.addAll(allContactBeanList)
        runOnUiThread(ContactSetAdapterRunnable(this))
    }

    /**
     * Gives the index letter for a name. A first character that pinyin4j can convert uses the
     * first letter of its first reading, upper-cased by subtracting 32. For example, a reading
     * starting with 'z' gives 'Z'. A Latin letter gives itself in upper case, so "anna" gives 'A'.
     * Digits, other symbols and an empty name give '#'.
     */
    fun getFirstCharacter(name: String): Char {
        if (name.isEmpty()) return '#'
        var tmp = '#'
        var pinyinArr = PinyinHelper.toHanyuPinyinStringArray(name[0])
        // pinyin4j returns null for characters that are not Han characters, so this branch handles
        // Latin letters and other symbols.
        if (pinyinArr == null) {
            if (name[0] in 'A'..'Z') {
                tmp = name[0]
            } else if (name[0] in 'a'..'z') {
                tmp = name[0] - 32
            }
        } else {
            val first = pinyinArr[0][0]
            if (first in 'a'..'{') {
                tmp = first - 32
            }
        }
        return tmp
    }

    /**
     * Passing true has no effect here; the dialog is shown only in initView. Dismissal is posted
     * to the UI thread because the presenter may call this from another thread.
     */
    override fun showLoading(isShow: Boolean) {
        if (!isShow && mloading != null) {
            runOnUiThread {
                mloading.dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.tordarel.idoto.R.layout.activity_contact)
        mActivity = this
        // Registered before initView so that events posted while the first query is running are
        // not missed.
        EventBus.getDefault().register(this)
        StatusBarCompat.compat(mActivity, Color.parseColor("#ffffff"))
        DisplayManager.setReferenceMaxWidthHeight(480, 800)
        DisplayManager.updateDisplayInfo(mActivity)
        pinyinComparator = PinyinComparator()
        initView()
    }

    override fun onDestroy() {
        // Dismissing the dialog before the window goes away avoids Android's leaked-window error
        // for a dialog still showing.
        mloading.dismiss()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Also rerun by the refresh event handlers. Each run replaces both adapters, the layout
     * managers, all listeners, the presenter and the loading dialog, and then starts a new query.
     */
    private fun initView() {
        scale = resources.displayMetrics.density
        // Uses one and a half times the system touch slop. For example, a slop of 8 px gives 12
        // px.
        mTouchSlop = (ViewConfiguration.get(this).scaledTouchSlop * 1.5).toInt()
        back_layout.setOnClickListener {
            onBackPressed()
        }

        all_person_list.setHasFixedSize(true)
        doSearchViewBg(this)
        mAllPersonAdapter = FrequentContactAdapter(this, allContactList, true)
        mContactsAdapter = FrequentContactAdapter(mActivity, searchContactList, false)
        all_person_list.adapter = mAllPersonAdapter
        handleListener()


        mMyPresenter = ContactPresenter()
        mMyPresenter.attachView(this)
        // On a rerun the old dialog may still be showing, so it is dismissed before the reference
        // is replaced; on the first run the field is not yet set.
        if (::mloading.isInitialized) mloading.dismiss()
        mloading = Loading_view(mActivity, R.style.CustomDialog)
        mloading.show()
        queryGroup()

    }

    /**
     * Both lists get their own layout manager; all_person_list's manager is also captured by the
     * scroll and side-bar listeners to read visible positions.
     */
    fun handleListener() {
        val mLayoutManager = ScrollLinearLayoutManager(this)
        mLayoutManager.setScrollEnabled(true)
        val contactLinearLayoutManeger = ScrollLinearLayoutManager(this)
        contactLinearLayoutManeger.setScrollEnabled(true)
        all_person_list.layoutManager = contactLinearLayoutManeger
        search_contacts_list.layoutManager = mLayoutManager
        // Second step of a side-bar jump to a row that was below the screen: scrollToPosition only
        // brings it to the bottom, so this offsets by the row's top to put it first. Example:
        // target 30, first visible 22 gives child 8, and the list scrolls by that child's top.
        all_person_list.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (move_allperson) {
                    move_allperson = false
                    val m = mIdex_allperson - contactLinearLayoutManeger.findFirstVisibleItemPosition()
                    if (m >= 0 && m < all_person_list.childCount) {
                        val top = all_person_list.getChildAt(m).top
                        all_person_list.scrollBy(0, top)
                    }
                }
            }
        })
        sidrbar.visibility = View.GONE
        // Three cases: a target at or above the first visible row is smooth-scrolled to; a visible
        // target is scrolled by its child's top so it moves to the top; a target below the screen
        // is jumped to and finished in onScrolled. Example: first 10, last 20, target 15 scrolls
        // by the top of child 5.
        sidrbar.setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener {
            override fun onSelectIndexItem(index: String) {
                LogEx.d("WaveSideBar", index)
                // This fixed entry always targets position 0, the top of the list, instead of a
                // letter section.
                if (index == "\u2606") {
                    val first: Int = contactLinearLayoutManeger.findFirstVisibleItemPosition()
                    val last: Int = contactLinearLayoutManeger.findLastVisibleItemPosition()
                    mIdex_allperson = 0
                    if (first >= 0) {
                        all_person_list.smoothScrollToPosition(0)
                    } else if (last >= 0) {
                        val top = all_person_list.getChildAt(0 - first).top
                        all_person_list.scrollBy(0, top)
                    } else {
                        move_allperson = true
                        all_person_list.scrollToPosition(0)
                    }
                } else {
                    // The section key is the character code of the index's first character; -1 is
                    // treated as no matching row and the tap is ignored.
                    val position = mAllPersonAdapter.getPositionForSection(index[0].toInt())
                    if (position != -1) {
                        val first: Int = contactLinearLayoutManeger.findFirstVisibleItemPosition()
                        val last: Int = contactLinearLayoutManeger.findLastVisibleItemPosition()
                        mIdex_allperson = position
                        if (position <= first) {
                            all_person_list.smoothScrollToPosition(position)
                        } else if (position <= last) {
                            val top = all_person_list.getChildAt(position - first).top
                            all_person_list.scrollBy(0, top)
                        } else {
                            move_allperson = true
                            all_person_list.scrollToPosition(position)
                        }
                    }
                }
            }
        })
        searchView.setOnQueryTextListener(object : android.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextChange(p0: String?): Boolean {
                if (p0 != null && p0.isNotEmpty()) {
                    // Only a last character above code 128 runs a search. An ASCII last character
                    // only reloads the full list, and only if the adapter reports it is showing
                    // search results. Clearing the text always reloads.
                    val char: Char = p0.substring(p0.length - 1, p0.length).toCharArray()[0]
                    if (char > 128.toChar()) {
                        searchWords(p0)
                        // The adapter gets the filtered list in place of the full one. Later ASCII
                        // input or an empty query reloads the full list through queryGroup.
                        mAllPersonAdapter.searchQuery(searchContactList)
                    } else {
                        if (mAllPersonAdapter.getUnSearchQuery()) {
                            mAllPersonAdapter.setUnSearchQuery(false)
                            mAllPersonAdapter.clear()
                            allContactList.clear()
                            queryGroup()
                        }
                    }
                } else if (p0 != null && p0.isEmpty()) {
                    allContactList.clear()
                    mAllPersonAdapter.clear()
                    queryGroup()
                }
                // Returning false leaves the SearchView's default handling in place.
                return false
            }

            override fun onQueryTextSubmit(p0: String?): Boolean {
                return false
            }
        })
        home_btn.setOnClickListener {
            // This activity subscribes to HomeEvent too, so the button also finishes this screen.
            EventBus.getDefault().post(HomeEvent())
        }
        add_contacts_btn.setOnClickListener {
        }
        actionbar_more_layout.setOnClickListener(ContactPopupClickListener(this))
        // Both adapters get the same child-view bindings: the right layout opens a detail screen
        // by friend state, the avatar opens ContactInfoActivity, and the new-friend row opens
        // NewContactActivity.
        mContactsAdapter.setOnItemChildClickListener(R.id.contact_item_right_layout, object : OnItemChildClickListener<ContactGroupData> {
            override fun onItemChildClick(viewHolder: ViewHolder?, data: ContactGroupData, position: Int) {

                LogEx.d(LOG_TAG, data.mContact.mIsFriend.toString() + "  isfriend")

                handleClickContactHead(viewHolder, data, position)
            }
        })
        mAllPersonAdapter.setOnItemChildClickListener(R.id.image_header, object : OnItemChildClickListener<ContactGroupData> {
            override fun onItemChildClick(viewHolder: ViewHolder?, data: ContactGroupData, position: Int) {
                handleClickContact(viewHolder, data, position)
            }
        })
        mContactsAdapter.setOnItemChildClickListener(R.id.image_header, object : OnItemChildClickListener<ContactGroupData> {
            override fun onItemChildClick(viewHolder: ViewHolder?, data: ContactGroupData, position: Int) {
                handleClickContact(viewHolder, data, position)
            }
        })
        mAllPersonAdapter.setOnItemChildClickListener(R.id.new_contacts_layout, object : OnItemChildClickListener<ContactGroupData> {
            override fun onItemChildClick(viewHolder: ViewHolder?, data: ContactGroupData, position: Int) {
                LogEx.d(LOG_TAG, data.mSortLetter)
                NewContactActivity.actionStart(mActivity)
            }
        })
        mAllPersonAdapter.setOnItemChildClickListener(R.id.contact_item_right_layout, object : OnItemChildClickListener<ContactGroupData> {
            override fun onItemChildClick(viewHolder: ViewHolder?, data: ContactGroupData, position: Int) {
                handleClickContactHead(viewHolder, data, position)
            }
        })
    }

    /**
     * Picks the detail screen from the row kind and friend state. HE_DELETE_ME and
     * NOT_FRIEND_WITH_SAME_COMPANY open DetailContactInfoTwo, WE_ARE_FRIEND opens
     * DetailContactInfoOne, and I_DELETE_HIM or any other value opens DetailContactInfoThree.
     */
    fun handleClickContactHead(viewHolder: ViewHolder?, data: ContactGroupData, position: Int) {
        LogEx.d(LOG_TAG, " IS MY FRIEND  = " + data.mContact.mIsFriend + "  --  " + data.mIsGropData + "  " + data.mContact.mRemark + " 33=  " + IDTConstants.HE_DELETE_ME)
        if (!data.mIsGropData) {//是联系人
            //删除我 和不是同公司
            if ((data.mContact.mIsFriend == IDTConstants.HE_DELETE_ME) || (data.mContact.mIsFriend == IDTConstants.NOT_FRIEND_WITH_SAME_COMPANY)) {
                LogEx.d(LOG_TAG, "IS MY FRIEND ")
                DetailContactInfoTwo.actionStart(mActivity, data.mContact, null)
            } else {
                if (data.mContact.mIsFriend == IDTConstants.WE_ARE_FRIEND) {
                    LogEx.d(LOG_TAG, "IS MY FRIEND ")
                    DetailContactInfoOne.actionStart(mActivity, data.mContact, null)
                } else if (data.mContact.mIsFriend == IDTConstants.I_DELETE_HIM) {
                    LogEx.d(LOG_TAG, "IS MY FRIEND ")
                    DetailContactInfoThree.actionStart(mActivity, data.mContact, null)
                } else {
                    LogEx.d(LOG_TAG, "IS MY FRIEND ")
                    DetailContactInfoThree.actionStart(mActivity, data.mContact, null)
                }
            }
        } else {//群
            // Group rows carry a ContactGroupWrapper; it is converted to the detail form and
            // passed to GroupDetailActivity under the "groupInfo" extra.
            val group = fromContactGroupWrapperToContactGroupDetailWrapper(data.mGroup)
            Logger.w("start groupDetail >> ${data.mGroup}")
            mActivity.startActivity<GroupDetailActivity>("groupInfo" to group)
        }
    }

    /**
     * Both branches make the same call; mIsGropData is forwarded so ContactInfoActivity receives
     * the row kind along with the contact and group.
     */
    fun handleClickContact(viewHolder: ViewHolder?, data: ContactGroupData, position: Int) {
        LogEx.d(LOG_TAG, data.mContact.mIsFriend.toString() + "  isfriend")
        if (data.mIsGropData) {
            LogEx.d(LOG_TAG, "ENTER  " + data.mSortLetter)
            ContactInfoActivity.actionStart(mActivity, data.mContact, data.mGroup, data.mIsGropData)
        } else {
            ContactInfoActivity.actionStart(mActivity, data.mContact, data.mGroup, data.mIsGropData)
        }
    }


    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        menuInflater.inflate(R.menu.menu_contact, menu)
    }

    override fun onContextItemSelected(item: MenuItem?): Boolean {
        return super.onContextItemSelected(item)
    }


    /**
     * Finishes directly instead of using the default back handling; the back button in the action
     * bar also ends up here.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Single entry point for reloading, used by initView and by the search listener when the query
     * is cleared.
     */
    fun queryGroup() {
        Logger.d("queryGroup")
        queryContactGroupWithUserId()
    }

    /**
     * Empties all lists before the request, so a failed or empty result leaves no groups rather
     * than stale ones, and puts the new-friend row back at the top. QueryGroupTask then adds each
     * group as its members arrive and loads the contacts after the last group.
     */
    fun queryContactGroupWithUserId() {
        fullData.clear()
        allContactList.clear()
        mAllPersonAdapter.clear()
        mAllPersonAdapter.addNewFriendItem()
        QueryGroupTask(this).run()
    }

    /**
     * Restyles the SearchView through reflection on its private fields mSearchPlate and
     * mSearchEditFrame. If a field lookup or cast throws, the exception is printed and every later
     * step in the try block is skipped, including the focus listener that shows and hides the
     * keyboard.
     */
    fun doSearchViewBg(mContext: Context) {
        try {
            val argClass = searchView.javaClass
            //取到SearchView中的mSearchPlate属性（搜索框的背景）
            val ownField = argClass.getDeclaredField("mSearchPlate")
            //加权限
            ownField.isAccessible = true
            val mView = ownField.get(searchView) as View
            //清空原始背景
            mView.setBackgroundColor(Color.TRANSPARENT)

            val ownField2 = argClass.getDeclaredField("mSearchEditFrame")
            ownField2.isAccessible = true
            val mView2 = ownField2.get(searchView) as View
            mView2.setBackgroundResource(R.drawable.search_bg)
            //设置提示文字属性和样式
            val id = searchView.context.resources.getIdentifier("android:id/search_src_text", null, null)
            val textView = searchView.findViewById<View>(id) as TextView
            textView.setHintTextColor(Color.parseColor("#999999"))
            textView.textSize = 16F
            textView.gravity = Gravity.CENTER_VERTICAL
            searchView.setOnFocusChangeListener { view, isQueryFocused ->
                if (isQueryFocused) {
                    val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm != null) {
                        imm.showSoftInput(view, 0)
                    }
                } else {
                    val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchView.windowToken, 0)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Contact, contact-list, group-dismiss, head-update and single-add events all do the same full
     * reload: clear the three lists and rerun initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ContactUpdateEvent) {
        fullData.clear()
        allContactList.clear()
        mAllPersonAdapter.clear()
        initView()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: HomeEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewDeleteContactEvent) {

        LogEx.d(LOG_TAG, "DELET CONTACT  --  " + event.mContact.mUserName)
        // Deletion is applied to the adapter in place, without a reload.
        mAllPersonAdapter.handleDelete(event.mContact)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewAddContactsEvent) {

        fullData.clear()
        allContactList.clear()
        mAllPersonAdapter.clear()
        initView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewDismissGroupEvent) {

        fullData.clear()
        allContactList.clear()
        mAllPersonAdapter.clear()
        initView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewAddContactEvent) {
        // The contact is only logged; the reload below runs even when it is null.
        if (event.mContact != null) {
            LogEx.d(LOG_TAG, "Add CONTACT  --  " + event.mContact?.mUserName)
        }

        fullData.clear()
        allContactList.clear()
        mAllPersonAdapter.clear()
        initView()
    }


    protected override fun onResume() {
        super.onResume()
    }

    /**
     * Drives the pull-down header. Every path still passes the event to super, so the list keeps
     * getting touches. Gestures shorter than mTouchSlop are ignored on both move and release.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (mSideBarClick) {
            return super.dispatchTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                firstY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (Math.abs(event.y - firstY) < mTouchSlop) {
                    return super.dispatchTouchEvent(event)
                }
                lastY = event.y
                // Header height is one fifth of the drag distance, times density, rounded. At
                // density 2, a 100 px drag gives 40, a 300 px drag gives 120, and reaching HEIGHT
                // needs a drag of about 499 px.
                height = ((Math.abs(lastY - firstY) / 5) * scale + 0.5f).toInt()

                val scrolledToTop = !(all_person_list.canScrollVertically(-1))
                // Opens only on a downward drag of more than 25 px while the list is at its top
                // and the header is not already at HEIGHT, so scrolling a list that is lower down
                // never opens it.
                if (lastY - firstY > 0 && (Math.abs(lastY - firstY) > 25) && rel_top.height != HEIGHT && scrolledToTop) {
                    isPullDown = true
                    setHeight(height)
                    if (height < HEIGHT_DOT) {
                        // scrollView滑动 带动控件的动画
                        setAnimation(0f, -3f, 0f, 0f, 600, dot_1)
                        setAnimation(0f, 3f, 0f, 0f, 600, dot_3)
                    } else if (height >= HEIGHT_DOT) {
                        // scrollView滑动 带动控件的动画
                        setAnimation(0f, 0f, 0f, 1.5f, 600, rel_dot)

                        // With the example above, a 300 px drag at density 2 gives 120. That is
                        // enough to animate the dots but below this 125 threshold, so the menu
                        // stays hidden.
                        if (height >= 125) {
                            setAnimation(0f, 0f, -1.0f, 0f, 600, rel_menu)
                            rel_menu.visibility = View.VISIBLE
                        }
                    }

                    return super.dispatchTouchEvent(event)
                } else if (lastY - firstY < 0 && rel_top.height > 0 && height <= HEIGHT) {
                    isPullDown = false
                    setHeight(HEIGHT - height)
                    if (!isAnimation) {
                        isAnimation = true
                        setAnimation(0f, 0f, 0f, -1.0f, 1000, rel_menu)
                        all_person_list.scrollToPosition(0)
                    }
                    return super.dispatchTouchEvent(event)
                }

                return super.dispatchTouchEvent(event)
            }
            MotionEvent.ACTION_UP -> {
                if (Math.abs(event.y - firstY) < mTouchSlop) {
                    return super.dispatchTouchEvent(event)
                }
                isAnimation = false
                if (isPullDown) {
                    // On release a short pull collapses the header, clears the search with submit
                    // and hides the menu; a pull of HEIGHT or more snaps it to exactly HEIGHT.
                    if (height < HEIGHT) {
                        isPullDown = false
                        searchView.setQuery("", true)
                        rel_menu.visibility = View.GONE
                        setHeight(0)
                        return super.dispatchTouchEvent(event)
                    } else if (height >= HEIGHT) {
                        setHeight(HEIGHT)
                    }
                    return super.dispatchTouchEvent(event)
                } else {
                    // Any other long release closes an open header and resets the search.
                    if (rel_top.height > 0) {
                        setHeight(0)
                        searchView.setQuery("", true)
                        rel_menu.visibility = View.GONE
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /*
    * 上拉下拉控件的动画
    * */
    private fun setAnimation(fromXDelta: Float, toXDelta: Float, fromYDelta: Float, toYDelta: Float,
                             time: Long, mView: View) {
        // RELATIVE_TO_SELF deltas are fractions of the view's own size. For example, -3f moves
        // dot_1 three of its widths to the left. fillAfter keeps the end position on screen,
        // although the view's layout position does not change.
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta,
                Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, toYDelta)
        translateAnimation.duration = time
        translateAnimation.fillAfter = true
        mView.startAnimation(translateAnimation)
    }

    /**
     * Builds new layout params on each call, with the top margin set to the action bar's current
     * height so the header sits directly below it; 0 hides it.
     */
    private fun setHeight(height: Int) {
        val linearParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        linearParams.topMargin = actionbar.height
        rel_top.layoutParams = linearParams
    }

    /**
     * Groups whose name contains the text come first, each wrapped in a new row with sort letter
     * "@". Contacts whose name, remark or address contains the text follow as the same objects.
     * Matching is case-sensitive. For example, "Li" matches a group named "Lis" and a contact with
     * the remark "Lina".
     */
    internal fun searchWords(txt: String) {
        searchContactList.clear()
        fullData.forEach {
            if (it.groupName.contains(txt)) {
                val data = ContactGroupData()
                data.mIsGropData = true
                data.mSortLetter = "@"
                data.mGroup = it
                searchContactList.add(data)
            }
        }
        allContactList.forEach {
            if (it.mContact.mUserName.contains(txt) || it.mContact.mRemark.contains(txt) || it.mContact.mAddr.contains(txt)) {
                searchContactList.add(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateContactItemHeadEvent) {
        if (event.getmUserId() != null) {
            fullData.clear()
            allContactList.clear()
            mAllPersonAdapter.clear()
            initView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateGroupItemEvent) {
        if (event.data != null) {
            // The subscriber already runs on the main thread, and runOnUiThread runs a block at
            // once when called from the UI thread, so the item update is not deferred.
            runOnUiThread {
                LogEx.d(LOG_TAG, event.data?.groupName)
                mAllPersonAdapter.updateGroupItem(event.data)
            }

        }

    }

}
