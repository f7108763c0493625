/*
 * Lets the user pick a task's expected finish date and time, working on one mutable
 * java.util.Calendar, finishTime. That value is seeded from NewTaskHost.task, or defaults to
 * tomorrow at 18:00, and is then changed by the month calendar, a bottom sheet of preset day
 * offsets and a time bottom sheet. Each change calls refreshData, which redraws the labels and the
 * preset checkmarks. On publish the value is written back to NewTaskHost.task, and if actionStart
 * supplied a task and an origin string, an update event is posted on EventBus for that origin.
 * onCreate must run initAlreadySet and initCalendarViewSettings before anything reads finishTime
 * or today's date.
 */
package com.tordarel.idoto.modules.task.newtask.chooseDate

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.tordarel.idoto.R
import com.tordarel.idoto.info.TaskItemInfo
import com.tordarel.idoto.modules.task.newtask.NewTaskHost
import com.tordarel.idoto.utiils.Util
import com.tordarel.idoto.utiils.eventbus.ImportantTaskUpdateTimeEvent
import com.tordarel.idoto.utiils.eventbus.NewTaskUpdateTimeEvent
import com.tordarel.idoto.utiils.eventbus.NorImportantTaskUpdateTimeEvent
import com.tordarel.idoto.utiils.eventbus.NoteBookTaskUpdateTimeEvent
import com.tordarel.idoto.utiils.eventbus.RaiserTaskUpdateTimeEvent
import com.tordarel.idoto.utiils.eventbus.Sort1TaskUpdateTimeEvent
import com.tordarel.idoto.utiils.eventbus.Sort2TaskUpdateTimeEvent
import com.tordarel.idoto.utiils.eventbus.Sort3TaskUpdateTimeEvent
import com.tordarel.idoto.utiils.eventbus.Sort4TaskUpdateTimeEvent
import com.tordarel.idoto.utiils.eventbus.TaskDetailUpdateTimeEvent
import com.tordarel.idoto.utiils.DATE
import com.tordarel.idoto.utiils.DATE_TIME
import com.tordarel.idoto.utiils.TIME
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_choose_date.*
import kotlinx.android.synthetic.main.layout_date_choose_bottom_sheet.view.*
import kotlinx.android.synthetic.main.layout_time_choose_bottom_sheet.view.*

import org.greenrobot.eventbus.EventBus

class ChooseDateActivity : AppCompatActivity() {

    /**
     * Today's date, filled in by initCalendarViewSettings; every day count on this screen is
     * measured from it with differ, so it must be set before getDelta or refreshData run.
     */
    private val currentCalendar = Calendar()
    /**
     * The single selection; the date and time parts are set separately by different pickers. When
     * the host task already had a finish time, this holds that same object, so edits here show
     * through NewTaskHost.task as well.
     */
    private var finishTime = java.util.Calendar.getInstance()

    /**
     * Parallel to dateValue: index i gives the label of preset row i, while dateValue[i] gives its
     * offset in days from today; both need at least as many entries as there are rows in the days
     * layout.
     */
    private val dateText: Array<String> by lazy {
        resources.getStringArray(R.array.expected_finish_date)
    }

    private val dateValue: IntArray by lazy {
        resources.getIntArray(R.array.expected_finish_date_value)
    }

    /**
     * One checkmark per preset row, in the same order as dateValue; it stays empty until
     * initDatePicker fills it, so refreshSelectedState does nothing before then.
     */
    private val images = mutableListOf<ImageView>()

    /**
     * Created on first access in initTimePicker; its content view is set once and reused on every
     * show.
     */
    private val timePickerDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(this@ChooseDateActivity)
    }

    private val datePickerDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(this@ChooseDateActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_date)

        // Order matters: finishTime must be seeded before the calendar scrolls to it and before
        // refreshData formats it.
        initToolBar()
        initAlreadySet()
        initCalendarViewSettings()
        refreshData()
        btn_previous_month.setOnClickListener {
            calendarView.scrollToPre(true)
        }

        btn_next_month.setOnClickListener {
            calendarView.scrollToNext(true)
        }

        layout_expected_finish_date.setOnClickListener {
            showDateBottomSheet()
        }

        layout_expected_finish_time.setOnClickListener {
            showTimeBottomSheet()
        }

        btn_choose_date.setOnClickListener {
            showDateBottomSheet()
        }

        btn_choose_time.setOnClickListener {
            showTimeBottomSheet()
        }

        initTimePicker()
        initDatePicker()

        // finishTime is always stored on NewTaskHost.task; an event is posted only when
        // actionStart set both companion fields. An mFrom value that matches no branch still
        // updates mFinishEndTime but posts nothing. The screen closes in every case.
        btn_publish.setOnClickListener {
            NewTaskHost.task.finishTime = finishTime
            if (mTaskItemInfo != null && mFrom != null) {
                // Formatted once so that the task info and the event carry the same string.
                val dateTime = finishTime.DATE_TIME
                mTaskItemInfo?.taskInfo?.mFinishEndTime = dateTime
                if (mFrom == "NewTaskFragment") {
                    val event = NewTaskUpdateTimeEvent()
                    event.info = mTaskItemInfo
                    event.dateTime = dateTime
                    EventBus.getDefault().post(event)
                } else if (mFrom == "MyRaiserFragment") {
                    val event = RaiserTaskUpdateTimeEvent()
                    event.info = mTaskItemInfo
                    event.dateTime = dateTime
                    EventBus.getDefault().post(event)
                } else if (mFrom == "NoteBookFragment") {
                    val event = NoteBookTaskUpdateTimeEvent()
                    event.info = mTaskItemInfo
                    event.dateTime = dateTime
                    EventBus.getDefault().post(event)
                } else if (mFrom == "Sort1Fragment") {
                    val event = Sort1TaskUpdateTimeEvent()
                    event.info = mTaskItemInfo
                    event.dateTime = dateTime
                    EventBus.getDefault().post(event)
                }else if (mFrom == "Sort2Fragment") {
                    val event = Sort2TaskUpdateTimeEvent()
                    event.info = mTaskItemInfo
                    event.dateTime = dateTime
                    EventBus.getDefault().post(event)
                }else if (mFrom == "Sort3Fragment") {
                    val event = Sort3TaskUpdateTimeEvent()
                    event.info = mTaskItemInfo
                    event.dateTime = dateTime
                    EventBus.getDefault().post(event)
                }else if (mFrom == "Sort4Fragment") {
                    val event = Sort4TaskUpdateTimeEvent()
                    event.info = mTaskItemInfo
                    event.dateTime = dateTime
                    EventBus.getDefault().post(event)
                }else if (mFrom == "ImportantFragment") {
                    val event = ImportantTaskUpdateTimeEvent()
                    event.info = mTaskItemInfo
                    event.dateTime = dateTime
                    EventBus.getDefault().post(event)
                }else if (mFrom == "NorImportantFragment") {
                    val event = NorImportantTaskUpdateTimeEvent()
                    event.info = mTaskItemInfo
                    event.dateTime = dateTime
                    EventBus.getDefault().post(event)
                }else if (mFrom == "TaskDetail") {
                    val event = TaskDetailUpdateTimeEvent()
                    event.info = mTaskItemInfo
                    event.dateTime = dateTime
                    EventBus.getDefault().post(event)
                }
            }
            finish()
        }
    }

    /**
     * With no stored time, the default is tomorrow at 18:00:00; for example, at 14:25 on day D it
     * gives D+1 at 18:00. Otherwise the stored Calendar object itself is used.
     */
    private fun initAlreadySet() {
        if (NewTaskHost.task.finishTime == null) {
            finishTime = java.util.Calendar.getInstance()
            finishTime.add(java.util.Calendar.DATE, 1)
            finishTime.set(java.util.Calendar.HOUR_OF_DAY, 18)
            finishTime.set(java.util.Calendar.MINUTE, 0)
            finishTime.set(java.util.Calendar.SECOND, 0)
        } else {
            finishTime = NewTaskHost.task.finishTime
        }
    }


    /**
     * These buffer the spinner values until confirm. The picker opens at these values, not at
     * finishTime's own time.
     */
    private var hour = 18
    private var minute = 0

    private fun initTimePicker() {
        val timePickerView =
            layoutInflater.inflate(R.layout.layout_time_choose_bottom_sheet, null)
        timePickerView.timePicker.setIs24HourView(true)
        // The TimePicker's internal hour/minute spinners are looked up by their system ids
        val system = Resources.getSystem()
        val hourId = system.getIdentifier("hour", "id", "android");
        val minuteId = system.getIdentifier("minute", "id", "android");
        val mHourSpinner = timePickerView.timePicker.findViewById(hourId) as NumberPicker
        val mMinuteSpinner = timePickerView.timePicker.findViewById(minuteId) as NumberPicker
        Util.setNumberPickerDivider(mHourSpinner)
        Util.setNumberPickerDivider(mMinuteSpinner)
        Util.resizeNumberPicker(mHourSpinner)
        Util.resizeNumberPicker(mMinuteSpinner)

        timePickerView.timePicker.currentHour = hour
        timePickerView.timePicker.currentMinute = minute
        // Spinning only updates the buffered fields; cancel leaves finishTime as it was.
        timePickerView.timePicker.setOnTimeChangedListener { view, hourOfDay, minute ->
            this.hour = hourOfDay
            this.minute = minute
        }
        timePickerView.btn_cancel.setOnClickListener {
            timePickerDialog.dismiss()
        }

        // Only HOUR_OF_DAY and MINUTE change, so the chosen date is kept; then the labels are
        // redrawn.
        timePickerView.btn_confirm.setOnClickListener {
            finishTime.set(
                java.util.Calendar.HOUR_OF_DAY,
                hour
            )
            finishTime.set(
                java.util.Calendar.MINUTE,
                minute
            )
            refreshData()
            timePickerDialog.dismiss()
        }
        timePickerDialog.setContentView(timePickerView)

        // After setContentView the view's parent is the sheet container; clearing its background
        // lets the layout's own shape show. A failed cast is only logged and the default
        // background stays.
        try {
            (timePickerView.parent as ViewGroup).setBackgroundResource(
                android.R.color.transparent
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each child of days must be a ViewGroup holding a Button at index 0 and an ImageView at index
     * 1; row i takes its label and offset from index i of the arrays.
     */
    private fun initDatePicker() {
        val datePickerView =
            layoutInflater.inflate(R.layout.layout_date_choose_bottom_sheet, null)
        val days = datePickerView.days

        val childCount = days.childCount
        for (i in 0 until childCount) {
            Logger.d("child view : $i")
            val childAt = datePickerView.days.getChildAt(i) as ViewGroup
            val btn = childAt.getChildAt(0) as Button
            val image = childAt.getChildAt(1) as ImageView
            images.add(image)
            btn.text = dateText[i]
            btn.setOnClickListener {
                // Today plus the row's offset; for example, an offset of 7 gives the date one week
                // ahead. Only year, month and day are copied, so the chosen time survives. The
                // sheet stays open after the tap.
                val instance = java.util.Calendar.getInstance()
                instance.add(java.util.Calendar.DATE, dateValue[i])
                finishTime.set(
                    java.util.Calendar.YEAR,
                    instance.get(java.util.Calendar.YEAR)
                )
                finishTime.set(
                    java.util.Calendar.MONTH,
                    instance.get(java.util.Calendar.MONTH)
                )
                finishTime.set(
                    java.util.Calendar.DAY_OF_MONTH,
                    instance.get(java.util.Calendar.DAY_OF_MONTH)
                )
                // CalendarView months are 1-based while java.util.Calendar months are 0-based,
                // hence the +1.
                calendarView.scrollToCalendar(
                    instance.get(java.util.Calendar.YEAR),
                    instance.get(java.util.Calendar.MONTH) + 1,
                    instance.get(java.util.Calendar.DAY_OF_MONTH)
                )
                refreshData()
            }
            // Marks the row whose offset equals the current distance to finishTime.
            image.visibility = if (dateValue[i] == getDelta()) View.VISIBLE else View.INVISIBLE
        }
        refreshSelectedState()
        datePickerView.date_cancel.setOnClickListener {
            datePickerDialog.dismiss()
        }
        datePickerDialog.setContentView(datePickerView)

        try {
            (datePickerView.parent as ViewGroup).setBackgroundResource(
                android.R.color.transparent
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshSelectedState() {
        for (i in 0 until images.size) {
            images[i].visibility = if (dateValue[i] == getDelta()) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Whole days between today and finishTime's date, as an absolute value; a finish time tomorrow
     * gives 1 and checks a preset whose value is 1. A date two days in the past would also give 2.
     */
    private fun getDelta(): Int {
        val year = finishTime.get(java.util.Calendar.YEAR)
        val month = finishTime.get(java.util.Calendar.MONTH) + 1
        val day = finishTime.get(java.util.Calendar.DAY_OF_MONTH)
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return Math.abs(currentCalendar.differ(calendar))
    }

    /**
     * Selectable days run from today to the same day five years later; taps outside that range
     * reach onCalendarOutOfRange, which ignores them. curMonth is 1-based, matching the
     * conversions elsewhere in this class.
     */
    private fun initCalendarViewSettings() {
        val currentYear = calendarView.curYear
        val currentMonth = calendarView.curMonth
        val currentDay = calendarView.curDay
        calendarView.setRange(
            currentYear,
            currentMonth,
            currentDay,
            currentYear + 5,
            currentMonth,
            currentDay
        )
        currentCalendar.year = currentYear
        currentCalendar.month = currentMonth
        currentCalendar.day = currentDay
        // The header starts at the current month and then follows every month scroll through the
        // listener below.
        current_month.text =
            getString(R.string.month_formatter, currentYear, currentMonth)
        calendarView.setOnMonthChangeListener { year, month ->
            current_month.text =
                getString(R.string.month_formatter, year, month)
        }
        // Opens the calendar on the month that holds finishTime, whether it was seeded or stored.
        calendarView.scrollToCalendar(
            finishTime.get(java.util.Calendar.YEAR),
            finishTime.get(java.util.Calendar.MONTH) + 1,
            finishTime.get(java.util.Calendar.DAY_OF_MONTH)
        )
        calendarView.setOnCalendarSelectListener(object :
            CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

            // Copies the picked day into finishTime, keeping its time, and redraws the labels.
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                setFinishTime(calendar)
                refreshData()
            }
        })
    }

    /**
     * Rebuilds all text from finishTime. For example, a date three days after today gives a
     * difference of magnitude 3 and the formatted "actual" string with 3, while a difference of 0
     * uses the dedicated today string. It also moves the preset checkmark.
     */
    private fun refreshData() {
        val year = finishTime.get(java.util.Calendar.YEAR)
        val month = finishTime.get(java.util.Calendar.MONTH) + 1
        val day = finishTime.get(java.util.Calendar.DAY_OF_MONTH)
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        val result = currentCalendar.differ(calendar)
        expected_finish_time.text =
            finishTime.DATE
        text_expected_finish_time_actual.text =
            finishTime.TIME
        text_expected_finish_date_actual.text =
            if (Math.abs(result) == 0) getString(R.string.default_expected_finish_time_toady) else getString(
                R.string.default_expected_finish_time_actual,
                Math.abs(result)
            )
        refreshSelectedState()

        Logger.d("finish time : ${finishTime.DATE_TIME}")
    }

    /**
     * Takes a 1-based month from the calendar view and turns it 0-based, so month 5 becomes 4; the
     * time fields are not touched.
     */
    private fun setFinishTime(calendar: Calendar) {
        finishTime.set(
            java.util.Calendar.YEAR,
            calendar.year
        )
        finishTime.set(
            java.util.Calendar.MONTH,
            calendar.month - 1
        )
        finishTime.set(
            java.util.Calendar.DAY_OF_MONTH,
            calendar.day
        )
    }

    private fun showTimeBottomSheet() {
        timePickerDialog.show()
    }

    private fun showDateBottomSheet() {
        datePickerDialog.show()
    }


    /**
     * The toolbar's own title is cleared so that only the activityTitle view shows text.
     * Navigation goes back without running the publish logic.
     */
    private fun initToolBar() {
        toolbar.title = ""
        activityTitle.setText(R.string.finish_time_expected)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

    }

    /**
     * actionStart sets these before launching, and the publish handler reads them. They are
     * process-wide and keep their last values between launches.
     */
    companion object {
        var mTaskItemInfo: TaskItemInfo? = null
        var mFrom: String? = null
        fun actionStart(context: Activity, mInfo: TaskItemInfo, from: String) {
            mTaskItemInfo = mInfo
            mFrom = from
            context.startActivity(Intent(context, ChooseDateActivity::class.java))
        }
    }
}
