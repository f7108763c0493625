/*
 * Converts group data between the list and detail wrapper forms. The list form is built from a
 * ContactGroup plus its resolved member contacts, with an avatar combined from their head image
 * paths. The detail form keeps only the id, name and members.
 */
@file:JvmName("ContactGroupWrapperKt")

package com.tordarel.idoto.modules.contractgroup.model

import android.graphics.Bitmap

import com.tordarel.idoto.R
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactGroup
import com.tordarel.idoto.utiils.BitmapUtil
import com.orhanobut.logger.Logger

/**
 * 转换方法 ContactGroup #-> ContactGroupWrapper
 * 头像由群成员头像合成，合成失败时为 null
 */
fun fromContactGroupToContactGroupWrapper(contactGroup: ContactGroup, contactList: MutableList<Contact>): ContactGroupWrapper {
    Logger.w("convert contactGroup to wrapper $contactGroup")
    // Collects one head path per contact, in contact order, for BitmapUtil.combineImages, which is
    // also given R.drawable.boy.
    val mPathList: MutableList<String> = contactList.map {
        it.mHeadPath
    }.toMutableList()

    var avatar: Bitmap? = null
    try {
        avatar = BitmapUtil.combineImages(mPathList, R.drawable.boy)
    } catch (e: Exception) {
    }
    return ContactGroupWrapper(contactGroup.groupId, contactGroup.groupName, contactGroup.groupUserIdList, contactList, avatar)
}

fun fromContactGroupWrapperToContactGroupDetailWrapper(contactGroupWrapper: ContactGroupWrapper): ContactGroupDetailWrapper {
    Logger.w("convert contactGroupWrapper to groupDetailWrapper $contactGroupWrapper")
    // The same MutableList instance is passed on, not a copy, so member changes through either
    // wrapper show in both.
    return ContactGroupDetailWrapper(contactGroupWrapper.groupId, contactGroupWrapper.groupName, contactGroupWrapper.groupUserList)
}
