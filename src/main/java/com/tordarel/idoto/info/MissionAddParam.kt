/*
 * Mutable holder for everything supplied when adding a mission, from end time and participant ids
 * to content, media and repeat settings.
 */
package com.tordarel.idoto.info

data class MissionAddParam(
    var mFinishEndTime: String,
    var mParticipator: MutableList<Int>,
    var mTitle: String,
    var mTextContent: String,
    var mVoiceContent: String,
    var mPicList: MutableList<String>,
    var mAudioPath: String,
    var mResId: ArrayList<Long>? = arrayListOf(),
    var mTaskId: Long? = -1,
    var mRepeatParam: MissionRepeatInfo?
) {
}
