/*
 * Encodes outgoing requests into packets with a 9-byte header, writes them through MinaService's
 * send session, and matches server replies back to the waiting request so that its mListener
 * receives a RespData. Each packet carries a one-byte pack id, a message type, a body type, a
 * two-byte method id and a four-byte body length, followed by the body. handleOutgoingMsg is the
 * way out: it encodes the request, records it in mPendingMsg, writes it and schedules a timeout
 * check. handleIncomingMsg is the way in: it dispatches on the message type and, for replies, on
 * the method id. mPendingMsg is the state both directions share, and a reply can only be delivered
 * while its request is still in it.
 */
package com.tordarel.idoto.handler;

import android.os.Message;

import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.data.Binary;
import com.tordarel.idoto.data.InfoHead;
import com.tordarel.idoto.data.RespData;
import com.tordarel.idoto.data.UnSignInt;
import com.tordarel.idoto.info.MsgInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.service.MinaService;
import com.tordarel.idoto.utiils.ByteUtils;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the pending list, pack ids come from the static counter IDTConstants.mPackId, so every
 * encoder in the process shares one id sequence.
 */
public class MessageHandler {

	private String TAG								= "mf_" + getClass().getSimpleName();
	
	/**
	 * Holds requests that were encoded but not yet answered, refused or stopped. Replies find
	 * their request by comparing pack[0] with mId, and ids wrap every 256 packets, so an id is
	 * unique only among the latest 256 requests.
	 */
	public Vector<MsgInfo> 				mPendingMsg		= new Vector<MsgInfo>();										//等待回应的请求
	
	/**
	 * 处理服务器返回的消息
	 * @param pack
	 */
	public void handleIncomingMsg(byte[] pack) {
		// Byte 1 of the header is the message type, so the pack must hold at least two bytes.
		// Request messages are accepted and ignored, and only response messages go through
		// decodeMsg and its method-id switch.
		switch(pack[1]) {
		case IDTConstants.MSG_TYPE_HEARTBEAT:
			LogEx.i(TAG, "Get server heart beat.");
			break;
		case IDTConstants.MSG_TYPE_REQ:
			break;
		case IDTConstants.MSG_TYPE_RETRY:
			handleRetryMsg(pack);
			break;
		case IDTConstants.MSG_TYPE_STOPRETRY:
			handleStopRetryMsg(pack);
			break;
		case IDTConstants.MSG_TYPE_RSP:
			decodeMsg(pack);
			break;
		case IDTConstants.MSG_TYPE_WAIT:
			handlWaitMsg(pack);
			break;
		case IDTConstants.MSG_TYPE_REFUSE:
			handlRefuseMsg(pack);
			break;
		default:
			LogEx.e(TAG, "Get no identify msg type.");
			break;
		}
	}
	
	/**
	 * 编码后加入等待回应表并发送消息，回调发送结果，同时交给 handler 计时
	 * @param msg
	 */
	public void handleOutgoingMsg(MsgInfo msg) {
		byte[] byPack = null;
		// mPackType picks which body field and encodeMsg overload are used. Each overload draws
		// the next pack id, so an id is used up on every call, even when the write below does not
		// happen.
		switch(msg.mPackType) {
		case IDTConstants.PACKET_TYPE_BINARY:
			byPack = encodeMsg(msg.mMsgType, msg.mMethodId, msg.mBinaryBody);
			break;
		case IDTConstants.PACKET_TYPE_BOOLEAN:
			byPack = encodeMsg(msg.mMsgType, msg.mMethodId, msg.mBooleanBody);
			break;
		case IDTConstants.PACKET_TYPE_UINT:
			byPack = encodeMsg(msg.mMsgType, msg.mMethodId, msg.mUIntBody);
			break;
		case IDTConstants.PACKET_TYPE_STRING:
			byPack = encodeMsg(msg.mMsgType, msg.mMethodId, msg.mStringBody);
			break;
		case IDTConstants.PACKET_TYPE_STRUCT:
			byPack = encodeMsg(msg.mMsgType, msg.mMethodId, msg.mComplexBody);
			break;
		case IDTConstants.PACKET_TYPE_NULL:
			byPack = encodeMsg(msg.mMsgType, msg.mMethodId);
			break;
		default:
			byPack = null;
			break;
		}
		// Byte 0 is read before the +3 shift below, so mId keeps the id as encoded rather than as
		// shifted for the wire.
		byte byId = byPack[0];
		msg.mId = byId;
        // The message is stamped and enters the pending list before it is written, so a reply that
        // arrives at once on the session's thread finds it there.
        msg.mSentTime = System.currentTimeMillis();
		mPendingMsg.add(msg);
		// With no connected session, the request stays in mPendingMsg unsent. It leaves the list
		// only through a later reply, refusal, stop-retry or whatever handles the timeout message
		// queued below.
		if(MinaService.mSendSession != null && MinaService.mSendSession.isConnected()) {
            // 每个字节加 3 后发送
            for(int i = 0; i < byPack.length; i++) {
                // The byte cast keeps the low eight bits, so the add wraps: 0x7E becomes 0x81, and
                // 0xFE becomes 0x01.
                byPack[i] = (byte) (byPack[i] + 3);
                if(byPack[i] > 255) {
                    byPack[i] = (byte) (byPack[i] - 256);
                }
            }
			MinaService.mSendSession.write(byPack);		//发送至服务器
			LogEx.d(TAG, "MessageHandler session write bytes length: " + byPack.length);
		} else {
			LogEx.e(TAG, "Fuck session is teardown.");
		}
		// Status 1 is reported after either branch above, so it says nothing about the server's
		// answer. The same listener is called again when a reply, refusal or stop-retry for this
		// id arrives.
		final RespData respData = new RespData();
		respData.status = 1;
        respData.reason = MFKJApplication.getContext().getString(R.string.net_send_success);
		if(msg.mListener != null) {
			msg.mListener.onResponse(respData);
		}
		
		// The delayed MSG_CHECK_TIMEOUT message carries the request itself under the key
		// msg.str.timeout, and fires after the configured response timeout plus two seconds.
		if(MinaService.sendMsgHandler != null) {
            Message message = new Message();
            message.what = IDTConstants.MsgParam.MSG_CHECK_TIMEOUT;
            message.getData().putSerializable("msg.str.timeout", msg);
			MinaService.sendMsgHandler.sendMessageDelayed(message, MFKJApplication.SERVER_RESP_TIMEOUT + 2000);		//加入最新一条，同时交给 handler 计时
		}
		LogEx.i(TAG, "Send successfylly, add msg id: " + msg.mId);
	}

	/**
	 * Removal goes by Vector's equals-based lookup, so MsgInfo.equals decides the match; a message
	 * that is not in the list is ignored.
	 */
	public void removeMsg(MsgInfo msg) {
		synchronized(mPendingMsg) {
			if(mPendingMsg.contains(msg)) {
				mPendingMsg.remove(msg);
			}
		}		
	}
	
	/**
	 * Out-of-range positions are ignored. With 3 entries, positions 0 to 2 remove an entry and
	 * position 3 does nothing.
	 */
	public void removeMsg(int pos) {
		synchronized(mPendingMsg) {
			if(mPendingMsg.size() >= pos + 1) {
				mPendingMsg.remove(pos);
			}
		}		
	}
	
	/**
	 * Returns null only when the list is empty. When entries exist, a pos at or beyond the size
	 * still throws ArrayIndexOutOfBoundsException from Vector.get.
	 */
	public MsgInfo getMsg(int pos) {
		synchronized(mPendingMsg) {
			if(mPendingMsg.size() > 0) {
				return mPendingMsg.get(pos);
			}
			return null;
		}
	}
	
	public int getMsgSize() {
		synchronized(mPendingMsg) {
			return mPendingMsg.size();
		}
	}
	
	/**
	 * Answers the server's retry message by dropping the matching request without calling its
	 * listener. A request matches only when its id equals pack[0] and its two method-id bytes
	 * equal pack[3] and pack[4].
	 */
	private void handleRetryMsg(byte[] pack) {
        for(int i = 0; i < mPendingMsg.size(); i++) {
        	MsgInfo msg	= mPendingMsg.get(i);
        	if(msg.mId == pack[0]) {
        		if(msg.mMethodId[0] == pack[3] && msg.mMethodId[1] == pack[4]) {
        			removeMsg(msg);
        		}
        	}
        }
	}
	
	/**
	 * Uses the same match as handleRetryMsg, but the listener first receives status 1 with the
	 * retry_send_failed text, and only then is the entry removed.
	 */
	private void handleStopRetryMsg(byte[] pack) {
        for(int i = 0; i < mPendingMsg.size(); i++) {
        	MsgInfo msg	= mPendingMsg.get(i);
        	if(msg.mId == pack[0]) {
        		if(msg.mMethodId[0] == pack[3] && msg.mMethodId[1] == pack[4]) {
        			final RespData respData = new RespData();
        			respData.status = 1;
        			respData.reason = MFKJApplication.getContext().getString(R.string.retry_send_failed);
        			if(msg.mListener != null) {
        				msg.mListener.onResponse(respData);
        			}
        			removeMsg(msg);
        		}
        	}
        }
	}
	
	/**
	 * Used for the E101 refusal. Each pending request that has a listener gets status -1 and is
	 * removed; entries without a listener stay in the list.
	 */
	private void dealWithAllRefuse() {
		// 从后往前遍历，移除元素不影响尚未处理的下标
		for(int i = getMsgSize() - 1; i >= 0; i--) {
			final MsgInfo msg	= MinaService.mMessageHandler.getMsg(i);
    		if(msg != null && null != msg.mListener) {
    			RespData respData = new RespData();
    			respData.status = -1;		// 请求被拒，状态码标为-1
    			msg.mListener.onResponse(respData);
    			removeMsg(msg);
    		}
		}
	}
	
	/**
	 * Handles a refuse message whose body is a UTF-8 error code. The code is read once and then
	 * applied to each pending request with the same pack id.
	 */
	private void handlRefuseMsg(byte[] pack) {
		// The length check runs first so that the copy below stays inside the pack: bytes 5 to 8
		// must give a length from 0 to pack.length - 9.
		if(!isPlainBodyInBounds(pack)) {
			LogEx.e(TAG, "Drop malformed pack.");
			return;
		}
		int infoLen			= ByteUtils.Bytes2Int_LE(new byte[] {pack[5], pack[6], pack[7], pack[8],});		//从header中读info长度
		byte[] infoByte		= new byte[infoLen];
		for(int i = 0; i < infoLen; i++) {
			infoByte[i] 	= pack[9 + i];
		}
		String saveInfoString = "";
		try {
			saveInfoString 	= new String(infoByte, "UTF-8");
			LogEx.i(TAG, "saveInfoString: " + saveInfoString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		LogEx.e(TAG, "Server refuse this req: " + saveInfoString + " ,mPending size: " + mPendingMsg.size());
		for(int i = 0; i < mPendingMsg.size(); i++) {
        	MsgInfo msg	= mPendingMsg.get(i);
        	// Refusals match on the pack id alone, not on the method id as the retry handlers do.
        	if(msg.mId == pack[0]) {
    			RespData respData = new RespData();
    			respData.status = 3;		// 请求被拒，状态码标为3
    			// E101 takes a different path when a send handler exists. Every pending request
    			// with a listener, this one included, fails with status -1. A password login then
    			// starts with the stored user id and password, and the method returns, so no
    			// status-3 callback happens. Without a handler, E101 falls through to a status-3
    			// callback whose reason is the literal text E101.
    			if(IDTConstants.REFUSE_E101.equals(saveInfoString)) {
    				respData.reason = "E101";
    				
    				if(MinaService.sendMsgHandler != null) {
    					dealWithAllRefuse();				// 先回调并移除所有 pending msg，再重新登录
    					MethodInterface.getInstance().pwdLogin(MFKJApplication.getUsrId(), MFKJApplication.getUsrPassword(), new ICallbackListener<Integer>() {

							@Override
							public void onRespSuccess(@NotNull Integer result) {
								LogEx.d(TAG, "重新登陆成功!");
							}

							@Override
							public void onRespFailed(@NotNull String reason) {
								LogEx.e(TAG, " pwdLogin again failed: " + reason);
								// A failed re-login hands control to the send handler's
								// MSG_START_LOGIN path; a successful one only logs.
								MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_START_LOGIN);
							}
						});
    					return;
    				}
    			} else if(IDTConstants.REFUSE_E102.equals(saveInfoString)) {
    				respData.reason = MFKJApplication.getContext().getString(R.string.E102);
    			} else if(IDTConstants.REFUSE_E103.equals(saveInfoString)) {
    				respData.reason = MFKJApplication.getContext().getString(R.string.E103);
    			} else if(IDTConstants.REFUSE_E104.equals(saveInfoString)) {
    				respData.reason = MFKJApplication.getContext().getString(R.string.E104);
    			} else {
                    // Any code other than E101 to E104 is reported with the receive-timeout text.
                    respData.reason = MFKJApplication.getContext().getString(R.string.net_receive_timeout);
    			}
    			// Every status-3 refusal delivered from here carries mIntResult -2.
    			respData.mIntResult = -2;
    			LogEx.e(TAG, "Server Response: " + respData.reason);
    			if(msg.mListener != null) {
    				msg.mListener.onResponse(respData);
    			}
    			removeMsg(msg);
        	}
        }
	}
	
	/**
	 * Wait messages are only logged. The request stays pending, and the timeout check queued when
	 * it was sent still runs.
	 */
	private void handlWaitMsg(byte[] pack) {
			LogEx.e(TAG, "Server Wait this req.");

	}
    
    /**
     * 发送消息：无消息体
     *
     * @param msgType,  最终编码类型
     * @param methodId, 方法 id
     */
    private byte[] encodeMsg(byte msgType, byte[] methodId) {
        // Each encoder takes the next value of the shared counter and keeps its low byte as the
        // pack id. Counter 300 gives 300 % 256 = 44, and counter 200 gives the byte -56, because
        // the cast keeps the bits of 200.
        int packId 		= IDTConstants.mPackId++;
        byte src_byte	= (byte) (packId % 256);
        
        byte[] bodyLenBytes	= ByteUtils.int2Bytes(0);	//  消息体长度为0
        byte[] byte9		= new byte[9];
        byte9[0]			= src_byte;
        byte9[1]			= msgType;
        // Byte 2 records which encoder built the body: 0 for none, 2 for boolean, 3 for binary, 4
        // for unsigned int, 8 for string and 16 for complex. Here it is the bare 9-byte header
        // with a zero length field.
        byte9[2]			= 0;
        byte9[3]			= methodId[0];
        byte9[4]			= methodId[1];
        for(int i = 0; i < 4; i++) {
        	byte9[5 + i]	= bodyLenBytes[i];
        }
    	
    	return byte9;
    }

    /**
     * 发送消息：数据初始化
     *
     * @param msgType,  最终编码类型
     * @param methodId, 方法 id
     * @param binary,   二进制数据
     */
    private byte[] encodeMsg(byte msgType, byte[] methodId, Binary binary) {
        int packId 		= IDTConstants.mPackId++;
        byte src_byte	= (byte) (packId % 256);
        
        // The binary body is copied unchanged after the header, and the length field counts only
        // those bytes, so 5 body bytes give a 14-byte packet.
        byte[] bodyLenBytes	= ByteUtils.int2Bytes(binary.mBytes.length);	//  获取前四个字节的长度
        byte[] byPack		= new byte[9 + binary.mBytes.length];
        byPack[0]			= src_byte;
        byPack[1]			= msgType;
        byPack[2]			= 3;
        byPack[3]			= methodId[0];
        byPack[4]			= methodId[1];
        for(int i = 0; i < 4; i++) {
        	byPack[5 + i]	= bodyLenBytes[i];
        }
        for(int i = 0; i < binary.mBytes.length; i++) {
        	byPack[9 + i]	= binary.mBytes[i];
        }
    	
        return byPack;
    }

    /**
     * 发送消息：数据初始化
     *
     * @param msgType,  最终编码类型
     * @param methodId, 方法 id
     * @param isTop,    布尔值
     */
    private byte[] encodeMsg(byte msgType, byte[] methodId, boolean isTop) {
        int packId 		= IDTConstants.mPackId++;
        byte src_byte	= (byte) (packId % 256);
        
        // A boolean becomes a one-byte body, 1 for true and 0 for false, so the packet is always
        // 10 bytes.
        byte[] bodyLenBytes	= ByteUtils.int2Bytes(1);	//  bool长度为1
        byte[] byPack		= new byte[9 + 1];
        byPack[0]			= src_byte;
        byPack[1]			= msgType;
        byPack[2]			= 2;
        byPack[3]			= methodId[0];
        byPack[4]			= methodId[1];
        for(int i = 0; i < 4; i++) {
        	byPack[5 + i]	= bodyLenBytes[i];
        }
        if(isTop) {
        	byPack[9]			= 1;
        } else {
        	byPack[9]			= 0;
        }
    	
        return byPack;
    }
    
    /**
     * 发送消息：数据初始化
     *
     * @param msgType,  最终编码类型
     * @param methodId, 方法 id
     * @param unsignint,   无符号整型
     */
    private byte[] encodeMsg(byte msgType, byte[] methodId, UnSignInt unsignint) {
        int packId 		= IDTConstants.mPackId++;
        byte src_byte	= (byte) (packId % 256);
        // The body is the UnSignInt's own byte array copied as is, so its length, not a fixed
        // four, sets the length field.
        byte[] temp4		= unsignint.mBytes;
        int intLen			= unsignint.mBytes.length;
        
        byte[] bodyLenBytes	= ByteUtils.int2Bytes(intLen);	//  获取前四个字节的长度
        byte[] byPack		= new byte[9 + intLen];
        byPack[0]			= src_byte;
        byPack[1]			= msgType;
        byPack[2]			= 4;
        byPack[3]			= methodId[0];
        byPack[4]			= methodId[1];
        for(int i = 0; i < 4; i++) {
        	byPack[5 + i]	= bodyLenBytes[i];
        }
        for(int i = 0; i < intLen; i++) {
        	byPack[9 + i]	= temp4[i];
        }
    	
        return byPack;
    }
    
    /**
     * 发送消息：String 字符串初始化
     *
     * @param msgType,  最终编码类型
     * @param methodId, 方法 id
     * @param str,      字符串
     * @return byte[],  byte数组
     */
    private byte[] encodeMsg(byte msgType, byte[] methodId, String str) {
        int packId 		= IDTConstants.mPackId++;
        byte src_byte	= (byte) (packId % 256);
        byte[] content	= null;
        int strLen		= 0;
        // A string that StringUtil.isEmptyString reports empty becomes a zero-length body.
        // Otherwise the bytes come from getBytes with the platform default charset; for example,
        // "ok" gives 2 body bytes and an 11-byte packet.
        if(!StringUtil.isEmptyString(str)) {
        	content					= str.getBytes();   //  字符串内容
        	strLen					= str.getBytes().length;
        }
        
        byte[] bodyLenBytes	= ByteUtils.int2Bytes(strLen);	//  获取前四个字节的长度
        byte[] byPack		= new byte[9 + strLen];
        byPack[0]			= src_byte;
        byPack[1]			= msgType;
        byPack[2]			= 8;
        byPack[3]			= methodId[0];
        byPack[4]			= methodId[1];
        for(int i = 0; i < 4; i++) {
        	byPack[5 + i]	= bodyLenBytes[i];
        }
        for(int i = 0; i < strLen; i++) {
        	byPack[9 + i]	= content[i];
        }
        
        return byPack;
    }
    
    /**
     * 发送消息：JSON 数据初始化，作为一个信息块发送
     *
     * @param msgType,      最终编码类型
     * @param methodId,     方法 id
     * @param jsonObject,   JSON 数据
     * @return byte[],      byte数组
     */
    private byte[] encodeMsg(byte msgType, byte[] methodId, JSONObject jsonObject) {
        int packId 		= IDTConstants.mPackId++;
        byte src_byte	= (byte) (packId % 256);
        // The JSON is sent as a complex body with exactly one block: a count byte, block type 0, a
        // four-byte block length, then the JSON text. For the text {} that is 2 content bytes, a
        // body length of 8 and a 17-byte packet.
        byte[] content		= jsonObject.toString().getBytes();
        int bodyLen			= content.length + 6;		// 块数 1 字节 + 块头 5 字节 + 内容
        
        byte[] bodyLenBytes	= ByteUtils.int2Bytes(bodyLen);
        byte[] byPack		= new byte[9 + bodyLen];
        byPack[0]			= src_byte;
        byPack[1]			= msgType;
        byPack[2]			= 16;
        byPack[3]			= methodId[0];
        byPack[4]			= methodId[1];
        for(int i = 0; i < 4; i++) {
        	byPack[5 + i]	= bodyLenBytes[i];
        }
        byPack[9]			= 1;		// 信息块个数
        byPack[10]			= 0;		// 信息块类型
        byte[] contentLenBytes	= ByteUtils.int2Bytes(content.length);
        for(int i = 0; i < contentLenBytes.length; i++) {
        	byPack[11 + i]	= contentLenBytes[i];
        }
        for(int i = 0; i < content.length; i++) {
        	byPack[15 + i]	= content[i];
        }
        
        return byPack;
    }
    
    /**
     * 发送消息：复杂数据类型初始化
     *
     * @param msgType,      最终编码类型
     * @param methodId,     方法 id
     * @param infoMap,      信息块头与内容
     * @return byte[],      byte数组
     */
    private byte[] encodeMsg(byte msgType, byte[] methodId, Map<InfoHead, Object> infoMap) {
        int packId 		= IDTConstants.mPackId++;
        byte src_byte	= (byte) (packId % 256);
        
        // 组织头信息,返回所组织的byte数组
    	byte elemLen		= (byte) infoMap.size();			//要传输的信息块个数
    	byte[] infoHeads	= new byte[elemLen * 5];			//每个信息块一个头,包括类型和长度
    	List<Byte> bytesList	= new ArrayList<Byte>();
    	int contentLen		= 0;
    	int index			= 0;
    	// Heads and contents are written in the same map iteration order, so block i's head and
    	// content stay paired. The body length is summed from each head's declared mInfoLen, not
    	// from the value's size, so each value must hold exactly that many bytes.
    	for(Map.Entry<InfoHead, Object> infoMapElem : infoMap.entrySet()) {
    		InfoHead head	= infoMapElem.getKey();
    		// Type-3 entries must hold a Binary and all others a raw byte[]; any other value type
    		// fails the cast.
    		if(3 == head.mInfoType) {
        		infoHeads[index++]	= head.mInfoType;
				infoHeads[index++]	= head.mInfoLen[0];
				infoHeads[index++]	= head.mInfoLen[1];
				infoHeads[index++]	= head.mInfoLen[2];
            	infoHeads[index++]	= head.mInfoLen[3];
            	contentLen += ByteUtils.Bytes2Int_LE(head.mInfoLen);
            	
            	Binary binarys	= (Binary) infoMapElem.getValue();
            	byte[] temp1	= binarys.mBytes;
        		for(int i = 0; i < temp1.length; i++) {
        			bytesList.add(new Byte(temp1[i]));
        		}
                
        	} else {
				infoHeads[index++]		= head.mInfoType;
                infoHeads[index++] = head.mInfoLen[0];
                infoHeads[index++] = head.mInfoLen[1];
                infoHeads[index++] = head.mInfoLen[2];
                infoHeads[index++] = head.mInfoLen[3];
                contentLen += ByteUtils.Bytes2Int_LE(head.mInfoLen);
				byte[] temp2 = (byte[]) infoMapElem.getValue();
                for(int i = 0; i < temp2.length; i++) {
        			bytesList.add(new Byte(temp2[i]));
        		}
        	}
    	}
    	// Body length is content bytes + 5 per head + 1 count byte. Two blocks declaring 3 and 4
    	// bytes give 7 + 10 + 1 = 18, so the packet is 27 bytes and contents start at index 20.
    	contentLen				= contentLen + infoHeads.length + 1;
    	
    	byte[] lenBytes			= ByteUtils.int2Bytes(contentLen);
    	byte[] byPack			= new byte[9 + contentLen];
    	byPack[0]				= src_byte;
    	byPack[1]				= msgType;
    	byPack[2]				= 16;
    	byPack[3]				= methodId[0];
    	byPack[4]				= methodId[1];
    	for(int i = 0; i < 4; i++) {								// 字节5-8为整个消息体长度
    		byPack[5 + i]	= lenBytes[i];
    	}
    	byPack[9]				= elemLen;				// 消息体首字节，即含有的信息块个数
		for(int i = 0; i < infoHeads.length; i++) {
            byPack[10 + i] = infoHeads[i];
		}
    	for(int j = 0; j < bytesList.size(); j++) {
            byPack[10 + infoHeads.length + j] = bytesList.get(j);
		}

        LogEx.d(TAG, "Send message : " + new String(byPack));
		return byPack;
	}
    
    
    /**
     * 检查消息体长度字段是否与包长度相符
     */
    private static boolean isPlainBodyInBounds(byte[] pack) {
        if(pack == null || pack.length < 9) {
            return false;
        }
        // Accepts a declared length from 0 up to the bytes after the header, and trailing bytes
        // beyond it are allowed. A 14-byte pack allows lengths 0 to 5 and rejects 6.
        int len = ByteUtils.Bytes2Int_LE(new byte[] {pack[5], pack[6], pack[7], pack[8]});
        return len >= 0 && len <= pack.length - 9;
    }

    /**
     * 检查复杂类型的信息块个数与各块长度是否与包长度相符
     */
    private static boolean isComplexBodyInBounds(byte[] pack) {
        if(pack == null || pack.length < 9) {
            return false;
        }
        // Packs whose body type is not 0x10 pass unchecked here. For complex ones, the count byte,
        // every 5-byte head and the summed block lengths must all fit in the pack.
        if(pack[2] != 0x10) {
            return true;
        }
        if(pack.length < 10) {
            return false;
        }
        // pack[9] is a signed byte, so counts above 127 read as negative and are rejected.
        int oNum = pack[9];
        if(oNum < 0 || pack.length < 10 + oNum * 5) {
            return false;
        }
        // The sum is kept in a long so that large declared lengths cannot wrap before the final
        // comparison. With count 2 and lengths 3 and 4, total is 10 + 10 + 7 = 27, so the pack
        // needs at least 27 bytes.
        long total = 10 + oNum * 5;
        for(int i = 0; i < oNum; i++) {
            int temp = 10 + 5 * i;
            int len = ByteUtils.Bytes2Int_LE(new byte[] {pack[temp + 1], pack[temp + 2], pack[temp + 3], pack[temp + 4] });
            if(len < 0) {
                return false;
            }
            total += len;
        }
        return total <= pack.length;
    }

    /**
     * Builds a fixed 9-byte heartbeat with byte 0 set to 1 and every other byte 0. It claims a
     * zero-length body and draws no id from the shared counter.
     */
    public byte[] encodeHeartbeatMsg() {
    	byte[] byPack		= new byte[9];
    	byPack[0]				= 1;
    	for(int i = 1; i < 9; i++)
    		byPack[i]			= 0x00;	
    	
		return byPack;
    }
    
    /**
     * 解析 MinaByteService 收到的消息
     *
     * @param pack
     */
    private void decodeMsg(byte[] pack) {
    	// 遍历未回应的表，按包 id 匹配
    	LogEx.d(TAG, "mPending Msg size: " + mPendingMsg.size());
        // Replies are matched on the pack id alone. The method id from bytes 3 and 4 then chooses
        // how the body is parsed, and a method id outside the listed groups is removed from the
        // pending list without any callback.
        for(int i = 0; i < getMsgSize(); i++) {
        	if(mPendingMsg.get(i).mId == pack[0]) {
				final short sMethodId	= ByteUtils.bytesToShort(new byte[] {pack[3], pack[4]});
        		// 取出回应的消息，将其从未回应表中删除
        		MsgInfo msg				= getMsg(i);
        		// The request leaves mPendingMsg before its listener runs, so later lookups by
        		// this id no longer find it.
        		removeMsg(i);

                if(MinaService.sendMsgHandler != null) {
					MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);		//收到正常消息回应，清除一下 handler 消息
				}

				LogEx.d(TAG, "Response method: " + sMethodId);
            	// Each group of cases names one parse: a four-byte integer, a '|'-separated string
            	// list, raw body bytes, or a multi-block complex body.
            	switch (sMethodId) {
            	case IDTConstants.INDEX_U_GET_SMS:
            	case IDTConstants.INDEX_U_PWD_LOGIN:
            	case IDTConstants.INDEX_U_LOGOUT:
            	case IDTConstants.INDEX_U_CHANGE_USR_IMG:
            	case IDTConstants.INDEX_U_UP_CARD_INFO:
            	case IDTConstants.INDEX_U_UP_CARD_IMG:
            	case IDTConstants.INDEX_U_CHANGE_INFO:
            	case IDTConstants.INDEX_C_DEL_CONTACT:
            	case IDTConstants.INDEX_C_CHANGE_REMARK:
            	case IDTConstants.INDEX_C_SEND_ADD_CONTACT:
            	case IDTConstants.INDEX_C_ACCEPT_CONTACT:
            	case IDTConstants.INDEX_C_DEL_CONTACT_MESSAGE:
            	case IDTConstants.INDEX_B_ADD_GROUP:
            	case IDTConstants.INDEX_B_DEL_GROUP:
            	case IDTConstants.INDEX_B_IN_GROUP:
            	case IDTConstants.INDEX_B_OUT_GROUP:
            	case IDTConstants.INDEX_B_CHANGE_GROUP_NAME:
            	case IDTConstants.INDEX_B_ADD_COMPANY:
            	case IDTConstants.INDEX_B_DEL_COMPANY:
            	case IDTConstants.INDEX_B_UP_CERTIFICATION_INFO:
            	case IDTConstants.INDEX_B_UP_CERTIFICATION_IMG:
            	case IDTConstants.INDEX_B_CHANGE_COMPANY_IMG:
            	case IDTConstants.INDEX_B_IN_COMPANY:
            	case IDTConstants.INDEX_B_OUT_COMPANY:
            	case IDTConstants.INDEX_B_EDIT_COMPANY:
            	case IDTConstants.INDEX_B_CHECK_IS_ADMIN:
            	case IDTConstants.INDEX_B_CHANGE_REMARK:
            	case IDTConstants.INDEX_B_EDIT_ADMIN_LIST:
            	case IDTConstants.INDEX_B_GET_DEL_COMPANY_SMS:
            	case IDTConstants.INDEX_B_ADD_OUTER_LIST_BY_CONTACT:
            	case IDTConstants.INDEX_B_CHANGE_OUTER_TEXT:
            	case IDTConstants.INDEX_B_ADD_INVOICE:
            	case IDTConstants.INDEX_B_CHANGE_INVOICE:
            	case IDTConstants.INDEX_B_DEL_INVOICE:
            	case IDTConstants.INDEX_M_ADD_MISSION:
            	case IDTConstants.INDEX_M_ADD_REPLY:
            	case IDTConstants.INDEX_M_CHG_MISSION:
            	case IDTConstants.INDEX_M_CHG_AUTO_MISSION:
            		handleIntResp(msg, pack);
            		break;
            	case IDTConstants.INDEX_U_PHONE_LOGIN:
            	case IDTConstants.INDEX_U_GET_BASE_INFO:
            	case IDTConstants.INDEX_U_GET_CARD_INFO:
            	case IDTConstants.INDEX_U_GET_OTHER_INFO:
            	case IDTConstants.INDEX_C_GET_VERSION:
            	case IDTConstants.INDEX_C_GET_CONTACT_INFO:
            	case IDTConstants.INDEX_C_GET_GROUP_INFO_LIST:
            	case IDTConstants.INDEX_C_GET_MINE_QRCODE:
            	case IDTConstants.INDEX_C_GET_CONTACT_MESSAGE:
            	case IDTConstants.INDEX_C_GET_CONTACT_REMARK_LIST:
            	case IDTConstants.INDEX_B_GET_COMPANY_BASE_INFO:
            	case IDTConstants.INDEX_B_GET_COMPANY_CERT_INFO:
            	case IDTConstants.INDEX_B_GET_COMPANY_QR_CODE:
            	case IDTConstants.INDEX_B_GET_COMPANY_REMARKS:
            	case IDTConstants.INDEX_B_ADD_OUTER_LIST_BY_TEXT:
            	case IDTConstants.INDEX_M_GET_MISSION_VARIABLE_INFO:
            	case IDTConstants.INDEX_M_CHG_MISSION_STATE:
            	case IDTConstants.INDEX_M_CHG_MISSION_PART:
            	case IDTConstants.INDEX_M_CHG_MISSION_ADMIN:
            	case IDTConstants.INDEX_M_GET_AUTO_MISSION_LIST:
            	case IDTConstants.INDEX_M_STOP_AUTO_MISSION:
            	case IDTConstants.INDEX_O_GET_SERVER_TIME:
            	case IDTConstants.INDEX_O_GET_VOICE_TOKEN:
            		handleGetStrListResp(msg, pack);
            		break;
            	case IDTConstants.INDEX_U_GET_HEAD_IMG:
            	case IDTConstants.INDEX_U_GET_BIG_HEAD_IMG:
            	case IDTConstants.INDEX_C_GET_CONTACT_LIST:
            	case IDTConstants.INDEX_B_GET_COMPANY_LIST:
            	case IDTConstants.INDEX_B_GET_COMPANY_MEMBER:
            	case IDTConstants.INDEX_M_GET_ID:
            	case IDTConstants.INDEX_M_GET_REPLY_LIST:
            	case IDTConstants.INDEX_M_GET_MISSION_LIST:
            	case IDTConstants.INDEX_M_GET_MISSION_PARTICIPATOR:
            	case IDTConstants.INDEX_M_CHG_REPLY_MAJOR:
            		handleGetBytesResource(msg, pack);
            		break;
            	case IDTConstants.INDEX_C_CHECK_CONTACT_BYQR:
            	case IDTConstants.INDEX_B_CHECK_COMPANY_QR:
            		handleGetcompanyResp(msg, pack);
            		break;
            	case IDTConstants.INDEX_M_GET_MISSION_FIXED_INFO:
            		handleGetreplyResp(msg, pack);
            		break;
            	default:
            		break;
            	}
            }
        }
    }

    /**
     * Needs at least 13 bytes: the 9 header bytes plus a four-byte integer at indexes 9 to 12.
     * That integer is decoded with Bytes2Int_LE into both reason, as decimal text, and mIntResult,
     * with status 2.
     */
    private void handleIntResp(MsgInfo msg, byte[] pack) {
        if(pack.length < 13) {
            LogEx.e(TAG, "Drop malformed pack.");
            return;
        }
        // respMsg only mirrors the reply header; it is used below for its method id and then
        // dropped.
        MsgInfo respMsg 		= new MsgInfo();
        respMsg.mId 			= pack[0];
        respMsg.mMsgType 		= pack[1];
        respMsg.mPackType 		= pack[2];
        respMsg.mMethodId[0] 	= pack[3];
        respMsg.mMethodId[1] 	= pack[4];
        respMsg.mPackLen[0] 	= pack[5];
        respMsg.mPackLen[1] 	= pack[6];
        respMsg.mPackLen[2] 	= pack[7];
        respMsg.mPackLen[3] 	= pack[8];
        
        final byte[] byInt		= new byte[] {pack[9], pack[10], pack[11], pack[12]};
        final RespData respData = new RespData();
        respData.status = 2;
        respData.reason = String.valueOf(ByteUtils.Bytes2Int_LE(byInt));
        respData.mIntResult = ByteUtils.Bytes2Int_LE(byInt);

        if (msg.mListener != null) {
            msg.mListener.onResponse(respData);
        }
        if (ByteUtils.bytesToShort(respMsg.mMethodId) == IDTConstants.INDEX_U_PWD_LOGIN) {
            //  方法 6 的回应同时回调等待队列中相同方法的请求
            if(MFKJApplication.msgPriorityQueue != null && MFKJApplication.msgPriorityQueue.size() > 0) {
                // Goes through MFKJApplication's priority queue and then its normal queue. Each
                // queued request with the same two method-id bytes and a listener gets this same
                // RespData and is taken out of its queue.
                for(MsgInfo info : MFKJApplication.msgPriorityQueue) {
                    if(msg.mMethodId[0] == info.mMethodId[0] && msg.mMethodId[1] == info.mMethodId[1]
                            && info.mListener != null) {
                        info.mListener.onResponse(respData);
                        MFKJApplication.msgPriorityQueue.remove(info);
                    }
                }
            }
            if(MFKJApplication.msgNormalQueue != null && MFKJApplication.msgNormalQueue.size() > 0) {
                for(MsgInfo info : MFKJApplication.msgNormalQueue) {
                    if(msg.mMethodId[0] == info.mMethodId[0] && msg.mMethodId[1] == info.mMethodId[1]
                            && info.mListener != null) {
                        info.mListener.onResponse(respData);
                        MFKJApplication.msgNormalQueue.remove(info);
                    }
                }
            }
        }

    }
    /**
     * 由服务器发来消息，处理之
     * @param msg
     * @param pack
     */
    private void handleGetStrListResp(MsgInfo msg, byte[] pack) {
		// After the bounds check, the body (from index 9, with the length from bytes 5 to 8) is
		// decoded as UTF-8 and split on '|' by Util.segStr. The listener gets status 2 with the
		// pieces in mArrayList.
		if(!isPlainBodyInBounds(pack)) {
			LogEx.e(TAG, "Drop malformed pack.");
			return;
		}
		byte[] infoLenBytes = new byte[4];		//消息体总长度
		infoLenBytes[0] = pack[5];
		infoLenBytes[1] = pack[6];
		infoLenBytes[2] = pack[7];
		infoLenBytes[3] = pack[8];
		int infoLen = ByteUtils.Bytes2Int_LE(infoLenBytes);		//从header中读info长度
		byte[] infoByte = new byte[infoLen];
		for (int i = 0; i < infoLen; i++) {
			infoByte[i] = pack[9 + i];
		}

        //byte类型转string类型
		String saveInfoString = "";
		try {
			saveInfoString = new String(infoByte, "UTF-8");
			LogEx.i(TAG, "saveInfoString: " + saveInfoString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

        //string类型按 | 分割
		ArrayList<String> temp = Util.segStr(saveInfoString, "|");

		//  打印Log
		for (int i = 0; i < temp.size(); i++) {
			LogEx.d(TAG, i + " " + temp.get(i));
		}

		//通知上位机解析完毕，提交处理结果
		RespData respData = new RespData();
		respData.status = 2;
		respData.mArrayList = temp;
        if(msg.mListener != null) {
            msg.mListener.onResponse(respData);
       }
	}
    
    /**
     * 对于byte[]的回复的处理
     * @param msg
     * @param pack
     */
    public void handleGetBytesResource(MsgInfo msg, byte[] pack) {
		// Returns the body unchanged in respData.mBytes with status 2; a zero length field gives
		// an empty array, not null.
		if(!isPlainBodyInBounds(pack)) {
			LogEx.e(TAG, "Drop malformed pack.");
			return;
		}
		RespData respData = new RespData();
		byte[] infoLenBytes = new byte[4];				//消息体总长度
		infoLenBytes[0] = pack[5];
		infoLenBytes[1] = pack[6];
		infoLenBytes[2] = pack[7];
		infoLenBytes[3] = pack[8];
		int infoLen = ByteUtils.Bytes2Int_LE(infoLenBytes);		// 从header中读info长度
		respData.mBytes = new byte[infoLen];
		for (int i = 0; i < infoLen; i++) {
			respData.mBytes[i] = pack[9 + i];
		}
		
		//通知上位机解析完毕，提交处理结果
		respData.status = 2;
        if(msg.mListener != null) {
            msg.mListener.onResponse(respData);
        }
	}

	/**
	 * Decodes the body as handleGetStrListResp does, but keeps the whole UTF-8 text as one list
	 * entry without splitting.
	 */
	private void handleGetContactResp(MsgInfo msg, byte[] pack) {
		if(!isPlainBodyInBounds(pack)) {
			LogEx.e(TAG, "Drop malformed pack.");
			return;
		}
		byte[] infoLenBytes = new byte[4];		//消息体总长度
		infoLenBytes[0] = pack[5];
		infoLenBytes[1] = pack[6];
		infoLenBytes[2] = pack[7];
		infoLenBytes[3] = pack[8];
		int infoLen = ByteUtils.Bytes2Int_LE(infoLenBytes);		//从header中读info长度
		byte[] infoByte = new byte[infoLen];
		for (int i = 0; i < infoLen; i++) {
			infoByte[i] = pack[9 + i];
		}

		//byte类型转string类型
		String saveInfoString = "";
		try {
			saveInfoString = new String(infoByte, "UTF-8");
			LogEx.i(TAG, "saveInfoString: " + saveInfoString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ArrayList<String> temp = new ArrayList<>();
		temp.add(saveInfoString);

		//通知上位机解析完毕，提交处理结果
		RespData respData = new RespData();
		respData.status = 2;
		respData.mArrayList = temp;
		if(msg.mListener != null) {
			msg.mListener.onResponse(respData);
		}
	}

	/**
	 * Parses a complex body and reads only its first block, as UTF-8 text.
	 */
	private void handleGetuserResp(MsgInfo msg, byte[] pack) {
		if(!isComplexBodyInBounds(pack)) {
			LogEx.e(TAG, "Drop malformed pack.");
			return;
		}
		byte[] msgLenByte = {pack[5], pack[6], pack[7], pack[8] };
		byte[] ot = null;						//  各信息块类型暂存
		int[] ol = null;
		int oNum = 0;
		// Blocks are read only for body type 0x10. For any other type oNum stays 0, no block is
		// read, and the result ends as status -1.
		if(pack[2] == 0x10)						//  复杂类型
		{
			oNum = pack[9];						// byte9 为 oNum
			ot = new byte[oNum];
			ol = new int[oNum];
			for(int i = 0; i < oNum; i++)
			{
				int temp = 10 + 5 * i;
				ot[i] = pack[temp + 0];
				ol[i] = ByteUtils.Bytes2Int_LE(new byte[] {pack[temp + 1], pack[temp + 2], pack[temp + 3], pack[temp + 4] });
			}
		}
		
		ArrayList<byte[]> msgArrayList = new ArrayList<byte[]>();
		int otSum = 0;
		// Block i starts after the count byte, all the heads and every earlier block. With 2
		// blocks of 3 and 4 bytes, block 0 covers indexes 20 to 22 and block 1 covers 23 to 26.
		for(int i = 0; i < oNum; i++) {
			byte[] otb = new byte[ol[i]];			// otb 为各信息块内容
			if(i > 0) {
				otSum += ol[i-1];
			}
			for(int j = 0; j < ol[i]; j++) {
				otb[j] = pack[10 + oNum * 5 + otSum + j];
			}
			msgArrayList.add(otb);
		}
		String ost = "";
		try {
			if(msgArrayList.size() > 0) {
				ost = new String(msgArrayList.get(0), "UTF-8");		//user 信息在第零项
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogEx.d(TAG, "Get user: " + ost);
        if(ost.equals("")) {
            final RespData respData = new RespData();
            respData.status = -1;
            if(msg.mListener != null) {
                msg.mListener.onResponse(respData);
            }
            return;
        }
        try
        {
            // The text is parsed as JSON only as a check. The object is not kept, a parse failure
            // is only printed, and status 2 is reported either way with no data attached.
            new JSONObject(ost);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
		final RespData respData = new RespData();
		respData.status = 2;
        if(msg.mListener != null) {
            msg.mListener.onResponse(respData);
        }
	}

	/**
	 * Uses the same block parsing. Block 0 becomes list item 0; block 2, when at least three
	 * blocks exist, becomes list item 1; and block 1, when at least two exist, goes to mBytes.
	 */
	private void handleGetcompanyResp(MsgInfo msg, byte[] pack) {
		if(!isComplexBodyInBounds(pack)) {
			LogEx.e(TAG, "Drop malformed pack.");
			return;
		}
		//收到的消息的 body 总长度
		byte[] msgLenByte = {pack[5], pack[6], pack[7], pack[8] };
		byte[] ot = null;						//  各信息块类型暂存
		int[] ol = null;
		int oNum = 0;
		if(pack[2] == 0x10)						//  复杂类型
		{
			oNum = pack[9];						// byte9 为 oNum
			ot = new byte[oNum];
			ol = new int[oNum];
			for(int i = 0; i < oNum; i++)
			{
				int temp = 10 + 5 * i;
				ot[i] = pack[temp + 0];
				ol[i] = ByteUtils.Bytes2Int_LE(new byte[] {pack[temp + 1], pack[temp + 2], pack[temp + 3], pack[temp + 4] });
			}
		}
		
		ArrayList<byte[]> msgArrayList = new ArrayList<byte[]>();
		int otSum = 0;
		for(int i = 0; i < oNum; i++) {
			byte[] otb = new byte[ol[i]];			// otb 为各信息块内容
			if(i > 0) {
				otSum += ol[i-1];
			}
			for(int j = 0; j < ol[i]; j++) {
				otb[j] = pack[10 + oNum * 5 + otSum + j];
			}
			msgArrayList.add(otb);
		}
		ArrayList<String> temp = new ArrayList<String>();
		String homePage = "";
		try {
			if(msgArrayList.size() > 0)
			{
				homePage = new String(msgArrayList.get(0), "UTF-8");		//第零项
				temp.add(homePage);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogEx.d(TAG, "Get company info1: " + homePage);
		String logoUrl = "";
		try {
			if(msgArrayList.size() >= 3) {
				logoUrl = new String(msgArrayList.get(2), "UTF-8");							//第二项
				temp.add(logoUrl);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogEx.d(TAG, "Get company info3: " + logoUrl);

        // An empty first block fails with status -1 even when later blocks are present.
        if(homePage.equals("")) {
            final RespData respData = new RespData();
            respData.status = -1;
            if(msg.mListener != null) {
                msg.mListener.onResponse(respData);
            }
            return;
        }
		final RespData respData = new RespData();
		respData.status = 2;
		respData.mArrayList = temp; 	//依次存入第零项与第二项
		if(msgArrayList.size() >= 2) {
			respData.mBytes = msgArrayList.get(1);		//存入第一项
		}
        if(msg.mListener != null) {
            msg.mListener.onResponse(respData);
        }
	}

	/**
	 * Uses the same block parsing. Block 0 becomes the only list entry, and an empty block 0 gives
	 * status -1.
	 */
	private void handleGetreplyResp(MsgInfo msg, byte[] pack) {
		if(!isComplexBodyInBounds(pack)) {
			LogEx.e(TAG, "Drop malformed pack.");
			return;
		}
		//收到的消息的 body 总长度
		byte[] msgLenByte = {pack[5], pack[6], pack[7], pack[8] };

		byte[] ot = null;						//  各信息块类型暂存
		int[] ol = null;
		int oNum = 0;
		if(pack[2] == 0x10)						//  复杂类型
		{
			oNum = pack[9];						// byte9 为 oNum
			ot = new byte[oNum];
			ol = new int[oNum];
			for(int i = 0; i < oNum; i++)
			{
				int temp = 10 + 5 * i;
				ot[i] = pack[temp + 0];
				ol[i] = ByteUtils.Bytes2Int_LE(new byte[] {pack[temp + 1], pack[temp + 2], pack[temp + 3], pack[temp + 4] });
			}
		}
		
		ArrayList<byte[]> msgArrayList = new ArrayList<byte[]>();
		int otSum = 0;
		for(int i = 0; i < oNum; i++) {
			byte[] otb = new byte[ol[i]];			// otb 为各信息块内容
			if(i > 0) {
				otSum += ol[i-1];
			}
			for(int j = 0; j < ol[i]; j++) {
				otb[j] = pack[10 + oNum * 5 + otSum + j];
			}
			msgArrayList.add(otb);
		}
		ArrayList<String> temp = new ArrayList<String>();
		String replyInfo = "";
		try {
			if(msgArrayList.size() > 0)
			{
				replyInfo = new String(msgArrayList.get(0), "UTF-8");		//回复信息在第零项
				temp.add(replyInfo);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogEx.d(TAG, "Get reply info1: " + replyInfo);
        if(replyInfo.equals("")) {
            final RespData respData = new RespData();
            respData.status = -1;
            if(msg.mListener != null) {
                msg.mListener.onResponse(respData);
            }
            return;
        }

		final RespData respData = new RespData();
		respData.status = 2;
		respData.mArrayList = temp;
		// mIntResult stays -1 when there is a single block. With two or more blocks it becomes the
		// type byte of the last block, so heads typed 0, 3 and 5 give 5, and mBytes takes block 1.
		respData.mIntResult = -1;
		if(msgArrayList.size() >= 2) {
			respData.mBytes = msgArrayList.get(1);		//存入第一项
			respData.mIntResult = ot[oNum - 1];			//存入最后一个信息块的类型
		}
        if(msg.mListener != null) {
            msg.mListener.onResponse(respData);
        }
	}
	
	/**
	 * 传入消息体的 byte[],将其转为字符串后用 | 分割，并把第一项回传给服务器
	 */
	private ArrayList<String> rspToServer(byte[] byPack) {		 
		// Decodes the body as UTF-8 and splits it on '|' with StringTokenizer, which drops empty
		// pieces, so 'a||b' gives a and b.
		if(!isPlainBodyInBounds(byPack)) {
			LogEx.e(TAG, "Drop malformed pack.");
			return new ArrayList<String>();
		}
		byte[] infoLenBytes = new byte[4];				//消息体总长度
		infoLenBytes[0] = byPack[5];
		infoLenBytes[1] = byPack[6];
		infoLenBytes[2] = byPack[7];
		infoLenBytes[3] = byPack[8];
		int infoLen = ByteUtils.Bytes2Int_LE(infoLenBytes);		// 从header中读info长度
		byte[] infoByte = new byte[infoLen];
		for (int i = 0; i < infoLen; i++) {
			infoByte[i] = byPack[9 + i];
		}
		
		//byte类型转string类型
		String saveInfoString = null;
		try {
			saveInfoString = new String(infoByte, "UTF-8");	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		LogEx.e(TAG, "In rspToServer saveInfoString: " + saveInfoString);
		
		StringTokenizer segedInfoString = new StringTokenizer(saveInfoString, "|");
		ArrayList<String> temp = new ArrayList<String>();
		while (segedInfoString.hasMoreElements()) {
			temp.add(segedInfoString.nextToken());
		}
		
		// When the first two pieces are equal, the first is dropped: 'x|x|y' becomes x and y, and
		// x is what is sent back.
		if(temp.size()>=2 ) {
			if(temp.get(0).equals(temp.get(1))) {		//  前两项相同时去掉第一项
				temp.remove(0);
			}
		}
		
		if(saveInfoString != null) {
			LogEx.i(TAG, "NID: " + temp.get(0));
			// The reply copies the incoming pack id and method id, sets message type 0x10 and body
			// type 0x08, and carries the first piece's bytes as a string body. For the piece 'x'
			// that makes a 10-byte packet.
			byte[] nid			= temp.get(0).getBytes();
			byte[] nidLenBytes	= ByteUtils.int2Bytes(nid.length);
			byte[] nidbyPack	= new byte[9 + nid.length];
			nidbyPack[0]		= byPack[0];
			nidbyPack[1]		= 0x10;
			nidbyPack[2]		= 0x08;
			nidbyPack[3]		= byPack[3];
			nidbyPack[4]		= byPack[4];
			for(int i = 0; i < 4; i++) {
				nidbyPack[5 + i]	= nidLenBytes[i];
			}
			for(int i = 0; i < nid.length; i++) {
				nidbyPack[9 + i]	= nid[i];
			}
			
			if(MinaService.mSendSession != null && MinaService.mSendSession.isConnected()) {
				MinaService.mSendSession.write(nidbyPack);		//发送至服务器
				LogEx.d(TAG, "MessageHandler rspToServer session write bytes length: " + nidbyPack.length);
			} else {
				LogEx.e(TAG, "rspToServer Fuck session is teardown.");
			}
		}
        LogEx.i(TAG, "In rspToServer, InComingId: " + saveInfoString);
        // The returned list is the split text after the duplicate removal, so the caller sees the
        // same first item that was sent.
        return temp;
	}
}
