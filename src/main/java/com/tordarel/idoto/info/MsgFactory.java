/*
 * Builds request messages: each createMsg overload makes a fresh MsgInfo, marks it as a request,
 * stores the method id bytes, tags the body kind in mPackType and fills only the matching body
 * field. mId, mPackLen, mBody and mListener are left at their MsgInfo defaults here.
 */
package com.tordarel.idoto.info;

import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.data.Binary;
import com.tordarel.idoto.data.UnSignInt;
import com.tordarel.idoto.utiils.ByteUtils;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * 构建消息的工厂类
 */
public class MsgFactory {

    //构建二进制包
    @NotNull
    public static MsgInfo createMsg(@NotNull Binary mBinaryBody, short methodId) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.mMsgType = IDTConstants.MSG_TYPE_REQ;
        // Pack type 0x00 marks a binary body; the other overloads use 0x02, 0x04, 0x08, 0x10 and
        // 0xFF, so the value tells which body field holds the data.
        msgInfo.mPackType = 0x00;
        // The first two bytes returned are copied into the preallocated mMethodId array; their
        // order is whatever ByteUtils.shortToBytes produces.
        byte[] methodId_Bytes = ByteUtils.shortToBytes(methodId);
        msgInfo.mMethodId[0] = methodId_Bytes[0];
        msgInfo.mMethodId[1] = methodId_Bytes[1];
        msgInfo.mBinaryBody = mBinaryBody;
        return msgInfo;
    }

    //构建布尔包
    @NotNull
    public static MsgInfo createMsg(boolean mBooleanBody, short methodId) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.mMsgType = IDTConstants.MSG_TYPE_REQ;
        msgInfo.mPackType = 0x02;
        byte[] methodId_Bytes = ByteUtils.shortToBytes(methodId);
        msgInfo.mMethodId[0] = methodId_Bytes[0];
        msgInfo.mMethodId[1] = methodId_Bytes[1];
        msgInfo.mBooleanBody = mBooleanBody;
        return msgInfo;
    }

    //构建32位无符号包
    @NotNull
    public static MsgInfo createMsg(@NotNull UnSignInt mUIntBody, short methodId) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.mMsgType = IDTConstants.MSG_TYPE_REQ;
        msgInfo.mPackType = 0x04;
        byte[] methodId_Bytes = ByteUtils.shortToBytes(methodId);
        msgInfo.mMethodId[0] = methodId_Bytes[0];
        msgInfo.mMethodId[1] = methodId_Bytes[1];
        msgInfo.mUIntBody = mUIntBody;
        return msgInfo;
    }

    //构建ASCII包
    @NotNull
    public static MsgInfo createMsg(@NotNull String mStringBody, short methodId) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.mMsgType = IDTConstants.MSG_TYPE_REQ;
        msgInfo.mPackType = 0x08;
        byte[] methodId_Bytes = ByteUtils.shortToBytes(methodId);
        msgInfo.mMethodId[0] = methodId_Bytes[0];
        msgInfo.mMethodId[1] = methodId_Bytes[1];
        msgInfo.mStringBody = mStringBody;
        return msgInfo;
    }

    //构建空包
    @NotNull
    public static MsgInfo createMsg(short methodId) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.mMsgType = IDTConstants.MSG_TYPE_REQ;
        // The cast is needed because 0xFF is the int 255, outside byte range; stored as a byte it
        // becomes -1. No body field is set for this empty pack.
        msgInfo.mPackType = (byte) 0xFF;
        byte[] methodId_Bytes = ByteUtils.shortToBytes(methodId);
        msgInfo.mMethodId[0] = methodId_Bytes[0];
        msgInfo.mMethodId[1] = methodId_Bytes[1];
        return msgInfo;
    }

    //构建复合包
    @NotNull
    public static MsgInfo createMsg(@NotNull Map complexBody, short methodId){
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.mMsgType = IDTConstants.MSG_TYPE_REQ;
        msgInfo.mPackType = 0x10;
        byte[] methodId_Bytes = ByteUtils.shortToBytes(methodId);
        msgInfo.mMethodId[0] = methodId_Bytes[0];
        msgInfo.mMethodId[1] = methodId_Bytes[1];
        // The map is stored by reference, so later changes the caller makes to it show up in the
        // message.
        msgInfo.mComplexBody = complexBody;
        return msgInfo;
    }

}
