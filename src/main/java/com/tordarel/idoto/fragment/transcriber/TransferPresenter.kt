/*
 * Runs the transcription screen's presenter. It fetches a speech token and app key, builds a
 * streaming transcriber from the shared NlsClient, and records into it. Each JSON callback is
 * parsed into live text or confirmed sentence text for the attached view. recordingState gates the
 * flow: attachView must come first so createTranscriber can reach READY, startTranscribe moves
 * READY to STARTING then RUNNING, and endTranscribe stops or cancels the recorder and then builds
 * a new transcriber. It also posts replies, notebook entries, major flags and task-kind changes
 * through MethodTaskInterface, mostly on the application executor.
 */
package com.tordarel.idoto.fragment.transcriber

import com.alibaba.idst.util.NlsClient
import com.alibaba.idst.util.SpeechTranscriber
import com.alibaba.idst.util.SpeechTranscriberCallback
import com.google.gson.Gson
import com.tordarel.idoto.R
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.info.MessageInfo
import com.tordarel.idoto.info.MissionAddParam
import com.tordarel.idoto.info.MissionRepeatInfo
import com.tordarel.idoto.info.ReplyAddParam
import com.tordarel.idoto.info.ReplyInfo
import com.tordarel.idoto.info.TaskItemInfo
import com.tordarel.idoto.info.VoiceToken
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.modules.task.newtask.speechRec.MyRecorder
import com.tordarel.idoto.modules.task.newtask.speechRec.SpeechResult
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.MethodTaskInterface
import com.tordarel.idoto.utiils.WorldToast
import com.orhanobut.logger.Logger
import org.jetbrains.anko.doAsync

/**
 * mView is set only between attachView and dettachView, and every view call goes through ?., so
 * callbacks that arrive after detach reach no view.
 */
class TransferPresenter(): TransferContract.ITransferPresenter {

    var mView : TransferContract.IMTransferView? = null
    /**
     * Assigned only in createTranscriber; startTranscribe uses it only in READY, which
     * createTranscriber sets after the assignment.
     */
    lateinit var speechTranscriber: SpeechTranscriber
    /**
     * Stays 0 until the first recording starts, so now minus startTime is then far above 500 and
     * an early first release takes the stop branch in endTranscribe.
     */
    var startTime:Long = 0
    var LOG_TAG = "TransferPresenter"
    // 当前任务的识别结果
    val fullResult = StringBuilder()
    val client = NlsClient()
    val recorder = MyRecorder()
    // 当前的录音状态， 录音准备中不接受其他操作
    enum class RecordingState {
        UNSET,      // transcriber not prepared
        READY,      // transcriber is ready to record

        STARTING,   // transcriber is starting
        STOPPING,   // transcriber is stopping
        RUNNING     // transcriber is running
    }
    /**
     * Moves UNSET to READY in createTranscriber, READY to STARTING to RUNNING in startTranscribe,
     * and to STOPPING in endTranscribe.
     */
    var recordingState = TransferPresenter.RecordingState.UNSET
    var voiceFilePath = ""
    var token = ""
    var appkey = ""
    /**
     * Three result-bearing events share handleNewSpeechMsg, which tells them apart by the JSON
     * header name rather than by which callback fired.
     */
    val speechTranscriberCallback = object : SpeechTranscriberCallback {

        /**
         * 启动成功
         */
        override fun onTranscriptionStarted(msg: String?, code: Int) {
            Logger.d("识别开始 " + msg + ", code: " + code)
            mView?.onTranscriptionStarted()
        }

        /**
         * 识别结果变化
         */
        override fun onTranscriptionResultChanged(msg: String?, code: Int) {
            handleNewSpeechMsg(msg, code)
        }

        /**
         * 一句话开始
         */
        override fun onSentenceBegin(msg: String?, code: Int) {
            Logger.d("新句子开始 " + msg + ", code: " + code)

        }

        /**
         * 一句话结束
         */
        override fun onSentenceEnd(msg: String?, code: Int) {
            handleNewSpeechMsg(msg, code)
        }

        /**
         * 识别完成
         */
        override fun onTranscriptionCompleted(msg: String?, code: Int) {
            handleNewSpeechMsg(msg, code)
            // The final message is handled before fullResult is emptied.
            clearResult()
        }

        /**
         * 任务失败
         */
        override fun onTaskFailed(msg: String?, code: Int) {
            Logger.d("请求失败  " + msg + ", code: " + code)
            // Stops the recorder and reports the error to the view; recordingState is left as it
            // was.
            onVoiceFailed()
        }

        /**
         * 连接关闭
         */
        override fun onChannelClosed(msg: String?, code: Int) {
            Logger.d("请求结束,关闭连接 " + msg + ", code: " + code)
        }
    }

    //评论或者语音（添加）
    override fun addReplyInfo(info: MessageInfo?){

        // Runs on the application executor so the caller returns at once; every field is read
        // through ?., so a null info still builds and sends a param.
        MFKJApplication.getExecutorService().execute {
            LogEx.d(LOG_TAG,"--- addReplyInfo ENTER  type = " + info?.replyInfo?.mIsAudioOrPic)

            var param = ReplyAddParam()

            param.mTaskId = info?.replyInfo?.mMissionId
            param.mResPath = info?.replyInfo?.mResPath
            param.mResType = IDTConstants.InfoType.REPLY_COMMUNICATE.ordinal
            param.mTextContexnt = info?.replyInfo?.mTextContent
            param.mAudioOrPic = info?.replyInfo?.mIsAudioOrPic
            param.mAtPartList = info?.replyInfo?.mAtPartList

            LogEx.d(LOG_TAG,"task id = " + param.mTaskId)
            LogEx.d(LOG_TAG,"res path = " + param.mResPath)
            LogEx.d(LOG_TAG,"txt content = " + param.mTextContexnt)
            LogEx.d(LOG_TAG,"audio pic = " + param.mAudioOrPic)

            // mAudioOrPic 1 gives type 1 and 2 gives type 2; null or any other value, for example
            // 3, leaves -1.
            var type : Byte = -1
            if (param.mAudioOrPic == 1) {
                type = 1
            }
            if (param.mAudioOrPic == 2) {
                type = 2
            }
            MethodTaskInterface.getInstance().addReplyInfo(param, type, object : ICallbackListener<Long>{
                override fun onRespSuccess(data: Long) {

                    LogEx.d(LOG_TAG,"--- addReplyInfo onRespSuccess")

                    // The returned id is stored on the reply before the view sees it; in both
                    // outcomes the at-list is cleared only after the view callback.
                    info?.replyInfo?.mResId = data

                    mView?.addReplyReturn(info, true)

                    info?.replyInfo?.mAtPartList?.clear()
                }

                override fun onRespFailed(reason: String) {

                    LogEx.d(LOG_TAG,"--- addReplyInfo " + reason)
                    WorldToast.getInstance().showToast(reason)

                    mView?.addReplyReturn(info, false)

                    info?.replyInfo?.mAtPartList?.clear()
                }

            })
        }
    }

    override fun getTaskTalk() {
        LogEx.d(LOG_TAG,"--- getTaskTalk ENTER")

        // Unlike the other calls, this read runs synchronously on the caller's thread.
        val mList = MethodTaskInterface.getInstance().talkMissionList

        mView?.getTalkList(mList)
    }

    override fun attachView(mView: TransferContract.IMTransferView?) {
        this.mView = mView
        // Each attach starts a new token fetch; the transcriber only becomes usable once that
        // asynchronous fetch succeeds.
        initVoiceTranscribe()
    }

    override fun dettachView() {
        mView = null
        // Stops any recording so it does not continue without a view; recordingState is not reset.
        recorder.forceStop()
    }

    override fun insertNoteBook(info: MessageInfo?) {
        if (info == null){
            return
        }

        val replyInfo:ReplyInfo = info.replyInfo
        LogEx.d(LOG_TAG, "addNoteBook enter!")

        // 创建任务录音路径
        var audioPath = ""

        var audioText = ""
        // Value 1 sends path and text as audio, 2 sends the path as an image, and any other value
        // leaves both empty.
        if (replyInfo.mIsAudioOrPic == 1) {
            audioPath = replyInfo.mResPath
            audioText = replyInfo.mTextContent
        }

        // 创建任务图片路径
        var imagePath = ""
        if (replyInfo.mIsAudioOrPic == 2) {
            imagePath = replyInfo.mResPath
        }

        // 创建任务标题
        var title = replyInfo.mTextContent

        // 创建任务内容
        var content = ""

        // 创建任务提醒时间
        var missionPushTime : Long = -1L

        // 创建任务子项列表
        var strItemList = ArrayList<String>()
        // The list always holds exactly one entry, which is "" unless the reply is a picture.
        strItemList.add(imagePath)

        // 创建任务重复信息
        var timeList = ArrayList<Int>()

        // 创建任务重复信息
        var repeatInfo = MissionRepeatInfo(-1, -1, -1, "", "")

        // 创建任务重复子项待办列表
        val changedIdList = ArrayList<Long>()

        // Arguments are positional, so their order must match the MissionAddParam constructor.
        var param = MissionAddParam(
            content,
            timeList,
            "",
            title,
            audioText,
            strItemList,
            audioPath,
            changedIdList,
            missionPushTime,
            repeatInfo
        )

        // 设置显示弹窗
        mView?.showDialog(true, MFKJApplication.getStringTxt(R.string.add_to_notebook))
        // The dialog is shown on the caller's thread before the work is queued, and both callbacks
        // hide it.
        MFKJApplication.getExecutorService().execute {
            MethodTaskInterface.getInstance().insertNotepad(param, object : ICallbackListener<Long>{
                override fun onRespSuccess(data: Long) {
                    // 设置取消弹窗
                    mView?.showDialog(false, MFKJApplication.getStringTxt(R.string.add_to_notebook))
                    mView?.insertNoteBookSuccess()
                }

                override fun onRespFailed(reason: String) {
                    // 设置取消弹窗
                    mView?.showDialog(false, MFKJApplication.getStringTxt(R.string.add_to_notebook))
                    WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.add_to_notebook_failed))
                }

            })
        }
    }

    override fun changeReplyMajor(tid: Long, rid: Long, isMajor:Byte) {
        // 设置显示弹窗
        mView?.showDialog(true, MFKJApplication.getStringTxt(R.string.add_to_notebook))
        MFKJApplication.getExecutorService().execute {
            // The result is not inspected; the dialog is hidden once the call returns, whatever it
            // did.
            MethodTaskInterface.getInstance().changeReplyMajor(tid, rid, isMajor)
            // 设置取消弹窗
            mView?.showDialog(false, MFKJApplication.getStringTxt(R.string.add_to_notebook))
        }
    }

    fun handleNewSpeechMsg(msg: String?, code: Int) {
            if (msg == null) {
                Logger.d("empty msg received.")
                return
            }
            Logger.d("speech msg callback : " + msg)
            // Malformed JSON makes Gson throw, and nothing here catches it.
            val result = Gson().fromJson<SpeechResult>(msg, SpeechResult::class.java)
            // Partial text goes to onSpeechResult and finished sentences to onSectionConfirm;
            // TranscriptionCompleted and any other name do nothing.
            when (result.header.name) {
                "TranscriptionResultChanged" -> {
                    // result.payload.result为识别后的文本
                    if (result?.payload != null) {
                        if (result!!.payload?.result != null) {
                            mView?.onSpeechResult(result!!.payload!!.result!!)
                        }
                    }
                }
                "SentenceEnd" -> {
                    if (result?.payload != null) {
                        if (result!!.payload?.result != null)
                            mView?.onSectionConfirm(result!!.payload!!.result!!)
                    }
                }
                "TranscriptionCompleted" -> {
                }
                else -> {
                }
            }
    }

    override fun startTranscribe() {
        Logger.d("current state " + recordingState)
        // Only READY may start, so a second press while STARTING, RUNNING, STOPPING or UNSET is
        // dropped.
        if (recordingState != TransferPresenter.RecordingState.READY) {
            return
        }
        recordingState = TransferPresenter.RecordingState.STARTING
        doAsync {
            recorder.recordTo(speechTranscriber)
            // RUNNING is set only if the state is still STARTING after recordTo returns, so a
            // STOPPING written meanwhile by endTranscribe is kept.
            if (recordingState == TransferPresenter.RecordingState.STARTING) {
                recordingState = TransferPresenter.RecordingState.RUNNING
            }
            startTime = System.currentTimeMillis()
        }
    }

    private fun initVoiceTranscribe() {
        // 获取语音识别token与appkey后创建识别器
        MethodInterface.getInstance().getVoiceToken(object : ICallbackListener<VoiceToken>{
            override fun onRespSuccess(data: VoiceToken) {
                Logger.d("Access token got")

                // The token id sits one level deeper, inside mToken.
                token = data.mToken.mId

                appkey = data.mAppKey

                createTranscriber()
            }

            override fun onRespFailed(reason: String) {
                Logger.d("Get access token failed >> " + reason)
                onVoiceFailed()
                val state = TransferPresenter.RecordingState.UNSET
            }

        })
    }

    private fun createTranscriber() {
        if (token.length == 0 || appkey.length ==0) {
            initVoiceTranscribe()
        }
        // Each call makes a new request from the shared client and replaces the previous
        // speechTranscriber.
        speechTranscriber = client.createTranscriberRequest(speechTranscriberCallback)

        speechTranscriber.setToken(token)

        speechTranscriber.setAppkey(appkey)

        speechTranscriber.setSampleRate(IDTConstants.AUDIO_SAMPLE_RATE)

        // enableIntermediateResult开启实时返回中间结果，返回的结果在TranscribeCallback.onTranscriptionResultChanged回调中
        speechTranscriber.enableIntermediateResult(true)

        // enablePunctuationPrediction开启标点符号预测功能
        speechTranscriber.enablePunctuationPrediction(true)

        // READY is set last, after token, app key and options, so startTranscribe never uses a
        // half-configured request.
        recordingState = TransferPresenter.RecordingState.READY
    }

    override fun endTranscribe() {
        Logger.d("current state " + recordingState)
        // A press shorter than 500 ms is reported as a cancel and the recorder is force stopped
        // here. startTime is only set once recordTo returns, so it still holds the previous run's
        // value (or 0) while starting.
        if (System.currentTimeMillis() - startTime < 500) {
            recorder.forceStop()
            mView?.onRecorderCancel()
        } else {
            // STOPPING is set before stop; once the recorder has stopped, the Runnable caches
            // pcmFilePath for getSpeechPath and passes it to the view.
            recordingState = TransferPresenter.RecordingState.STOPPING
            recorder.stop(Runnable {
                voiceFilePath = recorder.pcmFilePath
                Logger.d("speech transcribe stopped , pcm file: " + voiceFilePath)
                mView?.onSpeechVoicePath(voiceFilePath)
            })
        }
        // Runs in both branches and sets READY at once, even while a stop is still pending; after
        // a cancel this is what leaves STARTING or RUNNING.
        createTranscriber()
    }

    override fun getSpeechPath(): String {
        // Returns "" until the first stop callback, and afterwards the most recent file.
        return voiceFilePath
    }

    private fun onVoiceFailed() {
        recorder.forceStop()
        mView?.onSpeechError()
    }

    private fun clearResult() {
        fullResult.delete(0, fullResult.length)
    }

    override fun sortTaskType(info: TaskItemInfo, type: Int) {
        LogEx.d(LOG_TAG, "TYPE  = " + type)
        // 0 and 1 map to TRIFLES and IMPORTANT, 3 to 6 to KIND_ONE through KIND_FOUR, 2 and 8 set
        // communicate on or NONE; 7 or any other value makes no call.
        if (type == 0){
            MethodTaskInterface.getInstance().updateMissionKind(info.taskInfo.mTaskId, IDTConstants.TaskKind.TRIFLES)
        }else if(type == 1){
            MethodTaskInterface.getInstance().updateMissionKind(info.taskInfo.mTaskId, IDTConstants.TaskKind.IMPORTANT)
        }else if(type == 2){
            MethodTaskInterface.getInstance().updateMissionToCommunicate(info.taskInfo.mTaskId, IDTConstants.CommunicateType.COMMUNICATE)
        }else if(type == 3){
            MethodTaskInterface.getInstance().updateMissionKind(info.taskInfo.mTaskId, IDTConstants.TaskKind.KIND_ONE)
        }else if(type == 4){
            MethodTaskInterface.getInstance().updateMissionKind(info.taskInfo.mTaskId, IDTConstants.TaskKind.KIND_TWO)
        }else if(type == 5){
            MethodTaskInterface.getInstance().updateMissionKind(info.taskInfo.mTaskId, IDTConstants.TaskKind.KIND_THREE)
        }else if(type == 6){
            MethodTaskInterface.getInstance().updateMissionKind(info.taskInfo.mTaskId, IDTConstants.TaskKind.KIND_FOUR)
        }else if(type == 8){
            MethodTaskInterface.getInstance().updateMissionToCommunicate(info.taskInfo.mTaskId, IDTConstants.CommunicateType.NONE)
        }
    }
}
