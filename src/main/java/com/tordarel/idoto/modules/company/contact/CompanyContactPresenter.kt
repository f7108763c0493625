/*
 * Connects a company-contact screen to the data layer. Each public method shows the attached
 * view's loading indicator, starts its work on a background thread with doAsync and reports the
 * result back through the view. MethodInterface delivers results through callbacks. Most success
 * branches switch to the main thread with uiThread before touching the view. The only shared state
 * is the nullable view reference: attachView must be called first for any feedback to appear, and
 * after detachView the view calls do nothing while requests still run to completion.
 */
package com.tordarel.idoto.modules.company.contact

import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.sqlite.MfPersist
import com.tordarel.idoto.utiils.MethodInterface
import com.orhanobut.logger.Logger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class CompanyContactPresenter {

    /**
     * Every use goes through ?., so a callback that arrives after detachView is silently skipped
     * instead of failing.
     */
    var view: ICompanyContactView? = null

    fun attachView(view: ICompanyContactView) {
        this.view = view
    }

    fun detachView() {
        this.view = null
    }

    /**
     * Loads the company's contacts and passes them to onLeaderList. On failure the indicator is
     * dismissed before the reason text is shown.
     */
    fun queryCompanyContactList(companyId: String) {
        Logger.w("query company contact list $companyId")
        view?.showLoading()
        doAsync {
            MethodInterface.getInstance().getCompanyContactList(companyId, object : ICallbackListener<List<Contact>> {

                override fun onRespSuccess(data: List<Contact>) {
                    Logger.w("company contact list $data")
                    uiThread {
                        view?.onLeaderList(data)
                        view?.dismissLoading()
                    }
                }

                override fun onRespFailed(reason: String) {
                    Logger.w("query company contact list error >> reason : $reason")
                    uiThread {
                        view?.dismissLoading()
                        view?.showInfo(reason)
                    }
                }
            })


        }
    }

    /**
     * Sends a new remark for a contact. The server's integer reply counts as success only when it
     * equals 1. For example, a reply of 1 shows the success text, while 0 or 2 shows the failure
     * text.
     */
    fun changeNickName(companyId: String, contactId: String, remark: String) {
        view?.showLoading()
        doAsync {
            MethodInterface.getInstance().changeCompanyRemark(companyId, contactId, remark, object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    view?.dismissLoading()
                    // Only 1 is accepted, so any other count, including zero, takes the failure
                    // branch.
                    if (data != 1) {
                        view?.showInfo("修改失败")
                    } else {
                        uiThread {
                            view?.showInfo("成功")
                        }
                    }
                }

                override fun onRespFailed(reason: String) {
                    view?.dismissLoading()
                    Logger.d("change remark failed reason: $reason")
                }
            })
        }
    }

    /**
     * Sends the id list with type to edit the company's administrators. The returned integer is
     * only logged, so every success callback shows the success text whatever its value.
     */
    fun addAdmins(companyId: String, idList: List<String>, type: IDTConstants.AdminEditType) {
        Logger.d("edit admins type ${type.name}, idList: $idList")
        view?.showLoading()
        doAsync {
            MethodInterface.getInstance().editAdminList(companyId, idList, type, object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    Logger.d("edit admin response data: $data")
                    uiThread {
                        view?.dismissLoading()
                        view?.showInfo("成功")
                    }
                }

                override fun onRespFailed(reason: String) {
                    view?.dismissLoading()
                    Logger.d("change remark failed reason: $reason")
                }
            })
        }
    }

    /**
     * Finds one contact and hands it to endAction on the main thread. When the server lookup
     * fails, endAction is never called and only the loading indicator is dismissed.
     */
    fun getContactInfo(userId: String, endAction: (Contact) -> Unit) {
        view?.showLoading()
        doAsync {
            // Prefer the locally stored contact; fall back to the server when none is cached
            var mcontact: Contact? = MfPersist.getInstance().getLocalContactInfo(userId)
            if (null == mcontact) {
                // Runs only when nothing is stored locally. The server call needs a numeric id, so
                // userId must be a decimal integer string here.
                MethodInterface.getInstance().getContactInfo(userId.toInt(), object : ICallbackListener<Contact> {
                    override fun onRespSuccess(data: Contact) {
                        Logger.d("get contact info success, data: $data")
                        uiThread {
                            view?.dismissLoading()
                            endAction(data)
                        }
                    }

                    override fun onRespFailed(reason: String) {
                        Logger.d("get contact info failed, reason: $reason")
                        view?.dismissLoading()
                    }
                })
            } else {
                // A locally stored contact skips the network entirely but is still delivered on
                // the main thread, so endAction runs on the same thread for both sources.
                uiThread {
                    view?.dismissLoading()
                    endAction(mcontact)
                }
            }
        }
    }

    /**
     * Removes a member from the company. On success the view gets back the same userId it passed
     * in, so it can drop that entry without reloading the list.
     */
    fun deletePerson(companyId: String, userId: String) {
        view?.showLoading()
        doAsync {
            MethodInterface.getInstance().deleteCompanyMember(companyId, userId, object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    Logger.d("delete company contact success")
                    uiThread {
                        view?.dismissLoading()
                        view?.onPersonDeleted(userId)
                    }
                }

                override fun onRespFailed(reason: String) {
                    Logger.e("delete company contact failed >> reason $reason")
                    uiThread {
                        view?.dismissLoading()
                        view?.showInfo(reason)
                    }
                }
            })
        }
    }

}
