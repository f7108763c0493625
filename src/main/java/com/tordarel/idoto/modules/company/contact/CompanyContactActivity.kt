/*
 * Shows a company's members as an alphabetically sectioned list with a letter side bar, and passes
 * row actions to a presenter. onCreate reads the "companyInfo" and "isAdmin" extras, sets up the
 * adapter, decorations and side bar, attaches the presenter and asks it for the member list.
 * onLeaderList turns the returned contacts into wrappers in uiList, sorts them by initial and
 * hands them to the adapter. The section callback, the side bar and the rename and delete handlers
 * all look rows up in uiList, so it must stay in the order the adapter shows. The admin flag turns
 * on the add menu and the swipe, delete, rename and set-as-leader actions.
 */
package com.tordarel.idoto.modules.company.contact

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity
import com.tordarel.idoto.activity.contact.view.DetailContactInfoOne
import com.tordarel.idoto.activity.contact.view.DetailContactInfoThree
import com.tordarel.idoto.activity.contact.view.DetailContactInfoTwo
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.fragment.dialogfragment.InputTextDialogFragment
import com.tordarel.idoto.fragment.dialogfragment.NormalDialogFragment
import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.screenName
import com.tordarel.idoto.modules.company.CompanyPersonWrapper
import com.tordarel.idoto.modules.company.PersonInCompanyAdapter
import com.tordarel.idoto.modules.company.PersonInCompanyListener
import com.tordarel.idoto.modules.company.qrc.CompanyQRCActivity
import com.tordarel.idoto.modules.tools.MyDividerItemDecoration
import com.tordarel.idoto.modules.tools.MySectionHeaderItemDecoration
import com.tordarel.idoto.modules.tools.TopLayoutManager
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference
import com.tordarel.idoto.view.WaveSideBar
import com.tordarel.idoto.view.iToast
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_company_contact.*

import net.sourceforge.pinyin4j.PinyinHelper

import org.jetbrains.anko.startActivity

class CompanyContactActivity : AppCompatActivity(), ICompanyContactView, PersonInCompanyListener {
    override fun onPersonDeleted(userId: String) {
        // The string id is compared to each wrapper's id after toInt, and the first matching row
        // is removed.
        uiList.removeAt(uiList.indexOfFirst {
            it.id == userId.toInt()
        })
        // Pushes the whole list again so the adapter matches uiList, which the section callback
        // reads by index.
        adapter.setData(uiList)
    }

    override fun showInfo(msg: String) {
        iToast(msg)
    }

    override fun showLoading() {}

    override fun dismissLoading() {}

    private lateinit var companyInfo: CompInfo
    private lateinit var companyId: String
    lateinit var presenter: CompanyContactPresenter
    lateinit var adapter: PersonInCompanyAdapter
    /**
     * Copied from the "isAdmin" extra in onCreate; it decides the options menu and which row
     * actions each wrapper allows.
     */
    private var isAddEnable: Boolean = false
    /**
     * Each dialog instance is reused, and its onConfirm is replaced on every call so it captures
     * the latest userId.
     */
    private val inputTextDialogFragment = InputTextDialogFragment()
    private val textDialogFragment = NormalDialogFragment()
    private val uiList = ArrayList<CompanyPersonWrapper>()
    /**
     * Indexes here are uiList positions, so this only works while the adapter shows uiList in the
     * same order.
     */
    private val sectionCallback = object : MySectionHeaderItemDecoration.SectionCallback {
        override fun isSectionFirst(index: Int): Boolean {
            if (index == 0) {
                return true
            }
            // A section starts at the first item sharing this item's initial
            val c = getFirstCharacter(uiList[index].name)
            // With the sorted list Ann, Ben, Bob, index 2 has initial B, but the first B is at
            // index 1, so no header is drawn there. This depends on onLeaderList sorting by
            // initial.
            return uiList.indexOfFirst { getFirstCharacter(it.name) == c } == index
        }

        override fun getSectionName(index: Int): String {
            return getFirstCharacter(uiList[index].name).toString()
        }
    }

    override fun onLeaderList(list: List<Contact>) {
        // Each query result replaces the list rather than adding to it.
        uiList.clear()
        val temp = list.map {
            // The company remark overrides the screen name when non-empty. setAsLeaderEnable is only true
            // in admin mode, for someone who is neither a creator nor the signed-in user.
            CompanyPersonWrapper(it.mUserId, if (!companyInfo.mCompanyUserRemark[it.mUserId].isNullOrEmpty()) companyInfo.mCompanyUserRemark[it.mUserId]!! else it.screenName, 0, 0, it.mHeadPath, companyId, setAsLeaderEnable = (!companyInfo.mCreatorIds.contains(it.mUserId.toString())) and (OwnerInfoPreference.getmContact().mUserId != it.mUserId) and isAddEnable, swipable = isAddEnable, deletable = isAddEnable, markEnable = isAddEnable)
        }
        uiList.addAll(temp)
        // Initials are compared by character code, and '#' is mapped to Int.MAX_VALUE so that
        // names without a letter initial come last. This matches the side bar, which ends with
        // '#'. For example, 'Z' (90) sorts before '#'.
        if (uiList.size > 1) {
            uiList.sortWith(Comparator { o1, o2 ->

                val c1 = if (getFirstCharacter(o1.name)=='#') Integer.MAX_VALUE else getFirstCharacter(o1.name).toInt()
                val c2 = if (getFirstCharacter(o2.name)=='#') Integer.MAX_VALUE else getFirstCharacter(o2.name).toInt()
                c1.compareTo(c2)
            })
        }


        adapter.setData(uiList)
    }

    private fun showUserInfo(contact: Contact) {
        // The detail screen is picked by mIsFriend: WE_ARE_FRIEND opens One, HE_DELETE_ME opens
        // Two, and any other value opens Three.
        when (contact.mIsFriend) {

            IDTConstants.WE_ARE_FRIEND -> {
                DetailContactInfoOne.actionStart(this, contact, null)
            }

            IDTConstants.HE_DELETE_ME -> {
                DetailContactInfoTwo.actionStart(this, contact, null)
            }

            else -> DetailContactInfoThree.actionStart(this, contact, null)
        }
    }

    private fun showUserTask(contact: Contact) {
        ContactInfoActivity.actionStart(this, contact, null, false)
    }

    override fun onPerson(userId: Long) {
        // A tap on your own row is ignored. Otherwise the presenter resolves the contact and hands
        // it to showUserTask.
        if (userId.toString() == MFKJApplication.UserId) return
        presenter.getContactInfo(userId.toString()) {
            showUserTask(it)
        }
    }

    override fun onPersonInfo(userId: Long) {
        // Same guard as onPerson, but the resolved contact opens the detail screen chosen by
        // showUserInfo.
        if (userId.toString() == MFKJApplication.UserId) return
        presenter.getContactInfo(userId.toString()) {
            showUserInfo(it)
        }
    }

    override fun onMark(userId: Long) {
        Toast.makeText(this, "onMark", Toast.LENGTH_SHORT).show()
        inputTextDialogFragment.title = getString(R.string.company_all_nick_name)
        inputTextDialogFragment.tip = ""
        // On confirm, the name is sent to the presenter and stored in the company remark map, so a
        // later rebuild in onLeaderList keeps it. The row is also renamed in place.
        inputTextDialogFragment.onConfirm = {
            presenter.changeNickName(companyId, userId.toString(), it)
            companyInfo.mCompanyUserRemark[userId.toInt()] = it
            uiList[uiList.indexOfFirst {
                it.id == userId.toInt()
            }].name = it
            adapter.notifyDataSetChanged()
            inputTextDialogFragment.dismiss()
        }
        inputTextDialogFragment.show(fragmentManager, "dialog")

    }

    override fun onDelete(userId: Long) {
        // The row is not removed here; onPersonDeleted removes it from uiList.
        presenter.deletePerson(companyId, userId.toString())
    }

    override fun onSetAsLeader(userId: Long) {
        Toast.makeText(this, "onSetAsLeader", Toast.LENGTH_SHORT).show()
        textDialogFragment.title = getString(R.string.set_as_leader)
        // Confirming sends this single user to the presenter with ADD_ADMIN.
        textDialogFragment.onConfirm = {
            presenter.addAdmins(companyId, listOf(userId.toString()), IDTConstants.AdminEditType.ADD_ADMIN)
            textDialogFragment.dismiss()
        }
        textDialogFragment.show(fragmentManager, "dialog")
    }

    // Section letter of a name: upper-case pinyin or latin initial, '#' otherwise
    private fun getFirstCharacter(name: String): Char {
        if (name.isEmpty()) return '#'
        // pinyin4j returns null for characters that are not Chinese, so those fall through to the
        // Latin checks.
        val pinyinStringArray = PinyinHelper.toHanyuPinyinStringArray(name[0])
        return if (pinyinStringArray == null) {
            if (name[0] in 'A'..'Z') {
                name[0]
            } else if (name[0] in 'a'..'z') {
                // This is the ASCII lower-to-upper case shift: 'm' (109) minus 32 gives 'M' (77).
                name[0] - 32
            } else {
                '#'
            }
        } else {
            // The first letter of the first reading is used; for example, a reading "zhang1" gives
            // 'z', which becomes 'Z'.
            val p = pinyinStringArray[0][0]
            if (p in 'a'..'{') {
                (p - ('a' - 'A'))
            } else {
                '#'
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_contact)
        initToolBar()
        // Both extras must be present. companyInfo has to be set before any onLeaderList callback,
        // which reads its remarks and creator ids.
        companyInfo = intent.extras["companyInfo"] as CompInfo
        companyId = companyInfo.mCompanyId.toString()
        presenter = CompanyContactPresenter()
        isAddEnable = intent.extras["isAdmin"] as Boolean
        // The view is attached before the query on the last line of onCreate, and it is detached
        // in onDestroy.
        presenter.attachView(this)
        adapter = PersonInCompanyAdapter(this)
        personList.adapter = adapter
        personList.layoutManager = TopLayoutManager(this)
        personList.addItemDecoration(MyDividerItemDecoration(this, ContextCompat.getColor(this, R.color.dividerColor)))

        personList.addItemDecoration(MySectionHeaderItemDecoration(this, sectionCallback, Color.parseColor("#f5f5f5"), Color.parseColor("#888888"), 30, 18))
        // These labels are exactly the values getFirstCharacter can return, so every section has a
        // matching side bar entry.
        sideBar.setIndexItems("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
        sideBar.setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener {
            override fun onSelectIndexItem(index: String?) {
                val c = index!![0]
                Logger.w("index bar : $c")
                // Finds the first row with the chosen initial. The result is -1 when no name has
                // that initial, and then nothing scrolls.
                val position = uiList.indexOfFirst {
                    getFirstCharacter(it.name) == c
                }
                Logger.w("index : $position")
                if (position >= 0) {
                    personList.smoothScrollToPosition(position)
                }

            }

        })
        presenter.queryCompanyContactList(companyId)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    private fun initToolBar() {
        toolbar.title = ""
        activityTitle.setText(R.string.company_contacts)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            onBackPressed()
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Only admins get the add menu; everyone else gets the default menu.
        return if (isAddEnable) {
            menuInflater.inflate(R.menu.menu_only_add, menu)
            true
        } else {
            super.onCreateOptionsMenu(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.add -> addContact()
        }
        // Every item is reported as handled, including ones other than add.
        return true
    }

    private fun addContact() {
        // Opens the company QR screen and passes the same companyInfo to it.
        startActivity<CompanyQRCActivity>("companyInfo" to companyInfo)
    }
}
