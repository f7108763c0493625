/*
 * Confirms a company dismissal with an SMS verification code sent to the owner's phone. onCreate
 * reads the CompInfo passed as the companyInfo extra and shows the phone number from
 * OwnerInfoPreference. It also wires the get-code button to a 60-second countdown driven by a
 * java.util.Timer. The confirm button stays disabled until exactly six characters are entered. A
 * Handler starts the countdown on its own one second after creation if the button is still
 * enabled. onDestroy removes the pending Handler callback and cancels the timer so neither touches
 * views after the activity is gone.
 */
package com.tordarel.idoto.modules.company.dismiss

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.tordarel.idoto.R
import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference
import kotlinx.android.synthetic.main.activity_dismiss_company.*
import java.util.Timer
import java.util.TimerTask

class DismissCompanyActivity : AppCompatActivity() {

    lateinit var companyInfo: CompInfo
    private val handler = Handler()
    private var countDownTimer: Timer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dismiss_company)
        initToolBar()
        val bundle = intent.extras
        // The caller must put a CompInfo under companyInfo; a missing or different value makes
        // this cast throw.
        companyInfo = bundle.get("companyInfo") as CompInfo
        val phoneNumber = OwnerInfoPreference.getmContact().mPhone

        tv_tip.text = getString(R.string.input_sns_code, phoneNumber)
        btnGetValidNumber.setOnClickListener {  //开始倒计时
            getValidNumber()
        }

        btn_confirm.isEnabled = false
        btn_confirm.setOnClickListener {
            val validNum = et_valid_number.text.toString()
            dismissCompany(phoneNumber, validNum)
        }


        et_valid_number.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val inputNumber = s.toString()
                // Only the length is checked: "12345" keeps confirm disabled, "123456" enables it,
                // and a seventh character disables it again.
                btn_confirm.isEnabled = inputNumber.length == 6
            }

        })
        // The isEnabled guard stops this from restarting a countdown that the user already began
        // by tapping within the first second.
        handler.postDelayed(Runnable {
            if (btnGetValidNumber.isEnabled) {
                getValidNumber()
            }
        }, 1000)

    }

    private fun validNumberError() {

        tv_error.visibility = View.VISIBLE
    }

    private fun initToolBar() {
        toolbar.title = ""
        activityTitle.text = getString(R.string.company_dismiss)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun getValidNumber() {
        startCountingDown()
    }

    private fun startCountingDown() {
        btnGetValidNumber.isEnabled = false
        btnGetValidNumber.setTextColor(Color.GRAY)
        // The TimerTask captures this and decrements it on the timer thread. The first run, at
        // delay 0, shows 59, and the 60th run reaches 0 and restores the button.
        var time = 60
        val countDownTimerTask = object : TimerTask() {
            override fun run() {
                time--
                runOnUiThread {
                    btnGetValidNumber.text = getString(R.string.count_down_s, time)
                }
                // Views may only be changed on the UI thread, so the reset is posted there, while
                // cancel() stops this task from running again.
                if (time == 0) {
                    runOnUiThread {
                        btnGetValidNumber.isEnabled = true
                        btnGetValidNumber.setTextColor(resources.getColor(R.color.colorPrimary))
                        btnGetValidNumber.text = getString(R.string.valid_number_get)
                    }
                    cancel()
                }
            }
        }

        // Cancels an earlier timer before a new one is created, so an older countdown stops
        // instead of updating the same button alongside the new one.
        countDownTimer?.cancel()
        countDownTimer = Timer().also { it.schedule(countDownTimerTask, 0, 1000) }


    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    private fun dismissCompany(phoneNumber: String, validNum: String) {
    }
}
