/*
 * Contract for a contact group presenter: attach a view, query groups by user id, then detach.
 */
package com.tordarel.idoto.modules.contractgroup.presenter

import com.tordarel.idoto.modules.contractgroup.view.IContactGroupView

interface IContactGroupPresenter {

    fun attachView(view: IContactGroupView)

    fun detachView()

    fun queryContactGroupWithUserId(userId: String)
}
