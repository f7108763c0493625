/*
 * Navigation and error callbacks the splash presenter invokes on its screen.
 */
package com.tordarel.idoto.modules.splash

interface ISplashView {
    fun startHomeAvtivity()
    fun startLoginActivity()
    fun showError(msg : String)

}
