/*
 * A settings screen for task management. It labels a set of included rows and makes some rows open
 * a dialog or another activity. It backs two switches, the floating view and the accept sort, with
 * booleans in the default SharedPreferences. On every onResume, after a 200 ms delay, each switch
 * is reset from its stored value and its listener is then reattached. Turning the floating switch
 * on needs the overlay permission on API 23 and up. When that permission is missing, the system
 * overlay settings screen is opened, and onActivityResult stores the result of a fresh permission
 * check.
 */
package com.tordarel.idoto.modules.settings

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.editinfo.view.NotDisturbActivity
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.fragment.dialogfragment.WorkDayDialogFragment
import com.tordarel.idoto.view.iToast
import com.orhanobut.logger.Logger

import kotlin.jvm.JvmStatic

import org.jetbrains.anko.startActivityForResult

class TaskManagerActivity : AppCompatActivity() {

    /**
     * Request code that links the overlay settings screen to its result in onActivityResult. It
     * must differ from the 1003 used for the not-disturb screen.
     */
    private val floatingRequestCode = 101

    companion object {
        @JvmStatic
        val KEY_FLOATING_VIEW = "is_floating_permission_open"
        /**
         * Preference key for the accept sort flag, written only by the switch listener set up in
         * checkFloatingState.
         */
        val KEY_ACCEPT_VIEW = "is_acceptsort_permission_open"

        /**
         * Reads the flag through the application context, so callers need no Activity. It returns
         * false when the key was never written.
         */
        fun getAcceptSort(): Boolean {
            val context = MFKJApplication.getContext()
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val isOpen = prefs.getBoolean(KEY_ACCEPT_VIEW, false)
            return isOpen
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_manager)

        // Initialize
        initToolBar()
        // Only sets labels and click handlers here; the floating and accept sort switches get
        // their state and listeners later, in onResume.
        initLayoutInfo()

    }

    override fun onResume() {
        super.onResume()
        Logger.d("OnResume")
        checkFloatingState()

    }

    /**
     * Each row is an included layout whose children reuse the same ids, such as switch_switch, so
     * every lookup first finds the row container and then searches inside it.
     */
    private fun initLayoutInfo() {
        //自动上线
        findViewById<View>(R.id.layout_auto_start).findViewById<TextView>(R.id.tv_name_with_switch).setText(R.string.auto_start_working)
        findViewById<View>(R.id.layout_auto_start).findViewById<TextView>(R.id.tv_center_text).setText("08:30")
        findViewById<View>(R.id.layout_auto_start).findViewById<TextView>(R.id.tv_center_text).visibility = View.VISIBLE
        findViewById<View>(R.id.layout_auto_start).setOnClickListener {  }
        findViewById<View>(R.id.layout_auto_start).findViewById<Switch>(R.id.switch_switch).setOnCheckedChangeListener { buttonView, isChecked ->  }

        //自动下线
        findViewById<View>(R.id.layout_auto_rest).findViewById<TextView>(R.id.tv_name_with_switch).setText("自动下线")
        findViewById<View>(R.id.layout_auto_rest).findViewById<TextView>(R.id.tv_center_text).setText("08:30")
        findViewById<View>(R.id.layout_auto_rest).findViewById<TextView>(R.id.tv_center_text).visibility = View.VISIBLE
        findViewById<View>(R.id.layout_auto_rest).setOnClickListener {  }
        findViewById<View>(R.id.layout_auto_rest).findViewById<Switch>(R.id.switch_switch).setOnCheckedChangeListener { buttonView, isChecked ->  }

        //工作日
        findViewById<View>(R.id.layout_work_days).findViewById<TextView>(R.id.tv_name).setText(R.string.work_day)
        findViewById<View>(R.id.layout_work_days).findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
        findViewById<View>(R.id.layout_work_days).findViewById<TextView>(R.id.tv_right_text).setText("周一至周五")
        findViewById<View>(R.id.layout_work_days).findViewById<TextView>(R.id.tv_right_text).visibility = View.VISIBLE
        findViewById<View>(R.id.layout_work_days).setOnClickListener {
            // Shows the dialog with a dim value of 0.5 under the tag "photo".
            WorkDayDialogFragment().apply { dim=0.5f }.show(supportFragmentManager,"photo")
        }

        //自动接单
        findViewById<View>(R.id.layout_auto_start_task).findViewById<TextView>(R.id.tv_name_with_switch).setText(R.string.auto_start_task)
        // Tapping the row flips its switch, which fires any checked-change listener set on that
        // switch.
        findViewById<View>(R.id.layout_auto_start_task).setOnClickListener {
            findViewById<View>(R.id.layout_auto_start_task).findViewById<Switch>(R.id.switch_switch).isChecked = !findViewById<View>(R.id.layout_auto_start_task).findViewById<Switch>(R.id.switch_switch).isChecked
        }
        findViewById<View>(R.id.layout_auto_start_task).findViewById<Switch>(R.id.switch_switch).setOnCheckedChangeListener { buttonView, isChecked ->  }

        //接单排序
        findViewById<View>(R.id.layout_accept_view).findViewById<TextView>(R.id.tv_name_with_switch).setText(R.string.accept_task_sort)


        //勿扰
        findViewById<View>(R.id.layout_no_interrupt).findViewById<TextView>(R.id.tv_name).setText(R.string.not_disturb)
        findViewById<View>(R.id.layout_no_interrupt).findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
        findViewById<View>(R.id.layout_no_interrupt).findViewById<TextView>(R.id.tv_right_text).setText("全部勿扰")
        findViewById<View>(R.id.layout_no_interrupt).findViewById<TextView>(R.id.tv_right_text).visibility =View.VISIBLE
        // onActivityResult handles only floatingRequestCode, so whatever this screen returns under
        // 1003 is not processed here.
        findViewById<View>(R.id.layout_no_interrupt).setOnClickListener { startActivityForResult<NotDisturbActivity>(1003) }

        //悬浮窗
        findViewById<View>(R.id.layout_floating_view).findViewById<TextView>(R.id.tv_name_with_switch).setText(R.string.settings_floating_view)
        // Flipping this switch reaches the preference logic only after checkFloatingState has
        // attached its listener; before the delayed block runs, nothing is stored.
        findViewById<View>(R.id.layout_floating_view).setOnClickListener {
            findViewById<View>(R.id.layout_floating_view).findViewById<Switch>(R.id.switch_switch).isChecked = !findViewById<View>(R.id.layout_floating_view).findViewById<Switch>(R.id.switch_switch).isChecked
        }


    }

    private fun initToolBar() {
        // Set a toolbar to replace the action bar.
        var toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Clears the toolbar's own title so that only the activityTitle TextView shows the screen
        // name.
        toolbar.title =""
        findViewById<TextView>(R.id.activityTitle).setText(R.string.settings_task_manager)

        setSupportActionBar(toolbar)

        // The navigation icon behaves like the back button.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { view -> onBackPressed() }

    }

    private fun checkFloatingState() {
        // The Handler is built in onResume, so it posts to the main looper. The block therefore
        // already runs on the UI thread, and runOnUiThread executes it immediately.
        Handler().postDelayed({

            runOnUiThread {
                // The listener is removed before setChecked, so restoring the stored value neither
                // writes it back nor starts a permission request. The listener is then reattached.
                findViewById<View>(R.id.layout_floating_view).findViewById<Switch>(R.id.switch_switch).setOnCheckedChangeListener(null)
                findViewById<View>(R.id.layout_floating_view).findViewById<Switch>(R.id.switch_switch).setChecked( (PreferenceManager.getDefaultSharedPreferences(this)?.getBoolean(KEY_FLOATING_VIEW, false))?:false)

                findViewById<View>(R.id.layout_floating_view).findViewById<Switch>(R.id.switch_switch).setOnCheckedChangeListener({
                    _, isChecked ->
                    if(isChecked) {
                        // For example, turning the switch on without the permission leaves it
                        // checked but stores nothing. The settings screen opens, onActivityResult
                        // stores the outcome, and the next onResume moves the switch to that
                        // stored value.
                        if(checkFloatingPermission()) {
                            PreferenceManager.getDefaultSharedPreferences(this)?.edit()?.putBoolean(KEY_FLOATING_VIEW,true)?.apply()
                        }else {
                            requestFloatingPermission()
                        }
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(this)?.edit()?.putBoolean(KEY_FLOATING_VIEW,false)?.apply()
                    }
                })

                // Uses the same detach, set and reattach order as the floating switch, so loading
                // the stored value does not trigger a write.
                findViewById<View>(R.id.layout_accept_view).findViewById<Switch>(R.id.switch_switch).setOnCheckedChangeListener(null)
                findViewById<View>(R.id.layout_accept_view).findViewById<Switch>(R.id.switch_switch).setChecked( (PreferenceManager.getDefaultSharedPreferences(this)?.getBoolean(KEY_ACCEPT_VIEW, false))?:false)

                findViewById<View>(R.id.layout_accept_view).findViewById<Switch>(R.id.switch_switch).setOnCheckedChangeListener({
                    _, isChecked ->
                    if(isChecked) {
                        PreferenceManager.getDefaultSharedPreferences(this)?.edit()?.putBoolean(KEY_ACCEPT_VIEW,true)?.apply()

                    } else {
                        PreferenceManager.getDefaultSharedPreferences(this)?.edit()?.putBoolean(KEY_ACCEPT_VIEW,false)?.apply()
                    }
                })
            }

        }, 200)
    }

    fun checkFloatingPermission():Boolean {
        // Below API 23 there is no runtime overlay check, so the method falls through to true.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                return false
            }
            else {
                return true
            }
        }
        return true
    }

    fun requestFloatingPermission() {
        // Below API 23 nothing is launched. That path is not reached from the switch, because
        // checkFloatingPermission returns true there.
        if (Build.VERSION.SDK_INT >= 23) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            startActivityForResult(intent, floatingRequestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d("onActivityResult")
        // resultCode is ignored. Only a fresh permission check decides what gets stored.
        if (requestCode == floatingRequestCode) {
            val flag = checkFloatingPermission()
            if (flag) {
                PreferenceManager.getDefaultSharedPreferences(this)?.edit()?.putBoolean(KEY_FLOATING_VIEW,true)?.apply()
            } else {

                // On failure the flag is stored as false. The switch, left checked by the user,
                // returns to unchecked when onResume reloads it after the delay.
                iToast(getString(R.string.toast_floating_request_fail))
                PreferenceManager.getDefaultSharedPreferences(this)?.edit()?.putBoolean(KEY_FLOATING_VIEW,false)?.apply()
            }
        }
    }


}
