package com.tordarel.idoto.info

import java.io.Serializable

/**
 * All five values must be passed; none has a default or may be null.
 */
data class Participator(
        var mUserId: Int, //用户ID
        var mName: String, //姓名
        var mRole: Int, //角色
        var mState: Int, //状态
        var mHead: String //用户头像
) : Serializable
