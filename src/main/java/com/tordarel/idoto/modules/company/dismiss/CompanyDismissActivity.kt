/*
 * Lets the user dismiss a company or cancel a dismissal already under way, placing one of two
 * fragments in the same container depending on whether the company passed in the intent is flagged
 * as deleting. A dismissal needs a camera photo: confirming the form opens the camera, the camera
 * result brings up a confirm dialog, and only then does the presenter send the request with the
 * first picture path. The presenter reports back through the view methods, and state records which
 * fragment is shown so loading calls reach the right one. After a successful dismissal the company
 * is fetched again and the already-dismissing fragment replaces the form.
 */
package com.tordarel.idoto.modules.company.dismiss

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.TextView
import android.widget.Toast

import com.tordarel.idoto.R
import com.tordarel.idoto.fragment.dialogfragment.NormalDialogFragment
import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.utiils.ImageUtil
import com.tordarel.idoto.utiils.MethodInterface

class CompanyDismissActivity : AppCompatActivity(), ICompanyDismissView,
        AlreadyInDismissFragment.AlreadyInDismissFragmentActionListener,
        DismissCompanyFragment.DismissCompanyFragmentActionListener {

    // 0 while the dismiss form is shown, non-zero once the company is already being dismissed
    private var state : Int = 0

    override fun onDismissConfirm() {
        dismissCompany()
    }

    override fun onDismissCancel() {
        finish()
    }

    override fun onCancelDismiss() {
        cancelDismissCompany()
    }

    override fun getDayRemain(): Int {
        // When the company is not flagged as deleting, a fixed 45 is returned. For example, flag 0
        // gives 45, while flag 1 with mCompanyRemainDay 30 gives 30.
        return if (companyInfo.mCompanyDeleting.toInt() != 0) companyInfo.mCompanyRemainDay.toInt() else 45
    }

    override fun showLoading() {
        // Any non-zero state routes to the already-dismissing fragment.
        if (state != 0) fragmentAlreadyDismiss.showLoading() else fragmentDismiss.showLoading()
    }

    override fun dismissLoading() {
        if (state != 0) fragmentAlreadyDismiss.dismissLoading() else fragmentDismiss.dismissLoading()
    }

    override fun dismissSuccess() {
        // The days left are the server's: the company is read again before they are shown.
        MethodInterface.getInstance().getMyCompanyInfo(companyInfo.mCompanyId.toInt(), object : ICallbackListener<CompInfo> {
            override fun onRespSuccess(data: CompInfo) = runOnUiThread {
                // The values are copied into the shared companyInfo because getDayRemain reads it
                // when the replaced fragment's view is created.
                companyInfo.mCompanyDeleting = data.mCompanyDeleting
                companyInfo.mCompanyRemainDay = data.mCompanyRemainDay
                supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment, fragmentAlreadyDismiss).commit()
                // state changes only after the replace, so loading calls go to the new fragment
                // from here on.
                state = 1
            }

            // A failed refetch is shown as a toast, even though the dismissal request itself
            // already succeeded.
            override fun onRespFailed(reason: String) = runOnUiThread { dismissFailed(reason) }
        })
    }

    override fun dismissFailed(reason: String) {
        Toast.makeText(this, reason,Toast.LENGTH_SHORT).show()
    }

    override fun cancelDismissSuccess() {
        finish()
    }

    override fun cancelDismissFailed(reason: String) {
        Toast.makeText(this, reason,Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_dismiss)
        initToolBar()
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment, if (companyInfo.mCompanyDeleting.toInt() != 0) fragmentAlreadyDismiss else fragmentDismiss).commit()
        // state takes the raw deleting flag, so any non-zero value, not just 1, selects the
        // already-dismissing screen.
        state = companyInfo.mCompanyDeleting.toInt()
    }

    override fun onResume() {
        super.onResume()
        // The view is attached on every resume but detached only in onDestroy.
        presenter.attachView(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every activity result is passed to ImageUtil. The compress and fail callbacks do
        // nothing, so a failed capture leaves the screen unchanged.
        ImageUtil.handleImgResult(requestCode, resultCode, data, object : ImageUtil.OnPicSelectedListener {
            override fun onCompressing() {}

            override fun onFail() {}

            override fun onPicSelected(selectedPics: ArrayList<String>?) {
                val fragment = NormalDialogFragment()
                fragment.title = getString(R.string.confirm_dismiss_dialog)
                fragment.onConfirm = {
                    presenter.dismissCompany(companyInfo.mCompanyId, selectedPics!![0])
                    fragment.dismiss()
                }
                fragment.show(fragmentManager, "dialog")
            }

        })
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    val companyInfo : CompInfo by lazy {
        // The extra is read on first use, which happens in onCreate, and a missing extra throws at
        // that point.
        intent.extras.get("companyInfo")!! as CompInfo
    }

    val presenter : CompanyDismissPresenter by lazy {
        CompanyDismissPresenter()
    }

    private val fragmentDismiss : DismissCompanyFragment by lazy {
        DismissCompanyFragment()
    }

    private val fragmentAlreadyDismiss : AlreadyInDismissFragment by lazy {
        AlreadyInDismissFragment()
    }

    private fun cancelDismissCompany() {
        presenter.cancelDismissCompany(companyInfo.mCompanyId)
    }

    private fun dismissCompany() {
        // This opens the camera rather than calling the presenter. The request is sent from
        // onActivityResult once the dialog is confirmed.
        ImageUtil.selectImageFromCamera(this , ArrayList(), true)
    }

    private fun initToolBar() {
        // The toolbar's own title is blanked so that only the activityTitle text shows.
        findViewById<Toolbar>(R.id.toolbar).setTitle("")
        findViewById<TextView>(R.id.activityTitle).setText(R.string.company_dismiss)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener({ onBackPressed() })
    }
}
