package com.tordarel.idoto.modules.task.newtask.chooseparti

import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper

/**
 * Callbacks for the participant chooser's view: show and hide loading, then receive the loaded
 * group list and contact list.
 */
interface ChooseParticipantView {
    fun dismissLoading()

    fun showLoading()

    fun onGroupListGet(contactList: List<ContactGroupWrapper>)

    fun onContactListGet(contactList: List<Contact>)
}
