/*
 * Connects a company-leader screen to the data layer. Each public method shows loading on the
 * attached view, does its work on a background thread with doAsync, and returns the outcome
 * through uiThread so view calls run on the main thread. The view sits in a nullable field set by
 * attachView and cleared by detachView. Every view call uses a safe call, so results that arrive
 * after detach skip the view, though endAction callbacks still run. Remote work goes through the
 * MethodInterface singleton, while a single contact lookup first tries the local MfPersist store.
 */
package com.tordarel.idoto.modules.company.admin

import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.info.Admin
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.sqlite.MfPersist
import com.tordarel.idoto.utiils.MethodInterface
import com.orhanobut.logger.Logger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class CompanyLeaderPresenter {

    /**
     * Nullable so a detached screen is never touched; the public setter also allows assigning it
     * directly.
     */
    var view: ICompanyLeaderView? = null

    fun attachView(view: ICompanyLeaderView) {
        this.view = view
    }

    /**
     * Call this when the screen goes away; callbacks still pending then find null and skip their
     * view updates.
     */
    fun detachView() {
        this.view = null
    }

    fun queryCompanyLeaderList(companyId: String) {
        Logger.w("query leader $companyId")
        view?.showLoading()
        doAsync {
            // The listener's callbacks capture the doAsync context, so calling uiThread inside
            // them posts the view updates back to the main thread.
            MethodInterface.getInstance().getAdminList(companyId, object : ICallbackListener<List<Admin>> {
                override fun onRespSuccess(data: List<Admin>) {
                    Logger.d("company leader success: $data")
                    uiThread {
                        view?.onLeaderList(data)
                        view?.dismissLoading()
                    }
                }
                // On failure only the spinner is cleared; the shown list stays as it was and the
                // reason is only logged.
                override fun onRespFailed(reason: String) {
                    uiThread { view?.dismissLoading() }
                    Logger.d("company leader failed reason: $reason")
                }

            })
        }
    }

    fun changeNickName(companyId: String, contactId: String, remark: String){
        view?.showLoading()
        doAsync {
            MethodInterface.getInstance().changeCompanyRemark(companyId, contactId, remark, object :ICallbackListener<Int>{
                override fun onRespSuccess(data: Int) {
                    uiThread {
                        view?.dismissLoading()
                        // A result code of 1 counts as success; any other value, such as 0, shows
                        // the failure text.
                        view?.showInfo(if (data != 1) "修改失败" else "成功")
                    }
                }

                override fun onRespFailed(reason: String) {
                    uiThread { view?.dismissLoading() }
                    Logger.d("change remark failed reason: $reason")
                }
            })
        }
    }

    fun getContactInfo(userId: String, endAction:(Contact) -> Unit) {
        view?.showLoading()
        doAsync {
            // The local store is checked first, so a stored contact needs no network call.
            val contact: Contact? = MfPersist.getInstance().getLocalContactInfo(userId)
            if (contact == null) {
                // The remote lookup takes a numeric id, so a userId of "1024" is sent as 1024.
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
                        uiThread {
                            view?.dismissLoading()
                            // Unlike the other failure paths, this one shows the reason string to
                            // the user.
                            view?.showInfo(reason)
                        }
                    }
                })
            } else uiThread {
                view?.dismissLoading()
                endAction(contact)
            }
        }
    }

    fun getContactListInfo(idList: List<String>, endAction:(List<Contact>) -> Unit){
        view?.showLoading()
        doAsync {
            // In this call the listener comes before the id list.
            MethodInterface.getInstance().getContactInfoFromList(object : ICallbackListener<List<Contact>>{
                override fun onRespSuccess(data: List<Contact>) {
                    uiThread {
                        view?.dismissLoading()
                        endAction(data)
                    }
                }

                override fun onRespFailed(reason: String) {
                    Logger.d("get contact list info failed, reason: $reason")
                    uiThread { view?.dismissLoading() }
                }
            }, idList)
        }
    }

    fun addAdmins(companyId: String, idList: List<String>, type: IDTConstants.AdminEditType) {
        Logger.d("edit admins type ${type.name}, idList: $idList")
        view?.showLoading()
        doAsync {
            MethodInterface.getInstance().editAdminList(companyId, idList, type, object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    Logger.d("edit admin response data: $data")
                    uiThread {
                        view?.dismissLoading()
                        // The edit type decides which view callback gets the same idList; any
                        // other type is only logged after the spinner is dismissed.
                        when(type){
                            IDTConstants.AdminEditType.ADD_ADMIN -> view?.onLeaderAddSuccess(idList)
                            IDTConstants.AdminEditType.DEL_ADMIN -> view?.onLeaderDeleteSuccess(idList)
                            else -> Logger.d("unknown type ${type.name}")
                        }
                    }
                }

                override fun onRespFailed(reason: String) {
                    uiThread { view?.dismissLoading() }
                    Logger.d("change remark failed reason: $reason")
                }

            })
        }
    }
}
