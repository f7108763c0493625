/*
 * Login screen where the user enters a phone number and a six-digit code, requests the code, then
 * logs in. Button clicks check the input and pass it to an ILoginPresenter. The presenter answers
 * through the ILoginView overrides: loading state, the resend countdown, errors, toasts and the
 * move to the next screen. The presenter is attached in every onResume and detached in onDestroy.
 * Server-time syncing starts in onCreate and again in onResume, and is removed in onDestroy.
 * countDownTimer is shared between the countdown and checkBtnState, which keeps the get-code
 * button off while a countdown runs.
 */
package com.tordarel.idoto.modules.login.view

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.HomeActivity
import com.tordarel.idoto.listener.IUpdateListener
import com.tordarel.idoto.modules.login.presenter.ILoginPresenter
import com.tordarel.idoto.modules.login.presenter.LoginPresenterImpl
import com.tordarel.idoto.modules.register.RegisterActivity
import com.tordarel.idoto.modules.serverchoose.ChooseServerActivity
import com.tordarel.idoto.utiils.DialogManager
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.UpdateManager
import com.tordarel.idoto.utiils.Util
import com.tordarel.idoto.view.iToast
import com.orhanobut.logger.Logger

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_login_v2.*
import org.jetbrains.anko.startActivity

/**
 * 1.获取验证码
 * 2.显示获得验证码后的效果
 */
class LoginActivity :
        AppCompatActivity(),
        ILoginView {

    /**
     * Created in onCreate before any listener can fire. Attached to this view on each resume so
     * its callbacks reach the UI.
     */
    private lateinit var presenter: ILoginPresenter
    /**
     * Non-null only while a resend countdown is running. It is cleared on the UI thread when the
     * count reaches zero, and cancelled in onDestroy.
     */
    private var countDownTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_v2)
        presenter = LoginPresenterImpl()
        initView()
        //同步服务器时间
        MethodInterface.getInstance().sendServerTime()
        // setText fires the phone watcher, so the button states refresh at once. Focus then moves
        // to the code field.
        val phone = intent.getStringExtra("phone")
        if (!phone.isNullOrEmpty()) {
            text_phone.setText(phone)
            text_valid_number.requestFocus()
        }
    }

    private fun initView() {
        // Both buttons start disabled. checkBtnState turns them on as the typed input becomes
        // valid.
        loginButton.isEnabled = false
        btnGetValidNumber.isEnabled = false
        progressBar.visibility = View.GONE

        tv_user_agreement.movementMethod = LinkMovementMethod.getInstance()
        btnGetValidNumber.setOnClickListener {
            val phone = text_phone.text.toString()
            if (Util.checkCellphone(phone)) {
                hideSoftInput()
                presenter.getVaildateNum(phone)
            } else {
                this.iToast(getString(R.string.check_tips_phone_number_error))
            }
        }

        loginButton.setOnClickListener {
            val phone = text_phone.text.toString()
            val validateNum = text_valid_number.text.toString()
            if (Util.checkCellphone(phone)) {
                // The code must be exactly 6 characters. checkBtnState and the code watcher use
                // the same length rule.
                if (validateNum.length == 6) {
                    hideSoftInput()
                    presenter.login(phone, validateNum)
                } else {
                    this.iToast(getString(R.string.check_tips_valid_number_error))
                }
            } else {
                this.iToast(getString(R.string.check_tips_phone_number_error))
            }
        }

        text_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkBtnState()
                // If the phone field exactly matches this fixed string, the app opens
                // ChooseServerActivity and closes the login screen instead of logging in.
                if (s?.toString() == "006688") {
                    startActivity<ChooseServerActivity>()
                    finish()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        text_valid_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The keyboard hides as soon as the sixth character is typed, so the login button
                // is visible.
                if (s.toString().length == 6) {
                    hideSoftInput()
                }
                checkBtnState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })


        // Registration replaces this screen. Returning from it needs a new LoginActivity.
        btn_register.setOnClickListener {
            startActivity<RegisterActivity>()
            finish()
        }

    }

    private fun checkUpdate() {
        // Runs on every onResume, so the update prompt can appear again each time the screen comes
        // back.
        UpdateManager.getInstance().checkUpdateAvaible(this, object : IUpdateListener {
            override fun updateListener() {
                val updateManager = UpdateManager.getInstance()
                val updateInfo = updateManager.updateInfo
                if (updateInfo != null) {
                    // The dialog shows only when the installed version code is lower than the
                    // advertised version. The positive button downloads from updateInfo.url, and
                    // the negative button does nothing.
                    if (UpdateManager.getInstance().getVersionCode(this@LoginActivity) < updateInfo.version) {
                        DialogManager.getInstance().showNormalDialog(this@LoginActivity,
                                R.drawable.ic_launcher,
                                R.string.settings_latest_version,
                                R.string.update_app,
                                resources.getString(R.string.update),
                                resources.getString(R.string.not_now),
                                DialogInterface.OnClickListener { dialog, which ->
                                    UpdateManager.getInstance().updateApk(this@LoginActivity,
                                            updateInfo.url)
                                }, DialogInterface.OnClickListener { dialog, which ->
                        })
                    }
                }
            }

        })
    }

    private fun checkBtnState() {
        // With a valid phone, the button still stays disabled while countDownTimer is set. For
        // example, editing the phone mid-countdown cannot re-enable it early.
        btnGetValidNumber.isEnabled = countDownTimer == null && Util.checkCellphone(text_phone.text.toString())
        loginButton.isEnabled = (Util.checkCellphone(text_phone.text.toString())
                && text_valid_number.text.toString().length == 6)
        if (btnGetValidNumber.isEnabled) {
            btnGetValidNumber.setTextColor(Color.parseColor("#FF852A"))
        } else {
            btnGetValidNumber.setTextColor(Color.parseColor("#bbbbbb"))
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.w("LoginActivity resume!")
        // Attaching on every resume while detaching only in onDestroy means attachView can be
        // called several times for one presenter.
        presenter.attachView(this)
        MethodInterface.getInstance().sendServerTime()
        checkUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.w("LoginActivity onDestroy!")
        // Cancelling stops further ticks from touching views after the activity is gone.
        countDownTimer?.cancel()
        presenter.detachView()
        MethodInterface.getInstance().removeServerTime()
    }

    companion object {
        fun actionStart(context: Context) {
            context.startActivity<LoginActivity>()
        }
    }

    private fun hideSoftInput() {
        // hide keyboard
        val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun showLoading() {
        loginButton.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
    }

    override fun dismissLoading() {
        loginButton.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
    }

    override fun startCountingDown() {
        btnGetValidNumber.isEnabled = false
        // The timer's first run has zero delay and decrements before it displays. So the button
        // shows 59, 58, … down to 0 at one-second steps, and the 60th tick (time == 0) restores
        // the label.
        var time = 60
        val timer = Timer()
        countDownTimer = timer
        // run executes on the Timer's background thread, so every view change goes through
        // runOnUiThread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                time--
                runOnUiThread {
                    btnGetValidNumber.text = getString(R.string.count_down_s, time)
                }
                if (time == 0) {
                    runOnUiThread {
                        // The button is re-enabled here without re-checking the phone.
                        // checkBtnState re-applies the phone rule on the next text change.
                        btnGetValidNumber.isEnabled = true
                        btnGetValidNumber.text = getString(R.string.valid_number_get)
                        countDownTimer = null
                    }
                    // cancel() stops this task, and timer.cancel() ends the timer thread.
                    cancel()
                    timer.cancel()
                }
            }
        }, 0, 1000)
    }

    override fun showError(msg: String) {
        this.iToast(msg)
    }

    override fun startHomeActivity() {
        // finish happens right away. HomeActivity is started 200 ms later through a Handler on the
        // main looper.
        Handler().postDelayed({ startActivity<HomeActivity>() }, 200)
        finish()
    }

    override fun storeAutoLoginInfo(userId: String, password: String) {
        // Only userId is written, under key "userId", in the default shared preferences. apply
        // saves it asynchronously.
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        pref.edit().putString("userId", userId).apply()
    }

    override fun startSimpleInfoActivity() {
        //进入SimpleInfoActivity
        Handler().postDelayed(
                { startActivity<SimpleInfoActivity>() }, 200)
        finish()
    }

    override fun validSent() {
        this.iToast(getString(R.string.check_tips_valid_number_sent))
    }

    override fun loginSuccess() {
        this.iToast(getString(R.string.check_tips_login_success))
    }

    override fun registerSuccess() {
        this.iToast(getString(R.string.check_tips_register_success))

    }
}
