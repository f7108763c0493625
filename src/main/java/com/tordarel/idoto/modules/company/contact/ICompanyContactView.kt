/*
 * Callbacks a view implements to show messages, toggle loading, receive a Contact list of leaders
 * and learn which user was removed.
 */
package com.tordarel.idoto.modules.company.contact

import com.tordarel.idoto.info.Contact

interface ICompanyContactView {
    fun showInfo(msg: String)

    fun showLoading()

    fun dismissLoading()

    fun onLeaderList(list: List<Contact>)

    fun onPersonDeleted(userId: String)
}
