package com.tordarel.idoto.utiils;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.data.Binary;
import com.tordarel.idoto.data.RespData;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.MissionFixedInfo;
import com.tordarel.idoto.info.MissionVariableInfo;
import com.tordarel.idoto.info.MsgFactory;
import com.tordarel.idoto.info.MsgInfo;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.listener.OnMsgRespListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.service.MinaService;
import com.tordarel.idoto.sqlite.MfPersist;

import java.lang.reflect.Type;
import org.jetbrains.annotations.NotNull;

/**
 * Builds mission requests, queues them for MinaService to send, and turns the responses into
 * callbacks and local database updates.
 */
public class MethodTaskInterface {

    private static String TAG = IDTConstants.PRE_TAG + "MethodTaskInterface";

    public void syncMissionList() {
        boolean isPhoneLogin = MFKJApplication.getPhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG);
        LogEx.d(TAG, "syncMissionList isPhoneLogin: " + isPhoneLogin);
        // Phone login skips the byte-0 request and goes straight to the second list request with
        // true.
        if (isPhoneLogin)
            getMissionListTwo(true);
        else {
            LogEx.d(TAG, "syncMissionList param: " + 0);
            getMissionList((byte) 0, new ICallbackListener<byte[]>() {
                @Override
                public void onRespSuccess(@NotNull byte[] response) {
                    // A response of 1 to 9 bytes falls back to the second list request. A nonzero
                    // multiple of 10 bytes (10, 20, 30) is parsed. Anything else, including the
                    // empty array sent for a missing body, or 25 bytes, only schedules another
                    // sync.
                    if (response.length >= 1 && response.length < 10) {
                        getMissionListTwo(false);
                    } else if (response.length >= 10 && response.length % 10 == 0) {
                        dealWithMissionList(response, false);
                    } else {
                        LogEx.d(TAG, "sync mission list successfully17.");
                        sendSyncMissionDelay();
                    }
                }

                @Override
                public void onRespFailed(@NotNull String msg) {
                    // A failed request also reschedules the sync, so a sync pass started here ends
                    // by posting message 2002 after the delay.
                    LogEx.e(TAG, "getMissionList failed : " + msg);
                    LogEx.d(TAG, "sync mission list successfully16.");
                    sendSyncMissionDelay();
                }
            });
        }
    }

    /**
     * Same message 2002 as the delayed version, but posted immediately. Nothing happens while the
     * handler is null.
     */
    public void sendSyncMissionNow() {
        LogEx.d(TAG, "sendSyncMissionNow.");
        if (MinaService.sendMsgHandler != null)
            MinaService.sendMsgHandler.sendEmptyMessage(2002);
    }

    /**
     * Reposts the sync message after SYNC_TASK_DELY_TIME. With no handler, the sync chain stops.
     */
    private void sendSyncMissionDelay() {
        if (MinaService.sendMsgHandler != null)
            MinaService.sendMsgHandler.sendEmptyMessageDelayed(2002,
                    MFKJApplication.SYNC_TASK_DELY_TIME);
    }

    /**
     * Requests both mission and reply lists with true, without waiting for either to finish.
     */
    public void forceUpdateMissionAndReply() {
        getMissionListTwo(true);
        getReplyListTwo(true);
    }

    private void getMissionList(byte param, ICallbackListener<byte[]> callbackListener) {
        LogEx.i(TAG, "getMissionList param :" + param);
        // The payload is the single byte param. syncMissionList always passes 0.
        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(new byte[]{param}), (short) 305);
        msgInfo.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData resp) {
                LogEx.d(TAG, "getMissionList status: " + resp.status);
                // Status 2 is a reply, 0 a send failure, -1 a timeout and 3 a refusal. Any other
                // status reaches no callback at all.
                if (resp.status == 2) {
                    // A missing body is reported as success with an empty array instead of null,
                    // so it matches the @NotNull callback parameter.
                    if (resp.mBytes == null || resp.mBytes.length == 0) {
                        LogEx.e(TAG, "getMissionList with response null.");
                        if (callbackListener != null)
                            callbackListener.onRespSuccess(new byte[]{});
                    } else if (resp.mBytes.length > 0) {
                        LogEx.d(TAG, "getMissionList successfully : " + resp.mBytes.length);
                        if (callbackListener != null)
                            callbackListener.onRespSuccess(resp.mBytes);
                    }
                } else if (resp.status == 0) {
                    LogEx.e(TAG, "getMissionList send failed.");
                    if (callbackListener != null)
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_send_failed));
                } else if (resp.status == -1) {
                    LogEx.e(TAG, "getMissionList timeout.");
                    if (callbackListener != null)
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_receive_timeout));
                } else if (resp.status == 3) {
                    LogEx.e(TAG, "getMissionList refuse.");
                    if (callbackListener != null)
                        callbackListener.onRespFailed(
                                MFKJApplication.getContext().getString(R.string.server_refuse));
                }
            }
        });
        // This request uses the normal queue, while the per-task requests below use the priority
        // queue. If the queue is null the request is only logged, never queued.
        if (MFKJApplication.msgNormalQueue != null)
            MFKJApplication.msgNormalQueue.add(msgInfo);
        else LogEx.e(TAG, "msgPriorityQueue is null.");

        // Message 1001 is posted after the message is queued, and is skipped when the handler is
        // null.
        if (MinaService.sendMsgHandler != null)
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
    }


    private void getMissionFixedInfo(long taskid, final ICallbackListener<ReplyInfo> callbackListener) {
        LogEx.i(TAG, "getMissionFixedInfo id: " + taskid);
        // The taskid is sent as a little-endian long. The same encoding is used for the
        // variable-info and participant requests.
        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(ByteUtils.longToBytesLE(taskid)), (short) 306);
        msgInfo.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData resp) {
                LogEx.d(TAG, "getMissionFixedInfo status: " + resp.status + " , result: " + resp.mIntResult);
                if (resp.status == 2) {
                    if (resp.mBytes == null) {
                        LogEx.e(TAG, "getMissionFixedInfo failed with response invalid.");
                        if (callbackListener != null)
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                    } else if (resp.mArrayList.size() >= 1) {
                        LogEx.d(TAG, "getMissionFixedInfo successfully: " + resp.mArrayList.get(0));
                        ReplyInfo replyInfo = null;

                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ReplyInfo>() {
                            }.getType();
                            replyInfo = gson.fromJson(resp.mArrayList.get(0), type);
                        } catch (Exception ex) {
                            LogEx.e(TAG, "getMissionFixedInfo jsonex: " + ex.toString());
                        }
                        String path = "";
                        if (replyInfo != null) {
                            // mIntResult: 1 = audio payload, 2 = picture payload
                            if (replyInfo.getMResType() != IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal() && resp.mBytes != null && resp.mBytes.length > 0)
                                if (resp.mIntResult == 1) {
                                    // Stored files are named after the taskid, so a later fetch
                                    // for the same id writes under the same name.
                                    path = FileUtils.storeByte2Audio(String.valueOf(taskid), resp.mBytes);
                                } else if (resp.mIntResult == 2) {
                                    path = FileUtils.storeByte2Jpeg(String.valueOf(taskid), resp.mBytes);
                                }
                            LogEx.d(TAG, "getMissionFixedInfo : " + replyInfo + " , path: " + path);
                            // A mission id of 0 means the record is stored as a task row with -1
                            // in the fourth field. Otherwise it is stored as a resource under its
                            // mission, with resId set to the requested taskid.
                            if (replyInfo.getMMissionId() == 0) {
                                MissionFixedInfo info = new MissionFixedInfo(taskid, replyInfo.getMCreater(),
                                        replyInfo.getMCreateTime(), -1, replyInfo.getMTextContent(),
                                        path);
                                MfPersist.getInstance().updateOrInsertTask(taskid, info);
                            } else {
                                replyInfo.setMResPath(path);
                                if (resp.mIntResult != 1 &&
                                        resp.mIntResult != 2) {
                                    // Any result other than 1 or 2 is recorded as -1, meaning no
                                    // audio or picture.
                                    replyInfo.setMIsAudioOrPic(-1);
                                } else replyInfo.setMIsAudioOrPic(resp.mIntResult);
                                replyInfo.setMResId(taskid);
                                MfPersist.getInstance().updateOrInsertResource(replyInfo.getMMissionId(), replyInfo);
                            }
                        }

                        // Unlike the variable-info path, persistence happens before the callback.
                        // A JSON parse failure leaves replyInfo null: nothing is stored and the
                        // caller gets the invalid-response failure.
                        if (callbackListener != null)
                            if (replyInfo != null) callbackListener.onRespSuccess(replyInfo);
                            else
                                callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                    } else {
                        LogEx.d(TAG, "getMissionFixedInfo failed. " + taskid);
                        if (callbackListener != null)
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                    }
                } else if (resp.status == 0) {
                    LogEx.e(TAG, "getMissionFixedInfo send failed." + taskid);
                    if (callbackListener != null)
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_send_failed));
                } else if (resp.status == -1) {
                    LogEx.e(TAG, "getMissionFixedInfo timeout." + taskid);
                    if (callbackListener != null)
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_receive_timeout));
                } else if (resp.status == 3) {
                    // Refusal here reports resp_failed. getMissionList reports server_refuse for
                    // the same status.
                    LogEx.e(TAG, "getMissionFixedInfo refuse." + taskid);
                    if (callbackListener != null)
                        callbackListener.onRespFailed(
                                MFKJApplication.getContext().getString(R.string.resp_failed));
                }
            }
        });
        if (MFKJApplication.msgPriorityQueue != null)
            MFKJApplication.msgPriorityQueue.add(msgInfo);
        else LogEx.e(TAG, "msgPriorityQueue is null.");

        if (MinaService.sendMsgHandler != null)
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
    }

    private void getMissionVariableInfo(long taskid, final ICallbackListener<MissionVariableInfo> callbackListener) {
        LogEx.i(TAG, "getMissionVariableInfo task id: " + taskid);
        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(ByteUtils.longToBytesLE(taskid)), (short) 308);
        msgInfo.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData resp) {
                LogEx.d(TAG, "getMissionVariableInfo status: " + resp.status);
                if (resp.status == 2) {
                    if (resp.mArrayList == null) {
                        LogEx.e(TAG, "getMissionVariableInfo failed.");
                        if (callbackListener != null)
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                    } else if (resp.mArrayList.size() >= 1) {
                        LogEx.d(TAG, "getMissionVariableInfo get result: " + resp.mArrayList.get(0));
                        MissionVariableInfo variableInfo = null;
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<MissionVariableInfo>() {
                            }.getType();
                            variableInfo = gson.fromJson(resp.mArrayList.get(0), type);
                        } catch (Exception ex) {
                            LogEx.e(TAG, ex.toString());
                        }
                        if (variableInfo != null) {
                            if (callbackListener != null)
                                callbackListener.onRespSuccess(variableInfo);
                            // The callback runs before the row is written, so a listener reading
                            // the database right away may not see this update yet.
                            MfPersist.getInstance().updateOrInsertTask(taskid, variableInfo);
                        } else if (callbackListener != null)
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));

                    } else if (callbackListener != null)
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                } else if (resp.status == 0) {
                    LogEx.e(TAG, "getMissionVariableInfo send failed.");
                    if (callbackListener != null)
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_send_failed));
                } else if (resp.status == -1) {
                    LogEx.e(TAG, "getMissionVariableInfo timeout.");
                    if (callbackListener != null)
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_receive_timeout));
                } else if (resp.status == 3) {
                    LogEx.e(TAG, "getMissionVariableInfo refuse.");
                    if (callbackListener != null)
                        callbackListener.onRespFailed(
                                MFKJApplication.getContext().getString(R.string.resp_failed));
                }
            }
        });
        if (MFKJApplication.msgPriorityQueue != null)
            MFKJApplication.msgPriorityQueue.add(msgInfo);
        else LogEx.e(TAG, "msgPriorityQueue is null.");

        if (MinaService.sendMsgHandler != null)
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
    }

    private void getMissionParticipator(long taskid, final ICallbackListener<byte[]> callbackListener) {
        LogEx.i(TAG, "getMissionParticipator task id: " + taskid);
        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(ByteUtils.longToBytesLE(taskid)), (short) 309);
        msgInfo.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData resp) {
                LogEx.d(TAG, "getMissionParticipator status: " + resp.status);
                if (resp.status == 2) {
                    if (resp.mBytes == null) {
                        LogEx.e(TAG, "getMissionParticipator failed with response invalid.");
                        if (callbackListener != null)
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                    } else if (resp.mBytes.length >= 0) {
                        LogEx.d(TAG, "getMissionParticipator successfully : " + resp.mBytes.length);
                        if (callbackListener != null)
                            callbackListener.onRespSuccess(resp.mBytes);
                        // each record: 4-byte participant id (LE), type byte, admin byte
                        for (int b = 0; b + 6 <= resp.mBytes.length; b += 6) {
                            byte[] dt = new byte[4];
                            for (int i = b; i < b + 4; i++) {
                                dt[i - b] = resp.mBytes[i];
                            }
                            byte type = resp.mBytes[b + 4];
                            byte admin = resp.mBytes[b + 5];
                            // id is assigned only once so the anonymous contact listener below can
                            // capture it.
                            int id;
                            id = ByteUtils.Bytes2Int_LE(dt);
                            LogEx.d(TAG, "getMissionParticipator pid : " + id);
                            // Contacts are fetched only when not already stored. The fetch runs
                            // asynchronously, and a failure is only logged, so this loop never
                            // waits for it.
                            if (!MfPersist.getInstance().isExistUserInfo(String.valueOf(id)))
                                MethodInterface.getInstance().getContactInfo(id, new ICallbackListener<Contact>() {
                                    @Override
                                    public void onRespSuccess(@NotNull Contact resp) {
                                        MfPersist.getInstance().updateOrInsertContactWithoutMe(resp);
                                    }

                                    @Override
                                    public void onRespFailed(@NotNull String msg) {
                                        LogEx.e(TAG, "get contact " + id + " failed.");
                                    }
                                });
                            if (StringUtil.isEmptyString(MfPersist.getInstance().isExistHead(String.valueOf(id), 0)))
                                ;
                        }
                    }
                } else if (resp.status == 0) {
                    LogEx.e(TAG, "getMissionParticipator send failed.");
                    if (callbackListener != null)
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_send_failed));
                } else if (resp.status == -1) {
                    LogEx.e(TAG, "getMissionParticipator timeout.");
                    if (callbackListener != null)
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_receive_timeout));
                } else if (resp.status == 3) {
                    LogEx.e(TAG, "getMissionParticipator refuse.");
                    if (callbackListener != null)
                        callbackListener.onRespFailed(
                                MFKJApplication.getContext().getString(R.string.resp_failed));
                }
            }
        });
        if (MFKJApplication.msgPriorityQueue != null) MFKJApplication.msgPriorityQueue.add(msgInfo);
        else LogEx.e(TAG, "msgPriorityQueue is null.");
        if (MinaService.sendMsgHandler != null)
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
    }

    public void changeMissionInfo(long taskid, IDTConstants.ChangeType type, String param1, ICallbackListener<Integer> callbackListener) {
        LogEx.i(TAG, "changeMission  tid: " + taskid + "|" + type.ordinal() + "|" + param1);
        // The request is plain text "taskid|ordinal|param1". Task 42, a type with ordinal 1 and
        // "New" gives "42|1|New". The ordinal is what is sent, so reordering ChangeType changes
        // the wire value.
        MsgInfo msgInfo = MsgFactory.createMsg(taskid + "|" + type.ordinal() + "|" + param1, (short) 310);
        msgInfo.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData resp) {
                LogEx.d(TAG, "changeMission status: " + resp.status + " , result: " + resp.mIntResult);
                if (resp.status == 2) {
                    if (resp.mIntResult == 1) {
                        LogEx.d(TAG, "changeMission success. ");
                        if (callbackListener != null)
                            callbackListener.onRespSuccess(resp.mIntResult);
                        ContentValues values = new ContentValues();
                        // Only time and title changes are mirrored locally. Other change types
                        // still call the update, with empty values.
                        if (type == IDTConstants.ChangeType.CHG_TIME) {
                            values.put("FinishEndTime", param1);
                        } else if (type == IDTConstants.ChangeType.CHG_TITLE) {
                            values.put("Title", param1);
                        }
                        // The local update happens only after the server returns result 1, and
                        // after the success callback has fired.
                        MfPersist.getInstance().updateOrInsertTaskInfo(taskid, values);
                    } else if (resp.mIntResult == 2) {
                        LogEx.e(TAG, "changeMission failed : task id not exist.");
                        if (callbackListener != null)
                            callbackListener.onRespFailed(
                                    MFKJApplication.getContext().getString(R.string.mission_id_not_exist));
                    } else if (resp.mIntResult == 3) {
                        LogEx.e(TAG, "changeMission failed : id not exist in task.");
                        if (callbackListener != null)
                            callbackListener.onRespFailed(
                                    MFKJApplication.getContext().getString(R.string.mission_not_exist_id));
                    } else {
                        LogEx.e(TAG, "changeMission failed : network response invalid. ");
                        if (callbackListener != null)
                            callbackListener.onRespFailed(
                                    MFKJApplication.getContext().getString(R.string.network_invalid_response));
                    }
                } else if (resp.status == 0) {
                    LogEx.e(TAG, "changeMission send failed.");
                    if (callbackListener != null)
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_send_failed));
                } else if (resp.status == -1) {
                    LogEx.e(TAG, "changeMission timeout.");
                    if (callbackListener != null)
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_receive_timeout));
                } else if (resp.status == 3) {
                    LogEx.e(TAG, "changeMission refuse.");
                    if (callbackListener != null)
                        callbackListener.onRespFailed(
                                MFKJApplication.getContext().getString(R.string.resp_failed));
                }
            }
        });
        if (MFKJApplication.msgPriorityQueue != null) MFKJApplication.msgPriorityQueue.add(msgInfo);
        else LogEx.e(TAG, "msgPriorityQueue is null.");
        if (MinaService.sendMsgHandler != null)
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
    }

}
