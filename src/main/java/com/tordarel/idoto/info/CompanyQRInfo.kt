/*
 * Company details read from JSON by Gson, with each @SerializedName key such as "CpId" filling its
 * property; Serializable lets instances go through Java serialization.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CompanyQRInfo(
        @SerializedName("Flag")
        var mFlag:Int,
        @SerializedName("CpId")
        var mCompanyId : Int,
        @SerializedName("Name")
        var mCompanyName : String,
        @SerializedName("City")
        var mCity : String,
        @SerializedName("Addr")
        var mAddr : String,
        @SerializedName("Short")
        var mShort : String,
        var mHead : String?
)  : Serializable
