/*
 * Contract for the splash screen's presenter, which the view attaches to.
 */
package com.tordarel.idoto.modules.splash

interface ISplashPresenter {

    /**
     * 自动登录
     */
    fun autoLogin(user: String, password: String)

    fun attachView(view: ISplashView)

    fun detachView()
}
