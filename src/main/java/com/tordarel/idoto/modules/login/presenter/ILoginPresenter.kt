/*
 * Contract between the login screen and its presenter: view lifecycle, SMS code request, login.
 */
package com.tordarel.idoto.modules.login.presenter

import com.tordarel.idoto.modules.login.view.ILoginView

interface ILoginPresenter {
    fun attachView(view:ILoginView)
    fun detachView()
    fun getVaildateNum(phone:String)
    fun login(phone:String,validateNum:String)
}
