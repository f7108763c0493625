package com.tordarel.idoto.info

import java.io.Serializable

/**
 * Every field defaults to -1 when not passed; null is still allowed, since each type is nullable.
 */
data class CompanyVersion(
        var mCompId : Int? = -1 ,  //公司Id
        var mCompVer: Int? = -1  , //公司版本号
        var mCertVer : Int? = -1 ,  //公司证书版本号
        var mHeadVer : Int? = -1, //公司头像 版本号
        var mCListVer: Int? = -1, //常用联系人列表 版本号
        var mCRemarkVer : Int? = -1, //常用联系人列表备注 版本号
        var mVoiceVer : Int? = -1, //常用语音列表 版本号
        var mOuterVer : Int? = -1  //公司外网信息版本号
)  : Serializable
