/*
 * Drives the phone login screen. Each action shows loading on the attached view, runs a
 * MethodInterface request on a background thread with Anko doAsync, and posts the results back
 * with uiThread. The view is nullable and reached only through safe calls, so results that arrive
 * after detachView change nothing. attachView must run first, or no UI update is shown.
 */
package com.tordarel.idoto.modules.login.presenter

import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.login.view.ILoginView
import com.tordarel.idoto.utiils.MethodInterface
import com.orhanobut.logger.Logger
import java.util.ArrayList
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class LoginPresenterImpl :ILoginPresenter{

    var view:ILoginView? = null

    override fun detachView() {
        this.view = null
    }

    override fun getVaildateNum(phone: String) {
       view?.showLoading()
        doAsync {
            MethodInterface.getInstance().getLoginSMS(phone,object :ICallbackListener<Int>{
                override fun onRespSuccess(data: Int) {
                    uiThread {
                        view?.dismissLoading()
                        view?.validSent()
                        view?.startCountingDown()
                    }
                }
                override fun onRespFailed(reason: String) {
                    uiThread {
                        view?.showError(reason)
                        view?.dismissLoading()
                    }
                }
            })
        }
    }

    override fun login(phone: String, validateNum: String) {
        view?.showLoading()
        Logger.w("Login >>> phone: $phone")
        doAsync {
            // The success data is indexed up to position 2, so it must hold at least three
            // strings. The first two go to storeAutoLoginInfo, and the third picks the next
            // screen.
            MethodInterface.getInstance().phoneLogin(phone,validateNum,object :ICallbackListener<ArrayList<String>>{
                override fun onRespSuccess(data: ArrayList<String>) {
                    Logger.w("login data: $data")
                  uiThread {
                      view?.storeAutoLoginInfo(data[0],data[1])
                      // "1" opens the SimpleInfo screen after registration. "2" opens home and
                      // clears the server time. Any other value only stores the auto-login info.
                      when(data[2]){
                          "1"->{
                              view?.registerSuccess()
                              view?.startSimpleInfoActivity()
                          }
                          "2"->{
                              view?.loginSuccess()
                              view?.startHomeActivity()
                              MethodInterface.getInstance().removeServerTime()
                          }
                      }
                  }
                }

                override fun onRespFailed(reason: String) {
                    Logger.w(reason)
                    uiThread {
                        view?.showError(reason)
                    }
                }
            })
            // This is queued once phoneLogin returns, whatever the outcome, so neither callback
            // dismisses loading itself.
            uiThread {
                view?.dismissLoading()
            }
        }
    }

    override fun attachView(view: ILoginView) {
        this.view = view
    }

}
