/*
 * Shows the start_realname screen, where the back icon and the back area both close this activity
 * and the do_real_name row opens RealName.
 */
package com.tordarel.idoto.activity.realname

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.tordarel.idoto.R

import org.jetbrains.anko.internals.AnkoInternals

class StartRealName : AppCompatActivity() {
    /**
     * Set to this in onCreate so the anonymous listeners can pass the activity as the Context when
     * starting RealName.
     */
    lateinit var mActivity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start_realname)
        mActivity = this
        findViewById<ImageView>(com.tordarel.idotoV2.R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<RelativeLayout>(com.tordarel.idotoV2.R.id.back_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        findViewById<RelativeLayout>(R.id.do_real_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The empty array means RealName gets no extras, and this screen stays on the back
                // stack beneath it.
                AnkoInternals.internalStartActivity(mActivity, RealName::class.java, arrayOf())
            }
        })
    }

    companion object {
        //启动方法
        fun actionStart(context: Context) {
            // Lets any caller with a Context open this screen without knowing its class.
            val intent = Intent(context, StartRealName::class.java)
            context.startActivity(intent)
        }
    }
}
