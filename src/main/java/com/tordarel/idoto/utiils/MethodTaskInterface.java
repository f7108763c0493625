/*
 * Client-side handling of tasks ("missions") and their replies. Most server calls follow one
 * pattern: build a MsgInfo with MsgFactory, attach an OnMsgRespListener that turns the response
 * status into an ICallbackListener success or failure, add the message to a queue on
 * MFKJApplication, and signal MinaService.sendMsgHandler with MSG_SEND. Task creation chains
 * several such calls: reserve ids, send the mission, upload each picture as a reply, then write
 * rows through MfPersist. The sync methods fetch byte-packed id lists and decode fixed-size
 * records. They fetch any missing detail and count successes and failures across callbacks until
 * every record is settled, then queue the next sync as a delayed handler message. The remaining
 * public methods read, filter and sort tasks already stored locally, and keep alarm strings in a
 * private shared-preferences file.
 */
package com.tordarel.idoto.utiils;

import android.content.ContentValues;
import android.os.Handler;
import android.util.Log;
import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.data.Binary;
import com.tordarel.idoto.data.InfoHead;
import com.tordarel.idoto.data.RespData;
import com.tordarel.idoto.data.UnSignInt;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.info.MsgFactory;
import com.tordarel.idoto.info.MsgInfo;
import com.tordarel.idoto.info.ReplyAddParam;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.listener.OnMsgRespListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.service.MinaService;
import com.tordarel.idoto.sqlite.MfPersist;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.utiils.eventbus.ChatReplyUpdateEvent;
import org.greenrobot.eventbus.EventBus;
import com.tordarel.idoto.info.MissionVariableInfo;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.utiils.eventbus.NewComingTaskEvent;
import com.tordarel.idoto.utiils.eventbus.RemovePartiEvent;
import java.util.Iterator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.MissionFixedInfo;
import java.lang.reflect.Type;
import com.tordarel.idoto.info.MissionRepeatInfo;
import org.json.JSONArray;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import android.content.SharedPreferences;
import java.util.List;

/**
 * Holds no instance fields. All per-request state lives in local variables captured by anonymous
 * callbacks, and the three Handler fields are static, so every caller of getInstance shares them.
 */
public class MethodTaskInterface {
    /**
     * Built by prefixing IDTConstants.PRE_TAG. It is used with both LogEx and the plain android
     * Log calls.
     */
    private static String TAG = IDTConstants.PRE_TAG + "MethodTaskInterface";

    private static Handler mSyncTaskHandler;
    /**
     * Created by the first call to sendSyncReplyForChatNow and kept afterwards. Whether it is
     * still null decides which branch of that method runs.
     */
    private static Handler mSyncReplyHandler;
    /**
     * Created by the first call to changeReplyMajor. Once it is set, later calls only write the
     * change to the database, because the repeating 20-second upload runnable is already scheduled
     * on it.
     */
    private static Handler mUploadMajorHandler;

    private static MethodTaskInterface taskInterface = null;

    /**
     * Lazily creates the single instance on the first call and returns that same object
     * afterwards. Since the class keeps no per-instance state, every instance would behave the
     * same.
     */
    public static MethodTaskInterface getInstance(){
        if(taskInterface == null){
            taskInterface = new MethodTaskInterface();
        }
        return taskInterface;
    }

    /**
     * get task id by count
     * @param count task num
     * @param callbackListener the callback listener
     */
    private void getTaskId(int count, final ICallbackListener<ArrayList<Long>> callbackListener){
        // Reserves count new ids from the server. The count is wrapped in an UnSignInt and sent
        // with INDEX_M_GET_ID, and the reply body is read as consecutive 8-byte ids. For example,
        // createTask with two pictures asks for 3: a 24-byte reply then yields three ids, the
        // first for the task and one for each picture.
        LogEx.i(TAG, "getTaskId task id : " + count);
        UnSignInt unSignInt = new UnSignInt(count);
        MsgInfo msg = MsgFactory.createMsg(unSignInt, IDTConstants.INDEX_M_GET_ID);
        msg.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData result) {
                LogEx.d(TAG, "getTaskId status: " + result.status);
                // Status 2 means a response arrived. A null body is reported as an invalid
                // response, and the method returns so that no success follows.
                if(result.status == 2){
                    if(result.mBytes == null){
                        LogEx.e(TAG, "getTaskId failed with response invalid.");
                        if(callbackListener != null){
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                        }
                        return;
                    }

                    // This test also passes an empty body. The loop then does not run and the
                    // success callback receives an empty list; createTask and addReplyInfo each
                    // decide for themselves what an empty list means.
                    if(result.mBytes.length >= 0){
                        LogEx.d(TAG, "getTaskId successfully : ");
                        ArrayList<Long> listIds = new ArrayList<>();
                        int index = 0;
                        // each id is 8 bytes, stored in reverse byte order
                        while (index < result.mBytes.length) {
                            // Worked example for the group at index 8: n runs from 8 to 15, so
                            // mBytes[8] lands in bytes[7] and mBytes[15] lands in bytes[0]. The
                            // group is flipped before bytesToLong reads it.
                            byte[] bytes = new byte[8];
                            for (int n = index; n < index + 8; n++) {
                                bytes[7 - (n - index)] = result.mBytes[n];
                            }
                            LogEx.d(TAG, "get task id: " + ByteUtils.bytesToLong(bytes));
                            listIds.add(ByteUtils.bytesToLong(bytes));

                            // Steps to the next 8-byte group. The loop ends once index reaches or
                            // passes the body length.
                            index += 8;
                        }

                        if(callbackListener != null){
                            callbackListener.onRespSuccess(listIds);
                        }
                    }
                }else if(result.status == 0){
                    LogEx.e(TAG, "getTaskId send failed.");
                    if(callbackListener != null){
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_send_failed));
                    }
                }else if(result.status == -1){
                    LogEx.e(TAG, "getTaskId timeout.");
                    if(callbackListener != null){
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_receive_timeout));
                    }
                }else if(result.status == 3){
                    LogEx.e(TAG, "getTaskId server refuse.");
                    if(callbackListener != null){
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.server_refuse));
                    }
                }
            }
        });
        // The message is queued first and the send handler is signalled second. If the queue is
        // null, the message is only logged and dropped, so its listener never runs and the caller
        // gets no callback.
        if(MFKJApplication.msgPriorityQueue != null){
            MFKJApplication.msgPriorityQueue.add(msg);
        }else{
            LogEx.e(TAG, "msgPriorityQueue is null.");
        }

        if(MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
        }
    }

    /**
     * add mission to server
     * @param missionAddParam mission info
     * @param callbackListener callback listener
     */
    private void addMission(final MissionAddParam missionAddParam,
                            final ICallbackListener<Integer> callbackListener){
        // Sends a new mission as an ordered series of typed parts: a binary list of the other
        // participators' ids, the JSON mission header, an audio part, and, when set, a JSON repeat
        // rule. The LinkedHashMap keeps insertion order, and that order is the order of the parts
        // in the message. Server result 1 is success, 2 maps to mission_id_not_exist, and any
        // other value maps to an invalid-response text.
        LogEx.i(TAG, "addMission task id. ");

        ArrayList<Byte> array = new ArrayList<>();
        // Every participator except the current user is packed as four bytes from int2Bytes.
        // Participators 7, 12 and the current user give an 8-byte block. UserId is parsed with
        // Integer.valueOf on each pass, so a non-numeric UserId throws NumberFormatException here.
        for (int id : missionAddParam.getMParticipator()){
            if(id != Integer.valueOf(MFKJApplication.UserId)){
                byte[] bytes = ByteUtils.int2Bytes(id);
                for(byte byteId : bytes){
                    array.add(byteId);
                }
            }
        }

        // The boxed bytes are copied into a primitive array because Binary is built from byte[].
        // With no other participators, a zero-length binary part is still added.
        byte[] bs = new byte[array.size()];
        for(int i = 0 ; i < array.size(); i++){
            bs[i] = array.get(i);
        }

        Binary binary = new Binary(bs);

        Map<InfoHead, Object> params = new LinkedHashMap<>();
        // Each InfoHead holds the byte length of its part and a type tag (binary, text or audio),
        // which describe the value stored under it.
        params.put(new InfoHead(bs.length, IDTConstants.COMPLEX_TYPE_BINARY), binary);

        JSONObject mJson = new JSONObject();
        // MId is the id that createTask has just obtained from getTaskId. FinishEndTime is only
        // included when it is non-empty, so the server never sees an empty deadline string.
        try {
            mJson.put("MId", missionAddParam.getMTaskId());
            if(!StringUtil.isEmptyString(missionAddParam.getMFinishEndTime())){
                mJson.put("FinishEndTime", missionAddParam.getMFinishEndTime());
            }
            mJson.put("Title", missionAddParam.getMTitle());
            mJson.put("VoiceContent", missionAddParam.getMVoiceContent());
            mJson.put("TextContent", missionAddParam.getMTextContent());
        } catch (JSONException e) {
            e.printStackTrace();
            LogEx.e(TAG, "addMission json exception: " + e.toString());
            return;
        }
        // The JSON text is converted to bytes twice with the same default charset, so the length
        // in the InfoHead matches the bytes stored under it.
        params.put(new InfoHead(mJson.toString().getBytes().length, IDTConstants.COMPLEX_TYPE_TEXT), mJson.toString().getBytes());

        Log.d(TAG, "Audio path: " + missionAddParam.getMAudioPath() + " , value: "
                + StringUtil.isEmptyString(missionAddParam.getMAudioPath()));
        // A non-empty path here is normally the AMR file that createTask produced. If the file
        // cannot be read (null result), the audio part is left out entirely.
        if(!StringUtil.isEmptyString(missionAddParam.getMAudioPath())){
            //01 add audio file
            byte[] audioBytes = FileUtils.readByteFile(missionAddParam.getMAudioPath());
            if(audioBytes != null) {
                params.put(new InfoHead(audioBytes.length, IDTConstants.COMPLEX_TYPE_AUDIO), audioBytes);
            }
        }else{
            // With no audio, a zero-length audio part is still added, so the audio slot keeps its
            // position in front of any repeat-rule part.
            byte[] audioBytes = new byte[0];
            if(audioBytes != null) {
                params.put(new InfoHead(audioBytes.length, IDTConstants.COMPLEX_TYPE_AUDIO), audioBytes);
            }
        }

        //02 add repeat param in time
        if (missionAddParam.getMRepeatParam() != null) {
            // The repeat rule is sent only when its end time is non-empty and its mode is not -1.
            // A rule object with mode -1 counts as no repeat.
            if (!StringUtil.isEmptyString(missionAddParam.getMRepeatParam().getMEndTime()) &&
                    missionAddParam.getMRepeatParam().getMRepeatMode() != -1) {
                JSONObject mJson2 = new JSONObject();
                try {
                    mJson2.put("RepeatMode", missionAddParam.getMRepeatParam().getMRepeatMode());
                    mJson2.put("RepeatDate", missionAddParam.getMRepeatParam().getMRepeatDate());
                    mJson2.put("EndTime", missionAddParam.getMRepeatParam().getMEndTime());
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogEx.e(TAG, "addMission json2 exception: " + e.toString());
                    return;
                }
                params.put(new InfoHead(mJson2.toString().getBytes().length, IDTConstants.COMPLEX_TYPE_TEXT), mJson2.toString().getBytes());
                LogEx.d(TAG, "addMission mJson2: " + mJson2.toString());
            }
        }

        LogEx.d(TAG, "addMission mJson : " + mJson.toString());

        // The parts map becomes one INDEX_M_ADD_MISSION message. Unlike getTaskId, a server
        // refusal here reports the resp_failed text rather than server_refuse.
        MsgInfo msg = MsgFactory.createMsg(params, IDTConstants.INDEX_M_ADD_MISSION);
        msg.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData result) {
                LogEx.d(TAG, "addMission status: " + result.status + " onResponse: " + result.mIntResult);
                if(result.status == 2){
                    LogEx.d(TAG, "addMission get result: " + result.mIntResult);
                    if(callbackListener != null){
                        if(result.mIntResult == 1){
                            callbackListener.onRespSuccess(result.mIntResult);
                        }else if(result.mIntResult == 2){
                            callbackListener.onRespFailed(MFKJApplication.getContext()
                                    .getString(R.string.mission_id_not_exist));
                        }else{
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                        }
                    }else{
                        LogEx.e(TAG, "callbackListener is null.");
                    }
                }else if(result.status == 0){
                    LogEx.e(TAG, "addMission send failed.");
                    if(callbackListener != null){
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_send_failed));
                    }
                }else if(result.status == -1){
                    LogEx.e(TAG, "addMission timeout.");
                    if(callbackListener != null){
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_receive_timeout));
                    }
                }else if(result.status == 3){
                    LogEx.e(TAG, "addMission refuse.");
                    if(callbackListener != null){
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.resp_failed));
                    }
                }
            }
        });
        if(MFKJApplication.msgPriorityQueue != null){
            MFKJApplication.msgPriorityQueue.add(msg);
        }else{
            LogEx.e(TAG, "msgPriorityQueue is null.");
        }

        if(MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
        }
    }

    /**
     * add reply info to server
     * @param replyAddParam reply info to add
     * @param type resource type of the reply
     * @param callbackListener callback listener
     */
    public void addReplyInfo(final ReplyAddParam replyAddParam, final byte type, final ICallbackListener<Long> callbackListener){
        // Public entry for posting a reply. It prefixes the text with mentions, reserves one
        // resource id, sends the reply through addReply and, on success, writes the full resource
        // row locally. With mentions [5, 9] and text "ok" the text becomes "@5@9|#|ok"; with no
        // mentions it stays "ok" and has no separator. The ReplyAddParam is modified in place
        // (text and resource id), so passing the same object to a second call would add the prefix
        // again.
        StringBuilder mAtPart = new StringBuilder("");
        if(replyAddParam.getMAtPartList() != null && replyAddParam.getMAtPartList().size() > 0){
            for(int id : replyAddParam.getMAtPartList()){
                mAtPart.append("@");
                mAtPart.append(id);
            }

            // The "|#|" marker separates the mention block from the body. The sync code splits on
            // it and keeps the second piece as the text to display.
            mAtPart.append("|#|");
        }

        mAtPart.append(replyAddParam.getMTextContexnt());
        replyAddParam.setMTextContexnt(mAtPart.toString());

        // Asks for exactly one id, which becomes both the RId sent to the server and the key of
        // the local resource row.
        getTaskId(1, new ICallbackListener<ArrayList<Long>>() {
            @Override
            public void onRespSuccess(@NotNull ArrayList<Long> item) {
                final long resid;
                // With an empty id list, resid is 0 and the param's resource id is left as it was.
                // addReply still runs, and the local row and the returned id then use 0.
                if(item.size() >= 1){
                    resid = item.get(0);
                    replyAddParam.setMResId(resid);
                }else{
                    resid = 0;
                }

                // The same type byte is passed on. addReply writes RId, MId and the final ResPath
                // in its own listener before calling this success callback, so the write below
                // fills in the remaining columns of the same RId row.
                addReply(replyAddParam, type, new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer item) {
                        //replace reply info to db
                        ContentValues values = new ContentValues();
                        values.put("RId", resid);
                        values.put("MId", replyAddParam.getMTaskId());
                        values.put("InfoType", replyAddParam.getMResType());
                        values.put("Creater", MFKJApplication.UserId);
                        values.put("CreateTime", Util.getCurrentFormatTime());
                        values.put("ResPath", replyAddParam.getMResPath());
                        values.put("TextContent", replyAddParam.getMTextContexnt());
                        // ResAudioPic records the raw type byte given by the caller. ResUploaded
                        // is set to UPLOADED only after the server has accepted the reply.
                        values.put("ResAudioPic", type);
                        values.put("ResUploaded", IDTConstants.ResStatus.UPLOADED.ordinal());

                        MfPersist.getInstance().updateOrInsertResourceInfo(values);

                        if(callbackListener != null){
                            callbackListener.onRespSuccess(resid);
                        }
                    }

                    @Override
                    public void onRespFailed(@NotNull String msg) {
                        LogEx.e(TAG, "addReplyInfo addReply failed.");
                        if(callbackListener != null){
                            callbackListener.onRespFailed(msg);
                        }
                    }
                });
            }

            @Override
            public void onRespFailed(@NotNull String msg) {
                LogEx.e(TAG, "addReplyInfo addReplyInfo failed.");
                if(callbackListener != null){
                    callbackListener.onRespFailed(msg);
                }
            }
        });
    }

    /**
     * Sends one reply as a JSON text part, plus a file part when the type byte equals
     * COMPLEX_TYPE_AUDIO or COMPLEX_TYPE_JPEG. Any other type sends text only. The type byte is
     * also used as the InfoHead type of the file part. On server result 1, the RId, MId and final
     * ResPath are written locally before the success callback.
     */
    private void addReply(final ReplyAddParam replyAddParam, byte type,
                          final ICallbackListener<Integer> callbackListener){
        LogEx.i(TAG, "addReply param : " + replyAddParam);

        //add reply info
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("MId", replyAddParam.getMTaskId());
            mJson.put("RId", replyAddParam.getMResId());
            mJson.put("InfoType", replyAddParam.getMResType());
            // Concatenating with an empty string turns a null text into the four-letter string
            // null instead of leaving the key out.
            mJson.put("TextContent", ""+ replyAddParam.getMTextContexnt());
        } catch (JSONException e) {
            e.printStackTrace();
            LogEx.e(TAG, "addReply json exception: " + e.toString());
            return;
        }

        Map<InfoHead, Object> params = new LinkedHashMap<>();
        params.put(new InfoHead(mJson.toString().getBytes().length, IDTConstants.COMPLEX_TYPE_TEXT), mJson.toString().getBytes());

        // A null path fails with path_empty before anything is queued. An empty string passes this
        // check, skips the AMR conversion below, and then any file read is left to FileUtils.
        if(replyAddParam.getMResPath() == null){
            if(callbackListener != null){
                callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.path_empty));
            }
            return;
        }

        // audio replies are converted from pcm to amr before sending
        if (IDTConstants.COMPLEX_TYPE_AUDIO == type && !StringUtil.isEmptyString(replyAddParam.getMResPath())) {
            // The AMR file name comes from the current time in milliseconds. The param's path is
            // replaced, so the RId row written on success points at the converted AMR file, not
            // the source recording.
            String dest = FileUtils.generateAmrFilePath(String.valueOf(System.currentTimeMillis()));
            Util.encodePcmToAmr(replyAddParam.getMResPath(), dest);
            replyAddParam.setMResPath(dest);
        }

        if(IDTConstants.COMPLEX_TYPE_AUDIO == type || IDTConstants.COMPLEX_TYPE_JPEG == type){
            // If the file cannot be read, no file part is added and the message goes out with only
            // the JSON text part.
            byte[] audioBytes = FileUtils.readByteFile(replyAddParam.getMResPath());
            if(audioBytes != null) {
                params.put(new InfoHead(audioBytes.length, type), audioBytes);
            }
        }

        MsgInfo msg = MsgFactory.createMsg(params, IDTConstants.INDEX_M_ADD_REPLY);
        msg.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData result) {
                LogEx.d(TAG, "addReply status: " + result.status + " onResponse: " + result.mIntResult);
                if(result.status == 2){
                    LogEx.d(TAG, "addReply get result: " + result.mIntResult);
                    if(callbackListener != null){
                        // Result 1 is the only success. 2 maps to mission_id_exist and anything
                        // else to resp_failed.
                        if(result.mIntResult == 1){
                            //add reply info to local db
                            ContentValues values = new ContentValues();
                            values.put("RId", replyAddParam.getMResId());
                            values.put("MId", replyAddParam.getMTaskId());
                            values.put("ResPath", replyAddParam.getMResPath());
                            MfPersist.getInstance().updateOrInsertResourceInfo(values);

                            callbackListener.onRespSuccess(result.mIntResult);
                        }else if(result.mIntResult == 2){
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.mission_id_exist));
                        }else{
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.resp_failed));
                        }
                    }else{
                        LogEx.e(TAG, "callbackListener is null.");
                    }
                }else if(result.status == 0){
                    LogEx.e(TAG, "addReply send failed.");
                    if(callbackListener != null){
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_send_failed));
                    }
                }else if(result.status == -1){
                    LogEx.e(TAG, "addReply timeout.");
                    if(callbackListener != null){
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_receive_timeout));
                    }
                }else if(result.status == 3){
                    LogEx.e(TAG, "addReply refuse.");
                    if(callbackListener != null){
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.resp_failed));
                    }
                }
            }
        });
        if(MFKJApplication.msgPriorityQueue != null){
            MFKJApplication.msgPriorityQueue.add(msg);
        }else{
            LogEx.e(TAG, "msgPriorityQueue is null.");
        }

        if(MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
        }
    }


    /**
     * Uploads a mission built on the device. It converts the audio to AMR, reserves one id for the
     * task plus one per picture, sends the mission, then uploads each picture as a self-reply. The
     * callback gets the new task id as soon as the mission is accepted when there are no pictures,
     * or once every picture has succeeded. If the input carried an earlier id other than -1, the
     * rows stored under that id (task, participators and earlier resource ids) are deleted once
     * that success point is reached.
     */
    public void createTask(final MissionAddParam taskInfo, final ICallbackListener<Long> callbackListener) {
        if (taskInfo == null) {
            LogEx.e(TAG, "TaskInfo is null.");
            if (callbackListener != null) {
                callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.input_invalid));
            }
            return;
        }

        // The earlier task id and resource ids are copied now because the success callback below
        // overwrites both fields on taskInfo with the server-issued ids.
        long previd = taskInfo.getMTaskId();
        final ArrayList<Long> prevrids = new ArrayList<>();
        LogEx.d(TAG, "createTask previd: " + previd);
        if (taskInfo.getMResId() != null) {
            for (long rid : taskInfo.getMResId()) {
                prevrids.add(rid);
                LogEx.d(TAG, "createTask rid: " + rid);
            }
        }
        // The PCM-to-AMR conversion runs on the calling thread before any network request, and the
        // param is pointed at the new AMR file that addMission will read.
        if (!StringUtil.isEmptyString(taskInfo.getMAudioPath())) {
            LogEx.d(TAG, "Audio path: " + taskInfo.getMAudioPath());
            String amrPath = FileUtils.generateAmrFilePath(String.valueOf(System.currentTimeMillis()));
            Util.encodePcmToAmr(taskInfo.getMAudioPath(), amrPath);
            taskInfo.setMAudioPath(amrPath);
        }

        // getMPicList must be non-null here. Two pictures give idnumber 3: one task id and two
        // resource ids.
        final int idnumber = taskInfo.getMPicList().size() + 1;
        LogEx.d(TAG, "createTask idnumber: " + idnumber);
        getTaskId(idnumber, new ICallbackListener<ArrayList<Long>>() {
            @Override
            public void onRespSuccess(@NotNull ArrayList<Long> ids) {
                // The first id becomes the task id and ids 1..n become the new resource id list.
                // Picture m is later paired with resource id m, which is ids[m+1].
                if (ids != null && ids.size() >= 1) {
                    taskInfo.setMTaskId(ids.get(0));
                    taskInfo.setMResId(new ArrayList<Long>());
                    for (int i = 1; i < ids.size(); i++) {
                        taskInfo.getMResId().add(ids.get(i));
                        LogEx.d(TAG, "createTask rid: " + String.valueOf(ids.get(i)));
                    }
                } else {
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                    }
                    return;
                }
                addMission(taskInfo, new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer reply) {
                        // The task is stored under its new server id only after the server has
                        // accepted the mission, so a failed add writes no row under that id.
                        MfPersist.getInstance().updateOrInsertTask(taskInfo.getMTaskId(), taskInfo);
                        LogEx.i(TAG, "createTask success");

                        if (taskInfo.getMPicList() != null && taskInfo.getMPicList().size() != 0) {
                            // msucList collects finished pictures across all the addReply
                            // callbacks. The callback that makes its size equal the picture count
                            // reports overall success. A failure is forwarded as soon as it
                            // arrives, so a caller may see onRespFailed once per failed picture
                            // and then no success.
                            final ArrayList<String> msucList = new ArrayList<>();
                            for (int m = 0; m < taskInfo.getMPicList().size(); m++) {
                                final String pic = taskInfo.getMPicList().get(m);
                                final long reid = taskInfo.getMResId().get(m);
                                // Each picture is sent as a reply of type REPLY_TASK_SELF with
                                // audio/picture flag 2, an empty text and no mentions, under the
                                // new task id and its reserved resource id.
                                ReplyAddParam addParam = new ReplyAddParam(taskInfo.getMTaskId(), reid, 2, IDTConstants.InfoType.REPLY_TASK_SELF.ordinal(),
                                        pic, "", new ArrayList<Integer>());

                                // The literal 2 is passed as the type byte. addReply attaches the
                                // picture file only when that byte equals COMPLEX_TYPE_AUDIO or
                                // COMPLEX_TYPE_JPEG.
                                addReply(addParam, (byte) 2, new ICallbackListener<Integer>() {
                                    @Override
                                    public void onRespSuccess(@NotNull Integer replyId) {
                                        msucList.add(pic);
                                        LogEx.d(TAG, "Task picture size: " + taskInfo.getMPicList().size() + " , msucList size: " + msucList.size());
                                        if (taskInfo.getMPicList().size() == msucList.size()) {
                                            if (callbackListener != null) {
                                                callbackListener.onRespSuccess(taskInfo.getMTaskId());
                                            }
                                            // An earlier id of -1 means no earlier local copy
                                            // exists, so nothing is deleted. Otherwise the old
                                            // task rows and the resources listed at entry are
                                            // removed.
                                            if (previd != -1) {
                                                MfPersist.getInstance().deleteTask(previd);
                                                MfPersist.getInstance().deleteParticitorFromTaskId(previd);
                                                for (long rid : prevrids) {
                                                    MfPersist.getInstance().deleteResourceFromResId(rid);
                                                }
                                            }
                                        }
                                        // 更新本地的任务图片的状态为成功.
                                        ContentValues resourceValues = new ContentValues();
                                        // This full resource row is written for every successful
                                        // picture, whether or not it was the last one, with
                                        // ResUploaded set to UPLOADED.
                                        resourceValues.put("RId", reid);
                                        resourceValues.put("MId", taskInfo.getMTaskId());
                                        resourceValues.put("ResAudioPic", (byte) 2);
                                        resourceValues.put("ResPath", pic);
                                        resourceValues.put("InfoType", IDTConstants.InfoType.REPLY_TASK_SELF.ordinal());
                                        resourceValues.put("Creater", MFKJApplication.UserId);
                                        resourceValues.put("CreateTime", Util.getCurrentFormatTime());
                                        resourceValues.put("ResUploaded", IDTConstants.ResStatus.UPLOADED.ordinal());
                                        MfPersist.getInstance().updateOrInsertResourceInfo(resourceValues);
                                    }

                                    @Override
                                    public void onRespFailed(@NotNull String failReason) {
                                        if (callbackListener != null) {
                                            callbackListener.onRespFailed(failReason);
                                        }
                                        // Only a receive timeout leaves a local trace: the picture
                                        // is recorded with ResUploaded UPLOADING. Send failures
                                        // and refusals write nothing for that picture.
                                        if (MFKJApplication.getContext().getString(R.string.net_receive_timeout).equals(failReason)) {
                                            ContentValues resourceValues = new ContentValues();
                                            resourceValues.put("RId", reid);
                                            resourceValues.put("MId", taskInfo.getMTaskId());
                                            resourceValues.put("ResAudioPic", (byte) 2);
                                            resourceValues.put("ResPath", pic);
                                            resourceValues.put("InfoType", IDTConstants.InfoType.REPLY_TASK_SELF.ordinal());
                                            resourceValues.put("Creater", MFKJApplication.UserId);
                                            resourceValues.put("CreateTime", Util.getCurrentFormatTime());
                                            resourceValues.put("ResUploaded", IDTConstants.ResStatus.UPLOADING.ordinal());
                                            MfPersist.getInstance().updateOrInsertResourceInfo(resourceValues);
                                        }
                                    }
                                });
                            }
                        } else {
                            // With no pictures, success is reported at once, old rows are removed,
                            // and the task row's TaskUploaded column is set to UPLOADED.
                            if (callbackListener != null) {
                                callbackListener.onRespSuccess(taskInfo.getMTaskId());
                            }
                            if (previd != -1) {
                                MfPersist.getInstance().deleteTask(previd);
                                MfPersist.getInstance().deleteParticitorFromTaskId(previd);
                                for (long rid : prevrids) {
                                    MfPersist.getInstance().deleteResourceFromResId(rid);
                                }
                            }
                            // 更新本地的任务状态为已上传.
                            ContentValues valuesTaskInfo = new ContentValues();
                            valuesTaskInfo.put("MId", taskInfo.getMTaskId());
                            valuesTaskInfo.put("TaskUploaded", IDTConstants.ResStatus.UPLOADED.ordinal());
                            MfPersist.getInstance().updateOrInsertTaskInfo(taskInfo.getMTaskId(), valuesTaskInfo);
                        }
                    }

                    @Override
                    public void onRespFailed(@NotNull String failReason) {
                        if (callbackListener != null) {
                            callbackListener.onRespFailed(failReason);
                        }
                        MFKJApplication.getContext().getString(R.string.net_receive_timeout).equals(failReason);
                    }
                });
            }

            @Override
            public void onRespFailed(@NotNull String failReason) {
                if (callbackListener != null) {
                    callbackListener.onRespFailed(failReason);
                }
                MFKJApplication.getContext().getString(R.string.net_receive_timeout).equals(failReason);
            }
        });
    }

    /**
     * Stores a mission locally as pending upload: the task row, TaskUploaded set to UPLOADING, one
     * resource row per picture, and one participator row per member. An id of -1 is replaced with
     * the current time in milliseconds so that all these rows share a key; createTask can later
     * delete them through its earlier-id path.
     */
    private void insertTaskInfoNotSuccess(MissionAddParam taskInfo) {
        // 存储本地的任务信息.
        if (taskInfo.getMTaskId() == -1) {
            taskInfo.setMTaskId(System.currentTimeMillis());
        }
        MfPersist.getInstance().updateOrInsertTask(taskInfo.getMTaskId(), taskInfo);
        // 更新本地的任务状态为上传中.
        ContentValues valuesTaskInfo = new ContentValues();
        valuesTaskInfo.put("MId", taskInfo.getMTaskId());
        valuesTaskInfo.put("TaskUploaded", IDTConstants.ResStatus.UPLOADING.ordinal());
        MfPersist.getInstance().updateOrInsertTaskInfo(taskInfo.getMTaskId(), valuesTaskInfo);
        for (int i = 0; i < taskInfo.getMPicList().size(); i++) {
            ContentValues values = new ContentValues();
            // Each picture's RId is the current time in milliseconds, taken when that row is
            // written.
            values.put("RId", System.currentTimeMillis());
            values.put("MId", taskInfo.getMTaskId());
            values.put("ResAudioPic", (byte) 2);
            values.put("ResPath", taskInfo.getMPicList().get(i));
            values.put("InfoType", IDTConstants.InfoType.REPLY_TASK_SELF.ordinal());
            values.put("Creater", MFKJApplication.UserId);
            values.put("CreateTime", Util.getCurrentFormatTime());
            values.put("ResUploaded", IDTConstants.ResStatus.UPLOADING.ordinal());
            MfPersist.getInstance().updateOrInsertResourceInfo(values);
        }
        for (int i : taskInfo.getMParticipator()) {
            ContentValues values = new ContentValues();
            values.put("MId", taskInfo.getMTaskId());
            values.put("Participator", i);
            // The current user is recorded as creator with state NOW_DOING. Everyone else becomes
            // a plain participator with state NEW_TASK.
            if (i == Integer.valueOf(MFKJApplication.UserId)) {
                values.put("PartRole", IDTConstants.ParticipatorRole.CREAT_ROLE.ordinal());
                values.put("PartState", IDTConstants.TaskStatus.NOW_DOING.ordinal());
            } else {
                values.put("PartRole", IDTConstants.ParticipatorRole.PART_ROLE.ordinal());
                values.put("PartState", IDTConstants.TaskStatus.NEW_TASK.ordinal());
            }
            MfPersist.getInstance().updateOrInsertPart(values);
        }
    }


    /**
     * 处理回复列表：每 9 个字节为一条，前 8 个字节为回复 Id，最后 1 个字节为主源标志.
     */
    private void dealWithReplyList(final byte[] replyList, final boolean isLogin) {
        final ArrayList<Long> scids = new ArrayList<>();
        final ArrayList<Long> failids = new ArrayList<>();
        // Only whole 9-byte records are read, and a trailing partial record is ignored.
        // For example, 27 bytes give 3 records.
        int idcount = replyList.length / 9;
        // With no whole record the loop does not run. The delayed sync is scheduled and the login
        // flag is cleared right here.
        if (idcount == 0) {
            LogEx.d(TAG, "Sync reply list successfully4.");
            // 发送延时消息
            sendSyncReplyDelay();
            LogEx.d(TAG, "Store replye phone flag false1.");
            MFKJApplication.storePhoneLoginFlag(IDTConstants.REPLY_PHONE_LOGIN_FLAG, false);
        }
        final int totalsize = idcount;
        // The test i + 9 <= length visits exactly idcount records, matching the count used by the
        // completion checks.
        for (int i = 0; i + 9 <= replyList.length; i += 9) {
            byte[] ridByte = new byte[8];
            for (int j = i; j < i + 8; j++) {
                // 字节顺序反转.
                ridByte[7 - (j - i)] = replyList[j];
            }
            // ridByte receives the record's first 8 bytes in reverse, so record byte i goes to
            // ridByte[7] and byte i+7 goes to ridByte[0].
            final long rid = ByteUtils.bytesToLong(ridByte);
            final byte isMajor = replyList[i + 8];
            // A reply already stored locally is counted at once in the else branch. An unknown one
            // is fetched, and it is counted only when its callback runs.
            if (!MfPersist.getInstance().isExistResource(rid)) {
                getMissionFixedInfo(rid, new ICallbackListener<ReplyInfo>() {
                    @Override
                    public void onRespSuccess(@NotNull ReplyInfo replyInfo) {
                        LogEx.d(TAG, "dealWithReplyList getMissionFixedInfo successfully: " + replyInfo.toString());
                        // A mission id of -1 is treated as unusable: the reply is counted as
                        // failed and no event or flag write follows.
                        if (replyInfo.getMMissionId() != -1L) {
                            // Log-text replies are marked with ResNotify.NOTI in their
                            // audio/picture field so that they are shown as notices.
                            if (replyInfo.getMResType() == IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal()) {
                                replyInfo.setMIsAudioOrPic(IDTConstants.ResNotify.NOTI.ordinal());
                            }
                            if (replyInfo.getMResType() != IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal()
                                    && replyInfo.getMResType() != IDTConstants.InfoType.REPLY_TASK_REPEAT.ordinal()) {
                                // 其他类型，无需处理.
                            } else if (!StringUtil.isEmptyString(replyInfo.getMTextContent())
                                    && replyInfo.getMTextContent().contains(MFKJApplication.UserId)){
                                // @我  的提醒信息，不需要处理.
                            } else if (!StringUtil.isEmptyString(replyInfo.getMTextContent())
                                    && replyInfo.getMTextContent().contains(MFKJApplication.getStringTxt(R.string.all_person))){
                                // @所有人  的提醒信息，不需要处理.
                            }

                            // 取分隔符 "|#|" 之后的正文.
                            if (!StringUtil.isEmptyString(replyInfo.getMTextContent())) {
                                // Util.segStr splits on the mention separator. "@5@9|#|ok" yields
                                // ["@5@9", "ok"], and "ok" becomes the text in the event. Text
                                // without the separator keeps its full content.
                                ArrayList<String> strArray = Util.segStr(replyInfo.getMTextContent(), "|#|");
                                if (strArray.size() >= 2) {
                                    replyInfo.setMTextContent(strArray.get(1));
                                }
                            }
                            // (1)登陆时，不去发消息.
                            // (2)此条回复不是我发的.
                            if (!isLogin && !MFKJApplication.UserId.equals(String.valueOf(replyInfo.getMCreater()))) {
                                LogEx.d(TAG, "post event replyinfo 2: " + replyInfo.toString());
                                ChatReplyUpdateEvent event = new ChatReplyUpdateEvent();
                                event.setInfo(replyInfo);
                                EventBus.getDefault().post(event);
                            }

                            // 获取回复成功.
                            scids.add(rid);
                            // Total success and a mixed result both end in one sync request from
                            // this callback. The login flag is cleared only when every record
                            // succeeded and this run is the post-login one.
                            if (scids.size() == totalsize) {
                                LogEx.d(TAG, "Store reply phone flag false.");
                                if (isLogin) {
                                    MFKJApplication.storePhoneLoginFlag(IDTConstants.REPLY_PHONE_LOGIN_FLAG, false);
                                }
                                // 发送延时消息
                                sendSyncReplyDelay();
                            } else if (scids.size() + failids.size() == totalsize) {
                                LogEx.d(TAG, "Sync reply list successfully5.");
                                // 发送延时消息
                                sendSyncReplyDelay();
                            }
                            // ResMajor is written after the fetch, once getMissionFixedInfo has
                            // stored the resource row, so the flag lands on that row.
                            ContentValues resourceValues = new ContentValues();
                            resourceValues.put("RId", rid);
                            resourceValues.put("ResMajor", isMajor);
                            MfPersist.getInstance().updateOrInsertResourceInfo(resourceValues);
                        } else {
                            failids.add(rid);
                            if (scids.size() + failids.size() == totalsize) {
                                sendSyncReplyDelay();
                            }
                        }
                    }

                    @Override
                    public void onRespFailed(@NotNull String failReason) {
                        // 获取回复信息失败.
                        LogEx.e(TAG, "dealWithReplyList getMissionFixedInfo failed : " + failReason);
                        failids.add(rid);
                        if (scids.size() + failids.size() == totalsize) {
                            LogEx.d(TAG, "Sync reply list successfully6.");
                            // 发送延时消息
                            sendSyncReplyDelay();
                        }
                    }
                });
            } else {
                // 本地已有此回复资源，更新主源标志.
                scids.add(rid);
                // Known replies count as successes right away. If every record is already local,
                // the last loop pass reaches the count, clears the reply login flag and queues the
                // sync.
                ContentValues resourceValues = new ContentValues();
                resourceValues.put("RId", rid);
                resourceValues.put("ResMajor", isMajor);
                MfPersist.getInstance().updateOrInsertResourceInfo(resourceValues);

                if (scids.size() == idcount) {
                    LogEx.d(TAG, "Store reply phone flag false2.");
                    MFKJApplication.storePhoneLoginFlag(IDTConstants.REPLY_PHONE_LOGIN_FLAG, false);
                    // 发送延时消息
                    sendSyncReplyDelay();
                } else if (scids.size() + failids.size() == idcount) {
                    LogEx.d(TAG, "Sync reply list successfully9.");
                    // 发送延时消息
                    sendSyncReplyDelay();
                }
            }

            // Index 0 of the returned list is compared with the upload status and index 1 with the
            // major flag. This check runs for every record, including ones whose fetch is still
            // pending.
            ArrayList<Integer> relist = MfPersist.getInstance().isUploadingResource(rid);
            // 不在上传中且主源标志有变化时，更新为已下载.
            if ((relist.get(0) == IDTConstants.ResStatus.UPLOADING.ordinal()) || (relist.get(1) == isMajor)) {
            } else {
                ContentValues resourceValues = new ContentValues();
                resourceValues.put("RId", rid);
                resourceValues.put("ResMajor", isMajor);
                resourceValues.put("ResUploaded", IDTConstants.ResStatus.DOWNLOADED.ordinal());
                MfPersist.getInstance().updateOrInsertResourceInfo(resourceValues);
            }
        }
    }

    /**
     * Requests the reply list with selector 1 and passes it to dealWithReplyList along with the
     * login flag. A failed request only queues the next delayed sync.
     */
    private void getReplyListTwo(final boolean isLogin) {
        getReplyList((byte) 1, new ICallbackListener<byte[]>() {
            @Override
            public void onRespSuccess(@NotNull byte[] replyList) {
                dealWithReplyList(replyList, isLogin);
            }

            @Override
            public void onRespFailed(@NotNull String failReason) {
                LogEx.e(TAG, "getReplyList failed : " + failReason);
                // 发送延时消息
                sendSyncReplyDelay();
            }
        });
    }



    /**
     * Periodic reply sync. While REPLY_PHONE_LOGIN_FLAG is set, the selector-1 list is processed
     * as a login run. Otherwise the selector-0 list is requested: a body of 1 to 8 bytes, too
     * short for one record, switches to the selector-1 list. Any other body is processed inline
     * here; this inline path marks new replies unread and also sets the mention list.
     */
    public void syncReplyList() {
        if (MFKJApplication.getPhoneLoginFlag(IDTConstants.REPLY_PHONE_LOGIN_FLAG)) {
            getReplyListTwo(true);
        } else {
            getReplyList((byte) 0, new ICallbackListener<byte[]>() {
                @Override
                public void onRespSuccess(@NotNull final byte[] bytes) {
                    // Examples: 5 bytes switches to the selector-1 list, 0 bytes just queues the
                    // next sync, and 18 bytes are handled below as two records.
                    if (bytes.length >= 1 && bytes.length < 9) {
                        getReplyListTwo(false);
                    } else {
                        final ArrayList<Long> scids = new ArrayList<>();
                        final ArrayList<Long> failids = new ArrayList<>();
                        // Records settle asynchronously, and scids and failids are counted against
                        // this total to find the last one. A trailing partial record is ignored.
                        int totalsize = bytes.length / 9;
                        if (bytes.length == 0) {
                            LogEx.d(TAG, "Sync reply list successfully.");
                            sendSyncReplyDelay();
                        }
                        // 每条记录9字节：8字节倒序资源id，1字节ResMajor
                        for (int i = 0; i + 9 <= bytes.length; i += 9) {
                            byte[] infoid = new byte[8];
                            for (int j = i; j < i + 8; j++) {
                                infoid[7 - (j - i)] = bytes[j];
                            }
                            final long id = ByteUtils.bytesToLong(infoid);
                            final byte isMajor = bytes[i + 8];

                            LogEx.d(TAG, "syncReplyList getReplyList res id: " + id + "|" + isMajor);
                            if (!MfPersist.getInstance().isExistResource(id)) {
                                getMissionFixedInfo(id, new ICallbackListener<ReplyInfo>() {
                                    @Override
                                    public void onRespSuccess(@NotNull ReplyInfo replyInfo) {
                                        // A reply that was fetched is marked DOWNLOADED and UNREAD
                                        // unless a local change to it is still uploading. This
                                        // keeps the pending upload state from being overwritten.
                                        ArrayList<Integer> resUploadStatus = MfPersist.getInstance().isUploadingResource(id);
                                        if (resUploadStatus.get(0) != IDTConstants.ResStatus.UPLOADING.ordinal()) {
                                            ContentValues values1 = new ContentValues();
                                            values1.put("RId", id);
                                            values1.put("ResUploaded", IDTConstants.ResStatus.DOWNLOADED.ordinal());
                                            values1.put("ReadStatus", IDTConstants.ReadStatus.UNREAD.ordinal());
                                            MfPersist.getInstance().updateOrInsertResourceInfo(values1);
                                        }

                                        // A mission id of -1 skips the event and the flag write,
                                        // but the reply is still added to scids below and counts
                                        // as settled.
                                        if (replyInfo.getMMissionId() != -1) {
                                            LogEx.d(TAG, "post event replyinfo1: " + replyInfo.toString());
                                            if (replyInfo.getMResType() == IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal()) {
                                                replyInfo.setMIsAudioOrPic(IDTConstants.ResNotify.NOTI.ordinal());
                                            }
                                            if (replyInfo.getMResType() != IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal() &&
                                                    replyInfo.getMResType() != IDTConstants.InfoType.REPLY_TASK_REPEAT.ordinal()) {
                                            }
                                            boolean isAtMe = false;
                                            if (!StringUtil.isEmptyString(replyInfo.getMTextContent())) {
                                                // The test is a plain substring check of the text
                                                // against the current user id and the all-person
                                                // string, so any text containing those characters
                                                // counts as mentioning this user.
                                                if (replyInfo.getMTextContent().contains(MFKJApplication.UserId) || replyInfo.getMTextContent().contains(MFKJApplication.getStringTxt(R.string.all_person))) {
                                                    isAtMe = true;
                                                }
                                            }
                                            if (isAtMe) {
                                                // A mentioned reply gets a mention list holding only
                                                // the current user, which is the only fact this path
                                                // knows.
                                                ArrayList<Integer> atParts = new ArrayList<>();
                                                atParts.add(Integer.valueOf(MFKJApplication.UserId));
                                                replyInfo.setMAtPartList(atParts);
                                            }
                                            if (!StringUtil.isEmptyString(replyInfo.getMTextContent())) {
                                                ArrayList<String> strList = Util.segStr(replyInfo.getMTextContent(), "|#|");
                                                if (strList.size() >= 2) {
                                                    replyInfo.setMTextContent(strList.get(1));
                                                }
                                            }
                                            // Replies created by the current user raise no
                                            // ChatReplyUpdateEvent, so the user's own posts do not
                                            // come back as incoming messages.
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
                                // A reply already stored counts as a success at once and only its
                                // ResMajor flag is refreshed from the record.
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
     * Sends REPLY_SYNC to the send handler without delay. If the handler does not exist yet,
     * nothing happens.
     */
    public void sendSyncReplyNow() {
        LogEx.d(TAG, "sendSyncReplyNow.");
        if (MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.REPLY_SYNC);
        }
    }

    /**
     * Every path that ends a reply sync calls this, which queues REPLY_SYNC after
     * SYNC_REPLY_DELY_TIME instead of immediately.
     */
    private void sendSyncReplyDelay() {
        if (MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessageDelayed(IDTConstants.MsgParam.REPLY_SYNC,
                    MFKJApplication.SYNC_REPLY_DELY_TIME);
        }
    }

    /**
     * The first call creates a Handler on the calling thread's Looper and posts a runnable. That
     * runnable sends REPLY_SYNC_FOR_CHAT and reposts itself every SYNC_REPLY_FOR_CHAT_TIME. Later
     * calls post a new runnable that sends once and then reschedules itself on
     * MinaService.sendMsgHandler. This class never removes these runnables, so each call adds
     * another repeating chain.
     */
    public void sendSyncReplyForChatNow() {
        LogEx.d(TAG, "sendSyncReplyForChatNow.");
        if (mSyncReplyHandler == null) {
            mSyncReplyHandler = new Handler();
            Runnable syncReplyRunable = new Runnable() {
                @Override
                public void run() {
                    MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.REPLY_SYNC_FOR_CHAT);
                    mSyncReplyHandler.postDelayed(this, MFKJApplication.SYNC_REPLY_FOR_CHAT_TIME);
                }
            };
            mSyncReplyHandler.post(syncReplyRunable);
        } else {
            Runnable syncReplyRunable = new Runnable() {
                @Override
                public void run() {
                    MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.REPLY_SYNC_FOR_CHAT);
                    MinaService.sendMsgHandler.postDelayed(this, MFKJApplication.SYNC_REPLY_FOR_CHAT_TIME);
                }
            };
            mSyncReplyHandler.post(syncReplyRunable);
        }
    }

    /**
     * Sends a one-byte selector with INDEX_M_GET_REPLY_LIST on the normal queue, not the priority
     * one. A null or empty body is reported as success with an empty array. Otherwise the raw body
     * is passed on unchanged, and the decoding loop only builds ids for the log.
     */
    private void getReplyList(final byte identify, final ICallbackListener<byte[]> callbackListener) {
        LogEx.i(TAG, "getReplyList param: " + identify);
        Binary inputBin = new Binary(new byte[]{identify});
        MsgInfo infoForSync = MsgFactory.createMsg(inputBin, IDTConstants.INDEX_M_GET_REPLY_LIST);
        infoForSync.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData respData) {
                LogEx.d(TAG, "getReplyList status: " + respData.status);
                if (respData.status == 2) {
                    if (respData.mBytes == null || respData.mBytes.length == 0) {
                        LogEx.e(TAG, "getReplyList with response null.");
                        if (callbackListener != null) {
                            callbackListener.onRespSuccess(new byte[0]);
                        }
                    } else {
                        if (respData.mBytes.length > 0) {
                            LogEx.d(TAG, "getReplyList successfully: " + respData.mBytes.length);
                            ArrayList<Long> replyidlist = new ArrayList<>();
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
        if (MFKJApplication.msgNormalQueue != null) {
            MFKJApplication.msgNormalQueue.add(infoForSync);
        } else {
            LogEx.e(TAG, "msgPriorityQueue is null.");
        }
        if (MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
        }
    }

    /**
     * Requests the mission list with selector 1 and passes it on together with the caller's
     * first-sync flag. A failure only queues the next delayed mission sync.
     */
    private void getMissionListTwo(final boolean type) {
        getMissionList((byte) 1, new ICallbackListener<byte[]>() {
            @Override
            public void onRespSuccess(@NotNull byte[] bytes) {
                dealWithMissionList(bytes, type);
            }

            @Override
            public void onRespFailed(@NotNull String s) {
                LogEx.e(TAG, "getMissionList failed : " + s);
                LogEx.d(TAG, "sync mission list successfully17.");
                sendSyncMissionDelay();
            }
        });
    }



    /**
     * Processes a mission list of 10-byte records: 8 reversed id bytes, a task version byte and a
     * participator version byte. An unknown task is fetched in full and announced with
     * NewComingTaskEvent. For a known task, variable info is fetched only when the task version
     * changed, and participators only when the participator version changed. succeedIds and
     * failedIds are shared by all callbacks; the callback that completes the count queues the next
     * mission sync, and when firstSync is true and every record succeeded it also clears the task
     * login flag.
     */
    private void dealWithMissionList(byte[] resp, boolean firstSync) {

        ArrayList<Long> taskIds = new ArrayList<>();

        // A length that is not a multiple of 10 cannot be split into records, so the whole
        // response is dropped. The next delayed sync is still scheduled on this path.
        if (resp.length % 10 != 0) {
            LogEx.e(TAG, "dealWithMissionList failed : server response invalid.");
            sendSyncMissionDelay();
            return;
        } else if (resp.length == 0) {
            LogEx.d(TAG, "sync mission list successfully1.");

            LogEx.d(TAG, "Store task phone flag false.");
            if (firstSync) {
                MFKJApplication.storePhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG, false);
            }
            sendSyncMissionDelay();
        }

        final ArrayList<Long> succeedIds = new ArrayList<>();
        final ArrayList<Long> failedIds = new ArrayList<>();
        final int totalSize = resp.length / 10;

        // each record: 8-byte task id (reversed byte order), task version, participant version
        for (int i = 0; i < resp.length; i += 10) {
            byte[] bytes = new byte[8];

            int n = 0;
            for (n = i; n < i + 8; n++) {
                // For i = 10, n runs from 10 to 17 and the source index 7 + 20 - n runs from 17
                // down to 10. So bytes[0] = resp[17] and bytes[7] = resp[10], the same byte
                // reversal the reply decoders use.
                bytes[n - i] = resp[7 + 2 * i - n];
            }
            final long tid = ByteUtils.bytesToLong(bytes);
            // After the copy loop n equals i + 8, so the task version is resp[i+8] and the
            // pre-increment reads the participator version from resp[i+9].
            final byte tkversion = resp[n];
            final byte tkparver = resp[++n];
            taskIds.add(tid);

            LogEx.d(TAG, "getMissionList id : " + tid + " ,taskversion :" + tkversion + " , tkparver: " + tkparver);

            // The stored versions are read before the existence check. For a known task, index 0
            // is the stored task version and index 1 the participator version.
            final ArrayList<Byte> versions = MfPersist.getInstance().getTaskVersion(tid);
            if (!MfPersist.getInstance().isExistTask(tid)) {//no mission local
                // Unknown task: fixed info, then variable info, then participators, each started
                // only after the previous one succeeds. A failure at any step adds the id to
                // failedIds once, and the chain stops there.
                getMissionFixedInfo(tid, new ICallbackListener<ReplyInfo>() {
                    @Override
                    public void onRespSuccess(@NotNull ReplyInfo result) {

                        getMissionVariableInfo(tid, new ICallbackListener<MissionVariableInfo>() {
                            @Override
                            public void onRespSuccess(@NotNull MissionVariableInfo result) {
                                getMissionParticipator(tid, new ICallbackListener<byte[]>() {
                                    @Override
                                    public void onRespSuccess(@NotNull byte[] result) {

                                        // The local participators are read before any update. Each
                                        // one matched in the response is removed from this list,
                                        // so whoever remains is no longer listed by the server and
                                        // is marked HAS_DELETE below.
                                        ArrayList<Participator> participators = MfPersist.getInstance().getParticipatorFromTask(tid);
                                        ArrayList<Integer> pIds = new ArrayList<>();
                                        // Each participator record is 6 bytes: 4 id bytes read
                                        // with Bytes2Int_LE, then a state byte, then a role byte.
                                        // A 12-byte response gives two participators.
                                        for (int j = 0; j < result.length; j += 6) {
                                            byte[] id = new byte[4];
                                            int n = j;
                                            for (; n < j + 4; n++) {
                                                id[n - j] = result[n];
                                            }
                                            byte state = result[n];
                                            byte role = result[++n];
                                            int pid = ByteUtils.Bytes2Int_LE(id);//参与者用户id
                                            pIds.add(pid);

                                            ContentValues values = new ContentValues();
                                            values.put("MId", tid);
                                            values.put("Participator", pid);
                                            values.put("PartRole", role);
                                            values.put("PartState", state);
                                            MfPersist.getInstance().updateOrInsertPart(values);
                                            for (Iterator<Participator> it = participators.iterator(); it.hasNext(); ) {
                                                final Participator p = it.next();
                                                if (p.getMUserId() == pid) {
                                                    it.remove();
                                                    break;
                                                }
                                            }
                                            LogEx.d(TAG, "getMissionParticipator1 tid : " + tid + " ,pid: " + pid + "|" + state + "|" + role + " , " + MFKJApplication.UserId);
                                        }
                                        for (Participator p : participators) {
                                            ContentValues values = new ContentValues();
                                            values.put("MId", tid);
                                            values.put("Participator", p.getMUserId());
                                            values.put("PartState", IDTConstants.TaskStatus.HAS_DELETE.ordinal());
                                            MfPersist.getInstance().updateOrInsertPart(values);
                                        }

                                        ContentValues values = new ContentValues();
                                        // PartVersion is stored only after the participators have
                                        // been applied. If the participator fetch fails, the old
                                        // version stays, and the next sync sees a mismatch and
                                        // fetches them again.
                                        values.put("PartVersion", tkparver);
                                        MfPersist.getInstance().updateOrInsertTaskInfo(tid, values);
                                        TaskInfo info;
                                        // On a regular sync the event carries no display flag and
                                        // the task is marked unread. On a first sync the event
                                        // sets display to true and the task's read state is left
                                        // as is.
                                        if (!firstSync) {
                                            info = getMissionFromTaskId(tid);
                                            NewComingTaskEvent event1 = new NewComingTaskEvent();
                                            event1.setTaskInfo(info);
                                            EventBus.getDefault().post(event1);
                                            LogEx.d(TAG, "Post mission event1 incoming.");

                                            setMissionUnRead(tid);
                                        } else {
                                            info = getMissionFromTaskId(tid);
                                            NewComingTaskEvent event1 = new NewComingTaskEvent();
                                            event1.setDisplay(true);
                                            event1.setTaskInfo(info);
                                            EventBus.getDefault().post(event1);
                                            LogEx.d(TAG, "Post mission event1 incoming first sync.");
                                        }
                                        // A RemovePartiEvent is posted only when at least one
                                        // stored participator is missing from the server's list.
                                        if (participators.size() > 0) {
                                            RemovePartiEvent event = new RemovePartiEvent();
                                            event.setInfo(info);
                                            EventBus.getDefault().post(event);
                                        }
                                        succeedIds.add(tid);
                                        if (succeedIds.size() == totalSize) {
                                            LogEx.d(TAG, "sync mission list successfully2.");

                                            LogEx.d(TAG, "Store task phone flag false.");
                                            if (firstSync) {
                                                MFKJApplication.storePhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG, false);
                                            }
                                            sendSyncMissionDelay();
                                        } else if (succeedIds.size() + failedIds.size() == totalSize) {
                                            LogEx.d(TAG, "sync mission list successfully3.");
                                            sendSyncMissionDelay();
                                        }
                                    }

                                    @Override
                                    public void onRespFailed(@NotNull String cause) {
                                        LogEx.e(TAG, "getMissionParticipator failed : " + cause);
                                        failedIds.add(tid);
                                        if (succeedIds.size() + failedIds.size() == totalSize) {
                                            LogEx.d(TAG, "sync mission list failed4.");
                                            sendSyncMissionDelay();
                                        }
                                    }
                                });
                                // TaskVersion is written as soon as variable info succeeds,
                                // without waiting for the participator request started just above.
                                ContentValues values = new ContentValues();
                                values.put("TaskVersion", tkversion);
                                MfPersist.getInstance().updateOrInsertTaskInfo(tid, values);
                            }

                            @Override
                            public void onRespFailed(@NotNull String cause) {
                                LogEx.e(TAG, "getMissionVariableInfo failed : " + cause);
                                failedIds.add(tid);
                                if (succeedIds.size() + failedIds.size() == totalSize) {
                                    LogEx.d(TAG, "sync mission list failed5.");
                                    sendSyncMissionDelay();
                                }
                            }
                        });
                    }

                    @Override
                    public void onRespFailed(@NotNull String cause) {
                        LogEx.e(TAG, "getMissionFixedInfo failed : " + cause);
                        failedIds.add(tid);
                        if (succeedIds.size() + failedIds.size() == totalSize) {
                            LogEx.d(TAG, "sync mission list failed6.");
                            sendSyncMissionDelay();
                        }
                    }
                });
            } else {
                // Known task: the server's task version is compared with the stored one to decide
                // whether variable info is fetched again.
                byte taskVersion = versions.get(0);
                if (tkversion != taskVersion) {
                    getMissionVariableInfo(tid, new ICallbackListener<MissionVariableInfo>() {
                        @Override
                        public void onRespSuccess(@NotNull MissionVariableInfo result) {

                            // Participators are fetched again only when the participator version
                            // also changed; an equal version counts as success right away.
                            if (tkparver != versions.get(1)) {
                                getMissionParticipator(tid, new ICallbackListener<byte[]>() {
                                    @Override
                                    public void onRespSuccess(@NotNull byte[] result) {

                                        ArrayList<Participator> participators = MfPersist.getInstance().getParticipatorFromTask(tid);
                                        ArrayList<Integer> pIds = new ArrayList<>();
                                        for (int j = 0; j < result.length; j += 6) {
                                            byte[] id = new byte[4];
                                            int n = j;
                                            for (; n < j + 4; n++) {
                                                id[n - j] = result[n];
                                            }
                                            byte state = result[n];
                                            byte role = result[++n];
                                            int pid = ByteUtils.Bytes2Int_LE(id);//参与者用户id
                                            pIds.add(pid);

                                            ContentValues values = new ContentValues();
                                            values.put("MId", tid);
                                            values.put("Participator", pid);
                                            values.put("PartRole", role);
                                            values.put("PartState", state);
                                            MfPersist.getInstance().updateOrInsertPart(values);
                                            for (Iterator<Participator> it = participators.iterator(); it.hasNext(); ) {
                                                final Participator p = it.next();
                                                if (p.getMUserId() == pid) {
                                                    it.remove();
                                                    break;
                                                }
                                            }
                                            LogEx.d(TAG, "getMissionParticipator2 tid : " + tid + " ,pid: " + pid + "|" + state + "|" + role + " , " + MFKJApplication.UserId);

                                        }
                                        for (Participator p : participators) {
                                            ContentValues values = new ContentValues();
                                            values.put("MId", tid);
                                            values.put("Participator", p.getMUserId());
                                            values.put("PartState", IDTConstants.TaskStatus.HAS_DELETE.ordinal());
                                            MfPersist.getInstance().updateOrInsertPart(values);
                                        }
                                        // Unlike the new-task branch, the removal event here is
                                        // built from getLocalTaskInfo, and no NewComingTaskEvent
                                        // is posted.
                                        if (participators.size() > 0) {
                                            RemovePartiEvent event = new RemovePartiEvent();
                                            TaskInfo info = MfPersist.getInstance().getLocalTaskInfo(tid);
                                            event.setInfo(info);
                                            EventBus.getDefault().post(event);
                                        }
                                        ContentValues values = new ContentValues();
                                        values.put("PartVersion", tkparver);
                                        MfPersist.getInstance().updateOrInsertTaskInfo(tid, values);
                                        succeedIds.add(tid);
                                        if (succeedIds.size() == totalSize) {
                                            LogEx.d(TAG, "sync mission list successfully7.");

                                            LogEx.d(TAG, "Store task phone flag false.");
                                            if (firstSync) {
                                                MFKJApplication.storePhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG, false);
                                            }
                                            sendSyncMissionDelay();
                                        } else if (succeedIds.size() + failedIds.size() == totalSize) {
                                            LogEx.d(TAG, "sync mission list successfully8.");
                                            sendSyncMissionDelay();
                                        }
                                    }

                                    @Override
                                    public void onRespFailed(@NotNull String cause) {
                                        LogEx.e(TAG, "getMissionParticipator failed : " + cause);
                                        failedIds.add(tid);
                                        if (succeedIds.size() + failedIds.size() == totalSize) {
                                            LogEx.d(TAG, "sync mission list successfully9.");
                                            sendSyncMissionDelay();
                                        }
                                    }
                                });
                            } else {
                                succeedIds.add(tid);
                                if (succeedIds.size() == totalSize) {
                                    LogEx.d(TAG, "sync mission list successfully18.");

                                    LogEx.d(TAG, "Store task phone flag false.");
                                    if (firstSync) {
                                        MFKJApplication.storePhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG, false);
                                    }
                                    sendSyncMissionDelay();
                                } else if (succeedIds.size() + failedIds.size() == totalSize) {
                                    LogEx.d(TAG, "sync mission list successfully19.");
                                    sendSyncMissionDelay();
                                }
                            }
                            // The new task version is written whenever variable info succeeded in
                            // this branch, whatever the participator comparison decided.
                            ContentValues values = new ContentValues();
                            values.put("TaskVersion", tkversion);
                            MfPersist.getInstance().updateOrInsertTaskInfo(tid, values);

                        }


                        @Override
                        public void onRespFailed(@NotNull String cause) {
                            LogEx.e(TAG, "getMissionVariableInfo failed : " + cause);
                            failedIds.add(tid);
                            if (succeedIds.size() + failedIds.size() == totalSize) {
                                LogEx.d(TAG, "sync mission list successfully10.");
                                sendSyncMissionDelay();
                            }
                        }

                    });
                } else {
                    // Task version unchanged: only the participator version is compared, so an
                    // unchanged record costs no request and is counted at once.
                    if (tkparver != versions.get(1)) {
                        getMissionParticipator(tid, new ICallbackListener<byte[]>() {
                            @Override
                            public void onRespSuccess(@NotNull byte[] result) {

                                ArrayList<Participator> participators = MfPersist.getInstance().getParticipatorFromTask(tid);
                                ArrayList<Integer> pIds = new ArrayList<>();
                                for (int j = 0; j < result.length; j += 6) {
                                    byte[] id = new byte[4];
                                    int n = j;
                                    for (; n < j + 4; n++) {
                                        id[n - j] = result[n];
                                    }
                                    byte state = result[n];
                                    byte role = result[++n];
                                    int pid = ByteUtils.Bytes2Int_LE(id);//参与者用户id
                                    pIds.add(pid);

                                    ContentValues values = new ContentValues();
                                    values.put("MId", tid);
                                    values.put("Participator", pid);
                                    values.put("PartRole", role);
                                    values.put("PartState", state);
                                    MfPersist.getInstance().updateOrInsertPart(values);
                                    for (Iterator<Participator> it = participators.iterator(); it.hasNext(); ) {
                                        final Participator p = it.next();
                                        if (p.getMUserId() == pid) {
                                            it.remove();
                                            break;
                                        }
                                    }
                                    LogEx.d(TAG, "getMissionParticipator3 tid : " + tid + " ,pid: " + pid + "|" + state + "|" + role + " , " + MFKJApplication.UserId);

                                }
                                for (Participator p : participators) {
                                    ContentValues values = new ContentValues();
                                    values.put("MId", tid);
                                    values.put("Participator", p.getMUserId());
                                    values.put("PartState", IDTConstants.TaskStatus.HAS_DELETE.ordinal());
                                    MfPersist.getInstance().updateOrInsertPart(values);
                                }
                                if (participators.size() > 0) {
                                    RemovePartiEvent event = new RemovePartiEvent();
                                    TaskInfo info = MfPersist.getInstance().getLocalTaskInfo(tid);
                                    event.setInfo(info);
                                    EventBus.getDefault().post(event);
                                }

                                ContentValues values = new ContentValues();
                                values.put("PartVersion", tkparver);
                                MfPersist.getInstance().updateOrInsertTaskInfo(tid, values);
                                succeedIds.add(tid);
                                if (succeedIds.size() == totalSize) {
                                    LogEx.d(TAG, "sync mission list successfully11.");

                                    LogEx.d(TAG, "Store task phone flag false.");
                                    if (firstSync) {
                                        MFKJApplication.storePhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG, false);
                                    }
                                    sendSyncMissionDelay();
                                } else if (succeedIds.size() + failedIds.size() == totalSize) {
                                    LogEx.d(TAG, "sync mission list successfully12.");
                                    sendSyncMissionDelay();
                                }
                            }

                            @Override
                            public void onRespFailed(@NotNull String cause) {
                                LogEx.e(TAG, "getMissionParticipator failed : " + cause);
                                failedIds.add(tid);
                                if (succeedIds.size() + failedIds.size() == totalSize) {
                                    LogEx.d(TAG, "sync mission list successfully13.");
                                    sendSyncMissionDelay();
                                }
                            }

                        });
                    } else {
                        succeedIds.add(tid);
                        if (succeedIds.size() == totalSize) {
                            LogEx.d(TAG, "sync mission list successfully14.");

                            LogEx.d(TAG, "Store task phone flag false.");
                            if (firstSync) {
                                MFKJApplication.storePhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG, false);
                            }
                            sendSyncMissionDelay();
                        } else if (succeedIds.size() + failedIds.size() == totalSize) {
                            LogEx.d(TAG, "sync mission list successfully15.");
                            sendSyncMissionDelay();
                        }
                    }
                }
            }
        }
    }



    /**
     * Periodic mission sync. While TASK_PHONE_LOGIN_FLAG is set, the selector-1 list is processed
     * as a first sync. Otherwise the selector-0 list decides: 1 to 9 bytes switches to the
     * selector-1 list (not as a first sync), a non-empty multiple of 10 is processed, and an empty
     * body or any other length (for example 25) only queues the next sync.
     */
    public void syncMissionList() {
        boolean isPhoneLogin = MFKJApplication.getPhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG);
        LogEx.d(TAG, "syncMissionList isPhoneLogin: " + isPhoneLogin);
        if (isPhoneLogin)
            getMissionListTwo(true);
        else {
            LogEx.d(TAG, "syncMissionList param: " + 0);
            getMissionList((byte) 0, new ICallbackListener<byte[]>() {
                @Override
                public void onRespSuccess(@NotNull byte[] response) {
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
                    LogEx.e(TAG, "getMissionList failed : " + msg);
                    LogEx.d(TAG, "sync mission list successfully16.");
                    sendSyncMissionDelay();
                }
            });
        }
    }

    /**
     * Sends TASK_SYNC to the send handler without delay, when the handler exists.
     */
    public void sendSyncMissionNow() {
        LogEx.d(TAG, "sendSyncMissionNow.");
        if (MinaService.sendMsgHandler != null)
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.TASK_SYNC);
    }

    /**
     * Called at the end of every mission-sync path. It queues TASK_SYNC after SYNC_TASK_DELY_TIME.
     */
    private void sendSyncMissionDelay() {
        if (MinaService.sendMsgHandler != null)
            MinaService.sendMsgHandler.sendEmptyMessageDelayed(IDTConstants.MsgParam.TASK_SYNC,
                    MFKJApplication.SYNC_TASK_DELY_TIME);
    }

    /**
     * Pulls both selector-1 lists as login runs. No reply chat events are posted, new tasks are
     * announced with the display flag, and each login flag is cleared only when all of its records
     * succeed.
     */
    public void forceUpdateMissionAndReply() {
        getMissionListTwo(true);
        getReplyListTwo(true);
    }

    /**
     * Sends the selector byte with INDEX_M_GET_MISSION_LIST on the normal queue. A null or empty
     * body is reported as success with an empty array, and a refusal maps to server_refuse.
     */
    private void getMissionList(byte param, ICallbackListener<byte[]> callbackListener) {
        LogEx.i(TAG, "getMissionList param :" + param);
        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(new byte[]{param}), IDTConstants.INDEX_M_GET_MISSION_LIST);
        msgInfo.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData resp) {
                LogEx.d(TAG, "getMissionList status: " + resp.status);
                if (resp.status == 2) {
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
        if (MFKJApplication.msgNormalQueue != null)
            MFKJApplication.msgNormalQueue.add(msgInfo);
        else LogEx.e(TAG, "msgPriorityQueue is null.");

        if (MinaService.sendMsgHandler != null)
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
    }


    /**
     * Fetches the fixed part of a task or reply by id, sent as longToBytesLE bytes. Success needs
     * a non-null byte body and at least one string, whose first entry Gson parses into a
     * ReplyInfo. Before the callback runs, any attached media is saved to a file, and the record
     * is stored either as a task row or as a resource row.
     */
    private void getMissionFixedInfo(long taskid, final ICallbackListener<ReplyInfo> callbackListener) {
        LogEx.i(TAG, "getMissionFixedInfo id: " + taskid);
        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(ByteUtils.longToBytesLE(taskid)), IDTConstants.INDEX_M_GET_MISSION_FIXED_INFO);
        msgInfo.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData resp) {
                LogEx.d(TAG, "getMissionFixedInfo status: " + resp.status + " , result: " + resp.mIntResult);
                if (resp.status == 2) {
                    // A null byte body fails even when JSON strings are present; an empty body is
                    // accepted.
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
                            // A Gson parse error is caught and logged, which leaves replyInfo
                            // null; that case is reported below as an invalid response.
                            replyInfo = gson.fromJson(resp.mArrayList.get(0), type);
                        } catch (Exception ex) {
                            LogEx.e(TAG, "getMissionFixedInfo jsonex: " + ex.toString());
                        }
                        String path = "";
                        if (replyInfo != null) {
                            // mIntResult: 1 = audio payload, 2 = picture payload
                            if (replyInfo.getMResType() != IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal() && resp.mBytes != null && resp.mBytes.length > 0)
                                if (resp.mIntResult == 1) {
                                    path = FileUtils.storeByte2Audio(String.valueOf(taskid), resp.mBytes);
                                } else if (resp.mIntResult == 2) {
                                    path = FileUtils.storeByte2Jpeg(String.valueOf(taskid), resp.mBytes);
                                }
                            LogEx.d(TAG, "getMissionFixedInfo : " + replyInfo + " , path: " + path);
                            // A mission id of 0 means the record is stored as a task row under the
                            // requested id. Any other value stores it as a resource of that
                            // mission, with the requested id as its resource id.
                            if (replyInfo.getMMissionId() == 0) {
                                MissionFixedInfo info = new MissionFixedInfo(taskid, replyInfo.getMCreater(),
                                        replyInfo.getMCreateTime(), -1, replyInfo.getMTextContent(),
                                        path);
                                MfPersist.getInstance().updateOrInsertTask(taskid, info);
                            } else {
                                replyInfo.setMResPath(path);
                                // Only 1 and 2 are kept as the audio/picture flag; any other
                                // result is stored as -1.
                                if (resp.mIntResult != 1 &&
                                        resp.mIntResult != 2) {
                                    replyInfo.setMIsAudioOrPic(-1);
                                } else replyInfo.setMIsAudioOrPic(resp.mIntResult);
                                replyInfo.setMResId(taskid);
                                MfPersist.getInstance().updateOrInsertResource(replyInfo.getMMissionId(), replyInfo);
                            }
                        }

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
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
    }

    /**
     * Fetches the variable part of a task. The first string of the response is parsed by Gson into
     * MissionVariableInfo. The success callback runs before the info is written locally, so code
     * inside that callback that reads the task from the database sees the old values.
     */
    private void getMissionVariableInfo(long taskid, final ICallbackListener<MissionVariableInfo> callbackListener) {
        LogEx.i(TAG, "getMissionVariableInfo task id: " + taskid);
        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(ByteUtils.longToBytesLE(taskid)), IDTConstants.INDEX_M_GET_MISSION_VARIABLE_INFO);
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
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
    }

    /**
     * Fetches the participator list of a task. The raw byte body goes to the callback first,
     * including an empty body. After that, each 6-byte record whose user is not stored locally
     * triggers a contact lookup through MethodInterface, and the result is saved with
     * updateOrInsertContactWithoutMe.
     */
    private void getMissionParticipator(long taskid, final ICallbackListener<byte[]> callbackListener) {
        LogEx.i(TAG, "getMissionParticipator task id: " + taskid);
        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(ByteUtils.longToBytesLE(taskid)), IDTConstants.INDEX_M_GET_MISSION_PARTICIPATOR);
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
                            int id;
                            id = ByteUtils.Bytes2Int_LE(dt);
                            LogEx.d(TAG, "getMissionParticipator pid : " + id);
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
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
    }

    /**
     * Changes one field of a task. The request is the text "taskid|typeOrdinal|value"; task 42
     * with type ordinal 1 and value "New" gives "42|1|New". On result 1 the callback runs first,
     * then FinishEndTime is stored for CHG_TIME or Title for CHG_TITLE. Results 2 and 3 map to
     * their own "not exist" texts.
     */
    public void changeMissionInfo(long taskid, IDTConstants.ChangeType type, String param1, ICallbackListener<Integer> callbackListener) {
        LogEx.i(TAG, "changeMission  tid: " + taskid + "|" + type.ordinal() + "|" + param1);
        MsgInfo msgInfo = MsgFactory.createMsg(taskid + "|" + type.ordinal() + "|" + param1, IDTConstants.INDEX_M_CHG_MISSION);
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
                        if (type == IDTConstants.ChangeType.CHG_TIME) {
                            values.put("FinishEndTime", param1);
                        } else if (type == IDTConstants.ChangeType.CHG_TITLE) {
                            values.put("Title", param1);
                        }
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
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
    }

    /*
    * description: task requests sent to the server (mission state, participators, admins).
    */


    /**
     * Changes the current user's state in one mission and stores the new state locally on success.
     */
    public void changeMissionState(long tid, IDTConstants.ChangeState state,
                                   final ICallbackListener<Integer> callbackListener) {
		LogEx.i(TAG, "changeMissionState  tid: " + tid + "|" + state.ordinal());

        // Sends "tid|stateOrdinal" and reads the outcome from the first response string: "0" is
        // resp_failed, "1" is creater_fin, "2" is mission_not_exist_id, and any other string
        // counts as success. The current user's participator state is then stored as the matching
        // TaskStatus.
        MsgInfo msgInfo = MsgFactory.createMsg(tid + "|" + state.ordinal(), IDTConstants.INDEX_M_CHG_MISSION_STATE);
        msgInfo.addListener(new OnMsgRespListener() {
			@Override
			public void onResponse(RespData adminData) {
				LogEx.d(TAG, "changeMissionState status: " + adminData.status + " , result: "
                        + adminData.mIntResult);

                if (adminData.status == 2) {
					//첫번째 항목이 결과코드
                    if (adminData.mArrayList.size() >= 1) {

                        String stateTime = adminData.mArrayList.get(0);
                        Log.d(TAG, "changeMissionState stateTime: " + stateTime);

                        if ("0".equals(stateTime)) {
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.resp_failed));
                            }
                        } else if ("1".equals(stateTime)) {
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.creater_fin));
                            }
                        } else if ("2".equals(stateTime)) {
							LogEx.e(TAG, "changeMissionState failed : id not exist in task.");
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.mission_not_exist_id));
                            }
                        } else {

                            ContentValues contentValues = new ContentValues();
                            // ACCEPT becomes NOT_START, START becomes NOW_DOING, FINISH becomes
                            // HAS_DONE and DONT becomes HAS_REJECT. Any other ChangeState stores
                            // NONE.
                            int mState = IDTConstants.TaskStatus.NONE.ordinal();
                            if (IDTConstants.ChangeState.ACCEPT.equals(state)) {
								mState = IDTConstants.TaskStatus.NOT_START.ordinal(); // 채택
                            } else if (IDTConstants.ChangeState.START.equals(state)) {
								mState = IDTConstants.TaskStatus.NOW_DOING.ordinal(); // 시작
                            } else if (IDTConstants.ChangeState.FINISH.equals(state)) {
								mState = IDTConstants.TaskStatus.HAS_DONE.ordinal(); // 완성
                            } else if (IDTConstants.ChangeState.DONT.equals(state)) {
								mState = IDTConstants.TaskStatus.HAS_REJECT.ordinal(); // 거절
                            }
                            contentValues.put("MId", tid);
                            // The participator key is the current user's id string, so only the
                            // caller's own state row changes.
                            contentValues.put("Participator", MFKJApplication.UserId);
                            contentValues.put("PartState", mState);
                            MfPersist.getInstance().updateOrInsertPart(contentValues);

                            //서버로붙터 결과 수신 성공
                            if (callbackListener != null) {
                                callbackListener.onRespSuccess(1);
                            }
                        }
                    } else {
                        if (callbackListener != null) {
                            callbackListener.onRespFailed(MFKJApplication.getContext()
                                    .getString(R.string.resp_failed));
                        }
                    }

                } else if (adminData.status == 0) {
					LogEx.e(TAG, "changeMissionState send failed.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_send_failed));
                    }
                } else if (adminData.status == -1) {
					LogEx.e(TAG, "changeMissionState timeout.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_receive_timeout));
                    }
                } else if (adminData.status == 3) {
					LogEx.e(TAG, "changeMissionState refuse.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.resp_failed));
                    }
                }
            }
        });

        if (null != MFKJApplication.msgPriorityQueue) {
            MFKJApplication.msgPriorityQueue.add(msgInfo);
        } else {
			LogEx.e(TAG, "msgPriorityQueue is null.");
        }
        if (null != MinaService.sendMsgHandler) {
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
        }
    }

    /**
     * Changes the current user's state in several missions at once; entries are joined with "^".
     */
    private void changeMissionState(ArrayList<Long> tids, ArrayList<IDTConstants.ChangeState> states,
                                    final ICallbackListener<Integer> callbackListener) {
		LogEx.i(TAG, "changeMissionState ");

        StringBuilder input = new StringBuilder();

        // Entries are "tid|stateOrdinal" joined with "^". Tasks 10 and 11, both FINISH, give
        // "10|f^11|f", where f is FINISH's ordinal. tids and states must be the same length, since
        // states is indexed by the tids loop.
        for (int i = 0; i < tids.size(); i++) {
            if (i != 0)
                input.append("^");
            input.append(String.valueOf(tids.get(i)) + "|"
                    + states.get(i).ordinal());
        }

        MsgInfo msgInfo = MsgFactory.createMsg(input.toString(),
                IDTConstants.INDEX_M_CHG_MISSION_STATE);
        msgInfo.addListener(new OnMsgRespListener() {
			@Override
            public void onResponse(RespData adminData) {
                LogEx.d(TAG, "changeMissionState status: " + adminData.status
                        + " , result: " + adminData.mIntResult);

                if (adminData.status == 2) {

                    // Only the first response string is checked, so one code decides the outcome
                    // for the whole batch. On success every listed task gets its new local state.
                    if (adminData.mArrayList.size() >= 1) {

						String stateTime = adminData.mArrayList.get(0);
                        Log.d(TAG, "changeMissionState stateTime: " + stateTime);

						if ("0".equals(stateTime)) {
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.resp_failed));
                            }
						} else if ("1".equals(stateTime)) {
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.creater_fin));
                            }
						} else if ("2".equals(stateTime)) {
							LogEx.e(TAG, "changeMissionState failed : id not exist in task.");
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.mission_not_exist_id));
                            }
                        } else {
                            for (int i = 0; i < tids.size(); i++) {
                                ContentValues contentValues = new ContentValues();
                                int mState = IDTConstants.TaskStatus.NONE
                                        .ordinal();
                                if (IDTConstants.ChangeState.ACCEPT.equals(states
                                        .get(i))) {
									mState = IDTConstants.TaskStatus.NOT_START.ordinal(); // 채택
                                } else if (IDTConstants.ChangeState.START.equals(states
                                        .get(i))) {
									mState = IDTConstants.TaskStatus.NOW_DOING.ordinal(); // 시작
                                } else if (IDTConstants.ChangeState.FINISH.equals(states
                                        .get(i))) {
									mState = IDTConstants.TaskStatus.HAS_DONE.ordinal(); // 완성
                                } else if (IDTConstants.ChangeState.DONT.equals(states
                                        .get(i))) {
									mState = IDTConstants.TaskStatus.HAS_REJECT.ordinal(); // 거절
                                }
                                LogEx.d(TAG, String.valueOf(tids.get(i)) + " | state: "
                                        + states.get(i).ordinal() + " , mState: "
                                        + mState);
                                contentValues.put("MId", tids.get(i));
                                contentValues.put("Participator", MFKJApplication.UserId);
                                contentValues.put("PartState", mState);
                                MfPersist.getInstance().updateOrInsertPart(contentValues);
                            }

                            //서버로부터 결과 수신 성공
                            if (callbackListener != null) {
                                callbackListener.onRespSuccess(1);
                            }
                        }
                    } else {
                        if (callbackListener != null) {
                            callbackListener.onRespFailed(MFKJApplication.getContext()
                                    .getString(R.string.resp_failed));
                        }
                    }

                } else if (adminData.status == 0) {
					LogEx.e(TAG, "changeMissionState send failed.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_send_failed));
                    }
                } else if (adminData.status == -1) {
					LogEx.e(TAG, "changeMissionState timeout.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_receive_timeout));
                    }
                } else if (adminData.status == 3) {
					LogEx.e(TAG, "changeMissionState refuse.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.resp_failed));
                    }
                }
            }
        });

        if (null != MFKJApplication.msgPriorityQueue) {
            MFKJApplication.msgPriorityQueue.add(msgInfo);
        } else {
			LogEx.e(TAG, "msgPriorityQueue is null.");
        }
		if (null != MinaService.sendMsgHandler) {
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
        }
    }

    /**
     * Adds or removes participators of a mission and updates the local participator table on success.
     */
    public void changeMissionPart(long tid, IDTConstants.PartParam param,
                                  ArrayList<Integer> plist,
                                  final ICallbackListener<Integer> callbackListener) {
        // Adds or removes participators. The binary request is one operation byte (0 for add, 1
        // for delete), 8 task-id bytes from longToBytesLE, then 4 bytes per user from int2Bytes;
        // two users give 1 + 8 + 8 = 17 bytes. Success means an empty response list; "CANNOT" maps
        // to mission_not_exist_id, and any other strings are logged and reported as resp_failed.
        LogEx.i(TAG, "changeMissionPart  tid: " + tid + "|" + param.ordinal());

		//파라미터 설정순서: [add=0/del=1] + [tid](8 bytes LE) + [userid] + [userid]...

        ArrayList<Byte> pInputList = new ArrayList<Byte>();

        // Any PartParam other than ADD or DEL sends no operation byte, so the task id would start
        // the payload.
        if (param == IDTConstants.PartParam.ADD) {
            pInputList.add((byte) 0x00);
        } else if (param == IDTConstants.PartParam.DEL) {
            pInputList.add((byte) 0x01);
        }

        //put tid
        byte[] missionByte = ByteUtils.longToBytesLE(tid);
        for (byte b : missionByte) {
            pInputList.add(b);
        }

		//put user ids
        for (int part : plist) {
			LogEx.i(TAG, "changeMissionPart  part: " + part);
            byte[] byteTemp = ByteUtils.int2Bytes(part);
            for (byte b : byteTemp) {
                pInputList.add(b);
            }
        }

        byte[] binaryInput = new byte[pInputList.size()];
        for (int i = 0; i < pInputList.size(); i++) {
            binaryInput[i] = pInputList.get(i);
        }

        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(binaryInput), IDTConstants.INDEX_M_CHG_MISSION_PART);

        msgInfo.addListener(new OnMsgRespListener() {
			@Override
			public void onResponse(RespData adminData) {
				LogEx.d(TAG, "changeMissionPart status: " + adminData.status + " , result: "
                        + adminData.mIntResult);

                if (adminData.status == 2) {
					//회신메시지가 있으면 실패
                    if (adminData.mArrayList.size() >= 1) {
                        if ("CANNOT".equals(adminData.mArrayList.get(0))) {
							LogEx.e(TAG, "changeMissionPart failed : id not exist in task.");
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.mission_not_exist_id));
                            }
                        } else {
                            for (String result : adminData.mArrayList) {
								Log.e(TAG, "changeMissionPart failed: " + result);
                            }

                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.resp_failed));
                            }
                        }
					} else {//회신메시지가 없는 경우：真的成功
						LogEx.d(TAG, "changeMissionPart successfully.");
                        //서버로붙터 결과 수신 성공
                        if (callbackListener != null) {
                            // The success callback runs before the local table is changed. Added
                            // users become PART_ROLE with state NEW_TASK; removed users' rows are
                            // deleted and a RemovePartiEvent carries the refreshed task.
                            callbackListener.onRespSuccess(1);
                        }
						if (param == IDTConstants.PartParam.ADD) {//others been added as participator
                            for (int user : plist) {
                                ContentValues contentValues = new ContentValues();

								contentValues.put("Participator", user);
                                contentValues.put("MId", tid);
                                //participator role
                                contentValues.put("PartRole",
                                        IDTConstants.ParticipatorRole.PART_ROLE.ordinal());
                                //participator state default is newtask
								contentValues.put("PartState",
                                        IDTConstants.TaskStatus.NEW_TASK.ordinal());
                                MfPersist.getInstance().updateOrInsertPart(contentValues);
                            }
                        } else if (param == IDTConstants.PartParam.DEL) {//other been deleted as participator
                            for (int user : plist) {
                                MfPersist.getInstance().deleteParticitor(tid, user);
                            }

							// 참여자가 제거됐으면 갱신된 태스크정보를 방송한다
							if(plist.size() > 0){
								RemovePartiEvent event = new RemovePartiEvent();
								event.setInfo(MfPersist.getInstance().getLocalTaskInfo(tid));
								EventBus.getDefault().post(event);	
							}
						 }
					 }
				} else if (adminData.status == 0) {
					LogEx.e(TAG, "changeMissionPart send failed.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_send_failed));
                    }
                } else if (adminData.status == -1) {
					LogEx.e(TAG, "changeMissionPart timeout.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_receive_timeout));
                    }
                } else if (adminData.status == 3) {
                    //收到服务器的拒绝
					LogEx.e(TAG, "changeMissionPart refuse.");
                    //拒绝回调
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.resp_failed));
                    }
                }
            }
        });

        if (null != MFKJApplication.msgPriorityQueue) {
            MFKJApplication.msgPriorityQueue.add(msgInfo);
        } else {
			LogEx.e(TAG, "msgPriorityQueue is null.");
        }
		if (null != MinaService.sendMsgHandler) {
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
        }
    }

    /**
     * Adds or removes mission admins (관리자/성원 역할) and updates the local participator roles on success.
     */
    public void changeMissionAdmin(final long tid,
                                   IDTConstants.AdminParam param, ArrayList<Integer> alist,
                                   final ICallbackListener<Integer> callbackListener) {
        // Promotes participators to admin or demotes them, with the same binary layout as
        // changeMissionPart. A null or empty list fails with input_invalid before anything is
        // sent. On success each listed user's role is stored as RESP_ROLE for ADD or PART_ROLE for
        // DEL, and here the callback runs after those writes.
        LogEx.i(TAG, "changeMissionAdmin  tid: " + tid + "|" + param);

        if (null == alist || (null != alist && alist.size() == 0)) {
            if (callbackListener != null) {
                callbackListener.onRespFailed(MFKJApplication.getContext()
                        .getString(R.string.input_invalid));
            }
            return;
        }

        // tempList is a copy of the ids taken while building the request. The response callback
        // uses this copy rather than the caller's list, so later changes to alist do not affect
        // which rows are updated.
        final ArrayList<Integer> tempList = new ArrayList<Integer>();

        ArrayList<Byte> pInputList = new ArrayList<Byte>();

        if (param == IDTConstants.AdminParam.ADD) {//admin new added
            pInputList.add((byte) 0x00);
        } else if (param == IDTConstants.AdminParam.DEL) {//admin be deleted
            pInputList.add((byte) 0x01);
        }

        //tId
        byte[] missionByte = ByteUtils.longToBytesLE(tid);
        for (byte b : missionByte) {
            pInputList.add(b);
        }

        for (int tempId : alist) {
            tempList.add(tempId);

			LogEx.i(TAG, "changeMissionAdmin  part: " + tempId);
            byte[] byteTemp = ByteUtils.int2Bytes(tempId);
            for (byte b : byteTemp) {
                pInputList.add(b);
            }
        }

        LogEx.i(TAG, "tempList size: " + tempList.size());

        byte[] binaryInput = new byte[pInputList.size()];
        for (int i = 0; i < pInputList.size(); i++) {
            binaryInput[i] = pInputList.get(i);
        }

        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(binaryInput), IDTConstants.INDEX_M_CHG_MISSION_ADMIN);
        msgInfo.addListener(new OnMsgRespListener() {
			@Override
			public void onResponse(RespData adminData) {
				LogEx.d(TAG, "changeMissionAdmin status: " + adminData.status + " , result: "
                        + adminData.mIntResult);

                if (adminData.status == 2) {
					//회신메시지가 있으면 실패
                    if (adminData.mArrayList.size() >= 1) {
                        if ("CANNOT".equals(adminData.mArrayList.get(0))) {
							LogEx.e(TAG, "changeMissionAdmin failed : id not exist in task.");
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.mission_not_exist_id));
                            }
                        } else {
                            for (String result : adminData.mArrayList) {
								Log.e(TAG, "changeMissionAdmin failed: " + result);
                            }

                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.resp_failed));
                            }
                        }


					} else {
						LogEx.d(TAG, "changeMissionAdmin successfully: " + String.valueOf(param));

                        if (tempList != null)
                            LogEx.d(TAG, "tempList size: " + tempList.size());


						if (IDTConstants.AdminParam.ADD.equals(param)) {//participator --> admin
                            for (int user : tempList) {
                                LogEx.i(TAG,  "changeMissionAdmin  add part: " + user);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("Participator", user);
								contentValues.put("MId", tid);
								contentValues.put("PartRole",
                                        IDTConstants.ParticipatorRole.RESP_ROLE.ordinal());
                                MfPersist.getInstance().updateOrInsertPart(contentValues);
                            }
						} else if (IDTConstants.AdminParam.DEL.equals(param)) {//admin --> participator
                            for (int user : tempList) {
                                LogEx.i(TAG,  "changeMissionAdmin  del part: " + user);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("Participator", user);
								contentValues.put("MId", tid);
								contentValues.put("PartRole",
                                        IDTConstants.ParticipatorRole.PART_ROLE.ordinal());
                                MfPersist.getInstance().updateOrInsertPart(contentValues);
                            }
                        }
                        //서버로붙터 결과 수신 성공
                        if (callbackListener != null) {
                            callbackListener.onRespSuccess(1);
                        }
                    }
                } else if (adminData.status == 0) {
					LogEx.e(TAG, "changeMissionAdmin send failed.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_send_failed));//发送失败
                    }
                } else if (adminData.status == -1) {
					LogEx.e(TAG, "changeMissionAdmin timeout.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_receive_timeout));// 收取超时
                    }
                } else if (adminData.status == 3) {
                    //收到服务器的拒绝
					LogEx.e(TAG, "changeMissionAdmin refuse.");
                    //拒绝回调
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.resp_failed));
                    }
                }
            }
        });

        if (null != MFKJApplication.msgPriorityQueue) {
            MFKJApplication.msgPriorityQueue.add(msgInfo);
        } else {
			LogEx.e(TAG, "msgPriorityQueue is null.");
        }
		if (null != MinaService.sendMsgHandler) {
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
        }
    }

    /*
    * MethodTaskInterface class
    * Used to:
    * 1. plan, repeat task processing
    * 2. working with local database.
    */

    /**
     * 获取自动任务列表
     */
    private void getAutoMissionList(final ICallbackListener<ArrayList<TaskInfo>> callbackListener) {
        // Fetches the repeat rules with no payload. The first response string is a JSON array
        // whose objects hold Id, MId, RepeatMode, RepeatDate and EndTime. Each rule is saved, its
        // task is loaded through getNewTask, and the task row is marked REPEAT_TASK. The success
        // callback gets all tasks once their count equals the array length, or an empty list at
        // once when the array is empty.
        LogEx.i(TAG, "getAutoMissionList. ");

        MsgInfo msgInfo = MsgFactory.createMsg(IDTConstants.INDEX_M_GET_AUTO_MISSION_LIST);
        msgInfo.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData response) {
                LogEx.d(TAG, "getAutoMissionList status: " + response.status);

                if (response.status == 2) {
                    if (response.mArrayList == null) {
                        LogEx.e(TAG, "getAutoMissionList failed.");
                        if (callbackListener != null) {
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                        }
                        return;
                    }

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
                                            // A missing key makes getInt, getLong or getString
                                            // throw JSONException. It is caught for that element
                                            // only, and the loop goes on with the next rule.
                                            int id = object.getInt("Id");
                                            long MTaskId = object.getLong("MId");
                                            int repeatMode = object.getInt("RepeatMode");
                                            String repeatData = object.getString("RepeatDate");
                                            String endTime = object.getString("EndTime");

                                            repeatData = repeatData == null ? "" : repeatData;
                                            endTime = endTime == null ? "" : endTime;

                                            // Each rule is saved with setting NONE and fixed
                                            // default values before its task is looked up, so the
                                            // local repeat table is updated even when the task
                                            // fetch fails.
                                            final MissionRepeatInfo missionRepeatInfo = new MissionRepeatInfo(id, MTaskId,
                                                    repeatMode, repeatData, endTime, IDTConstants.RepeatSetting.NONE, 0, 18, 0);


                                            // 根据 MId 从本地数据库中查找任务信息，如果查有，则更新，如果没有为新任务，需要向服务器取。
                                            MfPersist.getInstance().updateOrInsertRepeatInfo(missionRepeatInfo);
                                            getNewTask(missionRepeatInfo.getMMissioId(), new ICallbackListener<TaskInfo>() {
                                                // isFirst belongs to this one anonymous listener, so
                                                // it limits failure reports to one per rule, not one
                                                // for the whole list.
                                                private boolean isFirst = true;
                                                @Override
                                                public void onRespSuccess(@NotNull TaskInfo item) {
                                                    item.setMRepeatInfo(missionRepeatInfo);
                                                    infos.add(item);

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
                                            // REPEAT_TASK is written right after getNewTask is
                                            // started, not after it returns, so for an unknown
                                            // task this write can come before the task's own rows.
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

        if (MFKJApplication.msgPriorityQueue != null) {
            MFKJApplication.msgPriorityQueue.add(msgInfo);
        } else {
            LogEx.e(TAG, "msgPriorityQueue is null.");
        }

        if (MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
        }
    }

    /**
     * 获取任务信息
     */
    private void getNewTask(final long tid, final ICallbackListener<TaskInfo> callbackListener) {
        // A task already stored is returned from the database at once. Otherwise the same
        // three-step fetch used by the mission sync runs, and the task is read back locally at the
        // end.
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
                                    // Participators stored locally but missing from the server
                                    // list are deleted outright here, while the mission sync marks
                                    // them HAS_DELETE instead.
                                    ArrayList<Participator> participatorsDel = MfPersist.getInstance().getParticipatorFromTask(tid);
                                    // Record length 6: four id bytes, a state byte and a role
                                    // byte, stepped through from offset 0.
                                    int getParticipatorLen = 4+1+1;
                                    ArrayList<Integer> arrayList = new ArrayList<>();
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
                                    for (Participator tmpId: participatorsDel) {
                                        MfPersist.getInstance().deleteParticitor(tid, tmpId.getMUserId());
                                    }
                                    if (participatorsDel.size() > 0) {
                                        RemovePartiEvent tmpEvent = new RemovePartiEvent();
                                        tmpEvent.setInfo(MfPersist.getInstance().getLocalTaskInfo(tid));
                                        EventBus.getDefault().post(tmpEvent);
                                    }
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
        // Stops repeat rules by id, packing each id as four bytes. An empty response list is
        // success: the callback gets the original id list and the local repeat rows are deleted. A
        // non-empty response is read as comma-separated ids that could not be stopped, and the raw
        // string is passed to onRespFailed.
        LogEx.i(TAG, "stopAutoMission. ");

        ArrayList<Byte> list = new ArrayList<>();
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

        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(ids), IDTConstants.INDEX_M_STOP_AUTO_MISSION);
        msgInfo.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData response) {
                LogEx.d(TAG, "stopAutoMission status: " + response.status + " , result: " + response.mIntResult);

                if (response.status == 2) {
                    if (response.mArrayList.size() >= 1) {
                        ArrayList<String> list = (ArrayList<String>) Util.segStr(response.mArrayList.get(0), ",");
                        ArrayList<Integer> values = new ArrayList<>();
                        for (String s : list) {
                            // Integer.valueOf throws NumberFormatException if an entry is not a
                            // plain integer.
                            values.add(Integer.valueOf(s));
                            LogEx.e(TAG, "stopAutoMission failed id: " + s);
                        }

                        if (callbackListener != null) {
                            callbackListener.onRespFailed(response.mArrayList.get(0));
                        }
                    } else {
                        LogEx.d(TAG, "stopAutoMission successfully. ");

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
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
        }
    }

    /**
     * 更新自动任务设置
     */
    public void updateAutoMission(MissionRepeatInfo info) {
        // Changes only the locally stored setting of a repeat rule; nothing is sent to the server.
        MfPersist.getInstance().updateRepeatSetting(info);
    }

    /**
     * 上传回复设置专家信息
     */
    public void changeReplyMajor(long mId, long rId, byte resMajor) {
        // Records a change to a reply's major flag locally as UPLOADING, for the background loop
        // to send. The first call starts a runnable that runs every 20 seconds: it asks MfPersist
        // for all pending changes as one byte block and sends them with INDEX_M_CHG_REPLY_MAJOR.
        // When the server's first byte is 1, each record in the block is marked UPLOADED.
        LogEx.d(TAG, "changeReplyMajor tid: " + mId + " , rid: " + rId + " , isMajor: " + resMajor);

        // 插入数据库等待数据上传
        ContentValues values = new ContentValues();
        values.put("MId", mId);
        values.put("RId", rId);
        values.put("ResMajor", resMajor);
        values.put("ResUploaded", IDTConstants.ResStatus.UPLOADING.ordinal());
        MfPersist.getInstance().updateOrInsertResourceInfo(values);

        if (null == mUploadMajorHandler) {
            mUploadMajorHandler = new Handler();
            mUploadMajorHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A null block means nothing is pending, so this run sends nothing and only
                    // reschedules itself.
                    byte[] resourceBytes = MfPersist.getInstance().getUploadingResource();
                    if (resourceBytes != null) {
                        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(resourceBytes), IDTConstants.INDEX_M_CHG_REPLY_MAJOR);
                        msgInfo.addListener(new OnMsgRespListener() {
                            @Override
                            public void onResponse(RespData response) {
                                LogEx.d(TAG, "changeReplyMajor status: " + response.status + " , result: " + response.mIntResult);

                                if (response.status == 2) {
                                    if (response.mBytes.length >= 1) {
                                        if (1 == response.mBytes[0]) {
                                            LogEx.d(TAG, "changeReplyMajor successfully.");
                                            // Each record is 17 bytes; the reply id is stored at offset 8 in reverse byte order
                                            for (int i = 0; i < resourceBytes.length; i = i + 17) {
                                                // Records are 17 bytes, with the reply id at offset
                                                // 8 in reverse order. For the record at i = 17,
                                                // bytes 32 down to 25 form the id and byte 33 is the
                                                // flag; the next record starts at 34.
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
                            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
                        }
                    }

                    // The runnable reschedules itself on every run, whatever happened, so once
                    // started it runs for as long as the handler's Looper does.
                    mUploadMajorHandler.postDelayed(this, 20000L);
                }
            }, 20000L);
        }
    }

    /**
     * changeAutoMission 修改自动任务
     */
    public void changeAutoMission(final MissionRepeatInfo missionRepeatInfo, final ICallbackListener<Integer> callbackListener) {
        // Sends an edited repeat rule as JSON with Id, MId, RepeatMode and EndTime, and RepeatDate
        // only when it is non-empty. Result 1 calls the success callback and then stores the rule
        // locally with setting SETTING. Result 0 is resp_failed and any other value an invalid
        // response.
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

        MsgInfo msgInfo = MsgFactory.createMsg(object.toString(), IDTConstants.INDEX_M_CHG_AUTO_MISSION);
        msgInfo.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData response) {
                LogEx.d(TAG, "changeAutoMission status: " + response.status + " , result: " + response.mIntResult);

                if (response.status == 2) {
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
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
        }
    }


	/**
	 * 获取4象限指定类型的任务信息
	 */
	public ArrayList<TaskInfo> getMissionListFromKind(IDTConstants.TaskKind kindType) {
		// Returns local tasks for one kind. An empty UserId gives an empty list. NONE returns
		// MfPersist's main list unfiltered. Any other kind queries rows of that kind owned by the
		// current user, sorted by finish time ascending when the stored preference is
		// SORT_FIN_TIME, or by KindTime descending otherwise. A kind without a branch below
		// queries with a null order.
		LogEx.d(TAG, "Kind type : " + kindType);

		ArrayList<TaskInfo> taskInfoList = new ArrayList<>();
		if (StringUtil.isEmptyString(MFKJApplication.UserId)) {
			return taskInfoList;
		}

		if (IDTConstants.TaskKind.NONE.equals(kindType)) {
			taskInfoList = MfPersist.getInstance().getMainTaskList();
		} else {
			String whereSQL = "KindType =? AND UserOwner =? ";
			String[] selectionArgs = {String.valueOf(kindType.ordinal()), MFKJApplication.UserId};

			// 根据用户设置的排序方式显示任务
			HashMap<IDTConstants.TaskSortType, IDTConstants.TaskSort> sortList = OwnerInfoPreference.getTaskSortList();
			String orderBy = null;
			if (IDTConstants.TaskKind.TRIFLES.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.TRIFLES))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.IMPORTANT.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.IMPORTANT))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_ONE.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_ONE))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_TWO.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_TWO))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_THREE.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_THREE))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_FOUR.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_FOUR))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			Log.e(TAG, "Sort order: " + orderBy);

			taskInfoList = MfPersist.getInstance().getTaskFromSelection(whereSQL, selectionArgs, orderBy);
            /*筛选掉已经完成/被拒绝的任务*/
			ArrayList<TaskInfo> taskInfoList_t = new ArrayList<>(taskInfoList);
			for (TaskInfo taskInfo : taskInfoList_t) {
				// Removed: done, rejected, fined and deleted tasks, communicate-type tasks,
				// one-to-one chats, and any state of 0 or less.
				if (taskInfo.getMState() == IDTConstants.TaskStatus.HAS_DONE.ordinal()
						|| taskInfo.getMState() == IDTConstants.TaskStatus.HAS_REJECT.ordinal()
						|| taskInfo.getMState() == IDTConstants.TaskStatus.HAS_FINED.ordinal()
						|| IDTConstants.CommunicateType.COMMUNICATE.equals(taskInfo.getMCommunicateType())
						|| taskInfo.getMState() <= 0 /*去掉等待接受的任务*/
						|| IDTConstants.ChatType.ONE_TO_ONE.equals(taskInfo.getMChatType()) /*去掉一对一的任务*/
						|| taskInfo.getMState() == IDTConstants.TaskStatus.HAS_DELETE.ordinal()) {
					taskInfoList.remove(taskInfo);
				}
			}
		}

		return taskInfoList;
	}

	/**
	 * Streaming form of the kind query. It calls onRespSuccess once for each task that passes the
	 * filter. When no task passes, or there are no ids, it sends a single placeholder TaskInfo
	 * with id -1 and empty fields, so the caller can tell that the list is empty.
	 */
	public void getMissionListFromKindOne(IDTConstants.TaskKind kindType, ICallbackListener<TaskInfo> callbackListener) {
		LogEx.d(TAG, "getMissionListFromKindOne Kind type : " + kindType);
		ArrayList<Long> taskInfoIdList = new ArrayList<>(16);
		boolean bIsFirst = true;

		if (IDTConstants.TaskKind.NONE.equals(kindType)) {
			taskInfoIdList = MfPersist.getInstance().getMainTaskListIds();
		} else {
			String whereSQL = "KindType =? AND UserOwner =? ";
			String[] selectionArgs = {String.valueOf(kindType.ordinal()), MFKJApplication.UserId};

			// 根据用户设置的排序方式显示任务
			HashMap<IDTConstants.TaskSortType, IDTConstants.TaskSort> sortList = OwnerInfoPreference.getTaskSortList();
			String orderBy = null;
			if (IDTConstants.TaskKind.TRIFLES.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.TRIFLES))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.IMPORTANT.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.IMPORTANT))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_ONE.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_ONE))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_TWO.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_TWO))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_THREE.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_THREE))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_FOUR.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_FOUR))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}

			taskInfoIdList = MfPersist.getInstance().getTaskIdsFromSelection(whereSQL, selectionArgs, orderBy);
		}

		// The ids are queried first, and the method returns only afterwards when there is no
		// listener.
		if (null == callbackListener) {
			return;
		}
		if (taskInfoIdList.size() == 0) {
			TaskInfo taskInfo = new TaskInfo(-1L, -1, "", -1, "", "", "", new ArrayList<>(1), "", "", new ArrayList<>(), new HashMap<>(), "", -1, IDTConstants.ChatType.NONE, null, IDTConstants.CommunicateType.NONE);
			callbackListener.onRespSuccess(taskInfo);
		} else {
			for (long taskId : taskInfoIdList) {
				TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(taskId);
                /*筛选掉已经完成/被拒绝的任务*/
				if (taskInfo != null && !StringUtil.isEmptyString(taskInfo.getMTitle())
						&& IDTConstants.TaskStatus.HAS_DONE.ordinal() != taskInfo.getMState()
						&& IDTConstants.TaskStatus.HAS_REJECT.ordinal() != taskInfo.getMState()
						&& !IDTConstants.CommunicateType.COMMUNICATE.equals(taskInfo.getMCommunicateType())
						&& !IDTConstants.ChatType.ONE_TO_ONE.equals(taskInfo.getMChatType()) /*去掉一对一的任务*/
						&& IDTConstants.TaskStatus.HAS_FINED.ordinal() != taskInfo.getMState()) {
					callbackListener.onRespSuccess(taskInfo);
					// bIsFirst only records whether any task was delivered. If none was, the
					// placeholder is sent once after the loop.
					if (bIsFirst) {
						bIsFirst = false;
					}
				}
			}
			if (bIsFirst) {
				TaskInfo taskInfo = new TaskInfo(-1L, -1, "", -1, "", "", "", new ArrayList<>(1), "", "", new ArrayList<>(), new HashMap<>(), "", -1, IDTConstants.ChatType.NONE, null, IDTConstants.CommunicateType.NONE);
				callbackListener.onRespSuccess(taskInfo);
			}
		}
	}

	/**
	 * 获取用户任务信息
	 *
	 * @param userId 用户id
	 */
	public ArrayList<TaskInfo> getMissionListFromUserId(long userId) {
		// Returns every stored task the user takes part in, unfiltered and in MfPersist's order. A
		// null result from getLocalTaskInfo is added as it is.
		ArrayList<TaskInfo> taskInfoList = new ArrayList<>();

		ArrayList<Long> userTaskList = MfPersist.getInstance().getTaskFromUserId(userId);
		for (long taskInfoId : userTaskList) {
			TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(taskInfoId);
			taskInfoList.add(taskInfo);
		}

		return taskInfoList;
	}

	/**
	 * 更新 I Do Something中的4中任务类型
	 *
	 * @param taskId   任务ID
	 * @param taskKind 任务类型
	 */
	public void updateMissionKind(long taskId, IDTConstants.TaskKind taskKind) {
		LogEx.d(TAG, "updateMissionKind TaskKind : " + taskKind);
		MfPersist.getInstance().updateTaskKind(taskId, taskKind);
	}

	/**
	 * 更新任务的消息交流类型
	 *
	 * @param taskId        本地数据库中任务唯一标识
	 * @param communicaType 消息交流类型
	 */
	public void updateMissionToCommunicate(long taskId, IDTConstants.CommunicateType communicaType) {
		// Stores the communicate type's ordinal on the task row, keyed by MId, without contacting
		// the server.
		LogEx.d(TAG, "updateMissionToCommunicate chattype : " + communicaType);
		ContentValues values = new ContentValues();
		values.put("MId", taskId);
		values.put("CommunicateType", communicaType.ordinal());
		MfPersist.getInstance().updateOrInsertTaskInfo(taskId, values);
	}

	public void insertNotepad(MissionAddParam taskInfo, ICallbackListener<Long> callbackListener) {
		// Delegates to createTask, which uploads the note like any other task and reports the new
		// task id.
		if (null != taskInfo) {
			LogEx.d(TAG, "insertNotpad MissionAddParam : " + taskInfo.toString());
			createTask(taskInfo, callbackListener);
		} else {
			LogEx.e(TAG, "TaskInfo is null.");
			if (null != callbackListener) {
				callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.input_invalid));
			}
		}
	}

	/**
	 * 记事本查询
	 */
	public ArrayList<TaskInfo> getNotepad() {
		// Returns the current user's notes. A note is a task whose only participator is the
		// current user as creator, that has been accepted (state above 0), and that is not done,
		// rejected, communicate-type, one-to-one, or sorted into a kind from TRIFLES to KIND_FOUR.
		// Sort flag 1 orders by finish time ascending, 0 by create time descending.
		LogEx.d(TAG, "getNotepad.");
		ArrayList<TaskInfo> taskInfoList = new ArrayList<>(16);
		HashMap<IDTConstants.TaskSortType, IDTConstants.TaskSort> sortList = OwnerInfoPreference.getTaskSortList();
		if (StringUtil.isEmptyString(MFKJApplication.UserId)) {
			return taskInfoList;
		}
		int sort = IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.NOTEBOOK)) ? 1 : 0;
		ArrayList<Long> noteBookListIds = MfPersist.getInstance().getNotebookIds();
		for (long taskInfoId : noteBookListIds) {
			TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(taskInfoId);
			if (null == taskInfo) {
				continue;
			}
			// Exactly one participator, equal to the current user, with CREAT_ROLE. Any other
			// makeup means the task is shared and not a note.
			boolean bIsCreateNote = (1 == taskInfo.getMParticipator().size()
					&& taskInfo.getMParticipator().get(0).getMUserId() == Integer.valueOf(MFKJApplication.UserId)
					&& IDTConstants.ParticipatorRole.CREAT_ROLE.ordinal() == taskInfo.getMParticipator().get(0).getMRole());

		   /*
			 *要求已接受，未完成，不是被拒绝的
		     * 排除已完成，被拒绝，群设置
		     */
			if (taskInfo.getMState() <= 0 || !bIsCreateNote || null == taskInfo
					|| IDTConstants.TaskStatus.HAS_DONE.ordinal() == taskInfo.getMState()
					|| IDTConstants.TaskStatus.HAS_REJECT.ordinal() == taskInfo.getMState()
					|| IDTConstants.CommunicateType.COMMUNICATE.equals(taskInfo.getMCommunicateType())
					|| taskInfo.getMKindType() >= IDTConstants.TaskKind.TRIFLES.ordinal()
					&& taskInfo.getMKindType() <= IDTConstants.TaskKind.KIND_FOUR.ordinal()
					|| IDTConstants.ChatType.ONE_TO_ONE.equals(taskInfo.getMChatType())) {
				continue;
			}
			taskInfoList.add(taskInfo);
		}

		Collections.sort(taskInfoList, new Comparator<TaskInfo>() {
			@Override
			public int compare(TaskInfo p1, TaskInfo p2) {

				if (1 == sort) {
					return Long.compare(Util.getLongFormatTime(p1.getMFinishEndTime()), Util.getLongFormatTime(p2.getMFinishEndTime()));
				} else {
					// p2 is compared before p1, which gives newest-created first.
					return Long.compare(Util.getLongFormatTime(p2.getMCreateTime()), Util.getLongFormatTime(p1.getMCreateTime()));
				}

			}
		});

		return taskInfoList;
	}

	/**
	 * 我发布的任务查询
	 */
	public ArrayList<TaskInfo> getCreateTask(int userId) {
		// Returns tasks created by userId and owned by the current user, excluding communicate and
		// one-to-one tasks in the query. Order is create time descending only when viewing one's
		// own tasks with a sort preference other than SORT_FIN_TIME; in every other case it is
		// finish time ascending.
		ArrayList<TaskInfo> taskInfoList = new ArrayList<>(16);
		// 根据用户设置的排序方式显示任务
		HashMap<IDTConstants.TaskSortType, IDTConstants.TaskSort> sortList = OwnerInfoPreference.getTaskSortList();
		if (StringUtil.isEmptyString(MFKJApplication.UserId)) {
			return taskInfoList;
		}

		int bisFinTime = 0;
		if (userId == Integer.valueOf(MFKJApplication.UserId) && !IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.RAISER))) {
			bisFinTime = 0;
		} else {
			bisFinTime = 1;
		}
		String whereSQL = "Creator =? AND UserOwner =? AND CommunicateType !=? AND ChatType !=? ";
		LogEx.d(TAG, "getCreateTask sort: " + bisFinTime + " , SortType: " + sortList.get(IDTConstants.TaskSortType.RAISER));
		String[] selectionArgs = {String.valueOf(userId), MFKJApplication.UserId, String.valueOf(IDTConstants.CommunicateType.COMMUNICATE.ordinal()), String.valueOf(IDTConstants.ChatType.ONE_TO_ONE.ordinal())};
		String orderBy = (bisFinTime == 1 ? "datetime(FinishEndTime) asc" : "datetime(CreateTime) desc");
		ArrayList<TaskInfo> taskInfoList_t = MfPersist.getInstance().getTaskFromSelection(whereSQL, selectionArgs, orderBy);
		taskInfoList = new ArrayList<>(taskInfoList_t);
		// Walks the query result and removes from the copy. A task that meets several removal
		// rules is removed more than once, and the later calls find nothing and change nothing.
		for (TaskInfo taskInfo : taskInfoList_t) {
           /*
             * 去除一个参与者，已完成的任务
             */
			if (taskInfo.getMState() == IDTConstants.TaskStatus.HAS_DONE.ordinal()
					|| taskInfo.getMState() == IDTConstants.TaskStatus.HAS_FINED.ordinal()
					|| taskInfo.getMState() == IDTConstants.TaskStatus.HAS_REJECT.ordinal()
					|| taskInfo.getMState() == IDTConstants.TaskStatus.LOCAL_DELETE.ordinal()
					|| IDTConstants.TaskKind.TRIFLES.ordinal() == taskInfo.getMKindType()
					|| taskInfo.getMState() <= 0 /*去掉等待接受，拒绝*/
					|| taskInfo.getMParticipator().size() <= 1) {
				taskInfoList.remove(taskInfo);
			}
			// When viewing one's own tasks, anything sorted into a kind from TRIFLES to KIND_FOUR
			// is dropped.
			if (userId == Integer.valueOf(MFKJApplication.UserId) && taskInfo.getMKindType() >= IDTConstants.TaskKind.TRIFLES.ordinal() && taskInfo.getMKindType() <= IDTConstants.TaskKind.KIND_FOUR.ordinal()) {
				taskInfoList.remove(taskInfo);
			}
			if (StringUtil.isEmptyString(taskInfo.getMTitle())) {
				taskInfoList.remove(taskInfo);
			}
			LogEx.d(TAG, "Participator size: " + taskInfo.getMParticipator().size());
		}
		LogEx.d(TAG, "getCreateTask size: " + taskInfoList.size());
		return taskInfoList;
	}

	/**
	 * 我参与的任务的查询
	 */
	public ArrayList<TaskInfo> getPartTask(int userId) {
		// Returns tasks where userId has PART_ROLE. Done, fined, rejected and locally deleted
		// tasks, one-to-one chats and communicate tasks are dropped, and the rest are sorted by
		// finish time, earliest first.
		LogEx.d(TAG, "getPartTask : " + userId);
		ArrayList<TaskInfo> taskInfoList = new ArrayList<>(32);
		ArrayList<Long> taskListIds = MfPersist.getInstance().getTaskFromIdAndRole(userId, IDTConstants.ParticipatorRole.PART_ROLE);
		for (long taskInfoId : taskListIds) {
			TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(taskInfoId);
			if (null != taskInfo) {
				LogEx.d(TAG, "getPartTask " + taskInfo.getMTaskId() + " mstate: " + taskInfo.getMState() + "|" + taskInfo.getMChatType() + "|" + taskInfo.getMCommunicateType() + "|" + taskInfo.getMFinishEndTime());
				if (taskInfo.getMState() != IDTConstants.TaskStatus.HAS_DONE.ordinal() && taskInfo.getMState() != IDTConstants.TaskStatus.HAS_FINED.ordinal() && taskInfo.getMState() != IDTConstants.TaskStatus.HAS_REJECT.ordinal() && taskInfo.getMState() != IDTConstants.TaskStatus.LOCAL_DELETE.ordinal() /*去掉完成的，拒绝和本地删除的*/
						&& !IDTConstants.ChatType.ONE_TO_ONE.equals(taskInfo.getMChatType()) /*去掉一对一的任务*/
						&& !IDTConstants.CommunicateType.COMMUNICATE.equals(taskInfo.getMCommunicateType())) {
					taskInfoList.add(taskInfo);
				}
			}
		}
		Collections.sort(taskInfoList, new Comparator<TaskInfo>() {
			@Override
			public int compare(TaskInfo p1, TaskInfo p2) {
				return Long.compare(Util.getLongFormatTime(p1.getMFinishEndTime()), Util.getLongFormatTime(p2.getMFinishEndTime()));
			}
		});
		LogEx.d(TAG, "getPartTask size: " + taskInfoList.size());

		return taskInfoList;
	}

	/**
	 * 获取群相关的任务
	 */
	public ArrayList<TaskInfo> getGroupRelatedTask(ArrayList<Integer> uids) {
        /*根据任务参与人群员同uids反向查询改群的任务*/
		if (null == uids || (null != uids && uids.size() == 0)) {
			return new ArrayList<>();
		}
		if (!StringUtil.isEmptyString(MFKJApplication.UserId)) {
			uids.add(Integer.valueOf(MFKJApplication.UserId));
		}

		for (int i = 0; i < uids.size(); ++i) {
			LogEx.d(TAG, "getGroupRelatedTask uids: " + String.valueOf(uids.get(i)));
		}

		ArrayList<Long> uidTaskIds = new ArrayList<>();
		// Gathers the task ids of every member into one list without duplicates before checking
		// each task.
		for (int uid : uids) {
			ArrayList<Long> taskIds = MfPersist.getInstance().getTaskFromUserId(uid);
			for (int j = 0; j < taskIds.size(); ++j) {
				if (!uidTaskIds.contains(taskIds.get(j))) {
					uidTaskIds.add(taskIds.get(j));
				}
			}
		}
		ArrayList<TaskInfo> taskInfos = new ArrayList<>();
		if (null == uids || (null != uids && uids.size() == 0)) {
			return taskInfos;
		}

		for (int i = 0; i < uidTaskIds.size(); ++i) {
			ArrayList<Integer> list = new ArrayList<>();
			TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(uidTaskIds.get(i));
			if (null == taskInfo) {
				continue;
			}
			for (Participator participator : taskInfo.getMParticipator()) {
				list.add(participator.getMUserId());
			}

			// Example: members [3, 4] plus current user 1 give [3, 4, 1]. Participants [1, 3, 4]
			// give tag 3 and an empty remainder, so the task is kept; [1, 3, 4, 5] leaves 5 and is
			// dropped. uids.get returns an Integer, so remove deletes that value, not the element
			// at that index.
			int tag = 0;
			for (int j = 0; j < uids.size(); ++j) {
				if (list.indexOf(uids.get(j)) >= 0) {
					tag += 1;
				}
				list.remove(uids.get(j));
			}
			if (list.size() == 0 && tag == uids.size() && IDTConstants.CommunicateType.COMMUNICATE.equals(taskInfo.getMCommunicateType())) { //找完全相同的
				taskInfos.add(taskInfo);
			}
		}

		Collections.sort(taskInfos, new Comparator<TaskInfo>() {
			@Override
			public int compare(TaskInfo p1, TaskInfo p2) {
				return Long.compare(Util.getLongFormatTime(p1.getMFinishEndTime()), Util.getLongFormatTime(p2.getMFinishEndTime()));
			}
		});

		LogEx.d(TAG, "getGroupRelatedTask size: " + taskInfos.size());

		return taskInfos;
	}

    /**
     * 查询所有群组任务，查询条件为传入的群里人员，并将查询结果反馈
     */
    public ArrayList<TaskInfo> getGroupPartTask(ArrayList<Integer> uids) {
        // Same exact-membership match as getGroupRelatedTask without the communicate-type
        // requirement, sorted by finish time ascending. The current user's id is also appended to
        // the caller's list here.
        if (uids == null || (uids != null && uids.size() == 0)) {
            return new ArrayList<>();
        }
        if (!StringUtil.isEmptyString(MFKJApplication.UserId)) {
            uids.add(Integer.valueOf(MFKJApplication.UserId));
        }
        for (int i = 0; i < uids.size(); i++) {
            LogEx.d(TAG, "getGroupPartTask uids: " + uids.get(i));
        }
        ArrayList<Long> pidList = new ArrayList<>();
        for (int i = 0; i < uids.size(); i++) {
           ArrayList<Long> list = MfPersist.getInstance().getTaskFromUserId(Long.valueOf(uids.get(i)));
            for (int j = 0; j < list.size(); j++) {
                if (!pidList.contains(list.get(j))) {
                    pidList.add(list.get(j));
                }
            }
        }

        ArrayList<TaskInfo> tasks = new ArrayList<>();
        if (uids == null || (uids != null && uids.size() == 0)) {
            return tasks;
        }

        for (int j = 0; j < pidList.size(); j++) {
            ArrayList<Integer> pidUids = new ArrayList<>();
            TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(pidList.get(j));
            if (taskInfo == null) {
                continue;
            }

            for (Participator part : taskInfo.getMParticipator()) {
                pidUids.add(part.getMUserId());
            }

            int count = 0;
            // An id missing from the participants only skips the removal; count then stays below
            // uids.size and the task is rejected.
            for (int n = 0; n < uids.size(); n++) {
                if (pidUids.indexOf(uids.get(n)) >= 0) {
                    count++;
                } else {
                    continue;
                }
                pidUids.remove(uids.get(n));
            }
            if (pidUids.size() == 0 && count == uids.size()) {
                tasks.add(taskInfo);
            }
        }

        Collections.sort(tasks, new Comparator<TaskInfo>() {
            @Override
            public int compare(TaskInfo taskInfo, TaskInfo t1) {
                return Long.compare(Util.getLongFormatTime(taskInfo.getMFinishEndTime()), Util.getLongFormatTime(t1.getMFinishEndTime()));
            }
        });
        LogEx.d(TAG, "getGroupPartTask size: " + tasks.size());
        return tasks;
    }

    public ArrayList<TaskInfo> getRespMission(int uid) {
        // Returns tasks where uid has RESP_ROLE, skipping ids with no local row, in MfPersist's
        // order.
        ArrayList<TaskInfo> tasks = new ArrayList<>();

        ArrayList<Long> pids = MfPersist.getInstance().getTaskFromIdAndRole(uid, IDTConstants.ParticipatorRole.RESP_ROLE);
        for (long pid : pids) {
            TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(pid);
            if (taskInfo == null) {
                continue;
            }
            tasks.add(taskInfo);
        }
        return tasks;
    }

    public ArrayList<TaskInfo> getFinishMission(int uid) {
        // Returns tasks uid has finished (HAS_DONE) that have a title, oldest created first.
        ArrayList<TaskInfo> tasks = new ArrayList<>();
        ArrayList<Long> pids = MfPersist.getInstance().getTaskFromIdAndState(uid, IDTConstants.TaskStatus.HAS_DONE);
        for (long pid : pids) {
            TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(pid);
            if (taskInfo == null || StringUtil.isEmptyString(taskInfo.getMTitle())) {
                continue;
            }
            tasks.add(taskInfo);
        }
        Collections.sort(tasks, new Comparator<TaskInfo>() {
            @Override
            public int compare(TaskInfo taskInfo, TaskInfo t1) {
                return Long.compare(Util.getLongFormatTime(taskInfo.getMCreateTime()), Util.getLongFormatTime(t1.getMCreateTime()));
            }
        });
        return tasks;
    }

    public ArrayList<TaskInfo> getRejectMission(int uid) {
        // Returns tasks uid has rejected (HAS_REJECT) that have a title, oldest created first.
        ArrayList<TaskInfo> tasks = new ArrayList<>();
        ArrayList<Long> pidList = MfPersist.getInstance().getTaskFromIdAndState(uid, IDTConstants.TaskStatus.HAS_REJECT);
        for (long pidItem : pidList) {
            TaskInfo taskinfo = MfPersist.getInstance().getLocalTaskInfo(pidItem);
            LogEx.d(TAG, "getRejectMission taskinfo: " + taskinfo);
            if (taskinfo == null || StringUtil.isEmptyString(taskinfo.getMTitle())) {
                continue;
            }
            tasks.add(taskinfo);
        }

        Collections.sort(tasks, new Comparator<TaskInfo>() {
            @Override
            public int compare(TaskInfo taskInfo, TaskInfo t1) {
                return Long.compare(Util.getLongFormatTime(taskInfo.getMCreateTime()), Util.getLongFormatTime(t1.getMCreateTime()));
            }
        });
        return tasks;
    }

    public ArrayList<TaskInfo> getOneTalkMission(int uid) {
        // Starts from the one-to-one chats MfPersist returns for uid. It then adds uid's other
        // tasks that the current user also takes part in and that are communicate-type, leaving
        // out those already in the list.
        LogEx.d(TAG, "getOneTalkMission : " + uid);
        ArrayList<TaskInfo> oneTaskList = MfPersist.getInstance().getTalkTask(IDTConstants.ChatType.ONE_TO_ONE, uid);
        ArrayList<Long> aidList = MfPersist.getInstance().getTaskFromUserId(uid);
        if (StringUtil.isEmptyString(MFKJApplication.UserId)) {
            return new ArrayList<>();
        }
        ArrayList<Long> aids = new ArrayList<>(aidList);
        for (Long aid : aids) {
            if (!MfPersist.getInstance().isExistParticitor(aid, Long.valueOf(MFKJApplication.UserId))) {
                // aidList holds Long objects, so remove(Long) deletes by value; the same holds for
                // the Long.valueOf removal below.
                aidList.remove(aid);
            }
        }

        for (TaskInfo task : oneTaskList) {
            if (task != null) {
                LogEx.d(TAG, "getOneTalkMission taskinfo: " + task.toString());
                aidList.remove(Long.valueOf(task.getMTaskId()));
            }
        }

        for (int i = 0; i < aidList.size(); i++) {
            TaskInfo task = MfPersist.getInstance().getLocalTaskInfo(aidList.get(i));

            if (task != null && IDTConstants.CommunicateType.COMMUNICATE.equals(task.getMCommunicateType())) {
                oneTaskList.add(task);
            }
        }
        return oneTaskList;
    }

    public TaskInfo getMissionFromTaskId (long taskId) {
        return MfPersist.getInstance().getLocalTaskInfo(taskId);
    }

    public void addChatMsgToMissionList (ReplyAddParam replyAddParam, ArrayList<Long> taskIds, ICallbackListener<Integer> callbackListener) {
        // Posts a copy of one reply into each listed task through addReplyInfo, so each copy gets
        // its own new resource id and its own mention prefix. Success is reported once every copy
        // has succeeded, and each failure is forwarded as it arrives.
        if (taskIds == null || (taskIds != null && taskIds.size() == 0)) {
            if (callbackListener != null) {
                callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.input_invalid));
            }
            return;
        }

        ArrayList<Long> successList = new ArrayList<>();
        for (Long taskId : taskIds) {
            // The copy takes its text from the original param, which addReplyInfo does not change,
            // so each copy gets the mention prefix exactly once.
            ReplyAddParam taskParam = new ReplyAddParam(taskId.longValue(), replyAddParam.getMResId(),
                    replyAddParam.getMAudioOrPic().intValue(), replyAddParam.getMResType(),
                    replyAddParam.getMResPath(), replyAddParam.getMTextContexnt(), replyAddParam.getMAtPartList());
            addReplyInfo(taskParam, replyAddParam.getMAudioOrPic().byteValue(), new ICallbackListener<Long>() {
                @Override
                public void onRespSuccess(@NotNull Long response) {
                    successList.add(response);
                    if (successList.size() == taskIds.size()) {
                        if (callbackListener != null) {
                            callbackListener.onRespSuccess(1);
                        }
                    }
                }

                @Override
                public void onRespFailed(@NotNull String error) {
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(error);
                    }
                }
            });
        }
    }

    public ArrayList<TaskInfo> getTalkMissionList() {
        // Builds the chat list from three sources merged by task id: open communicate tasks,
        // one-to-one chats that are not fined or done, and tasks with unread mentions of the
        // current user. Later sources replace earlier entries with the same id. The result is
        // sorted by task id, skips untitled entries, and keeps a task unless it is NEW_TASK and
        // not one-to-one.
        if (StringUtil.isEmptyString(MFKJApplication.UserId)) {
            return new ArrayList<>(2);
        }
        String[] params = {String.valueOf(IDTConstants.CommunicateType.COMMUNICATE.ordinal()), MFKJApplication.UserId};
        ArrayList<TaskInfo> taskInfos = MfPersist.getInstance().getTaskFromSelection("CommunicateType =? AND UserOwner =? ", params, null);
        HashMap<Long, TaskInfo> taskAll = new HashMap<>(16);
        for (int i = 0; i < taskInfos.size(); i++) {
            if (IDTConstants.TaskStatus.HAS_FINED.ordinal() != taskInfos.get(i).getMState()
                    && IDTConstants.TaskStatus.HAS_REJECT.ordinal() != taskInfos.get(i).getMState()
                    && IDTConstants.TaskStatus.HAS_DONE.ordinal() != taskInfos.get(i).getMState()) {
                taskAll.put(taskInfos.get(i).getMTaskId(), taskInfos.get(i));
            }
        }

        ArrayList<TaskInfo> oneTalkTaskList = getUnreadOneTalkMission();
        for (int i = 0; i < oneTalkTaskList.size(); i++) {
            if (IDTConstants.TaskStatus.HAS_FINED.ordinal() != oneTalkTaskList.get(i).getMState() && IDTConstants.TaskStatus.HAS_DONE.ordinal() != oneTalkTaskList.get(i).getMState()) {
                taskAll.put(oneTalkTaskList.get(i).getMTaskId(), oneTalkTaskList.get(i));
            }
        }

        ArrayList<TaskInfo> infos = getAllUnreadAtMeMission();
        for (int i = 0; i < infos.size(); i++) {
            taskAll.put(infos.get(i).getMTaskId(), infos.get(i));
        }
        // The mention list has already been copied into the map, so it is cleared and reused as
        // the output list.
        infos.clear();
        List<Map.Entry<Long, TaskInfo>> list = new ArrayList<>(taskAll.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Long, TaskInfo>>() {
            @Override
            public int compare(Map.Entry<Long, TaskInfo> longTaskInfoEntry, Map.Entry<Long, TaskInfo> t1) {
                return Long.compare(longTaskInfoEntry.getKey(), t1.getKey());
            }
        });
        for (Map.Entry<Long, TaskInfo> item : list) {

            LogEx.d(TAG, item.getKey() + ":" + item.getValue());
            if (item.getValue() == null || StringUtil.isEmptyString(item.getValue().getMTitle())) {
                continue;
            }
            if (item.getValue().getMState() != IDTConstants.TaskStatus.NEW_TASK.ordinal()
                    || IDTConstants.ChatType.ONE_TO_ONE.equals(item.getValue().getMChatType())) {
                infos.add(item.getValue());
            }
        }
        return infos;
    }

    private ArrayList<TaskInfo> getUnreadOneTalkMission() {
        // Returns every one-to-one talk task MfPersist provides; this method adds no unread
        // filter.
        LogEx.d(TAG, "getUnreadOneTalkMission..");
        return MfPersist.getInstance().getTalkTask(IDTConstants.ChatType.ONE_TO_ONE);
    }

    /**
     * 将所有未读的新任务返回
     */
    public ArrayList<TaskInfo> getUnreadNewIncomingMission() {
        LogEx.d(TAG, "getUnreadNewIncomingMission..");
        // Returns MfPersist's unread new-task list unchanged, logging each entry.
        ArrayList<TaskInfo> taskInfos = MfPersist.getInstance().getUnreadNewcomingTask();
        for (TaskInfo taskInfo : taskInfos) {
            LogEx.d(TAG, "getUnreadNewIncomingMission: " + taskInfo);
        }
        return taskInfos;
    }

    /**
     * 返回未读的通知回复和@我的回复, 按创建时间倒序
     */
    public ArrayList<ReplyInfo> getUnreadNotifyMsg() {

        // Joins unread notification replies and unread mention replies, then sorts newest first by
        // comparing t1 before the first argument. A reply found by both queries appears twice.
        LogEx.d(TAG, "getUnreadNotifyMsg start.");
        ArrayList<ReplyInfo> replyInfoList = MfPersist.getInstance().getUnreadNotifyReplyInfo();
        ArrayList<ReplyInfo> atmeNotify = MfPersist.getInstance().getUnreadAtmeReplyInfo();
        for (int i = 0; i < atmeNotify.size(); i++) {
            replyInfoList.add(atmeNotify.get(i));
        }
        LogEx.d(TAG, "getUnreadNotifyMsg size: " + replyInfoList.size());
        for (ReplyInfo reply : replyInfoList) {
            LogEx.d(TAG, "getUnreadNotifyMsg : " + reply.toString());
        }
        Collections.sort(replyInfoList, new Comparator<ReplyInfo>() {
            @Override
            public int compare(ReplyInfo replyInfo, ReplyInfo t1) {
                return Long.compare(Util.getLongFormatTime(t1.getMCreateTime()), Util.getLongFormatTime(replyInfo.getMCreateTime()));
            }
        });
        return replyInfoList;
    }
    /**
     * Widens the int id to long and reads the task from MfPersist.
     */
    public TaskInfo getLocalTaskInfo(int taskId) {
        return MfPersist.getInstance().getLocalTaskInfo(taskId);
    }

    /**
     * 返回沟通类任务中, 含有指定用户发出且@我的回复的任务
     */
    public ArrayList<TaskInfo> getUnreadSomeoneAtMeMission(int uid) {
        // Keeps communicate tasks in which at least one reply by uid lists the current user among
        // its mentions. The reply map is scanned without regard to read state.
        String[] params = {String.valueOf(IDTConstants.CommunicateType.COMMUNICATE.ordinal()), MFKJApplication.UserId};
        ArrayList<TaskInfo> taskInfos = MfPersist.getInstance().getTaskFromSelection("CommunicateType =? AND UserOwner =? ", params, null);
        ArrayList<TaskInfo> tasks = new ArrayList<>(taskInfos);
        for (TaskInfo taskInfo : taskInfos) {
            boolean isAtMe = false;
            for (Map.Entry<Long, ReplyInfo> entry : taskInfo.getMReplyMap().entrySet()) {
                ReplyInfo reply = entry.getValue();
                if (uid == reply.getMCreater()) {
                    for (Integer atUid : reply.getMAtPartList()) {
                        if (atUid.intValue() == Integer.valueOf(MFKJApplication.UserId).intValue()) {
                            isAtMe = true;
                            break;
                        }
                    }
                }
            }
            if (!isAtMe) {
                tasks.remove(taskInfo);
            }
        }
        return tasks;
    }

    private ArrayList<TaskInfo> getAllUnreadAtMeMission() {
        // The map keys are task ids. Tasks with no local row are logged and skipped.
        HashMap<Long, ?> unreadAtMeRes = MfPersist.getInstance().getAllUnReadAtmeRes();
        ArrayList<TaskInfo> tasks = new ArrayList<>();
        for (Map.Entry<Long, ?> entry : unreadAtMeRes.entrySet()) {
            long taskId = entry.getKey();
            TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(taskId);
            if (taskInfo != null) {
                tasks.add(taskInfo);
            } else {
                LogEx.d(TAG, "It is not my task: " + taskId);
            }
            LogEx.d(TAG, "getAllUnreadMission isExistTaskType:  " + taskId + " not exist.");
        }
        return tasks;
    }

    /**
     *
     * @param taskId 需要判断的任务
     * @param replyId 任务下的回复
     */
    public boolean isReplyInfoAtMe (long taskId, long replyId) {
        // Delegates to MfPersist, which decides whether that reply in that task mentions the
        // current user.
        return MfPersist.getInstance().isReplyInfoAtMe(taskId, replyId);
    }

    /**
     * 返回有未读资源且不是一对一聊天的本地任务
     */
    private ArrayList<TaskInfo> getAllUnreadMission() {
        // Collects tasks with unread resources, leaving out one-to-one chats and ids with no local
        // row.
        HashMap<Long, ?> unreadRes = MfPersist.getInstance().getAllUnReadRes();
        ArrayList<TaskInfo> tasks = new ArrayList<>();
        for (Map.Entry<Long, ?> entry : unreadRes.entrySet()) {
            long taskId = entry.getKey();
            if (!MfPersist.getInstance().isExistTaskType(taskId, IDTConstants.ChatType.ONE_TO_ONE)) {
                TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(taskId);
                if (taskInfo != null) {
                    tasks.add(taskInfo);
                    continue;
                }
                LogEx.d(TAG, "It is not my task: " + taskId);
                continue;
            }
            LogEx.d(TAG, "getAllUnreadMission isExistTaskType:  " + taskId + " not exist.");
        }
        return tasks;
    }

    /**
     * Finishes the ids one at a time: each request starts only after the previous one succeeds,
     * and the first failure ends the chain. Each call just queues a message and returns, so the
     * chain continues from response callbacks instead of building a deep call stack. An empty list
     * reports success at once.
     */
    private void DFSFinishTask(int index, ArrayList<Long> ids, ICallbackListener<Integer> callbackListener) {
        if (index == ids.size()) {
            if (callbackListener != null) {
                callbackListener.onRespSuccess(1);
            }
            return;
        }
        LogEx.d(TAG, "change mission state : " + ids.get(index));
        changeMissionState(ids.get(index), IDTConstants.ChangeState.FINISH, new ICallbackListener<Integer>() {
            @Override
            public void onRespSuccess(@NotNull Integer response) {
                DFSFinishTask(index + 1, ids, callbackListener);
            }

            @Override
            public void onRespFailed(@NotNull String error) {
                if (callbackListener != null) {
                    callbackListener.onRespFailed(error);
                }
            }
        });
    }

    /**
     * 批量结束任务
     */
    public void finishManyTasks(ArrayList<Long> listData, ICallbackListener<Integer> callbackListener) {
        // A null or empty list fails with input_invalid. Otherwise all ids go in a single batched
        // request, each with FINISH.
        if (listData == null || (listData != null && listData.size() == 0)) {
            LogEx.e(TAG, "finishManyTasks is null");
            if (callbackListener != null) {
                callbackListener.onRespFailed(MFKJApplication.getStringTxt(R.string.input_invalid));
            }
            return;
        }
        ArrayList<IDTConstants.ChangeState> listStates = new ArrayList<>(16);
        for (int i = 0; i < listData.size(); i++) {
            listStates.add(IDTConstants.ChangeState.FINISH);
        }
        changeMissionState(listData, listStates, callbackListener);
    }

    /**
     * 批量将任务标记为本地删除
     */
    public void deleteManyTasks(ArrayList<Long> listData) {
        // Marks each task LOCAL_DELETE for the current user only, without contacting the server. A
        // null list throws NullPointerException.
        for (int i = 0; i < listData.size(); i++) {
            LogEx.d(TAG, "deleteManyTasks : " + listData.get(i));
            ContentValues contentValues = new ContentValues();
            contentValues.put("MId", listData.get(i));
            contentValues.put("Participator", MFKJApplication.UserId);
            contentValues.put("PartState", IDTConstants.TaskStatus.LOCAL_DELETE.ordinal());
            MfPersist.getInstance().updateOrInsertPart(contentValues);
        }
    }

    /**
     * The TaskUploaded column also serves as the read marker: DOWNLOADED means read, and
     * setMissionUnRead stores NEWCOMING.
     */
    public void setMissionRead(long taskId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("MId", Long.valueOf(taskId));

        contentValues.put("TaskUploaded", IDTConstants.ResStatus.DOWNLOADED.ordinal());
        MfPersist.getInstance().updateOrInsertTaskInfo(taskId, contentValues);
    }

    public void setMissionUnRead(long taskId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("MId", Long.valueOf(taskId));
        contentValues.put("TaskUploaded", IDTConstants.ResStatus.NEWCOMING.ordinal());
        MfPersist.getInstance().updateOrInsertTaskInfo(taskId, contentValues);
    }

    /**
     * 获取所有的重复任务。
     */
    public void getRepeatMission(ICallbackListener<ArrayList<TaskInfo>> callbackListener) {
        // Returns the server's repeat tasks when there are any. An empty result or a failure is
        // answered with the local repeat list, and the failure text is not passed on.
        LogEx.d(TAG, "getRepeatMission ....");
        getAutoMissionList(new ICallbackListener<ArrayList<TaskInfo>>() {
            @Override
            public void onRespSuccess(@NotNull ArrayList<TaskInfo> response) {
                if (callbackListener != null) {
                    if (response != null && response.size() > 0) {
                        callbackListener.onRespSuccess(response);
                    } else {
                        callbackListener.onRespSuccess(MfPersist.getInstance().getLocalRepeatList());
                    }
                }
            }

            @Override
            public void onRespFailed(@NotNull String error) {
                if (callbackListener != null) {
                    callbackListener.onRespSuccess(MfPersist.getInstance().getLocalRepeatList());
                }
            }
        });
    }

    /**
     * 获取到本地的重复任务列表
     */
    public ArrayList<TaskInfo> getLocalRepeatList() {
        // Reads the stored repeat tasks without contacting the server.
        return MfPersist.getInstance().getLocalRepeatList();
    }

    /**
     * 存储键值对
     */
    public void storeTaskAlarm(String key, String value) {
        // Writes one alarm entry to the private "Alarm" preferences file. commit writes
        // synchronously on the calling thread.
        SharedPreferences settings = MFKJApplication.getContext().getSharedPreferences("Alarm", MFKJApplication.getContext().MODE_PRIVATE);
        SharedPreferences.Editor sharedata = settings.edit();
        sharedata.putString(key, value);
        sharedata.commit();
    }

    /**
     * 获取键值对
     */
    public Map<String, String> getTaskAlarmStr() {
        // Returns every entry in the "Alarm" file. The unchecked cast holds as long as every entry
        // in the file is a string.
        SharedPreferences settings = MFKJApplication.getContext().getSharedPreferences("Alarm", MFKJApplication.getContext().MODE_PRIVATE);
        Map<String, ?> map = settings.getAll();
        return (Map<String, String>) map;
    }

    /**
     * 删除本地的键值对
     */
    public void deleteTaskAlarm(String key) {
        // Removes one alarm entry by key and commits synchronously. A missing key leaves the file
        // unchanged.
        SharedPreferences settings = MFKJApplication.getContext().getSharedPreferences("Alarm", MFKJApplication.getContext().MODE_PRIVATE);
        SharedPreferences.Editor sharedata = settings.edit();
        sharedata.remove(key);
        sharedata.commit();
    }

    /**
     * Returns MfPersist's count of mentions of the current user.
     */
    public int getUnreadAtmeNumber() {
        return MfPersist.getInstance().getAllAtmeNumber();
    }
}
