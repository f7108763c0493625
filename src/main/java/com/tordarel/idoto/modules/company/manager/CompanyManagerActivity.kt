/*
 * Shows a company's management screen, filled in from the CompInfo passed in the "companyInfo"
 * extra, and opens the company's sub-screens from tiles whose clicks pass that same object along.
 * onCreate reads the extra first, because companyId and every click handler depend on it. After
 * that, each onResume starts a background refresh. Leaving the company goes through a confirmation
 * dialog and then an async server call, whose answer is switched back to the UI thread. A transfer
 * result from onActivityResult opens a second confirmation dialog that is reused each time.
 */
package com.tordarel.idoto.modules.company.manager

import android.app.ActivityOptions
import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Pair
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.fragment.dialogfragment.NormalDialogFragment
import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.modules.company.admin.CompanyLeaderActivity
import com.tordarel.idoto.modules.company.companyverify.CompanyVerifyActivity
import com.tordarel.idoto.modules.company.companyverify.CompanyVerifyStateActivity
import com.tordarel.idoto.modules.company.contact.CompanyContactActivity
import com.tordarel.idoto.modules.company.detail.CompanyInfoActivity
import com.tordarel.idoto.modules.company.dismiss.CompanyDismissActivity
import com.tordarel.idoto.modules.company.outerlist.CompanyOuterListActivity
import com.tordarel.idoto.modules.company.companylist.MyCompanyActivity
import com.tordarel.idoto.modules.company.setting.CompanySettingActivity
import com.tordarel.idoto.modules.tools.getSimpleLocation
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.ISADMIN
import com.tordarel.idoto.view.iToast
import com.orhanobut.logger.Logger

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

class CompanyManagerActivity : AppCompatActivity() {
    /**
     * Set in onCreate from companyInfo.mCompanyId. Reading it before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var companyId : String
    lateinit var companyInfo: CompInfo
    /**
     * Created on the first tap of the options button, not when the activity starts.
     */
    private val popupWindow : PopupWindow by lazy {
        createPopupWindow( this@CompanyManagerActivity )
    }
    /**
     * A single dialog instance kept for the activity's lifetime. showTransferTip replaces its
     * title and confirm action on each call.
     */
    private val simplePOP = NormalDialogFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_manager)

        initToolBar()
        companyInfo = intent.extras["companyInfo"] as CompInfo
        companyId = companyInfo.mCompanyId
        // Shows the values that came with the intent right away, before the refresh started in
        // onResume.
        initCompanyInfo( companyInfo )
        findViewById<ConstraintLayout>(R.id.outer_list).setOnClickListener(object : View.OnClickListener{ override fun onClick(p0: View?) {
            Toast.makeText(this@CompanyManagerActivity, "外联", Toast.LENGTH_SHORT).show()
            // Anko's startActivity puts each pair into the new intent as an extra, so the target
            // reads the same keys.
            startActivity<CompanyOuterListActivity>("companyId" to companyId, "isAdmin" to companyInfo.ISADMIN, "companyInfo" to companyInfo)
            }
        })

        findViewById<ConstraintLayout>( R.id.leader ).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                Toast.makeText(this@CompanyManagerActivity, "管理", Toast.LENGTH_SHORT).show()
                startActivity<CompanyLeaderActivity>("companyId" to companyId, "isAdmin" to companyInfo.ISADMIN, "companyInfo" to companyInfo)
            }
        })

        findViewById<ConstraintLayout>( R.id.contactor ).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?){
                Toast.makeText(this@CompanyManagerActivity, "通讯录", Toast.LENGTH_SHORT).show()
                startActivity<CompanyContactActivity>("companyInfo" to companyInfo, "isAdmin" to companyInfo.ISADMIN, "companyId" to companyId)
            }
        })

        findViewById<ConstraintLayout>( R.id.change_log ).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Toast.makeText(this@CompanyManagerActivity, "日志", Toast.LENGTH_SHORT).show()
            }
        })

        findViewById<ConstraintLayout>( R.id.company_verify ).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?){
                // Only state 0 opens the verification flow. Any other state value opens the status
                // screen instead.
                if (companyInfo.mCompanyCertInfo.mState.toInt() == 0){
                    startActivity<CompanyVerifyActivity>("companyInfo" to companyInfo)
                }else{
                    startActivity<CompanyVerifyStateActivity>("companyInfo" to companyInfo)
                }
            }
        })

        findViewById<ConstraintLayout>(R.id.company_settings).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?){
                startActivity<CompanySettingActivity>("companyInfo" to companyInfo)
            }
        })

        findViewById<View>(R.id.company_header).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Logger.w("start companyManagerActivity >>> companyInfo : $companyInfo")
                val intent = Intent(this@CompanyManagerActivity, CompanyInfoActivity::class.java)
                // Shared-element transition: the next screen's avatar and name views must carry
                // the same transition names for them to animate from here.
                val options = ActivityOptions.makeSceneTransitionAnimation(
                        this@CompanyManagerActivity,
                        Pair.create(findViewById<View>(R.id.company_avatar), "company_avatar"),
                        Pair.create(findViewById<View>(R.id.company_name), "company_name")
                )
                intent.putExtra("companyInfo", companyInfo)
                startActivity(intent, options.toBundle())

            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to this screen, including the first start, so data changed on a
        // sub-screen is fetched again.
        refreshCompanyData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister( this )

        super.onDestroy()
    }

    private fun refreshCompanyData(){
        // Anko's doAsync runs the task on a background executor, so the task must not touch views
        // directly.
        doAsync(task = refreshCompanyDataTask( this ))
    }

    /**
     * Rebinds every view from the given object, so calling it again with newer data replaces all
     * the displayed values and resets the dismiss button's listener.
     */
    fun initCompanyInfo( companyInfo : CompInfo){

        // An empty head path falls back to the bundled icon. Both branches use the same circle
        // crop, so they look alike.
        if( companyInfo.mCompanyHeadpath.isEmpty() ) {
            Glide.with(this).load(R.drawable.company_icon).apply(RequestOptions.circleCropTransform()).into(findViewById<ImageView>(R.id.company_avatar))
        } else {
            Glide.with(this).load(companyInfo.mCompanyHeadpath).apply(RequestOptions.circleCropTransform()).into(findViewById<ImageView>(R.id.company_avatar))
        }

        findViewById<TextView>(R.id.company_name).text = companyInfo.mCompanyName
        findViewById<TextView>(R.id.company_location).text = getSimpleLocation( companyInfo.mCompanyCertInfo.mCity )

        findViewById<TextView>(R.id.outer_count).text = companyInfo.mOuterList.size.toString()
        // Admins and creators are summed into one count, for example 2 admins plus 1 creator shows
        // "3".
        findViewById<TextView>(R.id.leader_count).text = (companyInfo.mAdminIds.size + companyInfo.mCreatorIds.size).toString()
        findViewById<TextView>(R.id.contactor_count).text = companyInfo.mEmployeeIds.size.toString()
        findViewById<TextView>(R.id.invoice_info_count).text = companyInfo.mInvoiceList.size.toString()

        // Only states 0 and 1 set a text. Any other value leaves whatever the view already showed.
        when( companyInfo.mCompanyCertInfo.mState.toInt()){
            0 -> findViewById<TextView>(R.id.company_verify_tips).text = getString( R.string.un_certified )
            1 -> findViewById<TextView>(R.id.company_verify_tips).text = getString( R.string.certified )
        }

        // Same rule as above: values other than 0 and 1 leave the settings tip unchanged.
        when( companyInfo.mCompanyBaseInfo.mComplete ){
            0 -> findViewById<TextView>(R.id.company_settings_tips).text = getString( R.string.company_setting_info_un_complete )
            1 -> findViewById<TextView>(R.id.company_settings_tips).text = getString( R.string.company_setting_info_complete )
        }

        if( companyInfo.mCompanyDeleting.toInt() == 1 ){
            findViewById<FrameLayout>(R.id.btn_in_dismiss).visibility = View.VISIBLE
            // The remaining day count is formatted into the string resource's placeholder.
            findViewById<TextView>(R.id.deleting_tip).text = getString( R.string.company_dismiss_tip_btn, companyInfo.mCompanyRemainDay )
        }else{
            // INVISIBLE keeps the button's space in the layout, so the screen does not shift when
            // the deleting flag changes.
            findViewById<FrameLayout>(R.id.btn_in_dismiss).visibility = View.INVISIBLE
        }

        // The listener is set in both cases, but an invisible view gets no clicks, so it only acts
        // while the company is being deleted.
        findViewById<FrameLayout>(R.id.btn_in_dismiss).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?){
                dismissCompany()
            }
        })
    }

    private fun initToolBar(){

        // The title is cleared before setSupportActionBar, so the action bar shows no default
        // title over the custom title view.
        findViewById<Toolbar>(R.id.toolbar).title = ""
        findViewById<TextView>(R.id.activityTitle).text = ""

        this.setSupportActionBar( findViewById<Toolbar>(R.id.toolbar) )

        this.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?){
                onBackPressed()
            }
        })
        findViewById<ImageButton>(R.id.options_menu).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                showPopupWindows()
            }
        })
    }

    /**
     * The dialog is passed into outCompany so the failure path can close it. The request is only
     * sent from the confirm action.
     */
    fun outCompanyDialog(){
        val dialogFragment = NormalDialogFragment()
        dialogFragment.title = "你确定要退出机构么"
        dialogFragment.onConfirm = {
            outCompany( dialogFragment )
        }
        dialogFragment.show(fragmentManager, "Dialog")
    }
    private fun outCompany( dialog: DialogFragment ){
        // companyId must hold a number. toInt throws NumberFormatException for any other text,
        // before the request is sent.
        MethodInterface.getInstance().outCompany(companyId.toInt(), object : ICallbackListener<Int>{
            override fun onRespSuccess(data: Int) {
                // Result 0 means the company does not exist and 2 means the user is not a member.
                // Any other value counts as success: a NewCompanyEvent with code 3 is posted so
                // listeners can update, then this screen closes. The answer comes on the
                // connection's thread, so the toasts are shown on the UI thread.
                runOnUiThread { when( data ){
                    0 -> Toast.makeText(this@CompanyManagerActivity, "机构不存在", Toast.LENGTH_SHORT).show()
                    2 -> Toast.makeText(this@CompanyManagerActivity, "不在机构中", Toast.LENGTH_SHORT).show()
                    else -> {
                        EventBus.getDefault().post(MyCompanyActivity.NewCompanyEvent(3, companyInfo.mCompanyId))
                        finish()
                    }
                } }
            }

            // The reason is only logged. The user sees a generic toast, and the dialog is closed
            // so they can try again.
            override fun onRespFailed(reason: String) {
                Logger.w("out company failed >> id: " + companyInfo.mCompanyId + ", reason: " + reason)
                runOnUiThread(object : Runnable{
                    override fun run() {
                        iToast("退出机构失败")
                        dialog.dismiss()
                    }

                })
            }

        })

    }
    fun dismissCompany(){
        startActivity<CompanyDismissActivity>("companyInfo" to companyInfo)
    }
    private fun showPopupWindows(){
        // Anchors the popup just below the options button. The first call here builds the lazy
        // popup.
        popupWindow.showAsDropDown(findViewById<ImageButton>(R.id.options_menu))
    }

    override fun onActivityResult( requestCode : Int, resultCode : Int, data : Intent? ){
        // Only a transfer result with result code 2 is handled. Any other request or result code
        // is ignored.
        if(requestCode == TRANSFER_REQUEST && resultCode == 2 ){
            // Assumes the result intent exists and carries a String "id". A null intent throws at
            // the !! check.
            val id = data!!.extras.get("id") as String
            showTransferTip()
        }
    }

    private fun showTransferTip(){
        simplePOP.title = getString( R.string.company_transfer_confirm_tip )
        // The confirm action starts transferTipTask in the background and closes the dialog
        // straight away, without waiting for the task.
        simplePOP.onConfirm = {
            doAsync(task = transferTipTask)
            simplePOP.dismiss()
        }
        // Uses the platform fragmentManager, because NormalDialogFragment is used here as an
        // android.app.DialogFragment.
        simplePOP.show(fragmentManager, "dialog")
    }

}
