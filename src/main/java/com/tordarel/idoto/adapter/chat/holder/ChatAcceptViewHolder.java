/*
 * Shows one received chat message in the item_chat_accept row of a list and sends taps on that row
 * to the ChatAdapter's onItemClickListener. setData first decides whether to show a timestamp, by
 * comparing this message with the previous item in the adapter. It then sets the sender name,
 * avatar, importance icon and play icon. Finally it picks one of three layouts from the message's
 * ReplyInfo: text, picture or audio. In the text layout, onContentClick toggles importance and
 * onPlayClick toggles the voice state. Both change the MessageInfo in place, so a later setData
 * redraws from the updated values.
 */
package com.tordarel.idoto.adapter.chat.holder;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tordarel.idoto.R;
import com.tordarel.idoto.adapter.chat.ChatAdapter;
import com.tordarel.idoto.info.MessageInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.view.widget.BubbleImageView;
import com.tordarel.idoto.view.widget.GifTextView;

public class ChatAcceptViewHolder extends BaseViewHolder<MessageInfo>{

    @Bind(R.id.chat_item_date)
    TextView                    chatItemDate;
    @Bind(R.id.chat_item_header)
    ImageView                   chatItemHeader;
    @Bind(R.id.chat_item_content_text)
    GifTextView                 chatItemContentText;
    @Bind(R.id.chat_item_content_image)
    BubbleImageView             chatItemContentImage;
    @Bind(R.id.chat_item_voice)
    ImageView                   chatItemVoice;
    @Bind(R.id.chat_item_layout_content)
    LinearLayout                chatItemLayoutContent;
    @Bind(R.id.chat_item_voice_time)
    TextView                    chatItemVoiceTime;
    @Bind(R.id.important_icon)
    ImageView                   important_icon;
    @Bind(R.id.play_icon)
    ImageView                   play_icon;
    @Bind(R.id.acceptid)
    TextView                    accept_name;
    /**
     * Tag used for every LogEx debug line in this holder.
     */
    private String              LOG_TAG = "ChatAcceptViewHolder";

    /**
     * onItemClickListener receives every user action, handler is passed to
     * GifTextView.setSpanText, and adapter supplies positions and the previous message.
     */
    private ChatAdapter.onItemClickListener onItemClickListener;
    private Handler handler;
    private ChatAdapter adapter;

    public ChatAcceptViewHolder(ViewGroup parent,
                                ChatAdapter.onItemClickListener onItemClickListener,
                                Handler handler, ChatAdapter adapter) {
        // The base constructor inflates the layout into itemView; ButterKnife.bind must follow it
        // so that all @Bind fields are filled before any setData call.
        super(parent, R.layout.item_chat_accept);
        ButterKnife.bind(this, itemView);
        this.onItemClickListener = onItemClickListener;
        this.handler = handler;
        this.adapter = adapter;
    }

    @Override
    public void setData(final MessageInfo data) {

        // The holder is reused across rows, so the date is hidden first and shown again only when
        // the check below passes.
        chatItemDate.setVisibility(View.GONE);
        // With no previous item, deltime stays -1, which can never pass the gap test; position 0
        // is handled by its own clause.
        long deltime = -1;
        int position = adapter.getPosition(data);
        if (position > 0) {
            long lasttime = adapter.getItem(position - 1).getTimeus();
            deltime = data.getTimeus() - lasttime;

        }
        // Example: the previous getTimeus is 5000. A current value of 6500 gives a gap of 1500,
        // which is over 1000, so the date shows. A current value of 5800 gives 800, so the date
        // stays hidden.
        if (position == 0 || deltime > 1 * 1000) {
            String mTime = data.getTime();
            LogEx.d(LOG_TAG, "mTime =  chatItemDate   " + mTime);
            chatItemDate.setVisibility(View.VISIBLE);
            chatItemDate.setText(mTime);
        }

        // The star is shown by default; the picture and audio branches below hide it again.
        important_icon.setVisibility(View.VISIBLE);
        // 声音状态
        if(data!=null&&data.getReplyInfo().getMIsAudioOrPic() == 1){
            play_icon.setVisibility(View.VISIBLE);
        }else{
            play_icon.setVisibility(View.GONE);
        }

        if(data!=null){
            // The sender name comes from a contact lookup on the creator id, turned into a string.
            accept_name.setText(MethodInterface.getInstance().getContactName(String.valueOf(data.getReplyInfo().getMCreater())));
        }
        // A header string longer than 4 characters is loaded as the avatar; a null, empty or
        // shorter value falls back to default_avatar.
        if (data.getHeader()!=null&&data.getHeader().length()>4) {
            Glide.with(getContext()).load(data.getHeader())
                    .into(chatItemHeader);
        } else {
            Glide.with(getContext())
                    .load(R.drawable.default_avatar).into(chatItemHeader);
        }
        // 是否重要
        if (data.getReplyInfo() != null &&data.getReplyInfo().getMIsMajor() == 1) {
            Glide.with(getContext())
                    .load(R.drawable.task_priority_selected).into(important_icon);
        } else {
            Glide.with(getContext())
                    .load(R.drawable.task_priority_normal).into(important_icon);
        }

        // Voice state 0 shows the play image; 1 and every other value show pause, matching what
        // onPlayClick sets.
        if (data.getVoiceState() == 0) {
            Glide.with(getContext())
                    .load(R.drawable.con_play).into(play_icon);
        } else if (data.getVoiceState() == 1) {
            Glide.with(getContext())
                    .load(R.drawable.con_pause).into(play_icon);
        } else {
            Glide.with(getContext())
                    .load(R.drawable.con_pause).into(play_icon);
        }

        // The listener is set again on each bind and replaces the one from the row this holder
        // showed before; it captures this call's data.
        chatItemHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onHeaderClick(getDataPosition(), data.getReplyInfo());
            }
        });

        LogEx.d(LOG_TAG, "getReplyInfo  = " + data.getReplyInfo().toString());
        // Non-empty text content wins over any picture or audio path, so a reply with both is
        // drawn as text.
        if (!StringUtil.isEmptyString(data.getReplyInfo().getMTextContent())) {

            LogEx.d(LOG_TAG, "getMTextContent  is not null. ");
            // The text goes through GifTextView's span handling, with the shared handler.
            chatItemContentText.setSpanText(handler, data.getReplyInfo().getMTextContent(),
                    true);
            // Only the text and its container stay visible, hiding views that a picture or audio
            // binding may have shown earlier.
            chatItemVoice.setVisibility(View.GONE);

            chatItemContentText.setVisibility(View.VISIBLE);
            chatItemLayoutContent.setVisibility(View.VISIBLE);
            chatItemVoiceTime.setVisibility(View.GONE);
            chatItemContentImage.setVisibility(View.GONE);

            // 声音状态
            chatItemLayoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayClick(data);
                }
            });
            // 声音状态
            chatItemContentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayClick(data);
                }

            });

            // Tapping the star toggles importance and saves it, through onContentClick.
            important_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onContentClick(data);
                }
            });

            // A long press on either the container or the text reports the container view and
            // false; returning true consumes the press, so no click follows it.
            chatItemLayoutContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.contentLongClick(data, getDataPosition(),
                            chatItemLayoutContent, false);
                    return true;
                }
            });
            chatItemContentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.contentLongClick(data, getDataPosition(),
                            chatItemLayoutContent, false);
                    return true;
                }
            });
            // 声音状态
            play_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayClick(data);
                }
            });
        } else if (data.getReplyInfo().getMResPath() != null
                && data.getReplyInfo().getMResPath().length() > 4
                && data.getReplyInfo().getMResPath() != null
                && data.getReplyInfo().getMIsAudioOrPic() ==2 ) {
            LogEx.d(LOG_TAG, "JPEG...");
            important_icon.setVisibility(View.GONE);

            play_icon.setVisibility(View.GONE);
            chatItemVoice.setVisibility(View.GONE);
            chatItemLayoutContent.setVisibility(View.GONE);
            chatItemVoiceTime.setVisibility(View.GONE);
            chatItemContentText.setVisibility(View.GONE);
            chatItemContentImage.setVisibility(View.VISIBLE);
            LogEx.d(LOG_TAG, "pic path: "+data.getReplyInfo().getMResPath());
            Glide.with(getContext()).load(data.getReplyInfo().getMResPath())
                    .into(chatItemContentImage);
            // The image view itself is passed along, together with the adapter position.
            chatItemContentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onImageClick(chatItemContentImage, getDataPosition());
                }
            });

        } else if (data.getReplyInfo().getMResPath() != null
                && data.getReplyInfo().getMResPath().length() > 4
                && data.getReplyInfo().getMIsAudioOrPic() == 1) {
            LogEx.d(LOG_TAG, "AUDIO...");
            important_icon.setVisibility(View.GONE);

            play_icon.setVisibility(View.GONE);
            chatItemVoice.setVisibility(View.VISIBLE);
            chatItemLayoutContent.setVisibility(View.VISIBLE);
            chatItemContentText.setVisibility(View.GONE);
            chatItemVoiceTime.setVisibility(View.VISIBLE);
            chatItemContentImage.setVisibility(View.GONE);
            // The voice duration from getVoiceTime is shown through Util.formatTime.
            chatItemVoiceTime.setText(Util.formatTime(data.getVoiceTime()));
            // This removes a long-press listener that an earlier text binding of this holder may
            // have left, so a long press on a voice row does nothing.
            chatItemLayoutContent.setOnLongClickListener(null);

            // A tap on the voice container reports the chatItemVoice view to onVoiceClick.
            chatItemLayoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onVoiceClick(chatItemVoice, getDataPosition());
                }
            });

        }
    }

    /**
     * Toggles the reply's importance and shows the new star at once. It saves the flag through
     * changeReplyMajor and then tells the listener. Example: flag 1 becomes 0, the normal icon
     * loads, and changeReplyMajor(missionId, resId, 0) is called.
     */
    private void onContentClick(MessageInfo data) {

        if (data.getReplyInfo() != null && data.getReplyInfo().getMIsMajor() == 1) {
            data.getReplyInfo().setMIsMajor(0);
            Glide.with(getContext())
                    .load(R.drawable.task_priority_normal).into(important_icon);
            MethodTaskInterface.getInstance().changeReplyMajor(data.getReplyInfo().getMMissionId(),
                    data.getReplyInfo().getMResId(), (byte) 0);
        } else {
            data.getReplyInfo().setMIsMajor(1);
            Glide.with(getContext())
                    .load(R.drawable.task_priority_selected).into(important_icon);
            MethodTaskInterface.getInstance().changeReplyMajor(data.getReplyInfo().getMMissionId(),
                    data.getReplyInfo().getMResId(), (byte) 1);
        }
        this.onItemClickListener.onContentClick(data, getDataPosition());
    }

    /**
     * Only replies with a resource path longer than 4 characters react. State 0 becomes 1 and
     * shows pause; state 1 or any other value becomes 0 and shows play.
     */
    private void onPlayClick(MessageInfo data) {
        if (data.getReplyInfo() != null 
                && data.getReplyInfo().getMResPath() != null
                && data.getReplyInfo().getMResPath().length() > 4) {
            if (data.getVoiceState() == 0) {
                Glide.with(getContext())
                        .load(R.drawable.con_pause).into(play_icon);
                data.setVoiceState(1);

            } else if (data.getVoiceState() == 1) {
                Glide.with(getContext())
                        .load(R.drawable.con_play).into(play_icon);
                data.setVoiceState(0);
            } else {
                Glide.with(getContext())
                        .load(R.drawable.con_play).into(play_icon);
                data.setVoiceState(0);
            }
            // The listener is called after the state has changed, so it sees the new voice state.
            onItemClickListener.onPlayClick(data, getDataPosition());

        }
    }

}
