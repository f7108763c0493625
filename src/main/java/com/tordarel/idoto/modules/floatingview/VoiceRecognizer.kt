/*
 * Streams microphone audio to an NlsClient speech transcriber and reports partial text, confirmed
 * sentences, start, end and errors to one registered view. initTranscriber builds and configures a
 * request, then fetches a token asynchronously, and tokenReady records whether that fetch has
 * finished. startTranscribe either records at once or waits for a new token first. Transcriber
 * callbacks pass their JSON messages to handleNewSpeechMsg, which dispatches them by header name.
 * endTranscribe stops the recorder and prepares the next request.
 */
package com.tordarel.idoto.modules.floatingview

import com.alibaba.idst.util.NlsClient
import com.alibaba.idst.util.SpeechTranscriber
import com.alibaba.idst.util.SpeechTranscriberCallback
import com.google.gson.Gson
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.info.VoiceToken
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.task.newtask.speechRec.MyRecorder
import com.tordarel.idoto.modules.task.newtask.speechRec.SpeechResult
import com.tordarel.idoto.utiils.MethodInterface
import com.orhanobut.logger.Logger
import org.jetbrains.anko.doAsync

/**
 * As a singleton, its init block runs on first access, so merely touching the object starts a
 * token request.
 */
object VoiceRecognizer {

    /**
     * The view receives these through onError as the constant's name string, for example
     * "ERROR_TOKEN_FAIL".
     */
    enum class Errors {
        ERROR_TOKEN_FAIL,
        ERROR_REQUEST_FAIL
    }

    interface VoiceRecognizeView {
        fun onResult(msg: String)
        fun onSectionConfirm(msg: String)
        fun onTranscribeStart()
        fun onTranscribeEnd(filePath: String)
        fun onError(error: String)
    }

    private var speechTranscriber: SpeechTranscriber? = null

    /**
     * Marked volatile because the token callback writes it and startTranscribe reads it, possibly
     * on different threads.
     */
    @Volatile private var tokenReady = false

    /**
     * Only one view receives callbacks at a time; startWithView replaces it.
     */
    var view: VoiceRecognizeView? = null

    val client = NlsClient()

    private val recorder: MyRecorder = MyRecorder()

    val result = StringBuilder()

    private fun initTranscriber(action: () -> Unit) {
        // Reset before the new request exists, so a start made while the token is pending fetches
        // again instead of recording with an unauthenticated request.
        tokenReady = false
        speechTranscriber = client.createTranscriberRequest(speechTranscriberCallback)
        speechTranscriber?.setSampleRate(IDTConstants.AUDIO_SAMPLE_RATE)
        // 设置返回中间结果
        speechTranscriber?.enableIntermediateResult(true)
        // 打开标点符号预测
        speechTranscriber?.enablePunctuationPrediction(true)

        //设置 token 和 appKey
        MethodInterface.getInstance().getVoiceToken(object : ICallbackListener<VoiceToken> {
            override fun onRespSuccess(data: VoiceToken) {
                Logger.d("Access token got")
                speechTranscriber?.setToken(data.mToken.mId)
                speechTranscriber?.setAppkey(data.mAppKey)
                tokenReady = true

                // 语音转写
                action()
            }

            override fun onRespFailed(reason: String) {
                Logger.d("Get access token failed >> $reason")
                // Nothing retries here; tokenReady stays false, so the next startTranscribe
                // fetches a token again.
                view?.onError(Errors.ERROR_TOKEN_FAIL.name)
            }
        })
    }

    fun startWithView(view: VoiceRecognizeView) {
        VoiceRecognizer.view = null
        VoiceRecognizer.view = view
        // Drops text kept from a previous session before the new one begins.
        clear()
        startTranscribe()
    }

    private fun clear() {
        if (result.isNotEmpty()) result.delete(0, result.length)
    }

    private fun onVoiceFailed() {
        // Stops feeding audio to the failed request before the view hears of the error.
        recorder.forceStop()
        view?.onError(Errors.ERROR_REQUEST_FAIL.name)
    }

    private val speechTranscriberCallback = object : SpeechTranscriberCallback {
        override fun onTranscriptionStarted(msg: String?, code: Int) {
            Logger.d("识别开始 $msg, code: $code")
            view?.onTranscribeStart()
        }

        override fun onTranscriptionResultChanged(msg: String?, code: Int) {
            handleNewSpeechMsg(msg, code)
        }

        override fun onSentenceBegin(msg: String?, code: Int) {
            Logger.d("新句子开始 $msg, code: $code")
        }

        override fun onSentenceEnd(msg: String?, code: Int) {
            handleNewSpeechMsg(msg, code)

        }

        override fun onTranscriptionCompleted(msg: String?, code: Int) {
            handleNewSpeechMsg(msg, code)
            // The completion message is handled before the buffer is emptied.
            clearResult()
        }

        override fun onTaskFailed(msg: String?, code: Int) {
            Logger.d("请求失败  $msg, code: $code")
            onVoiceFailed()
        }

        override fun onChannelClosed(msg: String?, code: Int) {
            Logger.d("请求结束,关闭连接 $msg, code: $code")
        }
    }

    /**
     * Must stay after speechTranscriberCallback, because properties initialise in textual order
     * and initTranscriber passes that callback to the client.
     */
    init {
        initTranscriber {}
    }

    private fun clearResult() {
        result.delete(0, result.length)
    }

    fun handleNewSpeechMsg(msg: String?, code: Int) {
        if (msg == null) {
            Logger.d("empty msg received.")
            return
        }
        Logger.d("speech msg callback : $msg")
        // This local result shadows the field of the same name, so parsed text goes only to the
        // view and never into the shared buffer.
        val result = Gson().fromJson(msg, SpeechResult::class.java)
        // For example, a message with header name "SentenceEnd" and payload result "hello" calls
        // onSectionConfirm("hello"). A missing payload or result calls nothing, and completed or
        // unknown names are ignored.
        when (result.header.name) {
            "TranscriptionResultChanged" -> {
                // 识别结果中间数据，仅供参考
                result.payload?.result?.let { text -> view?.onResult(text) }
            }
            "SentenceEnd" -> {
                // 语音识别出完整一句话后返回的识别结果
                result.payload?.result?.let { text -> view?.onSectionConfirm(text) }
            }
            "TranscriptionCompleted" -> {
                // 识别结束所有结果
            }
            else -> {
            }
        }
    }

    private fun startTranscribe() {
        Logger.d("start scribe")
        // If startTranscribe is called right after endTranscribe, before that token arrives, the
        // pending request is replaced and recording waits for another token.
        if (speechTranscriber == null || !tokenReady) {
            initTranscriber {
                doAsync {
                    recorder.recordTo(speechTranscriber)
                }
            }
        } else {
            // Recording runs off the calling thread, feeding audio into the current request.
            doAsync {
                recorder.recordTo(speechTranscriber)
            }
        }
    }

    fun endTranscribe() {
        Logger.d("end scribe")
        // 转写完毕
        recorder.stop {
            // The stop callback hands the view the path of the recorded PCM file.
            Logger.d("speech transcribe stopped , pcm file: ${recorder.pcmFilePath}")
            view?.onTranscribeEnd(recorder.pcmFilePath)
        }
        // A fresh request and token are prepared after each stop, so once the token has arrived
        // the next startTranscribe takes the branch that records at once.
        initTranscriber {}
    }

}
