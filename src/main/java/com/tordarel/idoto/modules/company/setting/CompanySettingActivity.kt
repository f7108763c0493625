/*
 * Shows and edits one company's profile: avatar, name, short name, work city, address, phone and
 * description. onCreate reads a CompInfo from the "companyInfo" extra and hooks each row either to
 * the photo dialog or to EditNameActivity. It then refreshes the screen from the server on a
 * background thread, and falls back to the passed-in info if that fails. Edited text returns
 * through onActivityResult with a request code above 2000 and goes to editInfo, while every other
 * result goes to ImageUtil as a picture pick that is previewed and uploaded. Both lateinit fields
 * are set in onCreate before any other member reads them.
 */
package com.tordarel.idoto.modules.company.setting

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.fragment.dialogfragment.MyPhotoDialogFragment
import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.login.view.EditNameActivity
import com.tordarel.idoto.sqlite.MfPersist
import com.tordarel.idoto.utiils.ImageUtil
import com.tordarel.idoto.utiils.MethodInterface
import com.orhanobut.logger.Logger

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.uiThread

class CompanySettingActivity: AppCompatActivity() {

    /**
     * Holds the object from the intent and is never reassigned after a refresh. The admin checks,
     * the failure fallback and the log lines therefore use the intent's copy, not the server data.
     */
    lateinit var companyInfo: CompInfo
    /**
     * refreshCompanyData parses this with toInt, so an id that is not numeric throws
     * NumberFormatException inside the background block.
     */
    lateinit var companyId: String

    private lateinit var photoDialog: MyPhotoDialogFragment
    /**
     * All six codes are above 2000, which is how onActivityResult tells text edits from picture
     * results. A new code must also be above 2000 and get its own branch in that method's when, or
     * it is saved as EDIT_EXP.
     */
    private val nameCode = 2001
    private val nickCode = 2002
    private val workPlaceCode = 2003
    private val addressCode = 2004
    private val phoneCode = 2005
    private val introCode = 2006

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_setting)

        initToolBar()

        // Throws if the extras are missing or the value is not a CompInfo.
        companyInfo = intent.extras.get("companyInfo") as CompInfo
        companyId = companyInfo.mCompanyId

        findViewById<ConstraintLayout>(R.id.layout_company_avatar)
            .setOnClickListener {
                showPhotoPopup()
            }
        findViewById<ConstraintLayout>(R.id.layout_company_name)
            .setOnClickListener {
                // The editor opens only when mIsAdmin is exactly 1; for any other value the tap
                // does nothing. The avatar row above has no such check.
                if (companyInfo.mCompanyBaseInfo.mIsAdmin == 1) {
                    startActivityForResult<EditNameActivity>(nameCode,
                        "title" to getString(R.string.company_name), "hint" to "")
                }
            }
        findViewById<ConstraintLayout>(R.id.layout_company_nickname)
            .setOnClickListener {
                if (companyInfo.mCompanyBaseInfo.mIsAdmin == 1) {
                    startActivityForResult<EditNameActivity>(nickCode,
                        "title" to getString(R.string.company_nick_name), "hint" to "")
                }
            }
        findViewById<ConstraintLayout>(R.id.layout_company_work_place)
            .setOnClickListener {
                if (companyInfo.mCompanyBaseInfo.mIsAdmin == 1) {
                    startActivityForResult<EditNameActivity>(workPlaceCode,
                        "title" to getString(R.string.company_work_place), "hint" to "")
                }
            }
        findViewById<ConstraintLayout>(R.id.layout_company_detail_address)
            .setOnClickListener {
                if (companyInfo.mCompanyBaseInfo.mIsAdmin == 1) {
                    startActivityForResult<EditNameActivity>(addressCode,
                        "title" to getString(R.string.company_detail_address), "hint" to "")
                }
            }
        findViewById<ConstraintLayout>(R.id.layout_company_contact_phone)
            .setOnClickListener {
                if (companyInfo.mCompanyBaseInfo.mIsAdmin == 1) {
                    startActivityForResult<EditNameActivity>(phoneCode,
                        "title" to getString(R.string.contact_phone), "hint" to "")
                }
            }
        findViewById<ConstraintLayout>(R.id.layout_company_introduce)
            .setOnClickListener {
                if (companyInfo.mCompanyBaseInfo.mIsAdmin == 1) {
                    startActivityForResult<EditNameActivity>(introCode,
                        "title" to getString(R.string.company_instruction), "hint" to "")
                }
            }

        refreshCompanyData()
    }

    /**
     * Fills every field view from the given info. An empty mCompanyHeadpath shows the bundled
     * company_icon; any other value is loaded as the image source. Both are circle-cropped.
     */
    fun initCompanyInfo(companyInfo: CompInfo) {
        if (companyInfo.mCompanyHeadpath.isEmpty()) {
            Glide.with(this)
                .load(R.drawable.company_icon)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.company_avatar))
        }
        else {
            Glide.with(this)
                .load(companyInfo.mCompanyHeadpath)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.company_avatar))
        }
        findViewById<TextView>(R.id.company_name).text = companyInfo.mCompanyName
        findViewById<TextView>(R.id.company_nickname).text = companyInfo.mCompanyBaseInfo.mCompanyShort
        findViewById<TextView>(R.id.company_work_place).text = companyInfo.mCompanyBaseInfo.mWorkCity
        findViewById<TextView>(R.id.company_detail_address).text = companyInfo.mCompanyBaseInfo.mWorkAddr
        findViewById<TextView>(R.id.company_contact_phone).text = companyInfo.mCompanyBaseInfo.mCompanyPhone
        findViewById<TextView>(R.id.other).text = companyInfo.mCompanyBaseInfo.mCompanyExp
    }

    /**
     * The request runs inside doAsync, and each callback wraps its view work in uiThread so that
     * views are touched on the main thread.
     */
    private fun refreshCompanyData() {
        doAsync {
            MethodInterface.getInstance()
                .getMyCompanyInfo(companyId.toInt(), object: ICallbackListener<CompInfo> {
                    override fun onRespFailed(reason: String) {
                        uiThread {
                            initCompanyInfo(companyInfo)
                        }
                    }

                    override fun onRespSuccess(data: CompInfo) {
                        Logger.d("refresh data success compInfo: $data")
                        uiThread {
                            initCompanyInfo(data)

                            // The avatar is loaded a second time from the locally persisted record
                            // for companyId. The final image therefore follows that record, not
                            // data.mCompanyHeadpath.
                            val url = MfPersist.getInstance().getLocalCompanyInfo(companyId)
                                .mCompanyHeadpath
                            if (url.isEmpty()) {
                                Glide.with(this@CompanySettingActivity)
                                    .load(R.drawable.company_icon)
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(findViewById<ImageView>(R.id.company_avatar))
                            }
                            else {
                                Glide.with(this@CompanySettingActivity)
                                    .load(url)
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(findViewById<ImageView>(R.id.company_avatar))
                            }
                        }
                    }
                })
        }

    }

    private fun showPhotoPopup() {
        // A new dialog is created on each tap; after a picture is picked the one shown under the
        // tag "photo" is dismissed, so this also works in an activity recreated meanwhile.
        photoDialog = MyPhotoDialogFragment()
        photoDialog.setDim(0.5f)
        photoDialog.show(supportFragmentManager, "photo")
    }

    /**
     * Request codes 2001–2006 are text edits. resultCode 2 is the value this screen treats as
     * "text returned"; any other result code is dropped, but the method still returns, so it never
     * reaches the picture handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode > 2000) {
            if (resultCode == 2) {
                // With resultCode 2, a null data throws here.
                val text = data!!.extras.get("text") as String
                // Example: 2003 maps to EDIT_COMPANY_LOCATION. Any code above 2000 not listed,
                // 2006 included, falls to EDIT_EXP.
                val type = when(requestCode) {
                    nameCode -> IDTConstants.CompanyEditType.EDIT_NAME
                    nickCode -> IDTConstants.CompanyEditType.EDIT_SHORT_NAME
                    workPlaceCode -> IDTConstants.CompanyEditType.EDIT_COMPANY_LOCATION
                    addressCode -> IDTConstants.CompanyEditType.EDIT_COMPANY_DETAIL_LOCATION
                    phoneCode -> IDTConstants.CompanyEditType.EDIT_PHONE
                    else -> IDTConstants.CompanyEditType.EDIT_EXP
                }
                editInfo(type, text)
            }
            return
        }

        // Only codes of 2000 or below reach here, and ImageUtil decides whether the result is a
        // picture selection.
        ImageUtil.handleImgResult(requestCode, resultCode, data, object : ImageUtil.OnPicSelectedListener {
            override fun onPicSelected(selectedPics: ArrayList<String>) {
                // Only the first selected path is used. An empty list would throw
                // IndexOutOfBoundsException.
                val path = selectedPics[0]
                Logger.w("choose img >> path : $path")
                // The preview is posted before the upload starts and does not depend on it, so the
                // new picture stays visible even when the server rejects it.
                Handler().post {
                    Glide.with(this@CompanySettingActivity).load(path)
                        .apply(RequestOptions.circleCropTransform())
                        .into(findViewById<ImageView>(R.id.company_avatar))
                    (supportFragmentManager.findFragmentByTag("photo") as? MyPhotoDialogFragment)?.dismiss()
                }
                MethodInterface.getInstance().changeCompanyImg(companyId, path, object :
                    ICallbackListener<Any> {
                    override fun onRespSuccess(data: Any) {
                        // The server result must be a Number. 0 shows the failure toast, 1 shows
                        // the success toast, and any other value shows nothing. A non-numeric
                        // value throws ClassCastException.
                        when ((data as Number).toInt()) {
                            0 -> {
                                runOnUiThread {
                                    Toast.makeText(this@CompanySettingActivity, "失败", Toast.LENGTH_SHORT).show()
                                }
                            }
                            1 -> {
                                runOnUiThread {
                                    Toast.makeText(this@CompanySettingActivity, "成功", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }

                    override fun onRespFailed(reason: String) {
                        Logger.w("out company failed >> id: ${companyInfo.mCompanyId}, reason: $reason")
                        // Callbacks post to the main thread with runOnUiThread because they are
                        // not assumed to arrive on it.
                        runOnUiThread {
                            Toast.makeText(this@CompanySettingActivity, "change avatar failed", Toast.LENGTH_SHORT).show()
                        }
                    }

                })
            }

            override fun onCompressing() {

            }

            override fun onFail() {
                Toast.makeText(this@CompanySettingActivity, R.string.pic_select_fail, Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Sends one field change to the server. On a result of 1 it updates only the TextView for that
     * type, using the same view mapping as initCompanyInfo, with EDIT_EXP going to R.id.other. Any
     * other result leaves the views unchanged and shows the failure toast.
     */
    private fun editInfo(type: IDTConstants.CompanyEditType, text: String) {
        MethodInterface.getInstance().editCompany(companyId, type, text, object: ICallbackListener<Any> {
            override fun onRespSuccess(data: Any) {
                // Non-numeric data throws ClassCastException here before any toast is shown.
                if ((data as Number).toInt() != 1) {
                    runOnUiThread {
                        Toast.makeText(this@CompanySettingActivity, "失败", Toast.LENGTH_SHORT).show()
                    }
                }
                else {
                    runOnUiThread {
                        // The text is shown only after the server confirms it, unlike the avatar,
                        // which is previewed before upload.
                        when (type) {
                            IDTConstants.CompanyEditType.EDIT_NAME -> findViewById<TextView>(R.id.company_name).text = text
                            IDTConstants.CompanyEditType.EDIT_SHORT_NAME -> findViewById<TextView>(R.id.company_nickname).text = text
                            IDTConstants.CompanyEditType.EDIT_COMPANY_LOCATION -> findViewById<TextView>(R.id.company_work_place).text = text
                            IDTConstants.CompanyEditType.EDIT_COMPANY_DETAIL_LOCATION -> findViewById<TextView>(R.id.company_detail_address).text = text
                            IDTConstants.CompanyEditType.EDIT_PHONE -> findViewById<TextView>(R.id.company_contact_phone).text = text
                            else -> findViewById<TextView>(R.id.other).text = text
                        }
                        Toast.makeText(this@CompanySettingActivity, "成功", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onRespFailed(reason: String) {
                Logger.w("out company failed >> id: ${companyInfo.mCompanyId}, reason: $reason")
                runOnUiThread {
                    Toast.makeText(this@CompanySettingActivity, "failed", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * The toolbar's own title is cleared so that only the activityTitle TextView shows the screen
     * name. The navigation icon acts as the back button.
     */
    private fun initToolBar() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        findViewById<TextView>(R.id.activityTitle).setText(R.string.company_settings)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
    }
}
