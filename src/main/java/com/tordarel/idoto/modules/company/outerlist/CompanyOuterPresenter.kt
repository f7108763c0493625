/*
 * Drives a company's outer-contact screen by fetching its outer contact list and adding outer
 * contacts, either from an OutContact or from a list of contact ids. Each operation shows loading
 * on the attached view and runs the MethodInterface call inside doAsync. On success it switches to
 * the UI thread to dismiss loading and deliver data or a status message. Adding by ids chains a
 * second request for full Contact info before endAction runs.
 */
package com.tordarel.idoto.modules.company.outerlist

import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.OutContact
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.utiils.MethodInterface
import com.orhanobut.logger.Logger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class CompanyOuterPresenter {

    /**
     * Nullable so detachView can drop it; every use goes through ?., so callbacks arriving after
     * detach still run but touch no view.
     */
    private var view: CompanyOuterView? = null

    /**
     * Call this before any operation; without a view the requests still run but no loading or
     * result is shown.
     */
    fun attachView(view: CompanyOuterView) {
        this.view = view
    }

    fun detachView() {
        this.view = null
    }

    fun getOuterList(companyId: String) {
        Logger.d("get outer list company id :" + companyId)
        view?.showLoading()
        doAsync {
            MethodInterface.getInstance().getOuterList(companyId, object : ICallbackListener<List<OutContact>> {
                override fun onRespSuccess(data: List<OutContact>) {
                    Logger.d("get outer list success data: " + data)
                    uiThread {
                        view?.dismissLoading()
                        // The list is handed over as returned, and an empty list is delivered the
                        // same way.
                        view?.onOutContactList(data)
                    }
                }

                override fun onRespFailed(reason: String) {
                    Logger.d("get out list failed reason : " + reason)
                    view?.dismissLoading()
                }

            })
        }
    }

    fun addOuterOP(companyId: String, outerContact: OutContact, endAction: (OutContact) -> Unit) {
        Logger.d("add outer company id :" + companyId + ", info: " + outerContact);
        view?.showLoading()
        doAsync {
            MethodInterface.getInstance().addOuterListByText(companyId, outerContact, object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    Logger.d("add outer op success data: " + data);
                    uiThread {
                        view?.dismissLoading()
                        // Only a result of exactly 1 counts as success; 0, 2 or any other value
                        // shows the failure text and skips endAction.
                        if (data != 1) {
                            view?.showInfo("失败");
                        } else {
                            view?.showInfo("成功")
                            // endAction gets the OutContact that was passed in, not anything built
                            // from the server reply.
                            endAction(outerContact);
                        }
                    }
                }

                override fun onRespFailed(reason: String) {
                    Logger.d("add outer op failed reason : " + reason);
                    view?.dismissLoading();
                }

            })
        }
    }

    fun addOuterIS(companyId: String, idList: List<String>, endAction: (List<Contact>) -> Unit) {
        Logger.d("add outer company id :" + companyId + ", info: " + idList);
        view?.showLoading()
        doAsync {
            MethodInterface.getInstance().addOuterListByContact(companyId, idList, object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    Logger.d("add outer op success data: " + data)
                    uiThread { _ ->
                        if (data != 1) {
                            view?.dismissLoading()
                            view?.showInfo("失败");
                        } else {
                            view?.showInfo("成功")
                            // load the full contact info of the added ids before handing them back
                            MethodInterface.getInstance().getContactInfoFromList(object : ICallbackListener<List<Contact>> {
                                override fun onRespSuccess(data: List<Contact>) {
                                    uiThread {
                                        view?.dismissLoading()
                                        // endAction gets the Contact objects returned for idList
                                        // rather than the raw ids.
                                        endAction(data);
                                    }
                                }

                                // If this follow-up fails, the add was already reported as success
                                // but endAction is never called.
                                override fun onRespFailed(reason: String) {
                                    Logger.d("get contact list info failed, reason: " + reason)
                                    view?.dismissLoading()
                                }
                            }, idList)
                        }
                    }
                }

                override fun onRespFailed(reason: String) {
                    Logger.d("add outer op failed reason : " + reason);
                    view?.dismissLoading();
                }

            })
        }
    }
}
