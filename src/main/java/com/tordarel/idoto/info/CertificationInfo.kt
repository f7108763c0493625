/*
 * Serializable data class holding one certification record, compared and copied by its seven
 * properties.
 */
package com.tordarel.idoto.info

import java.io.Serializable

data class CertificationInfo(
    var ID: Int,
    var Name: String,
    var Code: String,
    var City: String,
    var Addr: String,
    var LegalName: String,
    var LegalCard: String
) : Serializable
