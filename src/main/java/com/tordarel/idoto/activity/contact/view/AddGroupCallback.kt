/*
 * Handles the reply to the group-creation request sent by ChangeGroupNameLambda. On success it
 * posts the chosen contacts and a group-list change over EventBus, then closes the picking
 * activity. On failure it shows the reason. Both paths dismiss the loading view that
 * ShowLoadingRunnable showed.
 */
package com.tordarel.idoto.activity.contact.view

import com.tordarel.idoto.activity.camera.util.AtyContainer
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.utiils.eventbus.NewAddContactsEvent
import com.tordarel.idoto.utiils.eventbus.NewContactGroups
import org.greenrobot.eventbus.EventBus

class AddGroupCallback(private val lambda: ChangeGroupNameLambda) : ICallbackListener<Int> {
    override fun onRespSuccess(data: Int) {
        lambda.activity.mloading.dismiss()
        val mEvent = NewAddContactsEvent()
        mEvent.setmContacts(lambda.checkListContact)
        EventBus.getDefault().post(mEvent)
        EventBus.getDefault().post(NewContactGroups())
        // ContactInfoActivity is removed from the container by name before the picker itself
        // finishes.
        AtyContainer.getInstance().removeActivityName("ContactInfoActivity")
        lambda.activity.finish()

    }

    override fun onRespFailed(reason: String) {
        lambda.activity.mloading.dismiss()
        WorldToast.getInstance().showToast("创建群组失败 reason = " + reason)
    }
}
