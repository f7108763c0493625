/*
 * Callbacks from PersonInCompanyAdapter, each receiving the tapped row's id as a Long.
 */
package com.tordarel.idoto.modules.company

interface PersonInCompanyListener {

    fun onPersonInfo(userId: Long)

    fun onDelete(userId: Long)

    fun onMark(userId: Long)

    fun onSetAsLeader(userId: Long)

    fun onPerson(userId: Long)
}
