/*
 * Shows a company's leader list of creators and admins, and lets an admin add, remove or rename
 * them through a CompanyLeaderPresenter. onCreate reads the CompInfo and isAdmin extras, attaches
 * the presenter and asks it for the list. The presenter answers through the ICompanyLeaderView
 * callbacks, which turn Admin or Contact records into CompanyPersonWrapper rows for
 * PersonInCompanyAdapter. Row taps arrive through PersonInCompanyListener and either open a
 * contact screen or send an edit to the presenter. Adds and deletes that succeed update the
 * adapter in place instead of reloading the list.
 */
package com.tordarel.idoto.modules.company.admin

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.tordarel.idoto.R
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity
import com.tordarel.idoto.activity.contact.view.DetailContactInfoOne
import com.tordarel.idoto.activity.contact.view.DetailContactInfoThree
import com.tordarel.idoto.activity.contact.view.DetailContactInfoTwo
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.fragment.dialogfragment.InputTextDialogFragment
import com.tordarel.idoto.info.Admin
import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.screenName
import com.tordarel.idoto.modules.company.CompanyPersonWrapper
import com.tordarel.idoto.modules.company.PersonInCompanyAdapter
import com.tordarel.idoto.modules.company.PersonInCompanyListener
import com.tordarel.idoto.modules.company.choosecontact.ChooseCompanyPersonActivity
import com.tordarel.idoto.modules.tools.MyDividerItemDecoration
import com.tordarel.idoto.modules.tools.TopLayoutManager
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference
import com.tordarel.idoto.view.iToast
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_company_leader.*
import java.io.Serializable
import java.util.ArrayList

class CompanyLeaderActivity : AppCompatActivity(),ICompanyLeaderView, PersonInCompanyListener {

    /**
     * Every onMark call reuses this one dialog instance, so each call overwrites its title, tip
     * and confirm handler before showing it.
     */
    private val inputTextDialogFragment = InputTextDialogFragment()

    /**
     * Only the first id in the list is logged and removed from the adapter; an empty list throws
     * IndexOutOfBoundsException.
     */
    override fun onLeaderDeleteSuccess(userIdList: List<String>) {
        Logger.d("remove leader "+userIdList[0])
        adapter.remove(userIdList[0])
    }


    override fun onLeaderAddSuccess(userIdList: List<String>) {
        // Fetches Contact records for the new admin ids, and the callback appends one admin row
        // per contact, so the list grows without a fresh leader query.
        presenter.getContactListInfo(userIdList){

            // The boolean after companyId is true only for a non-creator row, seen by a creator,
            // that is not the viewer's own row. For example, a creator viewing a newly added admin
            // gets true, and that admin viewing their own row gets false.
            val wrapper = it.map {
                // the company remark wins over the contact's own screen name
                CompanyPersonWrapper(it.mUserId,
                        if (!companyInfo.mCompanyUserRemark[it.mUserId].isNullOrEmpty()) companyInfo.mCompanyUserRemark[it.mUserId]!! else it.screenName
                        ,IDTConstants.COMPANY_TYPE_ADMIN.toByte(), it.mIsFriend.toByte(),it.mHeadPath, this.companyId,
                        (!companyInfo.mCreatorIds.contains(it.mUserId.toString())).and(
                                companyInfo.mCreatorIds.contains(OwnerInfoPreference.getmContact().mUserId.toString())
                            ).and(OwnerInfoPreference.getmContact().mUserId!=it.mUserId),
                        true,false,true,"管理员")
            }
            adapter.addData(wrapper)
        }

    }

    /**
     * Picks the detail screen by friendship state: HE_DELETE_ME opens DetailContactInfoTwo,
     * WE_ARE_FRIEND opens DetailContactInfoOne, and any other value opens DetailContactInfoThree.
     */
    private fun showUserInfo(contact: Contact) {
        if (contact.mIsFriend == IDTConstants.HE_DELETE_ME) {
            DetailContactInfoTwo.actionStart(this, contact, null)
        } else if (contact.mIsFriend == IDTConstants.WE_ARE_FRIEND) {
            DetailContactInfoOne.actionStart(this, contact, null)
        } else {
            DetailContactInfoThree.actionStart(this, contact, null)
        }
    }

    override fun onPerson(userId: Long) {

        // Taps on the viewer's own row are ignored, with the ids compared as strings against
        // MFKJApplication.UserId.
        if(userId.toString()==MFKJApplication.UserId){
            return
        }
        presenter.getContactInfo(userId.toString()){
            showUserTask(it)
        }
    }

    private fun showUserTask(contact: Contact) {

        ContactInfoActivity.actionStart(this@CompanyLeaderActivity,contact,null,false)
    }

    override fun showInfo(msg: String) {
        iToast(msg)
    }

    override fun onPersonInfo(userId: Long) {
        if(userId.toString()==MFKJApplication.UserId){
            return
        }
        presenter.getContactInfo(userId.toString()){
            showUserInfo(it)
        }
    }

    override fun onMark(userId: Long) {
        Toast.makeText(this,"onMark",Toast.LENGTH_SHORT).show()
        inputTextDialogFragment.title = this.getString(R.string.company_all_nick_name)
        inputTextDialogFragment.tip = ""
        // On confirm, the entered text is sent as this user's company nickname and the dialog
        // closes; this class does not refresh the list afterwards.
        inputTextDialogFragment.onConfirm = {
            presenter.changeNickName(companyId,userId.toString(),it)
            inputTextDialogFragment.dismiss()
        }
        inputTextDialogFragment.show(fragmentManager,"dialog")
    }

    override fun onDelete(userId: Long) {

        // Deletion reuses addAdmins with DEL_ADMIN, and the row is removed only later, in
        // onLeaderDeleteSuccess.
        presenter.addAdmins(companyId,listOf(userId.toString()),IDTConstants.AdminEditType.DEL_ADMIN)
    }

    override fun onSetAsLeader(userId: Long) {
    }

    /**
     * Rebuilds the whole list: it sorts by level descending so creators come first, recounts
     * creatorCount, clears uiList, refills it and hands it to the adapter.
     */
    override fun onLeaderList(list: List<Admin>) {

        val listTemp = list.sortedByDescending {
            it.mAdminLevel
        }
        // level 9 marks a creator, level 8 an admin
        creatorCount = listTemp.count{it.mAdminLevel==IDTConstants.COMPANY_TYPE_CREATOR.toByte()}
        uiList.clear()

        val wrapperList= listTemp.map {
            // The display name prefers mAdminNick and falls back to mAdminName when the nick is
            // empty. isAdmin sets both the third-from-last and the last flag, and any level other
            // than the admin level gets the creator label.
            CompanyPersonWrapper(it.mAdminId,if(it.mAdminNick.isNotEmpty()) it.mAdminNick else it.mAdminName,
                    it.mAdminLevel,it.mFlag,it.mHeadPath,it.mCompanyId, (it.mAdminLevel!=IDTConstants.COMPANY_TYPE_CREATOR.toByte()).and(
                        companyInfo.mCreatorIds.contains(
                            OwnerInfoPreference.getmContact().mUserId.toString())
                    ).and(OwnerInfoPreference.getmContact().mUserId!=it.mAdminId),isAdmin,false,isAdmin,if(
                            it.mAdminLevel != IDTConstants.COMPANY_TYPE_ADMIN.toByte()) "创始人" else "管理员"
            )
        }
        uiList.addAll(wrapperList)

        adapter.setData(uiList)
        dismissLoading()

    }

    /**
     * Overwritten with the number of creator rows on each onLeaderList.
     */
    var creatorCount = 1
    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun dismissLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Set in onCreate; both row builders read its creator ids, and onLeaderAddSuccess also reads
     * its user remarks.
     */
    private lateinit var companyInfo:CompInfo

    /**
     * Decides whether the add menu appears and sets per-row flags in onLeaderList.
     */
    private var isAdmin = false

    lateinit var presenter: CompanyLeaderPresenter
    lateinit var adapter: PersonInCompanyAdapter
    lateinit var companyId:String

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_leader)

        // Both extras are required: a missing bundle fails the !! check, and a missing or wrongly
        // typed value fails the cast.
        companyInfo = intent.extras!!.get("companyInfo") as CompInfo
        companyId = companyInfo.mCompanyId
        isAdmin = intent.extras!!.get("isAdmin")as Boolean
        presenter = CompanyLeaderPresenter()
        initToolBar()
        presenter.attachView(this)
        adapter = PersonInCompanyAdapter(this)
        personList.adapter = adapter
        personList.layoutManager = TopLayoutManager(this)
        personList.addItemDecoration(MyDividerItemDecoration(this,
                ContextCompat.getColor(this,R.color.dividerColor)))
        // Pull-to-refresh is turned off, and the layout serves only as the spinner that
        // showLoading and dismissLoading drive.
        swipeRefreshLayout.isEnabled=false
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary)
        // The first query goes out last, after the adapter is set up, because onLeaderList writes
        // to the adapter.
        presenter.queryCompanyLeaderList(companyId)
    }

     override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
    private fun initToolBar() {
        toolbar.title = ""
        activityTitle.setText(R.string.company_leaders)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        // Only admins get the add menu; everyone else gets the default menu.
        if(isAdmin) {
            menuInflater.inflate(R.menu.menu_only_add, menu)
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if(item.itemId== R.id.add){

            addLeaders()
        }
        // Returns true for every item, not only add.
        return true
    }

    private fun addLeaders(){

        val intent = Intent(this, ChooseCompanyPersonActivity::class.java)
        intent.putExtra("companyId",companyId)
        intent.putExtra("companyInfo",companyInfo)
        intent.putExtra("chooseMode",2)
        // Request code 1001 is the one onActivityResult matches.
        startActivityForResult(intent,1001)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only result code 2 is handled. The ids arrive as a String array under idList, and an
        // empty selection sends nothing.
        if(requestCode ==1001&&resultCode== 2){

            val list = data!!.extras!!.get("idList") as Array<String>

            if(list.isNotEmpty())
                presenter.addAdmins(companyId,list.toList(),IDTConstants.AdminEditType.ADD_ADMIN)
        }

    }

    /**
     * The backing list passed to adapter.setData; only onLeaderList rewrites it, while adds and
     * deletes go straight to the adapter.
     */
    private val uiList = ArrayList<CompanyPersonWrapper>()
}
