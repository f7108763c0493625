/*
 * A full-screen QR scanning screen that hands one decoded code to the rest of the app through
 * EventBus and then closes. onCreate sets up the ScannerView, shows a loading dialog and calls
 * initView, which requests the user's own QR code and draws it into qr_img. A code arrives either
 * from the live camera through onScannerCompletion or from an album picture through
 * onActivityResult. Both paths end in onReturnScanResult, which posts a QRScanResultEvent and
 * finishes. mLastResult is cleared on every resume and preview restart, and the back key restarts
 * the preview instead of leaving only while it is non-null.
 */
package com.tordarel.idoto.activity.qrscan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResult
import com.tordarel.idoto.R
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.utiils.FileUtils
import com.tordarel.idoto.utiils.ImageUtil
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.StatusBarCompat
import com.tordarel.idoto.activity.camera.util.Util
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.utiils.eventbus.QRScanResultEvent
import com.tordarel.idoto.view.Loading_view
import com.mylhyl.zxing.scanner.OnScannerCompletionListener
import com.mylhyl.zxing.scanner.ScannerView
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_scanner.*

import org.greenrobot.eventbus.EventBus

/**
 * The activity is its own scan listener. Its layout views are reached as Kotlin synthetic
 * properties, so they can be used only after setContentView in onCreate.
 */
class ScannerActivity : AppCompatActivity(), OnScannerCompletionListener {
    val EXTRA_LASER_LINE_MODE_1: Int = 1
    val EXTRA_LASER_LINE_MODE_2: Int = 2

    val LOG_TAG: String = "cys_ScannerActivity"

    /**
     * With this left at 0, the first branch of the laser-style chain in onCreate is taken and the
     * line image is used.
     */
    var EXTRA_LASER_LINE_MODE_0: Int = 0
    private var mLastResult: Result? = null
    var isFlash = false
    /**
     * Assigned in onCreate before initView runs, and read again in onDestroy, so it has to be set
     * before the activity can be destroyed.
     */
    lateinit var mloading: Loading_view
    lateinit var mActivity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)

        // The `top` spacer is sized to the status bar height, so content sits below the bar that
        // the API 21+ flags make transparent and draw over.
        var sheight = StatusBarCompat.getStatusBarHeight(this)
        var seg_top = top
        seg_top.height = sheight
        mActivity = this
        if (Build.VERSION.SDK_INT >= 21) {
            val decorView = window.decorView
            // These flags let the layout extend behind both the status bar and the navigation bar,
            // and both bars are then painted transparent.
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            decorView.systemUiVisibility = option
            window.navigationBarColor = Color.TRANSPARENT
            window.statusBarColor = Color.TRANSPARENT
        }

        scanner_view.setLaserFrameTopMargin(100)//扫描框与屏幕上方距离

        scanner_view.setMediaResId(R.raw.beep)//扫描成功的声音
        scanner_view.setDrawText(getString(R.string.qr_tips), true)//扫描框中的提示文字
        scanner_view.setDrawTextColor(resources.getColor(R.color.bg_white))//扫描 框中的提示文字颜色

        scanner_view.setScanMode("QR_CODE")//只扫描二维码
        scanner_view.isScanFullScreen(false)//不全屏扫描
        if (EXTRA_LASER_LINE_MODE_0 == 0) {
            scanner_view.setLaserLineResId(R.mipmap.wx_scan_line)//线图
        } else if (EXTRA_LASER_LINE_MODE_1 == 0) {
            scanner_view.setLaserGridLineResId(R.mipmap.zfb_grid_scan_line)//网格图
            scanner_view.setLaserFrameBoundColor(-0xd93101)//框颜色
        } else if (EXTRA_LASER_LINE_MODE_2 == 0) {
            scanner_view.setLaserColor(-0x10000)
        }

        scanner_view.setOnScannerCompletionListener(this@ScannerActivity)

        mloading = Loading_view(this, R.style.CustomDialog)
        // The loading dialog stays up until getMineQRCode answers or the screen is destroyed, and
        // is dismissed on success, failure or destroy.
        mloading.show()

        initView()

        actionbar_qr_photo_layout.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // A new empty list is passed on each tap. The chosen image comes back through
                // onActivityResult.
                var selectPicList = ArrayList<String>()
                ImageUtil.selectImageFromAlbum(this@ScannerActivity, 1, selectPicList)
            }
        })

        actionbar_qr_flash_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // isFlash mirrors the torch state locally. Each tap flips the torch and the flash
                // icon together.
                if (!isFlash) {
                    isFlash = true
                    scanner_view.toggleLight(true)
                    actionbar_qr_flash.setImageResource(R.drawable.flashlight_open)
                } else {
                    isFlash = false
                    scanner_view.toggleLight(false)
                    actionbar_qr_flash.setImageResource(R.drawable.flashlight_close)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results go to ImageUtil. A cancelled pick goes straight to super.
        if (resultCode == Activity.RESULT_OK)
            ImageUtil.handleImgResult(requestCode, resultCode, data, object : ImageUtil.OnPicSelectedListener {
                override fun onCompressing() {
                }

                override fun onPicSelected(pathList: ArrayList<String>?) {
                    Logger.d("select pics > $pathList")
                    if (pathList != null) {
                        var mLoading: Loading_view

                        mLoading = Loading_view(mActivity, R.style.CustomDialog)
                        // Only the first selected path is decoded. If no code is found, a toast is
                        // shown and the screen closes without posting any event.
                        var rawResult = FileUtils.handleQRCodeFormBitmap(mActivity, pathList!!.get(0))
                        if (rawResult == null) {
                            WorldToast.getInstance().showToast("未发现二维码")
                            finish()
                            return
                        }
                        LogEx.d(LOG_TAG, "po = " + rawResult.toString() + " p1  ")
                        // A zero delay still queues onReturnScanResult on the current thread's
                        // looper, so it runs after this callback returns rather than inside it.
                        Handler().postDelayed({ onReturnScanResult(rawResult) }, 0)
                    }
                }

                override fun onFail() {
                }
            })
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun initView() {
        back_layout.setOnClickListener { onBackPressed() }

        // The reply arrives through a callback, so the dialog and image work is wrapped in
        // runOnUiThread. A reply such as ["a","b","c"] is joined into "a|b|c" and drawn as a QR
        // bitmap. A reply of any other size only shows a toast.
        MethodInterface.getInstance().getMineQRCode(object : ICallbackListener<ArrayList<String>> {
            override fun onRespSuccess(response: ArrayList<String>) {
                LogEx.d(LOG_TAG, "qrcode: " + response)
                runOnUiThread({
                    // isShowing is checked so that a dialog already closed, for example by
                    // onDestroy, is not dismissed a second time.
                    if (mloading != null && mloading.isShowing()) {
                        mloading.dismiss()
                    }

                    if (response.size == 3) {
                        var p1 = response.get(0)
                        var p2 = response.get(1)
                        var p3 = response.get(2)

                        qr_img.setImageBitmap(Util.makeQRBitmap(mActivity, "$p1|$p2|$p3"))
                    } else {
                        WorldToast.getInstance().showToast("解析qrcode 失败")
                    }
                })
            }

            override fun onRespFailed(reason: String) {
                runOnUiThread({
                    if (mloading != null && mloading.isShowing()) {
                        mloading.dismiss()
                    }
                })
                LogEx.d(LOG_TAG, "get my qrcode failed " + reason)
                WorldToast.getInstance().showToast("获取个人二维码 失败")
            }

        })
    }

    /**
     * 开始预览
     */
    private fun restartPreviewAfterDelay(delayMS: Long) {
        // The preview restart also clears mLastResult, so afterwards the back key goes back to its
        // normal handling.
        scanner_view.restartPreviewAfterDelay(delayMS)
        resetStatusView()
    }

    /**
     * 恢复初始状态
     */
    private fun resetStatusView() {
        mLastResult = null
    }

    override fun onResume() {
        // The activity's resume and pause are forwarded so that the ScannerView follows the
        // activity lifecycle. mLastResult is also cleared here, so each return to the screen
        // starts with no held result.
        scanner_view.onResume()
        resetStatusView()
        super.onResume()
    }

    override fun onPause() {
        scanner_view.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Closes the dialog if it is still up, such as when the user leaves before getMineQRCode
        // answers.
        if (mloading.isShowing()) {
            mloading.dismiss()
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed only while a result is held: the preview restarts at once
        // instead of the screen closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && mLastResult != null) {
            restartPreviewAfterDelay(0)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onScannerCompletion(rawResult: Result?, parsedResult: ParsedResult?, bundle: Bitmap?) {
        // A null camera result ends the same way as an undecodable album image: a toast, then the
        // screen closes.
        if (rawResult == null) {
            WorldToast.getInstance().showToast("未发现二维码")
            finish()
            return
        }

        LogEx.d(LOG_TAG, "po = " + rawResult.toString() + " p1  " + parsedResult)
        Handler().postDelayed({ onReturnScanResult(rawResult) }, 0)
    }

    fun onReturnScanResult(rawResult: Result?) {
        // Both callers check for null first, so a real Result's string form is posted. In Kotlin a
        // null Result would post the text "null". Subscribers get the event before this screen
        // finishes.
        EventBus.getDefault().post(QRScanResultEvent(rawResult.toString()))
        finish()
    }

    companion object {

        /**
         * Starts the scanner with a plain intent that carries no extras. The result does not come
         * back to the caller here; it arrives later as the posted event.
         */
        fun actionStart(context: Context) {
            val intent: Intent = Intent(context, ScannerActivity::class.java)
            context.startActivity(intent)
        }
    }
}
