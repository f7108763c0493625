/*
 * Callbacks for a login screen: showing errors and loading, navigating onward, a countdown, and
 * storing credentials for auto-login.
 */
package com.tordarel.idoto.modules.login.view

interface ILoginView {

    fun showError(msg: String)

    fun showLoading()

    fun dismissLoading()

    fun startHomeActivity()

    fun startSimpleInfoActivity()

    fun startCountingDown()

    fun validSent()

    fun registerSuccess()

    fun loginSuccess()

    fun storeAutoLoginInfo(userId: String, password: String)


}
