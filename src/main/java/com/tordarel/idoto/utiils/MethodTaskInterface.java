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

/**
 * Every request here follows the same pattern: build a message with a command code, queue it on
 * MFKJApplication.msgPriorityQueue, then signal MinaService to send. Results arrive asynchronously
 * through the listener.
 */
public class MethodTaskInterface {
    private static String TAG = IDTConstants.PRE_TAG + "MethodTaskInterface";

    private static Handler mSyncTaskHandler;
    private static Handler mSyncReplyHandler;
    private static Handler mUploadMajorHandler;

    private static MethodTaskInterface taskInterface = null;

    /**
     * The instance is created lazily on the first call and reused afterwards.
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
        // Asks the server for `count` new ids with command 301. A reply of 16 bytes yields two
        // ids.
        LogEx.i(TAG, "getTaskId task id : " + count);
        UnSignInt unSignInt = new UnSignInt(count);
        MsgInfo msg = MsgFactory.createMsg(unSignInt, (short) 301);
        msg.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData result) {
                LogEx.d(TAG, "getTaskId status: " + result.status);
                // Status 2 means a response arrived, 0 means the send failed, -1 means a timeout
                // and 3 means the server refused. Any other status reaches no callback.
                if(result.status == 2){
                    if(result.mBytes == null){
                        LogEx.e(TAG, "getTaskId failed with response invalid.");
                        if(callbackListener != null){
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.network_invalid_response));
                        }
                        return;
                    }

                    if(result.mBytes.length >= 0){
                        LogEx.d(TAG, "getTaskId successfully : ");
                        ArrayList<Long> listIds = new ArrayList<>();
                        int index = 0;
                        // each id is 8 bytes, stored in reverse byte order
                        while (index < result.mBytes.length) {
                            byte[] bytes = new byte[8];
                            for (int n = index; n < index + 8; n++) {
                                // This reverses each 8-byte group. For example, response bytes
                                // 0..7 fill bytes[7]..bytes[0] before conversion.
                                bytes[7 - (n - index)] = result.mBytes[n];
                            }
                            LogEx.d(TAG, "get task id: " + ByteUtils.bytesToLong(bytes));
                            listIds.add(ByteUtils.bytesToLong(bytes));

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
        // The message must be queued before signalling 1001, so the send handler finds it waiting.
        // If the queue is null, the signal is still sent but carries nothing new.
        if(MFKJApplication.msgPriorityQueue != null){
            MFKJApplication.msgPriorityQueue.add(msg);
        }else{
            LogEx.e(TAG, "msgPriorityQueue is null.");
        }

        if(MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
        }
    }

    /**
     * add mission to server
     * @param missionAddParam mission info
     * @param callbackListener callback listener
     */
    private void addMission(final MissionAddParam missionAddParam,
                            final ICallbackListener<Integer> callbackListener){
        LogEx.i(TAG, "addMission task id. ");

        ArrayList<Byte> array = new ArrayList<>();
        // Each participant except the current user is packed as 4 bytes. Three other participants
        // give a 12-byte part.
        for (int id : missionAddParam.getMParticipator()){
            if(id != Integer.valueOf(MFKJApplication.UserId)){
                byte[] bytes = ByteUtils.int2Bytes(id);
                for(byte byteId : bytes){
                    array.add(byteId);
                }
            }
        }

        byte[] bs = new byte[array.size()];
        for(int i = 0 ; i < array.size(); i++){
            bs[i] = array.get(i);
        }

        Binary binary = new Binary(bs);

        // LinkedHashMap keeps insertion order, so the parts go out as participants (type 3),
        // mission JSON (type 0), audio (type 1) and then optional repeat JSON (type 0).
        Map<InfoHead, Object> params = new LinkedHashMap<>();
        params.put(new InfoHead(bs.length, (byte) 3), binary);

        // On a JSON error the method returns before anything is queued, and the listener is never
        // called.
        JSONObject mJson = new JSONObject();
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
        // The header length is the byte count of the encoded JSON, not its character count.
        // Non-ASCII text makes the two differ.
        params.put(new InfoHead(mJson.toString().getBytes().length, (byte) 0), mJson.toString().getBytes());

        Log.d(TAG, "Audio path: " + missionAddParam.getMAudioPath() + " , value: "
                + StringUtil.isEmptyString(missionAddParam.getMAudioPath()));
        // An audio part can be absent only when the file read returns null.
        if(!StringUtil.isEmptyString(missionAddParam.getMAudioPath())){
            //01 add audio file
            byte[] audioBytes = FileUtils.readByteFile(missionAddParam.getMAudioPath());
            if(audioBytes != null) {
                params.put(new InfoHead(audioBytes.length, (byte) 1), audioBytes);
            }
        }else{
            // With no audio path, an empty type-1 part is still added, so the audio slot keeps its
            // position ahead of the repeat JSON.
            byte[] audioBytes = new byte[0];
            if(audioBytes != null) {
                params.put(new InfoHead(audioBytes.length, (byte) 1), audioBytes);
            }
        }

        //02 add repeat param in time
        if (missionAddParam.getMRepeatParam() != null) {
            // The repeat part is sent only when an end time is set and the repeat mode is not -1.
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
                params.put(new InfoHead(mJson2.toString().getBytes().length, (byte) 0), mJson2.toString().getBytes());
                LogEx.d(TAG, "addMission mJson2: " + mJson2.toString());
            }
        }

        LogEx.d(TAG, "addMission mJson : " + mJson.toString());

        MsgInfo msg = MsgFactory.createMsg(params, (short) 302);
        msg.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData result) {
                LogEx.d(TAG, "addMission status: " + result.status + " onResponse: " + result.mIntResult);
                if(result.status == 2){
                    LogEx.d(TAG, "addMission get result: " + result.mIntResult);
                    if(callbackListener != null){
                        // For command 302, a result of 1 is success and 2 means the mission id
                        // does not exist. Any other value is reported as an invalid response.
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
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
        }
    }

    /**
     * add reply info to server
     * @param replyAddParam reply info to add
     * @param type resource type of the reply
     * @param callbackListener callback listener
     */
    public void addReplyInfo(final ReplyAddParam replyAddParam, final byte type, final ICallbackListener<Long> callbackListener){
        // Mentioned user ids are prefixed to the text and closed with "|#|". Ids [12, 34] and text
        // "hi" give "@12@34|#|hi". With no mentions, the text is left unchanged.
        StringBuilder mAtPart = new StringBuilder("");
        if(replyAddParam.getMAtPartList() != null && replyAddParam.getMAtPartList().size() > 0){
            for(int id : replyAddParam.getMAtPartList()){
                mAtPart.append("@");
                mAtPart.append(id);
            }

            mAtPart.append("|#|");
        }

        mAtPart.append(replyAddParam.getMTextContexnt());
        // This overwrites the caller's ReplyAddParam text, so calling it twice with the same
        // object adds the prefix twice.
        replyAddParam.setMTextContexnt(mAtPart.toString());

        // One new id is fetched first and becomes the reply's RId before the reply itself is sent.
        getTaskId(1, new ICallbackListener<ArrayList<Long>>() {
            @Override
            public void onRespSuccess(@NotNull ArrayList<Long> item) {
                final long resid;
                if(item.size() >= 1){
                    resid = item.get(0);
                    replyAddParam.setMResId(resid);
                }else{
                    // With no id returned, resid is 0 and the param's own res id is left as it
                    // was.
                    resid = 0;
                }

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

    private void addReply(final ReplyAddParam replyAddParam, byte type,
                          final ICallbackListener<Integer> callbackListener){
        // Sends a reply with command 303: a JSON part, then the resource file for types 1 and 2.
        LogEx.i(TAG, "addReply param : " + replyAddParam);

        //add reply info
        JSONObject mJson = new JSONObject();
        // On a JSON error the method returns without calling the listener.
        try {
            mJson.put("MId", replyAddParam.getMTaskId());
            mJson.put("RId", replyAddParam.getMResId());
            mJson.put("InfoType", replyAddParam.getMResType());
            mJson.put("TextContent", ""+ replyAddParam.getMTextContexnt());
        } catch (JSONException e) {
            e.printStackTrace();
            LogEx.e(TAG, "addReply json exception: " + e.toString());
            return;
        }

        Map<InfoHead, Object> params = new LinkedHashMap<>();
        params.put(new InfoHead(mJson.toString().getBytes().length, (byte) 0), mJson.toString().getBytes());

        // A null path fails through the listener. An empty path passes this check and only the
        // JSON part is sent.
        if(replyAddParam.getMResPath() == null){
            if(callbackListener != null){
                callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.path_empty));
            }
            return;
        }

        // audio replies are converted from pcm to amr before sending
        if (1 == type && !StringUtil.isEmptyString(replyAddParam.getMResPath())) {
            String dest = FileUtils.generateAmrFilePath(String.valueOf(System.currentTimeMillis()));
            Util.encodePcmToAmr(replyAddParam.getMResPath(), dest);
            replyAddParam.setMResPath(dest);
        }

        // The resource part's header type is the reply type itself. If the file read returns null,
        // only the JSON part is sent.
        if(1 == type || 2 == type){
            byte[] audioBytes = FileUtils.readByteFile(replyAddParam.getMResPath());
            if(audioBytes != null) {
                params.put(new InfoHead(audioBytes.length, type), audioBytes);
            }
        }

        MsgInfo msg = MsgFactory.createMsg(params, (short) 303);
        msg.addListener(new OnMsgRespListener() {
            @Override
            public void onResponse(RespData result) {
                LogEx.d(TAG, "addReply status: " + result.status + " onResponse: " + result.mIntResult);
                if(result.status == 2){
                    LogEx.d(TAG, "addReply get result: " + result.mIntResult);
                    if(callbackListener != null){
                        // For command 303, a result of 1 is success and 2 reports that the mission
                        // id exists. Anything else is a generic failure.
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
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
        }
    }

}
