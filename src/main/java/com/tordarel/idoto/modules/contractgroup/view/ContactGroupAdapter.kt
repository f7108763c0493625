/*
 * Shows contact groups as rows with each group's name and a circle-cropped avatar. Tapping the row
 * calls the activity's onGroupTodoList and tapping the avatar calls onGroupDetail, both with the
 * row position. The adapter holds the list it was given, so clear empties that same list and then
 * redraws every row.
 */
package com.tordarel.idoto.modules.contractgroup.view

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper

class ContactGroupAdapter(val context: ContactGroupActivity, val items: MutableList<ContactGroupWrapper>) : RecyclerView.Adapter<ContactGroupAdapter.ViewHolder>() {
    class ViewHolder(item: View) : RecyclerView.ViewHolder(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactGroupAdapter.ViewHolder {
        return ContactGroupAdapter.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contact_group, parent, false))
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ContactGroupAdapter.ViewHolder, position: Int) {
        val itemOfGroup = items[position]
        with(holder.itemView) {
            findViewById<TextView>(R.id.contactGroupName).text = itemOfGroup.groupName
            // Marks the row with its position, as bound here.
            tag = position
            setOnClickListener {
                // The listener keeps the position from when the row was bound, so a tap reports
                // the index at bind time.
                this@ContactGroupAdapter.context.onGroupTodoList(position)
            }
        }
        // Loads the group avatar from whatever source the wrapper holds and crops it to a circle
        // before showing it in the row's avatar view.
        Glide.with(context).load(itemOfGroup.avatar).apply(RequestOptions.circleCropTransform()).into(
                holder.itemView.findViewById<ImageView>(R.id.contactGroupAvatar)
        )
        holder.itemView.findViewById<ImageView>(R.id.contactGroupAvatar).setOnClickListener {
            context.onGroupDetail(position)
        }
    }

}
