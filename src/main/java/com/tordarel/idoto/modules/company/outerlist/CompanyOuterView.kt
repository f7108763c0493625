/*
 * Callbacks the presenter uses to toggle loading, show status text and deliver outer contacts.
 */
package com.tordarel.idoto.modules.company.outerlist

import com.tordarel.idoto.info.OutContact

interface CompanyOuterView {

    fun showLoading();

    fun dismissLoading();

    fun showInfo(msg: String);

    fun onOutContactList(list: List<OutContact>);
}
