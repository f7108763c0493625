/*
 * Lets the user pick a task to receive a pending voice message. The bottom navigation bar chooses
 * which task list to show. Each loader turns the fetched tasks into UITask rows (decoded creator
 * avatar, title, task) and replaces the contents of uiList, which TalkAdapter reads directly.
 * Tapping a row opens ChatActivity with the chosen task and the voice message, then closes this
 * screen. The talk list is loaded first, from onCreate.
 */
package com.tordarel.idoto.modules.floatingview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.activity.chat.ChatActivity
import com.tordarel.idoto.info.TaskInfo
import com.tordarel.idoto.info.TaskItemInfo
import com.tordarel.idoto.utiils.MethodTaskInterface
import com.tordarel.idoto.view.iToast
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_qtchoose_task.*
import kotlinx.android.synthetic.main.layout_choose_task.view.*
import org.jetbrains.anko.startActivity
import java.lang.reflect.Field

class QTChooseTaskActivity : AppCompatActivity() {

    /**
     * Read lazily, on the first row tap; the "voiceMsg" extra must be present and a String,
     * otherwise the cast throws at that moment.
     */
    private val voiceMsg by lazy { intent.extras["voiceMsg"] as String }

    /**
     * Shared by the loaders and the adapter; it is only changed on the UI thread, each time by
     * clear, addAll and then notifyDataSetChanged, so the adapter's count always matches what it
     * was last told.
     */
    private val uiList = ArrayList<UITask>()
    private val adapter = TalkAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qtchoose_task)
        initToolBar()
        // A null tint list makes the menu icons draw in their own colors instead of a tint.
        nav_bottom.itemIconTintList = null
        disableShiftMode()
        rv_choose_task.adapter = adapter
        rv_choose_task.layoutManager = LinearLayoutManager(this)

        // Returning true marks the tapped item as selected; an itemId not matched by the when is
        // only logged and leaves the list as it was.
        nav_bottom.setOnNavigationItemSelectedListener {
            Logger.d("choose >>>>>> ${it.title}")
            when (it.itemId) {
                R.id.home -> getHome()
                R.id.talk -> getTalks()
                R.id.raised -> getRaised()
                R.id.important -> getImportant()
                R.id.others -> getOthers()
            }
            true
        }

        getTalks()
    }

    private fun getTalks() {
        // Unlike the other loaders, this fetch and the avatar decoding run on the calling thread,
        // which is the UI thread both from onCreate and from the navigation listener.
        val talks = MethodTaskInterface.getInstance().talkMissionList
        val tasks = talks.map {
            // decodeFile returns null when the head image can't be read; the adapter then shows
            // the default avatar.
            UITask(BitmapFactory.decodeFile(it.getLocalCreatorInfo().mHeadPath), it.mTitle, it)
        }
        uiList.clear()
        uiList.addAll(tasks)
        adapter.notifyDataSetChanged()
    }

    private fun getHome() {
        // Loading and bitmap decoding run on the shared executor. The list update and adapter
        // refresh are posted back to the UI thread.
        MFKJApplication.getExecutorService().execute {
            // The home tab asks for kind NONE; the important and others tabs below do the same
            // with IMPORTANT and TRIFLES.
            val list = MethodTaskInterface.getInstance().getMissionListFromKind(IDTConstants.TaskKind.NONE)
            val tasks = list.map {
                UITask(BitmapFactory.decodeFile(it.getLocalCreatorInfo().mHeadPath), it.mTitle, it)
            }
            // Each load replaces the whole list, so if two loads overlap, the one that posts last
            // decides what is shown.
            runOnUiThread {
                uiList.clear()
                uiList.addAll(tasks)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun getRaised() {
        MFKJApplication.getExecutorService().execute {
            // This tab lists the tasks created by the current user's id.
            val list = MethodTaskInterface.getInstance().getCreateTask(Integer.valueOf(MFKJApplication.getUsrId()))
            val tasks = list.map {
                UITask(BitmapFactory.decodeFile(it.getLocalCreatorInfo().mHeadPath), it.mTitle, it)
            }
            runOnUiThread {
                uiList.clear()
                uiList.addAll(tasks)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun getImportant() {
        MFKJApplication.getExecutorService().execute {
            val list = MethodTaskInterface.getInstance().getMissionListFromKind(IDTConstants.TaskKind.IMPORTANT)
            val tasks = list.map {
                UITask(BitmapFactory.decodeFile(it.getLocalCreatorInfo().mHeadPath), it.mTitle, it)
            }
            runOnUiThread {
                uiList.clear()
                uiList.addAll(tasks)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun getOthers() {
        MFKJApplication.getExecutorService().execute {
            val list = MethodTaskInterface.getInstance().getMissionListFromKind(IDTConstants.TaskKind.TRIFLES)
            val tasks = list.map {
                UITask(BitmapFactory.decodeFile(it.getLocalCreatorInfo().mHeadPath), it.mTitle, it)
            }
            runOnUiThread {
                uiList.clear()
                uiList.addAll(tasks)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun initToolBar() {
        // An empty title keeps the toolbar from drawing its own title, so only activityTitle shows
        // the text.
        toolbar.title = ""
        activityTitle.setText(R.string.choose)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Both the system back key and the toolbar arrow open QuickTaskActivity and finish this
     * screen, rather than returning to whatever was below it.
     */
    override fun onBackPressed() {
        startActivity<QuickTaskActivity>()
        finish()
    }

    @SuppressLint("RestrictedApi")
    fun disableShiftMode() {
        val menuView: BottomNavigationMenuView = nav_bottom.getChildAt(0) as BottomNavigationMenuView
        try {
            // Reaches the private mShiftingMode field of the support library's menu view; if it is
            // missing or inaccessible, the exception is logged and the bar keeps its default
            // shifting behavior.
            val shiftingMode: Field = menuView.javaClass.getDeclaredField("mShiftingMode")
            shiftingMode.isAccessible = true
            shiftingMode.setBoolean(menuView, false)
            shiftingMode.isAccessible = false
            for (i in 0 until menuView.childCount) {
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                item.setShifting(false)
                // Setting the checked state again makes each item redraw with its non-shifting
                // layout.
                item.setChecked(item.getItemData().isChecked)
            }
        } catch (e: Exception) {
            Logger.e("error modify bottom nav")
        }
    }

    inner class TalkAdapter : RecyclerView.Adapter<TalkAdapter.TalkViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): TalkViewHolder {
            val view = layoutInflater.inflate(R.layout.layout_choose_task, parent, false)
            return TalkViewHolder(view)
        }

        override fun getItemCount(): Int {
            return uiList.size
        }

        override fun onBindViewHolder(holder: TalkViewHolder, position: Int) {
            val info = uiList[position]
            holder.itemView.tv_task_title.text = info.title
            // Avatars are circle-cropped, and a null bitmap falls back to the default drawable.
            Glide.with(this@QTChooseTaskActivity).load(info.avatar ?: R.drawable.avatar_defauit).apply(RequestOptions.circleCropTransform()).into(holder.itemView.iv_task_raiser)

            holder.itemView.setOnClickListener {
                // a task in state 4 is finished and takes no more content
                if (info.task.mState == 4) {
                    this@QTChooseTaskActivity.iToast("该正事已经完成, 不能再发送内容")
                    return@setOnClickListener
                }

                // The task is wrapped in a TaskItemInfo with type 7, the form
                // ChatActivity.actionStart takes together with the voice message.
                val itemInfo = TaskItemInfo()
                itemInfo.taskInfo = info.task
                itemInfo.type = 7

                ChatActivity.actionStart(this@QTChooseTaskActivity, itemInfo, this@QTChooseTaskActivity.voiceMsg)
                // Finishing here keeps this picker off the back stack once the chat is open.
                finish()
            }
        }

        inner class TalkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * One row: avatar may be null, title is shown, task is what a tap passes on.
     */
    class UITask(val avatar: Bitmap?, val title: String, val task: TaskInfo)
}
