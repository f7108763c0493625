package com.tordarel.idoto.modules.task.newtask.speechRec

/**
 * One message of the real-time transcription service, parsed with Gson: header.name tells the
 * event ("TranscriptionResultChanged", "SentenceEnd", "TranscriptionCompleted", ...), and
 * payload.result carries the recognized text of the events that have one.
 */
data class SpeechResult(
        val header: Header = Header(),
        val payload: Payload? = null
) {
    data class Header(val name: String = "")

    data class Payload(val result: String? = null)
}
