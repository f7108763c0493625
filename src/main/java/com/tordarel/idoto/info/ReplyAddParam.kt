/*
 * Bundles task, resource, text and mention-list values into one mutable record, each nullable and
 * defaulted so callers set only some.
 */
package com.tordarel.idoto.info

import com.tordarel.idoto.constant.IDTConstants

/**
 * The numeric fields start at -1 except the resource type, which takes the ordinal of
 * REPLY_COMMUNICATE.
 */
data class ReplyAddParam(
        //任务ID
        var mTaskId: Long? = -1,
        //资源ID
        var mResId: Long? = -1,
        //音频或者是图片
        var mAudioOrPic: Int? = -1,
        //资源类型
        var mResType: Int? = IDTConstants.InfoType.REPLY_COMMUNICATE.ordinal,
        //资源路径
        var mResPath: String? = null,
        //文本内容
        var mTextContexnt: String? = null,
        //提醒人清单
        var mAtPartList: ArrayList<Int>? = null
)
