/*
 * Holds a nullable IGroupDetailView between attachView and detachView; changeGroupName and
 * dismissGroup only log their arguments and do not touch the view.
 */
package com.tordarel.idoto.modules.contractgroup.presenter

import com.tordarel.idoto.modules.contractgroup.view.IGroupDetailView
import com.orhanobut.logger.Logger

/**
 * Desc : 群成员操作逻辑处理
 *
 */
class GroupDetailPresenter {

    var view: IGroupDetailView? = null

    fun attachView(view: IGroupDetailView) {
        this.view = view
    }

    fun detachView() {
        this.view = null
    }

    fun changeGroupName(groupId: String, newName: String) {
        Logger.w("Change groupName : >>> group : $groupId, newName : $newName")
    }

    fun dismissGroup(groupId: String) {
        Logger.w("Dismiss groupName : >>> group : $groupId")
    }

}
