/*
 * Draws a header band above each row that starts a section, in two passes that must agree.
 * getItemOffsets asks the callback whether an adapter position starts a section and, if so, leaves
 * headerHeight of space above that row. onDraw walks the children currently laid out, asks the
 * same question again, and paints the band and the section name into the space just above each
 * such child.
 */
package com.tordarel.idoto.modules.tools

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tordarel.idoto.R

/**
 * Draws a section header (a band with the section's name) above the first row of each section.
 * [height] is in dp, [textSize] in sp, [marginInPixel] (the text's left margin) in pixels;
 * [bgColor] 0 leaves the band transparent.
 */
class MySectionHeaderItemDecoration(
        context: Context,
        private val sectionCallback: SectionCallback,
        bgColor: Int = ContextCompat.getColor(context, R.color.views_section_bg),
        textColor: Int = ContextCompat.getColor(context, R.color.text_black_8),
        height: Int = 30,
        textSize: Int = 14,
        private val marginInPixel: Int = (16 * context.resources.displayMetrics.density).toInt()
) : RecyclerView.ItemDecoration() {

    /**
     * Both methods take adapter positions. isSectionFirst must answer the same in both passes, or
     * a band is drawn over a row or a gap is left empty; getSectionName is asked only for
     * section-first positions.
     */
    interface SectionCallback {
        fun isSectionFirst(position: Int): Boolean
        fun getSectionName(position: Int): String
    }

    /**
     * dp to pixels: 30 dp at density 2 gives 60 px.
     */
    private val headerHeight = (height * context.resources.displayMetrics.density).toInt()
    private val bgPaint = Paint().apply { color = bgColor }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        // scaledDensity follows the user's font size setting: 14 sp at scaledDensity 3 gives 42
        // px.
        this.textSize = textSize * context.resources.displayMetrics.scaledDensity
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views being removed have NO_POSITION and get no header space.
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSectionFirst(position)) {
            outRect.top = headerHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val fm = textPaint.fontMetrics
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !sectionCallback.isSectionFirst(position)) continue
            // The band fills the headerHeight just above the child: a child at top 160 with a 60
            // px header gets a band from 100 to 160.
            val bottom = child.top.toFloat()
            val top = bottom - headerHeight
            // With colour 0 the background is skipped, but the name is still drawn.
            if (bgPaint.color != 0) {
                c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), bottom, bgPaint)
            }
            // Centres the text vertically, since ascent is negative and descent positive: with top
            // 100, bottom 160, ascent -30 and descent 8, the baseline is 130 + 11 = 141.
            val baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2
            c.drawText(sectionCallback.getSectionName(position), (parent.paddingLeft + marginInPixel).toFloat(), baseline, textPaint)
        }
    }
}
