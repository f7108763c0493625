/*
 * Drives the dismiss and cancel-dismiss requests for a company on behalf of an attached
 * ICompanyDismissView. Each request shows loading, runs the MethodInterface call inside doAsync,
 * and then uses uiThread to hide loading and report success or a failure message. A response code
 * of 1 means success; any other code is turned into text by failReason, while a failed request
 * passes its reason string through unchanged. attachView must be called before a request for the
 * view to get feedback, and detachView clears it so later responses are dropped by the null-safe
 * calls.
 */
package com.tordarel.idoto.modules.company.dismiss

import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.utiils.MethodInterface
import com.orhanobut.logger.Logger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class CompanyDismissPresenter {
    /**
     * Kept nullable so that responses arriving after detachView do nothing, since every use goes
     * through a safe call.
     */
    var view: ICompanyDismissView ?= null
    fun attachView(view: ICompanyDismissView) {
        this.view = view
    }

    fun detachView() {
        this.view = null
    }

    fun cancelDismissCompany(companyId: String) {
        Logger.d("cancel dismiss company $companyId")
        view?.showLoading()
        // The request runs off the main thread, and each callback wraps its view updates in
        // uiThread so they run on the main thread.
        doAsync {
            MethodInterface.getInstance().cancelDelCompany(companyId, object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    Logger.d("cancel dismiss company response success : $data")
                    uiThread {
                        // For example, data 1 hides loading and calls cancelDismissSuccess, while
                        // data 2 calls cancelDismissFailed with the no-permission message.
                        when(data) {
                            1 -> {
                                //成功
                                view?.dismissLoading()
                                view?.cancelDismissSuccess()
                            }
                            else -> {
                                //0：当前机构不存在，2：当前账户无权取消，或：当前机构并不是解散中
                                view?.dismissLoading()
                                view?.cancelDismissFailed(failReason(data))
                            }
                        }

                    }

                }

                override fun onRespFailed(reason: String) {
                    Logger.d("cancel dismiss company failed reason $reason")
                    uiThread {
                        view?.dismissLoading()
                        view?.cancelDismissFailed(reason)
                    }
                }

            })
        }
    }

    fun dismissCompany(companyId: String, headPath: String) {
        Logger.d("dismiss company $companyId, headPath: $headPath")
        view?.showLoading()
        doAsync {
            MethodInterface.getInstance().delCompany(companyId, "", "", object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    Logger.d("dismiss company response success : $data")
                    uiThread {
                        when(data) {
                            1 -> {
                                //成功
                                view?.dismissLoading()
                                view?.dismissSuccess()
                            }
                            else -> {
                                //0：当前机构不存在，2：当前账户无权取消，或：当前机构并不是解散中

                                view?.dismissLoading()
                                view?.dismissFailed(failReason(data))
                            }
                        }

                    }

                }

                override fun onRespFailed(reason: String) {
                    Logger.d("cancel dismiss company failed reason $reason")
                    uiThread {
                        view?.dismissLoading()
                        view?.dismissFailed(reason)
                    }
                }

            })
        }

    }

    /**
     * Maps a non-success code to a message: 0 means the organization does not exist, 2 means the
     * account may not cancel, and every other code, even an unexpected one such as 5, gives the
     * not-being-dismissed message.
     */
    fun failReason(data: Int): String {
        return when(data) {
            0 -> "当前机构不存在"
            2 -> "当前账户无权取消"
            else -> "当前机构并不是解散中"
        }
    }
}
