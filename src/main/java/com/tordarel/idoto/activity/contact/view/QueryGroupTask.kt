/*
 * Clears the activity's fullData, then requests the group list and hands the result to a
 * QueryGroupCallback holding this task.
 */
package com.tordarel.idoto.activity.contact.view

import com.tordarel.idoto.utiils.MethodInterface
import com.orhanobut.logger.Logger

internal class QueryGroupTask(val activity: ContactActivity) {
    fun run() {
        activity.fullData.clear()
        Logger.d("launch xxx")
        MethodInterface.getInstance().getGroupInfoList(QueryGroupCallback(this))
    }
}
