/*
 * Draws the day cells of the calendar library's single-row week view, with the same look as the
 * month grid. Only x is passed in, because a week view is one row. Each cell therefore spans from
 * 0 to mItemHeight vertically. The selected day gets an orange rounded rectangle inset by padding.
 * The day number is centred with the white, black or gray paint, chosen by selection and by
 * whether the day lies in the current month.
 */
package com.tordarel.idoto.modules.task.newtask.chooseDate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.WeekView

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

import kotlin.math.abs

class IDOTOWeekView(context: Context) : WeekView(context) {
    private val curMonthPaint: TextPaint = TextPaint()
    private val curSelectPaint: TextPaint = TextPaint()
    private val otherMonthPaint: TextPaint = TextPaint()
    private val selectPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Inset in pixels (6dp) on every side of the selection rectangle.
     */
    private var padding = 0f

    init {
        curMonthPaint.isAntiAlias = true
        curMonthPaint.color = Color.BLACK
        curMonthPaint.isFakeBoldText = true
        curMonthPaint.textSize = context.sp(14).toFloat()

        curSelectPaint.isAntiAlias = true
        curSelectPaint.color = Color.WHITE
        curSelectPaint.isFakeBoldText = true
        curSelectPaint.textSize = context.sp(14).toFloat()

        otherMonthPaint.isAntiAlias = true
        otherMonthPaint.color = Color.GRAY
        otherMonthPaint.isFakeBoldText = true
        otherMonthPaint.textSize = context.sp(14).toFloat()

        selectPaint.color = Color.parseColor("#FF852A")

        padding = context.dip(6).toFloat()
    }

    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, hasScheme: Boolean): Boolean {
        // The vertical bounds are fixed at 0 and mItemHeight because the row has no y offset.
        // Example: with a 40dp row the box runs from 6dp to 34dp.
        canvas.drawRoundRect((x + padding),
                (0 + padding),
                (x + mItemWidth - padding),
                (mItemHeight - padding),
                context.dip(8).toFloat(),
                context.dip(8).toFloat(), selectPaint)
        return true
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, hasScheme: Boolean, isSelected: Boolean) {
        val day = calendar.day.toString()
        // Measured with curMonthPaint for every day. All three paints share size and boldness, so
        // the width matches whichever paint draws.
        val w = curMonthPaint.measureText(day)
        // Full font box height. top is negative and bottom positive, so for top -15 and bottom 4
        // this is 19.
        val h = abs(curMonthPaint.fontMetrics.bottom - curMonthPaint.fontMetrics.top)
        // Baseline chosen so the day number is vertically centred in the row
        canvas.drawText(calendar.day.toString(), x + mItemWidth / 2 - w / 2, mItemHeight / 2 - curMonthPaint.fontMetrics.descent + h / 2,
                if (isSelected) curSelectPaint else if (calendar.isCurrentMonth) curMonthPaint else otherMonthPaint)
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar?, x: Int) {
        TODO("not implemented")
    }
}
