/*
 * Gson fills these nullable integer fields from the JSON keys named in each annotation.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All parameters default to -1, so Kotlin adds a no-argument constructor and keys absent from the
 * JSON stay -1.
 */
data class VersionInfo(
    @SerializedName("Info")
    var mInfo: Int? = -1,
    @SerializedName("Head")
    var mHead: Int? = -1,
    @SerializedName("Other")
    var mOther: Int? = -1,
    @SerializedName("IDCard")
    var mIdCard: Int? = -1,
    @SerializedName("Friend")
    var mFirend: Int? = -1,
    @SerializedName("Group")
    var mGroup: Int? = -1,
    @SerializedName("Remark")
    var mRemark: Int? = -1,
    @SerializedName("Req")
    var mReq: Int? = -1

) : Serializable
