/*
 * Connects a new-contacts screen to its model. attachView stores the view and creates a fresh
 * NewContactModel, so it must run before any other call. Each action hands its arguments to the
 * model with an ICallbackListener. On success, the listener hides the loading indicator and
 * reports the same id back to the view. On failure, it hides the indicator and shows a toast with
 * a fixed message and the model's reason. detachView clears the view, so callbacks that arrive
 * later do nothing.
 */
package com.tordarel.idoto.activity.contact.presenter

import com.tordarel.idoto.activity.contact.listener.INewContactInterface
import com.tordarel.idoto.activity.contact.model.NewContactModel
import com.tordarel.idoto.activity.contact.view.NewContactActivity
import com.tordarel.idoto.info.NewFirendInfo
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.utiils.WorldToast

import java.util.ArrayList

class NewContactPresenter : INewContactInterface.INewContactPresent{
    /**
     * Nullable so detachView can drop it; every callback reaches it through a safe call, so a
     * response after detach is ignored.
     */
    var mActivity: INewContactInterface.INewContactView? = null
    /**
     * Only assigned in attachView; calling getData, sendAddContactMsg, acceptContact or
     * deleteContactMsg first throws UninitializedPropertyAccessException.
     */
    lateinit var mModel: INewContactInterface.INewContactModel
    var LOG_TAG = "ContactPresenter"
    override fun detachView() {
        mActivity = null
    }

    override fun getData() {
        // On success, logs the list size and each entry's fields, then passes the whole list
        // unchanged to the view's adapter; on failure it only hides the loading indicator, with no
        // toast.
        mModel!!.getData(object :ICallbackListener<ArrayList<NewFirendInfo>>{
            override fun onRespSuccess(data: ArrayList<NewFirendInfo>) {
                LogEx.d(LOG_TAG," res = "+data.size)
                for(item in data){
                    LogEx.d(LOG_TAG,item.Content+"  " +item.Id + "  " +item.Name + "  " +item.State)
                }
                mActivity?.setAdapter(data)
            }

            override fun onRespFailed(reason: String) {
                mActivity?.showLoading(false)
            }
        })
    }

    override fun pullLoadMore() {
        TODO("not implemented")
    }

    override fun getUserInfor(userId: String, inviationId: String) {
        TODO("not implemented")
    }

    override fun attachView(activity: NewContactActivity) {
        mActivity = activity
        mModel = NewContactModel()
    }

    override fun sendAddContactMsg(id: String, info : String) {
        // The Int result from the model is ignored; the view is told only the id it asked about,
        // so it can update that row.
        mModel.sendAddContactMsg(id,info, object :ICallbackListener<Int>{
             override fun onRespSuccess(data: Int) {
                mActivity?.showLoading(false)
                mActivity?.sendAddMsgCallBack(id)
            }

            override fun onRespFailed(reason: String) {
                mActivity?.showLoading(false)
                WorldToast.getInstance().showToast("发送好友验证失败 $reason")
            }

        })
    }

    override fun acceptContact(id: String) {
        LogEx.d(LOG_TAG,"acceptContact enter")
        // Same success and failure handling as sendAddContactMsg, but notifies the view through
        // acceptAddCallBack.
        mModel.acceptContact(id,object :ICallbackListener<Int>{
            override fun onRespSuccess(data: Int) {
                mActivity?.showLoading(false)
                mActivity?.acceptAddCallBack(id)
            }

            override fun onRespFailed(reason: String) {
                mActivity?.showLoading(false)
                WorldToast.getInstance().showToast("接受好友申请失败 $reason")
            }

        })
    }

    override fun deleteContactMsg(id: String) {
        LogEx.d(LOG_TAG,"deleteContactMsg enter")
        // On success the view learns which id was deleted through deletContactMsgCallBack; on
        // failure a toast carries the reason.
        mModel.deleteContactMsg(id,object :ICallbackListener<Int>{
            override fun onRespSuccess(data: Int) {
                mActivity?.showLoading(false)
                mActivity?.deletContactMsgCallBack(id)
            }

            override fun onRespFailed(reason: String) {
                mActivity?.showLoading(false)
                WorldToast.getInstance().showToast("删除失败 $reason")
            }
        })
    }

}
