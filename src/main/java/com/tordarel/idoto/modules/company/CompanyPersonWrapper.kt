/*
 * Mutable holder of a company person's details and boolean flags; every property has a default, so
 * it can be built empty and filled later.
 */
package com.tordarel.idoto.modules.company

class CompanyPersonWrapper(
        var id : Int = 0,
        var name : String = "",
        var level : Byte = 0,
        var flag : Byte = 0,
        var avatar: String? = "",
        var companyId: String? = "",
        var deletable : Boolean = false,
        var swipable : Boolean = false,
        var setAsLeaderEnable : Boolean = false,
        var markEnable : Boolean = false,
        var tip :String = ""
)
