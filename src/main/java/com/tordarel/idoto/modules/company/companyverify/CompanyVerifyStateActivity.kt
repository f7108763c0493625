/*
 * Shows whether a company's certification is still under review or has passed, using the CompInfo
 * passed in under the intent extra "companyInfo". onCreate reads that object once. onResume
 * redraws the image, status text, name and credit code from it each time the screen comes back.
 * The retry button opens CompanyVerifyActivity with the same object.
 */
package com.tordarel.idoto.modules.company.companyverify

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.tordarel.idoto.R
import com.tordarel.idoto.info.CompInfo

import kotlinx.android.synthetic.main.activity_company_verify_state.*
import org.jetbrains.anko.startActivity

class CompanyVerifyStateActivity : AppCompatActivity() {
    lateinit var companyInfo: CompInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_verify_state)
        initToolBar()

        // The caller must put a CompInfo under "companyInfo". companyInfo is lateinit and onResume
        // reads it, so this assignment has to happen before onResume runs.
        companyInfo = intent.extras.get("companyInfo") as CompInfo

        btn_verify_again.setOnClickListener {
            startActivity<CompanyVerifyActivity>("companyInfo" to companyInfo)
        }

    }

    override fun onResume() {
        super.onResume()
        // When mState is 0, the audit image and the in-progress text are chosen. Any other value,
        // for example 1, shows the pass image and the pass text.
        Glide.with(this).load(if (0 == companyInfo.mCompanyCertInfo.mState) R.drawable.jigou_audit else R.drawable.jigou_pass).into(verify_state_image)
        verify_state_text.setText(if (0 == companyInfo.mCompanyCertInfo.mState) R.string.verify_inProgress else R.string.verify_pass)

        company_name.setText(companyInfo.mCompanyName)
        company_credit_code.setText(companyInfo.mCompanyCertInfo.mCompanyCode)
    }

    private fun initToolBar() {
        toolbar.setTitle("")
        activityTitle.setText(R.string.company_verify)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { this.onBackPressed() }
    }
}
