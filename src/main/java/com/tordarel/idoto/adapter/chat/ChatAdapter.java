/*
 * Feeds MessageInfo items to an EasyRecyclerView array adapter and picks a holder class for each
 * row from the message's own type value. Received and sent rows share one Handler and get the
 * click listener and this adapter. updateItem and insertItem find rows by message id, compared
 * ignoring case.
 */
package com.tordarel.idoto.adapter.chat;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tordarel.idoto.adapter.chat.holder.ChatAcceptViewHolder;
import com.tordarel.idoto.adapter.chat.holder.ChatEventHolder;
import com.tordarel.idoto.adapter.chat.holder.ChatSendViewHolder;
import com.tordarel.idoto.adapter.chat.holder.ChatTopHolder;
import com.tordarel.idoto.info.MessageInfo;
import com.tordarel.idoto.info.ReplyInfo;

public class ChatAdapter extends RecyclerArrayAdapter<MessageInfo>
{
    public Handler                                  handler = new Handler();
    private onItemClickListener                     onItemClickListener;
    public  long                                    beforeTime;
    public ChatAdapter(Context context)
    {
        super(context);
        beforeTime=-1;
    }
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType)
    {
        BaseViewHolder<MessageInfo> holder = null;

        switch (viewType)
        {
            case 1: // received message
                holder = new ChatAcceptViewHolder(parent, onItemClickListener, handler,this);
                break;
            case 2: // sent message
                holder = new ChatSendViewHolder(parent, onItemClickListener, handler, this);
                break;
            case 3:
                holder = new ChatTopHolder(parent);
                break;
            case 4:
                holder = new ChatEventHolder(parent);
                break;
            default:
                break;
        }
        return holder;
    }
    @Override
    public int getViewType(int position)
    {
        // The view type is whatever getType() returns for the message at that position, so
        // OnCreateViewHolder builds a holder only when the value is 1, 2, 3 or 4.
        return getAllData().get(position).getType();
    }
    public void addItemClickListener(onItemClickListener onItemClickListener)
    {
        // Holders get the listener when they are created, so a listener set after rows exist does
        // not reach those holders.
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Callbacks that the received and sent message holders receive at creation.
     */
    public interface onItemClickListener
    {
        void onHeaderClick(int position, ReplyInfo replyInfo);

        void onContentClick(MessageInfo message,int position);

        void contentLongClick(MessageInfo message, int position, View view, boolean isSender);

        void onPlayClick(MessageInfo message,int position);

        void onVoiceClick(ImageView imageView,int position);

        void onImageClick(View view,int position);

    }

    //更新信息的显示
    public void updateItem(MessageInfo messageInfo)
    {
        // Scans from the start and refreshes only the first row whose id matches ignoring case;
        // with no match nothing is redrawn.
        for (int i = 0; i<getAllData().size(); i++)
        {
            if (getAllData().get(i).getMsgId().equalsIgnoreCase(messageInfo.getMsgId()))
            {
                notifyItemChanged(i);
                break;
            }
        }
    }

    //插入消息数据
    public void insertItem(MessageInfo messageInfo)
    {
        // Duplicate check: if a message with id "AB1" is already held, inserting one with id "ab1"
        // returns without adding. Otherwise the message is appended at the end.
        for (int i = 0; i<getAllData().size(); i++)
        {
            if (getAllData().get(i).getMsgId().equalsIgnoreCase(messageInfo.getMsgId()))
            {
                return;
            }
        }
        add(messageInfo);
    }
}
