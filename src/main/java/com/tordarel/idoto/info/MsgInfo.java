/*
 * Mutable message record with all fields public: MsgFactory fills the header and one body field,
 * and the later group holds the response listener and send time.
 */
package com.tordarel.idoto.info;

import com.tordarel.idoto.data.Binary;
import com.tordarel.idoto.data.UnSignInt;
import com.tordarel.idoto.listener.OnMsgRespListener;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于描述一个通信消息的类
 */
public class MsgInfo implements Serializable {

    ///发送前用到的字段
    public byte mId = 0x00; //包序列号
    public byte mMsgType = 0x00; //包类型，请求包（0x02）
    public byte mPackType = 0x00;
    public RespType mRespType = RespType.NONE;
    /**
     * Allocated per instance with two slots, and mPackLen with four, so MsgFactory writes into the
     * existing array.
     */
    public byte[] mMethodId = new byte[2];
    //body
    public String mStringBody;
    public boolean mBooleanBody;
    public UnSignInt mUIntBody;
    public Binary mBinaryBody;
    public Map mComplexBody;
    //pack len
    public byte[] mPackLen = new byte[4];
    public byte[] mBody;
    public JSONObject mStructBody;//结构体包体，用JSON表示


    ///发送后用到的字段
    public OnMsgRespListener mListener = null;//回复的结果
    public long mSentTime = 0x00000000;//发送时间戳

    public enum RespType {
        NONE,
        INT,
        STR,
        BYTES,
        STRBYTES
    }

    /**
     * Keeps a single listener; a second call replaces the first.
     */
    public void addListener(OnMsgRespListener listener) {
        this.mListener = listener;
    }
}
