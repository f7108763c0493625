/*
 * Receives contact lists and loading changes from IChooseCompanyPersonPresenter.
 */
package com.tordarel.idoto.modules.company.choosecontact

import com.tordarel.idoto.info.Contact

interface IChooseCompanyPersonView {
    fun onContactList(contactList: List<Contact>)
    fun showLoading()
    fun dismissLoading()
}
