package com.tordarel.idoto.modules.tools

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A time in milliseconds as a date, e.g. "2018-06-01". */
fun getDateString(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))

/** The same for a time in milliseconds written as a number. */
fun getDateString(time: String): String = getDateString(time.toLong())

/**
 * A space-joined "province city district" location cut to its province and city, for display,
 * e.g. "浙江省 杭州市 西湖区" gives "浙江省 杭州市".
 */
fun getSimpleLocation(location: String): String =
        location.split(" ").filter { it.isNotEmpty() }.take(2).joinToString(" ")

/** The same, called on the location. */
@JvmName("simpleLocationOf")
fun String.getSimpleLocation(): String = getSimpleLocation(this)
