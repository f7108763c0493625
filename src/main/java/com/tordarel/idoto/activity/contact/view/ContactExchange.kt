/*
 * Shows the user's own QR card next to a contact's name, address, avatar, gender and real-name
 * status. actionStart passes the contact as a Serializable extra. onCreate asks MethodInterface
 * for the QR data. On a three-entry reply it stores the entries and then, on the UI thread, runs
 * initView and setOnClickListener in that order. Any other reply, or a failed request, shows a
 * toast and closes the screen. The activity registers with AtyContainer in onCreate and removes
 * itself in onDestroy.
 */
package com.tordarel.idoto.activity.contact.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.tordarel.idoto.R
import com.tordarel.idoto.activity.camera.util.AtyContainer
import com.tordarel.idoto.activity.qrscan.ScannerActivity
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactGroupData
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.activity.camera.util.Util
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.view.CircleImageViewNormal
import com.tordarel.idoto.view.Loading_view
import java.io.Serializable

class ContactExchange : AppCompatActivity(), View.OnClickListener
{
    companion object
    {
        // The ContactGroupData is stored under the key "ContactGroup", and initView reads it back
        // under the same key, so the two must stay identical.
        fun actionStart(context: Context, contact: ContactGroupData)
        {
            var intent = Intent(context, ContactExchange::class.java);
            intent.putExtra("ContactGroup", contact as Serializable)
            context.startActivity(intent);
        }
    }
    // Assigned first thing in onCreate. It is later used as the context for the loading dialog and
    // for launching the scanner.
    lateinit var mActivity:Activity
    var LOG_TAG = "ContactExchange"
    lateinit var mContact  :Contact
    // isFlag, usrId and qrCode stay empty until the QR reply arrives. initView reads them, so it
    // must not run before they are filled.
    var isFlag = ""
    var usrId = ""
    var qrCode = ""
    private var loading:Loading_view? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange)
        mActivity = this
        // Paired with removeActivity in onDestroy, so the container holds this activity only while
        // it is alive.
        AtyContainer.getInstance().addActivity(mActivity);
        loading = Loading_view(mActivity, R.style.CustomDialog)
        MethodInterface.getInstance().getMineQRCode(object :
            ICallbackListener<ArrayList<String>> {
            override fun onRespSuccess(data: ArrayList<String>) {
                LogEx.d(LOG_TAG,"qrcode: "+ data)
                // Exactly three entries are expected, in this order: isFlag, user id, code. Any
                // other size shows a toast and closes the activity, as a failed request does.
                if(data.size == 3)
                {
                    isFlag  = data.get(0)
                    usrId = data.get(1)
                    qrCode = data.get(2)

                    // View setup is posted with runOnUiThread, so it runs on the main thread
                    // whichever thread delivers the callback. The views are filled only after the
                    // three fields above are set.
                    runOnUiThread ({
                        initView()
                        setOnClickListener()
                    })
                }
                else
                {
                    WorldToast.getInstance().showToast("解析qrcode 失败")
                    finish()
                }
            }

            // A failed request also closes the activity, so nothing on screen is ever filled with
            // empty QR fields.
            override fun onRespFailed(reason: String) {
                LogEx.d(LOG_TAG,"qrcode failed.")
                WorldToast.getInstance().showToast("get qr code failed,try again !!")
                finish()
            }
        })
    }

    fun initView()
    {
        // The extra put by actionStart is read back and cast to ContactGroupData.
        val  mData= intent.getSerializableExtra("ContactGroup") as ContactGroupData
        if(mData!=null) {
            mContact = mData!!.mContact
            if(mContact!=null) {
                if(mContact.mUserName!=null) {
                    val name = mContact.mUserName
                    var party_name_view = findViewById<TextView>(R.id.usr_name)
                    party_name_view.setText(name)
                }

                // When the contact has no address, the location view shows the company_location
                // string instead.
                val addr = mContact.mAddr
                if(addr!=null){
                    findViewById<TextView>(R.id.contact_location).setText(addr)
                }else{
                    findViewById<TextView>(R.id.contact_location).setText(R.string.company_location)
                }
                val usrId = mContact.mUserId
                // The QR payload joins the three reply fields with "|". For example, entries "1",
                // "42" and "abc" encode "1|42|abc". Glide then loads the resulting bitmap into the
                // image view.
                val bitmap: Bitmap = Util.makeQRBitmap(this, isFlag + "|" + this.usrId + "|" + qrCode)
                Glide.with(applicationContext).load(bitmap).into(findViewById<ImageView>(R.id.qr_image))
                val gender = mData!!.mContact.mGender
                // The gender icon is set only when mState is 1. mGender converted to Int is
                // compared with the ordinal of SEX.MALE. A match loads the man icon, and any other
                // value loads the lady icon.
                if (mContact.mState == 1) {
                    LogEx.e(LOG_TAG, "-----  " + mData!!.mContact.mGender.toString())
                    if (mData!!.mContact.mGender.toInt() == IDTConstants.SEX.MALE.ordinal) {
                        Glide.with(applicationContext).load(R.drawable.sex_man).into(findViewById<ImageView>(R.id.gender_icon))
                    } else {
                        Glide.with(applicationContext).load(R.drawable.sex_lady).into(findViewById<ImageView>(R.id.gender_icon))
                    }
                }
                val headPath = mContact.mHeadPath
                // The avatar falls back to a default when headPath is a null reference or its text
                // is "null". The default is the boy picture when the gender matches SEX.MALE and
                // the girl picture otherwise.
                if (headPath != null && !headPath.toString().equals("null")) {
                    Glide.with(applicationContext).load(headPath).into(findViewById<CircleImageViewNormal>(R.id.contact_header))
                } else if (mData!!.mContact.mGender.toInt() == IDTConstants.SEX.MALE.ordinal) {
                    Glide.with(applicationContext).load(R.drawable.boy).into(findViewById<CircleImageViewNormal>(R.id.contact_header))
                } else {
                    Glide.with(applicationContext).load(R.drawable.girl).into(findViewById<CircleImageViewNormal>(R.id.contact_header))
                }
                // 实名认证状态，mState 为 1 表示已实名
                if (mContact.mState == 1)
                {
                    // Background, label and text colour are switched together, so the two states
                    // never show a mixed style.
                    findViewById<RelativeLayout>(R.id.real_layout).setBackgroundResource(R.drawable.contact_realnamed_bg)
                    findViewById<TextView>(R.id.real_txt).setText(R.string.realname)
                    findViewById<TextView>(R.id.real_txt).setTextColor(this.resources.getColor(R.color.finishratecolor))
                } else
                {
                    findViewById<RelativeLayout>(R.id.real_layout).setBackgroundResource(R.drawable.contact_realname_bg)
                    findViewById<TextView>(R.id.real_txt).setText(R.string.unrealname)
                    findViewById<TextView>(R.id.real_txt).setTextColor(this.resources.getColor(R.color.durationtext))
                }
            }
        }

    }

    // This is called only after the QR data arrives, so the back and scan areas do not respond
    // before then.
    fun setOnClickListener()
    {
        findViewById<RelativeLayout>(R.id.back_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.scan_layout).setOnClickListener(this)

    }

    // A click on the back area acts like the system back key. A click on the scan area opens
    // ScannerActivity. Any other id, or a null view, does nothing.
    override fun onClick(p0: View?) {
        when(p0?.id)
        {
            com.tordarel.idotoV2.R.id.back_layout -> {
                onBackPressed()
            }
            com.tordarel.idotoV2.R.id.scan_layout ->{
                ScannerActivity.actionStart(mActivity)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the activity that onCreate added to AtyContainer.
        AtyContainer.getInstance().removeActivity(this);
    }
}
