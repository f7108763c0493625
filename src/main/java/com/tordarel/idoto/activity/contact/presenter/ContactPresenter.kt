/*
 * Turns contacts from the contact model into ContactGroupData rows tagged with an index letter and
 * pushes them to the attached view. attachView must be called before getData or getDataAll,
 * because mModel is lateinit and reading it earlier throws. getData feeds rows one at a time
 * through addItem, while getDataAll builds the whole list and passes it to setAdapter. Both hide
 * the loading indicator on failure, and results are ignored once detachView clears the view.
 */
package com.tordarel.idoto.activity.contact.presenter

import android.text.TextUtils
import com.tordarel.idoto.activity.contact.listener.IContactInterface
import com.tordarel.idoto.activity.contact.model.ContactModel
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactGroupData
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.log.LogEx

class ContactPresenter : IContactInterface.IContactPresent {

    lateinit var mModel: IContactInterface.IContactModel

    override fun detachView() {
        this.mActivity = null
    }

    var LOG_TAG = "ContactPresenter"

    override fun getData() {
        mModel.getData1(object : ICallbackListener<Contact> {

            override fun onRespSuccess(item: Contact) {
                LogEx.d(LOG_TAG, " res = $item")
                // A contact with mUserId -1 adds no row and only hides the loading indicator.
                if (item.mUserId == -1) {
                    mActivity?.showLoading(false)
                } else {
                    var userName = item.mUserName
                    if (TextUtils.isEmpty(userName)) {
                        item.mSortLetter = "#";
                    } else {
                        // When the remark is non-empty it is used for sorting instead of the user
                        // name. The user name only decides whether a letter is computed at all.
                        var str = item.mRemark
                        if (TextUtils.isEmpty(str)) {
                            str = userName
                        }
                        val pinyin = MFKJApplication.characterParser.getSelling(str)
                        LogEx.e(LOG_TAG, "$pinyin   -------")
                        // Only the first character of the converted text counts. For example, if
                        // getSelling returns "zhang" the letter is Z, and if it returns "3d" the
                        // letter fails the A-Z check and becomes "#".
                        val sortString = pinyin.substring(0, 1).toUpperCase()
                        if (sortString.matches(Regex("[A-Z]"))) {
                            val upperCase: String = sortString.toUpperCase()
                            item.mSortLetter = upperCase
                        } else {
                            item.mSortLetter = "#"
                        }
                    }

                    LogEx.e(LOG_TAG, "${item.mRemark}   -------")
                    val groupData = ContactGroupData()
                    groupData.mIsGropData = false
                    groupData.mContact = item
                    groupData.mSortLetter = item.mSortLetter

                    mActivity?.addItem(groupData)
                }

            }

            override fun onRespFailed(reason: String) {
                LogEx.e(LOG_TAG, "$reason   -------")
                mActivity?.showLoading(false)
            }
        })
    }

    override fun getDataAll() {

        mModel.getData(object : ICallbackListener<ArrayList<Contact>> {

            override fun onRespFailed(reason: String) {
                mActivity?.showLoading(false)
            }

            override fun onRespSuccess(data: ArrayList<Contact>) {
                LogEx.d(LOG_TAG, " res = ${data.size}")
                // The loading indicator is hidden before the list is built, even when data is
                // empty, and an empty list still reaches setAdapter.
                mActivity?.showLoading(false)

                val list = ArrayList<ContactGroupData>()

                for (item in data) {
                    // Unlike getData, this path sorts by user name only and ignores the remark.
                    val userName = item.mUserName
                    if(!TextUtils.isEmpty(userName)){
                        //判断username转pinyin
                        val pinyin = MFKJApplication.characterParser.getSelling(userName)
                        LogEx.e(LOG_TAG, "$pinyin   -------")
                        val sortString = pinyin.substring(0, 1).toUpperCase()
                        if (sortString.matches(Regex("[A-Z]"))) {
                            val upperCase: String = sortString.toUpperCase()
                            item.mSortLetter = upperCase
                        } else {
                            item.mSortLetter = "#"
                        }
                    } else {
                        item.mSortLetter = "#"
                    }
                    val groupData = ContactGroupData()
                    groupData.mIsGropData = false
                    groupData.mContact = item
                    groupData.mSortLetter = item.mSortLetter

                    list.add(groupData)
                }

                mActivity?.setAdapter(list)
            }

        })
    }

    override fun pullLoadMore() {
        TODO("not implemented")
    }

    override fun getUserInfor(userId: String, inviationId: String) {
        TODO("not implemented")
    }


    override fun attachView(activity: IContactInterface.IContactView) {
        this.mActivity = activity
        mModel = ContactModel()

    }

    /**
     * This is null while detached, and every view call goes through ?., so callbacks after
     * detachView do nothing.
     */
    var mActivity: IContactInterface.IContactView? = null

}
