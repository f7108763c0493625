/*
 * Shows the top row of a chat: a time, a raiser and a finish text, all taken from one
 * '&'-separated message content string.
 */
package com.tordarel.idoto.adapter.chat.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tordarel.idoto.R;
import com.tordarel.idoto.info.MessageInfo;
import com.tordarel.idoto.log.LogEx;

/**
 * 顶部item
 */
public class ChatTopHolder extends BaseViewHolder<MessageInfo> {

    @Bind(R.id.idoto_time)
    public TextView idoto_time;

    @Bind(R.id.idoto_raiser)
    public TextView idoto_raiser;

    @Bind(R.id.idoto_finish)
    public TextView idoto_finish;

    private String LOG_TAG = "ChatTopHolder";

    public ChatTopHolder(ViewGroup parent) {
        super(parent, R.layout.item_chat_head);
        ButterKnife.bind(this, itemView);

    }

    /**
     * The content must split into at least three parts. For example, "10:00&raiser&done" fills all
     * three views, while "10:00&raiser&" yields only two parts because split drops trailing empty
     * strings, so reading head[2] throws.
     */
    @Override
        public void setData(MessageInfo data) {
        LogEx.d(LOG_TAG, data.getContent() + "    --- ");
        //内容格式: 时间&发起人&完成
        String[] head = data.getContent().split("&");
        idoto_time.setText(head[0]);
        idoto_raiser.setText(head[1]);
        idoto_finish.setText(head[2]);
    }

}
