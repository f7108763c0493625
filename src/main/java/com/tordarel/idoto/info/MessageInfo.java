package com.tordarel.idoto.info;

import com.tordarel.idoto.utiils.Util;

/**
 * A row of the chat: its type (1 received, 2 sent, 3 the task summary at the top, 4 an event
 * line), the reply it shows, the sender's avatar, its time as shown and in milliseconds, and for a
 * voice reply whether it is playing (1) or not (0). A sent row is 3 while sending, then 5 when
 * sent or 4 when it failed. The summary row carries its text in content as "time&raiser&finished".
 */
public class MessageInfo {
    private int type;
    private String msgId;
    private ReplyInfo replyInfo;
    private String header;
    private String time;
    private long timeus;
    private int voiceState;
    private int sendState;
    private String content;
    private long voiceTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public ReplyInfo getReplyInfo() {
        return replyInfo;
    }

    public void setReplyInfo(ReplyInfo replyInfo) {
        this.replyInfo = replyInfo;
        voiceTime = 0;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getTimeus() {
        return timeus;
    }

    public void setTimeus(long timeus) {
        this.timeus = timeus;
    }

    public int getVoiceState() {
        return voiceState;
    }

    public void setVoiceState(int voiceState) {
        this.voiceState = voiceState;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Length of the reply's voice file in milliseconds, read from the file until it is known; 0
     * while there is no file or it cannot be read.
     */
    public long getVoiceTime() {
        if (voiceTime == 0) {
            String millis = replyInfo == null ? "" : Util.getAudioTime(replyInfo.getMResPath());
            voiceTime = millis.length() == 0 ? 0 : Long.parseLong(millis);
        }
        return voiceTime;
    }

    @Override
    public String toString() {
        return "MessageInfo{type=" + type + ", msgId=" + msgId + ", header=" + header
                + ", time=" + time + ", timeus=" + timeus + ", voiceState=" + voiceState
                + ", sendState=" + sendState + ", content=" + content + ", replyInfo=" + replyInfo + "}";
    }
}
