/*
 * Lists the current user's contact groups and opens a group's detail or to-do screen from them.
 * refreshGroupList asks the presenter for the groups on a background thread. The presenter reports
 * back through the IContactGroupView callbacks, which post to the UI thread and rewrite groupList,
 * the list ContactGroupAdapter also reads. A refresh is triggered on create, by pull-to-refresh
 * and by the NewContactGroups and NewDismissGroupEvent bus events. A lazily built popup menu
 * offers creating a group or scanning.
 */
package com.tordarel.idoto.modules.contractgroup.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.PopupWindow
import android.widget.Toast

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.HomeActivity
import com.tordarel.idoto.activity.contact.view.ChooseContactActivity
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupDetailWrapper
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper
import com.tordarel.idoto.modules.contractgroup.model.fromContactGroupWrapperToContactGroupDetailWrapper
import com.tordarel.idoto.modules.contractgroup.presenter.ContactGroupPresenterImpl
import com.tordarel.idoto.modules.contractgroup.presenter.IContactGroupPresenter
import com.tordarel.idoto.modules.task.newtask.NewTaskHost
import com.tordarel.idoto.utiils.eventbus.NewContactGroups
import com.tordarel.idoto.utiils.eventbus.NewDismissGroupEvent
import com.tordarel.idoto.view.getMenuView
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_contact_group.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

class ContactGroupActivity : AppCompatActivity(), IContactGroupView, View.OnClickListener {

    lateinit var adapter: ContactGroupAdapter
    lateinit var presenter: IContactGroupPresenter
    lateinit var layoutAnimation: LayoutAnimationController

    override fun onClick(item: View) {

    }

    /**
     * Converts the tapped list entry into a detail wrapper and passes it to GroupDetailActivity
     * under the "groupInfo" extra.
     */
    override fun onGroupDetail(pos: Int) {
        val group: ContactGroupWrapper = groupList.get(pos)
        val groupDetail: ContactGroupDetailWrapper = fromContactGroupWrapperToContactGroupDetailWrapper(group)
        Logger.w("start groupDetail >> $group")
        startActivity<GroupDetailActivity>("groupInfo" to groupDetail)
    }

    /**
     * The tapped group is passed with a null first argument and true; the adapter supplies pos as
     * an index into groupList.
     */
    override fun onGroupTodoList(pos: Int) {
        val group: ContactGroupWrapper = groupList.get(pos)
        ContactInfoActivity.actionStart(this, null, group, true)
    }

    /**
     * This same list object is handed to ContactGroupAdapter in onCreate. It must be changed in
     * place and followed by notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    private val groupList = ArrayList<ContactGroupWrapper>()

    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, ContactGroupActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Built on the first showPopupWindows call and reused afterwards. The background drawable,
     * focusability and outside-touchability let outside taps reach the window, and the interceptor
     * dismisses the popup on ACTION_OUTSIDE and consumes that touch.
     */
    private val popupWindow: PopupWindow by lazy {
        val popupWindow = PopupWindow(this)
        popupWindow.setBackgroundDrawable(getDrawable(R.drawable.bg_transparent))
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setTouchInterceptor(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss()
                    return true
                }
                return false
            }
        })
        // Menu entries are identified by their string resource ids, and the popup closes after any
        // choice.
        var menuView = this.getMenuView(fun(i: Int) {
            when (i) {
                R.string.new_contact_group -> {
                    // Opens the contact chooser with no contacts preselected and the "CreateGroup"
                    // mode string.
                    ChooseContactActivity.actionStart(this, arrayListOf(), "CreateGroup")
                }

                R.string.scan_txt -> {
                    Toast.makeText(this, "扫一扫", Toast.LENGTH_SHORT).show()
                }
            }
            popupWindow.dismiss()
        }, intArrayOf(R.string.new_contact_group, R.string.scan_txt))
        popupWindow.contentView = menuView
        popupWindow
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_group)
        initToolBar()
        // Registration is paired with the unregister in onDestroy; without it the two @Subscribe
        // handlers never fire.
        EventBus.getDefault().register(this)
        presenter = ContactGroupPresenterImpl()
        // The view is attached before the first refreshGroupList, because the query reports its
        // results to this view.
        presenter.attachView(this)

        adapter = ContactGroupAdapter(this, groupList)

        val layoutManager = LinearLayoutManager(this)
        layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_bottom)

        contactGroupRecyclerView.layoutAnimation = layoutAnimation
        contactGroupRecyclerView.layoutManager = layoutManager
        contactGroupRecyclerView.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshGroupList()
            }
        })

        refreshGroupList()

        addButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                NewTaskHost.startNewTask(this@ContactGroupActivity)
            }
        })

        homeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity<HomeActivity>()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Replays the bottom-in layout animation each time the screen returns to the foreground.
        contactGroupRecyclerView.scheduleLayoutAnimation()
    }

    private fun refreshGroupList() {
        // Reading the user id and running the query both happen on an anko background thread. This
        // is why every view callback below wraps its UI work in runOnUiThread.
        doAsync {
            val id: String = MFKJApplication.getUsrId()
            presenter.queryContactGroupWithUserId(id)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Both bus events are delivered on the main thread and re-run the group query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewContactGroups) {
        refreshGroupList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewDismissGroupEvent) {
        LogEx.d("cONTACTgROUP", "--- ")
        refreshGroupList()
    }

    private fun initToolBar() {
        toolbar.title = ""
        activityTitle.setText(R.string.my_contact_group)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@ContactGroupActivity.onBackPressed()
            }

        })
        options_menu.setOnClickListener({ showPopupWindows() })
    }

    private fun showPopupWindows() {
        popupWindow.showAsDropDown(options_menu)
    }

    /**
     * Drives the pull-to-refresh spinner, so loading shows the same indicator whether it was
     * started by a pull or not.
     */
    override fun showLoading() {
        runOnUiThread {
            swipeRefreshLayout.isRefreshing = true
        }
    }

    override fun dismissLoading() {
        runOnUiThread {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun showToast(msg: String) {
        runOnUiThread {
            val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun onGroupsResult(groups: List<ContactGroupWrapper>) {
        runOnUiThread {
            LogEx.d("cONTACTgROUP", "--- ${groups.size}")
            // Clearing before addAll replaces the contents rather than appending. For example, a
            // second result of 2 groups after a first of 5 leaves exactly 2 rows.
            groupList.clear()
            groupList.addAll(groups)
            adapter.notifyDataSetChanged()
        }
    }

    override fun clearData() {
        runOnUiThread {
            LogEx.d("cONTACTgROUP", "--- ")
            groupList.clear()
            adapter.notifyDataSetChanged()
        }
    }
}
