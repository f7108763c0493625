/*
 * Keeps a list of CompanyPersonWrapper rows and binds each one to an item_company_person view,
 * where the row's fields control the swipe menu, avatar, tip and flag icon. setData replaces the
 * list, addData appends to it, and remove drops one row by id. Taps on the avatar, delete, mark,
 * set-as-leader or content area go to the PersonInCompanyListener, with the row id converted to
 * Long. Mark and set-as-leader also close the swipe menu.
 */
package com.tordarel.idoto.modules.company

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tubb.smrv.SwipeHorizontalMenuLayout
import kotlinx.android.synthetic.main.item_company_person.view.*

class PersonInCompanyAdapter(val listener: PersonInCompanyListener)
    : RecyclerView.Adapter<PersonInCompanyAdapter.PersonInCompanyViewHolder>() {

    // The adapter owns this list, and the callers' rows are copied into it, so later changes to a
    // caller's list do not reach the adapter.
    private val personList = mutableListOf<CompanyPersonWrapper>()

    fun setData(data: List<CompanyPersonWrapper>) {
        personList.clear()
        personList.addAll(data)
        notifyDataSetChanged()
    }

    fun remove(id: String) {
        // Rows are matched on the string form of their id. Only the first match is removed, and no
        // match gives -1, so the call does nothing.
        val index = personList.indexOfFirst { it.id.toString() == id }
        if (index < 0) return
        personList.removeAt(index)
        // Only the removed position is notified, so RecyclerView can animate the removal instead
        // of redrawing every row.
        notifyItemRemoved(index)
    }

    fun addData(data: List<CompanyPersonWrapper>) {
        personList.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonInCompanyViewHolder =
            PersonInCompanyViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_company_person, parent, false))

    override fun getItemCount() = personList.size

    override fun onBindViewHolder(holder: PersonInCompanyViewHolder, position: Int) {
        val info = personList[position]

        // Each visibility is set both ways, because a recycled holder keeps whatever state the
        // previous row left.
        holder.itemView.sml.setSwipeEnable(info.swipable)
        holder.itemView.sml.delete.visibility = if (info.deletable) View.VISIBLE else View.GONE
        holder.itemView.markAs.visibility = if (info.markEnable) View.VISIBLE else View.GONE
        holder.itemView.setAsLeader.visibility = if (info.setAsLeaderEnable) View.VISIBLE else View.GONE

        // A null or empty avatar falls back to the bundled drawable, and both paths crop the image
        // to a circle.
        if (info.avatar.isNullOrEmpty()) {
            Glide.with(holder.itemView.context)
                    .load(R.drawable.avatar_defauit)
                    .apply(RequestOptions().circleCrop())
                    .into(holder.itemView.avatar)
        } else {
            Glide.with(holder.itemView.context)
                    .load(info.avatar)
                    .apply(RequestOptions()
                            .circleCrop())
                    .into(holder.itemView.avatar)
        }
        holder.itemView.name.text = info.name
        if ("" != info.tip) {
            holder.itemView.tips.visibility = View.VISIBLE
            holder.itemView.tips.text = info.tip
        } else {
            holder.itemView.tips.visibility = View.GONE
        }
        // Only flag values 3 and 4 show an icon, each with its own drawable. Any other value hides
        // the icon with INVISIBLE, which keeps its layout space, unlike the GONE used elsewhere.
        when (info.flag.toInt()) {
            3 -> {
                holder.itemView.icon.visibility = View.VISIBLE
                Glide.with(holder.itemView.context)
                        .load(R.drawable.hand_shake)
                        .into(holder.itemView.icon)
            }
            4 -> {
                holder.itemView.icon.visibility = View.VISIBLE
                Glide.with(holder.itemView.context)
                        .load(R.drawable.pie)
                        .into(holder.itemView.icon)
            }
            else -> {
                holder.itemView.icon.visibility = View.INVISIBLE
            }
        }

        // Listeners are set again on every bind, so a click reports the row now shown and not one
        // this holder showed earlier.
        holder.itemView.avatar.setOnClickListener { listener.onPersonInfo(info.id.toLong()) }
        holder.itemView.sml.delete.setOnClickListener { listener.onDelete(info.id.toLong()) }
        holder.itemView.markAs.setOnClickListener {
            listener.onMark(info.id.toLong())
            holder.itemView.sml.smoothCloseMenu()
        }
        holder.itemView.setAsLeader.setOnClickListener {
            listener.onSetAsLeader(info.id.toLong())
            holder.itemView.sml.smoothCloseMenu()
        }
        holder.itemView.smContentView.setOnClickListener { listener.onPerson(info.id.toLong()) }
    }

    class PersonInCompanyViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView)
}
