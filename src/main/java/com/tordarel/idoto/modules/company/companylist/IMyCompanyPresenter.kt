/*
 * Contract for loading a user's companies into an attached IMyCompanyView; the local lookup may
 * return null.
 */
package com.tordarel.idoto.modules.company.companylist

import com.tordarel.idoto.info.CompInfo

interface IMyCompanyPresenter {
    fun attachView(view: IMyCompanyView)
    fun detachView()
    fun queryCompanyListInfo(userId: String)
    fun queryCompanyInfoLocal(userId: String): CompInfo?
}
