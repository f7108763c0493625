/*
 * Gives each row of a vertical RecyclerView a bottom divider. getItemOffsets adds heightPx below
 * every child. onDraw paints a bar of that height under each child currently laid out, spanning
 * the list's width inside its left and right padding.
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
 * Puts a bar [heightPx] high under every row, drawn in [color] (0: left empty, a plain gap).
 * By default a thin grey line.
 */
class MyDividerItemDecoration(
        context: Context,
        color: Int = ContextCompat.getColor(context, R.color.dividerColor),
        private val heightPx: Int = 1
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = heightPx
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Colour 0 is fully transparent, so drawing is skipped; the offset still leaves the gap.
        if (paint.color == 0) return
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The bar starts below the child's bottom margin: a child ending at y 200 with an 8 px
            // margin and heightPx 1 gets the bar from 208 to 209.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            c.drawRect(left, top.toFloat(), right, (top + heightPx).toFloat(), paint)
        }
    }
}
