package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 企业认证信息
 */
data class CompanyCertInfo(
    var mCompanyId: Int,
    @SerializedName("Name")
    var mCompanyName: String,
    @SerializedName("State")
    var mState: Int,
    @SerializedName("StartDate")
    var mStartDate: String,
    @SerializedName("City")
    var mCity: String,
    @SerializedName("Addr")
    var mAddr: String,
    @SerializedName("LegalName")
    var mLegalName: String,
    @SerializedName("LegalCard")
    var mLegalCard: String,
    @SerializedName("Code")
    var mCompanyCode: String
) : Serializable
