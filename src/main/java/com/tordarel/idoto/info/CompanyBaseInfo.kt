/*
 * Holds a company's basic profile as Gson-mapped fields, each read from the JSON key in its
 * annotation, and is Serializable so the whole object can go through Java serialization.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * mCompanyId has no annotation, so Gson uses the key "mCompanyId"; mIsAdmin is filled from
 * "State".
 */
data class CompanyBaseInfo(
    var mCompanyId: Int,
    @SerializedName("Short")
    var mCompanyShort: String,
    @SerializedName("Exp")
    var mCompanyExp: String,
    @SerializedName("CreateDate")
    var mCreateDate: String,
    @SerializedName("WorkCity")
    var mWorkCity: String?,
    @SerializedName("WorkAddr")
    var mWorkAddr: String?,
    @SerializedName("Phone")
    var mCompanyPhone: String,
    @SerializedName("BankAccount")
    var mBankAccount: String,
    @SerializedName("BankName")
    var mBankName: String,
    @SerializedName("State")
    var mIsAdmin: Int,
    @SerializedName("Complete")
    var mComplete: Int
) : Serializable
