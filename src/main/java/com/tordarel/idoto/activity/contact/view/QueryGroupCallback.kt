/*
 * Receives the group list requested by QueryGroupTask. On success, each group's member ids are
 * sent to getContactInfoFromList, and each request gets its own GroupUserListCallback. All of
 * those callbacks share one counter and the full group list. An empty list starts no lookups and
 * calls the presenter's getDataAll at once. On failure, the loading dialog is dismissed, a toast
 * is shown, a fresh dialog is created and the adapter is refreshed.
 */
package com.tordarel.idoto.activity.contact.view

import com.tordarel.idoto.R
import com.tordarel.idoto.info.ContactGroup
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.view.Loading_view
import com.orhanobut.logger.Logger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

internal class QueryGroupCallback(private val task: QueryGroupTask) : ICallbackListener<List<ContactGroup>> {
    override fun onRespSuccess(data1: List<ContactGroup>) {
        // 获得群组列表 onRespSuccess
        Logger.w("query group result : $data1")
        // 所有群组成员查询回调共用同一个计数
        val counter = Ref.IntRef()
        // The count starts at zero. Because it is an IntRef, every GroupUserListCallback holds the
        // same mutable counter.
        counter.element = 0
        if (data1.size > 0) {
            launch(UI) {
            }
        } else {
            // With no groups, no member lookups will start, so the presenter is asked for all data
            // here.
            task.activity.mMyPresenter.getDataAll()
        }
        for (group in data1) {
            val groupUserIdList = group.groupUserIdList
            Logger.w("get wrapped group data : group >> " + group + " userList >> " + groupUserIdList)
            MethodInterface.getInstance().getContactInfoFromList(
                    GroupUserListCallback(group, task.activity, counter, data1)
                    , groupUserIdList)
        }
    }

    override fun onRespFailed(reason: String) {
        // 获得群组列表 onRespFailed
        task.activity.mloading.dismiss()
        WorldToast.getInstance().showToast("群组列表刷新失败 >> $reason")
        // The dismissed dialog is replaced with a new Loading_view tied to the same activity.
        task.activity.mloading = Loading_view(task.activity.mActivity, R.style.CustomDialog)
        task.activity.mAllPersonAdapter.notifyDataSetChanged()
    }
}
