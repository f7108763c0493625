/*
 * Room entity for the Province table, the top level that City rows reference through provinceId.
 */
package com.tordarel.idoto.modules.chooselocation

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "Province")
data class Province(
        @PrimaryKey
        val id: Int,
        @ColumnInfo(name = "name") val name: String
)
