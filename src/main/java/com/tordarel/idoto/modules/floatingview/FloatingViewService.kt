/*
 * Runs a foreground service that puts a floating button over other apps and drives voice input
 * from it. Starting the service posts a notification that opens CreateNewTaskActivity, then adds
 * the button to the window manager. A long press on the button asks VoiceRecognizer to start, and
 * lifting the finger ends the recording. VoiceRecognizer then calls back into the recognizer-view
 * methods at the bottom: they show a voice panel, fill it with partial and confirmed text, and
 * finally open QuickTaskActivity with the full text and the recording's file path. Every window
 * change is sent to the UI thread, and shown and isRecording decide what onDestroy must remove.
 */
package com.tordarel.idoto.modules.floatingview

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.support.v4.app.NotificationCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.modules.task.newtask.CreateNewTaskActivity
import com.tordarel.idoto.view.iToast
import com.tordarel.idoto.view.VoiceView
import com.orhanobut.logger.Logger

import org.jetbrains.anko.dip
import org.jetbrains.anko.runOnUiThread

class FloatingViewService : Service(), VoiceRecognizer.VoiceRecognizeView {

    /**
     * True while floatingView is attached to the window manager; showFloatingView and
     * hideFloatingView check it so the view is never added or removed twice.
     */
    private var shown = false

    private val channelId = "FloatingView"
    private val channelName = "FloatingView"
    private val channelInt = 101

    private val floatingView: ConstraintLayout by lazy {// 延时初始化，点用时初始化，节省时间
        LayoutInflater.from(this).inflate(R.layout.layout_floating_view, null) as ConstraintLayout
    }

    private val voicePanel: ConstraintLayout by lazy {// 延时初始化，点用时初始化，节省时间
        LayoutInflater.from(this).inflate(R.layout.layout_voice_view, null) as ConstraintLayout
    }

    private val wm: WindowManager by lazy {
        getSystemService(WINDOW_SERVICE) as WindowManager
    }

    private lateinit var layoutParam: WindowManager.LayoutParams

    private val touchListener = FloatingOnTouchListener()

    private var recording = false

    /**
     * Binding is not supported, because onBind throws; the service is only run through
     * startService and stopService in the companion object.
     */
    override fun onBind(intent: Intent?): IBinder = throw NotImplementedError()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.d("FloatingView Service start !")
        val notificationIntent = Intent(this, CreateNewTaskActivity::class.java)
        // The request code reuses channelInt, and flags 0 means a PendingIntent that already
        // exists for this intent is reused as it is.
        val pendingIntent = PendingIntent.getActivity(this, channelInt, notificationIntent, 0)

        val builder = NotificationCompat.Builder(this, channelId)
            .setContentIntent(pendingIntent)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.notification_text))
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
            .setSmallIcon(R.drawable.ic_launcher)
            .setWhen(System.currentTimeMillis())
        // Notification channels exist only from Android 8.0, so earlier versions post the
        // notification without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(createNotificationChannel(channelId, channelName).id)
        }

        val notification = builder.build()

        // The value 101 serves as both the notification id and the PendingIntent request code.
        startForeground(channelInt, notification)

        // onStartCommand runs on each startService call, so the params and listeners are rebuilt
        // each time. showFloatingView still adds the view only once.
        initFloatingViewParams()
        showFloatingView()

        return super.onStartCommand(intent, flags, startId)
    }

    private fun initFloatingViewParams() {
        layoutParam = WindowManager.LayoutParams()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){// android 8.0，系统服务类型设定为TYPE_APPLICATION_OVERLAY
            layoutParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){ // 低于android 8.0
            layoutParam.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        // NOT_TOUCH_MODAL passes touches outside the button to the windows behind it, and
        // NOT_FOCUSABLE keeps key input with the app underneath.
        layoutParam.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParam.format = PixelFormat.RGBA_8888
        layoutParam.gravity = Gravity.START or Gravity.TOP // 控件的起始位置为左上角
        layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Places the button near the right edge, 60% down the screen. For example, at 1080×1920 px
        // and density 3, dip(40) is 120, so x = 960 and y = 1152.
        layoutParam.x = this@FloatingViewService.resources.displayMetrics.widthPixels - dip(40)
        layoutParam.y = (this@FloatingViewService.resources.displayMetrics.heightPixels * 0.6F).toInt()

        floatingView
            .findViewById<ImageView>(R.id.btn_floating)
            .setOnTouchListener(touchListener)

        floatingView
            .findViewById<ImageView>(R.id.btn_floating)
            .setOnLongClickListener {
                Logger.d("FloatingView longClick")
                // The service hands itself to the recognizer as its view, so the on* callbacks
                // below receive the results of this session.
                VoiceRecognizer.startWithView(this@FloatingViewService)
                true // the long click is consumed
            }
    }

    private fun showVoiceView() {
        val params  = WindowManager.LayoutParams()
        voicePanel.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val voicePanelWidth = voicePanel.measuredWidth
        val voicePanelHeight = voicePanel.measuredHeight

        val tvContent = voicePanel.findViewById<TextView>(R.id.tv_recognized_content)
        tvContent.text = getString(R.string.voice_reg_tip)
        // Clears the text from the previous session, so the panel and the final content hold only
        // this recording.
        speechResult.delete(0, speechResult.length)
        speechTemp = ""

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){// android 8.0，系统服务类型设定为TYPE_APPLICATION_OVERLAY
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){ // 低于android 8.0
            params.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        params.format = PixelFormat.RGBA_8888
        params.gravity = Gravity.START or Gravity.TOP // 控件的起始位置为左上角
        params.width = voicePanelWidth
        params.height = voicePanelHeight

        // Puts the panel to the left of the button, centred on the button's y less dip(20). For
        // example, at width 1080, density 3 and a panel of 600×300, x = 1080 − 165 − 600 = 315 and
        // y = 1152 − 150 − 60 = 942.
        params.x = this@FloatingViewService.resources.displayMetrics.widthPixels - dip(55) - voicePanelWidth
        params.y = (this@FloatingViewService.resources.displayMetrics.heightPixels * 0.6F).toInt() - voicePanelHeight / 2 - dip(20)

        voicePanel.findViewById<VoiceView>(R.id.waveLineView).change_Status(true)
        // The panel is sized to its measured width and height instead of WRAP_CONTENT, because
        // those same sizes are used to work out its position.
        wm.addView(voicePanel, params)
        recording = true
    }

    private fun showFloatingView() {
        Logger.d("show floating view, is shown? " + shown)
        // Adding a view that is already attached makes WindowManager throw, so later starts of the
        // service return here.
        if (shown) {
            return
        }

        addFloatingToWindow()

        shown = true
    }

    private fun hideFloatingView() {
        Logger.d("hide floating view, is shown? " + shown)
        if (shown) {
            removeFloatingView()
        }

        shown = false
    }

    override fun onDestroy() {
        Logger.d("FloatingView Service stop !")

        hideFloatingView()

        // The panel is removed only while it is attached, because WindowManager.removeView throws
        // for a view it does not hold.
        if (isRecording && voicePanel.parent != null) {
            wm.removeView(voicePanel)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        }

        super.onDestroy()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String): NotificationChannel {
        // The channel takes channelId as its visible name and channelName as its description; both
        // are the same string here.
        val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = channelName
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
        return channel
    }

    private fun addFloatingToWindow() {
        wm.addView(floatingView, layoutParam)
    }

    private fun removeFloatingView() {
        wm.removeView(floatingView)
    }

    /**
     * Only ACTION_UP is handled, and it ends the transcription. Returning false lets the view's
     * own touch handling go on, and that handling is what detects the long press that starts
     * recording.
     */
    private inner class FloatingOnTouchListener : View.OnTouchListener {
        private var x: Int = 0
        private var y: Int = 0

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_UP -> {
                    VoiceRecognizer.endTranscribe()
                }
            }
            return false
        }
    }

    companion object {
        @JvmStatic
        fun startFloatingView(context: Context) {
            context.startService(Intent(context, FloatingViewService::class.java))
        }

        @JvmStatic
        fun stopFloatingView(context: Context) {
            context.stopService(Intent(context, FloatingViewService::class.java))
        }
    }

    /**********************************************************************
     *
     * 语音识别相关
     *
     **********************************************************************/
    var isRecording = false
    /**
     * Holds the text of sections the recognizer has confirmed, while speechTemp holds the latest
     * partial result, which is not yet confirmed.
     */
    val speechResult = StringBuilder()
    var speechTemp = ""

    /**
     * Adding the panel must happen on the UI thread, so the flag and the panel are set there
     * together.
     */
    override fun onTranscribeStart() {
        runOnUiThread {
            isRecording = true
            showVoiceView()
        }
    }

    override fun onTranscribeEnd(filePath: String) {
        // After a 200 ms delay, the panel is taken down and the text is read on the UI thread.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                runOnUiThread {
                    isRecording = false
                    if (voicePanel.parent != null) {
                        wm.removeView(voicePanel)
                    }
                    voicePanel.findViewById<VoiceView>(R.id.waveLineView).change_Status(false)

                    // The final text is the confirmed sections plus any last partial result that
                    // was never confirmed. If both are empty, the user is told no speech was heard
                    // and no screen is opened.
                    var content = speechResult.toString() + speechTemp
                    if (content.length == 0) {
                        iToast("您好像没有说话哦")
                    } else {
                        Logger.d("end : filePath " + filePath + ", content  " + content)
                        // A service has no task of its own to start a screen in.
                        startActivity(Intent(this@FloatingViewService, QuickTaskActivity::class.java).putExtra("voiceContent", content)
                                .putExtra("filePath", filePath).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }

                }
            }
        }, 200)
    }

    /**
     * Replaces only the partial part, so each new guess overwrites the last one and the confirmed
     * text stays in front of it.
     */
    override fun onResult(msg: String) {
        runOnUiThread {
            speechTemp = msg
            var tvContent = voicePanel.findViewById<TextView>(R.id.tv_recognized_content)
            tvContent.text = speechResult.toString() + speechTemp
        }
    }

    /**
     * Moves a confirmed section into speechResult and clears speechTemp, so that text is not shown
     * or counted twice.
     */
    override fun onSectionConfirm(msg: String) {
        runOnUiThread {
            speechResult.append(msg)
            var tvContent = voicePanel.findViewById<TextView>(R.id.tv_recognized_content)
            tvContent.text = speechResult.toString()
            speechTemp = ""
        }
    }

    override fun onError(error: String) {
        // Errors come on the recorder's or the connection's thread.
        runOnUiThread { iToast(error) }
    }
}
