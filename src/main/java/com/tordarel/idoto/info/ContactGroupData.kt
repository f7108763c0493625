package com.tordarel.idoto.info

import android.graphics.Bitmap

import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper

import java.io.Serializable

/**
 * <p><b>WHAT : </b> 联系人分组项</p>
 *
 * <p><b>WHY : </b>用来区别是展示分组还是联系人</p>
 */

class ContactGroupData() : Serializable{
    lateinit var mSortLetter : String
    lateinit var mContact : Contact
    var mIsGropData = false
    lateinit var mGroup : ContactGroupWrapper
    var mSelected = false
    /**
     * Placeholder values fill every lateinit field, so reading one before real data is assigned
     * does not throw UninitializedPropertyAccessException.
     */
    init {
        mContact = Contact(0,"fake","fake",0,"fake",0,"fake","fake","fake","A","fake", arrayListOf<CompInfo>(),0,"null","","")
        mGroup = ContactGroupWrapper("fake","fake", listOf("10001"), mutableListOf(mContact),null)
        mSortLetter = "A"
    }

    /**
     * A group row for a group whose groupUserList is set, with the given avatar. index is not
     * kept.
     */
    constructor(group: ContactGroup, index: Int, avatar: Bitmap?) : this() {
        mIsGropData = true
        mSortLetter = "@"
        mGroup = ContactGroupWrapper(group.groupId, group.groupName, group.groupUserIdList, group.groupUserList.toMutableList(), avatar)
    }

}
