/*
 * Callbacks through which the presenter drives the leader screen's loading state, messages and
 * leader list changes.
 */
package com.tordarel.idoto.modules.company.admin

import com.tordarel.idoto.info.Admin

interface ICompanyLeaderView {

    fun showLoading()

    fun dismissLoading()

    fun showInfo(msg:String)

    fun onLeaderList(list: List<Admin>)

    fun onLeaderDeleteSuccess(userIdList:List<String>)

    fun onLeaderAddSuccess(userIdList:List<String>)
}
