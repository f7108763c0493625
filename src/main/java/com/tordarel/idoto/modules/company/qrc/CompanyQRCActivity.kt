/*
 * Shows a company's QR code screen, taking a CompInfo from the launching intent and filling in the
 * avatar, name and city. Each time the screen resumes it checks whether the current user may see
 * the code; if allowed, it fetches three strings in the background and renders them as a QR
 * bitmap, otherwise it shows a not-admin notice. The toolbar options button opens a popup menu
 * that is built on first use, with items chosen by creator status. onCreate sets companyId, which
 * loadQRCode reads later from onResume.
 */
package com.tordarel.idoto.modules.company.qrc

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.tools.getSimpleLocation
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.activity.camera.util.Util
import com.tordarel.idoto.utiils.ISCREATOR
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference
import com.tordarel.idoto.view.getMenuView
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_company_qrc.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

class CompanyQRCActivity : AppCompatActivity() {

    lateinit var companyId: String
    /**
     * Read lazily so the intent is ready by first use in onCreate; the cast fails if the
     * "companyInfo" extra is absent or is not a CompInfo.
     */
    val companyInfo by lazy { intent.extras!!.get("companyInfo") as CompInfo }
    private val popupWindow by lazy {
        val window = PopupWindow(this@CompanyQRCActivity)
        window.setBackgroundDrawable(getDrawable(R.drawable.bg_transparent))
        window.isOutsideTouchable = true
        window.isFocusable = true
        // Touches outside the popup close it and are consumed; all other touches pass through to
        // the menu content.
        window.setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                window.dismiss()
                true
            } else {
                false
            }
        }
        // Each known item only shows a toast; any item, known or not, then closes the popup.
        val listener: (res: Int) -> Unit = { res ->
            when (res) {
                R.string.company_exit -> toast("退出")
                R.string.company_dismiss -> toast("解散")
                R.string.company_transfer -> toast("转交")
            }
            window.dismiss()
        }
        // Creators get transfer, dismiss and exit; everyone else gets exit alone.
        val content = if (companyInfo.ISCREATOR) {
            this@CompanyQRCActivity.getMenuView(listener, intArrayOf(R.string.company_transfer, R.string.company_dismiss, R.string.company_exit))
        } else {
            this@CompanyQRCActivity.getMenuView(listener, intArrayOf(R.string.company_exit))
        }
        // 设置弹出窗体的布局
        window.contentView = content
        return@lazy window
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_qrc)
        initToolBar()
        // Must be set here, before onResume runs loadQRCode, which converts it to an Int.
        companyId = companyInfo.mCompanyId
        initCompanyInfo(companyInfo)
    }

    override fun onResume() {
        super.onResume()
        Logger.d("userID: " + OwnerInfoPreference.getmContact().mUserId + ", companyInfo: " + companyInfo.mAdminIds + ", " + companyInfo.mCreatorIds)
        // Access is granted when the user id, as a string, is in the admin ids or the creator ids,
        // or when mIsAdmin equals 1; only if all three fail is the notice shown.
        if (!companyInfo.mAdminIds.contains(OwnerInfoPreference.getmContact().mUserId.toString()) &&
                !companyInfo.mCreatorIds.contains(OwnerInfoPreference.getmContact().mUserId.toString()) &&
                companyInfo.mCompanyBaseInfo.mIsAdmin != 1) {
            progressBar.visibility = View.INVISIBLE
            tv_not_admin.visibility = View.VISIBLE
        } else {
            loadQRCode()
        }
    }
    private fun loadQRCode() {
        progressBar.visibility = View.VISIBLE
        doAsync {
            // The request runs off the main thread, so every view change in the callbacks is
            // wrapped in uiThread.
            MethodInterface.getInstance().getCompanyQRCode(companyId.toInt(), object : ICallbackListener<List<String>> {
                override fun onRespSuccess(data: List<String>) {
                    uiThread {
                        progressBar.visibility = View.INVISIBLE
                        // The reply must hold exactly operator, create time and signature; for
                        // example ["7","t","s"] is encoded as "7|t|s".
                        if (data.size == 3) {
                            val operator = data[0]
                            val createTime = data[1]
                            val signed = data[2]
                            qr_code_image.setImageBitmap(Util.makeQRBitmap(this@CompanyQRCActivity, "$operator|$createTime|$signed"))
                        } else {
                            toast("解析qrcode 失败")
                        }
                    }
                }

                override fun onRespFailed(reason: String) {
                    Logger.w("get company QR Code failed! reason: $reason")
                    uiThread {
                        progressBar.visibility = View.INVISIBLE
                        toast("failed")
                    }
                }
            })
        }
    }

    private fun initCompanyInfo(info: CompInfo) {
        // An empty head path falls back to the bundled company icon; both images are cropped to a
        // circle.
        if (info.mCompanyHeadpath.isEmpty()) {
            Glide.with(this@CompanyQRCActivity).load(R.drawable.company_icon).apply(RequestOptions.circleCropTransform()).into(company_avatar)

        } else {
            Glide.with(this@CompanyQRCActivity).load(info.mCompanyHeadpath).apply(RequestOptions.circleCropTransform()).into(company_avatar)
        }
        company_name.text = info.mCompanyName
        company_location.text = info.mCompanyCertInfo.mCity.getSimpleLocation()
    }

    //init the toolbar
    private fun initToolBar() {
        // The toolbar title is cleared so only the activityTitle text view shows the screen name.
        toolbar.title = ""
        activityTitle.setText(R.string.company_qrcode)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        options_menu.setOnClickListener { showPopupWindows() }
    }

    private fun showPopupWindows() {
        // Showing the popup for the first time builds it, then it is anchored below the options
        // button.
        popupWindow.showAsDropDown(options_menu)
    }
}
