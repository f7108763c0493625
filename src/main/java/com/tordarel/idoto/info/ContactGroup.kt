package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Member ids come as strings under Users, while Contact.mUserId is an Int.
 */
data class ContactGroup (
    @SerializedName("Id")
    val groupId : String,
    @SerializedName("Name")
    val groupName : String,
    @SerializedName("CreateTime")
    val createTime : String,
    @SerializedName("Users")
    val groupUserIdList : List<String> // 好友Id数组
) : Serializable {
    /**
     * The members, set once they have been looked up from groupUserIdList.
     */
    lateinit var groupUserList : List<Contact>
}
