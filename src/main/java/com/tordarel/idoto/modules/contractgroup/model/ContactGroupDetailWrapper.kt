package com.tordarel.idoto.modules.contractgroup.model

import com.tordarel.idoto.info.Contact

import java.io.Serializable

/**
 * Desc : 群组详情封装类
 *
 */
data class ContactGroupDetailWrapper(
        val groupId: String,
        val groupName: String,
        var groupUserList: MutableList<Contact>): Serializable
