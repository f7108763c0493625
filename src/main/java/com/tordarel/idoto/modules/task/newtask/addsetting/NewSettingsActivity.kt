/*
 * Shows three switches, each tied to one boolean in the default shared preferences. On create,
 * each switch takes its stored value, or false when none is saved. It then gets a listener that
 * logs every toggle and writes it back with apply(), which saves in the background. The keys are
 * public so other code can read the same settings.
 */
package com.tordarel.idoto.modules.task.newtask.addsetting

import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.Switch
import android.widget.TextView
import com.tordarel.idoto.R
import com.orhanobut.logger.Logger

class NewSettingsActivity : AppCompatActivity() {
    /**
     * Changing a key string leaves any value saved under the old string unread.
     */
    companion object {
        @JvmStatic
        val KEY_FINISH_TIME_REQUIRED = "key_finish_time_required"
        @JvmStatic
        val KEY_LOCATION_REQUIRED = "key_location_required"
        @JvmStatic
        val KEY_EMPIRE_REQUIRED = "key_empire_required"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_settings)
        initToolBar()

        (findViewById<Switch>(R.id.switch_finish_time)).apply {
            // The stored value is set before the listener is attached, so restoring it neither
            // logs nor writes back.
            isChecked = PreferenceManager.getDefaultSharedPreferences(this@NewSettingsActivity).getBoolean(KEY_FINISH_TIME_REQUIRED, false)
        }

        findViewById<Switch>(R.id.switch_finish_time).setOnCheckedChangeListener { _, isChecked ->
            Logger.d("设置 > 期待完成时间 $isChecked")
            // Inside this lambda, this already refers to the activity, unlike inside apply above.
            PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putBoolean(KEY_FINISH_TIME_REQUIRED, isChecked).apply()
        }

        (findViewById<Switch>(R.id.switch_location)).apply {
            isChecked = PreferenceManager.getDefaultSharedPreferences(this@NewSettingsActivity).getBoolean(KEY_LOCATION_REQUIRED, false)
        }

        findViewById<Switch>(R.id.switch_location).setOnCheckedChangeListener { _, isChecked ->
            Logger.d("设置 > 地址 $isChecked")
            PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putBoolean(KEY_LOCATION_REQUIRED, isChecked).apply()
        }
        (findViewById<Switch>(R.id.switch_encourage)).apply {
            isChecked = PreferenceManager.getDefaultSharedPreferences(this@NewSettingsActivity).getBoolean(KEY_EMPIRE_REQUIRED, false)
        }
        findViewById<Switch>(R.id.switch_encourage).setOnCheckedChangeListener { _, isChecked ->
            Logger.d("设置 > 激励 $isChecked")
            PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putBoolean(KEY_EMPIRE_REQUIRED, isChecked).apply()
        }
    }

    private fun initToolBar() {
        // Blanks the toolbar's own title so only the activityTitle view shows text.
        findViewById<Toolbar>(R.id.toolbar).title = ""
        findViewById<TextView>(R.id.activityTitle).setText(R.string.new_setting)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
    }
}
