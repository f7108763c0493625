/*
 * Shows the settings screen and wires each row to its action in initToolBar. onCreate registers
 * the activity with AtyContainer. After a successful logout, AtyContainer.finishAllActivity closes
 * this screen along with the other registered ones. Logout shows a loading view, calls
 * MethodInterface, and dismisses the loading view in both callbacks before navigating or showing a
 * toast.
 */
package com.tordarel.idoto.activity.editinfo.view

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.tordarel.idoto.R
import com.tordarel.idoto.activity.Abuout
import com.tordarel.idoto.activity.camera.util.AtyContainer
import com.tordarel.idoto.activity.contactinfo.view.ContatInfoV2Activity
import com.tordarel.idoto.activity.realname.FaceRecognition
import com.tordarel.idoto.activity.realname.RealNamed
import com.tordarel.idoto.activity.realname.StartRealName
import com.tordarel.idoto.fragment.dialogfragment.WorkDayDialogFragment
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.login.view.LoginActivity
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference
import com.tordarel.idoto.view.Loading_view

import kotlinx.android.synthetic.main.activity_settingv2.*

import org.jetbrains.anko.startActivityForResult

class SettingV2 : AppCompatActivity() {

    lateinit var mActivity: Activity
    lateinit var workday: WorkDayDialogFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settingv2)
        // Kept as an Activity reference so the listeners and the logout callback object can pass
        // it to the actionStart helpers.
        mActivity = this
        initToolBar(getString(R.string.my_setting))
        AtyContainer.getInstance().addActivity(mActivity)
    }

    private fun initToolBar(title: String) {
        toolbar.title = ""
        activityTitle.text = title
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            // The caller receives result code 1 when the screen is left through the toolbar
            // navigation icon.
            setResult(1)
            finish()
        }
        //关于idoTo
        about_idoto_layout.setOnClickListener {
            Abuout.actionStart(mActivity)
        }
        //退出登录
        exit_app.setOnClickListener {
            val loadingView = Loading_view(mActivity)
            loadingView.setTitle("logout")
            loadingView.show()
            MethodInterface.getInstance()!!.logout(object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    // Dismissing the loading view in both callbacks keeps it from staying on
                    // screen after navigation or a failed request.
                    if (loadingView != null && loadingView!!.isShowing)
                        loadingView!!.dismiss()
                    LoginActivity.actionStart(mActivity)
                    // Login is started before the activities held by AtyContainer are closed, and
                    // those include this one.
                    AtyContainer.getInstance().finishAllActivity()
                }

                override fun onRespFailed(reason: String) {
                    if (loadingView != null && loadingView!!.isShowing)
                        loadingView!!.dismiss()
                    WorldToast.getInstance()!!.showToast("log out failed")
                }
            })
        }
        //个人认证
        personal_vertify_layout.setOnClickListener {
            // A state of 1 opens RealNamed. Otherwise a stored ID card leads to face recognition,
            // and without one verification starts from StartRealName.
            if (OwnerInfoPreference.getmContact().mState != 1) {
                if (OwnerInfoPreference.getAlreadyIDcard()) {
                    //存在IDcard 跳转人脸识别
                    FaceRecognition.actionStart(mActivity)
                } else {
                    //第一次认证
                    StartRealName.actionStart(mActivity)
                }
            } else {
                //已认证
                RealNamed.actionStart(mActivity)
            }
        }

        //个人信息
        personal_layout.setOnClickListener {
            ContatInfoV2Activity.actionStart(mActivity)
        }

        //工作日
        work_day_layout.setOnClickListener {
            // A new dialog is built on each tap, dimming the background by half. The workday field
            // only holds the latest one.
            workday = WorkDayDialogFragment()
            workday.setDim(0.5f)
            workday.show(supportFragmentManager, "photo")
        }
        //勿扰模式
        not_disturb_layout.setOnClickListener {
            // Request code 1003 lets a result from the do-not-disturb screen be matched to this
            // request.
            startActivityForResult<NotDisturbActivity>(1003)
        }
    }
}
