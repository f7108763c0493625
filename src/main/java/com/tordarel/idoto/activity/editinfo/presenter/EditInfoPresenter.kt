/*
 * Saves the user's profile by sending the nickname change and then the avatar change from a
 * background task, and reports the outcome to the attached edit-info screen on the UI thread. The
 * screen is held as a nullable field, so attachView must be called before initUserInfo for any
 * result to be shown.
 */
package com.tordarel.idoto.activity.editinfo.presenter

import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.view.iToast
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class EditInfoPresenter{
    /**
     * Null while detached; every callback goes through view?. so a result that arrives after
     * detachView does nothing.
     */
    var view: com.tordarel.idoto.activity.editinfo.view.EditInfoActivity? = null

    fun attachView(view : com.tordarel.idoto.activity.editinfo.view.EditInfoActivity){
        this.view = view
    }

    fun detachView(){
        view = null
    }

    /**
     * The avatar request is sent only after the nickname change succeeds; if the nickname fails,
     * its reason is shown and the avatar is never sent.
     */
    fun initUserInfo(name: String,avatar: String){
        doAsync {
            MethodInterface.getInstance().changeUserInfo(IDTConstants.CHG_INFO_TYPE.CHG_NICK, name,
                object : ICallbackListener<Int>{
                    override fun onRespSuccess(data: Int) {
                        MethodInterface.getInstance().changeUserImg(avatar,
                            object: ICallbackListener<Int>{
                                override fun onRespSuccess(data: Int) {
                                    // The toast and goAhead run only once both changes have
                                    // succeeded, and uiThread moves these view calls back onto the
                                    // main thread.
                                    uiThread {
                                        view?.iToast("设置成功")
                                        view?.goAhead()
                                    }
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
