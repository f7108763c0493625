package com.tordarel.idoto.utiils;

import android.content.ContentValues;
import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.info.ReplyAddParam;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.eventbus.ChatReplyUpdateEvent;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Creates tasks on the server and keeps the local database in step with the server's ids. It also
 * turns the synced reply id list into local resource records.
 */
public class MethodTaskInterface {
    private static String TAG = IDTConstants.PRE_TAG + "MethodTaskInterface";

    /**
     * Flow: request ids, add the mission, then add each picture as a reply. Success carries the
     * new task id. A null taskInfo fails at once. The picture list must be non-null, since its
     * size is read before any null check.
     */
    public void createTask(final MissionAddParam taskInfo, final ICallbackListener<Long> callbackListener) {
        if (taskInfo == null) {
            LogEx.e(TAG, "TaskInfo is null.");
            if (callbackListener != null) {
                callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.input_invalid));
            }
            return;
        }

        long previd = taskInfo.getMTaskId();
        final ArrayList<Long> prevrids = new ArrayList<>();
        LogEx.d(TAG, "createTask previd: " + previd);
        if (taskInfo.getMResId() != null) {
            for (long rid : taskInfo.getMResId()) {
                prevrids.add(rid);
                LogEx.d(TAG, "createTask rid: " + rid);
            }
        }
        if (!StringUtil.isEmptyString(taskInfo.getMAudioPath())) {
            LogEx.d(TAG, "Audio path: " + taskInfo.getMAudioPath());
            // The AMR file name comes from the current time in milliseconds. The task then carries
            // the AMR path instead of the original PCM path.
            String amrPath = FileUtils.generateAmrFilePath(String.valueOf(System.currentTimeMillis()));
            Util.encodePcmToAmr(taskInfo.getMAudioPath(), amrPath);
            taskInfo.setMAudioPath(amrPath);
        }

        // One id for the task plus one per picture. For example, 3 pictures request 4 ids: ids[0]
        // is the task id and ids[1..3] are the picture resource ids.
        final int idnumber = taskInfo.getMPicList().size() + 1;
        LogEx.d(TAG, "createTask idnumber: " + idnumber);
        getTaskId(idnumber, new ICallbackListener<ArrayList<Long>>() {
            @Override
            public void onRespSuccess(@NotNull ArrayList<Long> ids) {
                // A null or empty id list reports an invalid response. Nothing is added on the
                // server or stored locally.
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
                        MfPersist.getInstance().updateOrInsertTask(taskInfo.getMTaskId(), taskInfo);
                        LogEx.i(TAG, "createTask success");

                        // With pictures, success is reported only after every picture reply
                        // succeeds. Without pictures, it is reported at once and the task is
                        // marked uploaded.
                        if (taskInfo.getMPicList() != null && taskInfo.getMPicList().size() != 0) {
                            final ArrayList<String> msucList = new ArrayList<>();
                            for (int m = 0; m < taskInfo.getMPicList().size(); m++) {
                                final String pic = taskInfo.getMPicList().get(m);
                                // Picture m pairs with resource id m. The resource id list must
                                // hold at least as many entries as the picture list.
                                final long reid = taskInfo.getMResId().get(m);
                                ReplyAddParam addParam = new ReplyAddParam(taskInfo.getMTaskId(), reid, 2, IDTConstants.InfoType.REPLY_TASK_SELF.ordinal(),
                                        pic, "", new ArrayList<Integer>());

                                // Type byte 2 is the same value stored as ResAudioPic for
                                // pictures.
                                addReply(addParam, (byte) 2, new ICallbackListener<Integer>() {
                                    @Override
                                    public void onRespSuccess(@NotNull Integer replyId) {
                                        // Replies can finish in any order, so completion is judged
                                        // by count, not by index. The old records under previd are
                                        // deleted only when the last picture succeeds.
                                        msucList.add(pic);
                                        LogEx.d(TAG, "Task picture size: " + taskInfo.getMPicList().size() + " , msucList size: " + msucList.size());
                                        if (taskInfo.getMPicList().size() == msucList.size()) {
                                            if (callbackListener != null) {
                                                callbackListener.onRespSuccess(taskInfo.getMTaskId());
                                            }
                                            // -1 means the task had no earlier local id, so there
                                            // is nothing to delete.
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
                                        // Only a receive timeout stores the picture as uploading.
                                        // Other failures write nothing locally.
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
     * Stores a task that has not reached the server. The task, each picture and each participant
     * are stored as local rows, and the task is marked uploading. A task id of -1 is replaced by
     * the current time in milliseconds.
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
            // Each picture's RId is the current time in milliseconds at the moment its row is
            // built.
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
        // The current user gets the creator role in the doing state. Every other participant gets
        // the participant role in the new-task state. UserId must parse as an int, or
        // Integer.valueOf throws NumberFormatException.
        for (int i : taskInfo.getMParticipator()) {
            ContentValues values = new ContentValues();
            values.put("MId", taskInfo.getMTaskId());
            values.put("Participator", i);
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
        // The list length must be a multiple of 9, otherwise the last record is read past the end.
        // For example, 27 bytes give 3 records.
        int idcount = replyList.length / 9;
        // With an empty list the loop does not run. The delayed sync is scheduled and the login
        // flag is cleared right here.
        if (replyList.length == 0) {
            LogEx.d(TAG, "Sync reply list successfully4.");
            // 发送延时消息
            sendSyncReplyDelay();
            LogEx.d(TAG, "Store replye phone flag false1.");
            MFKJApplication.storePhoneLoginFlag(IDTConstants.REPLY_PHONE_LOGIN_FLAG, false);
        }
        // Final copy so the async callbacks can compare against the record count.
        final int totalsize = idcount;
        for (int i = 0; i < replyList.length; i += 9) {
            byte[] ridByte = new byte[8];
            // The 8 id bytes are reversed. Record bytes b0..b7 become ridByte[7]..ridByte[0]
            // before bytesToLong.
            for (int j = i; j < i + 8; j++) {
                // 字节顺序反转.
                ridByte[7 - (j - i)] = replyList[j];
            }
            final long rid = ByteUtils.bytesToLong(ridByte);
            final byte isMajor = replyList[i + 8];
            // scids and failids are shared between this loop and the lookup callbacks. A batch is
            // finished when all ids succeeded, or when successes plus failures reach the total.
            if (!MfPersist.getInstance().isExistResource(rid)) {
                getMissionFixedInfo(rid, new ICallbackListener<ReplyInfo>() {
                    @Override
                    public void onRespSuccess(@NotNull ReplyInfo replyInfo) {
                        LogEx.d(TAG, "dealWithReplyList getMissionFixedInfo successfully: " + replyInfo.toString());
                        if (replyInfo.getMMissionId() != -1L) {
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
                                // Only the second segment is kept. For example, "a|#|b" becomes
                                // "b". Text without the separator is left unchanged.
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
                            ContentValues resourceValues = new ContentValues();
                            resourceValues.put("RId", rid);
                            resourceValues.put("ResMajor", isMajor);
                            MfPersist.getInstance().updateOrInsertResourceInfo(resourceValues);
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

            // This runs for every record, including right after an async lookup has started and
            // before its result arrives. relist must hold two entries: upload status at index 0
            // and major flag at index 1.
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
     * Fetches the reply list with type byte 1. Success and failure both end in sendSyncReplyDelay,
     * on failure directly and on success through dealWithReplyList.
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

}
