/*
 * Lists a group's members, each with a checkbox, for the delete screen. Every row shows an avatar,
 * a name, a friend icon and, if there is one, a company. The activity owns the selection and
 * listens to the checkboxes, and the adapter reads each row's checked state back from it by
 * position.
 */
package com.tordarel.idoto.modules.contractgroup.view

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.info.Contact

class DeleteContactAdapter(val activity: DeleteContactActivity, val items: List<Contact>): RecyclerView.Adapter<DeleteContactAdapter.DeleteContactViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: DeleteContactViewHolder, position: Int) {
        val item = items[position]
        // An empty head path falls back to the bundled boy drawable instead of loading a URL.
        if (item.mHeadPath.isEmpty()) {
            Glide.with(holder.view).load(R.drawable.boy).apply(RequestOptions().circleCrop()).into(holder.view.findViewById<ImageView>(R.id.contactAvatar))
        } else {
            Glide.with(holder.view).load(item.mHeadPath).apply(RequestOptions().circleCrop()).into(holder.view.findViewById<ImageView>(R.id.contactAvatar))
        }
        holder.view.findViewById<TextView>(R.id.contactName).text = item.mUserName
        // INVISIBLE keeps the icon's space, so names stay aligned whether or not the contact is a
        // friend (mIsFriend == 1).
        holder.view.findViewById<ImageView>(R.id.groupIcon).visibility = if (item.mIsFriend == 1) View.VISIBLE else View.INVISIBLE
        // Only the first company's name is shown, and the field is removed entirely when there are
        // none.
        if (item.mCompanyInfos.size == 0) {
            holder.view.findViewById<TextView>(R.id.contactCompany).visibility = View.GONE
        } else {
            holder.view.findViewById<TextView>(R.id.contactCompany).visibility = View.VISIBLE
            holder.view.findViewById<TextView>(R.id.contactCompany).text = item.mCompanyInfos[0].mCompanyName
        }
        val isSelected = activity.queryIsSelected(position)
        // Detach the listener so restoring the state of a recycled view doesn't report a change
        holder.view.findViewById<CheckBox>(R.id.isContactSelected).setOnCheckedChangeListener(null)
        // onCheckedChanged reads this tag to find which contact was toggled.
        holder.view.findViewById<CheckBox>(R.id.isContactSelected).tag = position
        holder.view.findViewById<CheckBox>(R.id.isContactSelected).isChecked = isSelected
        holder.view.findViewById<CheckBox>(R.id.isContactSelected).setOnCheckedChangeListener(activity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeleteContactViewHolder {
        return DeleteContactViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_choose_contact, parent, false))
    }

    class DeleteContactViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
