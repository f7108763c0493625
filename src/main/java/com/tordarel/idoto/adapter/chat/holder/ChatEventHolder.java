/*
 * Shows a one-line scrolling text row for a message whose ReplyInfo resource type equals the
 * REPLY_LOG_TEXT ordinal. The row is hidden for every other message, including null data or a
 * missing ReplyInfo.
 */
package com.tordarel.idoto.adapter.chat.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tordarel.idoto.R;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.MessageInfo;
import com.tordarel.idoto.log.LogEx;

public class ChatEventHolder extends BaseViewHolder<MessageInfo> {


    @Bind(R.id.idoto_txt)
    TextView idoto_txt;

    @Bind(R.id.event_layout)
    RelativeLayout event_layout;


    public ChatEventHolder(ViewGroup parent) {
        super(parent, R.layout.item_chat_event);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setData(MessageInfo data) {
        // The row starts hidden on every bind, so a reused holder does not keep the previous
        // visibility.
        event_layout.setVisibility(View.GONE);
        if(data!=null) {
            LogEx.d("ChatEventHolder", "MessageInfo: " + data.toString());
        }else{
            LogEx.e("ChatEventHolder", "data is null.");
        }

        // The check compares enum ordinals, so the stored integer type must follow the order of
        // IDTConstants.InfoType.
        if (data != null && data.getReplyInfo() != null &&
                IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal() == data.getReplyInfo().getMResType()) {
            event_layout.setVisibility(View.VISIBLE);
            // Long text stays on one line and scrolls sideways as a marquee instead of wrapping.
            idoto_txt.setSingleLine(true);
            idoto_txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            idoto_txt.setHorizontallyScrolling(true);
            idoto_txt.setText(data.getReplyInfo().getMTextContent());
        }
    }


}
