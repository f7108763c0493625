/*
 * Shows the signed-in user's profile hub. It loads the locally stored user record into
 * OwnerInfoPreference, fills in the avatar and name, and routes taps on its rows to other screens.
 * It also reacts to EventBus events for logout, home, friend requests and avatar changes. The
 * activity registers with EventBus and AtyContainer in onCreate and leaves both in onDestroy. On
 * each resume it fetches remote user info if none is cached, then refreshes the update and
 * unread-friend badges. A picked gallery image is uploaded as the new avatar, and the
 * UpdateUsrInfoEvent it posts comes back to this same activity, which re-runs initView.
 */
package com.tordarel.idoto.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.activity.camera.util.AtyContainer
import com.tordarel.idoto.activity.camera.util.FileUtil
import com.tordarel.idoto.activity.contact.view.ContactActivity
import com.tordarel.idoto.activity.contact.view.ContactExchange
import com.tordarel.idoto.activity.contactinfo.view.ContatInfoV2Activity
import com.tordarel.idoto.activity.realname.RealName
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactGroupData
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.listener.IUpdateListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.modules.company.companylist.MyCompanyActivity
import com.tordarel.idoto.modules.settings.NewSettingActivity
import com.tordarel.idoto.sqlite.MfPersist
import com.tordarel.idoto.activity.camera.util.DisplayManager
import com.tordarel.idoto.utiils.FileUtils
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.StatusBarCompat
import com.tordarel.idoto.utiils.UpdateManager
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.utiils.eventbus.HomeEvent
import com.tordarel.idoto.utiils.eventbus.LogOutEvent
import com.tordarel.idoto.utiils.eventbus.MainPageTypeEvent
import com.tordarel.idoto.utiils.eventbus.NewFriendsReqEvent
import com.tordarel.idoto.utiils.eventbus.UpdateContactItemHeadEvent
import com.tordarel.idoto.utiils.eventbus.UpdateUsrInfoEvent
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference
import com.tordarel.idoto.view.CircleImageViewNormal
import com.tordarel.idoto.view.Loading_view
import com.orhanobut.logger.Logger

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Taps on the views registered in initClickListener all arrive in onClick and are dispatched by
 * view id; info_layout gets its own lambda in onCreate instead.
 */
class PersonalCenter : AppCompatActivity(), View.OnClickListener {

    var LOG_TAG = "PersonalCenter"

    lateinit var mActivity: Activity
    lateinit var mContact: Contact
    /**
     * Request code that onActivityResult checks before treating a result as a picked avatar image.
     */
    private val IMAGE = 10001

    lateinit var mLoading: Loading_view
    /**
     * Time of the last accepted tap on the contact row. Starting at 0 means the first tap always
     * passes the 2500 ms check.
     */
    var contactClickTime: Long = 0

    companion object {
        /**
         * Starts the activity from any Context without extras.
         */
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, PersonalCenter::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_center)
        // This must stay paired with the unregister in onDestroy, or EventBus keeps delivering
        // events to a destroyed activity.
        EventBus.getDefault().register(this)
        mActivity = this
        mLoading = Loading_view(mActivity, R.style.CustomDialog)
        // This activity is added to AtyContainer here and removed in onDestroy.
        AtyContainer.getInstance().addActivity(mActivity)
        StatusBarCompat.compat(mActivity, Color.parseColor("#FFFFFF"))
        DisplayManager.setReferenceMaxWidthHeight(480, 800)
        DisplayManager.updateDisplayInfo(mActivity)
        // initView must run before the mContact check below, because it is the only place in
        // onCreate that assigns mContact.
        initClickListener()
        initView()

        // mContact is only set when local user info exists
        if (::mContact.isInitialized && mContact.mState == 1) {
            // When the user's mState is 1, the infos1_layout row is hidden; any other state leaves
            // it as the layout defines it.
            val infosLayout = findViewById<RelativeLayout>(R.id.infos1_layout)
            infosLayout.visibility = View.GONE
        }

        val home = findViewById<RelativeLayout>(R.id.info_layout)
        // This row opens RealName through its own lambda, not through the onClick dispatch.
        home.setOnClickListener { RealName.actionStart(mActivity) }
    }

    /**
     * Each id registered here needs a matching branch in onClick, or taps on it do nothing.
     */
    private fun initClickListener() {
        findViewById<RelativeLayout>(R.id.back_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.infos_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.contact_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.team_layout).setOnClickListener(this)
        findViewById<ImageView>(R.id.qr_img).setOnClickListener(this)
        findViewById<CircleImageViewNormal>(R.id.usr_icon).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.study_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.partener_layout).setOnClickListener(this)
    }

    fun initView() {
        // Each call queries the database again and overwrites the cached contact. When the query
        // yields null, mContact stays unassigned and the views keep their earlier contents, which
        // is why other code checks ::mContact.isInitialized.
        OwnerInfoPreference.setmContact(MfPersist.getInstance().queryLocalUserInfo())
        if (OwnerInfoPreference.getmContact() != null) {
            mContact = OwnerInfoPreference.getmContact()!!

            val mHeadPath = mContact.mHeadPath
            LogEx.d(LOG_TAG, "HEAD $mHeadPath")

            val mUserName = mContact.mUserName
            val mNickName = mContact.mNickName

            // Skipping the memory cache and disabling disk caching makes Glide read the image from
            // its source every time, so a new image saved at the same path shows up. A failed load
            // shows the boy drawable. With an empty path nothing is loaded and the icon keeps its
            // current image.
            if (!TextUtils.isEmpty(mHeadPath)) {
                Glide.with(applicationContext)
                        .load(mHeadPath)
                        .apply(RequestOptions()
                                .skipMemoryCache(true)
                                .override(500, 500)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .error(R.drawable.boy))
                        .into(findViewById<CircleImageViewNormal>(R.id.usr_icon))
            }

            // The name falls back from nickname to user name to an empty string. For example, an
            // empty nickname with user name "u1" shows "u1".
            if (!TextUtils.isEmpty(mNickName)) {
                findViewById<TextView>(R.id.name_txt).text = mNickName
            } else if (!TextUtils.isEmpty(mUserName)) {
                findViewById<TextView>(R.id.name_txt).text = mUserName
            } else {
                findViewById<TextView>(R.id.name_txt).text = ""
            }
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the activity while it is
        // being torn down.
        EventBus.getDefault().unregister(this)
        AtyContainer.getInstance().removeActivity(this)
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_layout -> onBackPressed()
            // This is a 2500 ms debounce. With a tap accepted at time t, a tap at t+1000 is
            // ignored and one at t+3000 opens contacts again. An accepted tap also hides the
            // new-friend badge.
            R.id.contact_layout -> if (System.currentTimeMillis() - contactClickTime > 2500) {
                contactClickTime = System.currentTimeMillis()
                ContactActivity.actionStart(this)
                runOnUiThread { findViewById<ImageView>(R.id.noti_icon_contact).visibility = View.GONE }
            }
            R.id.team_layout -> startActivity<MyCompanyActivity>()
            R.id.infos_layout -> ContatInfoV2Activity.actionStart(mActivity)
            R.id.setting_layout -> startActivity<NewSettingActivity>()
            R.id.qr_img -> {
                // The contact is re-read from the cache; if none is cached, onClick returns
                // without opening the exchange screen. The data is marked as a single contact, not
                // a group.
                mContact = OwnerInfoPreference.getmContact() ?: return
                val data = ContactGroupData()
                data.mIsGropData = false
                data.mContact = mContact
                data.mSortLetter = mContact.mSortLetter
                ContactExchange.actionStart(this, data)
            }
            R.id.usr_icon -> ContatInfoV2Activity.actionStart(mActivity)
            R.id.study_layout -> {
                // The study and partner rows both open WebViewActivity, passing a page address
                // under "URL" and a screen title under "title".
                val intent = Intent(mActivity, WebViewActivity::class.java)
                intent.putExtra("URL", "http://m.portal.example/help/index.html")
                intent.putExtra("title", getString(R.string.study_center))
                mActivity.startActivity(intent)
            }
            R.id.partener_layout -> {
                val i = Intent(mActivity, WebViewActivity::class.java)
                i.putExtra("URL", "http://m.portal.example/partner/index.html")
                i.putExtra("title", getString(R.string.partener))
                mActivity.startActivity(i)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LogOutEvent) {
        finish()
        System.exit(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: HomeEvent) {
        // A HomeEvent only closes this screen and leaves the process running.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewFriendsReqEvent) {
        LogEx.d(LOG_TAG, "--- NewFriendsReqEvent")
        // Shows the contact badge, which stays visible until the contact row is tapped.
        findViewById<ImageView>(R.id.noti_icon_contact).visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker, or one returning no data, is ignored.
        if (requestCode == IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val selectedImage = data.data
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                // MediaStore is queried for the DATA column to turn the returned Uri into a file
                // path.
                val cursor = contentResolver.query(selectedImage!!,
                        filePathColumn, null, null, null)
                try {
                cursor!!.moveToFirst()

                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                val photoPath = cursor.getString(columnIndex)
                // The picked image is decoded and saved under the "face" tag, and the upload path
                // is built from FileUtil.initPath and the user id. The loading dialog is shown
                // only if it is not already up.
                val bitmap = FileUtils.getBitmap1(photoPath)
                FileUtils.saveBitmapForFace(bitmap, photoPath, "face")

                val path = Ref.ObjectRef<String>()
                path.element = FileUtil.initPath() + "/" + OwnerInfoPreference.getmContact().mUserId + "face.jpg1"
                if (!mLoading.isShowing) {
                    mLoading.show()
                }
                // On success, the loading dialog is dismissed, the cached head path is set on the
                // UI thread, and UpdateUsrInfoEvent is posted; this activity's own handler then
                // re-runs initView. On failure only a toast appears and the cached path is left
                // unchanged.
                MethodInterface.getInstance().changeUserImg(path.element!!, object : ICallbackListener<Int> {
                    override fun onRespSuccess(data: Int) {
                        if (mLoading.isShowing) {
                            mLoading.dismiss()
                        }
                        runOnUiThread {
                            OwnerInfoPreference.getmContact().mHeadPath = path.element
                            EventBus.getDefault().post(UpdateUsrInfoEvent())
                        }
                    }

                    override fun onRespFailed(reason: String) {
                        if (mLoading.isShowing) {
                            mLoading.dismiss()
                        }
                        WorldToast.getInstance().showToast(getString(R.string.upload_head_failed))
                    }
                })
                } finally {
                    // The cursor is closed even if reading the path or starting the upload throws.
                    // The upload callback runs later and does not use the cursor.
                    cursor?.close()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateUsrInfoEvent) {
        LogEx.d("BaseActivity", "--- UpdateUsrInfoEvent")
        initView()
        EventBus.getDefault().post(MainPageTypeEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateContactItemHeadEvent) {
        LogEx.d("BaseActivity", "--- UpdateUsrInfoEvent")
        // Only acts when the event's user id, compared as a string, matches the current user's id
        // and mContact is set. An empty stored head path leaves the avatar unchanged.
        if (::mContact.isInitialized && event.getmUserId().equals(mContact.mUserId.toString())) {
            val headPath1 = MfPersist.getInstance().isExistHead(event.getmUserId(), 0)
            if (!TextUtils.isEmpty(headPath1)) {
                mContact.mHeadPath = headPath1
                Glide.with(applicationContext)
                        .load(headPath1)
                        .apply(RequestOptions()
                                .skipMemoryCache(true)
                                .override(500, 500)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .error(R.drawable.boy))
                        .into(findViewById<CircleImageViewNormal>(R.id.usr_icon))

            }
        }
    }

    override fun onResume() {
        // Remote user info is fetched only when nothing is cached. A success stores it but does
        // not refresh the views, and a failure shows a fixed toast message.
        if (OwnerInfoPreference.getmContact() == null) {
            MethodInterface.getInstance().getUserInfo(object : ICallbackListener<Contact> {
                override fun onRespSuccess(data: Contact) {
                    LogEx.d("PersonalCenter", data.toString() + "     " + data.mIdCard)
                    OwnerInfoPreference.setmContact(data)
                }

                override fun onRespFailed(reason: String) {
                    WorldToast.getInstance().showToast("获取个人信息失败，请检查网络重新登入，谢谢")
                }
            })
        }
        // This runs on every resume, so the update dot and the contact badge are re-evaluated each
        // time the screen returns.
        checkUpdate()
        super.onResume()
    }

    private fun checkUpdate() {
        UpdateManager.getInstance().checkUpdateAvaible(this, object : IUpdateListener {
            override fun updateListener() {
                val updateInfo = UpdateManager.getInstance().updateInfo
                if (updateInfo != null) {
                    Logger.d(updateInfo.toString())
                    // If the installed version code is lower than the server version, the settings
                    // dot is shown; for example, 12 against 13 shows it. Otherwise the dot is set
                    // INVISIBLE, which keeps its layout space.
                    if (getVersionCode(this@PersonalCenter.applicationContext) < updateInfo.version) {
                        findViewById<ImageView>(R.id.setting_notification).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.setting_notification).visibility = View.INVISIBLE
                    }
                }
            }
        })

        // A positive unread-friend count shows the contact badge. This method never hides it; only
        // a tap on the contact row does.
        if (MethodInterface.getInstance().unReadFriend > 0) {
            if (findViewById<ImageView>(R.id.noti_icon_contact) != null) {
                findViewById<ImageView>(R.id.noti_icon_contact).visibility = View.VISIBLE
            }
        }
    }

    @Synchronized
    fun getVersionCode(context: Context): Int {
        var versionCode = 0
        try {
            val packageName = context.packageName
            val pm = context.packageManager
            val pi: PackageInfo
            pi = pm.getPackageInfo(packageName, 0)
            versionCode = pi.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionCode
    }
}
