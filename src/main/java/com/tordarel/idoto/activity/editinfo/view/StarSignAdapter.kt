/*
 * Lists the star-sign strings with single selection tracked by lastPos. onBindViewHolder resets
 * every row to the unselected look and re-marks only the selected one. StarSignsActivity reads the
 * choice through getPos.
 */
package com.tordarel.idoto.activity.editinfo.view

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tordarel.idoto.R

import java.util.HashMap

import kotlinx.android.synthetic.main.item_starsign.view.*

class StarSignAdapter(val context: StarSignsActivity, val items: MutableList<String>) : RecyclerView.Adapter<StarSignAdapter.ViewHolder>() {

    // Index of the selected row. It stays -1 until position 0 is first bound and becomes the
    // default, so getPos returns 0 once the list has been shown.
    var lastPos = -1
    var mData = HashMap<Int, String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_starsign, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.starsign.text = item
        holder.itemView.setTag(position)
        // Rows are recycled, so each bind restores the unselected look before the selected row is
        // re-marked.
        holder.itemView.selsected.visibility = View.INVISIBLE
        holder.itemView.starsign.setTextColor(context.resources.getColor(R.color.text_black_6))
        // first item is selected by default; the selected item keeps its mark when rebound
        if ((lastPos == -1 && position == 0) || position == lastPos) {
            lastPos = position
            holder.itemView.starsign.setTextColor(context.resources.getColor(R.color.star_color))
            holder.itemView.selsected.visibility = View.VISIBLE
        }

        holder.itemView.setOnClickListener {
            if (lastPos >= 0){
                // The rebind of the old row happens after lastPos moves to the clicked row, so it
                // clears the old mark. The clicked row is highlighted directly below.
                notifyItemChanged(lastPos)
            }
            lastPos = position
            holder.itemView.starsign.setTextColor(context.resources.getColor(R.color.star_color))
            holder.itemView.selsected.visibility = View.VISIBLE
        }

    }
    class ViewHolder(item: View) : RecyclerView.ViewHolder(item)

    fun getPos():Int{
        return lastPos
    }
}
