/*
 * Shows a company's details from the CompInfo passed under "companyInfo" and lets the current user
 * join it. initCompanyInfo fills the avatar, name, city, description and founding date. It hides
 * the join button when the user's id already appears among the employee ids. Pressing the button
 * calls MethodInterface.inCompany. The numeric answer then decides between showing a toast and
 * posting a NewCompanyEvent before finishing.
 */
package com.tordarel.idoto.modules.company.detail

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.log.StringUtil
import com.tordarel.idoto.modules.company.companylist.MyCompanyActivity
import com.tordarel.idoto.modules.tools.getDateString
import com.tordarel.idoto.modules.tools.getSimpleLocation
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_company_info.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

class CompanyInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_info)
        initToolBar()

        // The caller must supply a CompInfo under "companyInfo". The join listener below captures
        // this same object.
        val info = intent.extras.get("companyInfo") as CompInfo
        initCompanyInfo(info)

        findViewById<Button>(R.id.joinCompany).setOnClickListener { _ ->
            MethodInterface.getInstance().inCompany(info.mCompanyId.toInt(), object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    // Results 0 and 2 only show a toast and keep the screen open. Any other value
                    // counts as joined, so the event is posted with 1 and the screen finishes.
                    // The answer comes on the connection's thread: the toasts need the UI thread.
                    runOnUiThread { when (data) {
                        0 -> {
                            toast("机构不存在")
                        }
                        2 -> {
                            toast("已经在机构中")
                        }
                        else -> {
                            EventBus.getDefault().post(MyCompanyActivity.NewCompanyEvent(1, info.mCompanyId))
                            finish()
                        }
                    } }
                }

                override fun onRespFailed(reason: String) {
                    Logger.w("join company failed >> id: ${info.mCompanyId}, reason: $reason")
                    // A failure only logs the reason and shows a toast. The screen stays open for
                    // another try.
                    runOnUiThread { toast("join company failed") }
                }
            })
        }
    }

    private fun initCompanyInfo(companyInfo: CompInfo) {
        Logger.d(companyInfo)

        // An empty head path falls back to the bundled company icon. Both branches crop the image
        // to a circle.
        if (companyInfo.mCompanyHeadpath.isEmpty()) {
            Glide.with(this).load(R.drawable.company_icon).apply(RequestOptions.circleCropTransform()).into(company_avatar)
        } else {
            Glide.with(this).load(companyInfo.mCompanyHeadpath).apply(RequestOptions.circleCropTransform()).into(company_avatar)
        }
        company_name.setText(companyInfo.mCompanyName)
        company_location.setText(getSimpleLocation(companyInfo.mCompanyCertInfo.mCity))
        other.setText(companyInfo.mCompanyBaseInfo.mCompanyExp)

        val state = companyInfo.mCompanyCertInfo.mState
        // The date field is set only when the create date is non-empty. Otherwise the layout keeps
        // whatever text it already has.
        if (!StringUtil.isEmptyString(companyInfo.mCompanyBaseInfo.mCreateDate)) {
            foundDate_value.setText(getDateString(companyInfo.mCompanyBaseInfo.mCreateDate))
        }

        // The stored user id is turned into a string so that it can be matched against the string
        // employee ids.
        val myId = OwnerInfoPreference.getmContact().mUserId.toString()
        val alreadyIn = companyInfo.mEmployeeIds.contains(myId)
        Logger.d("My id >> $myId")
        // INVISIBLE hides the button but keeps its space in the layout, so the surrounding views
        // do not shift.
        findViewById<Button>(R.id.joinCompany).visibility = if (alreadyIn) View.INVISIBLE else View.VISIBLE
    }

    private fun initToolBar() {
        toolbar.title=""
        activityTitle.setText(R.string.company_info)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { this.onBackPressed() }
    }
}
