/*
 * Loads contacts for a contact-choosing screen and hands them to whichever view is attached.
 * attachView must come before a query for loading and results to reach a view, and detachView
 * drops them for any query still pending. Each query shows loading, calls the MethodInterface
 * singleton inside doAsync, then on the UI thread delivers the list or, on failure, only dismisses
 * loading.
 */
package com.tordarel.idoto.modules.company.choosecontact

import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.utiils.MethodInterface
import com.orhanobut.logger.Logger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class IChooseCompanyPersonPresenter {
    /**
     * Null before attachView and after detachView; every use goes through ?. so a missing view
     * turns updates into no-ops.
     */
    var view: IChooseCompanyPersonView? = null

    fun attachView(view: IChooseCompanyPersonView){
        this.view = view
    }

    fun detachView(){
        this.view = null
    }

    /**
     * Fetches one company's contacts; results go to the same onContactList as queryContactList, so
     * the view cannot tell the sources apart.
     */
    fun queryCompanyContactList(companyId: String) {
        Logger.w("query company contact list $companyId")
        view?.showLoading()
        doAsync {
            MethodInterface.getInstance().getCompanyContactList(companyId,object : ICallbackListener<List<Contact>> {
                override fun onRespSuccess(data: List<Contact>) {
                    Logger.w("company contact list $data")
                    // The list is delivered before loading is dismissed, both on the UI thread
                    // since the request starts from doAsync.
                    uiThread {
                        view?.onContactList(data)
                        view?.dismissLoading()
                    }
                }

                override fun onRespFailed(reason: String) {
                    Logger.w("query company contact list error >> reason : $reason")
                    // The reason is only logged; the view just sees loading end.
                    uiThread {
                        view?.dismissLoading()
                    }
                }
            })
        }
    }

    fun queryContactList() {
        Logger.d("query contact list")
        view?.showLoading()
        doAsync {
            MethodInterface.getInstance().getContactList(object : ICallbackListener<ArrayList<Contact>>{
                // The ArrayList is handed over as the List the view expects.
                override fun onRespSuccess(data: ArrayList<Contact>) {
                    Logger.d("query contact list success data: ${data.size}")
                    uiThread {
                        view?.onContactList(data)
                        view?.dismissLoading()
                    }
                }

                override fun onRespFailed(reason: String) {
                    Logger.d("query contact list failed reason $reason")
                    uiThread {
                        view?.dismissLoading()
                    }
                }
            })
        }
    }

}
