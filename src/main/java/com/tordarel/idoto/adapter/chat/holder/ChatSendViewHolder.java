/*
 * Fills one outgoing chat row from a MessageInfo and wires its taps back to the ChatAdapter
 * listener. The constructor inflates the row layout and binds its views, then setData runs on each
 * bind: it shows the time, avatar, importance flag and play icon, picks a text, image or audio
 * body from the reply info, and shows progress or failure from the send state. Taps on the
 * importance icon toggle the major flag locally and through MethodTaskInterface, while play taps
 * cycle the message's voice state before the listener is told. The adapter is kept so the holder
 * can look up its own position and refresh its own row.
 */
package com.tordarel.idoto.adapter.chat.holder;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.view.widget.BubbleImageView;
import com.tordarel.idoto.view.widget.GifTextView;

/**
 * 发送消息 view
 */
public class ChatSendViewHolder extends BaseViewHolder<MessageInfo> {
    /**
     * Set by ChatSendViewHolder$$ViewBinder during ButterKnife.bind; each of these fields needs
     * its id in item_chat_send or binding fails.
     */
    @Bind(R.id.chat_item_date)
    TextView chatItemDate;

    @Bind(R.id.chat_item_header)
    ImageView chatItemHeader;

    @Bind(R.id.chat_item_content_text)
    GifTextView chatItemContentText;

    @Bind(R.id.chat_item_content_image)
    BubbleImageView chatItemContentImage;

    @Bind(R.id.chat_item_fail)
    ImageView chatItemFail;

    @Bind(R.id.chat_item_progress)
    ProgressBar chatItemProgress;

    @Bind(R.id.chat_item_voice)
    ImageView chatItemVoice;

    @Bind(R.id.chat_item_layout_content)
    LinearLayout chatItemLayoutContent;

    @Bind(R.id.chat_item_voice_time)
    TextView chatItemVoiceTime;

    @Bind(R.id.important_icon)
    ImageView important_icon;

    @Bind(R.id.play_icon)
    ImageView play_icon;

    /**
     * Receives header, content, image, voice, play and long-press events; it is called without a
     * null check, so the constructor needs a non-null listener.
     */
    private ChatAdapter.onItemClickListener onItemClickListener;

    /**
     * Handed to GifTextView.setSpanText whenever a text body is drawn.
     */
    private Handler handler;

    /**
     * Used to find this message's position and to refresh the row after a voice state change.
     */
    private ChatAdapter adapter;

    private String LOG_TAG="ChatSendViewHolder";

    public ChatSendViewHolder(ViewGroup parent, ChatAdapter.onItemClickListener onItemClickListener, Handler handler, ChatAdapter adapter) {
        super(parent, R.layout.item_chat_send);
        // ButterKnife.bind must come after super, which inflates item_chat_send into itemView.
        ButterKnife.bind(this, itemView);
        this.onItemClickListener = onItemClickListener;
        this.handler = handler;
        this.adapter = adapter;
    }

    /**
     * Runs on every bind of a recycled row, so each branch sets visibility and listeners for the
     * views it uses; a view that a branch does not touch keeps the state left by the row's
     * previous message.
     */
    @Override
    public void setData(final MessageInfo data) {
        chatItemDate.setVisibility(View.GONE);
        int position = adapter.getPosition(data);

        if (position > 0) {
            long lastTime = adapter.getItem(position - 1).getTimeus();
            long thisTime = data.getTimeus();
        }

        String time = data.getTime();

        LogEx.d(LOG_TAG, "mTime =  chatItemDate   " + time);
        chatItemDate.setVisibility(View.VISIBLE);
        chatItemDate.setText(time);

        important_icon.setVisibility(View.VISIBLE);

        // Audio replies (type 1) show the play icon here; the audio branch below hides it again
        // when the reply has a resource path longer than four characters.
        if ((data != null) && (data.getReplyInfo().getMIsAudioOrPic() == 1)) {
            play_icon.setVisibility(View.VISIBLE);
        } else {
            play_icon.setVisibility(View.GONE);
        }

        // A header string of five or more characters is loaded as an image source; a null or
        // shorter value, such as a four-character string, falls back to the default avatar.
        if (data.getHeader() != null && data.getHeader().length() > 4) {
            Glide.with(getContext()).load(data.getHeader()).into(chatItemHeader);
        } else {
            Glide.with(getContext()).load(R.drawable.default_avatar).into(chatItemHeader);
        }

        //头像点击事件
        chatItemHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onHeaderClick(getDataPosition(), data.getReplyInfo());
            }
        });

        //重要
        if ((data.getReplyInfo() != null) && (data.getReplyInfo().getMIsMajor() == 1)) {
            Glide.with(getContext()).load(R.drawable.task_priority_selected).into(important_icon);
        } else {
            Glide.with(getContext()).load(R.drawable.task_priority_normal).into(important_icon);
        }

        //播放
        if (data.getVoiceState() == 0) {
            Glide.with(getContext()).load(R.drawable.con_play).into(play_icon);
        } else if (data.getVoiceState() == 1) {
            Glide.with(getContext()).load(R.drawable.con_pause).into(play_icon);
        } else {
            Glide.with(getContext()).load(R.drawable.con_pause).into(play_icon);
        }

        LogEx.d(LOG_TAG, "getReplyInfo  = " + data.getReplyInfo().toString());

        //判断文字 图片 语音
        if (!StringUtil.isEmptyString(data.getReplyInfo().getMTextContent())
                && data.getReplyInfo().getMTextContent().length() > 0) {
            LogEx.d(LOG_TAG, "TextContent...");

            chatItemContentText.setSpanText(handler, data.getReplyInfo().getMTextContent(), true);
            chatItemVoice.setVisibility(View.GONE);
            chatItemContentText.setVisibility(View.VISIBLE);
            chatItemLayoutContent.setVisibility(View.VISIBLE);
            chatItemVoiceTime.setVisibility(View.GONE);
            chatItemContentImage.setVisibility(View.GONE);
            //文字点击事件
            chatItemLayoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayClick(data);
                }
            });
            important_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContentClick(data);
                }
            });
            chatItemContentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayClick(data);
                }
            });

            // Both long-press handlers return true, so the tap listener does not also fire after a
            // long press, and both pass the layout as the anchor view.
            chatItemLayoutContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.contentLongClick(data, getDataPosition(), chatItemLayoutContent, true);
                    return true;
                }
            });

            chatItemContentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.contentLongClick(data, getDataPosition(), chatItemLayoutContent, true);
                    return true;
                }
            });

            play_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayClick(data);
                }
            });

        } else if (data.getReplyInfo() != null && (data.getReplyInfo().getMResPath() != null)
                && (data.getReplyInfo().getMResPath().length() > 4)
                && (data.getReplyInfo().getMIsAudioOrPic() == 2)) {
            // Image branch: type 2 with a path longer than four characters hides the bubble and
            // the importance and play icons, then loads the path into the bubble image view.
            LogEx.d(LOG_TAG, "JPEG...");
            important_icon.setVisibility(View.GONE);
            play_icon.setVisibility(View.GONE);

            chatItemVoice.setVisibility(View.GONE);
            chatItemLayoutContent.setVisibility(View.GONE);
            chatItemVoiceTime.setVisibility(View.GONE);
            chatItemContentText.setVisibility(View.GONE);
            chatItemContentImage.setVisibility(View.VISIBLE);


            LogEx.d(LOG_TAG, "pic path: " + data.getReplyInfo().getMResPath());
            Glide.with(getContext()).load(data.getReplyInfo().getMResPath()).into(chatItemContentImage);

            // The listener receives the image view and the current data position rather than the
            // message itself.
            chatItemContentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onImageClick(chatItemContentImage, getDataPosition());
                }
            });


        } else if (data.getReplyInfo() != null && (data.getReplyInfo().getMResPath() != null)
                && (data.getReplyInfo().getMResPath().length() > 4)
                && (data.getReplyInfo().getMIsAudioOrPic() == 1)) {
            // Audio branch: type 1 with a path longer than four characters shows the voice icon
            // and its duration, which Util.formatTime builds from getVoiceTime.
            LogEx.d(LOG_TAG, "AUDIO...");
            important_icon.setVisibility(View.GONE);
            play_icon.setVisibility(View.GONE);

            chatItemVoice.setVisibility(View.VISIBLE);
            chatItemLayoutContent.setVisibility(View.VISIBLE);
            chatItemContentText.setVisibility(View.GONE);
            chatItemVoiceTime.setVisibility(View.VISIBLE);
            chatItemContentImage.setVisibility(View.GONE);

            chatItemVoiceTime.setText(Util.formatTime(data.getVoiceTime()));
            chatItemLayoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onVoiceClick(chatItemVoice, getDataPosition());
                }
            });
            // Clears any long-press listener left by a text message bound earlier to this recycled
            // row.
            chatItemLayoutContent.setOnLongClickListener(null);
        }



        // Both indicators start hidden, so a send state other than 3, 4 or 5 shows neither.
        chatItemFail.setVisibility(View.GONE);
        chatItemProgress.setVisibility(View.GONE);
        //发送状态: 3 发送中, 4 失败, 5 成功
        switch (data.getSendState()) {
            case 3: {
                chatItemProgress.setVisibility(View.VISIBLE);
                chatItemFail.setVisibility(View.GONE);
                break;
            }
            case 4: {
                chatItemProgress.setVisibility(View.GONE);
                chatItemFail.setVisibility(View.VISIBLE);
                break;
            }
            case 5: {
                chatItemProgress.setVisibility(View.GONE);
                chatItemFail.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Flips the major flag between 0 and 1, redraws the importance icon to match, reports the new
     * value with the reply's mission and resource ids, and then notifies the listener. Any value
     * other than 1, including 0, is treated as not major and becomes 1.
     */
    private void onContentClick(MessageInfo message) {
        //切换重要标记
        if ((message.getReplyInfo() != null) && (message.getReplyInfo().getMIsMajor() == 1)) {
            message.getReplyInfo().setMIsMajor(0);
            Glide.with(getContext()).load(R.drawable.task_priority_normal).into(important_icon);
            MethodTaskInterface.getInstance().changeReplyMajor(message.getReplyInfo().getMMissionId(), message.getReplyInfo().getMResId(), (byte)0);
        } else {
            message.getReplyInfo().setMIsMajor(1);
            Glide.with(getContext()).load(R.drawable.task_priority_selected).into(important_icon);
            MethodTaskInterface.getInstance().changeReplyMajor(message.getReplyInfo().getMMissionId(), message.getReplyInfo().getMResId(), (byte)1);
        }
        onItemClickListener.onContentClick(message, getDataPosition());
    }

    /**
     * Does nothing unless the reply has a resource path longer than four characters. State 0
     * becomes 1 and the row is rebound, which redraws the pause drawable; state 1 becomes 0
     * without a rebind; any other state shows the play drawable and becomes 1. The listener is
     * told in every case that passes the path check.
     */
    private void onPlayClick(MessageInfo info) {
        //切换播放状态
        LogEx.d(LOG_TAG, "------ " + info.getVoiceState());
        if ((info.getReplyInfo() != null) && (info.getReplyInfo().getMResPath() != null)
                && (info.getReplyInfo().getMResPath().length() > 4)) {

            if (info.getVoiceState() == 0) {
                LogEx.d(LOG_TAG, "------ ");
                info.setVoiceState(1);
                adapter.notifyItemChanged(getDataPosition());
            } else if (info.getVoiceState() == 1) {
                LogEx.d(LOG_TAG, "------ ");
                info.setVoiceState(0);
            } else {
                LogEx.d(LOG_TAG, "------ ");
                Glide.with(getContext()).load(R.drawable.con_play).into(play_icon);
                info.setVoiceState(1);
            }
            onItemClickListener.onPlayClick(info, getDataPosition());
        }
    }
}
