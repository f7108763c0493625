/*
 * Declares the callbacks a contact-group screen gives its logic: receiving groups, handling row
 * and avatar taps by position, and the loading indicator.
 */
package com.tordarel.idoto.modules.contractgroup.view

import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper

interface IContactGroupView {
    fun onGroupsResult(groups: List<ContactGroupWrapper>)
    fun showToast(msg: String)
    fun onGroupTodoList(pos: Int)
    fun onGroupDetail(pos: Int)
    fun showLoading()
    fun dismissLoading()
    fun clearData()
}
