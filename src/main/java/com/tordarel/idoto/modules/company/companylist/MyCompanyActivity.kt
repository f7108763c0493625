/*
 * Shows the user's companies in one list, created ones first and joined ones after, each run under
 * its own section header, and sends taps on a company to the manager, QR, leader, contact,
 * outer-list and invoice screens. The presenter is attached in onCreate and asked for both lists
 * on every resume and on pull-to-refresh. It answers through the two list callbacks, each of which
 * replaces one backing list and rebuilds the combined list on the main thread. Every tap handler
 * first looks the company up through the presenter's local query and shows only a toast if nothing
 * is found. A toolbar popup offers creating a company or joining one through the QR scanner.
 */
package com.tordarel.idoto.modules.company.companylist

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.qrscan.ScannerActivity
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.modules.company.admin.CompanyLeaderActivity
import com.tordarel.idoto.modules.company.contact.CompanyContactActivity
import com.tordarel.idoto.modules.company.create.NewCreateCompanyActivity
import com.tordarel.idoto.modules.company.invoice.CompanyInvoiceActivity
import com.tordarel.idoto.modules.company.manager.CompanyManagerActivity
import com.tordarel.idoto.modules.company.outerlist.CompanyOuterListActivity
import com.tordarel.idoto.modules.company.qrc.CompanyQRCActivity
import com.tordarel.idoto.modules.tools.MyDividerItemDecoration
import com.tordarel.idoto.modules.tools.MySectionHeaderItemDecoration
import com.tordarel.idoto.utiils.ISADMIN
import com.tordarel.idoto.view.getMenuView
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_my_company.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MyCompanyActivity : AppCompatActivity(), IMyCompanyView {
    companion object {
        /**
         * Static holder set just before the company manager screen is opened and cleared in
         * onResume, so it is non-null only between a card tap and this activity coming back to the
         * front.
         */
        var companyInfo: CompInfo? = null
    }

    /**
     * Built when the activity object is constructed, before onCreate, and handed companyList on
     * every refresh.
     */
    private var companyAdapter = MyCompanyAdapter(this)
    /**
     * Combined list the adapter shows: createList entries at indices 0 until createList.size, then
     * joinList entries, which the section callback relies on.
     */
    private val companyList = ArrayList<CompInfo>()
    private val createList = ArrayList<CompInfo>()
    private val joinList = ArrayList<CompInfo>()

    /**
     * Derives headers from the combined list's layout. With 3 created and 2 joined companies,
     * indices 0 and 3 start sections, and index 3 gets the joined label while index 0 gets the
     * created one. With no created companies, index 0 equals createList.size, so the only header
     * gets the joined label.
     */
    private val sectionCallback = object : MySectionHeaderItemDecoration.SectionCallback {
        override fun isSectionFirst(index: Int): Boolean {
            return index == 0 || index == createList.size
        }

        override fun getSectionName(index: Int): String {
            return if (index == createList.size) "加入的" else "创建的"
        }
    }

    /**
     * Assigned in onCreate, so any view callback that reaches it before then would throw.
     */
    lateinit var presenter: IMyCompanyPresenter

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun dismissLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onCompanyCardClick(companyId: String, shareAvatar: View, shareName: View) {
        // Null means the presenter has no local copy of this company yet, and the tap is then
        // answered only with a toast.
        val info = presenter.queryCompanyInfoLocal(companyId)

        if (info == null) {
            Toast.makeText(this, "company info is loading......", Toast.LENGTH_SHORT).show()
        } else {
            Logger.w("start companyManagerActivity >>> companyInfo : $info")
            val intent = Intent(this, CompanyManagerActivity::class.java)
            // Each shared view is paired with a transition name, and the target screen must give
            // its views the same names for the shared-element animation to match.
            val options = ActivityOptions
                    .makeSceneTransitionAnimation(
                            this,
                            Pair.create(shareAvatar, "company_avatar"),
                            Pair.create(shareName, "company_name"))
            intent.putExtra("companyInfo", info)
            // Stored statically as well, unlike the QR path, which passes the info only through
            // the intent.
            companyInfo = info
            startActivity(intent, options.toBundle())
        }
    }

    override fun onCompanyQRCClick(companyId: String, shareAvatar: View, shareName: View) {
        val info = presenter.queryCompanyInfoLocal(companyId)

        if (info == null) {
            Toast.makeText(this, "company info is loading......", Toast.LENGTH_SHORT).show()
        } else {
            Logger.w("start company QR Code Activity >>> companyId : $companyId")
            val intent = Intent(this, CompanyQRCActivity::class.java)
            val options = ActivityOptions
                    .makeSceneTransitionAnimation(
                            this,
                            Pair.create(shareAvatar, "company_avatar"),
                            Pair.create(shareName, "company_name"))
            intent.putExtra("companyInfo", info)
            startActivity(intent, options.toBundle())
        }
    }

    /**
     * Like the card and QR taps, this path only shows a toast until the company is cached.
     */
    override fun onCompanyLeaderClick(companyId: String) {
            val info = presenter.queryCompanyInfoLocal(companyId)
            if (info == null) {
                Toast.makeText(this, "company info is loading......", Toast.LENGTH_SHORT).show()
                return
            }
            startActivity<CompanyLeaderActivity>(
                "companyInfo" to info,
                "isAdmin" to info.ISADMIN
            )
    }

    override fun onCompanyContactClick(companyId: String) {
        val info = presenter.queryCompanyInfoLocal(companyId)
        if (info == null) {
            Toast.makeText(this, "company info is loading......", Toast.LENGTH_SHORT).show()
            return
        }
        startActivity<CompanyContactActivity>(
            "companyInfo" to info,
            "isAdmin" to info.ISADMIN
        )
    }

    override fun onCompanyOuterClick(companyId: String) {
        val info = presenter.queryCompanyInfoLocal(companyId)
        if (info == null) {
            Toast.makeText(this, "company info is loading......", Toast.LENGTH_SHORT).show()
            return
        }
        // Unlike the other screens, this one also gets the raw id as its own extra.
        startActivity<CompanyOuterListActivity>(
            "companyId" to companyId,
            "companyInfo" to info,
            "isAdmin" to info.ISADMIN
        )
    }

    override fun onCompanyInvoiceClick(companyId: String) {
        val info = presenter.queryCompanyInfoLocal(companyId)
        if (info == null) {
            Toast.makeText(this, "company info is loading......", Toast.LENGTH_SHORT).show()
            return
        }
        // No admin flag is passed here, unlike the leader, contact and outer-list screens.
        startActivity<CompanyInvoiceActivity>(
            "companyInfo" to info
        )
    }

    override fun onCreatedCompanyListGot(createdCompanyList: List<CompInfo>) {
        // Runs on the main thread because both the backing lists and the views change. Each
        // callback replaces only its own list, so whichever arrives first shows a partial list
        // until the other arrives.
        runOnUiThread {
            createList.clear()
            createList.addAll(createdCompanyList)
            refreshLayout()
        }
    }

    override fun onJoinedCompanyListGot(joinedCompanyList: List<CompInfo>) {
        runOnUiThread {
            joinList.clear()
            joinList.addAll(joinedCompanyList)
            refreshLayout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_company)
        initToolBar()
        presenter = MyCompanyPresenter()
        // Attached before any query can be issued, so the presenter always has a view to answer.
        presenter.attachView(this)
        companyRecyclerView.layoutManager = LinearLayoutManager(this)
        companyRecyclerView.adapter = companyAdapter
        companyRecyclerView.addItemDecoration(MyDividerItemDecoration(this, 0, 10))
        companyRecyclerView.addItemDecoration(MySectionHeaderItemDecoration(
                this,
                sectionCallback,
                0,
                ContextCompat.getColor(this, R.color.text_black_8),
                32
        ))
        btn_create_company.setOnClickListener {
            createCompany()
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary)
        // Pull-to-refresh repeats the same query that onResume issues.
        swipeRefreshLayout.setOnRefreshListener { presenter.queryCompanyListInfo(MFKJApplication.getUsrId()) }
    }

    override fun onResume() {
        super.onResume()
        // Queried on every resume, including the first, so a company created or joined in another
        // screen appears when the user comes back.
        presenter.queryCompanyListInfo(MFKJApplication.getUsrId())
        // Clears the static holder set by onCompanyCardClick once this screen is in front again.
        companyInfo = null
    }

    override fun onDestroy() {
        presenter.detachView()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Rebuilds from scratch in created-then-joined order, which keeps the section indices valid.
     * With both lists empty, the empty-state layout is shown and the list is hidden. INVISIBLE
     * rather than GONE keeps the empty-state view's space when the list shows.
     */
    private fun refreshLayout() {
        companyList.clear()
        companyList.addAll(createList)
        companyList.addAll(joinList)
        if (companyList.size == 0) {
            noCompanyLayout.visibility = View.VISIBLE
            companyRecyclerView.visibility = View.GONE
        } else {
            noCompanyLayout.visibility = View.INVISIBLE
            companyRecyclerView.visibility = View.VISIBLE
        }
        companyAdapter.setData(companyList)
        companyAdapter.notifyDataSetChanged()
    }

    private fun initToolBar() {
        toolbar.title = ""
        activityTitle.setText(R.string.my_company)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        options_menu.setOnClickListener { showPopupWindows() }
    }

    /**
     * Created on the first menu tap and reused after that.
     */
    private val popupWindow: PopupWindow by lazy {
        PopupWindow(this).apply {
            setBackgroundDrawable(getDrawable(R.drawable.bg_transparent))
            isOutsideTouchable = true
            isFocusable = true
            // Only touches outside the window are consumed and dismiss it; any other event returns
            // false and is handled by the window as usual.
            setTouchInterceptor { _, event ->
                var consume = false
                when (event.action) {
                    MotionEvent.ACTION_OUTSIDE -> {
                        consume = true
                        dismiss()
                        consume
                    }
                    else -> consume
                }
            }
            // The callback gets the string resource id of the tapped item. The window closes after
            // either action, and an id that matches neither case just closes it.
            contentView = this@MyCompanyActivity.getMenuView({
                when (it) {
                    R.string.create -> {
                        createCompany()
                    }
                    R.string.join -> {
                        joinCompany()
                    }
                }
                dismiss()
            }, intArrayOf(R.string.create, R.string.join))
        }
    }

    private fun showPopupWindows() {
        // Anchored below the toolbar's options button that opens it.
        popupWindow.showAsDropDown(options_menu)
    }

    /**
     * Joining goes through the QR scanner, with no company id passed along.
     */
    fun joinCompany() {
        startActivity<ScannerActivity>()
    }

    class NewCompanyEvent(val type: Int, val companyId: String)
    class CompanyInfoChangeEvent(val companyInfo: CompInfo)

    fun createCompany() {
        startActivity<NewCreateCompanyActivity>()
    }
}
