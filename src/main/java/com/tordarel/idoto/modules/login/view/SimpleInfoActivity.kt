/*
 * Collects a new user's nickname, avatar, gender and location, then uploads them and moves on to
 * the home screen. The text watcher, the gender bottom sheet, the location picker result and the
 * photo picker result each set one field and then call refreshButtonState, so the confirm button
 * turns on only when all four are filled. publishUserInfo runs on a background thread and sends
 * the three text fields in one call. Only if that call succeeds does it upload the avatar, and
 * only then does it write the local database and navigate. Back and toolbar navigation open a
 * logout confirmation instead of leaving the screen.
 */
package com.tordarel.idoto.modules.login.view

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.activity.HomeActivity
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.fragment.dialogfragment.MyPhotoDialogFragment
import com.tordarel.idoto.fragment.dialogfragment.NormalDialogFragment
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.chooselocation.ChooseLocationActivity
import com.tordarel.idoto.modules.login.presenter.SimpleInfoPresenter
import com.tordarel.idoto.modules.settings.TaskManagerActivity
import com.tordarel.idoto.sqlite.MfPersist
import com.tordarel.idoto.utiils.ImageUtil
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.view.Loading_view
import com.tordarel.idoto.view.iToast
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_simple_info.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.uiThread

class SimpleInfoActivity : AppCompatActivity() {

    /**
     * Built on first access, which happens in initGenderView during onCreate, so the sheet's
     * content is set before it can be shown.
     */
    private val genderDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BottomSheetDialog(this)
    }

    /**
     * These defaults mean "not chosen yet": an empty string for the text fields and -1 for gender.
     * refreshButtonState tests for exactly these values.
     */
    var name: String = ""
    var avatar: String = ""
    /**
     * initGenderView sets 0 for male and 1 for female. The value is sent to the server as its
     * decimal string, for example "1".
     */
    var gender: Int = -1
    var location: String = ""


    /**
     * Created in onCreate, attached to this view in onResume and detached in onDestroy.
     */
    lateinit var presenter: SimpleInfoPresenter
    private lateinit var photoDialog:MyPhotoDialogFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_info)

        initToolBar()
        // Initialize presenter
        presenter = SimpleInfoPresenter()
        // The chosen image comes back through the else branch of onActivityResult, not through
        // this dialog.
        image_avatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showPhotoPopup()
            }
        })

        et_nick_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reads the field directly instead of s. Every edit, including deleting the whole
                // name, re-checks the button.
                name = et_nick_name.text.toString()
                refreshButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        et_location.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Request code 1001 is matched in onActivityResult. The current location is passed
                // along so the picker can start from it.
                startActivityForResult<ChooseLocationActivity>(1001, "location" to location)
            }
        })

        et_gender.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showGenderPopup()
            }
        })

        initGenderView()

        btn_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                publishUserInfo()
            }
        })

    }


    private fun publishUserInfo() {


        doAsync {
            // Types and values are paired by index (nickname to name, sex to gender, zone to
            // location), so the two lists must stay in the same order.
            val types = arrayListOf(IDTConstants.CHG_INFO_TYPE.CHG_NICK, IDTConstants.CHG_INFO_TYPE.CHG_SEX,
                    IDTConstants.CHG_INFO_TYPE.CHG_ZONE)
            val values = arrayListOf(name, gender.toString(), location)

            // The avatar upload is nested in this success callback. If either call fails, the
            // reason is shown as a toast and the user stays on this screen.
            MethodInterface.getInstance().changeUserInfoOneTime(types, values, object : ICallbackListener<Int> {
                override fun onRespFailed(reason: String) {
                    uiThread {
                        iToast(reason)
                    }

                }

                override fun onRespSuccess(data: Int) {

                    MethodInterface.getInstance().changeUserImg(avatar, object : ICallbackListener<Int> {
                        override fun onRespFailed(reason: String) {
                            uiThread {
                                iToast(reason)
                            }
                        }

                        override fun onRespSuccess(data: Int) {

                            // The local database is updated only after both server calls succeed,
                            // so it never holds a nickname or location the server rejected.
                            MfPersist.getInstance().updateUserNickName(MFKJApplication.UserId, name)
                            MfPersist.getInstance().updateHead(MFKJApplication.UserId, avatar, 0)

                            val contentValues = ContentValues()
                            contentValues.put("UserId", MFKJApplication.UserId)
                            contentValues.put("Addr", location)
                            MfPersist.getInstance().updateLocalContactInfo(contentValues)

                            // uiThread posts the toast and the activity start to the main thread,
                            // because they touch the UI.
                            uiThread {
                                iToast("设置成功")
                                (application as MFKJApplication).backToMainScreen()
                                startActivity<HomeActivity>()
                            }
                            goAhead()
                        }
                    })
                }

            })


        }

    }

    private fun showGenderPopup() {
        genderDialog.show()

    }


    private fun initGenderView() {
        // Inflated with no parent. The dialog gives it one in setContentView.
        var genderView = layoutInflater.inflate(R.layout.layout_gender_choose_bottom_sheet, null)
        genderView.findViewById<TextView>(R.id.btn_gender_male).setOnClickListener {
            gender = 0
            genderDialog.dismiss()
            et_gender.setText(getString(R.string.man_string))
            refreshButtonState()
        }

        genderView.findViewById<TextView>(R.id.btn_gender_female).setOnClickListener {
            gender = 1
            genderDialog.dismiss()
            et_gender.setText(getString(R.string.woman_string))
            refreshButtonState()
        }
        genderDialog.setContentView(genderView)
        // The parent exists only after setContentView. Clearing its background lets the sheet
        // layout's own background show. A failed cast is caught and printed.
        try {
            var parent: ViewGroup = genderView.parent as ViewGroup
            parent.setBackgroundResource(android.R.color.transparent)
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }


    private fun showPhotoPopup() {
        // A new fragment is made on each tap and tagged "photo", so the image result handler can
        // find and dismiss it.
        photoDialog = MyPhotoDialogFragment()
        photoDialog.setSelectFront(true)
        photoDialog.setDim(0.5f)
        photoDialog.show(supportFragmentManager,"photo")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        when (requestCode) {

            // Null data, as on a cancelled pick, leaves the current location unchanged.
            1001 -> {
                if (data != null) {
                    location = data.extras["location"] as String
                    et_location.setText(location)
                    refreshButtonState()
                }

            }

            else -> {
                // Every other request code is handed to ImageUtil, which reports the selected
                // paths, compression or failure through the listener.
                ImageUtil.handleImgResult(requestCode, resultCode, data, object : ImageUtil.OnPicSelectedListener {
                    override fun onPicSelected(selectedPics: ArrayList<String>) {
                        // Only the first selected path is used. This local path is what
                        // changeUserImg uploads later.
                        val path = selectedPics[0]
                        Logger.w("choose img >> path : $path")
                        avatar = path


                        // Posted to the handler, so the circular image load and the dialog
                        // dismissal run after the current message finishes.
                        Handler().post(object : Runnable {
                            override fun run() {
                                /***
                                 * load the img at the view
                                 */
                                Glide.with(this@SimpleInfoActivity).load(path)
                                        .apply(RequestOptions.circleCropTransform())
                                        .into(image_avatar)


                                (supportFragmentManager.findFragmentByTag("photo") as? MyPhotoDialogFragment)?.dismiss()
                            }

                        })

                        refreshButtonState()

                    }

                    override fun onCompressing() {
                    }

                    override fun onFail() {
                        val toast = Toast.makeText(this@SimpleInfoActivity, R.string.pic_select_fail, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                })

            }
        }
    }

    /**
     * Confirming runs logout. Dismissing the dialog keeps the user on this screen.
     */
    private fun exitDialog() {
        var exitDialog = NormalDialogFragment()
        exitDialog.title = "你确定要退出么"
        exitDialog.onConfirm = {
            logout()
        }
        exitDialog.show(fragmentManager, "Dialog")
    }

    private fun logout() {
        val loadingView = Loading_view(this)
        loadingView.setTitle("logout")
        loadingView.show()
        MethodInterface.getInstance().logout(object : ICallbackListener<Int> {
            override fun onRespSuccess(data: Int) {
                if (loadingView.isShowing)
                    loadingView.dismiss()
                // On a successful logout, the floating-view preference is switched off before the
                // application exits.
                val prefs = PreferenceManager.getDefaultSharedPreferences(this@SimpleInfoActivity)
                prefs.edit().putBoolean(TaskManagerActivity.KEY_FLOATING_VIEW, false).apply()
                (application as MFKJApplication).exit()

            }

            override fun onRespFailed(reason: String) {
                if (loadingView != null && loadingView.isShowing)
                    loadingView.dismiss()
                val toast = WorldToast.getInstance();
                toast.showToast("log out failed");

            }
        })

    }

    /**
     * Back never closes this screen directly. It always asks for logout confirmation first.
     */
    override fun onBackPressed() {
        exitDialog()
    }

    internal fun refreshButtonState() {
        // For example, name "a", an avatar path, gender 1 and an empty location leave the button
        // disabled until a location is picked.
        btn_confirm.isEnabled = (name.length > 0) && avatar.length > 0 && gender != -1 && location.length > 0
    }

    /**
     * Checks the avatar first, then the name, and shows at most one message per call before
     * handing both to the presenter.
     */
    private fun nextStep() {

        if (avatar.length == 0) {
            iToast(getString(R.string.please_choose_avatar))
            return
        }

        if (name.length == 0) {
            iToast(getString(R.string.please_input_name_here))
            return
        }

        if (avatar.length > 0 && name.length > 0) {

            presenter.initUserInfo(name, avatar)
        }
    }

    private fun initToolBar() {
        // The title is placed on the toolbar, and the separate title view is cleared.
        toolbar.title = getString(R.string.edit_personal_info)
        activityTitle.text = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    fun showError(reason: String) {
        iToast(reason)
    }

    /**
     * Looper.prepare gives the calling thread a looper so that a Handler can be created on it. The
     * home screen is scheduled 200 ms later, and this activity is finished right away.
     */
    fun goAhead() {
        Looper.prepare()
        var handler= Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                startActivity<HomeActivity>()
            }

        }, 200);
        finish()
    }
}
