/*
 * Builds the notification settings screen: a toolbar plus two rows, each holding a label and a
 * switch. onCreate inflates the layout first, then sets up the toolbar, then fills the rows,
 * because both helpers look up views that exist only after setContentView. Each row's click
 * handler flips that row's own switch, so tapping anywhere on the row changes the same state the
 * switch shows.
 */
package com.tordarel.idoto.modules.settings

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.Switch
import android.widget.TextView

import com.tordarel.idoto.R

import kotlinx.android.synthetic.main.activity_notification_manager.*

class NotificationManagerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_manager)
        initToolBar()
        initLayoutInfo()
    }

    private fun initLayoutInfo() {
        // Both rows use the same inner ids, so each label and switch is found inside its own row
        // container.
        layout_receive_notification
                .findViewById<TextView>(R.id.tv_name_with_switch)
                .setText(R.string.recv_tips)

        // Tapping the row toggles its switch
        layout_receive_notification.setOnClickListener {
            // Writes the opposite of the current checked state; changing isChecked in code also
            // reaches the switch's checked-change listener, just as a direct tap on the switch
            // does.
            layout_receive_notification.findViewById<Switch>(R.id.switch_switch).isChecked = !layout_receive_notification.findViewById<Switch>(R.id.switch_switch).isChecked
        }
        layout_receive_notification.findViewById<Switch>(R.id.switch_switch).setOnCheckedChangeListener { _, _ ->
        }

        layout_notification_sound
                .findViewById<TextView>(R.id.tv_name_with_switch)
                .setText(R.string.settings_notification_sound)

        layout_notification_sound.setOnClickListener {
            // Same toggle as the first row, applied to this row's switch.
            layout_notification_sound.findViewById<Switch>(R.id.switch_switch).isChecked = !layout_notification_sound.findViewById<Switch>(R.id.switch_switch).isChecked
        }
        layout_notification_sound.findViewById<Switch>(R.id.switch_switch).setOnCheckedChangeListener { _, _ ->
        }

    }

    private fun initToolBar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's own title is blanked because the screen title is shown in the separate
        // activityTitle text view.
        toolbar.title = ""
        findViewById<TextView>(R.id.activityTitle).setText(R.string.settings_notify_manager)
        setSupportActionBar(toolbar)
        // The navigation arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }
}
