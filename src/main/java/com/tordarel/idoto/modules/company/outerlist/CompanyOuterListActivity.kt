/*
 * Shows a company's outer contacts in two tabs, one for in-system contacts (mOutType 1) and one
 * for phone-only contacts (mOutType 2). The presenter is asked for the list through getDataList
 * and answers through onOutContactList, which splits the list between the two fragments. Loading
 * indicators go to the fragment of the selected tab. For admins, an options popup starts one of
 * two add flows, whose results return to onActivityResult, go through the presenter and are
 * appended to the matching fragment.
 */
package com.tordarel.idoto.modules.company.outerlist

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.info.OutContact
import com.tordarel.idoto.modules.company.choosecontact.ChooseCompanyPersonActivity
import com.tordarel.idoto.view.getMenuView
import com.tordarel.idoto.view.iToast

import org.jetbrains.anko.internals.AnkoInternals

class CompanyOuterListActivity : AppCompatActivity(), CompanyOuterView,
		OuterInSystemFragment.OuterInSystemFragmentActionListener,
		OuterOnlyPhoneFragment.OuterOnlyPhoneFragmentActionListener {

	/**
	 * Position 0 is the in-system fragment and any other position the phone-only one. The page
	 * count comes from outerListTitles, so titles and pages stay aligned.
	 */
	inner class MyAdapter(fragmentManager: FragmentManager): FragmentPagerAdapter(fragmentManager) {
		override fun getItem(position: Int): Fragment {
			return when (position) {
				0 -> oisFragment
				else -> oopFragment
			}
		}

		override fun getCount(): Int {
			return outerListTitles.size
		}

		override fun getPageTitle(position: Int): CharSequence {
			return getString(outerListTitles[position])
		}

	}

	/**
	 * Set in onCreate from the "companyId" extra, so reading it earlier throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var companyId: String

	/**
	 * Index order must match the adapter's positions: index 0 titles the in-system page.
	 */
	private val outerListTitles = listOf(R.string.outer_list_tab_in_system,
			R.string.outer_list_tab_only_phone)

	/**
	 * Read from the "isAdmin" extra; it decides both the options button's visibility and what
	 * isLeader returns.
	 */
	private var isAdmin = false

	/**
	 * Contacts with any other mOutType reach neither fragment; for example types [1, 2, 1] give
	 * two contacts to oisFragment and one to oopFragment.
	 */
	override fun onOutContactList(list: List<OutContact>) {
		val personOIS = list.filter {
			it.mOutType.toInt() == 1
		}
		val personOOP = list.filter{
			it.mOutType.toInt() == 2
		}
		oisFragment.onPersonList(personOIS)
		oopFragment.onPersonList(personOOP)
	}

	override fun showInfo(msg: String) {
		this.iToast(msg)
	}

	/**
	 * Any tab other than 0 is treated as the phone-only page.
	 */
	override fun showLoading() {
		val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
		if (tabLayout.selectedTabPosition != 0)
			oopFragment.showLoading()
		else
			oisFragment.showLoading()
	}

	override fun dismissLoading() {
		val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
		if (tabLayout.selectedTabPosition != 0)
			oopFragment.dismissLoading()
		else
			oisFragment.dismissLoading()
	}

	override fun isLeader(): Boolean {
		return isAdmin
	}


	override fun getDataList() {
		presenter.getOuterList(companyId)
	}


	private val presenter by lazy {
		CompanyOuterPresenter()
	}

	/**
	 * Reuses a fragment already restored by the FragmentManager after recreation, so calls reach
	 * the instance that is on screen rather than a detached copy.
	 */
	private val oisFragment by lazy {
		supportFragmentManager.fragments.filterIsInstance<OuterInSystemFragment>().firstOrNull()
				?: OuterInSystemFragment()
	}

	private val oopFragment by lazy {
		supportFragmentManager.fragments.filterIsInstance<OuterOnlyPhoneFragment>().firstOrNull()
				?: OuterOnlyPhoneFragment()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_company_outer_list)
		initToolBar()
		// Both extras must be present with these exact types, otherwise the !! or the cast throws.
		companyId = intent.extras!!.get("companyId") as String
		isAdmin = intent.extras!!.get("isAdmin") as Boolean
		findViewById<ViewPager>(R.id.viewPager).adapter = MyAdapter(supportFragmentManager)
		findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
		findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED
		findViewById<ImageButton>(R.id.options_menu).visibility = if (isAdmin) View.VISIBLE else View.INVISIBLE
	}

	override fun onResume() {
		super.onResume()
		// The presenter is attached on every resume but detached only in onDestroy.
		presenter.attachView(this)
	}

	override fun onDestroy() {
		presenter.detachView()
		super.onDestroy()
	}

	private fun initToolBar() {
		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		// Cleared so that only the activityTitle TextView shows a title.
		toolbar.title = ""
		findViewById<TextView>(R.id.activityTitle).setText(R.string.outer_list)
		setSupportActionBar(findViewById(R.id.toolbar))
		findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
			onBackPressed()
		}
		findViewById<ImageButton>(R.id.options_menu).setOnClickListener {
			popupWindow.showAsDropDown(findViewById<ImageButton>(R.id.options_menu))
		}
	}

	@Suppress("UNCHECKED_CAST")
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// 1001 is the request code used by the popup's phone-only item. The contact is built with
		// type 2, with info.name filling both name fields, and is shown only once the presenter's
		// callback runs.
		if (requestCode == 1001 && resultCode == 2) {
			val info = data!!.extras!!.get("outer") as AddOuterOPActivity.AddOuterOPInfo
			val outer = OutContact(2, "", info.name, info.name, "",
					info.phone, info.email, info.other, 0, "", companyId)
			presenter.addOuterOP(companyId, outer) {
				oopFragment.addPerson(outer)
			}
		}
		if (requestCode == 1002 && resultCode == 2) {
			// An empty selection skips the presenter call entirely.
			val idList = data!!.extras!!.get("idList") as Array<String>
			if (idList.isNotEmpty()) {
				presenter.addOuterIS(companyId, idList.asList()) {
					// Each returned item becomes a type-1 OutContact tied to this companyId.
					oisFragment.addPerson(it.map { item ->
						OutContact(1, item.mUserId.toString(), item.mUserName, item.mRemark,
								"", item.mPhone, "", "", item.mIsFriend.toByte(), item.mHeadPath,
								companyId)
					})
				}
			}
		}
	}

	private val popupWindow by lazy {
		PopupWindow(this).apply {
			setBackgroundDrawable(getDrawable(R.drawable.bg_transparent))
			isOutsideTouchable = true
			isFocusable = true
			// A touch outside dismisses the popup and is consumed; other touches pass through.
			setTouchInterceptor { _, event ->
				if (event!!.action == MotionEvent.ACTION_OUTSIDE) {
					dismiss()
					true
				} else {
					false
				}
			}
			// Items are identified by their string resource ids, and the popup closes after any
			// item is tapped.
			val itemClickListener: (Int) -> Unit = {
				when (it) {
					R.string.outer_add_from_contact -> addFromContact()
					R.string.outer_add_only_phone -> {
						AnkoInternals.internalStartActivityForResult(this@CompanyOuterListActivity,
								AddOuterOPActivity::class.java, 1001, arrayOf<Pair<String, Any?>>())
					}
				}
				dismiss()
			}
			contentView = this@CompanyOuterListActivity.getMenuView(
					itemClickListener, intArrayOf(R.string.outer_add_from_contact, R.string.outer_add_only_phone))
		}
	}

	internal fun addFromContact() {
		// Inside apply, intent refers to this activity's intent, so its companyInfo extra is
		// passed on; the result comes back under 1002.
		val intent = Intent(this, ChooseCompanyPersonActivity::class.java).apply {
			putExtra("companyId", companyId)
			putExtra("companyInfo", intent.getSerializableExtra("companyInfo"))
			putExtra("chooseMode", 2)
			putExtra("dataSource", 1)
		}
		startActivityForResult(intent, 1002)
	}

	override fun onOuterIS(userId: String) {

	}

	override fun onDeletePerson(userId: String) {

	}

	override fun onMarkPerson(userId: String) {

	}

	override fun onOuterISInfo(userId: String) {

	}

	override fun onOuterInfoOOP(userId: String) {

	}
}
