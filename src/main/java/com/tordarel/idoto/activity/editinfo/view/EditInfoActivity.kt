/*
 * Lets the user edit their own profile. Each row either opens a child screen for a result (request
 * codes 1001 to 1005) or opens the photo dialog. onActivityResult sends each returned value
 * through MethodInterface and shows the loading dialog until the callback answers. On success it
 * writes the field into mContact and the matching view; nick, avatar and signature changes also
 * post UpdateUsrInfoEvent. This activity subscribes to that event itself, and onEventMainThread
 * re-runs initView, which re-reads the contact from OwnerInfoPreference and rebinds every view and
 * listener, so initView must stay safe to call repeatedly.
 */
package com.tordarel.idoto.activity.editinfo.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.activity.HomeActivity
import com.tordarel.idoto.activity.editinfo.presenter.EditInfoPresenter
import com.tordarel.idoto.constant.IDTConstants.CHG_INFO_TYPE
import com.tordarel.idoto.constant.IDTConstants.SEX
import com.tordarel.idoto.fragment.dialogfragment.MyPhotoDialogFragment
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.modules.chooselocation.ChooseLocationActivity
import com.tordarel.idoto.modules.login.view.EditNameActivity
import com.tordarel.idoto.utiils.ImageUtil
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.utiils.eventbus.UpdateUsrInfoEvent
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference
import com.tordarel.idoto.view.Loading_view
import com.tordarel.idoto.view.iToast
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_edit_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class EditInfoActivity : AppCompatActivity() {
    var LOG_TAG = "EditInfoActivity"
    lateinit var presenter: EditInfoPresenter
    /**
     * name, nick, star_sign, birth and address hold the last value a child screen returned. Each
     * is set before its request goes out, and the success callback reads it again to update
     * mContact and the row.
     */
    private var name = ""
    /**
     * Path of the last picked picture. changeUserImg uploads it, and it is stored as mHeadPath
     * once the upload succeeds. It stays empty until a picture is picked.
     */
    private var avatar = ""
    private var nick = ""
    private var star_sign = ""
    private var birth = ""
    private var address = ""
    /**
     * Replaced by a new instance on each showPhotoPopup. The avatar handlers find the dialog that
     * is showing by its "photo" tag, not through this field.
     */
    private lateinit var photoDialog: MyPhotoDialogFragment
    /**
     * Set to this in onCreate and used as the Context of the location Intent.
     */
    lateinit var mActivity: Activity

    /**
     * Reassigned from OwnerInfoPreference on every initView run. The success callbacks write the
     * changed field into it.
     */
    lateinit var mContact: Contact
    /**
     * Must exist before initView runs, because the click listeners bound there, the result
     * handlers and onDestroy all use it.
     */
    lateinit var mLoading: Loading_view
    /**
     * The signature as it stood at the last initView run. The save row sends the field only when
     * it differs from this.
     */
    lateinit var mSign: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_info)
        mActivity = this
        initToolBar()
        // Registering makes this screen receive the UpdateUsrInfoEvent it posts itself, which
        // re-runs initView here.
        EventBus.getDefault().register(this)
        mLoading = Loading_view(this, R.style.CustomDialog)
        initView()
        // Created after initView, and onResume, which follows onCreate, attaches this activity to
        // it.
        presenter = EditInfoPresenter()
    }

    private fun editName() {
        // Opens EditNameActivity with code 1001, a title and a hint. onActivityResult accepts only
        // resultCode 2, with the new name under "text".
        startActivityForResult<EditNameActivity>(1001, "title" to getString(R.string.login_user_name), "hint" to getString(R.string.input_name_here))
    }

    private fun editNick() {
        // Same contract as editName, with code 1002 and the nick strings.
        startActivityForResult<EditNickActivity>(1002, "title" to getString(R.string.nick), "hint" to getString(R.string.input_nick_here))
    }

    private fun showPhotoPopup() {
        // A new dialog each time. The "photo" tag is what the avatar handlers in onActivityResult
        // look up to dismiss it.
        photoDialog = MyPhotoDialogFragment()
        photoDialog.setDim(0.5f)
        photoDialog.setSelectFront(true)
        photoDialog.show(supportFragmentManager, "photo")
    }

    /**
     * Dispatches on requestCode: 1001 name, 1002 nick, 1003 star sign, 1004 birth, 1005 area.
     * These text cases act only on resultCode 2. Code 1002 with any other result, and any code not
     * listed, go to ImageUtil.handleImgResult as an image pick. Each text case reads the extra,
     * shows the loading dialog and calls changeUserInfo with its CHG_INFO_TYPE. On success it
     * updates mContact and the row; on failure it toasts the reason.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogEx.d(LOG_TAG, "$requestCode ---  $resultCode")
        if (requestCode == 1001) {
            if (resultCode == 2) {
                // A resultCode 2 must carry a String under "text". The !! and the cast throw if
                // data, its extras or that value is missing.
                name = data!!.extras.get("text") as String
                // Dismissed first in case an earlier request still shows it, then shown for this
                // one. Every callback dismisses it only if it is showing.
                if (mLoading.isShowing) mLoading.dismiss()
                mLoading.show()
                MethodInterface.getInstance().changeUserInfo(CHG_INFO_TYPE.CHG_NAME, name, object : ICallbackListener<Int> {
                    override fun onRespSuccess(data: Int) {
                        if (mLoading.isShowing) mLoading.dismiss()
                        mContact.mUserName = name
                        // runOnUiThread runs the view change on the main thread, at once if the
                        // callback is already there.
                        runOnUiThread {
                            text_name.text = name
                        }
                    }

                    override fun onRespFailed(reason: String) {
                        if (mLoading.isShowing)mLoading.dismiss()
                        WorldToast.getInstance().showToast(reason)
                        LogEx.d(LOG_TAG, "change NAME failed $reason")
                    }
                })
            }
        } else  if (requestCode == 1002) {
            if (resultCode == 2) {
                nick = data!!.extras.get("text") as String
                if (mLoading.isShowing) mLoading.dismiss()
                mLoading.show()
                MethodInterface.getInstance().changeUserInfo(CHG_INFO_TYPE.CHG_NICK, nick, object : ICallbackListener<Int> {
                    override fun onRespSuccess(data: Int) {
                        if (mLoading.isShowing) mLoading.dismiss()
                        mContact.mNickName = nick
                        runOnUiThread {
                            LogEx.d(LOG_TAG, "nick name  = $nick")
                            // Written to the preference contact as well as mContact. Also,
                            // initView lets the non-empty nick field override the stored nick, so
                            // the refresh triggered below keeps showing the new one.
                            OwnerInfoPreference.getmContact().mNickName = nick
                            nick_txt.setTextColor(resources.getColor(R.color.text_color))
                            nick_txt.text = nick
                            // This screen is subscribed as well, so the post re-runs initView here
                            // as well as in any other subscriber.
                            EventBus.getDefault().post(UpdateUsrInfoEvent())
                        }
                    }

                    override fun onRespFailed(reason: String) {
                        if (mLoading.isShowing) mLoading.dismiss()
                        WorldToast.getInstance().showToast(reason)
                        LogEx.d(LOG_TAG, "change nick failed $reason")
                    }
                })
            }else {
                // Reached for code 1002 with a result other than 2. ImageUtil handles the pick and
                // answers through the listener.
                ImageUtil.handleImgResult(requestCode, resultCode, data, object : ImageUtil.OnPicSelectedListener {
                    override fun onPicSelected(selectedPics: ArrayList<String>) {
                        // Only the first selected path is used; an empty list would throw here.
                        val path = selectedPics[0]
                        Logger.w("choose img >> path : $path")
                        avatar = path
                        // The dialog shown under the tag "photo" is dismissed, also in an activity
                        // recreated while the picture was chosen.
                        Handler().post {
                            (supportFragmentManager.findFragmentByTag("photo") as? MyPhotoDialogFragment)?.dismiss()
                        }
                        // This upload shows no loading dialog, although both callbacks dismiss it
                        // if it is showing.
                        MethodInterface.getInstance().changeUserImg(avatar, object :ICallbackListener<Int>{
                            override fun onRespSuccess(data: Int) {
                                if (mLoading.isShowing) mLoading.dismiss()
                                runOnUiThread {
                                    OwnerInfoPreference.getmContact().mHeadPath = avatar
                                    // The Glide load is posted, so it runs on a later pass of the
                                    // main looper rather than inside this block.
                                    Handler().post {
                                        // Crops the picture to a circle; R.drawable.boy is shown
                                        // if the load fails.
                                        Glide.with(this@EditInfoActivity).load(path)
                                                .apply(RequestOptions.circleCropTransform().error(R.drawable.boy)).into(image_avatar)
                                    }
                                    EventBus.getDefault().post(UpdateUsrInfoEvent())
                                }
                            }

                            override fun onRespFailed(reason: String) {
                                if (mLoading.isShowing) mLoading.dismiss()
                                WorldToast.getInstance().showToast(reason+"upload head front img failed,plz check and retry")
                            }
                        })
                    }

                    override fun onFail() {
                        LogEx.d(LOG_TAG, "---   1  $resultCode")
                        // Reports a failed pick with a short toast and leaves the avatar
                        // unchanged.
                        val toast = Toast.makeText(this@EditInfoActivity, R.string.pic_select_fail, Toast.LENGTH_SHORT)
                        toast.show()
                    }

                    // Nothing is shown while ImageUtil compresses.
                    override fun onCompressing() {

                    }
                })
            }
        } else if (requestCode == 1003)  {
            if (resultCode == 2) {
                // StarSignsActivity returns its choice under "text" with resultCode 2.
                star_sign = data!!.extras.get("text") as String
                if (mLoading.isShowing) mLoading.dismiss()
                mLoading.show()
                MethodInterface.getInstance().changeUserInfo(CHG_INFO_TYPE.CHG_CONSTELLATION, star_sign, object : ICallbackListener<Int> {
                    override fun onRespSuccess(data: Int) {
                        if (mLoading.isShowing) mLoading.dismiss()
                        mContact.mConstellation = star_sign
                        runOnUiThread {
                            constell_txt.setTextColor(resources.getColor(R.color.text_color))
                            constell_txt.text = star_sign
                        }
                    }

                    override fun onRespFailed(reason: String) {
                        if (mLoading.isShowing) mLoading.dismiss()
                        WorldToast.getInstance().showToast(reason)
                        LogEx.d(LOG_TAG, "change constell failed $reason")
                    }
                })
            }
        }else if (requestCode == 1004)  {
            if (resultCode == 2) {
                // The birth text is shown as returned, while initView shows only the part before
                // "T".
                birth = data!!.extras.get("text") as String
                if (mLoading.isShowing) mLoading.dismiss()
                mLoading.show()
                MethodInterface.getInstance().changeUserInfo(CHG_INFO_TYPE.CHG_BIRTH, birth, object : ICallbackListener<Int> {
                    override fun onRespSuccess(data: Int) {
                        if (mLoading.isShowing) mLoading.dismiss()
                        mContact.mBirth = birth
                        runOnUiThread {
                            birth_txt.setTextColor(resources.getColor(R.color.text_color))
                            birth_txt.text = birth
                        }
                    }

                    override fun onRespFailed(reason: String) {
                        if (mLoading.isShowing) mLoading.dismiss()
                        WorldToast.getInstance().showToast(reason)
                        LogEx.d(LOG_TAG, "change birth failed $reason")
                    }
                })
            }
        }else if (requestCode == 1005) {
            if (resultCode == 2){
                // ChooseLocationActivity returns its choice under "location", not "text".
                address = data!!.extras.get("location") as String
                if (mLoading.isShowing) mLoading.dismiss()
                mLoading.show()
                MethodInterface.getInstance().changeUserInfo(CHG_INFO_TYPE.CHG_ZONE, address, object : ICallbackListener<Int> {
                    override fun onRespSuccess(data: Int) {
                        if (mLoading.isShowing) mLoading.dismiss()
                        runOnUiThread {
                            area_txt.setTextColor(resources.getColor(R.color.text_color))
                            area_txt.text = address
                        }
                    }

                    override fun onRespFailed(reason: String) {
                        if (mLoading.isShowing) mLoading.dismiss()
                        WorldToast.getInstance().showToast(reason)
                        LogEx.d(LOG_TAG, "change birth failed $reason")
                    }
                })
            }
        }else {
            // Any request code not handled above counts as an image pick. Here the photo dialog
            // closes only once the upload succeeds, inside the posted block. On failure it stays
            // open.
            ImageUtil.handleImgResult(requestCode, resultCode, data, object : ImageUtil.OnPicSelectedListener {
                override fun onPicSelected(selectedPics: ArrayList<String>) {
                    val path = selectedPics[0]
                    Logger.w("choose img >> path : $path")
                    avatar = path

                    MethodInterface.getInstance().changeUserImg(avatar, object :ICallbackListener<Int>{
                        override fun onRespSuccess(data: Int) {
                            if (mLoading.isShowing) mLoading.dismiss()
                            runOnUiThread {
                                // The local path becomes the stored head path, and the event
                                // posted below makes initView load it again with Glide's caches
                                // skipped.
                                OwnerInfoPreference.getmContact().mHeadPath = avatar
                                Handler().post {
                                    (supportFragmentManager.findFragmentByTag("photo") as? MyPhotoDialogFragment)?.dismiss()
                                    Glide.with(this@EditInfoActivity).load(path)
                                            .apply(RequestOptions.circleCropTransform().error(R.drawable.boy)).into(image_avatar)
                                }
                                EventBus.getDefault().post(UpdateUsrInfoEvent())
                            }
                        }

                        override fun onRespFailed(reason: String) {
                            if (mLoading.isShowing) mLoading.dismiss()
                            WorldToast.getInstance().showToast(reason+"upload head front img failed,plz check and retry")
                        }
                    })
                }

                override fun onFail() {
                    LogEx.d(LOG_TAG, "---   1  $resultCode")
                    val toast = Toast.makeText(this@EditInfoActivity, R.string.pic_select_fail, Toast.LENGTH_SHORT)
                    toast.show()
                }

                override fun onCompressing() {

                }

            })
        }
    }

    /**
     * Needs both avatar and name before passing them to presenter.initUserInfo. The first empty
     * one ends the step with a toast.
     */
    private fun nextStep() {
        if (avatar.isEmpty()) {
            val string = getString(R.string.please_input_name_here)
            this.iToast(string)
            return
        }
        if (name.isEmpty()) {
            val string = getString(R.string.please_choose_avatar)
            this.iToast(string)
            return
        }
        if (avatar.isNotEmpty() && name.isNotEmpty()) {
            presenter.initUserInfo(name, avatar)
        }
    }

    private fun initToolBar() {
        // Behaves like the system back, which finishes the screen and so runs onDestroy.
        back_layout.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Reads the contact from OwnerInfoPreference, fills every row, then binds the click listeners.
     * It runs from onCreate and again on every UpdateUsrInfoEvent. So rows that may be empty are
     * cleared in their else branch, and each setOnClickListener replaces the earlier listener
     * instead of adding one.
     */
    @SuppressLint("SetTextI18n")
    private fun initView() {
        mContact = OwnerInfoPreference.getmContact()
        val mHead = mContact.mHeadPath
        val mName = mContact.mUserName
        val mPhone = mContact.mPhone
        var mNick = mContact.mNickName
        // A nick set on this screen wins over the stored one, so a refresh keeps showing it.
        if (nick.isNotEmpty()) {
            mNick = nick
        }
        val mAddr = mContact.mAddr
        val mBirh = mContact.mBirth
        val mSex = mContact.mGender
        val mConstell = mContact.mConstellation

        LogEx.d(LOG_TAG, "HEAD $mHead")
        LogEx.d(LOG_TAG, "mNick $mNick")
        if (!TextUtils.isEmpty(mHead)) {
            // Memory and disk caches are skipped, so a new image saved under the same path is read
            // again instead of served from cache. The image is loaded at 500 by 500.
            Glide.with(this@EditInfoActivity).load(mHead)
                    .apply(RequestOptions().skipMemoryCache(true).override(500,500).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.boy)).into(image_avatar)
        }
        // Name and star sign keep their old text when the stored value is empty, while nick,
        // birth, area and signature are cleared.
        if (!TextUtils.isEmpty(mName)) {
            text_name.text = mName
        }
        if (!TextUtils.isEmpty(mNick)) {
            nick_txt.text = mNick
        }else{
            nick_txt.text = ""
        }
        if (!TextUtils.isEmpty(mBirh)) {
            // Shows only the date part: "1990-05-01T00:00:00" becomes "1990-05-01". A value
            // without "T" is shown whole.
            birth_txt.text = mBirh.split("T")[0]
        }else{
            birth_txt.text = ""
        }
        if (!TextUtils.isEmpty(mAddr)) {
            area_txt.text = mAddr
        }else{
            area_txt.text = ""
        }
        if (!TextUtils.isEmpty(mConstell)) {
            constell_txt.text = mConstell
        }

        val mSigned = mContact.mSigned
        if (!TextUtils.isEmpty(mSigned)) {
            signature_content.setText(mSigned)
        }else{
            signature_content.setText("")
        }

        // Any gender other than SEX.MALE.ordinal shows female as selected.
        if (mSex.toInt() == SEX.MALE.ordinal) {
            male_layout.setBackgroundResource(R.drawable.round_sex_selected)
            male_txt.setTextColor(resources.getColor(R.color.star_color))
            female_layout.setBackgroundResource(R.drawable.round_sex_normal)
            female_txt.setTextColor(resources.getColor(R.color.sex_txt_normal_color))
        } else {
            female_layout.setBackgroundResource(R.drawable.round_sex_selected)
            female_txt.setTextColor(resources.getColor(R.color.star_color))
            male_layout.setBackgroundResource(R.drawable.round_sex_normal)
            male_txt.setTextColor(resources.getColor(R.color.sex_txt_normal_color))
        }
        image_avatar.setOnClickListener {
            showPhotoPopup()
        }
        btn_name.setOnClickListener {
            editName()
        }
        text_name.setOnClickListener {
            editName()
        }
        nick_layout.setOnClickListener {
            editNick()
        }
        male_layout.setOnClickListener {
            if (mLoading.isShowing) mLoading.dismiss()
            mLoading.show()
            // Sends the ordinal as a string. The view switches only after success, so a failed
            // request leaves the old selection.
            MethodInterface.getInstance().changeUserInfo(CHG_INFO_TYPE.CHG_SEX, SEX.MALE.ordinal.toString(), object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    if (mLoading.isShowing) mLoading.dismiss()
                    // Stored as the literal 0 here and 1 in the female handler. The next initView
                    // compares this value with SEX.MALE.ordinal.
                    mContact.mGender = 0
                    runOnUiThread {
                        male_layout.setBackgroundResource(R.drawable.round_sex_selected)
                        male_txt.setTextColor(resources.getColor(R.color.star_color))
                        female_layout.setBackgroundResource(R.drawable.round_sex_normal)
                        female_txt.setTextColor(resources.getColor(R.color.sex_txt_normal_color))
                    }
                }

                override fun onRespFailed(reason: String) {
                    if (mLoading.isShowing) mLoading.dismiss()
                    WorldToast.getInstance().showToast(reason)
                    LogEx.d(LOG_TAG, "change SEX failed $reason")
                }
            })
        }
        female_layout.setOnClickListener {
            if (mLoading.isShowing) mLoading.dismiss()
            mLoading.show()
            MethodInterface.getInstance().changeUserInfo(CHG_INFO_TYPE.CHG_SEX, SEX.FEMALE.ordinal.toString(), object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    if (mLoading.isShowing) mLoading.dismiss()
                    mContact.mGender = 1
                    runOnUiThread {
                        female_layout.setBackgroundResource(R.drawable.round_sex_selected)
                        female_txt.setTextColor(resources.getColor(R.color.star_color))
                        male_layout.setBackgroundResource(R.drawable.round_sex_normal)
                        male_txt.setTextColor(resources.getColor(R.color.sex_txt_normal_color))
                    }
                }

                override fun onRespFailed(reason: String) {
                    if (mLoading.isShowing) mLoading.dismiss()
                    WorldToast.getInstance().showToast(reason)
                    LogEx.d(LOG_TAG, "change SEX failed $reason")
                }
            })
        }
        constell_layout.setOnClickListener {
            // StarSignsActivity gets code 1003 with no title or hint.
            startActivityForResult<StarSignsActivity>(1003)
        }
        birth_layout.setOnClickListener {
            startActivityForResult<EditBirthActivity>(1004,"title" to getString(R.string.select_birth), "hint" to getString(R.string.select_birth_hint))
        }
        area_layout.setOnClickListener {
            // Passes an empty "location" extra. The choice comes back under the same key with code
            // 1005.
            var intent = Intent(mActivity, ChooseLocationActivity::class.java)
            intent.putExtra("location","")
            startActivityForResult(intent,1005)
        }
       edit_layout.setOnClickListener {
           // The field is sent only when it is non-empty and differs from mSign, so an empty field
           // sends nothing.
           val signed = signature_content.text.toString()
           if (signed.isNotEmpty() && mSign!=signed) {
               if (mLoading.isShowing) mLoading.dismiss()
               mLoading.show()
               MethodInterface.getInstance().changeUserInfo(CHG_INFO_TYPE.CHG_SIGNED, signed, object : ICallbackListener<Int> {
                   override fun onRespSuccess(data: Int) {
                       if (mLoading.isShowing) mLoading.dismiss()
                       mContact.mSigned = signed
                       // The screens below reloaded the profile when this one closed, before the
                       // answer: they read it again, now with the new signature.
                       EventBus.getDefault().post(UpdateUsrInfoEvent())
                   }

                   override fun onRespFailed(reason: String) {
                       if (mLoading.isShowing) mLoading.dismiss()
                       WorldToast.getInstance().showToast(reason)
                       LogEx.d(LOG_TAG, "change signed failed $reason")
                   }
               })
           }
           // Runs whether or not a request was sent, without waiting for the answer.
           finish()
       }
        // Set after the listener above, which reads it only on click. It is refreshed on every
        // initView run, so it tracks the stored signature.
        mSign = mContact.mSigned
        // with mState 1, gender, name, birth and area can't be edited
        if (mContact.mState == 1) {
            // Must follow the listener setup above, because each initView run binds the listeners
            // again before this clears them. The avatar, nick, star sign and signature rows stay
            // editable.
            male_layout.setOnClickListener(null)
            female_layout.setOnClickListener(null)
            btn_name.setOnClickListener(null)
            text_name.setOnClickListener(null)
            birth_layout.setOnClickListener(null)
            area_layout.setOnClickListener(null)
            btn_name.visibility = View.INVISIBLE
            birth_arrow.visibility = View.INVISIBLE
            area_arrow.visibility = View.INVISIBLE
        }
    }
    override fun onResume() {
        super.onResume()
        // Attached on every resume and detached only in onDestroy.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        // Unregistered before the post, so only the other screens refresh: this one is destroyed
        // and can no longer load its avatar.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().post(UpdateUsrInfoEvent())
        presenter.detachView()
        // Save finishes at once, while its request is still out.
        if (mLoading.isShowing) mLoading.dismiss()
        super.onDestroy()
    }

    /**
     * Shows reason with iToast.
     */
    fun showError(reason: String) {
        this.iToast(reason)
    }

    fun goAhead() {
        // HomeActivity starts 200 ms after this call, while the finish below runs at once.
        Handler().postDelayed({
            startActivity<HomeActivity>()
        }, 200)
        finish()
    }

    /**
     * Subscribed between onCreate and onDestroy. It runs on the main thread and re-runs initView,
     * reloading every row from the stored contact.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(@Suppress("UNUSED_PARAMETER") event: UpdateUsrInfoEvent) {
        LogEx.d("BaseActivity", "--- UpdateUsrInfoEvent")
        initView()
    }

}
