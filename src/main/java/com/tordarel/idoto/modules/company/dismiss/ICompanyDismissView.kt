/*
 * Callbacks for a company dismissal screen: loading toggles, plus success or failure with a reason
 * for dismissing and for cancelling a dismissal.
 */
package com.tordarel.idoto.modules.company.dismiss

interface ICompanyDismissView {
    fun showLoading()
    fun dismissLoading()
    fun dismissSuccess()
    fun dismissFailed(reason: String)
    fun cancelDismissSuccess()
    fun cancelDismissFailed(reason: String)
}
