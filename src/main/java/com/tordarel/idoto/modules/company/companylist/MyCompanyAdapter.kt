/*
 * Shows a list of company cards in a RecyclerView and forwards taps on each card's parts to the
 * IMyCompanyView listener, identified by company id. setData replaces the backing list, and
 * onBindViewHolder reads the entry at the bound position. Binding wires the click handlers,
 * decides whether the QR button is visible based on the current owner's user id, and loads a
 * circle-cropped avatar through Glide. It then fills in the name, certification tag and founding
 * date. Recycled views are reused, so each bind sets every text field again rather than relying on
 * earlier values.
 */
package com.tordarel.idoto.modules.company.companylist

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.modules.tools.getDateString
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.item_company_card.view.*

class MyCompanyAdapter(val listener: IMyCompanyView) : RecyclerView.Adapter<MyCompanyAdapter.MyCompanyViewHolder>() {


    // Owned by the adapter: setData copies the caller's entries in, so later changes to the
    // caller's list are not seen here.
    private val companyInfoList = mutableListOf<CompInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyCompanyViewHolder {
        val cardView = LayoutInflater.from(parent.context).inflate(R.layout.item_company_card, parent, false)
        return MyCompanyViewHolder(cardView)
    }

    override fun getItemCount(): Int {
        return companyInfoList.size
    }


    // Every handler captures the companyId of this position, so a recycled view reports the
    // company it was last bound to.
    override fun onBindViewHolder(holder: MyCompanyViewHolder, position: Int) {

        val crtCompanyInfo = companyInfoList[position]
        val companyId = crtCompanyInfo.mCompanyId
        //集合属性设置标签
        holder.itemView.companyCard.tag = companyId
        holder.itemView.outer_list.tag = companyId
        holder.itemView.leader.tag = companyId
        holder.itemView.contacts.tag = companyId
        //点击响应
        holder.itemView.leader.setOnClickListener {
            listener.onCompanyLeaderClick(companyId)
        }
        holder.itemView.contacts.setOnClickListener {
            listener.onCompanyContactClick(companyId)
        }
        holder.itemView.outer_list.setOnClickListener {
            listener.onCompanyOuterClick(companyId)
        }
        holder.itemView.invoice.setOnClickListener{
            listener.onCompanyInvoiceClick(companyId)
        }
        // Passes the avatar and name views along with the id so the listener can work with those
        // exact views.
        holder.itemView.companyCard.setOnClickListener {
            val avatar = holder.itemView.avatar
            val companyName = holder.itemView.company_name
            listener.onCompanyCardClick(companyId, avatar, companyName)
        }
        Logger.d("user : "+OwnerInfoPreference.getmContact().mUserId+", company: "+crtCompanyInfo.mCompanyName+" admins: "+crtCompanyInfo.mAdminIds+", creater?: "+crtCompanyInfo.mCompanyBaseInfo.mIsAdmin)
        // The QR button shows if any one of three checks holds: the owner's user id, as a string,
        // is in mAdminIds; mIsAdmin is 1; or the id is in mCreatorIds. For example, mIsAdmin 1
        // shows it even when both id checks fail.
        if(crtCompanyInfo.mAdminIds.contains(OwnerInfoPreference.getmContact().mUserId.toString())
                ||crtCompanyInfo.mCompanyBaseInfo.mIsAdmin==1||crtCompanyInfo.mCreatorIds.contains(OwnerInfoPreference.getmContact().mUserId.toString())){
            //这个公司开放了QR按钮
            holder.itemView.company_qr_code.visibility = View.VISIBLE
            holder.itemView.company_qr_code.setOnClickListener {
                val avatar = holder.itemView.avatar
                val companyName = holder.itemView.company_name
                listener.onCompanyQRCClick(companyId, avatar, companyName)
            }
        }else{
            //不是管理员
            holder.itemView.company_qr_code.visibility = View.INVISIBLE
        }


        // An empty head path falls back to the bundled company_icon drawable; both branches apply
        // the same circle crop to the same avatar view.
        if (crtCompanyInfo.mCompanyHeadpath.length==0) {
            Glide.with(holder.itemView.context)
                    .load(R.drawable.company_icon)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.itemView.avatar)
        }else{
            Glide.with(holder.itemView.context)
                    .load(crtCompanyInfo.mCompanyHeadpath)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.itemView.avatar)
        }
        holder.itemView.company_name.text = crtCompanyInfo.mCompanyName
        // States 0 and 1 set the verify tag text; any other state clears it.
        when(crtCompanyInfo.mCompanyCertInfo.mState){
            0 -> {
                //未认证
                holder.itemView.company_verify_tag.text = holder.itemView.context.getString(R.string.un_certified)
            }
            1 -> {
                //认证
                holder.itemView.company_verify_tag.text = holder.itemView.context.getString(R.string.certified)
            }
            else -> {
                holder.itemView.company_verify_tag.text = ""
            }
        }
        // Converts mCreateDate with toLong and formats it with getDateString; any exception from
        // either step shows unknow_string instead, so a malformed date cannot break binding.
        try {
            holder.itemView.company_found_on.text = holder.itemView.context.getString(R.string.founded_from, getDateString(crtCompanyInfo.mCompanyBaseInfo.mCreateDate.toLong()))
        }catch(e: Exception){
            holder.itemView.company_found_on.text = holder.itemView.context.getString(R.string.unknow_string)
        }

    }

    // Replaces the contents with the given entries; an empty list leaves the adapter with zero
    // items.
    fun setData(companyList: MutableList<CompInfo>){
        companyInfoList.clear()
        companyInfoList.addAll(companyList)
    }
    class MyCompanyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
