/*
 * Posts a high-priority notification whose tap opens a screen chosen by a short jump code.
 * sentNotification builds the notification, registers its channel on Android 8.0 and later, and
 * posts it under one fixed id. createIntent turns the jump code into the PendingIntent used as
 * both the content intent and the full-screen intent. All calls share a weakly held application
 * context and a NotificationManager fetched lazily from it.
 */
package com.tordarel.idoto.modules.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import com.tordarel.idoto.R
import com.tordarel.idoto.activity.chat.ChatActivity
import com.tordarel.idoto.activity.contact.view.NewContactActivity
import com.tordarel.idoto.activity.task.AddPartiAndLeadActivity
import com.tordarel.idoto.activity.task.TaskDetailActivity
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.modules.task.newtask.CreateNewTaskActivity
import java.lang.ref.WeakReference

object NotificationHelper {
    private val channelId = "IDOTO"
    private const val channelName = "IDOTO"   //通道名
    private const val channelInt = 102
    private val context = WeakReference<Context>(MFKJApplication.getContext())
    /**
     * Fetched on first use, then reused by both notify and channel creation.
     */
    private val notificationManager: NotificationManager by lazy {
        context.get()!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    fun sentNotification(title: String, content: String, jumpInfo: String) {

        val intent = createIntent(jumpInfo)

        // The same PendingIntent serves the tap and the full-screen launch, so both open the same
        // screen.
        val builder = NotificationCompat.Builder(context.get()!!, channelId).setContentIntent(intent).setFullScreenIntent(intent,false)
                .setContentTitle(title).setContentText(content)
                .setLargeIcon(BitmapFactory.decodeResource(context.get()!!.resources, R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.ic_launcher).setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true).setWhen(System.currentTimeMillis())

        //ID保持和ChannelID一致
        if (Build.VERSION.SDK_INT >= 26) {
            // This runs on every send; creating a channel whose id already exists does not add a
            // second channel.
            builder.setChannelId(createNotificationChannel(channelId, channelName).id)
        }
        val notification = builder.build()
        // Every call uses id 102, so a new notification replaces the one already shown instead of
        // stacking.
        notificationManager.notify(channelInt, notification)
    }

    // jumpInfo starts with a digit giving the target screen, optionally followed by "^" and an id
    private fun createIntent(jumpInfo: String): PendingIntent {
        // Subtracting '0' turns the first character into its digit value, for example "2^15" gives
        // 2. An empty string throws here, and any other character falls to the else branch.
        return when (jumpInfo[0] - '0') {
            1 -> {
                PendingIntent.getActivity(context.get()!!, 109,
                        Intent(context.get()!!, NewContactActivity::class.java), 0)
            }
            2 -> {
                val intent = Intent(context.get()!!, TaskDetailActivity::class.java)
                // For "2^15", split gives ["2", "15"] and the extra becomes 15L; a code 2 without
                // "^id" throws.
                intent.putExtra("ID", jumpInfo.split("^")[1].toLong())
                // FLAG_UPDATE_CURRENT with the shared request code 109 makes a newer id replace
                // the extras of an earlier pending intent for the same screen.
                PendingIntent.getActivity(context.get()!!, 109,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            3 -> {
                PendingIntent.getActivity(context.get()!!, 109,
                        ChatActivity.setInfoAndGetIntent(context.get()!!,jumpInfo.split("^")[1].toLong()) , PendingIntent.FLAG_UPDATE_CURRENT)
            }
            4 -> {
                PendingIntent.getActivity(context.get()!!, 109,
                        AddPartiAndLeadActivity.setInfoAndGetIntent(context.get()!!,jumpInfo.split("^")[1].toLong()) , PendingIntent.FLAG_UPDATE_CURRENT)
            }
            else ->
                PendingIntent.getActivity(context.get()!!, 109,
                        Intent(context.get()!!, CreateNewTaskActivity::class.java), 0)
        }

    }

    enum class JumpType {
        NEW_FRIEND,
        TASK_DETAIL,
        CHAT,
        TASK_PARTICIPANT,
        TASK_REPEAT
    }

    @RequiresApi(26)
    private fun createNotificationChannel(channelID: String, channelName: String): NotificationChannel {
        // High importance lets the channel's notifications appear as heads-up alerts.
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(channelID, channelID, importance)
        channel.description = channelName
        notificationManager.createNotificationChannel(channel)
        return channel
    }
}
