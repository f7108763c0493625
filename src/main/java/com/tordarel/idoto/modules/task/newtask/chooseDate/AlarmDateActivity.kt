/*
 * Lets the user pick a finish date and time for a task, then posts them in a TaskAlarmEvent over
 * EventBus and closes. The shared state is one java.util.Calendar, finishTime. initAlreadySet
 * seeds it, and the month calendar, the quick-date bottom sheet and the time bottom sheet each
 * change it, each followed by refreshData, which redraws the labels and the quick-date check
 * marks. onCreate's order matters: finishTime is set before initCalendarViewSettings scrolls to
 * it, and that method fills currentCalendar before refreshData measures day deltas against it.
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
import com.tordarel.idoto.utiils.eventbus.TaskAlarmEvent
import com.tordarel.idoto.utiils.DATE
import com.tordarel.idoto.utiils.DATE_TIME
import com.tordarel.idoto.utiils.TIME
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_choose_date.*
import kotlinx.android.synthetic.main.layout_date_choose_bottom_sheet.view.*
import kotlinx.android.synthetic.main.layout_time_choose_bottom_sheet.view.*

import org.greenrobot.eventbus.EventBus

class AlarmDateActivity : AppCompatActivity() {


    /**
     * actionStart stores the task in this companion field before starting the activity, so the
     * value is held statically rather than passed in the Intent.
     */
    companion object {
        var mTaskItemInfo: TaskItemInfo? = null
        fun actionStart(context: Activity, mInfo: TaskItemInfo) {
            mTaskItemInfo = mInfo
            context.startActivity(Intent(context, AlarmDateActivity::class.java))
        }
    }


    /**
     * The time picker starts from hour and minute, not from finishTime, and updates them as it
     * turns; finishTime only gets them on confirm.
     */
    private var hour: Int = 18
    private var minute: Int = 0
    /**
     * Today's date in the calendar library's terms, with a 1-based month, filled by
     * initCalendarViewSettings and used as the origin for every day delta.
     */
    private val currentCalendar = Calendar()

    private var finishTime = java.util.Calendar.getInstance()

    /**
     * dateText and dateValue are parallel arrays read with the same row index in the date sheet;
     * each dateValue entry is a day offset from today.
     */
    private val dateText by lazy { resources.getStringArray(R.array.expected_finish_date) }
    private val dateValue by lazy { resources.getIntArray(R.array.expected_finish_date_value) }
    /**
     * One check-mark image per quick-date row, added in row order, so images[i] pairs with
     * dateValue[i].
     */
    private val images = ArrayList<ImageView>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_date)
        initToolBar()
        initAlreadySet()
        initCalendarViewSettings()
        refreshData()

        btn_previous_month.setOnClickListener { calendarView.scrollToPre(true) }
        btn_next_month.setOnClickListener { calendarView.scrollToNext(true) }


        layout_expected_finish_date.setOnClickListener { showDateBottomSheet() }
        layout_expected_finish_time.setOnClickListener { showTimeBottomSheet() }

        btn_choose_date.setOnClickListener { showDateBottomSheet() }
        btn_choose_time.setOnClickListener { showTimeBottomSheet() }



        initTimePicker()
        initDatePicker()

        // Posts the finishTime object as it stands and closes the screen.
        btn_publish.setOnClickListener {

            val event = TaskAlarmEvent()
            event.setmTime(finishTime)
            EventBus.getDefault().post(event)
            finish()

        }

    }

    private fun initAlreadySet() {
        // With no finish time on the task, the default is three days from now at 18:00:00; only
        // the local finishTime is set. Otherwise the task's own Calendar object is used, so later
        // edits here change that object.
        if (NewTaskHost.task.finishTime == null) {
            finishTime = java.util.Calendar.getInstance()
            finishTime.add(java.util.Calendar.DATE, 3)
            finishTime.set(java.util.Calendar.HOUR_OF_DAY, 18)
            finishTime.set(java.util.Calendar.MINUTE, 0)
            finishTime.set(java.util.Calendar.SECOND, 0)
        } else {
            finishTime = NewTaskHost.task.finishTime
        }
    }

    private val timePickerDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(this)
    }

    private fun initTimePicker() {

        val contentView = layoutInflater.inflate(R.layout.layout_time_choose_bottom_sheet, null)
        contentView.timePicker.setIs24HourView(true)


        // The TimePicker's inner hour and minute pickers, looked up by their system ids
        val system = Resources.getSystem()
        val hourId = system.getIdentifier("hour", "id", "android")
        val minuteId = system.getIdentifier("minute", "id", "android")

        val hourPicker = contentView.timePicker.findViewById<View>(hourId) as NumberPicker
        val minutePicker = contentView.timePicker.findViewById<View>(minuteId) as NumberPicker


        Util.setNumberPickerDivider(hourPicker)
        Util.setNumberPickerDivider(minutePicker)

        Util.resizeNumberPicker(hourPicker)
        Util.resizeNumberPicker(minutePicker)



        // Seeds the picker from the fields, so it first shows 18:00 even when finishTime has
        // another time.
        contentView.timePicker.currentHour = hour
        contentView.timePicker.currentMinute = minute
        contentView.timePicker.setOnTimeChangedListener { _, newHour, newMinute ->
            hour = newHour
            minute = newMinute
        }

        contentView.btn_cancel.setOnClickListener { timePickerDialog.dismiss() }
        // Only hour and minute are copied; seconds keep finishTime's value, which is 0 for the
        // default. Cancel leaves finishTime unchanged, but the fields keep whatever the picker
        // last showed.
        contentView.btn_confirm.setOnClickListener {
            finishTime.set(java.util.Calendar.HOUR_OF_DAY, hour)
            finishTime.set(java.util.Calendar.MINUTE, minute)

            refreshData()

            timePickerDialog.dismiss()
        }


        // The inflated view gets a parent only once the dialog owns it, so clearing the parent's
        // background must come after this; a failure there is only printed, and the dialog still
        // shows.
        timePickerDialog.setContentView(contentView)
        try {
            (contentView.parent as ViewGroup).setBackgroundResource(android.R.color.transparent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private val datePickerDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(this)
    }

    private fun initDatePicker() {
        val view = layoutInflater.inflate(R.layout.layout_date_choose_bottom_sheet, null)
        // Each child of days is a row whose child 0 is the Button and child 1 the ImageView;
        // dateText and dateValue need at least childCount entries.
        for (i in 0 until view.days.childCount) {
            Logger.d("child view : $i")
            val group = view.days.getChildAt(i) as ViewGroup
            val button = group.getChildAt(0) as Button
            val image = group.getChildAt(1) as ImageView
            images.add(image)
            button.text = dateText[i]
            button.setOnClickListener {
                // Today plus the row's offset gives the target day; for an offset of 3 and today
                // being day 10 of a month, that is day 13. Only the year, month and day are copied
                // into finishTime, so the chosen time of day stays.
                val calendar = java.util.Calendar.getInstance()
                calendar.add(java.util.Calendar.DATE, dateValue[i])
                finishTime.set(java.util.Calendar.YEAR, calendar.get(java.util.Calendar.YEAR))
                finishTime.set(java.util.Calendar.MONTH, calendar.get(java.util.Calendar.MONTH))
                finishTime.set(java.util.Calendar.DATE, calendar.get(java.util.Calendar.DATE))
                // java.util.Calendar months are 0-based and the calendar view's are 1-based, hence
                // the +1.
                calendarView.scrollToCalendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DATE))

                refreshData()
            }
            image.visibility = if (dateValue[i] == getDelta()) View.VISIBLE else View.INVISIBLE
        }
        refreshSelectedState()

        view.date_cancel.setOnClickListener {
            datePickerDialog.dismiss()
        }



        datePickerDialog.setContentView(view)
        try {
            (view.parent as ViewGroup).setBackgroundResource(android.R.color.transparent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the mark only on rows whose offset equals the current delta; when no offset matches,
     * every row is unmarked.
     */
    private fun refreshSelectedState() {
        for (i in 0 until images.size) {
            images[i].visibility = if (dateValue[i] == getDelta()) View.VISIBLE else View.INVISIBLE

        }
    }

    /**
     * Builds a library Calendar from finishTime, adding 1 to the month, and returns the absolute
     * day difference from today. A finish date 3 days after today and one 3 days before both give
     * 3.
     */
    private fun getDelta(): Int {
        val year = finishTime.get(java.util.Calendar.YEAR)
        val month = finishTime.get(java.util.Calendar.MONTH) + 1
        val day = finishTime.get(java.util.Calendar.DATE)

        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return Math.abs(currentCalendar.differ(calendar))
    }

    private fun initCalendarViewSettings() {
        val year = calendarView.curYear
        val month = calendarView.curMonth
        val day = calendarView.curDay

        // Selection is limited to today through the same day five years later;
        // onCalendarOutOfRange below does nothing.
        calendarView.setRange(year, month, day, year + 5, month, day)

        currentCalendar.year = year
        currentCalendar.month = month
        currentCalendar.day = day
        current_month.text = getString(R.string.month_formatter, year, month)
        calendarView.setOnMonthChangeListener { y, month ->
            current_month.text = getString(R.string.month_formatter, y, month)
        }
        calendarView.scrollToCalendar(finishTime.get(java.util.Calendar.YEAR), finishTime.get(java.util.Calendar.MONTH) + 1, finishTime.get(java.util.Calendar.DATE))
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

            // Only the date changes here; setFinishTime keeps the hour and minute.
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                setFinishTime(calendar)
                refreshData()
            }

        })
    }

    /**
     * Computes the same delta as getDelta. Zero shows the "today" string; otherwise the delta is
     * formatted into the "actual" string, such as 3 for three days away.
     */
    private fun refreshData() {
        val year = finishTime.get(java.util.Calendar.YEAR)
        val month = finishTime.get(java.util.Calendar.MONTH) + 1
        val day = finishTime.get(java.util.Calendar.DATE)


        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        val delta = Math.abs(currentCalendar.differ(calendar))

        // DATE, TIME and DATE_TIME are extension properties imported from utiils and format
        // finishTime.
        expected_finish_time.text = finishTime.DATE
        text_expected_finish_time_actual.text = finishTime.TIME
        // Also redraws the quick-date marks. When this first runs in onCreate, images is still
        // empty, so no marks are drawn until initDatePicker.
        text_expected_finish_date_actual.text = if (delta == 0) {
            getString(R.string.default_expected_finish_time_toady)
        } else {
            getString(R.string.default_expected_finish_time_actual, delta)
        }


        refreshSelectedState()

        Logger.d("finish time : " + finishTime.DATE_TIME)

    }

    /**
     * Converts the library's 1-based month back to java.util.Calendar's 0-based one, so a selected
     * month of 5 is stored as 4.
     */
    private fun setFinishTime(calendar: Calendar) {

        finishTime.set(java.util.Calendar.YEAR, calendar.year)
        finishTime.set(java.util.Calendar.MONTH, calendar.month - 1)
        finishTime.set(java.util.Calendar.DATE, calendar.day)
    }


    /**
     * Both dialogs are created lazily when initTimePicker or initDatePicker first touches them;
     * these show methods reuse those same instances.
     */
    private fun showTimeBottomSheet() {
        timePickerDialog.show()
    }

    private fun showDateBottomSheet() {
        datePickerDialog.show()
    }


    /**
     * Clears the default toolbar title in favour of activityTitle and hides the
     * expected-finish-date row.
     */
    private fun initToolBar() {
        toolbar.title = ""
        activityTitle.setText(R.string.set_alarm)
        layout_expected_finish_date.visibility = View.GONE
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }
}
