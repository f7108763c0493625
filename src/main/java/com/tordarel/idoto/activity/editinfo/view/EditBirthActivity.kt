/*
 * Lets the user pick a birth date on a calendar view that a two-tab indicator switches between
 * Gregorian and lunar display, and shows an age label as the date changes. year, month and day
 * start at today's Gregorian date and are overwritten on each date-change event, reading lunar or
 * Gregorian fields according to mLunarMode. Saving returns the date as a "year-MM-dd" string with
 * result code 2, while the toolbar's navigation button returns result code 1 with no data.
 */
package com.tordarel.idoto.activity.editinfo.view

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import cn.carbs.android.indicatorview.library.IndicatorView
import com.tordarel.idoto.R
import com.tordarel.idoto.view.calendar.view.GregorianLunarCalendarView
import kotlinx.android.synthetic.main.activity_edit_birth.*
import java.util.Calendar

class EditBirthActivity : AppCompatActivity(),IndicatorView.OnIndicatorChangedListener{


    lateinit var mGLCView: GregorianLunarCalendarView
    /**
     * Chooses which set of Calendar fields onDateChanged reads from the picked date.
     */
    var mLunarMode: Boolean = false // true for Lunar mode, false for Gregorian mode.
    /**
     * These start at the date the picker opens on and are updated by onDateChanged.
     */
    var year = 0
    var month = 0
    var day = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_birth)

        // Both extras are cast to non-null String, so starting this activity without "title" or
        // "hint" throws here.
        val title = intent.extras?.get("title") as String
        val hint = intent.extras?.get("hint") as String
        initToolBar(title)

        text.hint = hint

        btn_save.setTextColor(resources.getColor(R.color.colorPrimary))
        btn_save.isEnabled = true
        btn_save.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // Month and day are padded to two digits; for example year 1990, month 3 and day 7
                // give "1990-03-07".
                var monthStr = month.toString()
                if (month < 10) {
                    monthStr = "0$month"
                }

                var dayStr = day.toString()
                if (day < 10) {
                    dayStr = "0$day"
                }

                var dateStr = if (mLunarMode) {
                    "$year-$monthStr-$dayStr"
                } else {
                    "$year-$monthStr-$dayStr"
                }

                // Result code 2 marks a saved date, distinct from the 1 sent by the toolbar
                // navigation; the caller reads the date from the "text" extra.
                setResult(2, Intent().putExtra("text", dateStr))
                finish()

            }
        })

        (findViewById<View>(R.id.indicator_view) as IndicatorView).setOnIndicatorChangedListener(this)

        mGLCView = findViewById<View>(R.id.calendar_view) as GregorianLunarCalendarView

        val c = Calendar.getInstance()
        c[c[Calendar.YEAR], c[Calendar.MONTH]] = c[Calendar.DAY_OF_MONTH]
        mGLCView.init(c)
        year = c.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so one is added to keep month in the range 1 to 12 that
        // the save formatting expects.
        month = c.get(Calendar.MONTH) + 1
        day = c.get(Calendar.DAY_OF_MONTH)

        mGLCView.setOnDateChangedListener(object : GregorianLunarCalendarView.OnDateChangedListener {
            @SuppressLint("WrongConstant")
            override fun onDateChanged(calendarData: GregorianLunarCalendarView.CalendarData) {
                val formatter = findViewById<TextView>(R.id.text)

                val calendar = calendarData.calendar
                val today = Calendar.getInstance()
                // The age shown is just the current year minus the chosen year, with no check of
                // month or day; choosing a year 30 below the current one shows 30.
                var todayTemp = today.get(Calendar.YEAR)

                if (mLunarMode) {
                    // lunar year, month and day fields of the calendar view's Calendar
                    year = calendar[801]
                    month = calendar[802]
                    day = calendar[803]
                    var result = todayTemp - year
                    formatter.text = "年龄" + result.toString() + "岁"
                } else {
                    // Gregorian fields, with the month again shifted from zero-based to 1 to 12 so
                    // it matches the initial value.
                    year = calendar.get(Calendar.YEAR)
                    month = calendar.get(Calendar.MONTH) + 1
                    day = calendar.get(Calendar.DAY_OF_MONTH)
                    var result = todayTemp - year
                    formatter.text = "年龄" + result.toString() + "岁"
                }
            }
        })

    }

    /**
     * Clears the toolbar's own title so only the custom activityTitle text shows, then installs it
     * as the action bar; navigating back finishes with result code 1.
     */
    private fun initToolBar(title: String) {
        toolbar.title = ""
        activityTitle.text = title
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setResult(1)
                finish()
            }

        })
    }

    /**
     * Index 0 selects Gregorian and 1 lunar; any other index leaves the mode unchanged.
     */
    override fun onIndicatorChanged(oldSelectedIndex: Int, newSelectedIndex: Int) {
        if (newSelectedIndex == 0) {
            toGregorianMode()
        } else if (newSelectedIndex == 1) {
            toLunarMode()
        }
    }

    /**
     * Keeps mLunarMode in step with the calendar view's display so onDateChanged reads the
     * matching fields.
     */
    private fun toGregorianMode() {
        mLunarMode = false
        mGLCView.toGregorianMode()
    }

    private fun toLunarMode() {
        mLunarMode = true
        mGLCView.toLunarMode()
    }
}
