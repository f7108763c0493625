/*
 * Shows the add entry of an owner list. The constructor inflates owener_add_item and binds
 * opera_add_layout. setData attaches a click handler that passes the bound ContactItem and the
 * holder's position to the listener given at construction.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tordarel.idoto.R;
import com.tordarel.idoto.adapter.task.AddOwnerAdapter;
import com.tordarel.idoto.info.ContactItem;
import com.tordarel.idoto.log.LogEx;

public class OwenerAddHolder extends BaseViewHolder<ContactItem> {
    private String LOG_TAG = OwenerAddHolder.class.getSimpleName();
    private AddOwnerAdapter.onItemClickListener mListener;

    @Bind(R.id.opera_add_layout)
    public RelativeLayout opera_add_layout;

    public OwenerAddHolder(ViewGroup parent, AddOwnerAdapter.onItemClickListener listener) {
        super(parent, R.layout.owener_add_item);
        ButterKnife.bind(this, itemView);
        mListener = listener;
        LogEx.d(LOG_TAG,"OwenerAddHolder" + getDataPosition());
    }


    @Override
    public void setData(final ContactItem data) {
        LogEx.d(LOG_TAG, "setData " + getDataPosition());
        opera_add_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null, because it is called here without a check.
                mListener.onContentClick(data,getDataPosition());
            }
        });
    }
}
