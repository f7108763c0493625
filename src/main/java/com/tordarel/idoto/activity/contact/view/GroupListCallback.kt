/*
 * Receives the group list requested by QueryGroupCoroutine and starts one member lookup per group.
 * Each ContactInfoCallback gets the same counter and the full list, so the last reply can refresh
 * the adapter. With no groups, it falls back to the presenter's getDataAll. On failure, it
 * replaces the loading view with a new one and redraws the adapter.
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
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class GroupListCallback(val coroutine: QueryGroupCoroutine) : ICallbackListener<List<ContactGroup>> {
    override fun onRespSuccess(data: List<ContactGroup>) {
        Logger.w("query group result : " + data)
        // shared by all member lookups started below
        val count = Ref.IntRef()
        if (data.size > 0) {
            launch(UI) {
            }
        } else {
            // For an empty list the loop below runs zero times, so the data is loaded here
            // instead.
            coroutine.activity.mMyPresenter.getDataAll()
        }
        for (g in data) {
            Logger.w("get wrapped group data : group >> " + g + " userList >> " + g.groupUserIdList)
            MethodInterface.getInstance().getContactInfoFromList(ContactInfoCallback(g, this, count, data), g.groupUserIdList)
        }

    }

    override fun onRespFailed(reason: String) {
        coroutine.activity.mloading.dismiss()
        WorldToast.getInstance().showToast("群组列表刷新失败 >> " + reason)
        coroutine.activity.mloading = Loading_view(coroutine.activity.mActivity, R.style.CustomDialog)
        coroutine.activity.mAllPersonAdapter.notifyDataSetChanged()
    }
}
