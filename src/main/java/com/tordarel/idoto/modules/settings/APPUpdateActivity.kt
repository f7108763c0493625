/*
 * Shows the latest published app version with its release notes and enables an update button only
 * when that version is newer than the installed one. onCreate disables the button and asks
 * UpdateManager to check. The listener then passes the manager's stored updateInfo to updateView,
 * which compares info.version with the package versionCode. A click hands that same stored info's
 * url to UpdateManager.updateApk. CheckUpdateTask is another route that fetches UpdateInfo through
 * JSONAccessor and feeds updateView the same way.
 */
package com.tordarel.idoto.modules.settings

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.FrameLayout
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.net.JSONAccessor
import com.tordarel.idoto.data.UpdateInfo
import com.tordarel.idoto.listener.IUpdateListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.utiils.UpdateManager

class APPUpdateActivity : AppCompatActivity()
{
    private var mUpdateInfo: UpdateInfo? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appupdate)
        initToolBar()

        val updateButton = findViewById<FrameLayout>(R.id.btn_check_update)
        // The button stays disabled until updateView finds a newer version.
        updateButton.isEnabled = false

        UpdateManager.getInstance().checkUpdateAvaible(this, object : IUpdateListener
        {
            override fun updateListener()
            {
                val manager = UpdateManager.getInstance()
                val info = manager.updateInfo
                // A null info leaves the text unchanged and the button disabled.
                if (info != null)
                {
                    updateView(info)
                }
            }
        })

        findViewById<FrameLayout>(R.id.btn_check_update).setOnClickListener {
            //start to update
            LogEx.d("url", UpdateManager.getInstance().updateInfo!!.url)
            // The url comes from UpdateManager's stored info, the same object the listener
            // displayed.
            UpdateManager.getInstance().updateApk(this, UpdateManager.getInstance().updateInfo!!.url)
        }
    }

    private inner class CheckUpdateTask : AsyncTask<Void, Void, UpdateInfo>()
    {
        /**
         * The update document is fetched and parsed into UpdateInfo on a background thread.
         */
        override fun doInBackground(vararg params: Void?): UpdateInfo
        {
            val json = JSONAccessor(this@APPUpdateActivity, 2)
            json.enableJsonLog(true)

            return json.execute("http://www.idoto.cn/apk/update.htm",
                null, UpdateInfo::class.java)
        }

        /**
         * This runs on the UI thread, so updateView can touch the views.
         */
        override fun onPostExecute(result: UpdateInfo)
        {
            mUpdateInfo = result
            updateView(mUpdateInfo!!)
        }
    }

    private fun initToolBar()
    {
        // The title is set before setSupportActionBar; the navigation icon acts like the back key.
        var toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = "APP更新"
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            this@APPUpdateActivity.onBackPressed()
        }
    }

    private fun updateView(info: UpdateInfo)
    {
        LogEx.d("version", info.toString())
        findViewById<TextView>(R.id.version).text = info.versionName
        val versionCode = getVersionCode(applicationContext)
        // For example, installed 5 and published 6 enables the button, while published 5 or lower
        // marks the app as already up to date.
        if (versionCode < info.version)
        {
            findViewById<TextView>(R.id.available).setText(R.string.settings_latest_version)
            val updateButton = findViewById<FrameLayout>(R.id.btn_check_update)
            updateButton.isEnabled = true
        }
        else
        {
            findViewById<TextView>(R.id.available).setText(R.string.settings_already_latest)
            val updateButton = findViewById<FrameLayout>(R.id.btn_check_update)
            updateButton.isEnabled = false
        }
        // The release notes are shown after the localized label.
        findViewById<TextView>(R.id.update_notes).text = "${resources.getString(R.string.release_note)}${info.updates}"
    }

    /**
     * This returns 0 when the package lookup throws, so any published version above 0 counts as
     * newer.
     */
    @Synchronized
    fun getVersionCode(context: Context): Int
    {
        try
        {
            val packageInfo =
                context.packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionCode
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

        return 0
    }
}
