/*
 * Clears the activity's fullData, then asks MethodInterface for the group list, which
 * GroupListCallback handles.
 */
package com.tordarel.idoto.activity.contact.view

import com.tordarel.idoto.utiils.MethodInterface
import com.orhanobut.logger.Logger

class QueryGroupCoroutine(val activity: ChooseContactActivity) {
    fun run() {
        activity.fullData.clear()
        Logger.d("launch xxx")
        MethodInterface.getInstance().getGroupInfoList(GroupListCallback(this))
    }
}
