/*
 * Creates a company from a name the user types and a location picked in ChooseLocationActivity,
 * and sends both to MethodInterface.addCompany. Name changes arrive through the text watcher and
 * the location through onActivityResult. Both paths update the shared fields and then call
 * checkBtnState, so the create button stays enabled only while both values are non-empty. On
 * success, a NewCompanyEvent with the new id is posted and the screen closes. A failure is only
 * logged.
 */
package com.tordarel.idoto.modules.company.create

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher

import com.tordarel.idoto.R
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.chooselocation.ChooseLocationActivity
import com.tordarel.idoto.modules.company.companylist.MyCompanyActivity
import com.tordarel.idoto.utiils.MethodInterface
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_new_create_company.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class NewCreateCompanyActivity : AppCompatActivity() {
    private val locationRequestCode = 1001

    var companyName = ""
    var companyLocation = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_create_company)
        initToolBar()

        // Both fields start empty, so the button starts disabled until checkBtnState enables it.
        btn_create.isEnabled = false
        btn_create.setOnClickListener { createCompany() }
        company_name.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                companyName = s.toString()
                checkBtnState()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        company_location.setOnClickListener { chooseLocation() }
    }

    private fun chooseLocation() {
        // Sends the current location under "location". The answer returns to onActivityResult
        // tagged with locationRequestCode.
        startActivityForResult<ChooseLocationActivity>(locationRequestCode, "location" to companyLocation)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 2 with non-null data is accepted. Any other code, such as a cancelled
        // pick, leaves the previous location and the button state unchanged.
        if (locationRequestCode == requestCode
            && resultCode == 2
            && data != null) {
            companyLocation = data.getStringExtra("location")
            company_location.setText(companyLocation)
            checkBtnState()
        }
    }

    private fun checkBtnState() {
        // For example, name "A" with an empty location leaves the button disabled. Once a location
        // is set, the button turns on.
        btn_create.isEnabled = companyName.isNotEmpty() && companyLocation.isNotEmpty()
    }

    private fun createCompany() {
        toast("create company")
        Logger.w("create company >> companyName : $companyName, companyLocation : $companyLocation")

        MethodInterface.getInstance().addCompany(companyName, companyLocation, object : ICallbackListener<Int> {
            override fun onRespSuccess(data: Int) {
                Logger.w("create company success >> companyId : $data")
                // The event carries 0 and the new id as a string. CompanyInfoActivity posts the
                // same event type with 1 after a join.
                EventBus.getDefault().post(MyCompanyActivity.NewCompanyEvent(0, data.toString()))
                finish()
            }

            // Nothing is shown to the user here. The screen stays open, so the button can be
            // pressed again.
            override fun onRespFailed(reason: String) {
                Logger.w("create company failed >> reason $reason")
            }
        })
    }

    private fun initToolBar() {
        toolbar.title=""
        activityTitle.setText(R.string.create)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { this.onBackPressed() }
    }
}
