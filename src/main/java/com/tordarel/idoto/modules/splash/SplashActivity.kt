/*
 * Launch screen that checks for a saved login and sends the user onward. On create it builds a
 * SplashPresenterImpl and attaches itself to it. It then reads the stored user id and password and
 * requests the permissions in Permissions.PERMISSIONS. Only after those pass does it choose the
 * home or login screen, and either route finishes this activity so back does not return here.
 */
package com.tordarel.idoto.modules.splash

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.HomeActivity
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.modules.login.view.LoginActivity
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.utiils.permission.PermissionActivity
import com.tordarel.idoto.utiils.permission.PermissionHelper
import com.tordarel.idoto.utiils.permission.PermissionListener
import com.tordarel.idoto.utiils.permission.Permissions

import org.jetbrains.anko.startActivity

/**
 * 启动页
 */
class SplashActivity : PermissionActivity(), ISplashView {

    companion object {
        val TAG = "SplashActivity"

        fun actionStart(context: Context) {
            context.startActivity<SplashActivity>()
        }
    }

    lateinit var presenter : ISplashPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must exist and hold this view before any callback can reach it; onDestroy
        // detaches it again.
        presenter = SplashPresenterImpl()
        presenter.attachView(this)

        val userId = MFKJApplication.getUsrId()
        val password = MFKJApplication.getUsrPassword()

        Log.i(TAG,"try auto login userId >> $userId")
        // perform permission check
        PermissionHelper.requestPermissions(this, Permissions.PERMISSIONS, object : PermissionListener() {
            override fun onPassed() {
                // Both values must be non-null and non-empty, so a saved id with a blank password
                // still goes to login.
                if (!userId.isNullOrEmpty() && !password.isNullOrEmpty()) {
                    startHomeAvtivity()
                } else {
                    startLoginActivity()
                }
            }

            fun onRespFailed(reason: String) {
                Log.e(SplashActivity.TAG, "--------------2  " + reason)
                WorldToast.getInstance().showToast(getString(R.string.get_personal_info_failed))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter's reference so later background results do not touch a destroyed
        // activity.
        presenter.detachView()
    }

    override fun startHomeAvtivity() {
        startActivity<HomeActivity>()
        finish()
    }


    override fun startLoginActivity() {
        startActivity<LoginActivity>()
        finish()
    }

    override fun showError(msg: String) {
        val toasts = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toasts.show()
    }
}
