package com.tordarel.idoto.utiils;

import android.content.ContentValues;
import android.content.SharedPreferences;
import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.ReplyAddParam;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.sqlite.MfPersist;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public class MethodTaskInterface {
    private static String TAG = IDTConstants.PRE_TAG+"MethodTaskInterface";

    /**
     * 查询所有群组任务，查询条件为传入的群里人员，并将查询结果反馈
     */
    public ArrayList<TaskInfo> getGroupPartTask(ArrayList<Integer> uids) {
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
                return (int) (Util.getLongFormatTime(taskInfo.getMFinishEndTime()) - Util.getLongFormatTime(t1.getMFinishEndTime()));
            }
        });
        LogEx.d(TAG, "getGroupPartTask size: " + tasks.size());
        return tasks;
    }

    public ArrayList<TaskInfo> getRespMission(int uid) {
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
                return (int) (Util.getLongFormatTime(taskInfo.getMCreateTime()) - Util.getLongFormatTime(t1.getMCreateTime()));
            }
        });
        return tasks;
    }

    public ArrayList<TaskInfo> getRejectMission(int uid) {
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
                return (int) (Util.getLongFormatTime(taskInfo.getMCreateTime()) - Util.getLongFormatTime(t1.getMCreateTime()));
            }
        });
        return tasks;
    }

    public ArrayList<TaskInfo> getOneTalkMission(int uid) {
        LogEx.d(TAG, "getOneTalkMission : " + uid);
        ArrayList<TaskInfo> oneTaskList = MfPersist.getInstance().getTalkTask(IDTConstants.ChatType.ONE_TO_ONE, uid);
        ArrayList<Long> aidList = MfPersist.getInstance().getTaskFromUserId(uid);
        if (StringUtil.isEmptyString(MFKJApplication.UserId)) {
            return new ArrayList<>();
        }
        ArrayList<Long> aids = new ArrayList<>(aidList);
        for (Long aid : aids) {
            if (!MfPersist.getInstance().isExistParticitor(aid, Long.valueOf(MFKJApplication.UserId))) {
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

            if (IDTConstants.CommunicateType.COMMUNICATE.equals(task.getMCommunicateType())) {
                oneTaskList.add(task);
            }
        }
        return oneTaskList;
    }

    public TaskInfo getMissionFromTaskId (long taskId) {
        return MfPersist.getInstance().getLocalTaskInfo(taskId);
    }

    public void addChatMsgToMissionList (ReplyAddParam replyAddParam, ArrayList<Long> taskIds, ICallbackListener<Integer> callbackListener) {
        if (taskIds == null || (taskIds != null && taskIds.size() == 0)) {
            if (callbackListener != null) {
                callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.input_invalid));
            }
            return;
        }

        ArrayList<Long> successList = new ArrayList<>();
        for (Long taskId : taskIds) {
            replyAddParam.setMTaskId(taskId.longValue());
            addReplyInfo(replyAddParam, replyAddParam.getMAudioOrPic().byteValue(), new ICallbackListener<Long>() {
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
        infos.clear();
        List<Map.Entry<Long, TaskInfo>> list = new ArrayList<>(taskAll.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Long, TaskInfo>>() {
            @Override
            public int compare(Map.Entry<Long, TaskInfo> longTaskInfoEntry, Map.Entry<Long, TaskInfo> t1) {
                return (int) (longTaskInfoEntry.getKey() - t1.getKey());
            }
        });
        for (Map.Entry<Long, TaskInfo> item : list) {

            LogEx.d(TAG, item.getKey() + ":" + item.getValue());
            if (item.getValue() == null || StringUtil.isEmptyString(item.getValue().getMTitle())) {
                continue;
            }
            if (item.getValue().getMState() != IDTConstants.TaskStatus.NEW_TASK.ordinal()) {
                infos.add(item.getValue());
            }
        }
        return infos;
    }

    private ArrayList<TaskInfo> getUnreadOneTalkMission() {
        LogEx.d(TAG, "getUnreadOneTalkMission..");
        return MfPersist.getInstance().getTalkTask(IDTConstants.ChatType.ONE_TO_ONE);
    }

    /**
     * 将所有未读的新任务返回
     */
    public ArrayList<TaskInfo> getUnreadNewIncomingMission() {
        LogEx.d(TAG, "getUnreadNewIncomingMission..");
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
                return (int) (Util.getLongFormatTime(t1.getMCreateTime()) - Util.getLongFormatTime(replyInfo.getMCreateTime()));
            }
        });
        return replyInfoList;
    }
    public TaskInfo getLocalTaskInfo(int taskId) {
        return MfPersist.getInstance().getLocalTaskInfo(taskId);
    }

    /**
     * 返回沟通类任务中, 含有指定用户发出且@我的回复的任务
     */
    public ArrayList<TaskInfo> getUnreadSomeoneAtMeMission(int uid) {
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
        return MfPersist.getInstance().isReplyInfoAtMe(taskId, replyId);
    }

    /**
     * 返回有未读资源且不是一对一聊天的本地任务
     */
    private ArrayList<TaskInfo> getAllUnreadMission() {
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
        for (int i = 0; i < listData.size(); i++) {
            LogEx.d(TAG, "deleteManyTasks : " + listData.get(i));
            ContentValues contentValues = new ContentValues();
            contentValues.put("MId", listData.get(i));
            contentValues.put("Participator", MFKJApplication.UserId);
            contentValues.put("PartState", IDTConstants.TaskStatus.LOCAL_DELETE.ordinal());
            MfPersist.getInstance().updateOrInsertPart(contentValues);
        }
    }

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
        return MfPersist.getInstance().getLocalRepeatList();
    }

    /**
     * 存储键值对
     */
    public void storeTaskAlarm(String key, String value) {
        SharedPreferences settings = MFKJApplication.getContext().getSharedPreferences("Alarm", MFKJApplication.getContext().MODE_PRIVATE);
        SharedPreferences.Editor sharedata = settings.edit();
        sharedata.putString(key, value);
        sharedata.commit();
    }

    /**
     * 获取键值对
     */
    public Map<String, String> getTaskAlarmStr() {
        SharedPreferences settings = MFKJApplication.getContext().getSharedPreferences("Alarm", MFKJApplication.getContext().MODE_PRIVATE);
        Map<String, ?> map = settings.getAll();
        return (Map<String, String>) map;
    }

    /**
     * 删除本地的键值对
     */
    public void deleteTaskAlarm(String key) {
        SharedPreferences settings = MFKJApplication.getContext().getSharedPreferences("Alarm", MFKJApplication.getContext().MODE_PRIVATE);
        SharedPreferences.Editor sharedata = settings.edit();
        sharedata.remove(key);
        sharedata.commit();
    }

    public int getUnreadAtmeNumber() {
        return MfPersist.getInstance().getAllAtmeNumber();
    }
}
