/*
 * Loads task lists for the contact communication screen and hands them to the attached view.
 * attachViewCommunicate must run first to set the view and model. Each query then runs on the
 * application's executor, calls MethodTaskInterface synchronously there, and pushes the finished
 * list to the view from that executor task. detachViewCommunicate clears the view, so results that
 * arrive after detach are dropped.
 */
package com.tordarel.idoto.activity.contact.presenter

import com.tordarel.idoto.activity.contact.listener.ICommunicateInterface
import com.tordarel.idoto.activity.contact.model.CommunicateModel
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.info.MissionRepeatInfo
import com.tordarel.idoto.info.TaskInfo
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.utiils.MethodTaskInterface

class CommunicatePresenter : ICommunicateInterface.ICommunicatePresent {
    var mActivity: ICommunicateInterface.ICommunicateView? = null
    lateinit var mModel: ICommunicateInterface.ICommunicateModel

    override fun attachViewCommunicate(activity: ContactInfoActivity) {
        mActivity = activity
        mModel = CommunicateModel()
    }

    override fun detachViewCommunicate() {
        mActivity = null
    }

    override fun getDataCommunicate(userId: String) {

        LogEx.d(IDTConstants.PRE_TAG + "CommunicatePresenter", "getDataCommunicate: $userId")
        // userId must parse as an integer. Otherwise toInt throws inside the executor task and the
        // view is never updated.
        MFKJApplication.getExecutorService().execute {
            val taskList = ArrayList<TaskInfo>()
            //查询好友任务
            val oneTalkMission = MethodTaskInterface.getInstance().getOneTalkMission(userId.toInt())
            if (oneTalkMission.size > 0) {
                taskList.addAll(oneTalkMission)
            } else {
                // With no one-to-one missions, a single placeholder TaskInfo whose first two
                // fields are -1 goes at the front. The list is therefore never empty, and the @-me
                // missions follow it.
                taskList.add(0, TaskInfo(-1, -1, "", 1, "", "", "", arrayListOf(), "", "", arrayListOf(), hashMapOf(), "", -1, IDTConstants.ChatType.NONE, MissionRepeatInfo(-1, 1L, -1, "", ""), IDTConstants.CommunicateType.COMMUNICATE))
            }

            //查询@我的任务
            val unreadSomeoneAtMeMission = MethodTaskInterface.getInstance().getUnreadSomeoneAtMeMission(userId.toInt())
            taskList.addAll(unreadSomeoneAtMeMission)

            mActivity?.setAdapterCommunicate(taskList)
        }
    }

    // 拿到群组的数据
    override fun getDataCommunicateGroup(uids: ArrayList<Int>) {
        MFKJApplication.getExecutorService().execute {
            val taskList = ArrayList<TaskInfo>()

            //查询群组任务
            val groupAllTasks = MethodTaskInterface.getInstance().getGroupRelatedTask(uids)
            taskList.addAll(groupAllTasks)

            mActivity?.setAdapterCommunicateGroup(taskList)
        }

    }


    override fun pullLoadMoreCommunicate() {
        TODO("not implemented")
    }


    override fun getUserInforCommunicate(userId: String, inviationId: String) {
        TODO("not implemented")
    }
}
