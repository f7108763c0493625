package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName
import com.tordarel.idoto.constant.IDTConstants
import java.io.Serializable

/**
 * 任务重复信息
 */
data class MissionRepeatInfo (

    /**
     * 重复id
     */
    @SerializedName("Id")
    var mRepeatId: Int,

    /**
     * 任务id
     */
    @SerializedName("MId")
    var mMissioId: Long,

    /**
     * 重复类型
     */
    @SerializedName("RepeatMode")
    var mRepeatMode: Int? = -1,

    /**
     * 重复日期
     */
    @SerializedName("RepeatDate")
    var mRepeatDate:String,

    /**
     * 重复结束时间
     */
    @SerializedName("EndTime")
    var mEndTime:String,

    /**
     * 重复设置
     */
    var mSetting: IDTConstants.RepeatSetting = IDTConstants.RepeatSetting.NONE,


    /**
     * 浮动下标
     */
    var deltaIndex: Int = 0,

    /**
     * 小时
     */
    var hour: Int=18,

    /**
     * 分钟
     */
    var minute: Int=0

) : Serializable
