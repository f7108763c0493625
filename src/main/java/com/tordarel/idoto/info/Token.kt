/*
 * Gson maps the JSON keys ExpireTime, Id and UserId onto this Serializable token record.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Token(

    @SerializedName(value = "ExpireTime")
    var mExpireTime: Long,
    @SerializedName(value = "Id")
    var mId: String,
    @SerializedName(value = "UserId")
    var mUserId: String
) : Serializable
