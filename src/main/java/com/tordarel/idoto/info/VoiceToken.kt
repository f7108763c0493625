/*
 * Gson parses the request IDs and a nested Token from JSON, while the unannotated mAppKey maps
 * under its own field name.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VoiceToken(
    @SerializedName(value = "NlsRequestId")
    var mNlsRequestId: String,
    @SerializedName(value = "RequestId")
    var mRequestId: String,
    @SerializedName(value = "Token")
    var mToken: Token,
    var mAppKey: String
) : Serializable
