/*
 * Lets the user pick company members from a list and returns their ids with result code 2: one id
 * under "id" when chooseMode is 1, otherwise an array under "idList". The presenter fills the list
 * through onContactList, which removes admins and creators and sorts the rest by initial. The
 * adapter, the section-header decoration and the side bar all index into the same contacts list,
 * so row positions double as list indices. Single mode tracks the chosen row in currentChoose, and
 * multi mode keeps a checked flag on each wrapper.
 */
package com.tordarel.idoto.modules.company.choosecontact

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.screenName
import com.tordarel.idoto.modules.tools.MyDividerItemDecoration
import com.tordarel.idoto.modules.tools.MySectionHeaderItemDecoration
import com.tordarel.idoto.modules.tools.TopLayoutManager
import com.tordarel.idoto.view.WaveSideBar
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_choose_company_person.*

import net.sourceforge.pinyin4j.PinyinHelper

class ChooseCompanyPersonActivity : AppCompatActivity(), IChooseCompanyPersonView, CompoundButton.OnCheckedChangeListener {


    private val sectionCallback = object : MySectionHeaderItemDecoration.SectionCallback {


        // An index starts a section when it is the first contact with its initial, which relies on
        // contacts being sorted by initial. For example, with initials A, A, B, index 1 finds 0
        // and returns false, while index 2 finds 2 and returns true.
        override fun isSectionFirst(index: Int): Boolean {

            if (index == 0) {
                return true
            }

            val currentC = getFirstCharacter(contacts[index].name)

            val finalIndex = contacts
                    .indexOfFirst { contact -> currentC == getFirstCharacter(contact.name) }

            return index == finalIndex
        }

        override fun getSectionName(index: Int): String {
            return getFirstCharacter(contacts[index].name).toString()
        }
    }

    private val companyInfo by lazy {
        intent.extras["companyInfo"]!! as CompInfo
    }

    private val companyId by lazy {
        intent.extras["companyId"]!! as String
    }

    /**
     * The checked flag is only read and written in multi mode; single mode uses currentChoose
     * instead.
     */
    data class ContactWrapper(val id: Int, val name: String, val avatar: String, var checked: Boolean)

    private val presenter = IChooseCompanyPersonPresenter()
    private val adapter = ChoosePersonAdapter()

    private val contacts = arrayListOf<ContactWrapper>()

    override fun showLoading() {
    }

    override fun dismissLoading() {

    }

    /**
     * Holds the index into contacts of the single-mode choice, with -1 meaning nothing is chosen.
     */
    private var currentChoose = -1

    private val chooseMode by lazy {
        intent.extras["chooseMode"]!! as Int
    }

    private val dataSource by lazy {
        intent.extras["dataSource"] as Int?
    }

    /**
     * The tag is the row position set in onBindViewHolder. In single mode any toggle, including
     * unchecking, makes that row the choice, and rebinding every row leaves only it checked, so
     * tapping the chosen box again keeps it chosen.
     */
    override fun onCheckedChanged(button: CompoundButton, ischecked: Boolean) {
        val index = button.tag as Int

        if (chooseMode != 1) {
            contacts[index].checked = ischecked
        } else {

            currentChoose = index

            adapter.notifyDataSetChanged()
        }
    }

    override fun onContactList(list: List<Contact>) {
        contacts.clear()
        list.forEach {
            // The company remark replaces the screen name only when it exists and is not empty; a
            // null or empty remark falls back to screenName.
            contacts.add(ContactWrapper(it.mUserId, if (companyInfo.mCompanyUserRemark[it.mUserId]?.isEmpty()!= false) it.screenName else companyInfo.mCompanyUserRemark[it.mUserId]!!, it.mHeadPath, false))
        }

        // Ids are compared as strings because the admin and creator collections hold string ids.
        contacts.removeAll {
            it.id.toString() in companyInfo.mAdminIds || it.id.toString() in companyInfo.mCreatorIds
        }

        // sortBy is stable, so contacts that share an initial keep the order the presenter
        // delivered them in.
        if (contacts.size > 1) {
            contacts.sortBy {
                it -> getFirstCharacter(it.name)
            }
        }

        adapter.notifyDataSetChanged()
    }


    /**
     * The views and decorations are set up before the presenter is attached and queried, so
     * onContactList always has an adapter to notify.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_choose_company_person)

        initToolBar()

        contactList.adapter = adapter

        contactList.layoutManager = TopLayoutManager(this)

        contactList.addItemDecoration(MyDividerItemDecoration(this))
        contactList.addItemDecoration(MySectionHeaderItemDecoration(this, sectionCallback))

        sideBar.setIndexItems("A", "B", "C", "D", "E", "F",
                "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                "S", "T", "U", "V", "W", "X", "Y", "Z", "#")

        // A letter scrolls to the first contact whose initial matches it. "#" matches names that
        // getFirstCharacter maps to '#', and a letter with no match (position -1) leaves the list
        // where it is.
        sideBar.setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener{
            override fun onSelectIndexItem(index: String) {

                val c = index[0]
                Logger.w("index bar : $c")

                val position = contacts.indexOfFirst { contact ->
                    c == getFirstCharacter(contact.name)
                }

                Logger.w("index : $position")

                if (position >= 0) {
                    contactList.smoothScrollToPosition(position)
                }
            }
        })

        btn_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // In single mode, pressing OK with nothing chosen does nothing and keeps the
                // screen open. Multi mode always finishes, even when the id array is empty.
                if (chooseMode == 1) {
                    //单选
                    if (currentChoose >= 0) {
                        val id = contacts[currentChoose].id.toString()
                        Logger.d("selected : $id")

                        val intent = Intent()
                        intent.putExtra("id", id)
                        setResult(2, intent)
                        finish()
                    }

                } else {
                    //多选
                    val selected = contacts.filter {
                        it.checked
                    }

                    Logger.d("selected list: $selected")

                    val ids = selected.map {
                        it.id.toString()
                    }.toTypedArray()

                    val intent = Intent()
                    intent.putExtra("idList", ids)
                    setResult(2, intent)
                    finish()
                }
            }
        })

        presenter.attachView(this)

        // Any non-null dataSource loads the general contact list; without it, the company's
        // contacts are loaded by companyId.
        if (dataSource != null) {
            presenter.queryContactList()
        } else {
            presenter.queryCompanyContactList(companyId)
        }


    }

    /**
     * Maps a name to an uppercase index letter or '#'. An empty name gives '#'. PinyinHelper
     * returns null for a character that has no pinyin, so ASCII letters are used directly, with
     * lowercase shifted by 32 ('b' - 32 = 'B').
     */
    private fun getFirstCharacter(name: String): Char {
        if (name.isEmpty()) {
            return '#'
        }

        val array = PinyinHelper.toHanyuPinyinStringArray(name[0])
        // 没有拼音时按字母取首字符，小写转大写
        if (array == null) {
            return when (name[0]) {
                in 'A'..'Z' -> name[0]
                in 'a'..'z' -> name[0] - 32
                else -> '#'
            }
        }

        // For a Chinese character, the first letter of its first pinyin reading is uppercased, so
        // a reading such as "zhang1" gives 'Z'.
        val pinyin = array[0]

        return if (pinyin[0] in 'a'..'{') pinyin[0] - 32 else '#'
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * The toolbar's own title is blanked so that only the activityTitle view shows text.
     * Navigation reports RESULT_CANCELED before going back.
     */
    private fun initToolBar() {
        toolbar.title = ""
        activityTitle.setText(R.string.add_admins_title)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                setResult(RESULT_CANCELED)
                onBackPressed()
            }
        })
    }


    inner class ChoosePersonAdapter : RecyclerView.Adapter<ChoosePersonAdapter.ChoosePersonViewHolder>() {
        inner class ChoosePersonViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

        /**
         * The listener is removed before isChecked is set, so setting it here does not call
         * onCheckedChanged with the tag of a previously bound row. The new position tag and the
         * listener are attached only after the state is applied.
         */
        override fun onBindViewHolder(holder: ChoosePersonViewHolder, position: Int) {
            val item = contacts[position]
            Glide.with(this@ChooseCompanyPersonActivity).load(
                    if (item.avatar.isEmpty()) R.drawable.avatar_defauit else item.avatar
            ).apply(RequestOptions().circleCrop()).into(holder.itemView.findViewById(R.id.avatar) as ImageView)
            (holder.itemView.findViewById(R.id.name) as TextView).text = item.name

            (holder.itemView.findViewById(R.id.checkBox) as CheckBox).setOnCheckedChangeListener(null)

            if (chooseMode != 1) {
                (holder.itemView.findViewById(R.id.checkBox) as CheckBox).isChecked = item.checked
            } else {
                (holder.itemView.findViewById(R.id.checkBox) as CheckBox).isChecked = position == currentChoose
            }

            (holder.itemView.findViewById(R.id.checkBox) as CheckBox).tag = position
            (holder.itemView.findViewById(R.id.checkBox) as CheckBox).setOnCheckedChangeListener(this@ChooseCompanyPersonActivity)

        }

        override fun getItemCount(): Int {
            return contacts.size
        }

        /**
         * chooseMode 2 uses the admin row layout, and every other mode uses the single-choice row
         * layout. Both layouts must contain avatar, name and checkBox views for onBindViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ChoosePersonViewHolder {

            val view = if (chooseMode != 2) {
                LayoutInflater.from(this@ChooseCompanyPersonActivity).inflate(R.layout.item_choose_single, parent, false)
            } else {
                LayoutInflater.from(this@ChooseCompanyPersonActivity).inflate(R.layout.item_add_admin, parent, false)
            }

            return ChoosePersonViewHolder(view)
        }
    }
}
