/*
 * Builds the main settings menu, where each row reuses one row layout with an icon, a label and an
 * optional notification dot, and most rows open another screen. The activity registers itself in
 * AtyContainer so the logout flow can close every registered screen at once. Logout shows a
 * loading dialog and calls the server through MethodInterface. On success it clears the
 * floating-view preference, opens LoginActivity with the stored phone and finishes all registered
 * activities; on failure it only shows a toast. On every resume it asks UpdateManager for update
 * info and shows a dot on the system settings row when the installed versionCode is lower than the
 * reported version.
 */
package com.tordarel.idoto.modules.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.camera.util.AtyContainer
import com.tordarel.idoto.activity.contactinfo.view.ContatInfoV2Activity
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.listener.IUpdateListener
import com.tordarel.idoto.modules.login.view.LoginActivity
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.UpdateManager
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference
import com.tordarel.idoto.view.Loading_view
import com.orhanobut.logger.Logger

import org.jetbrains.anko.startActivity

class NewSettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_setting)
        initToolBar()
        initLayoutInfo()
        // Registration is what lets finishAllActivity in the logout callback close this screen
        // along with the others.
        AtyContainer.getInstance().addActivity(this)
    }

    private fun initLayoutInfo() {
        findViewById<View>(R.id.layout_personal_info).findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.set_personal)
        findViewById<View>(R.id.layout_personal_info).findViewById<TextView>(R.id.tv_name).setText(R.string.settings_personal_info)
        findViewById<View>(R.id.layout_personal_info).setOnClickListener {
            ContatInfoV2Activity.actionStart(this)
        }

        findViewById<View>(R.id.layout_account_security).findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.set_safety)
        findViewById<View>(R.id.layout_account_security).findViewById<TextView>(R.id.tv_name).setText(R.string.settings_account_security)
        findViewById<View>(R.id.layout_account_security).setOnClickListener {
            startActivity<AccountSecurityActivity>()
        }

        findViewById<View>(R.id.layout_notify_manager).findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.set_inform)
        findViewById<View>(R.id.layout_notify_manager).findViewById<TextView>(R.id.tv_name).setText(R.string.settings_notify_manager)
        findViewById<View>(R.id.layout_notify_manager).setOnClickListener {
            startActivity<NotificationManagerActivity>()
        }

        findViewById<View>(R.id.layout_task_manager).findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.set_manage)
        findViewById<View>(R.id.layout_task_manager).findViewById<TextView>(R.id.tv_name).setText(R.string.settings_task_manager)
        findViewById<View>(R.id.layout_task_manager).setOnClickListener {
            startActivity<TaskManagerActivity>()
        }

        findViewById<View>(R.id.layout_other_settings).findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.set_else)
        findViewById<View>(R.id.layout_other_settings).findViewById<TextView>(R.id.tv_name).setText(R.string.settings_other_settings)
        findViewById<View>(R.id.layout_other_settings).setOnClickListener {
        }

        findViewById<View>(R.id.layout_system_settings).findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.set_system)
        findViewById<View>(R.id.layout_system_settings).findViewById<TextView>(R.id.tv_name).setText(R.string.settings_system_settings)
        findViewById<View>(R.id.layout_system_settings).setOnClickListener {
            startActivity<SystemSettingsActivity>()
        }

        findViewById<FrameLayout>(R.id.btn_logout).setOnClickListener {
            val mLoadingView = Loading_view(this)
            // The phone is read when the button is pressed, before the logout request, and later
            // passed to LoginActivity as the "phone" extra.
            val mPhone = OwnerInfoPreference.getmContact().mPhone
            mLoadingView.setTitle("logout")
            mLoadingView.show()
            MethodInterface.getInstance().logout(object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    if (mLoadingView.isShowing) {
                        mLoadingView.dismiss()
                    }
                    // Sets the floating-view flag that TaskManagerActivity keeps under
                    // KEY_FLOATING_VIEW in default shared preferences to false, so it reads as off
                    // after logout.
                    PreferenceManager.getDefaultSharedPreferences(this@NewSettingActivity).edit().putBoolean(TaskManagerActivity.KEY_FLOATING_VIEW, false).apply()

                    var intent = Intent(this@NewSettingActivity, LoginActivity::class.java);
                    intent.putExtra("phone", mPhone);
                    // LoginActivity is started before the registered activities are finished, so a
                    // new screen is already launching when the others close.
                    startActivity(intent);
                    AtyContainer.getInstance().finishAllActivity();
                }

                override fun onRespFailed(reason: String) {
                    // The dialog may already be closed, so it is dismissed only while still
                    // showing; on failure the user stays on this screen.
                    if (mLoadingView != null && mLoadingView.isShowing) {
                        mLoadingView.dismiss()
                    }
                    WorldToast.getInstance().showToast("log out failed")
                }
            })
        }
    }

    private fun initToolBar() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        findViewById<TextView>(R.id.activityTitle).setText(R.string.my_setting)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume rather than once in onCreate, so the dot updates after returning
        // from another screen.
        checkUpdate()
    }

    private fun checkUpdate() {
        UpdateManager.getInstance().checkUpdateAvaible(this, object : IUpdateListener {
            override fun updateListener() {
                // Update info is read from the manager after it signals; when it is null the dot
                // keeps its previous visibility.
                var mUpdateInfo = UpdateManager.getInstance().updateInfo;
                if (mUpdateInfo != null) {
                    Logger.d(mUpdateInfo.toString())
                    var version = getVersionCode(applicationContext);
                    // For example, installed 12 and reported 13 shows the dot; installed 13 or 14
                    // hides it, and INVISIBLE keeps the dot's space in the row.
                    if (version < mUpdateInfo.version) {
                        findViewById<View>(R.id.layout_system_settings).findViewById<ImageView>(R.id.dot_notification).visibility = View.VISIBLE;
                    } else {
                        findViewById<View>(R.id.layout_system_settings).findViewById<ImageView>(R.id.dot_notification).visibility = View.INVISIBLE;
                    }
                }
            }
        })
    }

    @Synchronized
    fun getVersionCode(context: Context): Int {
        var versionCode: Int = 0
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionCode
    }

}
