package com.tordarel.idoto.modules.company.manager

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.widget.PopupWindow

import com.tordarel.idoto.R
import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.company.choosecontact.ChooseCompanyPersonActivity
import com.tordarel.idoto.utiils.ISCREATOR
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.view.getMenuView
import com.tordarel.idoto.view.iToast
import com.orhanobut.logger.Logger

import java.io.Serializable

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * Request code of the new-owner pick; CompanyManagerActivity.onActivityResult answers it.
 */
internal const val TRANSFER_REQUEST = 1003

/**
 * Options menu of the manager screen. Creators get transfer, dismiss and exit; everyone else gets
 * exit only. Transfer first picks the new owner (one person, result under "id").
 */
fun createPopupWindow(activity: CompanyManagerActivity): PopupWindow {
    val window = PopupWindow(activity)
    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    window.isOutsideTouchable = true
    window.isFocusable = true
    window.setTouchInterceptor { _, event ->
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            window.dismiss()
            true
        } else {
            false
        }
    }
    val listener: (Int) -> Unit = { res ->
        when (res) {
            R.string.company_transfer -> {
                val intent = Intent(activity, ChooseCompanyPersonActivity::class.java)
                intent.putExtra("companyId", activity.companyId)
                intent.putExtra("companyInfo", activity.companyInfo)
                intent.putExtra("chooseMode", 1)
                activity.startActivityForResult(intent, TRANSFER_REQUEST)
            }
            R.string.company_dismiss -> activity.dismissCompany()
            R.string.company_exit -> activity.outCompanyDialog()
        }
        window.dismiss()
    }
    window.contentView = if (activity.companyInfo.ISCREATOR) {
        activity.getMenuView(listener, intArrayOf(R.string.company_transfer, R.string.company_dismiss, R.string.company_exit))
    } else {
        activity.getMenuView(listener, intArrayOf(R.string.company_exit))
    }
    return window
}

/**
 * Reloads the company from the server; on success the screen keeps and shows the fresh info, on
 * failure it keeps what it shows.
 */
fun refreshCompanyDataTask(activity: CompanyManagerActivity): AnkoAsyncContext<CompanyManagerActivity>.() -> Unit = {
    MethodInterface.getInstance().getMyCompanyInfo(activity.companyId.toInt(), object : ICallbackListener<CompInfo> {
        override fun onRespSuccess(data: CompInfo) {
            uiThread {
                it.companyInfo = data
                it.initCompanyInfo(data)
            }
        }

        override fun onRespFailed(reason: String) {
            Logger.w("refresh company failed >> id: ${activity.companyId}, reason: $reason")
        }
    })
}

/**
 * Runs when the transfer is confirmed. The server protocol has no command that hands a company to
 * another member, so nothing can be sent; the user is told the transfer is not available.
 */
val transferTipTask: AnkoAsyncContext<CompanyManagerActivity>.() -> Unit = {
    uiThread {
        it.iToast(it.getString(R.string.company_transfer_unavailable))
    }
}
