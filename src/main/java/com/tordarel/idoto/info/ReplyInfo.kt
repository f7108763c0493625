/*
 * Carries one reply and is Serializable so it can be passed between components; Gson fills
 * annotated fields from keys such as "MId" and the other fields from their property names.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * mResId and mResType are nullable and default to -1 when left out of the constructor call.
 */
data class ReplyInfo(
    @field:SerializedName("MId") var mMissionId: Long,
    var mResId: Long? = -1,
    @field:SerializedName("InfoType") var mResType: Int? = -1,
    var mResPath: String,

    @field:SerializedName("Creater") var mCreater: Int, //创建人
    @field:SerializedName("CreateTime") var mCreateTime: String, //创建时间
    @field:SerializedName("TextContent") var mTextContent: String, //备注，文字内容
    var mIsAudioOrPic: Int, //是否是音频或图片
    var mReadStatus: Int,//阅读状态
    var mIsMajor: Int,//重大动态
    var mAtPartList: ArrayList<Int>
) : Serializable
