package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

/**
 * 任务变量信息
 */
data class MissionVariableInfo (

    /**
     * 完成结束时间
     */
    @SerializedName("FinishEndTime")
    var mFinishEndTime: String,

    /**
     * 文本内容
     */
    @SerializedName("TextContent")
    var mTextContent: String,

    /**
     * 标题
     */
    @SerializedName("Title")
    var mTitle:String

)
