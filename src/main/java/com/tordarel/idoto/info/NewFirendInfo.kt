package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 新朋友信息
 */
data class NewFirendInfo(

    /**
     * 添加好友的用户id
     */
    @SerializedName("UserId")
    var Id: Int,

    /**
     * 添加好友的用户名
     */
    var Name: String,

    /**
     * 性别
     */
    var Sex: Int,

    /**
     * 请求状态
     */
    var State: Int,

    /**
     * 请求内容
     */
    var Content: String,

    /**
     * 用户头像路径
     */
    var HeadPath: String

):Serializable
