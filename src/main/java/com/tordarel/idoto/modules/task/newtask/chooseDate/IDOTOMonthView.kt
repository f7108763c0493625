/*
 * Draws each day cell of the calendar library's month grid. A selected day gets an orange rounded
 * rectangle behind it, and every day gets its number centred in the cell. The base class passes in
 * each cell's top-left corner as x and y. The three text paints share size and bold style and
 * differ only in colour: white when selected, black for days of the shown month, gray for days
 * spilling in from the next or previous month.
 */
package com.tordarel.idoto.modules.task.newtask.chooseDate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

class IDOTOMonthView(context: Context) : MonthView(context) {
    private val curMonthPaint: TextPaint = TextPaint()
    private val curSelectPaint: TextPaint = TextPaint()
    private val otherMonthPaint: TextPaint = TextPaint()
    private val selectPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Inset in pixels (6dp), applied on all four sides of the selection rectangle.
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

    /**
     * Left empty, so days carrying scheme data draw the same as any other day.
     */
    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {

    }

    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean {

        // Cell rectangle shrunk by padding on each side. Example: a 48dp by 40dp cell gives a 36dp
        // by 28dp box with 8dp corner radii.
        canvas.drawRoundRect((x + padding),
                (y + padding),
                (x + mItemWidth - padding),
                (y + mItemHeight - padding),
                context.dip(8).toFloat(),
                context.dip(8).toFloat(),
                selectPaint)
        return true
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        val day = calendar.day.toString()
        // Width and height come from curMonthPaint even when another paint draws the text. This
        // holds because all three paints share one text size and bold flag.
        var w = curMonthPaint.measureText(day)
        var h = Math.abs(curMonthPaint.fontMetrics.bottom - curMonthPaint.fontMetrics.top)
        // Baseline is cell centre minus descent plus half the font height. Example: top -15,
        // bottom 4, descent 3.5 gives h 19 and a baseline at centre + 6.
        canvas.drawText(calendar.day.toString(), x + mItemWidth / 2 - w / 2, y + mItemHeight / 2 - curMonthPaint.fontMetrics.descent + h / 2,
                if (isSelected) curSelectPaint else if (calendar.isCurrentMonth) curMonthPaint else otherMonthPaint)
    }
}
