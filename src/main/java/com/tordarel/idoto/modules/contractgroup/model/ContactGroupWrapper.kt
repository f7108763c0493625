package com.tordarel.idoto.modules.contractgroup.model

import android.graphics.Bitmap

import com.tordarel.idoto.info.Contact

import java.io.Serializable

/**
 * Desc : 群组列表
 *
 */
data class ContactGroupWrapper(
        val groupId: String,
        val groupName: String,
        val groupUserIdList: List<String>,
        val groupUserList: MutableList<Contact>,
        var avatar: Bitmap?): Serializable
