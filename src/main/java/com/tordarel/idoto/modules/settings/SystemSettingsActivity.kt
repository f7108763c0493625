/*
 * Builds the system settings screen: a toolbar plus six rows that share one row layout with an
 * icon, a name and a right-hand text. onCreate inflates the layout before the toolbar and rows are
 * set up, since both look up views by id. initLayoutInfo hides every row's icon and sets every
 * row's name. Only the version row fills its right-hand text, using the installed version name
 * read from the package manager. A tap on the version row opens APPUpdateActivity through Anko's
 * startActivity.
 */
package com.tordarel.idoto.modules.settings

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tordarel.idoto.R

import kotlinx.android.synthetic.main.activity_system_settings.*

import org.jetbrains.anko.startActivity

class SystemSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_settings)
        initToolBar()
        initLayoutInfo()
    }

    private fun initLayoutInfo() {
        // Each row container is searched with the same inner ids, so a change to the shared row
        // layout's ids affects all six rows.
        layout_about_idoto.findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
        layout_about_tordarel.findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
        layout_user_agreement.findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
        layout_user_private_agreement.findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
        layout_clean_cache.findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
        layout_app_version.findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE

        layout_about_idoto.findViewById<TextView>(R.id.tv_name).setText(R.string.about_idoto_tips)
        layout_about_tordarel.findViewById<TextView>(R.id.tv_name).setText(R.string.about_tordarel)
        layout_user_agreement.findViewById<TextView>(R.id.tv_name).setText(R.string.settings_user_agreement)
        layout_user_private_agreement.findViewById<TextView>(R.id.tv_name).setText(R.string.settings_user_private_agreement)
        layout_clean_cache.findViewById<TextView>(R.id.tv_name).setText(R.string.clear_tips)
        layout_app_version.findViewById<TextView>(R.id.tv_name).setText(R.string.settings_app_version)
        // getVersionName may return null when the package lookup fails, and that null is passed
        // straight into this text.
        layout_app_version.findViewById<TextView>(R.id.tv_right_text).text = getVersionName(applicationContext)
        // Only this row makes its right-hand text visible; the other rows keep whatever visibility
        // the row layout gives it.
        layout_app_version.findViewById<TextView>(R.id.tv_right_text).visibility = View.VISIBLE

        layout_about_idoto.setOnClickListener {
        }
        layout_about_tordarel.setOnClickListener {
        }
        layout_user_agreement.setOnClickListener {
        }
        layout_user_private_agreement.setOnClickListener {
        }
        layout_clean_cache.setOnClickListener {
        }
        layout_app_version.setOnClickListener {
            // Starts the update screen with an explicit intent that carries no extras.
            startActivity<APPUpdateActivity>()
        }
    }

    /**
     * Synchronized locks on this activity instance. Flags of 0 ask only for the basic package info
     * of this app's own package, which is enough to read versionName.
     */
    @Synchronized
    private fun getVersionName(context: Context): String? {
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    private fun initToolBar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's own title is blanked because the screen title is shown in the separate
        // activityTitle text view.
        toolbar.title = ""
        findViewById<TextView>(R.id.activityTitle).setText(R.string.settings_system_settings)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

}
