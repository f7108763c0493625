/*
 * Holds a task being drafted; every property has a default, so Task() builds an empty one.
 */
package com.tordarel.idoto.info

import java.util.Calendar

/**
 * The LinkedHashSet keeps image paths in insertion order and drops duplicates.
 */
data class Task(
    var title: String = "",
    var voiceMsg: MutableMap<String, String> = mutableMapOf(Pair("content", ""), Pair("file", "")),
    var mainMsg: String = "",
    var imagePathList: LinkedHashSet<String> = linkedSetOf(),
    var participantsList: MutableList<Contact> = ArrayList(),
    var finishTime: Calendar? = null
)
