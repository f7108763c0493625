/*
 * Callbacks for a company list screen: per-company click actions keyed by company id, separate
 * delivery of created and joined company lists, and loading toggles.
 */
package com.tordarel.idoto.modules.company.companylist

import android.view.View
import com.tordarel.idoto.info.CompInfo

interface IMyCompanyView {

    fun onCompanyContactClick(companyId: String)
    /**
     * Besides the company id, card and QR clicks pass the avatar and name views.
     */
    fun onCompanyCardClick(companyId: String, shareAvatar: View, shareName: View)
    fun onCompanyLeaderClick(companyId: String)
    fun onCompanyInvoiceClick(companyId: String)
    fun onCompanyOuterClick(companyId: String)
    fun onCreatedCompanyListGot(createdCompanyList: List<CompInfo>)
    fun onJoinedCompanyListGot(joinedCompanyList: List<CompInfo>)

    fun showLoading()
    fun dismissLoading()
    fun onCompanyQRCClick(companyId: String, shareAvatar: View, shareName: View)
}
