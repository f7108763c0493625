/*
 * Holds one ReplyInfo, written by setInfo and read back by getReplyInfo; null until set.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.ReplyInfo;

public class ChatReplyUpdateEvent {
    ReplyInfo info;

    public void setInfo(ReplyInfo info) {
        this.info = info;
    }

    public ReplyInfo getReplyInfo() {
        return info;
    }
}
