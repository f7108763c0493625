package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @Package:        com.tordarel.idoto.info
 * @ClassName:      InvoiceInfo
 * @Description:    发票信息
 */
data class InvoiceInfo(
        @SerializedName("ID")
        var mID: String,
        @SerializedName("Title")
        var mTitle: String,
        @SerializedName("Name")
        var mName: String,
        @SerializedName("Code")
        var mCode: String,
        @SerializedName("Addr")
        var mAddr: String,
        @SerializedName("Phone")
        var mPhone: String,
        @SerializedName("Bank")
        var mBank: String,
        @SerializedName("BankSub")
        var mBankSub: String,
        @SerializedName("Account")
        var mAccount: String
) : Serializable
