/*
 * Loads a contact's task lists synchronously from the MethodTaskInterface singleton and pushes
 * them to the contact info view. getData builds two lists, tasks the user created and tasks the
 * user takes part in. Both lists drop null entries and one-to-one chat tasks before reaching the
 * view. getGroupData passes the group task list through without that filtering. attachView must
 * run first, or the view calls are skipped because mActivity is null.
 */
package com.tordarel.idoto.activity.contact.presenter

import com.tordarel.idoto.activity.contact.listener.IContactPartiTasks
import com.tordarel.idoto.activity.contact.model.ParitiTasksModel
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.info.TaskInfo
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.utiils.MethodTaskInterface

import java.util.ArrayList

class ParitiTasksPresenter : IContactPartiTasks.IContactPartiTasksPresent{
    var LOG_TAG = "ParitiTasksPresenter"

    var mActivity: IContactPartiTasks.IContactPartiTasksView? = null

    lateinit var mModel: IContactPartiTasks.IContactPartiTasksModel

    override fun attachView(activity: ContactInfoActivity) {
        mActivity = activity
        mModel = ParitiTasksModel()
    }

    override fun detachView() {
        mActivity = null
    }
    // 本人的
    override fun getData(userId: String) {
        // userId must be a decimal integer string; otherwise toInt throws NumberFormatException
        // before either list reaches the view.
        val mList = MethodTaskInterface.getInstance().getCreateTask(userId.toInt())
        val createdTasks : ArrayList<TaskInfo> = ArrayList()
        for(x in mList){
            // Null entries and one-to-one chat tasks are dropped from createdTasks.
            if(x != null && x.mChatType != IDTConstants.ChatType.ONE_TO_ONE)
            createdTasks.add(x)
        }

        LogEx.d(LOG_TAG,"get mission list = ${createdTasks.size}")
        mActivity?.setAdapterPartiTasks(createdTasks)

        // 别人的
        var list = MethodTaskInterface.getInstance().getPartTask(userId.toInt())
        val partTasks : ArrayList<TaskInfo> = ArrayList()

        // This pass only logs each entry, or a marker for null; filtering happens in the next
        // loop.
        for(x in list){
            if(x != null) {
                LogEx.d(LOG_TAG, x.toString())
            }else{
                LogEx.d(LOG_TAG,"it  == null")
            }
        }
        for(x in list){
            if(x !=null && x.mChatType != IDTConstants.ChatType.ONE_TO_ONE)
             partTasks.add(x)
        }

        // Logs the size before filtering, so it can be larger than the list given to the view.
        LogEx.d(LOG_TAG,"type list_getbyuserid size = ${list.size}")
        mActivity?.setAdapterSendTasks(partTasks)
    }

    override fun pullLoadMore() {

    }

    override fun getUserInfor(userId: String, inviationId: String) {

    }

    override fun getGroupData(uids: ArrayList<Int>) {
        // Unlike getData, nulls and one-to-one chat tasks are not removed here.
        var list =MethodTaskInterface.getInstance().getGroupPartTask(uids)
        LogEx.d(LOG_TAG,"get mission list = ${list.size}")
        mActivity?.setAdapterPartiTasksGroup(list)
    }
}
