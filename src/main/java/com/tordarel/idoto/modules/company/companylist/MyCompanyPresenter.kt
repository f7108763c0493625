/*
 * Fetches the current user's companies off the main thread, splits them by mIsAdmin into created
 * and joined lists, and sorts both by name. Both lists are handed to the attached view on the UI
 * thread. Every fetched company is also cached in compMap by id for queryCompanyInfoLocal.
 * attachView must be called before queryCompanyListInfo for the loading state and results to reach
 * a view, and detachView nulls it so later callbacks are dropped.
 */
package com.tordarel.idoto.modules.company.companylist

import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.utiils.MethodInterface
import com.orhanobut.logger.Logger

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MyCompanyPresenter: IMyCompanyPresenter {

    /**
     * Returns null until a successful fetch has cached that id; the argument is parsed with toInt,
     * so a non-numeric string throws.
     */
    override fun queryCompanyInfoLocal(userId: String):CompInfo? {
        return compMap[userId.toInt()]
    }


    override fun attachView(view: IMyCompanyView) {
        this.view = view
    }

    override fun detachView() {
        view=null
    }
    var view: IMyCompanyView?=null
    /**
     * Keyed by company id as an Int; each successful fetch adds or overwrites entries, and nothing
     * here removes them.
     */
    val compMap = mutableMapOf<Int, CompInfo>()

    override fun queryCompanyListInfo(userId: String) {
        Logger.d("queryCompanyInfo >> "+userId)
        view?.showLoading()
        doAsync {
            MethodInterface.getInstance().getMyCompanyList(object : ICallbackListener<List<CompInfo>> {
                override fun onRespSuccess(dataList: List<CompInfo>) {
                    Logger.d("CompanyList >> "+dataList)
                    uiThread {
                        view?.dismissLoading()
                    }
                    // An empty result still delivers two empty lists so the view can clear both
                    // sections.
                    if (dataList.isEmpty()){
                        uiThread {
                            view?.onCreatedCompanyListGot(mutableListOf())
                            view?.onJoinedCompanyListGot(mutableListOf())
                        }
                        return
                    }
                    val createdCompanyInfoList = mutableListOf<CompInfo>()
                    val joinedCompanyInfoList = mutableListOf<CompInfo>()
                    //区分出已经加入和已经创建的两种类型
                    dataList.forEach {
                        // Any mIsAdmin other than 2 counts as created: 0 or 1 goes to the created
                        // list, and only 2 goes to the joined list.
                        if(it.mCompanyBaseInfo.mIsAdmin != 2) {
                            createdCompanyInfoList.add(it)
                        }else{
                            joinedCompanyInfoList.add(it)
                        }
                        compMap.put(it.mCompanyId.toInt(), it)
                    }
                    //排序
                    if (createdCompanyInfoList.size>1) {
                        createdCompanyInfoList.sortBy { companyInfo ->  companyInfo.mCompanyName }
                    }
                    joinedCompanyInfoList.sortBy { companyInfo ->  companyInfo.mCompanyName }
                    // The view is null-checked here and again inside uiThread, because it may be
                    // detached before the UI block runs.
                    if (view!=null) {
                        uiThread {
                            view?.onCreatedCompanyListGot(createdCompanyInfoList)
                            view?.onJoinedCompanyListGot(joinedCompanyInfoList)
                        }
                    }

                }

                override fun onRespFailed(reason: String) {
                    view?.dismissLoading()
                    Logger.w("queryCompanyInfo failed "+reason)
                }
            })
        }
    }
}
