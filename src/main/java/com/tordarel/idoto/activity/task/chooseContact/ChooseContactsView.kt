/*
 * Callbacks the presenter uses to toggle a loading indicator and to deliver contacts and wrapped
 * contact groups.
 */
package com.tordarel.idoto.activity.task.chooseContact

import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper

interface ChooseContactsView {
    fun showLoading()
    fun dismissLoading()
    fun onContactListGet(contactList: List<Contact>)
    fun onGroupListGet(contactList: List<ContactGroupWrapper>)
}
