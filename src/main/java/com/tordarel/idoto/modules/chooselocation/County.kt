/*
 * Room entity for the County table; rows carry both provinceId and cityId, and
 * CitiesDao.getCountyList selects them by cityId alone.
 */
package com.tordarel.idoto.modules.chooselocation

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "County")
data class County(
        @PrimaryKey
        val id: Int
        , @ColumnInfo(name = "provinceId") val provinceId: Int
        , @ColumnInfo(name = "cityId") val cityId: Int
        , @ColumnInfo(name = "name") val name: String
)
