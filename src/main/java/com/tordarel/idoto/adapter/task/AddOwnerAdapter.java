/*
 * Shows a list of ContactItem entries in three row layouts, chosen per item from its own type
 * value. getViewType reports each item's type, and OnCreateViewHolder turns that number into a
 * holder that is handed the listener stored by addItemClickListener.
 */
package com.tordarel.idoto.adapter.task;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tordarel.idoto.adapter.task.holder.AddOwenerHolder;
import com.tordarel.idoto.adapter.task.holder.OwenerAddHolder;
import com.tordarel.idoto.adapter.task.holder.OwenerDelHolder;
import com.tordarel.idoto.info.ContactItem;
import com.tordarel.idoto.log.LogEx;

/**
 * 参与者添加adapter
 *
 */

public class AddOwnerAdapter extends RecyclerArrayAdapter<ContactItem> {
    private String LOG_TAG = "AddOwnerAdapter";
    private onItemClickListener onItemClickListener;

    public AddOwnerAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        LogEx.d(LOG_TAG,"updateTaskItem --   "+viewType);
        // view types: 19 owner, 20 add owner, 21 remove owner
        switch(viewType){
            case 19:
                holder=new AddOwenerHolder(parent,onItemClickListener);
                break;
            case 21:
                holder=new OwenerDelHolder(parent,onItemClickListener);
                break;
            case 20:
                holder=new OwenerAddHolder(parent,onItemClickListener);
                break;

            default:
                break;
        }
        return holder;
    }

    @Override
    public int getViewType(int position) {
        // The view type is whatever getType returns for the item at this index of getAllData(), so
        // the item model alone decides the row layout.
        return getAllData().get(position).getType();
    }


    /**
     * Holders take the listener when they are built, so set it before rows are created; holders
     * made earlier keep the reference that was current then, which is null if none was set.
     */
    public void addItemClickListener(onItemClickListener onTaskItemClickListener){
        onItemClickListener=onTaskItemClickListener;
    }


    public interface onItemClickListener{
        public void onHeaderClick(ContactItem contactItem, int pos) ;
        public void onContentClick(ContactItem contactItem,int pos);
    }

}
