/*
 * Holds one company's record for Gson JSON mapping and Java serialization, grouping its identity,
 * base and certificate details, invoices, outside contacts, id lists, version and remarks.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only ID, Name, Deleting and RemainDay have explicit JSON keys. Under Gson's default naming, the
 * rest use their property names. Deleting and RemainDay are Byte, so they hold only -128 to 127.
 * Java serialization succeeds only if every nested type is also Serializable.
 */
data class CompInfo(@SerializedName("ID")
                    var mCompanyId: String,
                    @SerializedName("Name")
                    var mCompanyName:String,
                    var mCompanyBaseInfo:CompanyBaseInfo,
                    var mCompanyCertInfo:CompanyCertInfo,
                    @SerializedName("Deleting")
                    var mCompanyDeleting:Byte,
                    @SerializedName("RemainDay")
                    var mCompanyRemainDay:Byte,
                    var mInvoiceList:MutableList<InvoiceInfo>,
                    var mOuterList:MutableList<OutContact>,
                    var mEmployeeIds:MutableList<String>,
                    var mAdminIds:MutableList<String>,
                    var mCreatorIds:MutableList<String>,
                    var mCompanyHeadpath:String,
                    var mVersion:Int,
                    var mCompanyUserRemark: HashMap<Int,String>):Serializable{
}
