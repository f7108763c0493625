/*
 * Room queries walk the location hierarchy: all provinces, cities by provinceId, counties by
 * cityId, or one row by primary key.
 */
package com.tordarel.idoto.modules.chooselocation

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query

@Dao
interface CitiesDao {
    @get:Query("SELECT * from Province")
    val provinceList: List<Province>

    @Query("SELECT * FROM Province WHERE id = :pid")
    fun getProvince(pid:Int):Province

    @Query("SELECT * from City WHERE provinceId = :provId")
    fun getCityList(provId: Int): List<City>

    @Query("SELECT * FROM City WHERE id = :cid")
    fun getCity(cid:Int):City

    /**
     * Counties filter on cityId alone; County's own provinceId column plays no part here.
     */
    @Query("SELECT * FROM County WHERE cityId = :cId")
    fun getCountyList(cId: Int): List<County>

    @Query("SELECT * FROM County WHERE id = :cid")
    fun getCounty(cid:Int):County
}
