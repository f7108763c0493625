/*
 * Room database over the Province, City and County tables, queried via citiesDao.
 */
package com.tordarel.idoto.modules.chooselocation

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

/**
 * Changing any listed entity requires raising version for Room.
 */
@Database(
        entities = arrayOf(
                Province::class,
                City::class,
                County::class),
        version = 2)
abstract class LocationDataBase : RoomDatabase() {
    abstract fun citiesDao() : CitiesDao
}
