package com.tordarel.idoto.utiils;

import android.content.ContentValues;
import android.os.Handler;
import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.data.Binary;
import com.tordarel.idoto.data.RespData;
import com.tordarel.idoto.info.MissionRepeatInfo;
import com.tordarel.idoto.info.MissionVariableInfo;
import com.tordarel.idoto.info.MsgFactory;
import com.tordarel.idoto.info.MsgInfo;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.listener.OnMsgRespListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.service.MinaService;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.eventbus.RemovePartiEvent;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MethodTaskInterface class
 * Used to:
 * 1. plan, repeat task processing
 * 2. working with local database.
 */
public class MethodTaskInterface {
    private static String TAG = IDTConstants.PRE_TAG + "MethodTaskInterface";

    /**
     * 获取自动任务列表
     */
    private void getAutoMissionList(final ICallbackListener<ArrayList<TaskInfo>> callbackListener) {
        LogEx.i(TAG, "getAutoMissionList. ");

        // This requests the repeat task list. Each record is saved locally, its task is fetched if
        // not stored yet, and the full list goes to the callback.
        MsgInfo msgInfo = MsgFactory.createMsg((short) 315);
        msgInfo.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData response) {
                LogEx.d(TAG, "getAutoMissionList status: " + response.status);

                // Status 2 means a reply arrived, while 0, -1 and 3 mean send failure, timeout and
                // refusal. Any other status reaches no callback.
                if (response.status == 2) {
                    if (response.mArrayList == null) {
                        LogEx.e(TAG, "getAutoMissionList failed.");
                        if (callbackListener != null) {
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                        }
                        return;
                    }

                    // Only the first string of the response is read, and it must hold a JSON array
                    // of repeat records.
                    if (response.mArrayList.size() >= 1) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.mArrayList.get(0));

                            if (jsonArray != null) {
                                final ArrayList<TaskInfo> infos = new ArrayList<>();
                                // An empty list would otherwise never reach the callback
                                if (jsonArray.length() == 0 && callbackListener != null) {
                                    callbackListener.onRespSuccess(infos);
                                }
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    try {
                                        JSONObject object = jsonArray.getJSONObject(index);

                                        if (object != null) {
                                            int id = object.getInt("Id");
                                            long MTaskId = object.getLong("MId");
                                            int repeatMode = object.getInt("RepeatMode");
                                            String repeatData = object.getString("RepeatDate");
                                            String endTime = object.getString("EndTime");

                                            repeatData = repeatData == null ? "" : repeatData;
                                            endTime = endTime == null ? "" : endTime;

                                            // Repeat info received from the list starts with
                                            // setting NONE. changeAutoMission stores it with
                                            // SETTING once a change is accepted.
                                            final MissionRepeatInfo missionRepeatInfo = new MissionRepeatInfo(id, MTaskId,
                                                    repeatMode, repeatData, endTime, IDTConstants.RepeatSetting.NONE, 0, 18, 0);


                                            // 根据 MId 从本地数据库中查找任务信息，如果查有，则更新，如果没有为新任务，需要向服务器取。
                                            MfPersist.getInstance().updateOrInsertRepeatInfo(missionRepeatInfo);
                                            getNewTask(missionRepeatInfo.getMMissioId(), new ICallbackListener<TaskInfo>() {
                                                // The flag belongs to this one task's listener, so
                                                // each failing task reports its own failure.
                                                private boolean isFirst = true;
                                                @Override
                                                public void onRespSuccess(@NotNull TaskInfo item) {
                                                    item.setMRepeatInfo(missionRepeatInfo);
                                                    infos.add(item);

                                                    // Success is reported once, when every task in the
                                                    // array has been collected. If any task fails, or an
                                                    // element is skipped on a JSON error, the count
                                                    // never reaches the array length and the success
                                                    // callback never runs.
                                                    if (infos.size() == jsonArray.length()) {
                                                        if (callbackListener != null) {
                                                            callbackListener.onRespSuccess(infos);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onRespFailed(@NotNull String errorMsg) {
                                                    if (callbackListener != null && isFirst) {
                                                        callbackListener.onRespFailed(errorMsg);
                                                        isFirst = false;
                                                    }
                                                }
                                            });
                                            // The task row is marked as a repeat-task chat right
                                            // away. For tasks not yet stored, this happens before
                                            // getNewTask has finished fetching them.
                                            ContentValues taskValues = new ContentValues();
                                            taskValues.put("MId", missionRepeatInfo.getMMissioId());
                                            taskValues.put("ChatType", IDTConstants.ChatType.REPEAT_TASK.ordinal());
                                            MfPersist.getInstance().updateOrInsertTaskInfo(missionRepeatInfo.getMMissioId(),
                                                    taskValues);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (callbackListener != null) {
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                        }
                    }
                } else if (response.status == 0) {
                    LogEx.e(TAG, "getAutoMissionList send failed.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_send_failed));
                    }
                } else if (response.status == -1) {
                    LogEx.e(TAG, "getAutoMissionList timeout.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_receive_timeout));
                    }
                } else if (response.status == 3) {
                    LogEx.e(TAG, "getAutoMissionList refuse.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.resp_failed));
                    }
                }
            }
        });

        // The message is queued before the send handler is signalled, so it is already waiting
        // when the sender wakes.
        if (MFKJApplication.msgPriorityQueue != null) {
            MFKJApplication.msgPriorityQueue.add(msgInfo);
        } else {
            LogEx.e(TAG, "msgPriorityQueue is null.");
        }

        if (MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
        }
    }

    /**
     * 获取任务信息
     */
    private void getNewTask(final long tid, final ICallbackListener<TaskInfo> callbackListener) {
        // A task already stored locally is returned at once without a request. Otherwise fixed
        // info, variable info and participators are fetched one after another, and each request
        // starts only after the previous one succeeded. Any failure ends the chain with that
        // step's message.
        if (!MfPersist.getInstance().isExistTask(tid)) {
            getMissionFixedInfo(tid, new ICallbackListener<ReplyInfo>() {
                @Override
                public void onRespSuccess(@NotNull ReplyInfo item) {
                    getMissionVariableInfo(tid, new ICallbackListener<MissionVariableInfo>() {
                        @Override
                        public void onRespSuccess(@NotNull MissionVariableInfo item) {
                            getMissionParticipator(tid, new ICallbackListener<byte[]>() {
                                @Override
                                public void onRespSuccess(@NotNull byte[] item) {
                                    // This starts as every participator stored locally for the
                                    // task. Each id the server returns is struck from it, so
                                    // whatever is left afterwards is no longer on the task.
                                    ArrayList<Participator> participatorsDel = MfPersist.getInstance().getParticipatorFromTask(tid);
                                    int getParticipatorLen = 4+1+1;
                                    ArrayList<Integer> arrayList = new ArrayList<>();
                                    // Each participator record is 6 bytes: a 4-byte little-endian
                                    // user id, then a state byte, then a role byte. A 12-byte
                                    // payload yields two participators, so the payload length must
                                    // be a multiple of 6.
                                    for (int index = 0; index < item.length; index+=getParticipatorLen) {
                                        byte[] bytesInt = new byte[4];
                                        for (int j = index; j < index+4; j++) {
                                            bytesInt[j-index] = item[j];
                                        }
                                        byte PartState = item[index+4];
                                        byte PartRole = item[index+5];

                                        int id = ByteUtils.Bytes2Int_LE(bytesInt);
                                        arrayList.add(id);

                                        // 参与者信息存入数据库
                                        ContentValues partValues = new ContentValues();
                                        partValues.put("MId", tid);
                                        partValues.put("Participator", id);
                                        partValues.put("PartRole", PartRole);
                                        partValues.put("PartState", PartState);
                                        MfPersist.getInstance().updateOrInsertPart(partValues);

                                        Iterator<Participator> iter = participatorsDel.iterator();
                                        while (iter.hasNext()) {
                                            Participator participator = iter.next();

                                            if (participator.getMUserId() == id) {
                                                iter.remove();
                                                break;
                                            }
                                        }

                                        LogEx.d(TAG, "getMissionParticipator id : " + id + "|" + PartState + "|" + PartRole);
                                    }
                                    // Leftover local participators are deleted. Listeners get one
                                    // RemovePartiEvent with the reloaded task, and only when at
                                    // least one was removed.
                                    for (Participator tmpId: participatorsDel) {
                                        MfPersist.getInstance().deleteParticitor(tid, tmpId.getMUserId());
                                    }
                                    if (participatorsDel.size() > 0) {
                                        RemovePartiEvent tmpEvent = new RemovePartiEvent();
                                        tmpEvent.setInfo(MfPersist.getInstance().getLocalTaskInfo(tid));
                                        EventBus.getDefault().post(tmpEvent);
                                    }
                                    // The callback gets the task as read back from the database,
                                    // after all the participator writes and deletions above.
                                    if (callbackListener != null) {
                                        callbackListener.onRespSuccess(MfPersist.getInstance().getLocalTaskInfo(tid));
                                    }
                                }

                                @Override
                                public void onRespFailed(@NotNull String errorMsg) {
                                    LogEx.e(TAG, "getMissionParticipator failed : " + errorMsg);
                                    if (callbackListener != null) {
                                        callbackListener.onRespFailed(errorMsg);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onRespFailed(@NotNull String errorMsg) {
                            LogEx.e(TAG, "getMissionVariableInfo failed : " + errorMsg);
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(errorMsg);
                            }
                        }
                    });
                }

                @Override
                public void onRespFailed(@NotNull String errorMsg) {
                    LogEx.e(TAG, "getMissionFixedInfo failed : " + errorMsg);
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(errorMsg);
                    }
                }
            });
        } else {
            if (callbackListener != null) {
                callbackListener.onRespSuccess(MfPersist.getInstance().getLocalTaskInfo(tid));
            }
        }
    }

    /**
     * 停止自动任务
     *
     * @param mlist 自动任务 id
     */
    public void stopAutoMission(final ArrayList<Integer> mlist, final ICallbackListener<ArrayList<Integer>> callbackListener) {
        LogEx.i(TAG, "stopAutoMission. ");

        ArrayList<Byte> list = new ArrayList<>();
        // Each id becomes 4 bytes, concatenated in list order, so two ids give an 8-byte payload.
        // mlist must not be null.
        for (Integer i : mlist) {
            byte[] tmp = ByteUtils.int2Bytes(i);

            for (byte b : tmp) {
                list.add(b);
            }
        }

        byte[] ids = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ids[i] = list.get(i);
        }

        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(ids), (short) 316);
        msgInfo.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData response) {
                LogEx.d(TAG, "stopAutoMission status: " + response.status + " , result: " + response.mIntResult);

                if (response.status == 2) {
                    // A non-empty reply lists the ids that could not be stopped, separated by
                    // commas. The whole call is then reported as failed and no local rows are
                    // removed.
                    if (response.mArrayList.size() >= 1) {
                        ArrayList<String> list = (ArrayList<String>) Util.segStr(response.mArrayList.get(0), ",");
                        ArrayList<Integer> values = new ArrayList<>();
                        for (String s : list) {
                            values.add(Integer.valueOf(s));
                            LogEx.e(TAG, "stopAutoMission failed id: " + s);
                        }

                        if (callbackListener != null) {
                            callbackListener.onRespFailed(response.mArrayList.get(0));
                        }
                    } else {
                        LogEx.d(TAG, "stopAutoMission successfully. ");

                        // An empty reply means every id stopped. The callback runs first, and then
                        // the repeat rows for all ids are deleted locally.
                        if (callbackListener != null) {
                            callbackListener.onRespSuccess(mlist);
                        }

                        for (int i = 0; i < mlist.size(); i++) {
                            MfPersist.getInstance().deleteRepeatInfo(mlist.get(i));
                        }

                    }
                } else if (response.status == 0) {
                    LogEx.e(TAG, "stopAutoMission send failed.");

                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_send_failed));
                    }
                } else if (response.status == -1) {
                    LogEx.e(TAG, "stopAutoMission timeout.");

                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_receive_timeout));
                    }
                } else if (response.status == 3) {
                    LogEx.e(TAG, "stopAutoMission refuse.");

                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.resp_failed));
                    }
                }
            }
        });

        if (MFKJApplication.msgPriorityQueue != null) {
            MFKJApplication.msgPriorityQueue.add(msgInfo);
        } else {
            LogEx.e(TAG, "msgPriorityQueue is null.");
        }

        if (MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
        }
    }

    /**
     * 更新自动任务设置
     */
    public void updateAutoMission(MissionRepeatInfo info) {
        // Only the local database changes here; nothing is sent to the server.
        MfPersist.getInstance().updateRepeatSetting(info);
    }

    private static Handler mUploadMajorHandler;
    /**
     * 上传回复设置专家信息
     */
    public void changeReplyMajor(long mId, long rId, byte resMajor) {
        LogEx.d(TAG, "changeReplyMajor tid: " + mId + " , rid: " + rId + " , isMajor: " + resMajor);

        // 插入数据库等待数据上传
        ContentValues values = new ContentValues();
        // The row is stored as uploading so the periodic upload below sends it. It stays in that
        // state until the server confirms.
        values.put("MId", mId);
        values.put("RId", rId);
        values.put("ResMajor", resMajor);
        values.put("ResUploaded", IDTConstants.ResStatus.UPLOADING.ordinal());
        MfPersist.getInstance().updateOrInsertResourceInfo(values);

        // One static handler serves every instance. It is created on the first call, on the
        // calling thread's looper, so that call must come from a thread with a Looper. Later calls
        // only write their row, and the running loop picks it up.
        if (null == mUploadMajorHandler) {
            mUploadMajorHandler = new Handler();
            mUploadMajorHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    byte[] resourceBytes = MfPersist.getInstance().getUploadingResource();
                    if (resourceBytes != null) {
                        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(resourceBytes), (short) 314);
                        msgInfo.addListener(new OnMsgRespListener() {
                            @Override
                            public void onResponse(RespData response) {
                                LogEx.d(TAG, "changeReplyMajor status: " + response.status + " , result: " + response.mIntResult);

                                if (response.status == 2) {
                                    // Rows are marked uploaded only when the first response byte
                                    // is 1. Every other outcome leaves them marked uploading, so
                                    // the next tick sends them again.
                                    if (response.mBytes.length >= 1) {
                                        if (1 == response.mBytes[0]) {
                                            LogEx.d(TAG, "changeReplyMajor successfully.");
                                            // Each record is 17 bytes; the reply id is stored at offset 8 in reverse byte order
                                            for (int i = 0; i < resourceBytes.length; i = i + 17) {
                                                long rid = ByteUtils.bytesToLong(new byte[]{resourceBytes[i+8+7], resourceBytes[i+8+6], resourceBytes[i+8+5],
                                                        resourceBytes[i+8+4], resourceBytes[i+8+3], resourceBytes[i+8+2], resourceBytes[i+8+1],
                                                        resourceBytes[i+8]});
                                                byte isMajor = resourceBytes[i + 8 + 8];
                                                ContentValues tvalues = new ContentValues();
                                                tvalues.put("RId", rid);
                                                tvalues.put("ResUploaded", IDTConstants.ResStatus.UPLOADED.ordinal());
                                                MfPersist.getInstance().updateOrInsertResourceInfo(tvalues);
                                            }
                                        } else {
                                            LogEx.d(TAG, "changeReplyMajor failed: " + response.mArrayList.get(0));
                                        }
                                    } else {
                                        LogEx.d(TAG, "changeReplyMajor server failed.");
                                    }
                                } else if (response.status == 0) {
                                    LogEx.e(TAG, "changeReplyMajor send failed.");
                                } else if (response.status == -1) {
                                    LogEx.e(TAG, "changeReplyMajor timeout.");
                                } else if (response.status == 3) {
                                    LogEx.e(TAG, "changeReplyMajor refuse.");
                                }
                            }
                        });

                        if (MFKJApplication.msgPriorityQueue != null) {
                            MFKJApplication.msgPriorityQueue.add(msgInfo);
                        } else {
                            LogEx.e(TAG, "msgPriorityQueue is null.");
                        }

                        if (MinaService.sendMsgHandler != null) {
                            MinaService.sendMsgHandler.sendEmptyMessage(1001);
                        }
                    }

                    // The loop reschedules itself every 20 seconds and never stops. Each tick
                    // uploads whatever rows are still marked uploading.
                    mUploadMajorHandler.postDelayed(this, 20000L);
                }
            }, 20000L);
        }
    }

    /**
     * changeAutoMission 修改自动任务
     */
    public void changeAutoMission(final MissionRepeatInfo missionRepeatInfo, final ICallbackListener<Integer> callbackListener) {
        // A null argument fails at once through the callback and nothing is sent.
        if (missionRepeatInfo == null) {
            if (callbackListener != null) {
                callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.input_invalid));
            }

            return;
        }

        LogEx.i(TAG, "changeAutoMission:  " + missionRepeatInfo.toString());

        JSONObject object = new JSONObject();

        try {
            object.put("Id", missionRepeatInfo.getMRepeatId());
            object.put("MId", missionRepeatInfo.getMMissioId());
            // An empty repeat date is left out of the request instead of being sent as an empty
            // string.
            if (!StringUtil.isEmptyString(missionRepeatInfo.getMRepeatDate())) {
                object.put("RepeatDate", missionRepeatInfo.getMRepeatDate());
            }
            object.put("RepeatMode", missionRepeatInfo.getMRepeatMode());
            object.put("EndTime", missionRepeatInfo.getMEndTime());
        } catch (JSONException e) {
            e.printStackTrace();
            LogEx.e(TAG, "changeAutoMission json exception: " + e.toString());

            if (callbackListener != null) {
                callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.input_invalid));
            }

            return;
        }

        MsgInfo msgInfo = MsgFactory.createMsg(object.toString(), (short) 317);
        msgInfo.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData response) {
                LogEx.d(TAG, "changeAutoMission status: " + response.status + " , result: " + response.mIntResult);

                if (response.status == 2) {
                    // mIntResult 1 is success and 0 is a server-side failure. Any other value is
                    // treated as an invalid response.
                    if (response.mIntResult == 0) {
                        LogEx.e(TAG, "changeAutoMission failed.");

                        if (callbackListener != null) {
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.resp_failed));
                        }
                    } else if (response.mIntResult == 1) {
                        LogEx.d(TAG, "changeAutoMission successfully.");

                        if (callbackListener != null) {
                            callbackListener.onRespSuccess(response.mIntResult);
                        }
                        // 修改本地数据库
                        missionRepeatInfo.setMSetting(IDTConstants.RepeatSetting.SETTING);
                        MfPersist.getInstance().updateOrInsertRepeatInfo(missionRepeatInfo);
                    } else {
                        LogEx.e(TAG, "changeAutoMission server response invalid.");

                        if (callbackListener != null) {
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                        }
                    }
                } else if (response.status == 0) {
                    LogEx.e(TAG, "changeAutoMission send failed.");

                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_send_failed));
                    }
                } else if (response.status == -1) {
                    LogEx.e(TAG, "changeAutoMission timeout.");

                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_receive_timeout));
                    }
                } else if (response.status == 3) {
                    LogEx.e(TAG, "changeAutoMission refuse.");

                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.resp_failed));
                    }
                }
            }
        });

        if (MFKJApplication.msgPriorityQueue != null) {
            MFKJApplication.msgPriorityQueue.add(msgInfo);
        } else {
            LogEx.e(TAG, "msgPriorityQueue is null.");
        }

        if (MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
        }
    }

}
