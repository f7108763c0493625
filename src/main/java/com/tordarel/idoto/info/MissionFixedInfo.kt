/*
 * Mutable record of a mission's fixed fields, mapped by Gson to and from JSON under the
 * capitalised keys given below.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

data class MissionFixedInfo(
    @SerializedName("MId")
    var mMid: Long,
    @SerializedName("Creater")
    var mCreater: Int,
    @SerializedName("CreateTime")
    var mCreateTime: String,
    @SerializedName("InfoType")
    var mType: Int,
    @SerializedName("TextContent")
    var mTextContent: String,
    var mPath : String? = null
) {
}
