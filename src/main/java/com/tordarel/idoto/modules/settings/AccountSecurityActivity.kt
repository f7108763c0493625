/*
 * Shows the account security screen with two rows, phone number and real-name verification, filled
 * from the owner contact read once when the activity is constructed. onCreate sets the layout,
 * then sets up the toolbar, then fills the rows, and both rows hide their shared icon view. The
 * verification row's label and click target both follow the contact's mState: 1 opens the
 * verified-details screen. Any other value opens face recognition if an ID card was already
 * submitted, or the first real-name submission if not.
 */
package com.tordarel.idoto.modules.settings

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.realname.FaceRecognition
import com.tordarel.idoto.activity.realname.RealNamed
import com.tordarel.idoto.activity.realname.StartRealName
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference

class AccountSecurityActivity : AppCompatActivity() {

    /**
     * Read once at construction and never refreshed, so a verification finished elsewhere only
     * shows once this activity is created again; null leaves both rows with no text and no click
     * handling.
     */
    private val myInfo: Contact? = OwnerInfoPreference.getmContact()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_security)
        initToolBar()
        initLayoutInfo()
    }

    private fun initLayoutInfo() {
        // Icons are hidden before the null check, so both rows lose them even when no contact is
        // stored.
        findViewById<View>(R.id.layout_phone_number).findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
        findViewById<View>(R.id.layout_account_verify).findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
        if (myInfo != null) {
            findViewById<View>(R.id.layout_phone_number).findViewById<TextView>(R.id.tv_name).setText(R.string.settings_account_security_phone)
            findViewById<View>(R.id.layout_phone_number).findViewById<TextView>(R.id.tv_right_text).text = myInfo.mPhone
            findViewById<View>(R.id.layout_phone_number).findViewById<TextView>(R.id.tv_right_text).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_phone_number).setOnClickListener {
            }

            findViewById<View>(R.id.layout_account_verify).findViewById<TextView>(R.id.tv_name).setText(R.string.verify_personal)
            // Any state other than 1, including 0 or unknown codes, counts as uncertified and is
            // shown in the primary color.
            if (myInfo.mState != 1) {
                findViewById<View>(R.id.layout_account_verify).findViewById<TextView>(R.id.tv_right_text).text = getString(R.string.un_certified)
                findViewById<View>(R.id.layout_account_verify).findViewById<TextView>(R.id.tv_right_text).setTextColor(resources.getColor(R.color.colorPrimary))
            } else {
                findViewById<View>(R.id.layout_account_verify).findViewById<TextView>(R.id.tv_right_text).text = getString(R.string.certified)
            }
            findViewById<View>(R.id.layout_account_verify).findViewById<TextView>(R.id.tv_right_text).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_account_verify).setOnClickListener {
                // Re-checks the same captured contact, so the screen opened always matches the
                // label shown.
                if (myInfo.mState != 1) {
                    if (OwnerInfoPreference.getAlreadyIDcard()) { //上传人脸识别
                        FaceRecognition.actionStart(this)
                    } else { // 第一次提交实名认证（StartRealName）
                        StartRealName.actionStart(this)
                    }
                } else {
                    RealNamed.actionStart(this)
                }
            }
        }
    }

    private fun initToolBar() {
        // The toolbar's own title is blanked so only the activityTitle text appears once the
        // toolbar becomes the action bar.
        findViewById<Toolbar>(R.id.toolbar).title = ""
        findViewById<TextView>(R.id.activityTitle).setText(R.string.settings_account_security)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
    }
}
