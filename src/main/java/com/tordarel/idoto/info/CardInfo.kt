/*
 * Holds one card record; Gson fills each annotated property from the JSON key it names, such as
 * IDCard into mIdCard.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * mUserId has no annotation, so Gson reads it from a key spelled mUserId.
 */
data class CardInfo(
    var mUserId: Int,
    @SerializedName("Name")var mUserName: String,
    @SerializedName("Sex") var mGender: Byte,
    @SerializedName("Birth") var mBirth: String,
    @SerializedName("State") var mState: Int,
    @SerializedName("IDCard") var mIdCard: String,
    @SerializedName("Addr") var mAddr: String
) : Serializable
