/*
 * Collects a company's certification data on one screen: seven text fields, a location returned by
 * a picker screen, and three photos (business licence, ID card front and ID card back). Each photo
 * button stores its slot in imageType and then opens the photo dialog. The picked image comes back
 * through onActivityResult, which shows it in the matching view, sets that slot's flag and uploads
 * it. For the card front it also runs text recognition that fills the principal name and number
 * fields. checkBtnState gates the confirm button on all three flags and all seven fields, and
 * confirm uploads a CertificationInfo and opens the state screen on success.
 */
package com.tordarel.idoto.modules.company.companyverify

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast
import com.alibaba.apigateway.ApiInvokeException
import com.alibaba.apigateway.ApiRequest
import com.alibaba.apigateway.ApiResponse
import com.alibaba.apigateway.ApiResponseCallback
import com.alibaba.apigateway.client.ApiGatewayClient
import com.alibaba.apigateway.enums.HttpMethod
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.fragment.dialogfragment.MyPhotoDialogFragment
import com.tordarel.idoto.info.CertificationInfo
import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.info.DataValueBean
import com.tordarel.idoto.info.NumBean
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.chooselocation.ChooseLocationActivity
import com.tordarel.idoto.utiils.ImageUtil
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.view.iToast
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_company_verify.*
import org.apache.commons.codec.binary.Base64
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.uiThread
import java.io.File

/**
 * @desc 认证信息上传Activity
 */

class CompanyVerifyActivity : AppCompatActivity() {

    /**
     * Read from the launching intent's "companyInfo" extra in onCreate and passed on to
     * CompanyVerifyStateActivity after a successful upload.
     */
    lateinit var companyInfo: CompInfo
    /**
     * Used as the key for image uploads and, through toInt(), as the code in CertificationInfo; a
     * non-numeric id makes toInt throw when confirm is pressed.
     */
    lateinit var companyId: String

    private lateinit var photoDialog: MyPhotoDialogFragment
    /**
     * Written by each photo button before the dialog opens and read when the image result arrives,
     * so it decides which slot the picked image fills; it stays NONE until a button is pressed.
     */
    var imageType = IDTConstants.CompanyImgType.NONE

    // 记录当前选取的各个图片类型是否已设置
    var cardFrontSet    : Boolean = false
    var cardBackSet     : Boolean = false
    /**
     * Only set to true, in onPicSelected, and never reset; checkBtnState requires all three.
     */
    var businessLicenseSet: Boolean = false

    /**
     * Last location returned by the picker, starting empty; it is sent back to the picker as its
     * "location" extra.
     */
    private var companyLocation = ""

    private val locationRequestCode = 1001 //选择地理位置返回requestCode

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_verify)

        initToolBar()

        // The cast fails with an exception if the extra is not a CompInfo.
        companyInfo = intent.extras.get("companyInfo") as CompInfo
        companyId   = companyInfo.mCompanyId

        // 添加营业执照图片
        btn_add_business_license.setOnClickListener {
            imageType = IDTConstants.CompanyImgType.COMPANY_IMG
            showPhotoPopup()
        }

        btn_add_id_card_front.setOnClickListener {
            imageType = IDTConstants.CompanyImgType.CARD_FRONT_IMG
            showPhotoPopup()
        }

        btn_add_id_card_back.setOnClickListener {
            imageType = IDTConstants.CompanyImgType.CARD_BACK_IMG
            showPhotoPopup()
        }

        // 弹出选取地理位置
        company_location.setOnClickListener {
            chooseLocation()
        }

        // 提交信息回到认证状态界面，并更新认证信息
        btn_confirm.setOnClickListener {

            // Fields are read at click time, so the values sent are whatever the user or the
            // recognition step last wrote.
            val code = companyId.toInt()
            val name = company_name.text.toString()
            val creditCode = company_credit_code.text.toString()
            val location = company_location.text.toString()
            val detailLocation = company_detail_location.text.toString()
            val principalName = person_in_charge_name.text.toString()
            val principalNum = company_person_in_charge_num.text.toString()

            val verifyInfo = CertificationInfo(code, name, creditCode, location, detailLocation, principalName, principalNum)

            upLoadVerifyInfo(verifyInfo)
        }

        // Each listed field re-evaluates the confirm button after every change, including text set
        // in code by the location result and by recognition.
        company_name                        .addTextChangedListener(textChangeChecker)
        company_credit_code                 .addTextChangedListener(textChangeChecker)
        company_location                    .addTextChangedListener(textChangeChecker)
        company_detail_location             .addTextChangedListener(textChangeChecker)
        company_found_date                  .addTextChangedListener(textChangeChecker)
        person_in_charge_name               .addTextChangedListener(textChangeChecker)
        company_person_in_charge_num        .addTextChangedListener(textChangeChecker)

        // Must run before verifyIDCard, which takes its client from
        // ApiGatewayClient.getRpcService().
        ApiGatewayClient.init(applicationContext, false) // 图片识别
    }

    private fun upLoadVerifyInfo(verifyInfo: CertificationInfo) {

        // Result 0 shows a failure toast and 1 a success toast; any other value is ignored. UI
        // work goes through runOnUiThread, so the callback thread does not matter.
        MethodInterface.getInstance().upCertificationInfo(verifyInfo, object : ICallbackListener<Int> {
            override fun onRespSuccess(data: Int) {
                when(data) {
                    0 -> runOnUiThread {
                        Toast.makeText(this@CompanyVerifyActivity, "失败", Toast.LENGTH_SHORT).show()
                    }

                    1 -> runOnUiThread {
                        Toast.makeText(this@CompanyVerifyActivity, "成功", Toast.LENGTH_SHORT).show()
                        // The code is copied into companyInfo before it is handed to the state
                        // screen, so that screen receives the submitted code.
                        companyInfo.mCompanyCertInfo.mCompanyCode = verifyInfo.Code
                        startActivity<CompanyVerifyStateActivity>("companyInfo" to companyInfo)
                        finish()
                    }
                }

            }

            override fun onRespFailed(reason: String) {
                Logger.w("up verify info failed >> id: ${companyInfo.mCompanyId}, reason: $reason")
                runOnUiThread {
                    Toast.makeText(this@CompanyVerifyActivity, "up verify info failed", Toast.LENGTH_SHORT).show()
                }
            }

        })

    }

    // 弹出选取地理位置的Activity
    private fun chooseLocation() {
        // The result returns to onActivityResult with locationRequestCode.
        startActivityForResult<ChooseLocationActivity>(locationRequestCode, "location" to companyLocation)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 处理选取的地理位置
        if (requestCode == locationRequestCode && resultCode == 2 && data != null) {
            companyLocation = data.getStringExtra("location")

            company_location.text = companyLocation
            checkBtnState()
        }

        // 相册选取图片回调
        ImageUtil.handleImgResult(requestCode, resultCode, data, object : ImageUtil.OnPicSelectedListener {

            override fun onPicSelected(selectedPics: ArrayList<String>) {
                // Only the first selected path is used; further selections are ignored.
                val imgPath = selectedPics[0] // 本地路径

                Logger.w("choose img >> path : $imgPath")

                // 如果为身份证正面，识别文字
                if (imageType == IDTConstants.CompanyImgType.CARD_FRONT_IMG) {
                    // Recognition runs in the background, independent of the display update and
                    // upload below.
                    verifyIDCard(imgPath)
                }

                // 设置图片
                Handler().post {
                    when(imageType) {
                        IDTConstants.CompanyImgType.COMPANY_IMG  -> {
                            businessLicenseSet = true
                            Glide.with(this@CompanyVerifyActivity).load(imgPath).apply(RequestOptions.centerCropTransform()).into(business_license_image)
                        }

                        IDTConstants.CompanyImgType.CARD_FRONT_IMG  -> {
                            cardFrontSet    = true
                            Glide.with(this@CompanyVerifyActivity).load(imgPath).apply(RequestOptions.centerCropTransform()).into(id_card_front_image)
                        }

                        IDTConstants.CompanyImgType.CARD_BACK_IMG   -> {
                            cardBackSet     = true
                            Glide.with(this@CompanyVerifyActivity).load(imgPath).apply(RequestOptions.centerCropTransform()).into(id_card_back_image)
                        }

                        // 无效参数
                        IDTConstants.CompanyImgType.NONE            -> {
                            // With NONE the image still lands in the business licence view, but no
                            // flag is set, so confirm stays disabled.
                            Glide.with(this@CompanyVerifyActivity).load(imgPath).apply(RequestOptions.centerCropTransform()).into(business_license_image)
                        }
                    }

                    // The dialog shown under the tag "photo" is dismissed, also in an activity
                    // recreated while the picture was chosen.
                    (supportFragmentManager.findFragmentByTag("photo") as? MyPhotoDialogFragment)?.dismiss()
                    checkBtnState()
                }

                // 上传图片
                MethodInterface.getInstance().upCertificationImg(companyId, imageType, imgPath, object : ICallbackListener<Int> {
                    override fun onRespSuccess(data: Int) {
                        when(data) {
                            0 -> runOnUiThread {
                                Toast.makeText(this@CompanyVerifyActivity, "失败", Toast.LENGTH_SHORT).show()
                            }

                            1 -> runOnUiThread {
                                Toast.makeText(this@CompanyVerifyActivity, "成功", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    override fun onRespFailed(reason: String) {
                        Logger.w("up verify image failed >> id: ${companyInfo.mCompanyId}, reason: $reason")
                        runOnUiThread {
                            Toast.makeText(this@CompanyVerifyActivity, "up verify image failed", Toast.LENGTH_SHORT).show()
                        }
                    }

                })

            }

            override fun onCompressing() {

            }

            override fun onFail() {
                // A failed selection only shows a toast; no flag or view changes.
                Toast.makeText(this@CompanyVerifyActivity, R.string.pic_select_fail, Toast.LENGTH_SHORT).show()
            }

        })

    }

    // 调用阿里云识别身份证姓名，身份证照号码
    fun verifyIDCard(imgPath: String) {

        Logger.d("verify id card path  ： $imgPath")

        // The file read, encoding and request run off the main thread; every view change goes back
        // through uiThread.
        doAsync {

            try {
                // 转为base64，阿里云平台识别
                val imgFile = File(imgPath)
                // Reads the whole file into memory; a missing or unreadable file throws and ends
                // in the outer catch with a failure toast.
                val imgBytes = imgFile.readBytes()
                val imgEncode = String(Base64.encodeBase64(imgBytes))

                // An empty file gives an empty encoding; that case is only logged, with no toast.
                if (imgEncode.isNotEmpty()) {
                    Logger.d("image encode success")
                    val apiGatewayClient = ApiGatewayClient.getRpcService()
                    val request = ApiRequest()
                    request.address     = "https://dm-51.data.aliyun.com"
                    request.path        = "/rest/160601/ocr/ocr_idcard.json"
                    request.method      = HttpMethod.POST
                    // The Base64 image is spliced into the JSON body as a string. The configure
                    // value is itself a JSON string nested inside it, which is why its quotes are
                    // escaped twice.
                    request.stringBody  = "{\"inputs\":[{\"image\":{\"dataType\":50,\"dataValue\":\"$imgEncode\"},\"configure\":{\"dataType\":50,\"dataValue\":\"{\\\"side\\\":\\\"face\\\"}\"}}]}"

                    request.trustServerCertificate  = false
                    request.timeout                 = 10000

                    apiGatewayClient.call(request, object : ApiResponseCallback {

                        override fun onSuccess(response: ApiResponse) {
                            Logger.d("verify call success")
                            try {
                                val res = response.stringBody
                                Logger.d("response : $res")

                                // A body starting with "Invalid Result" counts as a failed
                                // recognition rather than being parsed.
                                if (res.startsWith("Invalid Result")) uiThread { iToast("识别失败") }
                                else {
                                    val idCard = JSONObject.parseObject(res, NumBean::class.java)
                                    // dataValue is a JSON string inside the response, so it is
                                    // parsed a second time. An empty outputs list or a missing
                                    // field throws and lands in the catch below.
                                    val dataBean = JSONObject.parseObject(idCard.outputs[0].outputValue.dataValue, DataValueBean::class.java)
                                    val name = dataBean.name
                                    val num = dataBean.num
                                    uiThread {
                                        // Setting these fields fires the text watcher, so the
                                        // button state is rechecked after recognition.
                                        findViewById<EditText>(R.id.person_in_charge_name).setText(name)
                                        findViewById<EditText>(R.id.company_person_in_charge_num).setText(num)
                                    }
                                }
                            } catch (e: Exception) {
                                uiThread { iToast("识别失败") }
                            }

                        }

                        // Transport or gateway failures take this path and show the same toast as
                        // a bad result.
                        override fun onException(exception: ApiInvokeException?) {
                            uiThread { iToast("识别失败") }
                        }

                    })
                } else Logger.d("image encode failed !")

            } catch (e: Exception) {
                e.printStackTrace()
                uiThread { iToast("识别失败") }
            }

        }
    }

    fun checkBtnState() {
        // Example: all three photos set and every field filled except company_found_date gives
        // false, so the button stays disabled until that field has text.
        btn_confirm.isEnabled = businessLicenseSet && cardFrontSet && cardBackSet
                && company_name.text.toString().isNotEmpty()
                && company_credit_code.text.toString().isNotEmpty()
                && company_location.text.toString().isNotEmpty()
                && company_detail_location.text.toString().isNotEmpty()
                && company_found_date.text.toString().isNotEmpty()
                && person_in_charge_name.text.toString().isNotEmpty()
                && company_person_in_charge_num.text.toString().isNotEmpty()
    }

    /**
     * Property initialisers run when the activity is constructed, before onCreate, so this watcher
     * already exists when onCreate registers it on the fields.
     */
    private val textChangeChecker = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            checkBtnState()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    private fun initToolBar() {
       // The toolbar's own title is cleared so that only the activityTitle view shows the screen
       // title.
       toolbar.title = ""
        activityTitle.setText(R.string.company_verify)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun showPhotoPopup() {
        // A new dialog is built on every click; the "photo" tag is the one onPicSelected looks up
        // to dismiss it after a pick.
        photoDialog = MyPhotoDialogFragment()
        photoDialog.setDim(0.5f)
        photoDialog.show(supportFragmentManager, "photo")
    }

}
