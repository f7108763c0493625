/*
 * Edits the repeat settings of a task being created, reading and writing them directly on the
 * shared NewTaskHost.taskRepeatInfo object. Two switches pick weekly mode (0) or monthly mode (1),
 * and they turn each other off; with neither on, the mode is -1. Toggle buttons in two grids fill
 * the week and month selection sets. setSelectString turns those sets into the highlighted summary
 * text and the stored repeat-date string. Two bottom-sheet dialogs choose an end offset and a time
 * of day, and refreshEndDate derives the end timestamp from them and saves it.
 */
package com.tordarel.idoto.modules.task.newtask.repeat

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TimePicker
import com.tordarel.idoto.R
import com.tordarel.idoto.info.MissionRepeatInfo
import com.tordarel.idoto.modules.task.newtask.NewTaskHost
import com.tordarel.idoto.utiils.Util
import com.tordarel.idoto.utiils.dpToPx
import com.tordarel.idoto.utiils.DATE
import com.tordarel.idoto.utiils.DATE_TIME
import com.tordarel.idoto.utiils.TIME
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_task_repeat.*
import java.util.Calendar

/**
 * The saved info must be loaded into the selection sets before the grid buttons are built, and the
 * switch listeners must exist before the saved mode is restored.
 */
class TaskRepeatActivity : AppCompatActivity() {

    /**
     * The pending minute and hour in the time picker. They reach the shared info only through
     * refreshEndDate.
     */
    private var minute: Int = 0
    /**
     * End offsets counted from now. Each one is read at selectedDateIndex - 1, so index 1 adds one
     * week and index 6 adds six months.
     */
    private val addDate = listOf(Pair(Calendar.WEEK_OF_YEAR, 1),
            Pair(Calendar.WEEK_OF_YEAR, 2),
            Pair(Calendar.WEEK_OF_YEAR, 3),
            Pair(Calendar.MONTH, 1),
            Pair(Calendar.MONTH, 3),
            Pair(Calendar.MONTH, 6))
    /**
     * Zero-based positions in the week string array. They are stored one-based in mRepeatDate.
     */
    private val weekSelected = HashSet<Int>()
    /**
     * Day-of-month numbers from 1 to 31. The blank padding buttons never add to this set.
     */
    private val monthSelected = HashSet<Int>()
    private var finishTime = Calendar.getInstance()
    /**
     * Ranges from 1 to 6. It indexes dateText directly and addDate minus one. The default of 6
     * selects the six-month offset.
     */
    private var selectedDateIndex = 6
    /**
     * Filled in the same order as the date rows, so position i here matches row i and
     * selectedDateIndex.
     */
    private val images = arrayListOf<ImageView>()
    private val dateText by lazy { resources.getStringArray(R.array.repeat_end_after) }
    private val datePickerDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(this)
    }

    private val timePickerDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(this)
    }

    /**
     * Default hour used when no saved repeat info is loaded.
     */
    private var hour = 18


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_repeat)
        initToolBar()
        val taskRepeatInfo = NewTaskHost.taskRepeatInfo

        //初始化星期栏的开关
        switch_week.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Unchecking the month switch runs its listener first. That listener only
                // collapses its panel, because this switch is already checked. Mode 0 is then set
                // afterwards.
                switch_month.isChecked = false
                Util.expand(cl_week_detail)
                NewTaskHost.taskRepeatInfo.mRepeatMode = 0
                setSelectString()
            } else {
                Util.collapse(cl_week_detail)
                if (!switch_month.isChecked) {
                    // The mode is cleared only when both switches are off.
                    NewTaskHost.taskRepeatInfo.mRepeatMode = -1
                }
            }
            validDetailViews()
        }

        //初始化月份栏的开关
        switch_month.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                switch_week.isChecked = false
                Util.expand(cl_month_detail)
                NewTaskHost.taskRepeatInfo.mRepeatMode = 1
                setSelectString()
            } else {
                Util.collapse(cl_month_detail)
                if (!switch_week.isChecked) {
                    NewTaskHost.taskRepeatInfo.mRepeatMode = -1
                }
            }
            validDetailViews()
        }

        // Setting isChecked inside installRepeatInfo runs the listeners above. They set the mode,
        // expand the panel and write the summary from the sets just filled.
        if (taskRepeatInfo.mRepeatMode != -1) {
            installRepeatInfo(taskRepeatInfo)
        }

        // Runs after installRepeatInfo, so each new button's tag reflects the restored selection.
        addButtons()
        setSelectString()
        btn_choose_date.setOnClickListener { datePickerDialog.show() }
        btn_choose_time.setOnClickListener { timePickerDialog.show() }
        cl_finish_date.setOnClickListener { datePickerDialog.show() }
        cl_finish_time.setOnClickListener { timePickerDialog.show() }
        // initTimePicker ends with refreshEndDate. So even without a saved mode, the default
        // offset and time of 18:00 are written to the shared info.
        initDatePicker()
        initTimePicker()
        validDetailViews()
    }

    private fun installRepeatInfo(taskRepeatInfo: MissionRepeatInfo) {
        when (taskRepeatInfo.mRepeatMode) {
            0 -> {
                if (taskRepeatInfo.mRepeatDate.isNotEmpty()) {
                    // Stored days are one-based, for example "1,3" gives the indices 0 and 2.
                    taskRepeatInfo.mRepeatDate.split(",").forEach {
                        weekSelected.add(it.toInt() - 1)
                    }
                }
                switch_week.isChecked = true
            }
            1 -> {
                if (taskRepeatInfo.mRepeatDate.isNotEmpty()) {
                    taskRepeatInfo.mRepeatDate.split(",").forEach {
                        monthSelected.add(it.toInt())
                    }
                }
                switch_month.isChecked = true
            }
        }

        // A deltaIndex of 0 is treated as unset, and the default index 6 is kept.
        if (taskRepeatInfo.deltaIndex != 0) {
            selectedDateIndex = taskRepeatInfo.deltaIndex
        }

        hour = taskRepeatInfo.hour
        minute = taskRepeatInfo.minute
        refreshEndDate()
    }

    /**
     * 给星期栏和月份栏添加 btn
     */
    private fun addButtons() {
        //获取屏幕宽度
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        val screenWidth = point.x
        // The week grid shows four buttons per row and the month grid shows seven, each across the
        // screen width minus 30dp. For example, a width of 1080px with 30dp equal to 90px gives
        // 247 and 141.
        val weekWidth = ((screenWidth - dpToPx(30)) * 0.25).toInt()
        val monthWidth = ((screenWidth - dpToPx(30)) / 7.0).toInt()
        Logger.d("1/4 : $weekWidth, 1/7 : $monthWidth")
        //动态添加按钮
        val stringArray = resources.getStringArray(R.array.repeat_week_string_array)
        stringArray.withIndex().forEach { week ->
            val btn = Button(this)
            btn.text = week.value
            val params = GridLayout.LayoutParams()
            params.width = weekWidth
            params.height = dpToPx(50)
            // The Boolean tag holds the selected state. setBackGround and the click handler both
            // read it.
            btn.tag = weekSelected.contains((week.index))
            setBackGround(btn)
            gl_week_buttons.addView(btn, params)
            btn.setOnClickListener {
                btn.tag = !(btn.tag as Boolean)
                setBackGround(btn)
                if (week.index <= 7) {
                    if (btn.tag as Boolean) {
                        weekSelected.add(week.index)
                    } else {
                        weekSelected.remove(week.index)
                    }
                    setSelectString()
                }
            }
        }

        (1..35).forEach { index ->
            val btn = Button(this)
            // Indices 32 to 35 are blank fillers that complete five rows of seven. Their clicks
            // never change monthSelected.
            btn.text = if (index > 31) "" else index.toString()
            val params = GridLayout.LayoutParams()
            params.width = monthWidth
            params.height = dpToPx(50)
            btn.tag = monthSelected.contains(index)
            setBackGround(btn)
            gl_month_buttons.addView(btn, params)
            btn.setOnClickListener {
                btn.tag = !(btn.tag as Boolean)
                setBackGround(btn)
                if (index <= 31) {
                    if (btn.tag as Boolean) {
                        monthSelected.add(index)
                    } else {
                        monthSelected.remove(index)
                    }
                    setSelectString()
                }
            }
        }
    }

    /**
     * 设置按钮点击后的背景色
     * @param btn
     */
    private fun setBackGround(btn: Button) {
        val drawable: Int
        // A button with no text always gets the disabled background, whatever its tag says.
        drawable = if (btn.text == null || btn.text.isEmpty()) {
            R.drawable.repeat_btn_bg_disable
        } else {
            if (btn.tag as Boolean) {
                R.drawable.repeat_btn_bg_selected
            } else {
                R.drawable.repeat_btn_bg
            }
        }
        btn.setBackgroundResource(drawable)
        btn.setTextColor(if (btn.tag as Boolean) Color.WHITE else Color.parseColor("#333333"))
    }

    /**
     * 设置选中后文字展示，以及重复日期的存储
     */
    private fun setSelectString() {
        //星期在每个月中的重复逻辑处理
        val weekList = weekSelected.sorted()
        val stringArray = resources.getStringArray(R.array.repeat_week_string_array)
        val weekDays = weekList.joinToString("、") { stringArray[it] }
        val weekDetail = SpannableString(getString(R.string.choose_week_day, weekDays))
        // The highlight assumes the formatted string puts the inserted list at character 6.
        weekDetail.setSpan(ForegroundColorSpan(Color.parseColor("#ff852a")), 6, 6 + weekDays.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_week_detail.text = weekDetail

        val monthList = monthSelected.sorted()
        //每个月的第几天重复逻辑处理
        val monthDays = monthList.joinToString("、") { it.toString() + "日" }
        val monthDetail = SpannableString(getString(R.string.choose_month_day, monthDays))
        monthDetail.setSpan(ForegroundColorSpan(Color.parseColor("#ff852a")), 6, 6 + monthDays.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_month_detail.text = monthDetail

        when (NewTaskHost.taskRepeatInfo.mRepeatMode) {
            // Week positions are written one-based, for example {0, 2} becomes "1,3". Mode -1
            // leaves mRepeatDate untouched.
            0 -> NewTaskHost.taskRepeatInfo.mRepeatDate = weekList.joinToString(",") { (it + 1).toString() }
            1 -> NewTaskHost.taskRepeatInfo.mRepeatDate = monthList.joinToString(",") { it.toString() }
        }
    }

    private fun initDatePicker() {
        val contentView = layoutInflater.inflate(R.layout.layout_date_choose_bottom_sheet, null)
        val days = contentView.findViewById<ConstraintLayout>(R.id.days)
        val childCount = days.childCount
        for (i in 0 until childCount) {
            Logger.d("child view : $i")
            val childAt: ViewGroup = days.getChildAt(i) as ViewGroup
            // Each row is a ViewGroup with a Button first and a check-mark ImageView second.
            val dateButton = childAt.getChildAt(0) as Button
            val imageButton = childAt.getChildAt(1) as ImageView
            images.add(imageButton)
            // Row 0 is disabled. Selecting it would make refreshEndDate read addDate[-1].
            if (i == 0) {
                dateButton.isEnabled = false
            }
            dateButton.text = dateText[i]
            dateButton.setOnClickListener {
                selectedDateIndex = i
                // This moves the check mark and also recomputes and saves the end date straight
                // away, without a confirm step.
                refreshSelectedState()
            }
            imageButton.visibility = if (i == selectedDateIndex) View.VISIBLE else View.INVISIBLE
        }
        refreshSelectedState()

        contentView.findViewById<Button>(R.id.date_cancel).setOnClickListener { datePickerDialog.dismiss() }
        //初始化结束日期选择框
        datePickerDialog.setContentView(contentView)
        try {
            // Clears the background of the dialog container around the sheet content. If the cast
            // fails, the exception is only printed.
            val parent: ViewGroup = contentView.parent as ViewGroup
            parent.setBackgroundResource(android.R.color.transparent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshSelectedState() {
        for (i in 0 until images.size) {
            images[i].visibility = if (i == selectedDateIndex) View.VISIBLE else View.INVISIBLE
        }
        refreshEndDate()
    }

    private fun refreshEndDate() {
        finishTime = Calendar.getInstance()
        // For example, index 4 adds addDate[3], which is one month. The hour and minute are then
        // replaced, while seconds keep the current value.
        finishTime.add(addDate[selectedDateIndex - 1].first, addDate[selectedDateIndex - 1].second)
        finishTime.set(Calendar.HOUR_OF_DAY, hour)
        finishTime.set(Calendar.MINUTE, minute)
        // The label comes from dateText at the same index that chose the offset, so both arrays
        // must line up with the date rows.
        text_expected_finish_date_actual.text = dateText[selectedDateIndex]
        text_expected_finish_time_actual.text = finishTime.TIME
        tv_end_time_conclusion.text = getString(R.string.repeat_time_concolusion, finishTime.DATE, finishTime.TIME)
        //存值
        NewTaskHost.taskRepeatInfo.deltaIndex = selectedDateIndex
        NewTaskHost.taskRepeatInfo.hour = hour
        NewTaskHost.taskRepeatInfo.minute = minute
        NewTaskHost.taskRepeatInfo.mEndTime = finishTime.DATE_TIME
    }


    @SuppressLint("SetTextI18n")
    private fun initTimePicker() {
        val contentView = layoutInflater.inflate(R.layout.layout_time_choose_bottom_sheet, null)
        val timePicker = contentView.findViewById<TimePicker>(R.id.timePicker)
        timePicker.setIs24HourView(true)
        val system = Resources.getSystem()
        // Looks up the platform's internal hour and minute NumberPickers by id name. The cast
        // below throws if the picker has no such child.
        val hourId = system.getIdentifier("hour", "id", "android")
        val minuteId = system.getIdentifier("minute", "id", "android")
        val hourPicker = timePicker.findViewById<View>(hourId) as NumberPicker
        val minutePicker = timePicker.findViewById<View>(minuteId) as NumberPicker
        Util.setNumberPickerDivider(hourPicker)
        Util.setNumberPickerDivider(minutePicker)
        Util.resizeNumberPicker(hourPicker)
        Util.resizeNumberPicker(minutePicker)
        timePicker.setCurrentHour(hour)
        timePicker.setCurrentMinute(minute)
        // Only the pending fields change here. Nothing is saved until confirm.
        timePicker.setOnTimeChangedListener { _, newHour, newMinute ->
            hour = newHour
            minute = newMinute
        }

        contentView.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            timePickerDialog.dismiss()
            // Cancel restores the last saved time from the shared info and resets the picker to
            // match.
            hour = NewTaskHost.taskRepeatInfo.hour
            minute = NewTaskHost.taskRepeatInfo.minute
            timePicker.setCurrentHour(hour)
            timePicker.setCurrentMinute(minute)
        }
        contentView.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            timePickerDialog.dismiss()
            // Confirm recomputes the end date from the pending time and saves it.
            refreshEndDate()
        }
        //初始化结束时间选择框
        timePickerDialog.setContentView(contentView)

        try {
            val parent: ViewGroup = contentView.parent as ViewGroup
            parent.setBackgroundResource(android.R.color.transparent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        refreshEndDate()
    }

    private fun validDetailViews() {
        // INVISIBLE keeps the end-date rows' layout space when neither repeat mode is on.
        val visibility = if (switch_month.isChecked || switch_week.isChecked) View.VISIBLE else View.INVISIBLE
        cl_finish_date.visibility = visibility
        cl_finish_time.visibility = visibility
        tv_end_time_conclusion.visibility = visibility
    }

    /**
     * 初始化toolbar以及返回按钮
     */
    private fun initToolBar() {
        toolbar.title = ""
        activityTitle.setText(R.string.repeat_task_setting)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }


}
