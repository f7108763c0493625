/*
 * Describes one external contact as a serializable record whose annotated properties Gson reads
 * and writes under capitalized JSON keys such as Type and ID.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * No property has a default, so callers pass all eleven; the last two carry no annotation and keep
 * their property names as JSON keys.
 */
data class OutContact(

        @SerializedName("Type")
        var mOutType: Byte,   //类型

        @SerializedName("ID")
        var mOutId: String, //唯一标识ID

        @SerializedName("Name")
        var mOutName: String, //全名

        @SerializedName("Nick")
        var mOutNick: String, //昵称

        @SerializedName("Remark")
        var mOutRemark: String, //备注名

        @SerializedName("Phone")
        var mOutPhone: String, //联系电话

        @SerializedName("Mail")
        var mOutMail: String, //邮箱

        @SerializedName("Other")
        var mOutOther: String, //其他详情

        @SerializedName("Flag")
        var mOutFlag: Byte,  //操作类型

        var mHeadPath: String, //头像地址

        var mCompanyId: String   //公司标识
) : Serializable
