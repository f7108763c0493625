/*
 * Lists ContactItem entries, using a notification row for items of type 22 and a contact row for
 * every other type. Each item's getType value drives the choice, and the listener set through
 * addItemClickListener is handed to each holder as it is built.
 */
package com.tordarel.idoto.adapter.task;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tordarel.idoto.adapter.task.holder.NotiContactHolder;
import com.tordarel.idoto.adapter.task.holder.ReduceContactHolder;
import com.tordarel.idoto.info.ContactItem;
import com.tordarel.idoto.log.LogEx;

/**
 *
 *  用于展示删除后的联系人列表
 *
 */

public class ReduceContactAdapter extends RecyclerArrayAdapter<ContactItem> {
    private String LOG_TAG="ReduceContactAdapter";
    private onItemClickListener onItemClickListener;

    public ReduceContactAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        LogEx.d(LOG_TAG,"updateTaskItem --   "+viewType);
        // view type 22 is the notification item, everything else a contact
        switch(viewType){
           case 22:
               holder=new NotiContactHolder(parent,onItemClickListener);
               break;

            default:
                holder=new ReduceContactHolder(parent,onItemClickListener);
                break;
        }
        return holder;
    }

    @Override
    public int getViewType(int position) {
        // The row type comes from getType of the item at this index of getAllData().
        return getAllData().get(position).getType();
    }


    /**
     * Set this before rows are created; holders built earlier keep the listener that was current
     * at that time.
     */
    public void addItemClickListener(onItemClickListener onTaskItemClickListener){
        onItemClickListener=onTaskItemClickListener;
    }


    public interface onItemClickListener{
        public void onContentClick(ContactItem contactItem,int pos);
    }

}
