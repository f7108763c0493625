/*
 * Completes a new user's profile by chaining two requests on a background thread: the nickname
 * change first, then the avatar change only if the first succeeds. The presenter holds the
 * SimpleInfoActivity directly; attachView sets it and detachView clears it. It toasts, moves on
 * and saves to the local MfPersist store only when both requests succeed.
 */
package com.tordarel.idoto.modules.login.presenter

import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.login.view.SimpleInfoActivity
import com.tordarel.idoto.sqlite.MfPersist
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.view.iToast
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SimpleInfoPresenter{
    var view: SimpleInfoActivity? = null
    fun attachView(view:SimpleInfoActivity){
        this.view=view
    }

    fun detachView(){
        this.view=null
    }

    fun initUserInfo(name:String,avatar:String){
        doAsync {
            MethodInterface.getInstance().changeUserInfo(IDTConstants.CHG_INFO_TYPE.CHG_NICK,name, object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    // This is nested in the nickname success callback, so the avatar is sent only
                    // after the nickname is accepted. If it fails, the nickname change has already
                    // been made and the local store is left untouched.
                    MethodInterface.getInstance().changeUserImg(avatar, object : ICallbackListener<Int> {
                        override fun onRespSuccess(data: Int) {
                            uiThread {
                                view?.iToast("设置成功")
                                view?.goAhead()
                            }
                            // These local writes run on the callback's thread, not the UI thread.
                            // They are keyed by the current MFKJApplication.UserId.
                            MfPersist.getInstance().updateUserNickName(MFKJApplication.UserId,name)
                            MfPersist.getInstance().updateHead(MFKJApplication.UserId,avatar, 0)
                        }

                        override fun onRespFailed(reason: String) {
                            uiThread {
                                view?.showError(reason)
                            }
                        }
                    })
                }

                override fun onRespFailed(reason: String) {
                    uiThread {
                        view?.showError(reason)
                    }
                }
            })
        }
    }
}
