/*
 * Registration screen that acts as the view for a login presenter: onCreate creates the presenter,
 * attaches this activity and wires the buttons and text fields. The code button asks the presenter
 * for a verification code, and the register button sends the phone number and code through
 * presenter.login. The presenter then calls back into the ILoginView methods for loading, toasts,
 * the countdown and navigation. Text watchers re-run checkBtnState on every edit, and
 * countDownTimer is the shared state that keeps the code button disabled while a countdown is
 * running. onDestroy cancels any timer and detaches the presenter.
 */
package com.tordarel.idoto.modules.register

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.HomeActivity
import com.tordarel.idoto.modules.login.presenter.ILoginPresenter
import com.tordarel.idoto.modules.login.presenter.LoginPresenterImpl
import com.tordarel.idoto.modules.login.view.ILoginView
import com.tordarel.idoto.modules.login.view.LoginActivity
import com.tordarel.idoto.modules.login.view.SimpleInfoActivity
import com.tordarel.idoto.utiils.Util
import com.tordarel.idoto.view.iToast

import java.util.Timer
import java.util.TimerTask

import org.jetbrains.anko.startActivity

class RegisterActivity : AppCompatActivity(), ILoginView {
  override fun storeAutoLoginInfo(userId: String, password: String) {

  }

  override fun showError(msg: String) {
    iToast(msg)
  }

  override fun showLoading() {
    // Hides the register button while the progress bar shows, so it cannot be pressed again during
    // a request; dismissLoading reverses both views.
    findViewById<Button>(R.id.registerButton).visibility = View.INVISIBLE
    findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
  }

  override fun dismissLoading() {
    findViewById<Button>(R.id.registerButton).visibility = View.VISIBLE
    findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
  }

  override fun startHomeActivity() {
    // Handler() binds to the calling thread's looper, so the launch runs about 200 ms later, after
    // finish() has already been requested on the line below.
    Handler().postDelayed({
      startActivity<HomeActivity>()
    }, 200)
    finish()
  }

  /**
   * Disables the code button and counts down from 60 once per second, the first tick running at
   * once, so the label shows 59 first. At 0 it restores the label and enablement and cancels the
   * Timer, so its thread ends; onDestroy cancels it too. run() is on the Timer thread, so view
   * changes go through runOnUiThread.
   */
  override fun startCountingDown() {
    findViewById<Button>(R.id.btnGetValidNumber).isEnabled = false
    var timer = 60
    val countDown = Timer()
    countDownTimer = countDown
    countDown.schedule(object : TimerTask() {
      override fun run() {
        timer --
        runOnUiThread {
          findViewById<Button>(R.id.btnGetValidNumber).text = getString(R.string.count_down_s, timer)
        }
        if (timer == 0) {
          runOnUiThread {
            findViewById<Button>(R.id.btnGetValidNumber).isEnabled = true
            findViewById<Button>(R.id.btnGetValidNumber).text = getString(R.string.valid_number_get)
            countDownTimer = null
          }
          countDown.cancel()
        }
      }
    }, 0, 1000)
  }

  override fun startSimpleInfoActivity() {
    Handler().postDelayed({
      startActivity<SimpleInfoActivity>()
    }, 200)
    finish()
  }

  /**
   * Set in onCreate; any use before that throws UninitializedPropertyAccessException.
   */
  private lateinit var presenter: ILoginPresenter

  /**
   * Non-null only while a countdown runs; checkBtnState reads it to keep the code button disabled.
   */
  private var countDownTimer: Timer? = null

  /**
   * Opens the login screen first, then lets the default back handling finish this activity.
   */
  override fun onBackPressed() {
    LoginActivity.actionStart(this)
    super.onBackPressed()
  }

  override fun validSent() {
    iToast(getString(R.string.check_tips_valid_number_sent))
  }

  override fun loginSuccess() {
    iToast(getString(R.string.check_tips_login_success))
  }

  override fun registerSuccess() {
    iToast(getString(R.string.check_tips_register_success))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_register)
    presenter = LoginPresenterImpl()
    presenter.attachView(this)
    // Both buttons start disabled until the text watchers see valid input; the progress bar starts
    // GONE, while dismissLoading later uses INVISIBLE.
    findViewById<Button>(R.id.registerButton).isEnabled = false
    findViewById<Button>(R.id.btnGetValidNumber).isEnabled = false
    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

    //获取验证码
    findViewById<Button>(R.id.btnGetValidNumber).setOnClickListener {
      val phoneNumber = findViewById<EditText>(R.id.text_phone).text.toString()
      if (Util.checkCellphone(phoneNumber)) {
        hideSoftInput()
        getValidateNum(phoneNumber)
      } else {
        iToast(getString(R.string.check_tips_phone_number_error))
      }
    }

    //登录、注册
    findViewById<Button>(R.id.registerButton).setOnClickListener {
      val phoneNumber = findViewById<EditText>(R.id.text_phone).text.toString()
      val validateNumber = findViewById<EditText>(R.id.text_valid_number).text.toString()
      if (Util.checkCellphone(phoneNumber)) {
        // The code must be exactly 6 characters, so "12345" shows the code error toast instead of
        // submitting.
        if (validateNumber.length == 6) {
          hideSoftInput()
          register(phoneNumber, validateNumber)
        } else {
          iToast(getString(R.string.check_tips_valid_number_error))
        }
      } else {
        iToast(getString(R.string.check_tips_phone_number_error))
      }
    }

    //检测电话
    findViewById<EditText>(R.id.text_phone).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

      }

      override fun afterTextChanged(s: Editable?) {
        checkBtnState()
      }
    })

    //检测验证码
    findViewById<EditText>(R.id.text_valid_number).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

      }

      override fun afterTextChanged(s: Editable?) {
        // Typing the sixth character closes the keyboard, because the code is then complete.
        if (s.toString().length == 6) {
          hideSoftInput()
        }
        checkBtnState()
      }
    })

    findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
      onBackPressed()
    }

    findViewById<TextView>(R.id.tv_user_agreement).movementMethod = LinkMovementMethod.getInstance()
  }

  /**
   * Cancelling stops the Timer thread from posting label updates to a destroyed activity, and
   * detaching drops the presenter's reference to this view.
   */
  override fun onDestroy() {
    countDownTimer?.cancel()
    presenter.detachView()
    super.onDestroy()
  }

  private fun register(phoneNum: String, validateNum: String) {
    // Registration reuses the presenter's login call, with the verification code passed as the
    // second credential.
    presenter.login(phoneNum, validateNum)
  }

  private fun getValidateNum(phoneNum: String) {
    presenter.getVaildateNum(phoneNum)
  }

  private fun checkBtnState() {
    // Example: with a phone that passes Util.checkCellphone, code "1234" and no countdown, the
    // code button is enabled and the register button stays disabled. During a countdown, the code
    // button stays disabled whatever the phone field holds.
    findViewById<Button>(R.id.btnGetValidNumber).isEnabled = countDownTimer == null && Util.checkCellphone(findViewById<EditText>(R.id.text_phone).text.toString())
    findViewById<Button>(R.id.registerButton).isEnabled = Util.checkCellphone(findViewById<EditText>(R.id.text_phone).text.toString()) && findViewById<EditText>(R.id.text_valid_number).text.toString().length == 6
    // Text color follows the enabled state just computed, orange when enabled and grey when
    // disabled.
    if (findViewById<Button>(R.id.btnGetValidNumber).isEnabled) {
      findViewById<Button>(R.id.btnGetValidNumber).setTextColor(Color.parseColor("#FF852A"))
    } else {
      findViewById<Button>(R.id.btnGetValidNumber).setTextColor(Color.parseColor("#bbbbbb"))
    }
  }

  /**
   * Closes the soft keyboard for the window of the currently focused view; HIDE_NOT_ALWAYS leaves
   * it open if the user opened it explicitly.
   */
  private fun hideSoftInput() {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
  }
}
