/*
 * Holds an admin record that Gson reads from the JSON keys ID, Name, Nick, Level and Flag;
 * mHeadPath and mCompanyId use their field names as keys.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Admin(
        @SerializedName("ID") var mAdminId: Int,
        @SerializedName("Name") var mAdminName: String,
        @SerializedName("Nick") var mAdminNick: String,
        @SerializedName("Level") var mAdminLevel: Byte,
        @SerializedName("Flag")var mFlag: Byte,
        var mHeadPath: String?,
        var mCompanyId: String
) : Serializable
