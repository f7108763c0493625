package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 用户其他信息
 */
data class OtherInfo (

    /**
     * 星座
     */
    @SerializedName("Constellation")
    var mConstellation:String,

    /**
     * 个性签名
     */
    @SerializedName("Sign")
    var mSigned:String

):Serializable
