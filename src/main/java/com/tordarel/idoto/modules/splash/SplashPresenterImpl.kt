/*
 * Presenter that runs a password login off the main thread and reports the outcome to a nullable
 * view. Results are posted back to the UI thread. Because the view is read through safe calls,
 * nothing is shown after detachView.
 */
package com.tordarel.idoto.modules.splash

import android.util.Log

import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.listener.ICallbackListener

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SplashPresenterImpl : ISplashPresenter {
    val tag = "SplashPresenterImpl"
    var view: ISplashView? = null

    override fun autoLogin(user: String, password: String) {
        Log.i(tag, "auto login")
        doAsync {
            MFKJApplication.loginWithPwd( object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    Log.i(tag, "auto login success")
                    // Callback results switch to the UI thread before touching the view, since the
                    // view drives activity navigation.
                    uiThread {
                        view?.startHomeAvtivity()
                    }
                }

                override fun onRespFailed(reason: String) {
                    Log.i(tag, "auto login fail")
                    uiThread {
                        view?.showError(reason)
                        view?.startLoginActivity()
                    }
                }
            })
        }
    }

    override fun attachView(view: ISplashView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
