package com.tordarel.idoto.utiils;

import android.content.ContentValues;
import android.os.Handler;
import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.data.Binary;
import com.tordarel.idoto.data.RespData;
import com.tordarel.idoto.info.MsgFactory;
import com.tordarel.idoto.info.MsgInfo;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.listener.OnMsgRespListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.service.MinaService;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.eventbus.ChatReplyUpdateEvent;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Drives reply-list syncing over the message queue. Each sync round ends by scheduling the next
 * one through MinaService.sendMsgHandler.
 */
public class MethodTaskInterface {
    private static String TAG = IDTConstants.PRE_TAG + "MethodTaskInterface";
    /**
     * Static, so the first-call check in sendSyncReplyForChatNow applies across all instances, not
     * per object.
     */
    private static Handler mSyncReplyHandler;

    public void syncReplyList() {
        if (MFKJApplication.getPhoneLoginFlag(IDTConstants.REPLY_PHONE_LOGIN_FLAG)) {
            getReplyListTwo(true);
        } else {
            getReplyList((byte) 0, new ICallbackListener<byte[]>() {
                @Override
                public void onRespSuccess(@NotNull final byte[] bytes) {
                    // A body of 1 to 8 bytes cannot hold even one 9-byte record, so the other
                    // reply-list path is used instead.
                    if (bytes.length >= 1 && bytes.length < 9) {
                        getReplyListTwo(false);
                    } else {
                        final ArrayList<Long> scids = new ArrayList<>();
                        final ArrayList<Long> failids = new ArrayList<>();
                        // Integer division matches the loop below, which also stops at the last
                        // whole record. For example, 20 bytes gives totalsize 2, and the trailing
                        // 2 bytes are ignored.
                        int totalsize = bytes.length / 9;
                        // An empty body means there are no records, so no per-record callback will
                        // ever reach totalsize. The next sync has to be scheduled here.
                        if (bytes.length == 0) {
                            LogEx.d(TAG, "Sync reply list successfully.");
                            sendSyncReplyDelay();
                        }
                        // 每条记录9字节：8字节倒序资源id，1字节ResMajor
                        for (int i = 0; i + 9 <= bytes.length; i += 9) {
                            // The byte order is flipped before bytesToLong: bytes[i] lands in
                            // infoid[7] and bytes[i + 7] in infoid[0].
                            byte[] infoid = new byte[8];
                            for (int j = i; j < i + 8; j++) {
                                infoid[7 - (j - i)] = bytes[j];
                            }
                            final long id = ByteUtils.bytesToLong(infoid);
                            final byte isMajor = bytes[i + 8];

                            LogEx.d(TAG, "syncReplyList getReplyList res id: " + id + "|" + isMajor);
                            // Resources already stored locally are counted at once. Others count
                            // only when getMissionFixedInfo calls back. The next sync is scheduled
                            // only after every record has reported, whether it succeeded or
                            // failed.
                            if (!MfPersist.getInstance().isExistResource(id)) {
                                getMissionFixedInfo(id, new ICallbackListener<ReplyInfo>() {
                                    @Override
                                    public void onRespSuccess(@NotNull ReplyInfo replyInfo) {
                                        ArrayList<Integer> resUploadStatus = MfPersist.getInstance().isUploadingResource(id);
                                        // A resource that is still uploading keeps its status.
                                        // Only otherwise is it marked downloaded and unread.
                                        if (resUploadStatus.get(0) != IDTConstants.ResStatus.UPLOADING.ordinal()) {
                                            ContentValues values1 = new ContentValues();
                                            values1.put("RId", id);
                                            values1.put("ResUploaded", IDTConstants.ResStatus.DOWNLOADED.ordinal());
                                            values1.put("ReadStatus", IDTConstants.ReadStatus.UNREAD.ordinal());
                                            MfPersist.getInstance().updateOrInsertResourceInfo(values1);
                                        }

                                        // A mission id of -1 skips the event and the ResMajor
                                        // write, but the record still counts as a success below.
                                        if (replyInfo.getMMissionId() != -1) {
                                            LogEx.d(TAG, "post event replyinfo1: " + replyInfo.toString());
                                            if (replyInfo.getMResType() == IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal()) {
                                                replyInfo.setMIsAudioOrPic(IDTConstants.ResNotify.NOTI.ordinal());
                                            }
                                            if (replyInfo.getMResType() != IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal() &&
                                                    replyInfo.getMResType() != IDTConstants.InfoType.REPLY_TASK_REPEAT.ordinal()) {
                                            }
                                            boolean isAtMe = false;
                                            // The at-me check runs on the full text before the
                                            // "|#|" split below replaces it. Moving it after the
                                            // split would search only the kept part.
                                            if (!StringUtil.isEmptyString(replyInfo.getMTextContent())) {
                                                if (replyInfo.getMTextContent().contains(MFKJApplication.UserId) || replyInfo.getMTextContent().contains(MFKJApplication.getStringTxt(R.string.all_person))) {
                                                    isAtMe = true;
                                                }
                                            }
                                            if (isAtMe) {
                                                ArrayList<Integer> atParts = new ArrayList<>();
                                                atParts.add(Integer.valueOf(MFKJApplication.UserId));
                                                replyInfo.setMAtPartList(atParts);
                                            }
                                            if (!StringUtil.isEmptyString(replyInfo.getMTextContent())) {
                                                // When segStr gives two or more parts, only the part
                                                // at index 1 is kept as the displayed text.
                                                ArrayList<String> strList = Util.segStr(replyInfo.getMTextContent(), "|#|");
                                                if (strList.size() >= 2) {
                                                    replyInfo.setMTextContent(strList.get(1));
                                                }
                                            }
                                            // No update event is posted for replies the current
                                            // user created.
                                            if (!MFKJApplication.UserId.equals(String.valueOf(replyInfo.getMCreater()))) {
                                                LogEx.d(TAG, "Post to application1.");
                                                ChatReplyUpdateEvent chatReplyUpdateEvent = new ChatReplyUpdateEvent();
                                                chatReplyUpdateEvent.setInfo(replyInfo);
                                                EventBus.getDefault().post(chatReplyUpdateEvent);
                                            }
                                            ContentValues values = new ContentValues();
                                            values.put("RId", id);
                                            values.put("ResMajor", isMajor);
                                            MfPersist.getInstance().updateOrInsertResourceInfo(values);
                                        }
                                        scids.add(id);
                                        if ((scids.size() + failids.size()) == totalsize) {
                                            LogEx.d(TAG, "Sync reply list successfully1.");
                                            sendSyncReplyDelay();
                                        }
                                    }

                                    @Override
                                    public void onRespFailed(@NotNull String s) {
                                        LogEx.d(TAG, "syncReplyList getMissionFixedInfo failed. ");
                                        failids.add(id);
                                        if ((scids.size() + failids.size()) == totalsize) {
                                            LogEx.d(TAG, "Sync reply list successfully2.");
                                            sendSyncReplyDelay();
                                        }
                                    }
                                });
                            } else {
                                scids.add(id);
                                ContentValues values = new ContentValues();
                                values.put("RId", id);
                                values.put("ResMajor", isMajor);
                                MfPersist.getInstance().updateOrInsertResourceInfo(values);

                                if ((scids.size() + failids.size()) == totalsize) {
                                    LogEx.d(TAG, "Sync reply list successfully8.");
                                    sendSyncReplyDelay();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onRespFailed(@NotNull String s) {
                    LogEx.e(TAG, "getReplyList failed : " + s);
                    sendSyncReplyDelay();
                }
            });
        }
    }

    /**
     * This uses the same 2003 message as sendSyncReplyDelay, only without the delay. Nothing is
     * sent while sendMsgHandler is null.
     */
    public void sendSyncReplyNow() {
        LogEx.d(TAG, "sendSyncReplyNow.");
        if (MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(2003);
        }
    }

    private void sendSyncReplyDelay() {
        if (MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessageDelayed(2003,
                    MFKJApplication.SYNC_REPLY_DELY_TIME);
        }
    }

    public void sendSyncReplyForChatNow() {
        LogEx.d(TAG, "sendSyncReplyForChatNow.");
        // The first call creates a Handler on the calling thread's Looper. The runnable reposts
        // itself every SYNC_REPLY_FOR_CHAT_TIME.
        if (mSyncReplyHandler == null) {
            mSyncReplyHandler = new Handler();
            Runnable syncReplyRunable = new Runnable() {
                @Override
                public void run() {
                    MinaService.sendMsgHandler.sendEmptyMessage(2004);
                    mSyncReplyHandler.postDelayed(this, MFKJApplication.SYNC_REPLY_FOR_CHAT_TIME);
                }
            };
            mSyncReplyHandler.post(syncReplyRunable);
        } else {
            // Every later call starts another self-repeating runnable. In this branch the repeats
            // are posted to MinaService.sendMsgHandler, not mSyncReplyHandler.
            Runnable syncReplyRunable = new Runnable() {
                @Override
                public void run() {
                    MinaService.sendMsgHandler.sendEmptyMessage(2004);
                    MinaService.sendMsgHandler.postDelayed(this, MFKJApplication.SYNC_REPLY_FOR_CHAT_TIME);
                }
            };
            mSyncReplyHandler.post(syncReplyRunable);
        }
    }

    private void getReplyList(final byte identify, final ICallbackListener<byte[]> callbackListener) {
        LogEx.i(TAG, "getReplyList param: " + identify);
        // The request body is the single identify byte, sent as message type 304.
        Binary inputBin = new Binary(new byte[]{identify});
        MsgInfo infoForSync = MsgFactory.createMsg(inputBin, (short) 304);
        infoForSync.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData respData) {
                LogEx.d(TAG, "getReplyList status: " + respData.status);
                // Status 2 is a reply, 0 is a send failure, -1 is a timeout and 3 is a refusal.
                // Any other status calls neither callback.
                if (respData.status == 2) {
                    // A missing or empty body is reported as success with an empty array.
                    // syncReplyList treats that as a finished round.
                    if (respData.mBytes == null || respData.mBytes.length == 0) {
                        LogEx.e(TAG, "getReplyList with response null.");
                        if (callbackListener != null) {
                            callbackListener.onRespSuccess(new byte[0]);
                        }
                    } else {
                        if (respData.mBytes.length > 0) {
                            LogEx.d(TAG, "getReplyList successfully: " + respData.mBytes.length);
                            ArrayList<Long> replyidlist = new ArrayList<>();
                            // Records are decoded here only for the log line. The caller receives
                            // the raw bytes and parses them again.
                            for (int i = 0; i + 9 <= respData.mBytes.length; i += 9) {
                                byte[] bid = new byte[8];
                                for (int j = i; j < i + 8; j++) {
                                    bid[7 - (j - i)] = respData.mBytes[j];
                                }
                                long rid = ByteUtils.bytesToLong(bid);
                                byte isMajor = respData.mBytes[i + 8];
                                replyidlist.add(rid);
                            }
                            LogEx.d(TAG, "getReplyList res id: " + replyidlist.toString());
                            if (callbackListener != null) {
                                callbackListener.onRespSuccess(respData.mBytes);
                            }
                        } else {
                            LogEx.e(TAG, "getReplyList response invalid.");
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                            }
                        }
                    }
                } else if (respData.status == 0) {
                    LogEx.e(TAG, "getReplyList send failed.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_send_failed));
                    }
                } else if (respData.status == -1) {
                    LogEx.e(TAG, "getReplyList timeout.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_receive_timeout));
                    }
                } else if (respData.status == 3) {
                    LogEx.e(TAG, "getReplyList refuse.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.resp_failed));
                    }
                }
            }
        });
        // The message is only queued here. The 1001 message below asks the service to send it, and
        // it is posted even if the queue was null.
        if (MFKJApplication.msgNormalQueue != null) {
            MFKJApplication.msgNormalQueue.add(infoForSync);
        } else {
            LogEx.e(TAG, "msgPriorityQueue is null.");
        }
        if (MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
        }
    }

    private void getMissionListTwo(final boolean type) {
        // Identify byte 1 is used here, where syncReplyList passes 0 to getReplyList.
        getMissionList((byte) 1, new ICallbackListener<byte[]>() {
            @Override
            public void onRespSuccess(@NotNull byte[] bytes) {
                dealWithMissionList(bytes, type);
            }

            @Override
            public void onRespFailed(@NotNull String s) {
                // A failure still schedules the next mission sync, so syncing keeps going after
                // errors.
                LogEx.e(TAG, "getMissionList failed : " + s);
                LogEx.d(TAG, "sync mission list successfully17.");
                sendSyncMissionDelay();
            }
        });
    }

}
