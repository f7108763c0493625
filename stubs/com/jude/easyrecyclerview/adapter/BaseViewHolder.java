// Stand-in for EasyRecyclerView's BaseViewHolder (com.jude:easyrecyclerview, not served here):
// inflates its row layout and is bound through setData.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /** Called by RecyclerArrayAdapter with the item of this row. */
    public void setData(M data) {
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /** The item's index in the adapter's list (the adapter has no header rows). */
    @SuppressWarnings("deprecation")
    protected int getDataPosition() {
        return getAdapterPosition();
    }
}
