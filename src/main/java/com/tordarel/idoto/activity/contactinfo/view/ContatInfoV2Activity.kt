/*
 * Shows the contact stored in OwnerInfoPreference: avatar, gender icon, name, phone, address,
 * birth date, constellation and signature. onCreate registers with EventBus, wires click listeners
 * and then calls initView, which reloads the contact and rewrites every field. An
 * UpdateUsrInfoEvent delivered on the main thread runs initView again, so edits made elsewhere
 * appear without reopening the screen. Tapping the real-name row opens RealName, tapping the phone
 * row opens the dialer for an 11-character number, and the edit and back controls open
 * EditInfoActivity or finish the screen. The EventBus registration in onCreate is paired with the
 * unregister in onDestroy.
 */
package com.tordarel.idoto.activity.contactinfo.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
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
import com.tordarel.idoto.activity.contactinfo.presenter.ContactInfoV2Presenter
import com.tordarel.idoto.activity.editinfo.view.EditInfoActivity
import com.tordarel.idoto.activity.realname.RealName
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.utiils.eventbus.UpdateUsrInfoEvent
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference
import com.tordarel.idoto.view.CircleImageViewNormal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ContatInfoV2Activity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set by initView; being lateinit, it must not be read before initView runs, which is why
     * onCreate calls initView before checking mState.
     */
    lateinit var mContact : Contact
    /**
     * Holds this activity so the anonymous click listener can pass it to RealName.actionStart,
     * where a bare this would mean the listener.
     */
    lateinit var mActivity : Activity
    lateinit var presenter : ContactInfoV2Presenter

    companion object {
        /**
         * Passes no extras, since the screen reads all its data from preferences.
         */
        fun actionStart(context: Context){
            context.startActivity(Intent(context, ContatInfoV2Activity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactv2_info)

        mActivity = this

        // Must be matched by the unregister in onDestroy, or the bus keeps a reference to this
        // activity after it closes.
        EventBus.getDefault().register(this)

        presenter = ContactInfoV2Presenter()

        // Runs after setContentView because it looks up views in the inflated layout.
        setOnClicks()

        initView()

        if (mContact != null) {
            // A state of 1 hides the real-name row; any other value leaves it visible.
            if (mContact.mState == 1){
                val realName = findViewById<RelativeLayout>(R.id.info_layout)
                realName.visibility = View.GONE
            }
        }

        // The listener is attached even when the row was hidden; a GONE view takes no taps, so it
        // only acts when the row is shown.
        val realName = findViewById<RelativeLayout>(R.id.info_layout)
        realName.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                RealName.actionStart(mActivity)
            }
        })
        val phone = findViewById<RelativeLayout>(R.id.phone_layout)
        phone.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val text = findViewById<TextView>(R.id.phone_txt)
                val s = text.text.toString()

                // Only exactly 11 characters open the dialer; an empty field (length 0) does
                // nothing. ACTION_DIAL only pre-fills the number and does not place the call.
                if (s.length == 11){
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + s))
                    startActivity(intent)
                }
            }
        })

    }

    public fun initView(){
        // Read again on every call, so a run triggered by an update event shows the new values.
        mContact = OwnerInfoPreference.getmContact();

        if (mContact != null) {
            val headUrl = mContact.mHeadPath
            val userName = mContact.mUserName
            val phone = mContact.mPhone
            val nickName = mContact.mNickName
            val addr = mContact.mAddr
            val birth = mContact.mBirth

            if (!TextUtils.isEmpty(headUrl)) {
                // Memory and disk caching are both skipped, so each load fetches from the URL
                // rather than a cached copy; the image is sized to 500x500.
                Glide.with(getApplicationContext()).load(headUrl)
                    .apply(
                        RequestOptions()
                            .skipMemoryCache(true)
                            .override(500, 500)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)).into(findViewById<CircleImageViewNormal>(R.id.usr_icon))
            }

            // Compares the gender value to the MALE ordinal; every other value shows the lady
            // icon.
            if (mContact.mGender.toInt() == IDTConstants.SEX.MALE.ordinal){
                val imageView = findViewById<ImageView>(R.id.contact_icon)
                Glide.with(getApplicationContext()).load(R.drawable.sex_man).into(imageView)
            }else{
                val imageView = findViewById<ImageView>(R.id.contact_icon)
                Glide.with(getApplicationContext()).load(R.drawable.sex_lady).into(imageView)
            }

            // Name falls back from nickname to user name to empty.
            if (!TextUtils.isEmpty(nickName)) {
                findViewById<TextView>(R.id.name_txt).setText(nickName)
            }else if (!TextUtils.isEmpty(userName)) {
                findViewById<TextView>(R.id.name_txt).setText(userName)
            }else{
                // Writing an empty string clears text left from an earlier call when initView runs
                // again.
                findViewById<TextView>(R.id.name_txt).setText("")
            }
            if (!TextUtils.isEmpty(phone)) {
                findViewById<TextView>(R.id.phone_txt).setText(phone)
            }else{
                findViewById<TextView>(R.id.phone_txt).setText("")
            }
            if (!TextUtils.isEmpty(addr)) {
                findViewById<TextView>(R.id.address_txt).setText(addr)
            }else{
                findViewById<TextView>(R.id.address_txt).setText("")
            }
            //nick_txt
            if (!TextUtils.isEmpty(nickName)) {
                findViewById<TextView>(R.id.nick_txt).setText(nickName)
            }else {
                findViewById<TextView>(R.id.nick_txt).setText("")
            }
            //  'birth_txt','area_txt','constell_txt','signature_content'
            if (!TextUtils.isEmpty(birth)) {
                // Keeps only the text before the first "T", so "abcTdef" shows "abc"; a value with
                // no "T" is shown whole.
                findViewById<TextView>(R.id.birth_txt).setText(birth.split("T").get(0))
            }else {
                findViewById<TextView>(R.id.birth_txt).setText("")
            }
            // The area field shows the same address as address_txt.
            if (!TextUtils.isEmpty(addr)) {
                findViewById<TextView>(R.id.area_txt).setText(addr)
            }else {
                findViewById<TextView>(R.id.area_txt).setText("")
            }
            val constell = mContact.mConstellation
            if (!TextUtils.isEmpty(constell)) {
                findViewById<TextView>(R.id.constell_txt).setText(constell)
            }else {
                findViewById<TextView>(R.id.constell_txt).setText("")
            }
            val signed = mContact.mSigned
            if (!TextUtils.isEmpty(signed)) {
                findViewById<TextView>(R.id.signature_content).setText(signed)
            }else {
                findViewById<TextView>(R.id.signature_content).setText("")
            }
        }

    }

    private fun setOnClicks() {
        findViewById<TextView>(R.id.edit_txt).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.edit_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.back_layout).setOnClickListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)

    }

    override fun onClick(p0: View?) {
        // The clicked view's id, or null if the view is null, which matches neither branch.
        var mLoginBundle = p0?.id

        if (mLoginBundle == com.tordarel.idotoV2.R.id.edit_txt || mLoginBundle == com.tordarel.idotoV2.R.id.edit_layout) {

            // Both edit controls open EditInfoActivity through Anko's startActivity, with no
            // extras.
            startActivity<EditInfoActivity>()

        } else if (mLoginBundle == com.tordarel.idotoV2.R.id.back || mLoginBundle == com.tordarel.idotoV2.R.id.back_layout) {
            // Both back controls close this screen.
            finish()

        }
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so initView can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateUsrInfoEvent) {
        LogEx.d("BaseActivity", "--- UpdateUsrInfoEvent")
        this?.initView()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches the activity during teardown.
        EventBus.getDefault().unregister(this);

        super.onDestroy()
    }
}
