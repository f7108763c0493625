/*
 * Shows the do-not-disturb settings layout under a toolbar whose title comes from a string
 * resource, and sets a result only when the user leaves through the back arrow.
 */
package com.tordarel.idoto.activity.editinfo.view

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.tordarel.idoto.R
import kotlinx.android.synthetic.main.activity_not_disturb.*

class NotDisturbActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_not_disturb)

        val title = getString(R.string.not_disturb_setting)
        //初始化标题栏
        initToolBar(title)

    }


    /**
     * 初始化标题栏
     * @param title Activity的标题信息
     */
    private fun initToolBar(title: String) {
        toolbar.title=""
        activityTitle.text=title
        setSupportActionBar(toolbar)
        // The back arrow returns result code 1 and closes the screen.
        toolbar.setNavigationOnClickListener {
            setResult(1)
            finish()
        }
    }
}
