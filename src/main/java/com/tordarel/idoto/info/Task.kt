package com.tordarel.idoto.info

import java.util.Calendar

/**
 * LinkedHashSet keeps image paths in insertion order without duplicates.
 */
data class Task(
    var title: String = "",
    var voiceMsg: Map<String, String> = mutableMapOf(Pair("content", ""), Pair("file", "")),
    var mainMsg: String = "",
    var imagePathList: LinkedHashSet<String> = linkedSetOf(),
    var participantsList: List<Contact> = ArrayList(),
    var finishTime: Calendar? = null
)
