/*
 * Shows one contact's details, taken from a ContactGroupData passed in the launching Intent, and
 * lets the user delete that contact after a confirmation popup. onCreate fills the name, remark,
 * birth, gender and avatar views, registers the screen with AtyContainer and wires the clicks;
 * every tap, including taps inside the popup, goes through the single when block in onClick. To
 * delete, tapping delete_enter reveals delete_layout, tapping that hides it and opens the popup,
 * and confirming posts a NewDeleteContactEvent on the default EventBus and finishes. Touches
 * outside delete_layout hide it again, and the window stays dimmed while the popup is showing.
 */
package com.tordarel.idoto.activity.contact.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.activity.camera.util.AtyContainer
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.ContactGroupData
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.utiils.eventbus.NewDeleteContactEvent
import com.tordarel.idoto.view.CircleImageViewNormal
import com.tordarel.idoto.view.Loading_view

import org.greenrobot.eventbus.EventBus

class ContactDetailActivity : AppCompatActivity(),
    View.OnClickListener {
    lateinit var mLoading: Loading_view
    lateinit var mActivity: Activity
    /**
     * Assigned only in showDelete; the popup's cancel and confirm branches in onClick read it
     * afterwards.
     */
    lateinit var mDelete_popup: PopupWindow
    /**
     * Shared between the dimming step and the dismiss listener, both of which rewrite the window's
     * alpha through it.
     */
    lateinit var params: WindowManager.LayoutParams
    lateinit var mContactGroupData: ContactGroupData

    lateinit var mContact: Contact

    companion object {

        /**
         * The "ContactGroup" key must match the one initView reads back with getSerializableExtra.
         */
        fun actionStart(context: Context, contact: ContactGroupData) {
            val intent = Intent(context, ContactDetailActivity::class.java).apply {
                putExtra("ContactGroup", contact)
            }
            context.startActivity(intent)
        }
    }

    var LOG_TAG = "ContactDetailActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactdetail)
        mActivity = this
        initView()
        // Paired with removeActivity in onDestroy so the container only holds live instances.
        AtyContainer.getInstance().addActivity(mActivity)
        setOnClickListener()
    }

    fun initView() {
        mLoading = Loading_view(this, R.style.CustomDialog)
        // The `as` cast throws if the extra is absent or of another type.
        mContactGroupData = intent.getSerializableExtra("ContactGroup") as ContactGroupData
        if (mContactGroupData != null) {
            mContact = mContactGroupData.mContact
            if (mContact != null) {
                if (mContact.mUserName != null) {
                    findViewById<TextView>(R.id.usr_name).setText(mContact.mUserName)
                }
                if (mContact.mRemark != null) {
                    findViewById<TextView>(R.id.remark_txt).setText(mContact.mRemark)
                }
                if (mContact.mBirth != null) {
                    findViewById<TextView>(R.id.birth_txt).setText(mContact.mBirth)
                }
                var gender = mContact.mGender
                LogEx.e(LOG_TAG, "-----  " + mContact.mGender.toString())
                // Only a gender whose Int value equals the ordinal of SEX.MALE gets the man text
                // and icon; every other value falls into the woman branch.
                if (mContact.mGender.toInt() == IDTConstants.SEX.MALE.ordinal) {
                    findViewById<TextView>(R.id.sex_txt).setText(R.string.man_string)
                    Glide.with(applicationContext).load(R.drawable.male).into(
                        findViewById<ImageView>(R.id.gender_icon)
                    )
                } else {
                    findViewById<TextView>(R.id.sex_txt).setText(R.string.woman_string)
                    Glide.with(applicationContext).load(R.drawable.famale).into(
                        findViewById<ImageView>(R.id.gender_icon)
                    )
                }
                var picPath = mContact.mHeadPath
                // Both a real null and a path whose string form is "null" count as having no
                // avatar.
                if (picPath == null || picPath.toString().equals("null")) {
                    if (mContact.mGender.toInt() == IDTConstants.SEX.MALE.ordinal) {
                        Glide.with(applicationContext).load(R.drawable.boy).into(
                            findViewById<CircleImageViewNormal>(R.id.usr_icon)
                        )
                    } else {
                        Glide.with(applicationContext).load(R.drawable.boy).into(
                            findViewById<CircleImageViewNormal>(R.id.usr_icon)
                        )
                    }
                } else {
                    // The avatar is scaled to 500x500 and kept out of both the memory and disk
                    // caches, so each visit fetches the picture again; R.drawable.boy is shown if
                    // loading fails.
                    val options = RequestOptions()
                        .skipMemoryCache(true)
                        .override(500, 500)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.boy)
                    Glide.with(applicationContext).load(picPath).apply(
                        options
                    ).into(
                        findViewById<CircleImageViewNormal>(R.id.usr_icon)
                    )
                }
            }
        }
    }

    /**
     * The popup's buttons are not wired here; showDelete registers them on each newly inflated
     * popup view.
     */
    fun setOnClickListener() {
        findViewById<RelativeLayout>(R.id.delete_enter_layout).setOnClickListener(this)
        findViewById<ImageView>(R.id.delete_enter).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.back_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.delete_layout).setOnClickListener(this)
        findViewById<ImageView>(R.id.qr_img).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.tordarel.idotoV2.R.id.back_layout -> {
                onBackPressed()
            }
            com.tordarel.idotoV2.R.id.delete_enter -> {
                findViewById<RelativeLayout>(R.id.delete_layout).setVisibility(View.VISIBLE)
            }
            com.tordarel.idotoV2.R.id.delete_enter_layout -> {
                findViewById<RelativeLayout>(R.id.delete_layout).setVisibility(View.VISIBLE)
            }
            com.tordarel.idotoV2.R.id.delete_layout -> {
                findViewById<RelativeLayout>(R.id.delete_layout).setVisibility(View.GONE)
                showDelete()
            }
            // Close and both cancel targets only dismiss the popup, and only if it is still
            // showing.
            R.id.tips_close,
            R.id.cancle_layout,
            R.id.cancle_txt -> {
                if (mDelete_popup != null) {
                    if (mDelete_popup.isShowing) {
                        mDelete_popup.dismiss()
                    }
                }
            }
            // The popup is dismissed before deleting so its dismiss listener restores full window
            // alpha before the screen finishes.
            R.id.sure_txt,
            R.id.sure_layout -> {
                if (mDelete_popup != null) {
                    if (mDelete_popup.isShowing) {
                        mDelete_popup.dismiss()
                    }
                }
                deleteContact()
            }

            // The QR image opens ContactExchange with the same group data this screen received.
            com.tordarel.idotoV2.R.id.qr_img -> {
                ContactExchange.actionStart(mActivity, mContactGroupData)
            }
        }
    }

    /**
     * Removes the screen registered in AtyContainer under "ContactInfoActivity", then broadcasts
     * the deleted contact so any EventBus subscriber can drop it, and finally closes this screen.
     */
    fun deleteContact() {
        if (mLoading != null) {
            if (!mLoading.isShowing()) {
                mLoading.dismiss()
            }
        }
        AtyContainer.getInstance()
            .removeActivityName("ContactInfoActivity")
        // The event carries mContact, so initView must have set it before a delete is confirmed.
        var event = NewDeleteContactEvent()
        event.setmContact(mContact)
        EventBus.getDefault().post(event)
        finish()
    }


    /**
     * Builds a fresh PopupWindow on every call, inflated from delete_friends, with the sure,
     * cancel and close views routed back to this activity's onClick.
     */
    fun showDelete() {
        mDelete_popup = PopupWindow(this)
        var view = LayoutInflater.from(this).inflate(R.layout.delete_friends, null)
        val sure_del_txt: TextView = view.findViewById(R.id.sure_del_txt) as TextView
        sure_del_txt.text = getString(R.string.del_dialog_content_txt)
        val delete_title: TextView = view.findViewById(R.id.sure_txt) as TextView
        val delete_layout = view.findViewById(R.id.sure_layout) as RelativeLayout
        delete_title.setOnClickListener(this)
        delete_layout.setOnClickListener(this)
        (view.findViewById(R.id.cancle_layout) as RelativeLayout).setOnClickListener(this)
        (view.findViewById(R.id.cancle_txt) as TextView).setOnClickListener(this)
        (view.findViewById(R.id.tips_close) as ImageView).setOnClickListener(this)
        val bottom_layout = view.findViewById(R.id.bottom_layout) as RelativeLayout
        val dialog_title: TextView = view.findViewById(R.id.delete_title) as TextView
        handlePopWindow(mDelete_popup, view)
    }

    /**
     * Works out delete_layout's bounds in window coordinates and compares them with the touch
     * point. With strict inequalities an edge pixel counts as outside: for a layout at (100, 400)
     * sized 300x120, a point is inside only if 100 < x < 400 and 400 < y < 520, so a press at (50,
     * 450) hides the layout.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val y = event.getY()
        val localArr = intArrayOf(0, 0)
        findViewById<RelativeLayout>(R.id.delete_layout).getLocationInWindow(localArr)
        val x1 = localArr[0]
        val y1 = localArr[1]
        val y2 = y1 + findViewById<RelativeLayout>(R.id.delete_layout).getHeight()
        val x2 = x1 + findViewById<RelativeLayout>(R.id.delete_layout).getWidth()
        if (!((event.getX() > x1) && (event.getX() < x2)
                    && (event.getY() > y1) && (event.getY() < y2))
        ) {
            // Only the initial press hides the layout; moves and releases outside it change
            // nothing.
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (findViewById<RelativeLayout>(R.id.delete_layout) != null) {
                    val location = intArrayOf(0, 0)
                    findViewById<RelativeLayout>(R.id.delete_layout).getLocationInWindow(location)
                    val x1 = location[0]
                    val y1 = location[1]
                    val y2 = y1 + findViewById<RelativeLayout>(R.id.delete_layout).height
                    val x2 = x1 + findViewById<RelativeLayout>(R.id.delete_layout).width
                    if (!((event.getX() > x1) && (event.getX() < x2) && (event.getY() > y1) && (event.getY() < y2))) {
                        findViewById<RelativeLayout>(R.id.delete_layout).setVisibility(View.GONE)
                    }
                }
            }
        }
        // The touch is always passed on, so hiding the layout does not swallow the tap that caused
        // it.
        return super.dispatchTouchEvent(event)
    }

    /**
     * Sets up and shows the given popup with the given content view, dims the activity window, and
     * restores it when the popup closes.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun handlePopWindow(detailTimerPopWindow: PopupWindow, view: View) {
        detailTimerPopWindow.isOutsideTouchable = true
        view.setOnTouchListener(object : View.OnTouchListener {
            // Returning true keeps the rest of each gesture coming to this listener, so the
            // ACTION_UP check below can run.
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                var layout = view.findViewById(R.id.pop_layout) as RelativeLayout
                // The top of pop_layout is in the content view's own coordinates, the same frame
                // as event.getY() here.
                val top = layout.top
                var y = event.getY().toInt()
                // Releasing above the popup content closes it
                when (event.action) {
                    MotionEvent.ACTION_UP -> if (y < top) {
                        detailTimerPopWindow.dismiss()
                    }
                }
                return true
            }
        })
        detailTimerPopWindow.contentView = view
        detailTimerPopWindow.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        // The popup is three quarters of the screen width, e.g. 810 px on a 1080 px wide screen.
        detailTimerPopWindow.width = (resources.displayMetrics.widthPixels * 15 / 20)
        detailTimerPopWindow.isFocusable = true
        // The background is transparent, so only the inflated layout is visible.
        detailTimerPopWindow.setBackgroundDrawable(ColorDrawable(0))
        // Centred horizontally on all_layout and pushed down by 11/20 of the screen width, e.g.
        // 594 px on a 1080 px wide screen.
        detailTimerPopWindow.showAtLocation(
            findViewById<View>(R.id.all_layout),
            Gravity.CENTER or Gravity.TOP,
            0,
            resources.displayMetrics.widthPixels * 11 / 20
        )
        // Dim the window while the popup is shown
        params = mActivity.getWindow().getAttributes()
        params.alpha = 0.7f
        mActivity.getWindow().setAttributes(params)
        // Runs on every way the popup closes (cancel, confirm, outside touch or a release above
        // pop_layout), so the dimming never outlives the popup.
        detailTimerPopWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                params = mActivity.getWindow().getAttributes()
                params.alpha = 1f
                mActivity.getWindow().setAttributes(params)
            }
        })
    }


    /**
     * Unregisters from AtyContainer, matching the addActivity call in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        AtyContainer.getInstance().removeActivity(this)
    }
}
