/*
 * Holds a contact's details for Gson mapping and Java serialization, with JSON keys taken from
 * each SerializedName annotation.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * mHead has no annotation, so under Gson's default naming its JSON key is the field name, and it
 * alone is declared nullable.
 */
data class ContactQRInfo (
        @SerializedName("Flag")
        var mFlag: Int,
        @SerializedName("UserId")
        var mUserId: Int,
        @SerializedName("Name")
        var mUserName: String,
        @SerializedName("Sex")
        var mGender: Int,
        @SerializedName("Birth")
        var mBirth: String,
        @SerializedName("Addr")
        var mAddr: String,
        var mHead: String?
) : Serializable
