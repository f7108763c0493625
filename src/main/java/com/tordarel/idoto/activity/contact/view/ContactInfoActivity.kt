/*
 * Shows the tasks and conversations shared with one contact or one group, with a hold-to-talk
 * overlay that turns speech into text for a chat reply. onCreate takes the contact from the
 * launching intent or the group from the companion's groupData. It then queues the communicate and
 * task presenters on the application executor, and their callbacks fill sendTaskList and
 * recvTaskList and build adapters on the UI thread. Pressing a row's voice area places a floating
 * overlay beside that row and starts transcription through the transfer presenter, whose callbacks
 * write into speechResult and voice_txt. Sending from the overlay or tapping a row opens
 * ChatActivity for that task, and EventBus events reload the task lists or close the screen.
 */
package com.tordarel.idoto.activity.contact.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.camera.util.AtyContainer
import com.tordarel.idoto.activity.chat.ChatActivity
import com.tordarel.idoto.activity.contact.listener.ICommunicateInterface
import com.tordarel.idoto.activity.contact.listener.IContactPartiTasks
import com.tordarel.idoto.activity.contact.presenter.CommunicatePresenter
import com.tordarel.idoto.activity.contact.presenter.ParitiTasksPresenter
import com.tordarel.idoto.adapter.CommunicateAdapter
import com.tordarel.idoto.adapter.ParticiAdapter
import com.tordarel.idoto.adapter.ViewHolder
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.fragment.transcriber.TransferContract
import com.tordarel.idoto.fragment.transcriber.TransferPresenter
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.MessageInfo
import com.tordarel.idoto.info.TaskInfo
import com.tordarel.idoto.info.TaskItemInfo
import com.tordarel.idoto.listener.IOnTouchListener
import com.tordarel.idoto.listener.OnItemChildClickListener
import com.tordarel.idoto.listener.OnItemClickListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupDetailWrapper
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper
import com.tordarel.idoto.modules.contractgroup.model.fromContactGroupWrapperToContactGroupDetailWrapper
import com.tordarel.idoto.modules.contractgroup.view.GroupDetailActivity
import com.tordarel.idoto.sqlite.MfPersist
import com.tordarel.idoto.activity.camera.util.DisplayManager
import com.tordarel.idoto.utiils.StatusBarCompat
import com.tordarel.idoto.utiils.eventbus.ContactInfoUpdate
import com.tordarel.idoto.utiils.eventbus.FinishTasksEvent
import com.tordarel.idoto.utiils.eventbus.HomeEvent
import com.tordarel.idoto.utiils.eventbus.NewChooseTask
import com.tordarel.idoto.utiils.eventbus.NewDeleteContactEvent
import com.tordarel.idoto.utiils.eventbus.NewDismissGroupEvent
import com.tordarel.idoto.view.CreateOneToOneDialogFragment
import com.tordarel.idoto.view.Loading_view
import com.tordarel.idoto.view.WrapContentLinearLayoutManager
import com.tordarel.idoto.view.iToast
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_contactinfo.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view for three presenters at once. Each callback here that touches views posts
 * through runOnUiThread first, because the loads started in onCreate run on the application
 * executor.
 */
class ContactInfoActivity : AppCompatActivity(), ICommunicateInterface.ICommunicateView,
        View.OnClickListener, IContactPartiTasks.IContactPartiTasksView, TransferContract.IMTransferView {
    internal var LOG_TAG = "ContactInfoActivity"
    /**
     * Set to this in onCreate, before any presenter work is queued, because the callbacks use it
     * for runOnUiThread and as the Context for adapters and screen launches.
     */
    lateinit var mActivity: Activity
    /**
     * Replaced with a new adapter, not updated, each time setAdapterPartiTasks or resortList runs;
     * setAdapterPartiTasksGroup also assigns it, while using it for the receiver list.
     */
    lateinit var mPartiAdapter: ParticiAdapter
    lateinit var mCommunicateAdapter: CommunicateAdapter

    lateinit var mPartiTasksPresenter: IContactPartiTasks.IContactPartiTasksPresent
    lateinit var mCommunicatePresenter: ICommunicateInterface.ICommunicatePresent

    /**
     * Backs all_tasks_receiver and recvTaskList; it is set by setAdapterSendTasks and resortList.
     */
    lateinit var mSendAdapter: ParticiAdapter

    /**
     * The callbacks clear and refill these same two instances on the calling thread, and the
     * adapters, the popup's task-list screen and resortList are all handed these instances.
     */
    var sendTaskList = ArrayList<TaskInfo>()
    var recvTaskList = ArrayList<TaskInfo>()

    /**
     * When both of these are set, the contact branch is taken first in onCreate, initView and
     * onClick.
     */
    var mContactData: Contact? = null
    var mGroupData: ContactGroupWrapper? = null
    lateinit var mloading: Loading_view
    /**
     * Holds only the confirmed sections from onSectionConfirm, while partial text from
     * onSpeechResult is shown but not stored. An empty builder at finger lift means nothing was
     * recognized.
     */
    internal var speechResult = StringBuilder()
    private var speechVoicePath = ""
    private var speechString = ""
    private var mPresenter: TransferContract.ITransferPresenter? = null
    /**
     * The task of the row whose voice area was touched last. The overlay's send button opens chat
     * for this task, so while it is null, send only closes the overlay.
     */
    var mCurrentTaskInfo: TaskInfo? = null


    /**
     * Overlay bounds in the list parent's pixel coordinates, computed on ACTION_DOWN and applied
     * again by the layout-change listener in voiceHandle.
     */
    internal var left = 0f
    internal var top = 0f
    internal var right = 0f
    internal var bottom = 0f

    /**
     * Clears leftover transcription each time the screen returns, for example from chat, so the
     * overlay never starts with an earlier utterance. voice_txt already exists here because
     * setContentView ran in onCreate.
     */
    override fun onResume() {
        resetVoiceData()
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactinfo)
        mActivity = this
        EventBus.getDefault().register(this)
        // The contact arrives as a Serializable extra, while a group arrives through the
        // companion's groupData, which actionStart fills instead of the intent.
        mContactData = intent.getSerializableExtra("Contact") as Contact?
        voice_layout.visibility = View.GONE
        mPresenter = TransferPresenter()
        mPresenter?.attachView(this)
        // groupData is static and is not cleared here, so after a group launch it still holds that
        // group when a contact is launched; the contact checks below run first in that case.
        mGroupData = groupData
        if (mContactData == null && mGroupData == null) {
            this@ContactInfoActivity.finish()
        }
        if (mGroupData != null) {
            sender_title_layout.visibility = View.GONE
            layouts_sender.visibility = View.GONE
        }
        // Sets a white status bar through the project's helper, then gives DisplayManager its
        // reference size before it reads this activity's display.
        StatusBarCompat.compat(mActivity, Color.parseColor("#FFFFFF"))
        DisplayManager.setReferenceMaxWidthHeight(480, 800)
        DisplayManager.updateDisplayInfo(mActivity)
        mCommunicatePresenter = CommunicatePresenter()
        mCommunicatePresenter.attachViewCommunicate(this)
        // The sender section is shown for every start; for groups the else branch below hides it
        // again, so groups end with it hidden.
        sender_title_layout.visibility = View.VISIBLE
        layouts_sender.visibility = View.VISIBLE
        if (mContactData != null) {
            // The load runs on the shared executor, and the presenter answers through
            // setAdapterCommunicate, which posts its work to the UI thread.
            MFKJApplication.getExecutorService().execute { mCommunicatePresenter.getDataCommunicate(mContactData?.mUserId.toString()) }
        } else {
            if (mGroupData != null) {
                sender_title_layout.visibility = View.GONE
                layouts_sender.visibility = View.GONE
                // Member ids are converted to Int one at a time. A null id list gives an empty
                // list, and the presenter is still called with it, answering through
                // setAdapterCommunicateGroup.
                val list = ArrayList<Int>()
                if (mGroupData != null) {
                    val groupUserIdList = mGroupData?.groupUserIdList
                    if (groupUserIdList != null) {
                        for (s in groupUserIdList) {
                            list.add(s.toInt())
                        }
                    }
                }
                MFKJApplication.getExecutorService().execute { mCommunicatePresenter.getDataCommunicateGroup(list) }
            }
        }
        // Registered in AtyContainer here; onDestroy removes it again.
        AtyContainer.getInstance().addActivity(mActivity)
        mPartiTasksPresenter = ParitiTasksPresenter()
        mPartiTasksPresenter.attachView(this)
        if (mContactData != null) {
            // Task loading follows the same split: contacts go to getData, and groups go to
            // getGroupData with the member id list, which is built a second time here.
            MFKJApplication.getExecutorService().execute { mPartiTasksPresenter.getData(mContactData?.mUserId.toString()) }
        } else {
            if (mGroupData != null) {
                val list = ArrayList<Int>()
                if (mGroupData != null) {
                    val groupUserIdList = mGroupData?.groupUserIdList
                    if (groupUserIdList != null) {
                        for (s in groupUserIdList) {
                            list.add(s.toInt())
                        }
                    }
                }
                MFKJApplication.getExecutorService().execute { mPartiTasksPresenter.getGroupData(list) }
            }
        }

        // These run while the loads are still queued, so the click listeners may be in place
        // before or after the lists arrive.
        initView()
        setOnClickListener()
    }

    /**
     * Attaches hold-to-talk to the current communication adapter, so it must run after
     * mCommunicateAdapter is assigned; both setAdapterCommunicate methods call it right after
     * creating the adapter.
     */
    fun voiceHandle() {
        voice_layout.visibility = View.GONE
        // The parent's next layout pass puts the overlay back where its XML places it, undoing
        // layout() calls. While it is visible, this listener applies the ACTION_DOWN bounds again,
        // for example when voice_txt grows.
        voice_layout.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (voice_layout.visibility == View.VISIBLE)
                voice_layout.layout(this@ContactInfoActivity.left.toInt(), this@ContactInfoActivity.top.toInt(), this@ContactInfoActivity.right.toInt(), this@ContactInfoActivity.bottom.toInt())
        }
        mCommunicateAdapter.setOnItemChildTouchListener(R.id.voice_layout, object : IOnTouchListener<TaskInfo> {
            override fun onItemChildOnTouchListener(viewHolder: ViewHolder, data: TaskInfo, position: Int, view: View?, motionEvent: MotionEvent) {
                // Recorded on every touch event, so the send button later acts on the row touched
                // last.
                mCurrentTaskInfo = data
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        voice_view.change_Status(true)
                        voice_view.invalidate()
                        // Bounds come from the touched row. bottom is the row's y plus its voice
                        // area height, right is the window width minus that area's width, and the
                        // overlay's own layout params give its size, so they must hold pixel
                        // sizes. Example: a row at y 300 with an area 60 high and 100 wide, a
                        // window 480 wide and an overlay of 200 by 120 give bottom 360, right 380,
                        // left 180 and top 240.
                        bottom = viewHolder.convertView.y + viewHolder.getView<View>(R.id.voice_layout).height
                        right = viewHolder.convertView.rootView.width - viewHolder.getView<View>(R.id.voice_layout).width.toFloat()
                        val voice_layoutParams = voice_layout.layoutParams
                        left =  right - voice_layoutParams.width
                        top = bottom - voice_layoutParams.height

                        // If the overlay's top would reach the list's top edge or go above it, the
                        // overlay is pushed down to start at that edge and keeps its height. With
                        // all_orgs.top at 250 in the example, top becomes 250 and bottom becomes
                        // 370.
                        val orgs_bottom = all_orgs.bottom
                        val orgs_top = all_orgs.top.toFloat()
                        if (orgs_top >= top) {//规避偶尔会出现的超出界限的情况
                            top = orgs_top
                            bottom = top + voice_layoutParams.height
                            voice_layout.layout(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
                        }else{
                            voice_layout.layout(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
                        }
                        // Shown before transcription starts, so the first partial results have a
                        // visible place to appear.
                        voice_layout.visibility = View.VISIBLE
                        startVoiceRecord()
                    }
                    // On lift the empty check runs before stopVoiceRecord, because a touch arrives
                    // on the UI thread and runOnUiThread then runs the block at once. Only
                    // sections confirmed by lift time avoid the toast and the hiding.
                    MotionEvent.ACTION_UP -> {
                        voice_view.change_Status(false)
                        mActivity.runOnUiThread {
                            if (speechResult.toString().isEmpty()) {
                                this@ContactInfoActivity.iToast(getString(R.string.no_content_of_speech), 1000)
                                LogEx.d(LOG_TAG, "-----  NO VOICE")
                                voice_layout.visibility = View.GONE
                            }
                        }
                        stopVoiceRecord()
                    }
                    // Cancel, for example when the list takes over the gesture to scroll, stops
                    // transcription first and then makes the same empty check.
                    MotionEvent.ACTION_CANCEL -> {
                        voice_view.change_Status(false)
                        stopVoiceRecord()
                        mActivity.runOnUiThread {
                            if (speechResult.toString().isEmpty()) {
                                this@ContactInfoActivity.iToast(getString(R.string.no_content_of_speech), 1000)
                                LogEx.d(LOG_TAG, "-----  NO VOICE")
                                voice_layout.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        })
    }


    /**
     * Shows the group icon whenever mContactData is null.
     */
    fun initView() {
        if (mContactData != null) {
            actionbar_person.setImageResource(R.drawable.person_icon)
        } else {
            actionbar_person.setImageResource(R.drawable.group_icon)
        }
    }

    fun setOnClickListener() {
        back_layout.setOnClickListener(this)
        person_info_layout.setOnClickListener(this)
        actionbar_more_layout.setOnClickListener(this)
        cancel_btn_layout.setOnClickListener(this)
        send_btn_layout.setOnClickListener(this)
    }

    /**
     * Undoes the EventBus registration made in onCreate, so events no longer reach this screen
     * after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        AtyContainer.getInstance().removeActivity(this)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Group version of setAdapterCommunicate with the same body apart from the log text. Each call
     * builds a new layout manager and adapter, then attaches voiceHandle and the three row-click
     * handlers.
     */
    override fun setAdapterCommunicateGroup(allCompanyBeanList: ArrayList<TaskInfo>) {
        mActivity.runOnUiThread {
            all_orgs.setHasFixedSize(true)
            LogEx.d(LOG_TAG, "list size = " + allCompanyBeanList.size)
            var linearLayoutManager = WrapContentLinearLayoutManager(this@ContactInfoActivity)
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
            all_orgs.setLayoutManager(linearLayoutManager)
            mCommunicateAdapter = CommunicateAdapter(mActivity, allCompanyBeanList)
            all_orgs.adapter = mCommunicateAdapter
            voiceHandle()
            mCommunicateAdapter?.setOnItemChildClickListener(R.id.task_owner_icon,
                    object : OnItemChildClickListener<TaskInfo> {
                override fun onItemChildClick(viewHolder: ViewHolder?, data: TaskInfo?, position: Int) {
                    // Both the owner icon and the detail area open chat for the row's task with
                    // type 7, the type every chat launch in this class uses, and with no initial
                    // text.
                    val taskItemInfo = TaskItemInfo()
                    taskItemInfo.taskInfo = data
                    taskItemInfo.setType(7)
                    ChatActivity.actionStart(mActivity, taskItemInfo, "")
                }
            })
            mCommunicateAdapter?.setOnItemChildClickListener(R.id.detail_layout,
                    object : OnItemChildClickListener<TaskInfo> {
                override fun onItemChildClick(viewHolder: ViewHolder?, data: TaskInfo?, position: Int) {
                    val taskItemInfo = TaskItemInfo()
                    taskItemInfo.taskInfo = data
                    taskItemInfo.setType(7)
                    ChatActivity.actionStart(mActivity, taskItemInfo, "")
                }
            })
            mCommunicateAdapter?.setOnItemChildClickListener(R.id.abnormal_layout,
                    object : OnItemChildClickListener<TaskInfo> {
                override fun onItemChildClick(viewHolder: ViewHolder?, data: TaskInfo?, position: Int) {
                    // The abnormal area reacts only on the first row, and only when that row's
                    // task has mCreater -1; it then opens the one-to-one creation dialog through
                    // the platform fragment manager.
                    if (position == 0) {
                        if (data != null) {
                            if (data.mCreater == -1) {
                                val createOneToOneDlg = CreateOneToOneDialogFragment()
                                createOneToOneDlg.show(mActivity.fragmentManager, "CreateOneToOne")
                            }
                        }
                    }

                }
            })
        }
    }


    /**
     * A new builder replaces the old one, so confirmed sections from the last utterance never
     * carry into the next; voice_txt is cleared to match.
     */
    fun resetVoiceData() {
        speechResult = StringBuilder()
        speechVoicePath = ""
        speechString = ""
        voice_txt.setText("")
    }


    /**
     * Called by the presenter from the executor and by the NewChooseTask handler on the main
     * thread. The whole body is posted, so the adapter swap and the listener setup happen on the
     * UI thread either way.
     */
    override fun setAdapterCommunicate(allCompanyBeanList: ArrayList<TaskInfo>) {
        mActivity.runOnUiThread {
            all_orgs.setHasFixedSize(true)
            LogEx.d(LOG_TAG, "setAdapterCommunicate list size = " + allCompanyBeanList.size)
            var linearLayoutManager = WrapContentLinearLayoutManager(this@ContactInfoActivity)
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
            all_orgs.setLayoutManager(linearLayoutManager)
            mCommunicateAdapter = CommunicateAdapter(mActivity, allCompanyBeanList)
            all_orgs.adapter = mCommunicateAdapter
            voiceHandle()
            mCommunicateAdapter?.setOnItemChildClickListener(R.id.task_owner_icon,
                    object : OnItemChildClickListener<TaskInfo> {
                override fun onItemChildClick(viewHolder: ViewHolder?, data: TaskInfo?, position: Int) {
                    val taskItemInfo = TaskItemInfo()
                    taskItemInfo.taskInfo = data
                    taskItemInfo.setType(7)
                    ChatActivity.actionStart(mActivity, taskItemInfo, "")
                }
            })
            mCommunicateAdapter?.setOnItemChildClickListener(R.id.detail_layout,
                    object : OnItemChildClickListener<TaskInfo> {
                override fun onItemChildClick(viewHolder: ViewHolder?, data: TaskInfo?, position: Int) {
                    val taskItemInfo = TaskItemInfo()
                    taskItemInfo.taskInfo = data
                    taskItemInfo.setType(7)
                    ChatActivity.actionStart(mActivity, taskItemInfo, "")
                }
            })
            mCommunicateAdapter?.setOnItemChildClickListener(R.id.abnormal_layout,
                    object : OnItemChildClickListener<TaskInfo> {
                override fun onItemChildClick(viewHolder: ViewHolder?, data: TaskInfo?, position: Int) {
                    if (position == 0) {
                        if (data != null) {
                            if (data.mCreater == -1) {
                                val createOneToOneDlg = CreateOneToOneDialogFragment()
                                createOneToOneDlg.show(mActivity.fragmentManager, "CreateOneToOne")
                            }
                        }
                    }

                }
            })
        }
    }

    override fun showLoadingCommunicate(isShow: Boolean) {
        TODO("not implemented")
    }

    override fun stopRefreshCommunicate() {
        TODO("not implemented")
    }

    override fun notifyAdapterCommunicate() {
        TODO("not implemented")
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_layout -> {
                onBackPressed()
            }

            // The contact is re-read from local storage before choosing a screen. WE_ARE_FRIEND
            // opens One, HE_DELETE_ME opens Two, and anything else opens Three, including a
            // missing row. A missing row keeps the contact already held.
            R.id.person_info_layout -> {
                if (mContactData != null) {
                    LogEx.d(LOG_TAG, "isfriend = " + mContactData?.mIsFriend)
                    val localContact = MfPersist.getInstance().queryLocalContactInfo(mContactData?.mUserId.toString())
                    if (localContact != null) mContactData = localContact
                    if (mContactData != null && mContactData?.mIsFriend == IDTConstants.WE_ARE_FRIEND) {
                        DetailContactInfoOne.actionStart(mActivity, mContactData, null)
                    } else if (mContactData != null && mContactData?.mIsFriend == IDTConstants.HE_DELETE_ME) {
                        DetailContactInfoTwo.actionStart(mActivity, mContactData, null)
                    } else {
                        DetailContactInfoThree.actionStart(mActivity, mContactData, null)
                    }

                } else if (mGroupData != null) {
                    // The group is converted to a detail wrapper before GroupDetailActivity opens;
                    // the !! holds because of the null check just above.
                    if (mGroupData != null) {
                        var mGroupDetailWrapper: ContactGroupDetailWrapper? = null
                        mGroupDetailWrapper = fromContactGroupWrapperToContactGroupDetailWrapper(mGroupData!!)
                        LogEx.d(LOG_TAG, "start groupDetail >> " + mGroupDetailWrapper)
                        GroupDetailActivity.actionStart(mActivity, mGroupDetailWrapper)
                    }
                }
            }

            R.id.qr_img -> {

            }

            // The popup is anchored on the tapped view. Item 1 opens the task lists screen with
            // the current send and receive lists, and item 2 shows a loading dialog and rebuilds
            // both task adapters.
            R.id.actionbar_more_layout -> {
                val popup = PopupMenu(mActivity, view)
                popup.menuInflater.inflate(R.menu.menu_contactinfo, popup.menu)
                popup.setOnMenuItemClickListener { item ->
                    when (item?.itemId) {
                        R.id.item_popup_1 -> {
                            HandTaskLists.actionStart(mActivity, sendTaskList, recvTaskList)
                        }
                        R.id.item_popup_2 -> {
                            // This listener runs on the UI thread, so runOnUiThread runs the block
                            // at once and mloading is created and showing before resortList reads
                            // it; resortList's block, also run at once, then dismisses it.
                            runOnUiThread {
                                mloading = Loading_view(mActivity, R.style.CustomDialog)
                                mloading.show()
                            }
                            resortList()
                        }
                    }
                    true
                }
                popup.show()
            }
            R.id.cancel_btn_layout -> {
                // Hides the overlay only; the transcribed text stays in voice_txt and speechResult
                // until the next onResume.
                voice_layout.visibility = View.GONE
            }
            R.id.send_btn_layout -> {
                voice_layout.visibility = View.GONE
                // Chat receives the presenter's recording path and the transcribed text, joined by
                // a comma, for the task touched last.
                val txt = (mPresenter?.getSpeechPath() ?: null) + "," + voice_txt.text.toString()
                if (mCurrentTaskInfo != null) {
                    val taskItemInfo = TaskItemInfo()
                    taskItemInfo.taskInfo = mCurrentTaskInfo
                    taskItemInfo.setType(7)
                    ChatActivity.actionStart(mActivity, taskItemInfo, txt)
                }
            }

        }
    }


    /**
     * Returns the contact as last refreshed from local storage by a profile tap, or null on a
     * group screen.
     */
    fun getContact(): Contact? {
        return mContactData
    }

    /**
     * Group task results go into recvTaskList and all_tasks_receiver, which is made visible here.
     * This adapter gets no click listener, so its rows open nothing until resortList rebuilds it.
     */
    override fun setAdapterPartiTasksGroup(allContactBeanList: ArrayList<TaskInfo>) {
        recvTaskList.clear()
        recvTaskList.addAll(allContactBeanList)
        mActivity.runOnUiThread {
            all_tasks_receiver.visibility = View.VISIBLE
            all_tasks_receiver.setHasFixedSize(true)
            LogEx.d(LOG_TAG, "setAdapterPartiTasksGroup list size = " + recvTaskList.size)
            var linearLayoutManager = WrapContentLinearLayoutManager(this@ContactInfoActivity)
            linearLayoutManager.setOrientation(OrientationHelper.VERTICAL)
            all_tasks_receiver.setLayoutManager(linearLayoutManager)
            mPartiAdapter = ParticiAdapter(mActivity, recvTaskList)
            all_tasks_receiver.adapter = mPartiAdapter
        }
    }

    /**
     * Contact task results fill sendTaskList and the sender list, and each row opens chat for its
     * task with type 7.
     */
    override fun setAdapterPartiTasks(allContactBeanList: ArrayList<TaskInfo>) {
        sendTaskList.clear()
        sendTaskList.addAll(allContactBeanList)
        mActivity.runOnUiThread {
            all_tasks_sender.setHasFixedSize(true)
            LogEx.d(LOG_TAG, "setAdapterPartiTasks list size = " + sendTaskList.size)
            var linearLayoutManager = WrapContentLinearLayoutManager(this@ContactInfoActivity)
            linearLayoutManager.setOrientation(OrientationHelper.VERTICAL)
            all_tasks_sender.setLayoutManager(linearLayoutManager)
            mPartiAdapter = ParticiAdapter(mActivity, sendTaskList)
            all_tasks_sender.adapter = mPartiAdapter
            mPartiAdapter?.setOnItemClickListener(object : OnItemClickListener<TaskInfo> {
                override fun onItemClick(viewHolder: ViewHolder?, data: TaskInfo?, position: Int) {
                    LogEx.d(LOG_TAG, "setAdapterPartiTasks position = " + position)
                    val taskItemInfo = TaskItemInfo()
                    taskItemInfo.taskInfo = data
                    taskItemInfo.setType(7)
                    ChatActivity.actionStart(mActivity, taskItemInfo, "")
                }
            })


        }

    }

    /**
     * Fills the same recvTaskList and receiver view that setAdapterPartiTasksGroup uses, so
     * whichever of the two callbacks runs last decides what the receiver list shows.
     */
    override fun setAdapterSendTasks(allContactBeanList: ArrayList<TaskInfo>) {
        recvTaskList.clear()
        recvTaskList.addAll(allContactBeanList)
        mActivity.runOnUiThread {
            all_tasks_receiver.setHasFixedSize(true)
            LogEx.d(LOG_TAG, "setAdapterSendTasks list size = " + recvTaskList.size)
            var linearLayoutManager = WrapContentLinearLayoutManager(this@ContactInfoActivity)
            linearLayoutManager.setOrientation(OrientationHelper.VERTICAL)
            all_tasks_receiver.setLayoutManager(linearLayoutManager)
            mSendAdapter = ParticiAdapter(mActivity, recvTaskList)
            all_tasks_receiver.adapter = mSendAdapter
            mSendAdapter.setOnItemClickListener(object : OnItemClickListener<TaskInfo> {
                override fun onItemClick(viewHolder: ViewHolder?, data: TaskInfo?, position: Int) {
                    LogEx.d(LOG_TAG, "setAdapterSendTasks position = " + position)
                    val taskItemInfo = TaskItemInfo()
                    taskItemInfo.taskInfo = data
                    taskItemInfo.setType(7)
                    ChatActivity.actionStart(mActivity, taskItemInfo, "")
                }
            })

        }

    }

    override fun showLoadingPartiTasks(isShow: Boolean) {
        TODO("not implemented")
    }

    override fun stopRefreshPartiTasks() {
        TODO("not implemented")
    }

    override fun notifyAdapterPartiTasks() {
        TODO("not implemented")
    }

    /**
     * Builds a new listener on each call, doing the same chat launch as the inline listeners;
     * resortList gives one to each rebuilt adapter.
     */
    private fun taskChatListener() = object : OnItemClickListener<TaskInfo> {
        override fun onItemClick(viewHolder: ViewHolder?, data: TaskInfo?, position: Int) {
            val taskItemInfo = TaskItemInfo()
            taskItemInfo.taskInfo = data
            taskItemInfo.setType(7)
            ChatActivity.actionStart(mActivity, taskItemInfo, "")
        }
    }

    /**
     * Puts the lists into new ParticiAdapter instances exactly as they are, without reloading or
     * reordering anything here. It reads mloading, so it relies on the menu having created the
     * loading dialog first.
     */
    fun resortList() {
        runOnUiThread {
            mPartiAdapter = ParticiAdapter(mActivity, sendTaskList)
            all_tasks_sender.adapter = mPartiAdapter
            mPartiAdapter.setOnItemClickListener(taskChatListener())
            mSendAdapter = ParticiAdapter(mActivity, recvTaskList)
            all_tasks_receiver.adapter = mSendAdapter
            mSendAdapter.setOnItemClickListener(taskChatListener())
            if (mloading != null && mloading.isShowing) {
                mloading.dismiss()
            }
        }
    }

    /**
     * An empty task list is ignored and the current list stays; otherwise the communication list
     * is replaced through setAdapterCommunicate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewChooseTask) {
        if (!event.tinfos.isEmpty()) {
            val tinfos = event.tinfos
            setAdapterCommunicate(tinfos)
        }
    }

    /**
     * Group dismissal, contact deletion and the home event each close this screen without checking
     * which contact or group the event names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewDismissGroupEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewDeleteContactEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: HomeEvent) {
        finish()
    }

    /**
     * Reloads tasks only on a contact screen. Here getData runs on the main thread, unlike the
     * executor use in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ContactInfoUpdate) {
        if (mContactData != null) {
            mPartiTasksPresenter.getData(mContactData?.mUserId.toString())
        }
    }

    /**
     * Same reload as for ContactInfoUpdate; the event's list is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FinishTasksEvent) {
        LogEx.d("ccyyzz", "list size = " + event.list)
        if (mContactData != null) {
            mPartiTasksPresenter.getData(mContactData?.mUserId.toString())
        }
    }


    /**
     * The start and cancel callbacks change nothing, since the touch handler drives the overlay.
     */
    override fun onTranscriptionStarted() {
    }

    override fun onRecorderCancel() {
    }

    /**
     * Both go through the transfer presenter and do nothing when it is null. Results come back
     * through onSpeechResult, onSectionConfirm, onSpeechVoicePath or onSpeechError.
     */
    internal fun stopVoiceRecord() {
        Logger.d("stop voice record")
        mPresenter?.endTranscribe()
    }

    internal fun startVoiceRecord() {
        Logger.d("start voice record")
        mPresenter?.startTranscribe()
    }


    /**
     * Shows the confirmed text plus the latest partial without storing the partial, so the next
     * partial replaces it. Example: confirmed "hello " with partial "wor" shows "hello wor", and a
     * following partial "world" shows "hello world".
     */
    override fun onSpeechResult(str: String) {
        LogEx.d(LOG_TAG, str + "   result")
        val newString = speechResult.toString() + str
        mActivity.runOnUiThread {
            voice_txt.setText(newString)
        }
    }

    /**
     * Keeps a finished section for good, so later partials are shown after it and the finger-lift
     * check sees it.
     */
    override fun onSectionConfirm(str: String) {
        speechResult.append(str)
        mActivity.runOnUiThread {
            voice_txt.setText(speechResult.toString())
        }
    }


    /**
     * Only stored here; the send button reads the path from the presenter's getSpeechPath instead.
     */
    override fun onSpeechVoicePath(wavFilePath: String) {
        speechVoicePath = wavFilePath
    }

    /**
     * Closes the overlay and shows a long custom toast centered vertically and moved 200 pixels up
     * by the negative y offset.
     */
    override fun onSpeechError() {
        mActivity.runOnUiThread {
            voice_layout.visibility = View.GONE

            val toastView = FrameLayout(mActivity)
            val customView = layoutInflater.inflate(R.layout.layout_custom_toast,
                    toastView)
            val textview = customView.findViewById<View>(R.id.text) as TextView
            textview.setText(getString(R.string.speechError))
            val mToast = Toast(mActivity)
            mToast.setGravity(Gravity.CENTER_VERTICAL, 0, -200)
            mToast.setDuration(Toast.LENGTH_LONG)
            mToast.setView(customView)
            mToast.show()
        }
    }


    /**
     * The remaining transfer-view callbacks have no effect on this screen.
     */
    override fun addReplyReturn(info: MessageInfo?, success: Boolean) {
    }

    override fun insertNoteBookSuccess() {
    }

    override fun getTalkList(talkList: ArrayList<TaskInfo>?) {
    }

    override fun showDialog(isShow: Boolean, msg: String?) {

    }

    /**
     * groupData hands the group to the next instance through static state rather than the intent.
     * A group start sets it, while a contact start puts the contact in the intent and leaves
     * groupData unchanged.
     */
    companion object {
        var groupData: ContactGroupWrapper? = null
        fun actionStart(context: Context, contact: Contact?, group: ContactGroupWrapper?, isGroup: Boolean) {
            val intent = Intent(context, ContactInfoActivity::class.java)
            if (!isGroup) {
                intent.putExtra("Contact", contact)
            }
            if (isGroup) {
                this.groupData = group
            }
            context.startActivity(intent)
        }
    }

}
