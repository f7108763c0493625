/*
 * Lets the user mark many tasks finished at once. actionStart keeps only the tasks whose mState is
 * 1, 2 or 3, wraps each in an unselected CompleteData in two static lists, and then starts the
 * activity. onCreate copies those lists into instance lists that back two RecyclerViews. On
 * confirm, the ids of the selected entries from both lists go to finishManyTasks. On success a
 * FinishTasksEvent carrying those ids is posted and the screen closes; on failure the reason is
 * shown as a toast and the screen stays open.
 */
package com.tordarel.idoto.activity.contact.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.tordarel.idoto.R
import com.tordarel.idoto.adapter.SeriesHandleAdapter
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.data.CompleteData
import com.tordarel.idoto.info.TaskInfo
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.utiils.MethodTaskInterface
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.utiils.eventbus.FinishTasksEvent
import com.tordarel.idoto.view.Loading_view
import com.tordarel.idoto.view.WrapContentLinearLayoutManager

import kotlinx.android.synthetic.main.activity_handletasks.*

import org.greenrobot.eventbus.EventBus

/**
 * @Description: 批量处理任务页面
 */
class HandTaskLists : AppCompatActivity(), View.OnClickListener {
    lateinit var mActivity: Activity
    /**
     * Bound to sendTaskList (the sender view), while mSendAdapter is bound to recvTaskList.
     */
    lateinit var mPartiAdapter: SeriesHandleAdapter
    lateinit var mSendAdapter: SeriesHandleAdapter
    /**
     * addAll in onCreate copies references, so these lists hold the same CompleteData objects as
     * the companion lists, and the select flags read on confirm live on those shared objects.
     */
    var sendTaskList: ArrayList<CompleteData> = ArrayList()
    var recvTaskList: ArrayList<CompleteData> = ArrayList()
    var LOG_TAG = "HandTaskLists"
    lateinit var mLoading: Loading_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_handletasks)
        mActivity = this
        // Must run before initView, because the adapters are built over these lists and would
        // otherwise start empty.
        sendTaskList.addAll(sendListsrc)
        recvTaskList.addAll(recvListsrc)
        // Created before any showDialog call, since showDialog reads mLoading.
        mLoading = Loading_view(mActivity, R.style.CustomDialog)
        initView()
        initListener()
    }

    fun initListener() {
        back_layout.setOnClickListener(this)
        btn_selected.setOnClickListener(this)
    }

    fun initView() {
        all_tasks_sender.setHasFixedSize(true)
        LogEx.d(LOG_TAG, "list size = ${sendTaskList.size}")
        // Each RecyclerView gets its own layout manager, because one instance cannot be attached
        // to two RecyclerViews.
        val lis = WrapContentLinearLayoutManager(this)
        lis.orientation = LinearLayoutManager.VERTICAL
        all_tasks_sender.layoutManager = lis
        mPartiAdapter = SeriesHandleAdapter(mActivity, sendTaskList)
        all_tasks_sender.adapter = mPartiAdapter

        all_tasks_receiver.setHasFixedSize(true)
        LogEx.d(LOG_TAG, "list size = ${recvTaskList.size}")
        val lis1 = WrapContentLinearLayoutManager(this)
        lis1.orientation = LinearLayoutManager.VERTICAL
        all_tasks_receiver.layoutManager = lis1
        mSendAdapter = SeriesHandleAdapter(mActivity, recvTaskList)
        all_tasks_receiver.adapter = mSendAdapter
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, so neither branch runs.
        when (v?.id) {
            com.tordarel.idotoV2.R.id.back_layout -> {
                onBackPressed()
            }
            com.tordarel.idotoV2.R.id.btn_selected -> {
                showCompleteDialog()
            }
        }
    }

    private fun showCompleteDialog() {
        val builder = AlertDialog.Builder(mActivity)
        builder.setMessage("全部完成？")
                .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                    // collect the ids of all selected tasks from both lists
                    val list = ArrayList<Long>()
                    // Sender ids are collected before receiver ids; for example, sender ids 5
                    // (selected) and 7 (not) plus receiver id 9 (selected) give [5, 9].
                    for (data in sendTaskList) {
                        if (data.select) {
                            list.add(data.info.mTaskId)
                        }
                    }
                    for (data in recvTaskList) {
                        if (data.select) {
                            list.add(data.info.mTaskId)
                        }
                    }
                    // With nothing selected, confirming closes the screen without a request or an
                    // event.
                    if (list.size == 0) {
                        finish()
                    } else {
                        // The loading dialog is shown before the request and hidden again in both
                        // callbacks.
                        showDialog(true, MFKJApplication.getStringTxt(R.string.series_handle_tasks))
                        MethodTaskInterface.getInstance()
                                .finishManyTasks(list, object : ICallbackListener<Int> {
                                    override fun onRespSuccess(data: Int) {
                                        showDialog(false, MFKJApplication.getStringTxt(R.string.series_handle_tasks))
                                        var event = FinishTasksEvent()
                                        // Listeners receive exactly the ids that were sent in the
                                        // request.
                                        event.list = list
                                        EventBus.getDefault().post(event)
                                        finish()
                                    }

                                    // The screen stays open with the selections intact, so the
                                    // user can confirm again.
                                    override fun onRespFailed(reason: String) {
                                        showDialog(false, MFKJApplication.getStringTxt(R.string.series_handle_tasks))
                                        WorldToast.getInstance().showToast(reason)
                                    }
                                })
                    }
                })
                .setNegativeButton("取消", null)
        builder.create()
        builder.show()
    }

    /**
     * Shows (isshow true) or hides the shared loading dialog, doing nothing once the activity is
     * destroyed or finishing.
     */
    fun showDialog(isshow: Boolean, txt: String) {
        if (mActivity.isDestroyed || mActivity.isFinishing) {
            return
        }
        // runOnUiThread runs the block immediately on the UI thread and otherwise posts it there,
        // so callbacks from any thread can call this method.
        mActivity.runOnUiThread {
            LogEx.d(LOG_TAG, "showDialog enter")
            if (mLoading == null) {
                LogEx.d(LOG_TAG, "mLoading is null")
                mLoading = Loading_view(mActivity, R.style.CustomDialog)
            }
            if (isshow) {
                // A dialog that is already showing is dismissed and shown again, so the new title
                // takes effect.
                if (mLoading.isShowing) {
                    mLoading.dismiss()
                }
                if (mLoading != null && !mLoading.isShowing) {
                    // An empty txt leaves the previous title in place.
                    if (!TextUtils.isEmpty(txt)) {
                        mLoading.setTitle(txt)
                    }
                    mLoading.show()//显示
                }
            } else {
                if (mLoading != null && mLoading.isShowing) {
                    mLoading.dismiss()
                }
            }
        }
    }

    /**
     * Static hand-off between actionStart and onCreate; each launch overwrites it, so actionStart
     * must be called before the activity is created.
     */
    companion object {
        var sendListsrc: ArrayList<CompleteData> = ArrayList()
        var recvListsrc: ArrayList<CompleteData> = ArrayList()

        fun actionStart(context: Context, sendList: ArrayList<TaskInfo>, recvList: ArrayList<TaskInfo>) {
            val intent = Intent(context, HandTaskLists::class.java)
            // Cleared first so that entries from an earlier launch do not carry over.
            sendListsrc.clear()
            recvListsrc.clear()
            LogEx.d("HandTaskLists", "sendListsrc.size = ${sendListsrc.size}")
            LogEx.d("HandTaskLists", "sendList.size = ${sendList.size}")
            LogEx.d("HandTaskLists", "recvList.size = ${recvList.size}")
            LogEx.d("HandTaskLists", "recvListsrc.size = ${recvListsrc.size}")
            for (info in sendList) {
                // Only these three states are kept; for example, sender states [1, 4, 3] yield two
                // entries. Every entry starts unselected.
                if (info.mState == 1 || info.mState == 2 || info.mState == 3) {
                    var comp = CompleteData()
                    comp.info = info
                    comp.select = false
                    sendListsrc.add(comp)
                }
            }
            for (info in recvList) {
                if (info.mState == 1 || info.mState == 2 || info.mState == 3) {
                    var comp = CompleteData()
                    comp.info = info
                    comp.select = false
                    recvListsrc.add(comp)
                }
            }
            LogEx.d("HandTaskLists", "sendListsrc.size = ${sendListsrc.size}")
            LogEx.d("HandTaskLists", "sendList.size = ${sendList.size}")
            LogEx.d("HandTaskLists", "recvList.size = ${recvList.size}")
            LogEx.d("HandTaskLists", "recvListsrc.size = ${recvListsrc.size}")
            // The lists are already filled at this point, so onCreate can copy them.
            context.startActivity(intent)
        }
    }
}
