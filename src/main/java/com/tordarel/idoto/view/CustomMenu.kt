/*
 * Builds views for an activity: a menu column of items from string resource ids, and a toast with
 * a custom layout.
 */
package com.tordarel.idoto.view

import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.tordarel.idoto.R

fun AppCompatActivity.getMenuView(listener:(Int) -> Unit,menuString:IntArray):View{
    val layout = FrameLayout(this)
    // Inflating with a root attaches the layout to that root and returns the root, so v is the
    // same FrameLayout as layout.
    val v = layoutInflater.inflate(R.layout.layout_custom_menu, layout)
    val contentLayout = v.findViewById<LinearLayout>(R.id.content_layout)
    menuString.forEachIndexed { i,string ->
        val itemView = layoutInflater.inflate(R.layout.item_menu, null)
        itemView.findViewById<TextView>(R.id.menu_item_title).setText(string)
        contentLayout.addView(itemView)
        // The callback gets the string resource id, not the item's position, so callers match on
        // the ids they passed in.
        itemView.setOnClickListener{ listener(string) }
        // dividers only between items, not after the last one
        if(i + 1 < menuString.size){
            contentLayout.addView(layoutInflater.inflate(R.layout.item_divider, null))
        }
    }
    return layout
}

fun Context.iToast(string: String,during: Int = Toast.LENGTH_SHORT){
    val layout = FrameLayout(this)
    val v = LayoutInflater.from(this).inflate(R.layout.layout_custom_toast, layout)
    // Because inflate attached the toast layout to layout, the text view is found there.
    val textView = layout.findViewById<TextView>(R.id.text)
    textView.text = string
    Toast(this).apply {
        setGravity(Gravity.CENTER_VERTICAL, 0, -200)//-200 是为了把view 的y 轴位置设置得偏上一些
        setDuration(during)
        setView(v)
    }.run { show() }

}
