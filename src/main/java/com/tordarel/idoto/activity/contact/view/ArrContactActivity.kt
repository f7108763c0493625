/*
 * Shows a contact screen with a full contact list, a search list filtered locally, an alphabet
 * side bar that jumps to sections, and a pull-down panel driven by vertical drags. Each onResume
 * creates a ContactPresenter, attaches this view and asks for all data; the presenter answers
 * through setAdapter, which copies the rows, builds the adapter and routes row taps to detail
 * screens. Typing in the search view swaps which RecyclerView is visible and fills
 * searchContactList from allContactList through searchWords. dispatchTouchEvent resizes rel_top
 * with setHeight and animates the dots and menu with setAnimation, keeping firstY, height and
 * isPullDown between events of one gesture. EventBus registration in onCreate and unregistration
 * in onDestroy bracket the two subscriber methods.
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
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.contact.listener.IContactInterface
import com.tordarel.idoto.activity.contact.presenter.ContactPresenter
import com.tordarel.idoto.adapter.FrequentContactAdapter
import com.tordarel.idoto.adapter.ViewHolder
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactGroup
import com.tordarel.idoto.info.ContactGroupData
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.listener.OnItemChildClickListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper
import com.tordarel.idoto.modules.contractgroup.model.fromContactGroupToContactGroupWrapper
import com.tordarel.idoto.modules.contractgroup.model.fromContactGroupWrapperToContactGroupDetailWrapper
import com.tordarel.idoto.modules.contractgroup.view.ContactGroupActivity
import com.tordarel.idoto.modules.contractgroup.view.GroupDetailActivity
import com.tordarel.idoto.activity.qrscan.ScannerActivity
import com.tordarel.idoto.activity.camera.util.DisplayManager
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.PinyinComparator
import com.tordarel.idoto.utiils.StatusBarCompat
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.utiils.eventbus.ContactUpdateEvent
import com.tordarel.idoto.utiils.eventbus.HomeEvent
import com.tordarel.idoto.view.Loading_view
import com.tordarel.idoto.view.ScrollLinearLayoutManager
import com.tordarel.idoto.view.WaveSideBar

import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_contact.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Implements IContactView so the presenter can push the loaded rows and loading state back into
 * this screen.
 */
class ArrContactActivity : AppCompatActivity(), IContactInterface.IContactView {
    /**
     * Position the side bar last asked for; the scroll listener reads it to align that row with
     * the top once a plain scrollToPosition has finished.
     */
    private var mIdex_allperson: Int = 0
    /**
     * Display density from initView; dispatchTouchEvent multiplies the drag distance by it to get
     * the panel height.
     */
    internal var scale: Float = 0.toFloat()
    /**
     * Y of the ACTION_DOWN that began the current gesture.
     */
    internal var firstY: Float = 0.toFloat()
    internal var lastY: Float = 0.toFloat()
    /**
     * Panel height in pixels derived from the latest drag; ACTION_UP compares it with HEIGHT to
     * decide whether to snap open or closed.
     */
    internal var height: Int = 0
    /**
     * True while the last move enlarged the panel, so ACTION_UP knows a pull-down is ending.
     */
    internal var isPullDown: Boolean = false
    /**
     * Makes the menu slide-up and the scroll to the top run once per upward drag; ACTION_UP resets
     * it.
     */
    internal var isAnimation: Boolean = false
    /**
     * Set when the side-bar target lies below the visible rows; the next onScrolled consumes it
     * and clears it.
     */
    var move_allperson: Boolean = false
    /**
     * 1.5 times the system touch slop; vertical movement smaller than this is treated as a tap.
     */
    private var mTouchSlop: Int = 0
    var LOG_TAG = "ContactActivity"
    lateinit var mAllPersonAdapter: FrequentContactAdapter
    lateinit var mContactsAdapter: FrequentContactAdapter
    /**
     * Holds the presenter's rows; the full-list adapter and searchWords both read this same list.
     */
    var allContactList = ArrayList<ContactGroupData>()
    /**
     * Rebuilt on every query change and shown by a fresh adapter.
     */
    var searchContactList = ArrayList<ContactGroupData>()
    lateinit var pinyinComparator: PinyinComparator
    lateinit var mMyPresenter: IContactInterface.IContactPresent
    lateinit var mloading: Loading_view
    /**
     * When true, dispatchTouchEvent skips all pull-down handling and passes touches straight on.
     */
    var mSideBarClick: Boolean = false
    /**
     * Fully open height of rel_top in pixels; a pull-down ends at this height or at 0.
     */
    internal val HEIGHT = 200
    /**
     * Drag height at which the animation changes from spreading dots sideways to sliding the dot
     * row down.
     */
    internal val HEIGHT_DOT = 120

    /**
     * Set to this in onCreate and used as the context by every listener.
     */
    lateinit var mActivity: Activity

    companion object {
        /**
         * Starts this screen with no extras.
         */
        fun actionStart(context: Context): Unit {
            context.startActivity(Intent(context, ArrContactActivity::class.java))
        }
    }

    /**
     * setContentView must come first because the synthetic view properties used by initView look
     * views up in that layout; the data load happens in onResume, not here.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        mActivity = this

        // Registration lets ContactUpdateEvent and HomeEvent reach the subscriber methods below;
        // onDestroy unregisters.
        EventBus.getDefault().register(this)
        StatusBarCompat.compat(mActivity, Color.parseColor("#FFFFFF"))
        DisplayManager.setReferenceMaxWidthHeight(480, 800)
        DisplayManager.updateDisplayInfo(mActivity)
        pinyinComparator = PinyinComparator()

        initView()
        // The dialog stays up until setAdapter or showLoading(false) dismisses it.
        mloading = Loading_view(mActivity, R.style.CustomDialog)
        mloading.show()

        actionbar_more.visibility = View.GONE

        title_txt.text = "管理联系人"
    }

    /**
     * Caches density and touch slop for dispatchTouchEvent, wires the back button, restyles the
     * search view and then installs the list and search listeners.
     */
    private fun initView(): Unit {
        val r = resources
        scale = r.displayMetrics.density
        val configuration = ViewConfiguration.get(this)
        // Example: a scaledTouchSlop of 8 px gives mTouchSlop 12 px.
        mTouchSlop = (1.5 * configuration.scaledTouchSlop).toInt()
        back_layout.setOnClickListener {
            onBackPressed()
        }
        all_person_list.setHasFixedSize(true)

        doSearchViewBg(mActivity!!)

        handleListener()

    }

    /**
     * Gives each list its own layout manager and installs the side-bar, search and popup-menu
     * listeners; linearLayoutManager2 belongs to all_person_list and is the one the side bar
     * queries.
     */
    fun handleListener(): Unit {

        // Two managers are needed because a LayoutManager can be attached to only one
        // RecyclerView.
        val linearLayoutManager1 = ScrollLinearLayoutManager(this)
        linearLayoutManager1.setScrollEnabled(true)

        val linearLayoutManager2 = ScrollLinearLayoutManager(this)
        linearLayoutManager2.setScrollEnabled(true)

        all_person_list.layoutManager = linearLayoutManager2;
        search_contacts_list.layoutManager = linearLayoutManager1;


        // scrollToPosition only brings a far row into view, usually at the bottom edge; this
        // listener then scrolls by that row's top so it lands at the top of the list.
        all_person_list.setOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (move_allperson) {
                    move_allperson = false
                    // nn is the target's index among the attached children; e.g. target 40 with
                    // first visible 35 gives child 5, and the list scrolls by that child's top.
                    val nn = mIdex_allperson - linearLayoutManager2.findFirstVisibleItemPosition()
                    // getChildAt returns null outside the attached children, so the offset is
                    // applied only when the target is actually on screen.
                    if (0 <= nn && nn < all_person_list.childCount) {
                        val top = all_person_list.getChildAt(nn).top
                        all_person_list.scrollBy(0, top)
                    }
                }

            }
        })
        // Stays hidden until setAdapter has data to index.
        sidrbar.setVisibility(View.GONE)
        sidrbar.setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener {
            override fun onSelectIndexItem(index: String) {


                LogEx.d("WaveSideBar", index)
                // The star entry targets position 0; every other entry is mapped by its first
                // character to a section position in the adapter.
                if ("☆" == index) {
                    val firstItem = linearLayoutManager2.findFirstVisibleItemPosition()
                    val lastItem = linearLayoutManager2.findLastVisibleItemPosition()

                    mIdex_allperson = 0
                    if (0 <= firstItem) {
                        all_person_list.smoothScrollToPosition(0)
                    } else if (0 <= lastItem) {
                        val top = all_person_list.getChildAt(0 - firstItem).top
                        all_person_list.scrollBy(0, top)
                    } else {
                        move_allperson = true
                        all_person_list.scrollToPosition(0)
                    }

                } else {

                    // index[0].toInt() is the character code of the letter; a result of -1 means
                    // no row starts that section and nothing scrolls.
                    val position = mAllPersonAdapter.getPositionForSection(index[0].toInt())
                    if (position != -1) {
                        val firstVisibleItem = linearLayoutManager2.findFirstVisibleItemPosition()
                        val lastVisibleItem = linearLayoutManager2.findLastVisibleItemPosition()
                        mIdex_allperson = position
                        // Three cases: a target at or above the first visible row is
                        // smooth-scrolled into view at the top; a visible target is moved up by
                        // its child's top (visible 10..20, target 15 gives child 5); a target
                        // below the screen is jumped to and finished by the scroll listener.
                        if (position <= firstVisibleItem) {
                            all_person_list.smoothScrollToPosition(position)
                        } else if (position <= lastVisibleItem) {
                            val top = all_person_list.getChildAt(position - firstVisibleItem).top
                            all_person_list.scrollBy(0, top)
                        } else {
                            move_allperson = true
                            all_person_list.scrollToPosition(position)
                        }
                    }
                }

            }
        })
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(str: String?): Boolean {
                TODO("not implemented")
            }

            // A non-empty query hides the full list and shows a freshly built search adapter; an
            // empty query, including one cleared by dispatchTouchEvent, brings the full list back.
            // Returning true marks the change as handled.
            override fun onQueryTextChange(str: String?): Boolean {
                LogEx.d(LOG_TAG, "onQueryTextChange = " + str);
                if (str != null && str.length > 0) {
                    LogEx.d(LOG_TAG, "---  " + str)
                    // runOnUiThread runs the block at once when already called on the main thread.
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            all_person_list.visibility = View.GONE;
                            search_contacts_list.visibility = View.VISIBLE;
                            searchContactList.clear()
                            searchWords(str);

                            mContactsAdapter = FrequentContactAdapter(mActivity!!, searchContactList, false);
                            search_contacts_list.setAdapter(mContactsAdapter);

                        }
                    })


                } else {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            all_person_list.visibility = View.VISIBLE;
                            search_contacts_list.visibility = View.GONE;
                        }
                    })
                }

                return true
            }
        })

        home_btn.setOnClickListener {

        }



        add_contacts_btn.setOnClickListener {

        }

        // A new popup is built and inflated from menu_contact on each click, anchored to the
        // clicked view.
        actionbar_more_layout.setOnClickListener {
            //创建弹出式菜单对象
            var popup: PopupMenu = PopupMenu(mActivity, it);//第二个参数是绑定的那个view
            //获取菜单填充器
            var inflater = popup.getMenuInflater();
            //填充菜单
            inflater.inflate(R.menu.menu_contact, popup.getMenu());
            //绑定菜单项的点击事件
            popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem?): Boolean {
                    when (item?.getItemId()) {
                        R.id.item_popup_1 -> {
                            ChooseContactActivity.actionStart(mActivity, null, "")
                        }
                        R.id.item_popup_2 -> {
                            ContactGroupActivity.actionStart(mActivity)
                        }
                        R.id.item_popup_3 -> {
                            // Opens another instance of this same screen on top of the current
                            // one.
                            ArrContactActivity.actionStart(mActivity)
                        }
                        R.id.item_popup_4 -> {
                            ScannerActivity.actionStart(mActivity)
                        }
                    }
                    // Any item click is consumed, including ids not matched above.
                    return true
                }

            });
            //显示
            popup.show();
        }
    }

    /**
     * Presenter callback with the loaded rows; the rows are copied at once and all view work is
     * posted to the main thread whichever thread the presenter calls from.
     */
    override fun setAdapter(allContactBeanList: ArrayList<ContactGroupData>) {
        // Clearing first makes each reload from onResume replace the rows instead of appending to
        // them.
        allContactList.clear();
        allContactList.addAll(allContactBeanList);
        runOnUiThread(object : Runnable {
            override fun run() {
                mloading.dismiss()
                sidrbar.visibility = View.VISIBLE
                // Every call builds a new adapter and registers its child-click listeners again.
                mAllPersonAdapter = FrequentContactAdapter(this@ArrContactActivity, allContactList, true);
                all_person_list!!.adapter = mAllPersonAdapter

                // Taps on the right-hand area: group rows open GroupDetailActivity with the
                // wrapped group under the key "groupInfo", contact rows open ContactInfoActivity.
                mAllPersonAdapter.setOnItemChildClickListener(R.id.contact_item_right_layout, object : OnItemChildClickListener<ContactGroupData> {
                    override fun onItemChildClick(vh: ViewHolder?, data: ContactGroupData, position: Int) {
                        LogEx.d(LOG_TAG, data.mSortLetter)
                        if (data.mIsGropData) {
                            LogEx.d(LOG_TAG, "ENTER  " + data.mSortLetter)
                            val wrapped = fromContactGroupWrapperToContactGroupDetailWrapper(data.mGroup)
                            Logger.w("start groupDetail >> " + data.mGroup)
                            mActivity!!.startActivity<GroupDetailActivity>("groupInfo" to wrapped)
                        } else {
                            ContactInfoActivity.actionStart(mActivity, data.mContact, data.mGroup,false);
                        }

                    }
                })
                // Header taps on contact rows pick the detail screen by mIsFriend: I_DELETE_HIM
                // and any unmatched value open DetailContactInfoThree, HE_DELETE_ME opens
                // DetailContactInfoTwo, WE_ARE_FRIEND opens DetailContactInfoOne. Group rows
                // behave as in the right-hand handler.
                mAllPersonAdapter.setOnItemChildClickListener(R.id.image_header, object : OnItemChildClickListener<ContactGroupData> {
                    override fun onItemChildClick(vh: ViewHolder?, data: ContactGroupData, position: Int) {
                        LogEx.d(LOG_TAG, "IS MY FRIEND "+data.mContact.mIsFriend)
                        if (!data.mIsGropData) {
                            if (data.mContact.mIsFriend == IDTConstants.I_DELETE_HIM) {
                                DetailContactInfoThree.actionStart(mActivity!!, data.mContact,null)
                            } else if (data.mContact.mIsFriend == IDTConstants.HE_DELETE_ME) {
                                DetailContactInfoTwo.actionStart(mActivity!!,data.mContact,null)
                            } else if (data.mContact.mIsFriend == IDTConstants.WE_ARE_FRIEND) {
                                DetailContactInfoOne.actionStart(mActivity!!,data.mContact,null)
                            }else{
                                DetailContactInfoThree.actionStart(mActivity!!, data.mContact,null)
                            }
                        }else{
                            val wrapped = fromContactGroupWrapperToContactGroupDetailWrapper(data.mGroup)
                            Logger.w("start groupDetail >> " + data.mGroup)
                            mActivity!!.startActivity<GroupDetailActivity>("groupInfo" to wrapped)
                        }

                    }
                })
                // Opens NewContactActivity whatever row was tapped.
                mAllPersonAdapter.setOnItemChildClickListener(R.id.new_contacts_layout, object : OnItemChildClickListener<ContactGroupData> {
                    override fun onItemChildClick(vh: ViewHolder?, data: ContactGroupData, position: Int) {
                        LogEx.d(LOG_TAG, data.mSortLetter)
                        NewContactActivity.actionStart(mActivity);
                    }
                })


            }
        })
    }

    /**
     * Only the hide request is acted on; a true argument does nothing here, and the dialog is
     * shown by onCreate and onResume instead.
     */
    override fun showLoading(isShow: Boolean) {
        if (!isShow) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    mloading.dismiss()
                }
            })
        }
    }

    override fun addItem(data: ContactGroupData) {

    }

    override fun stopRefresh() {
    }

    override fun notifyAdapter() {

    }

    /**
     * Unregistering pairs with the register call in onCreate.
     */
    protected override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Redraws rows from the current allContactList only; it does not ask the presenter to reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ContactUpdateEvent): Unit {
        // Before setAdapter has run the list has no adapter yet, and there is nothing to refresh.
        all_person_list.adapter?.notifyDataSetChanged();
    }

    /**
     * A HomeEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: HomeEvent): Unit {
        finish()
    }

    /**
     * Every resume, including a return from a detail screen, creates a fresh presenter, shows the
     * dialog and reloads everything; setAdapter later dismisses the dialog.
     */
    protected override fun onResume() {
        super.onResume()
        // Keeps the soft keyboard hidden when this window takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mloading.show()
        mMyPresenter = ContactPresenter()
        mMyPresenter.attachView(this)
        mMyPresenter.getDataAll()
    }

    /**
     * Inflates the same menu as the popup; selection falls through to the default handling below.
     */
    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        getMenuInflater().inflate(R.menu.menu_contact, menu);
    }

    override fun onContextItemSelected(item: MenuItem?): Boolean {
        return super.onContextItemSelected(item)
    }

    /**
     * Closes the screen directly.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Filled by queryContactGroupWithUserId with one wrapper per group whose member lookup
     * succeeds; that method does not clear it first.
     */
    val fullData = ArrayList<ContactGroupWrapper>()

    /**
     * Two stages: fetch the group list, then for each group fetch the contacts for its member ids
     * and wrap group and contacts into fullData. A failure at either stage shows a toast and adds
     * nothing for that group.
     */
    fun queryContactGroupWithUserId() {
        MethodInterface.getInstance().getGroupInfoList(object : ICallbackListener<List<ContactGroup>> {
            override fun onRespSuccess(data: List<ContactGroup>) {

                Logger.w("query group result : " + data)
                var completed = 0
                data.forEach { group ->
                    val userList = group.groupUserIdList
                    Logger.w("get wrapped group data : group >> " + group + " userList >> " + userList)

                    MethodInterface.getInstance().getContactInfoFromList(object : ICallbackListener<List<Contact>> {
                        override fun onRespSuccess(data: List<Contact>) {
                            // fetch all user info for current group

                            Logger.w("userList complete : contactInfoList >> " + data)
                            // toMutableList hands the wrapper its own mutable copy of the contact
                            // list.
                            fullData.add(fromContactGroupToContactGroupWrapper(group, data.toMutableList()))
                            completed++

                            Logger.w("userList completed : " + completed + " data size: " + data.size)
                            if (completed == data.size) {
                                // load complete
                            }

                        }

                        override fun onRespFailed(reason: String) {
                            WorldToast.getInstance().showToast("群组列表刷新失败 >> " + reason)
                        }
                    }, userList)
                }
            }

            override fun onRespFailed(reason: String) {
                WorldToast.getInstance().showToast("群组列表刷新失败 >> " + reason)
            }
        })
    }

    /**
     * Uses reflection on SearchView's private mSearchPlate and mSearchEditFrame fields to restyle
     * it; any exception, such as a missing field or a failed cast, is printed and every step after
     * it is skipped, including the focus listener.
     */
    fun doSearchViewBg(mContext: Context) {

        try {
            val mSearchPlateField = searchView.javaClass.getDeclaredField("mSearchPlate")
            mSearchPlateField.setAccessible(true)
            val mSearchPlate = mSearchPlateField.get(searchView) as View
            mSearchPlate.setBackgroundColor(Color.TRANSPARENT)

            val mSearchEditFrameField = searchView.javaClass.getDeclaredField("mSearchEditFrame")
            mSearchEditFrameField.setAccessible(true)
            val mSearchEditFrame = mSearchEditFrameField.get(searchView) as View
            mSearchEditFrame.setBackgroundResource(R.drawable.search_bg)

            // Looks up the framework id of SearchView's inner text field by name so its hint
            // color, size and gravity can be set.
            val id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null)
            val tv_search = (searchView.findViewById<View>(id) as TextView)
            tv_search.setHintTextColor(Color.parseColor("#999999"))
            tv_search.setTextSize(16f)
            tv_search.setGravity(Gravity.CENTER_VERTICAL)

            // Shows the keyboard for the inner text field on focus gain and hides it on focus
            // loss.
            searchView.setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        //得到输入管理器
                        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        if (imm != null) {
                            //显示键盘
                            imm.showSoftInput(tv_search, 0)
                        }
                    } else {
                        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        if (imm != null) {
                            //隐藏键盘
                            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0)
                        }
                    }

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Sees every touch before any child view and drives the pull-down panel; every path ends by
     * passing the event to super, so the lists and buttons still receive it.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        if (mSideBarClick) {
            return super.dispatchTouchEvent(event);
        }
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                firstY = event.y;
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves inside the slop leave the panel alone.
                if (Math.abs(event.y - firstY) < mTouchSlop) {
                    return super.dispatchTouchEvent(event);
                }
                lastY = event.y;
                // Example: a 300 px drag at density 2 gives 300 / 5 * 2 + 0.5 = 120.5, truncated
                // to 120, exactly HEIGHT_DOT.
                height = (Math.abs(lastY - firstY) / 5 * scale + 0.5f).toInt() // 5是阻力系数，可以任意设置。
                // True when the list is at its first row and cannot scroll further up.
                val isTop = !all_person_list.canScrollVertically(-1)

                // Downward drags over 25 px grow the panel only while it is not fully open and the
                // list is at the top. Below HEIGHT_DOT, dots 1 and 3 spread sideways by three of
                // their own widths; from HEIGHT_DOT the dot row slides down 1.5 of its heights,
                // and from 125 the menu slides in from above and becomes visible.
                if (lastY - firstY > 0 && Math.abs(lastY - firstY) > 25) {

                    // 下拉状态
                    if (rel_top.height != HEIGHT && isTop) {
                        isPullDown = true
                        setHeight(height);
                        if (height < HEIGHT_DOT) {

                            setAnimation(0f, -3f, 0f, 0f, 600L, dot_1);
                            setAnimation(0f, 3f, 0f, 0f, 600L, dot_3);

                        } else if (height >= HEIGHT_DOT) {
                            setAnimation(0f, 0f, 0f, 1.5f, 600L, rel_dot);

                            if (height >= 125) {
                                setAnimation(0f, 0f, -1f, 0f, 600L, rel_menu);
                                rel_menu.setVisibility(View.VISIBLE);

                            }

                        }
                        return super.dispatchTouchEvent(event);
                    }
                }
                // An upward drag shrinks an open panel to HEIGHT minus height; e.g. a 50 px drag
                // at density 2 gives height 20 and a panel of 180 px.
                if (lastY - firstY < 0) {
                    // 上拉状态
                    if (rel_top.height > 0 && height <= HEIGHT) {
                        isPullDown = false
                        setHeight(HEIGHT - height);
                        if (!isAnimation) {
                            isAnimation = true;
                            setAnimation(0f, 0f, 0f, -1f, 1000L, rel_menu);

                            all_person_list.scrollToPosition(0);
                        }
                        return super.dispatchTouchEvent(event);
                    }
                }


            }
            // Taps inside the slop pass unchanged. A pull-down shorter than HEIGHT collapses the
            // panel, hides the menu and clears the query; one reaching HEIGHT stays fully open.
            // Any other release with the panel open closes it; e.g. height 150 collapses.
            MotionEvent.ACTION_UP -> {

                if (Math.abs(event.y - firstY) < mTouchSlop) {
                    return super.dispatchTouchEvent(event);
                }
                isAnimation = false;
                if (isPullDown) {
                    if (height < HEIGHT) {
                        isPullDown = false;
                        rel_menu.setVisibility(View.GONE);
                        // Clearing the text fires onQueryTextChange with an empty string, which
                        // shows the full list again.
                        searchView.setQuery("", true);
                        setHeight(0);
                        return super.dispatchTouchEvent(event);
                    } else if (height >= HEIGHT) {
                        setHeight(HEIGHT);
                    }
                    return super.dispatchTouchEvent(event);
                }
                if (rel_top.height > 0) {
                    setHeight(0);
                    searchView.setQuery("", true);
                    rel_menu.setVisibility(View.GONE);
                }
            }
            else -> {

            }
        }
        return super.dispatchTouchEvent(event);
    }

    // translate animation relative to the view's own size
    private fun setAnimation(fromX: Float, toX: Float, fromY: Float, toY: Float, time: Long, view: View): Unit {
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF,
                toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(time);
        // Fill-after keeps the view drawn at its end offset, while its layout position and touch
        // area stay where they were.
        animation.setFillAfter(true);
        view.startAnimation(animation);

    }

    /**
     * Replaces rel_top's layout params with a fixed height and a top margin equal to the action
     * bar height, so the panel sits just below the bar; any other RelativeLayout rules on rel_top
     * are dropped with the old params.
     */
    private fun setHeight(height: Int): Unit {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.topMargin = actionbar.height;
        rel_top.layoutParams = params;
    }

    /**
     * Case-sensitive substring match against user name, remark and address; each row is added at
     * most once, in allContactList order, and an empty text would match every row.
     */
    fun searchWords(txt: String): Unit {
        searchContactList.clear()
        allContactList.forEach { data: ContactGroupData ->
            if (data.mContact.mUserName.contains(txt) || data.mContact.mRemark.contains(txt) || data.mContact.mAddr.contains(txt)) {
                searchContactList.add(data)
            }
        }
    }

}
