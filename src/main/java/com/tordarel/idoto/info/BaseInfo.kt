/*
 * Pairs a phone number and a nickname, which Gson reads from the JSON keys Phone and Nick.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BaseInfo(
        @SerializedName("Phone") var mPhone: String,
        @SerializedName("Nick") var mNick: String
) : Serializable {

}
