/*
 * Room entity for the City table; each row links to its Province through provinceId, which
 * CitiesDao.getCityList filters on.
 */
package com.tordarel.idoto.modules.chooselocation

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "City")
data class City(
        @PrimaryKey
        val id: Int
        , @ColumnInfo(name = "provinceId") val provinceId: Int
        , @ColumnInfo(name = "name") val name: String
)
