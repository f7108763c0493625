/*
 * Lets the user edit how a task repeats, and saves the result when the screen is left. onCreate
 * loads the task's MissionRepeatInfo and restores its week or month days, end offset and time into
 * the fields. It then builds the day buttons and the two bottom-sheet pickers. Each switch, day
 * button or picker change writes back into repateinfo (mode, mRepeatDate, deltaIndex, hour,
 * minute, mEndTime), so that object carries the current choice. Back or the toolbar arrow passes
 * it to changeAutoMission on a background executor, and the screen closes from that call's
 * callback.
 */
package com.tordarel.idoto.modules.task.newtask.repeat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayout
import android.support.v7.widget.Toolbar
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import android.widget.TimePicker
import com.tordarel.idoto.R
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.info.MissionRepeatInfo
import com.tordarel.idoto.info.TaskInfo
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.sqlite.MfPersist
import com.tordarel.idoto.utiils.MethodTaskInterface
import com.tordarel.idoto.utiils.Util
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.utiils.dpToPx
import com.tordarel.idoto.utiils.DATE
import com.tordarel.idoto.utiils.DATE_TIME
import com.tordarel.idoto.utiils.TIME
import com.tordarel.idoto.utiils.eventbus.UpdateRepeatEvent
import com.tordarel.idoto.view.Loading_view
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class TaskRepeatNewActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate. showDialog reads it, so it must be set before any save starts.
     */
    lateinit var mActivity: Activity
    private var mLoading: Loading_view? = null
    /**
     * The object every UI change edits in place and that onBackPressed saves. It stays null when
     * no task matches the id, and then each ?. write is skipped.
     */
    var repateinfo: MissionRepeatInfo? = null
    /**
     * End offsets for date options 1 to 6, read at selectedDateIndex - 1. Option 1 adds one week,
     * option 4 one month, option 6 six months. Date option 0 has no entry here.
     */
    private val addDate = listOf(Calendar.WEEK_OF_YEAR to 1, Calendar.WEEK_OF_YEAR to 2, Calendar.WEEK_OF_YEAR to 3, Calendar.MONTH to 1, Calendar.MONTH to 3, Calendar.MONTH to 6)
    private val LOG_TAG = "TaskRepeatNewActivity"
    /**
     * Zero-based indices into repeat_week_string_array. They are stored one-based in mRepeatDate.
     */
    private val weekSelected = HashSet<Int>()
    /**
     * Day-of-month numbers 1 to 31, stored as they are in mRepeatDate.
     */
    private val monthSelected = HashSet<Int>()
    private var finishTime = Calendar.getInstance()
    /**
     * Indexes dateText directly and addDate one lower, so it must stay between 1 and 6. The
     * default 6 means six months.
     */
    private var selectedDateIndex = 6
    /**
     * Check icons of the date options, filled by initDatePicker in child order, so list position
     * equals option index.
     */
    private val images = ArrayList<ImageView>()
    private val dateText by lazy {
        resources.getStringArray(R.array.repeat_end_after)
    }
    private val datePickerDialog by lazy {
        BottomSheetDialog(this)
    }
    private val timePickerDialog by lazy {
        BottomSheetDialog(this)
    }
    /**
     * Committed time of day, 18:00 unless the stored info supplies one. The time picker changes it
     * only on confirm.
     */
    private var hour = 18
    private var minute = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_repeat)
        // Toolbar
        initToolBar()
        mActivity = this
        // toLong() throws if the extra is missing or not numeric.
        val taskId = intent.getStringExtra("Repeat")
        var repeat: TaskInfo ? = MfPersist.getInstance().getLocalTaskInfo(taskId.toLong())
        // An entry in the local repeat list with the same task id replaces the task read above.
        // When several match, the last one wins.
        val repeatInfoList =MfPersist.getInstance().getLocalRepeatList()
        for (taskInfo in repeatInfoList){
            if (taskInfo.mTaskId==taskId.toLong()){
                repeat=taskInfo
            }
        }

        if (repeat != null) {
            LogEx.d("RepeatFragment", "${repeat.mTitle}")
            repateinfo = repeat.mRepeatInfo
            LogEx.d("RepeatFragment", "${repateinfo?.mEndTime}")
        }
        // Listeners are attached before installRepeatInfo, so checking a switch while restoring
        // also runs this code. Turning week on unchecks month first. The month listener then sees
        // week already checked, so it collapses its panel but keeps the mode, and week then sets
        // mode 0.
        findViewById<Switch>(R.id.switch_week).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<Switch>(R.id.switch_month).isChecked = false
                Util.expand(findViewById<ConstraintLayout>(R.id.cl_week_detail))
                repateinfo?.mRepeatMode = 0
                setSelectString()
            } else {
                Util.collapse(findViewById<ConstraintLayout>(R.id.cl_week_detail))
                if (!findViewById<Switch>(R.id.switch_month).isChecked) {
                    repateinfo?.mRepeatMode = -1
                }
            }
            validDetailViews()
        }
        findViewById<Switch>(R.id.switch_month).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<Switch>(R.id.switch_week).isChecked = false
                Util.expand(findViewById<ConstraintLayout>(R.id.cl_month_detail))
                repateinfo?.mRepeatMode = 1
                setSelectString()
            } else {
                Util.collapse(findViewById<ConstraintLayout>(R.id.cl_month_detail))
                if (!findViewById<Switch>(R.id.switch_week).isChecked) {
                    repateinfo?.mRepeatMode = -1
                }
            }
            validDetailViews()
        }
        LogEx.d("RepeatFragment", "${repateinfo?.mRepeatMode}")
        // Also true when repateinfo is null, since null != -1. In that case installRepeatInfo only
        // refreshes the end date. For mode -1 the stored time and offset are not loaded, so the
        // defaults 18:00 and six months are shown and later written back.
        if (repateinfo?.mRepeatMode != -1) {
            LogEx.d("RepeatFragment", "${repateinfo?.mRepeatMode}")
            installRepeatInfo(repateinfo)
        }
        // Runs after installRepeatInfo so each button's tag starts from the restored selection.
        addButtons()
        setSelectString()
        findViewById<ImageButton>(R.id.btn_choose_date).setOnClickListener {
            datePickerDialog.show()
        }
        findViewById<ImageButton>(R.id.btn_choose_time).setOnClickListener {
            timePickerDialog.show()
        }
        findViewById<ConstraintLayout>(R.id.cl_finish_date).setOnClickListener {

            datePickerDialog.show()
        }
        findViewById<ConstraintLayout>(R.id.cl_finish_time).setOnClickListener {

            timePickerDialog.show()
        }
        initDatePicker()
        initTimePicker()
        validDetailViews()
    }

    /**
     * Mode 0 reads one-based week numbers and mode 1 reads day numbers from the comma list. For
     * example, "1,3" gives weekSelected {0, 2}, and setSelectString writes it back as "1,3". A
     * deltaIndex of 0 counts as unset and keeps the current index. Any value outside 1..6 would
     * make refreshEndDate index out of range.
     */
    private fun installRepeatInfo(taskRepeatInfo: MissionRepeatInfo?) {
        when (taskRepeatInfo?.mRepeatMode) {
            0 -> {
                if (taskRepeatInfo!!.mRepeatDate.isNotEmpty())
                             taskRepeatInfo!!.mRepeatDate.split(",").forEach {
                    weekSelected.add(it.toInt() - 1)

                }
                findViewById<Switch>(R.id.switch_week).isChecked = true
            }
            1 -> {
                if (taskRepeatInfo!!.mRepeatDate.isNotEmpty())
                             taskRepeatInfo!!.mRepeatDate.split(",").forEach {
                    monthSelected.add(it.toInt())
                }
                findViewById<Switch>(R.id.switch_month).isChecked = true
            }
            else -> {
            }
        }
        if (taskRepeatInfo != null && taskRepeatInfo.deltaIndex != 0) {
            selectedDateIndex = taskRepeatInfo.deltaIndex
        }
        if (taskRepeatInfo != null) {
            hour = taskRepeatInfo.hour
            minute = taskRepeatInfo.minute
        }
        refreshEndDate()
    }

    private fun addButtons() {
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        val width = point.x
        // Week buttons get a quarter and month buttons a seventh of the screen width less 30dp. On
        // a 1080-pixel screen where 30dp is 90 pixels, that is 247 and 141 pixels.
        val oneQuarterGap = ((width - this.dpToPx(30)) * 0.25).toInt()
        val oneSevenGap = ((width - this.dpToPx(30)) / 7.0).toInt()
        Logger.d("1/4 : $oneQuarterGap, 1/7 : $oneSevenGap")
        val labels = resources.getStringArray(R.array.repeat_week_string_array)
        labels.withIndex().forEach {
            val btn = Button(this)
            btn.text = it.value
            val params = GridLayout.LayoutParams()
            params.width = oneQuarterGap
            params.height = this.dpToPx(50)
            // The tag holds the Boolean selected state that setBackGround and the click handler
            // read and flip.
            btn.tag = weekSelected.contains(it.index)
            setBackGround(btn)
            findViewById<GridLayout>(R.id.gl_week_buttons).addView(btn, params)
            btn.setOnClickListener { _ ->
                btn.tag = !(btn.tag as Boolean)
                setBackGround(btn)
                if (it.index <= 7) {
                    if (btn.tag as Boolean) {
                        weekSelected.add(it.index)
                    } else {
                        weekSelected.remove(it.index)
                    }
                    setSelectString()
                }
            }

        }
        // 35 cells fill five rows of seven. Cells 32 to 35 have no text, so they get the disabled
        // background and their clicks never reach monthSelected.
        for (i in 1..35) {
            val btn = Button(this)
            btn.text = if (i > 31) "" else i.toString()
            val params = GridLayout.LayoutParams()
            params.width = oneSevenGap
            params.height = this.dpToPx(50)
            btn.tag = monthSelected.contains(i)
            setBackGround(btn)
            findViewById<GridLayout>(R.id.gl_month_buttons).addView(btn, params)
            btn.setOnClickListener { _ ->
                btn.tag = !(btn.tag as Boolean)
                setBackGround(btn)
                if (i <= 31) {
                    if (btn.tag as Boolean) {
                        monthSelected.add(i)
                    } else {
                        monthSelected.remove(i)
                    }
                    setSelectString()
                }

            }
        }
    }

    /**
     * An empty label always gets the disabled background. Otherwise the tag chooses selected or
     * normal, and the tag alone sets white or dark text.
     */
    private fun setBackGround(btn: Button) {
        val backDrawable = if (btn.text.isNullOrEmpty()) {
            R.drawable.repeat_btn_bg_disable
        } else {
            if (btn.tag as Boolean) R.drawable.repeat_btn_bg_selected else R.drawable.repeat_btn_bg
        }
        btn.setBackgroundResource(backDrawable)
        btn.setTextColor(if (btn.tag as Boolean) Color.WHITE else Color.parseColor("#333333"))
    }

    /**
     * Rebuilds both summary lines from the sorted sets. It also rewrites mRepeatDate for the
     * active mode only, so with mode -1 the stored value is left as it was.
     */
    private fun setSelectString() {
        val sortedWeekDays = weekSelected.sorted()
        val weekText = resources.getStringArray(R.array.repeat_week_string_array)
        val weekString = sortedWeekDays.joinToString("、") {
            weekText[it]
        }
        val weekSpannable = SpannableString(getString(R.string.choose_week_day, weekString))
        // The highlight covers characters 6 to 6 plus the list length. It only lines up if the
        // formatted string places its argument at offset 6. An empty selection gives a zero-length
        // span.
        weekSpannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#ff852a")),
            6,
            6 + weekString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        (findViewById<TextView>(R.id.tv_week_detail)).text = weekSpannable

        val sortedMonthDays = monthSelected.sorted()
        // Each day number gets the suffix 日 for display only. mRepeatDate below holds bare
        // numbers.
        val monthString = sortedMonthDays.joinToString("、") {
            "${it}日"
        }
        val monthSpannable = SpannableString(getString(R.string.choose_month_day, monthString))
        monthSpannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#ff852a")),
            6,
            6 + monthString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        (findViewById<TextView>(R.id.tv_month_detail)).text = monthSpannable
        when (repateinfo?.mRepeatMode) {
            0 -> {
                // Converts back to one-based numbers. Selected indices 0 and 4 are stored as
                // "1,5".
                repateinfo?.mRepeatDate = sortedWeekDays.joinToString(",") {
                    (it + 1).toString()
                }
            }
            1 -> {
                repateinfo?.mRepeatDate = sortedMonthDays.joinToString(",")
            }
            else -> {
            }
        }


    }

    /**
     * Fills the date sheet's option rows from repeat_end_after in child order. Option 0 is
     * disabled because addDate has no offset for it. Tapping an option moves the check icon and
     * recomputes the end date at once.
     */
    private fun initDatePicker() {
        val content = layoutInflater.inflate(R.layout.layout_date_choose_bottom_sheet, null)
        val childCount = content.findViewById<ConstraintLayout>(R.id.days).childCount
        for (i in 0 until childCount) {
            Logger.d("child view : $i")
            val layout = content.findViewById<ConstraintLayout>(R.id.days)
            val parent = layout.getChildAt(i) as ViewGroup
            val dayText = parent.getChildAt(0) as Button
            val icon = parent.getChildAt(1) as ImageView
            images.add(icon)
            if (i == 0) {
                dayText.isEnabled = false
            }
            dayText.text = dateText[i]
            dayText.setOnClickListener {
                selectedDateIndex = i
                refreshSelectedState()
            }
            icon.visibility = if (i == selectedDateIndex) View.VISIBLE else View.INVISIBLE
        }
        refreshSelectedState()
        val cancelText = content.findViewById<Button>(R.id.date_cancel)
        cancelText.setOnClickListener { datePickerDialog.dismiss() }
        // The content's parent exists only after setContentView, so the transparent background is
        // applied after it. A missing or differently typed parent is caught and logged.
        datePickerDialog.setContentView(content)
        try {
            val parent = content.parent as ViewGroup
            parent.setBackgroundResource(android.R.color.transparent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows only the icon at selectedDateIndex, then recomputes the end date from it.
     */
    private fun refreshSelectedState() {
        for (i in 0 until images.size) {
            images[i].visibility = if (i == selectedDateIndex) View.VISIBLE else View.INVISIBLE
        }
        refreshEndDate()
    }

    /**
     * Counts from the current moment on every call, not from when the screen opened. With index 4
     * at 18:00, the result is one month from now at 18:00, keeping the current seconds. The
     * results go to the summary labels and into repateinfo.
     */
    private fun refreshEndDate() {
        finishTime = Calendar.getInstance()
        finishTime.add(addDate[selectedDateIndex - 1].first, addDate[selectedDateIndex - 1].second)
        finishTime[Calendar.HOUR_OF_DAY] = hour
        finishTime[Calendar.MINUTE] = minute
        // dateText is read at the full index, because its entry 0 is the disabled option.
        findViewById<TextView>(R.id.text_expected_finish_date_actual).text = dateText[selectedDateIndex]
        findViewById<TextView>(R.id.text_expected_finish_time_actual).text = finishTime.TIME
        val concolusion = getString(R.string.repeat_time_concolusion, finishTime.DATE, finishTime.TIME)
        (findViewById<TextView>(R.id.tv_end_time_conclusion)).text = concolusion
        repateinfo?.deltaIndex = selectedDateIndex
        repateinfo?.hour = hour
        repateinfo?.minute = minute
        repateinfo?.mEndTime= finishTime.DATE_TIME
    }

    @SuppressLint("SetTextI18n")
    private fun initTimePicker() {
        val content = layoutInflater.inflate(R.layout.layout_time_choose_bottom_sheet, null)
        content.findViewById<TimePicker>(R.id.timePicker).setIs24HourView(true)
        val systemRes = Resources.getSystem()
        // Looks up the platform's internal hour and minute NumberPickers by their system ids so
        // their dividers and size can be changed. The cast throws if the TimePicker has no such
        // child.
        val hourNumberPickerId = systemRes.getIdentifier("hour", "id", "android")
        val minuteNumberPickerId = systemRes.getIdentifier("minute", "id", "android")
        val hourNumberPicker = content.findViewById<TimePicker>(R.id.timePicker)
                .findViewById(hourNumberPickerId) as NumberPicker
        val minuteNumberPicker = content.findViewById<TimePicker>(R.id.timePicker)
                .findViewById(minuteNumberPickerId) as NumberPicker
        Util.setNumberPickerDivider(hourNumberPicker)
        Util.setNumberPickerDivider(minuteNumberPicker)
        Util.resizeNumberPicker(hourNumberPicker)
        Util.resizeNumberPicker(minuteNumberPicker)
        val timePicker = content.findViewById<TimePicker>(R.id.timePicker)
        timePicker.setCurrentHour(hour)
        timePicker.setCurrentMinute(minute)
        // Only the picked values are updated while scrolling. hour, minute and the end date change
        // when the user confirms.
        var pickedHour = hour
        var pickedMinute = minute
        timePicker.setOnTimeChangedListener { _, timePickerHour, timePickerMinute ->
            pickedHour = timePickerHour
            pickedMinute = timePickerMinute
        }
        val cancel = content.findViewById<Button>(R.id.btn_cancel)
        cancel.setOnClickListener {
            // Cancel resets the wheels to the committed time, so the next opening does not show an
            // unconfirmed choice.
            timePicker.setCurrentHour(hour)
            timePicker.setCurrentMinute(minute)
            timePickerDialog.dismiss()
        }
        val confirm = content.findViewById<Button>(R.id.btn_confirm)
        confirm.setOnClickListener {
            hour = pickedHour
            minute = pickedMinute
            timePickerDialog.dismiss()
            refreshEndDate()
        }
        timePickerDialog.setContentView(content)
        try {
            val parent = content.parent as ViewGroup
            parent.setBackgroundResource(android.R.color.transparent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Shows the end date using the restored hour and minute. At this point onCreate has built
        // every view it needs.
        refreshEndDate()
    }

    /**
     * Hides the end date and time rows and the summary unless a repeat switch is on. INVISIBLE
     * keeps their space in the layout.
     */
    private fun validDetailViews() {
        val visibility = if (findViewById<Switch>(R.id.switch_week).isChecked || findViewById<Switch>(R.id.switch_month).isChecked) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        findViewById<ConstraintLayout>(R.id.cl_finish_date).visibility = visibility
        findViewById<ConstraintLayout>(R.id.cl_finish_time).visibility = visibility
        (findViewById<TextView>(R.id.tv_end_time_conclusion)).visibility = visibility
    }

    private fun initToolBar() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        findViewById<TextView>(R.id.activityTitle).setText(R.string.repeat_task_setting)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * super is not called, so back never closes the screen directly. It always saves, and finish()
     * runs only in a callback. UpdateRepeatEvent is posted only on success. repateinfo is passed
     * even when null.
     */
    override fun onBackPressed() {
        // The save runs on the executor. showDialog posts back to the UI thread, and the screen
        // closes in the callback, after the toast when the save fails.
        MFKJApplication.getExecutorService().execute {

            showDialog(true, getString(R.string.change))
            MethodTaskInterface.getInstance().changeAutoMission(repateinfo, object : ICallbackListener<Int> {
                override fun onRespSuccess(data: Int) {
                    EventBus.getDefault().post(UpdateRepeatEvent())
                    showDialog(false, "")
                    finish()
                }

                override fun onRespFailed(reason: String) {
                    showDialog(false, "")
                    WorldToast.getInstance().showToast(reason)
                    finish()
                }
            })
        }
    }

    /**
     * Can be called from any thread, because the dialog work is posted to the UI thread.
     */
    fun showDialog(isShow: Boolean, txt: String) {
        // Skips showing while the activity is finishing or destroyed.
        if (this.mActivity.isDestroyed) {
            return
        }
        if (this.mActivity.isFinishing) {
            return
        }
        this.mActivity.runOnUiThread {
            LogEx.d(LOG_TAG, "showDialog enter")
            // One Loading_view is reused. Showing while it is visible dismisses it first and shows
            // it again with the new title. Hiding also drops the instance, so the next show builds
            // a new one.
            if (mLoading == null) {
                LogEx.d(LOG_TAG, "mLoading is null")
                mLoading = Loading_view(this.mActivity, R.style.CustomDialog)
            }
            if (isShow) {
                if (mLoading != null && mLoading!!.isShowing) {
                    mLoading!!.dismiss()
                }
                if (mLoading != null && !mLoading!!.isShowing) {
                    // An empty txt keeps the title the dialog already has.
                    if (!TextUtils.isEmpty(txt)) {
                        mLoading!!.setTitle(txt)
                    }
                    mLoading!!.show()
                }
            } else {
                if (mLoading != null && mLoading!!.isShowing) {
                    mLoading!!.dismiss()
                    mLoading = null
                }
            }
        }
    }
}
