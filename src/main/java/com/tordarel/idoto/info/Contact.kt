/*
 * Holds one user's profile, which Gson fills from JSON keys such as "Name" or "Flag", reading
 * unannotated properties under their own names; being Serializable, a Contact can be written out
 * whole, CompInfo list included.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Equality and hashCode compare all sixteen properties, mSortLetter and mHeadPath included.
 */
data class Contact(
    var mUserId: Int,
    @SerializedName("Name")
    var mUserName: String,
    @SerializedName("Nick")
    var mNickName: String,
    @SerializedName("Sex")
    var mGender: Byte,
    @SerializedName("Birth")
    var mBirth: String,
    @SerializedName("State")
    var mState: Int,
    @SerializedName("Phone")
    var mPhone: String,
    @SerializedName("IDCard")
    var mIdCard: String,
    @SerializedName("Addr")
    var mAddr: String,
    var mSortLetter: String,
    var mSigned: String,
    var mCompanyInfos: ArrayList<CompInfo>,
    @SerializedName("Flag")
    var mIsFriend: Int,//是否是好友
    var mHeadPath: String,
    @SerializedName("Remark")
    var mRemark: String,
    var mConstellation: String
) : Serializable
