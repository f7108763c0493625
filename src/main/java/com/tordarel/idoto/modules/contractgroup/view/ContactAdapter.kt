/*
 * Shows a group's contacts in a RecyclerView, followed by two fixed action cells. getItemViewType
 * maps each position to a cell kind. onBindViewHolder fills the shared item_contact_in_group
 * layout for that kind: contact cells get a round avatar and a name, and action cells get a label,
 * a view tag and the hosting activity as click listener. addAllContact replaces the whole list and
 * redraws it.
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
import com.tordarel.idoto.info.Contact

/**
 * activity supplies the label strings and is the click listener for the action cells, so it has to
 * implement View.OnClickListener.
 */
class ContactAdapter(val activity: GroupDetailActivity) : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {
    companion object {
        const val normal = 0
        const val add = 1
        const val delete = 2
    }

    private val items = ArrayList<Contact>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contact_in_group, parent, false)
        return ContactViewHolder(view)
    }

    // The contacts are followed by an "add" item and a "remove" item
    override fun getItemCount() = items.size + 2

    class ContactViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * With 3 contacts, positions 0–2 are normal, 3 is add and 4 is delete; with no contacts, 0 is
     * add and 1 is delete.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == items.size) {
            return add
        } else if (position == items.size + 1) {
            return delete
        } else {
            return normal
        }
    }

    fun addAllContact(contact: List<Contact>) {
        items.clear()
        items.addAll(contact)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        when (getItemViewType(position)) {
            add -> {
                Glide.with(holder.view).load(R.drawable.button_add_text).into(holder.view.findViewById<ImageView>(R.id.avatar))
                holder.view.findViewById<TextView>(R.id.function).text = activity.getText(R.string.add)
                // The tag lets the single shared click listener tell the add cell (1) from the
                // remove cell (2).
                holder.view.tag = 1
                holder.view.setOnClickListener(activity)
            }

            delete -> {
                Glide.with(holder.view).load(R.drawable.button_add_text).into(holder.view.findViewById<ImageView>(R.id.avatar))
                holder.view.findViewById<TextView>(R.id.function).text = activity.getText(R.string.remove)
                holder.view.tag = 2
                holder.view.setOnClickListener(activity)
            }

            else -> {
                val item = items[position]
                // An empty path loads the bundled avatar directly, and error() falls back to the
                // same image when a path fails to load.
                if (item.mHeadPath.isEmpty()) {
                    Glide.with(holder.view).load(R.drawable.boy)
                            .apply(RequestOptions().circleCrop().error(R.drawable.boy))
                            .into(holder.view.findViewById<ImageView>(R.id.avatar))
                } else {
                    Glide.with(holder.view).load(item.mHeadPath)
                            .apply(RequestOptions().circleCrop().error(R.drawable.boy))
                            .into(holder.view.findViewById<ImageView>(R.id.avatar))
                }
                holder.view.findViewById<TextView>(R.id.contactName).text = item.mUserName
            }
        }
    }
}
