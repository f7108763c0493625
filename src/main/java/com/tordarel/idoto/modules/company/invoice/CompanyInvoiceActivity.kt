/*
 * Shows a company invoice screen with a custom toolbar title and back navigation.
 */
package com.tordarel.idoto.modules.company.invoice

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.tordarel.idoto.R
import com.tordarel.idoto.info.CompInfo

import kotlinx.android.synthetic.main.activity_company_invoice.*

class CompanyInvoiceActivity : AppCompatActivity() {
    // The CompInfo under the "companyInfo" extra is read only on first access, so a missing extra
    // fails then, not in onCreate.
    private val companyInfo: CompInfo by lazy {
        intent.extras["companyInfo"] as CompInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_invoice)
        initToolBar()
    }

    private fun initToolBar() {
        // Blanking the built-in title leaves activityTitle as the only visible heading.
        toolbar.title = ""
        activityTitle.setText(R.string.company_invoice)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

}
