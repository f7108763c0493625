/*
 * Builds the rows of a task screen and carries out the user's actions on tasks, reporting each
 * result to the attached view. The list methods push rows one at a time through
 * mMainView.updateTaskItem. Notification rows (type 6) come first from displayNotify, then
 * ordinary task rows (type 7), skipping tasks already shown as new-task invitations. The action
 * methods show a dialog, run a MethodTaskInterface call on the application executor, and then
 * either hide the dialog and call a view success method, or show a toast. mMainView is the only
 * shared state, so attachView must run before any other method, because every path calls the view.
 */
package com.tordarel.idoto.fragment.presenter;

import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.fragment.contract.ITaskContract;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.info.MissionRepeatInfo;
import com.tordarel.idoto.info.NotiInfo;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.WorldToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter that turns mission, reply, repeat and alarm data into TaskItemInfo rows, and turns
 * view actions into MethodTaskInterface calls.
 */
public class TaskPresenter implements ITaskContract.IMainPresenter {
    private final String LOG_TAG = "TaskPresenter";

    /**
     * Set by attachView and set to null by dettachView; every method and callback below reads it
     * when it runs, not when the work was queued.
     */
    public ITaskContract.IMainView mMainView;

    @Override
    public void attachView(ITaskContract.IMainView view) {
        mMainView = view;
    }

    @Override
    public void dettachView() {
        mMainView = null;
    }


    /**
     * Loads all missions of kind NONE in one batch on the executor, adds notification rows through
     * displayNotify, and then pushes each remaining mission as a type 7 row.
     */
    @Override
    public void getTaskList() {
        LogEx.d(LOG_TAG, "get TaskList ing");
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<TaskInfo> lists = MethodTaskInterface.getInstance().getMissionListFromKind(IDTConstants.TaskKind.NONE);
                LogEx.d(LOG_TAG, "type list_getbyuserid size = " + lists.size());
                // A list holding one entry with task id -1 is treated as "no tasks": the progress
                // indicator is dismissed and nothing is pushed, not even notification rows,
                // because displayNotify is never reached.
                if (lists.size() == 1 && lists.get(0).getMTaskId() == -1) {
                    mMainView.dismissProgress();
                    return;
                }

                ArrayList<TaskItemInfo> list_one = new ArrayList<TaskItemInfo>(16);
                // displayNotify runs here on the executor thread and pushes its notification rows
                // before any task row; its result holds the ids of new incoming missions already
                // shown as invitations.
                ArrayList<Long> rmids = displayNotify();
                // Removes every mission whose id was returned, so a task never appears both as an
                // invitation and as a plain row; for example, rmids [12] and mission ids [12, 15]
                // leave only 15.
                for (long id : rmids) {
                    Iterator<TaskInfo> it = lists.iterator();
                    while (it.hasNext()) {
                        TaskInfo info_db = it.next();
                        if (id == info_db.getMTaskId()) {
                            it.remove();
                        }
                    }

                }
                for (TaskInfo info_db : lists) {
                    // Null entries are logged and skipped rather than wrapped.
                    if (info_db == null) {
                        LogEx.e(LOG_TAG, "main page get task list null pointer");
                        continue;
                    }
                    TaskItemInfo info = new TaskItemInfo();
                    info.setTaskInfo(info_db);
                    // Type 7 marks an ordinary task row; notification rows built in displayNotify
                    // use type 6.
                    info.setType(7);
                    list_one.add(info);
                }

                // Rows are pushed only after the whole list is built, in the order the mission
                // source returned them.
                for (int i = 0; i < list_one.size(); i++) {
                    mMainView.updateTaskItem(list_one.get(i));
                }
            }
        });

    }

    /**
     * 取出Notification信息
     */
    private ArrayList<Long> displayNotify() {

        //新消息提醒
        ArrayList<Long> rmids = new ArrayList<>();

        // New incoming missions that are still unread; each produces a NEW invitation row unless
        // the current user created it.
        for (final TaskInfo tinfo : MethodTaskInterface.getInstance().getUnreadNewIncomingMission()) {
            // Compares the mission creator with the logged-in user id parsed by Integer.valueOf,
            // so the user's own missions produce no invitation.
            if (tinfo.getMCreater() == Integer.valueOf(MFKJApplication.UserId)) {
                //如果是自己发表的，不管
                continue;
            }
            TaskItemInfo info = new TaskItemInfo();
            info.setType(6);
            NotiInfo notiInfo = new NotiInfo();
            // The text joins the new_task string, the creator's local contact name in parentheses,
            // and the invite_you string.
            notiInfo.setContent(MFKJApplication.getStringTxt(R.string.new_task) + ","
                    + " (" + MfPersist.getInstance().getLocalContactName(String.valueOf(tinfo.getMCreater())) + ") "
                    + MFKJApplication.getStringTxt(R.string.invite_you));
            // Head image lookup is keyed by the creator id as a string; the result is stored as
            // the row's head path.
            String head_id = MfPersist.getInstance().isExistHead(String.valueOf(tinfo.getMCreater()), 0);
            notiInfo.setmHeadPath(head_id);
            info.setTaskInfo(tinfo);
            notiInfo.setType(IDTConstants.ResNotify.NEW.ordinal());
            info.setNotiInfo(notiInfo);
            mMainView.updateTaskItem(info);
            // Records the mission id so the caller can leave this mission out of the plain task
            // rows.
            rmids.add(tinfo.getMTaskId());
        }
        //已完成操作
        ArrayList<ReplyInfo> tempFinishNotify = new ArrayList<>(16);

        // Unread reply notifications; only finished and rejected replies with non-empty text
        // become rows, and most other cases skip via continue.
        for (final ReplyInfo tinfo : MethodTaskInterface.getInstance().getUnreadNotifyMsg()) {
            TaskItemInfo info = new TaskItemInfo();
            info.setType(6);
            NotiInfo notiInfo = new NotiInfo();
            String txt = tinfo.getMTextContent();
            // Resolves the task the reply refers to, narrowing the long mission id to int; a
            // missing task drops any reply with text.
            TaskInfo tinfo_l = MethodTaskInterface.getInstance().getLocalTaskInfo((int) tinfo.getMMissionId());
            // Replies with empty text bypass every filter below: they are pushed with that empty
            // content, the resolved task even if null, and no notification type set here.
            if (!StringUtil.isEmptyString(txt)) {
                if (tinfo_l == null) {
                    continue;
                }
                // Any text containing the "|#|" separator is dropped before the finish or reject
                // checks.
                if (txt.contains("|#|")) {
                    // messages carrying the separator are not shown
                    continue;
                } else if (txt.contains(MFKJApplication.getStringTxt(R.string.has_finished))) {
                    // Reloads participants when the cached list is null or empty, because the
                    // counting loop below needs them.
                    if (tinfo_l.getMParticipator() == null || tinfo_l.getMParticipator().size() == 0) {
                        tinfo_l.refreshParticipator();
                    }
                    // role and selfState describe the current user's entry, creater is the id of
                    // the participant holding CREAT_ROLE, and ppfc counts HAS_DONE participants
                    // other than the task's creator; all start at 0 and stay 0 if no entry
                    // matches.
                    int role = 0;
                    int creater = 0;
                    int ppfc = 0;
                    int selfState = 0;
                    for (int i = 0;i < tinfo_l.getMParticipator().size();i++){
                        //Has_done过滤自己
                        if ((tinfo_l.getMParticipator().get(i).getMState() == IDTConstants.TaskStatus.HAS_DONE.ordinal())
                                && (tinfo_l.getMCreater() != tinfo_l.getMParticipator().get(i).getMUserId())){
                            ppfc ++;
                        }
                        //MFKJApplication.UserId是否在参与者中并且找到对应的角色
                        if (tinfo_l.getMParticipator().get(i).getMUserId() == Integer.valueOf(MFKJApplication.UserId)){
                            role = tinfo_l.getMParticipator().get(i).getMRole();
                            selfState = tinfo_l.getMParticipator().get(i).getMState();
                        }
                        //查找发布人的id
                        if (tinfo_l.getMParticipator().get(i).getMRole() == IDTConstants.ParticipatorRole.CREAT_ROLE.ordinal()) {
                            creater = tinfo_l.getMParticipator().get(i).getMUserId();
                        }
                    }
                    // A plain participant sees the finish reply only when its author is the
                    // creator found in the participant list; "this task" in the text is replaced
                    // by the bracketed title.
                    if ((IDTConstants.ParticipatorRole.PART_ROLE.ordinal() == role) && (creater == tinfo.getMCreater())) {
                        txt =MFKJApplication.getStringTxt(R.string.finish_text) + ", " +
                                txt.replace(MFKJApplication.getStringTxt(R.string.this_task), "[" + tinfo_l.getMTitle() + "]");
                                LogEx.d(LOG_TAG, " part role content: " + txt);
                    } else {
                        // Otherwise only the creator gets a row, and only when every participant
                        // except one is HAS_DONE on a task with more than one participant; for
                        // example, 4 participants with the 3 non-creators done gives ppfc 3 == 4 -
                        // 1.
                        if ((tinfo_l.getMParticipator().size() != 1) && (tinfo_l.getMParticipator().size()-1 == ppfc)
                                && (IDTConstants.ParticipatorRole.CREAT_ROLE.ordinal() == role)) {
                            // If the creator has also reached HAS_DONE, the "all finished" notice
                            // is no longer needed and the reply is skipped.
                            if (IDTConstants.TaskStatus.HAS_DONE.ordinal() == selfState) {
                                LogEx.d(LOG_TAG, " create finish: " + txt);
                                continue;
                            } else {
                                // The reply text is discarded and replaced by a fixed "all
                                // finished" sentence naming the task title.
                                txt =MFKJApplication.getStringTxt(R.string.finish_text) + ", "
                                        + MFKJApplication.getStringTxt(R.string.all_preson_finish) + "[" + tinfo_l.getMTitle() + "]";
                                LogEx.d(LOG_TAG, " create role content: " + txt);
                            }
                        } else {
                            // Any other finish reply, such as one from a partial set of
                            // participants, produces no row.
                            continue;
                        }
                    }
                    // FIN marks the row as a completion notice for the view.
                    notiInfo.setType(IDTConstants.ResNotify.FIN.ordinal());
                } else if (txt.contains(MFKJApplication.getStringTxt(R.string.has_rejected))) {
                    // Rejections are shown only to the task's creator, with "this task" replaced
                    // by the bare title and no brackets.
                    if (tinfo_l.getMCreater() == Integer.valueOf(MFKJApplication.UserId)) {
                    txt = MFKJApplication.getStringTxt(R.string.has_rejected) + ", " +
                            txt.replace(MFKJApplication.getStringTxt(R.string.this_task), tinfo_l.getMTitle());
                    notiInfo.setType(IDTConstants.ResNotify.NOTI.ordinal());
                    } else{
                        continue;
                    }
                } else {
                    // Reply text that is neither a finish nor a reject message produces no row.
                    continue;
                }

            }
            notiInfo.setContent(txt);
            // The head image belongs to the reply's author, not the task's creator.
            String head_id = MfPersist.getInstance().isExistHead(String.valueOf(tinfo.getMCreater()), 0);
            notiInfo.setmHeadPath(head_id);
            info.setTaskInfo(tinfo_l);
            info.setNotiInfo(notiInfo);
            mMainView.updateTaskItem(info);
        }
        //重复提醒
        ArrayList<TaskInfo> repeatInfoList = MethodTaskInterface.getInstance().getLocalRepeatList();
        // Each local repeating task becomes a confirmation row once its repeat end time has
        // passed.
        for (final TaskInfo tinfo : repeatInfoList) {
            MissionRepeatInfo info_re = tinfo.getMRepeatInfo();
            // Util.getLongFormatTime turns the stored end time string into epoch milliseconds so
            // it can be compared with System.currentTimeMillis.
            long ttime = Util.getLongFormatTime(info_re.getMEndTime());
            long currenttime = System.currentTimeMillis();
            LogEx.d(LOG_TAG, info_re.getMEndTime() + " , ttime: " + ttime + " , " + "currenttime: " + currenttime + " | " + (currenttime - ttime));

            // The row shows once the current time is at or past the end time and the repeat is not
            // cancelled; for example, an end of 10:00 checked at 10:05 gives 300000 ms, which is
            // at least 0, so the row is shown.
            if ((currenttime - ttime >= 0)
                    && (!IDTConstants.RepeatSetting.CANCEL_SET.equals(info_re.getMSetting()))) {
                TaskItemInfo info = new TaskItemInfo();
                info.setType(6);
                NotiInfo notiInfo = new NotiInfo();
                notiInfo.setContent(MFKJApplication.getStringTxt(R.string.repeat_txt) + ","
                        + " [" + tinfo.getMTitle() + "]" + MFKJApplication.getStringTxt(R.string.need_you_confirm));

                String head_id = MfPersist.getInstance().isExistHead(String.valueOf(tinfo.getMCreater()), 0);
                LogEx.d(LOG_TAG, "head path: " + head_id);
                notiInfo.setmHeadPath(head_id);
                info.setTaskInfo(tinfo);
                // Only repeat rows also attach the task to the NotiInfo itself, in addition to the
                // row.
                notiInfo.setTaskInfo(tinfo);
                info.setNotiInfo(notiInfo);
                notiInfo.setType(IDTConstants.ResNotify.NOTI.ordinal());
                mMainView.updateTaskItem(info);
            }
        }
        //时间提醒
        //取出一天的
        Map<String, String> map = MethodTaskInterface.getInstance().getTaskAlarmStr();

        // Each map entry pairs a task id string with an alarm time string.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            final String taskid = entry.getKey();
            long alarmTime = Util.getLongFormatTime(entry.getValue());
            long currenttime = System.currentTimeMillis();
            LogEx.d(LOG_TAG, "alarmtime: " + alarmTime + " , " + "currenttime: " + currenttime + " | " + (currenttime - alarmTime));

            // Only alarms that fired within the last 24 hours (0 to 86400000 ms ago) are shown; 23
            // hours ago gives 82800000 and shows, while 25 hours ago gives 90000000 and is
            // skipped.
            if ((currenttime - alarmTime >= 0)
                    && (currenttime - alarmTime <= (24 * 60 * 60 * 1000))) {
                TaskItemInfo info = new TaskItemInfo();
                info.setType(6);
                NotiInfo notiInfo = new NotiInfo();
                TaskInfo getAlarmTaskInfo = null;
                // An empty id skips the lookup; a non-numeric id makes Integer.valueOf throw
                // NumberFormatException.
                if (!StringUtil.isEmptyString(taskid)) {
                    getAlarmTaskInfo = MethodTaskInterface.getInstance().getLocalTaskInfo(Integer.valueOf(taskid));
                }
                // Alarms whose task is no longer stored locally produce no row.
                if (getAlarmTaskInfo != null) {
                    notiInfo.setContent(MFKJApplication.getStringTxt(R.string.remind) + ","
                            + " [" + getAlarmTaskInfo.getMTitle() + "]" + MFKJApplication.getStringTxt(R.string.set_alaram));
                    String head_id = MfPersist.getInstance().isExistHead(String.valueOf(getAlarmTaskInfo.getMCreater()), 0);
                    notiInfo.setmHeadPath(head_id);
                    info.setTaskInfo(getAlarmTaskInfo);
                    info.setNotiInfo(notiInfo);
                    notiInfo.setType(IDTConstants.ResNotify.NOTI.ordinal());
                    mMainView.updateTaskItem(info);
                }
            }
        }
        // Only new-invitation ids are returned; tasks shown here as finish, repeat or alarm
        // notices still appear again as ordinary rows.
        return rmids;
    }

    /**
     * Streaming version of getTaskList: notification rows are built on the calling thread first,
     * then missions arrive one at a time through the callback on the executor.
     */
    @Override
    public void getTaskListOne() {
        // Computed before queuing so the callback can filter against a finished list; it is final
        // because the anonymous classes capture it.
        final ArrayList<Long> rmids = displayNotify();
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().getMissionListFromKindOne(IDTConstants.TaskKind.NONE, new ICallbackListener<TaskInfo>() {
                    @Override
                    public void onRespSuccess(@NotNull final TaskInfo info_db) {

                        // Guards against a null despite the @NotNull annotation; a null entry is
                        // logged and ignored.
                        if (info_db == null) {
                            LogEx.e(LOG_TAG, "main page get task list null pointer");
                            return;
                        }

                        // A task id of -1 signals the end of results or an empty result; it only
                        // dismisses progress and pushes no row.
                        if (info_db.getMTaskId() == -1) {
                            mMainView.dismissProgress();
                            return;
                        }
                        TaskItemInfo info = new TaskItemInfo();
                        info.setTaskInfo(info_db);
                        info.setType(7);
                        // The long id is boxed to Long, so indexOf matches by value; a mission
                        // already shown as an invitation gets no plain row.
                        int pos = rmids.indexOf(info_db.getMTaskId());
                        if (pos < 0) {
                            mMainView.updateTaskItem(info);
                        }
                    }

                    @Override
                    public void onRespFailed(@NotNull String errStr) {
                        // On failure the progress indicator is dismissed and the raw error string
                        // is shown as a toast.
                        mMainView.dismissProgress();
                        LogEx.d(LOG_TAG, "GET tasklist failed " + errStr);
                        WorldToast.getInstance().showToast(errStr);
                    }
                });
            }
        });

    }

    /**
     * 接受任务
     */
    @Override
    public void acceptTask(final TaskItemInfo infoItem) {
        // The dialog is shown on the calling thread before the request is queued, and each
        // callback path below hides it again.
        final TaskInfo info = infoItem.getTaskInfo();
        LogEx.d(LOG_TAG, "Accept task enter!");
        mMainView.showDialog(true, MFKJApplication.getStringTxt(R.string.accept_tasking));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().changeMissionState(info.getMTaskId(), IDTConstants.ChangeState.ACCEPT,
                        new ICallbackListener<Integer>() {
                            @Override
                            public void onRespSuccess(@NotNull Integer integer) {
                                mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.accept_tasking));
                                // The state is updated locally to 1 after server success so the
                                // view can redraw the item without reloading; the failure path
                                // leaves it unchanged.
                                infoItem.getTaskInfo().setMState(1);
                                mMainView.acceptSuccess(infoItem);
                            }

                            @Override
                            public void onRespFailed(@NotNull String errStr) {
                                mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.accept_tasking));
                                // The failure toast uses a fixed message, so errStr is not shown
                                // to the user.
                                WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.accept_task_failed));
                            }
                        });
            }
        });
    }

    /**
     * 开始任务
     */
    @Override
    public void startTask(final TaskItemInfo infoItem) {
        // Same flow as acceptTask, using the START change and local state 2.
        final TaskInfo info = infoItem.getTaskInfo();
        LogEx.d(LOG_TAG, "Start task enter!");
        mMainView.showDialog(true, MFKJApplication.getStringTxt(R.string.start_tasking));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().changeMissionState(info.getMTaskId(), IDTConstants.ChangeState.START, new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer integer) {
                        mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.start_tasking));
                        // The local state becomes 2 only after a successful START request.
                        infoItem.getTaskInfo().setMState(2);
                        mMainView.startSuccess(infoItem);
                    }

                    @Override
                    public void onRespFailed(@NotNull String errStr) {
                        mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.start_tasking));
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.start_task_failed));
                    }
                });
            }
        });
    }

    /**
     * 完成任务
     */
    @Override
    public void finishTask(final TaskItemInfo infoItem) {
        // Same flow as acceptTask, using the FINISH change and local state 3.
        final TaskInfo info = infoItem.getTaskInfo();
        LogEx.d(LOG_TAG, "Finish task enter!");
        mMainView.showDialog((true), MFKJApplication.getStringTxt(R.string.finish_tasking));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().changeMissionState(info.getMTaskId(), IDTConstants.ChangeState.FINISH, new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer integer) {
                        mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.finish_tasking));
                        // The local state becomes 3 only after a successful FINISH request.
                        infoItem.getTaskInfo().setMState(3);
                        mMainView.finishSuccess(infoItem);
                    }

                    @Override
                    public void onRespFailed(@NotNull String errStr) {
                        mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.finish_tasking));
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.finish_task_failed));
                    }
                });
            }
        });
    }

    /**
     * 拒绝任务
     */
    @Override
    public void rejectTask(final TaskItemInfo infoItem) {
        // Sends the DONT change; unlike the other state changes, it does not modify the local task
        // state on success.
        final TaskInfo info = infoItem.getTaskInfo();
        LogEx.d(LOG_TAG, "rejectTask task enter!");
        mMainView.showDialog(true, MFKJApplication.getStringTxt(R.string.reject_tasking));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().changeMissionState(info.getMTaskId(), IDTConstants.ChangeState.DONT, new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer integer) {
                        mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.reject_tasking));
                        // The view alone decides what to do with a rejected item.
                        mMainView.rejectSuccess(infoItem);
                    }

                    @Override
                    public void onRespFailed(@NotNull String errStr) {
                        mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.reject_tasking));
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.reject_task_failed));
                    }
                });
            }
        });
    }

    /**
     * 添加到笔记本
     */
    @Override
    public void addNoteBook(TaskItemInfo info) {

        // Copies the task's finish time, title, text, voice, pictures and audio into a new notepad
        // entry, keyed by the source task id.
        final TaskInfo taskInfo = info.getTaskInfo();
        LogEx.d(LOG_TAG, "addNoteBook enter!");
        // Empty id and alarm lists mean the notepad entry gets no participants and no alarms.
        ArrayList<Long> ids = new ArrayList<>();
        ArrayList<Integer> alarmTime = new ArrayList<>();
        // The repeat info passed here uses -1 ids, empty strings and RepeatSetting.NONE, so the
        // copy does not repeat.
        final MissionAddParam param = new MissionAddParam(taskInfo.getMFinishEndTime(),
                alarmTime, taskInfo.getMTitle(), taskInfo.getMTextContent(), taskInfo.getMVoiceContent(),
                taskInfo.getMPicPaths(), taskInfo.getMAudioPath(), ids, taskInfo.getMTaskId()
                , new MissionRepeatInfo(-1, -1L, -1, "", "", IDTConstants.RepeatSetting.NONE, 0, 18, 0));

        // The dialog stays up until insertNotepad reports success or failure.
        mMainView.showDialog(true, MFKJApplication.getStringTxt(R.string.add_to_notebook));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().insertNotepad(param, new ICallbackListener<Long>() {
                    @Override
                    public void onRespSuccess(@NotNull Long aLong) {
                        mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.add_to_notebook));
                        mMainView.addToNoteBookSuccess();
                    }

                    @Override
                    public void onRespFailed(@NotNull String errStr) {
                        mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.add_to_notebook));
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.add_to_notebook_failed));
                    }
                });


            }
        });
    }

    @Override
    public void toIDotoEvent(TaskItemInfo infoItem) {
        // Builds exactly the same parameters as addNoteBook but sends them to createTask, making a
        // new task from the item.
        final TaskInfo taskInfo = infoItem.getTaskInfo();
        LogEx.d(LOG_TAG, "toIDotoEvent enter!");
        ArrayList<Long> ids = new ArrayList<>();
        ArrayList<Integer> alarmTime = new ArrayList<>();
        final MissionAddParam param = new MissionAddParam(taskInfo.getMFinishEndTime(),
                alarmTime, taskInfo.getMTitle(), taskInfo.getMTextContent(), taskInfo.getMVoiceContent(),
                taskInfo.getMPicPaths(), taskInfo.getMAudioPath(), ids, taskInfo.getMTaskId()
                , new MissionRepeatInfo(-1, -1L, -1, "", "", IDTConstants.RepeatSetting.NONE, 0, 18, 0));

        mMainView.showDialog(true, MFKJApplication.getStringTxt(R.string.to_idoto_event));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().createTask(param, new ICallbackListener<Long>() {
                    @Override
                    public void onRespSuccess(@NotNull Long aLong) {
                        mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.to_idoto_event));
                        // Success is reported through the same addToNoteBookSuccess callback used
                        // by addNoteBook.
                        mMainView.addToNoteBookSuccess();
                    }

                    @Override
                    public void onRespFailed(@NotNull String errStr) {
                        mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.to_idoto_event));
                        // The failure toast uses a fixed message and drops errStr.
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.to_idoto_event_failed));
                    }
                });
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread with no dialog or callback. Codes map as 0
     * TRIFLES, 1 IMPORTANT, 3 to 6 KIND_ONE to KIND_FOUR, and 7 NONE; any other value, including
     * 2, changes nothing.
     */
    @Override
    public void sortTaskType(TaskItemInfo infoItem, int type) {

        LogEx.d(LOG_TAG, "TYPE  = " + type);
        if (type == 0) {
            MethodTaskInterface.getInstance().updateMissionKind(infoItem.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.TRIFLES);
        } else if (type == 1) {
            MethodTaskInterface.getInstance().updateMissionKind(infoItem.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.IMPORTANT);
        } else if (type == 7) {
            // Code 7 matches the row type used for plain task rows and resets the task to the NONE
            // kind.
            MethodTaskInterface.getInstance().updateMissionKind(infoItem.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.NONE);
        } else if (type == 3) {
            MethodTaskInterface.getInstance().updateMissionKind(infoItem.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.KIND_ONE);
        } else if (type == 4) {
            MethodTaskInterface.getInstance().updateMissionKind(infoItem.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.KIND_TWO);
        } else if (type == 5) {
            MethodTaskInterface.getInstance().updateMissionKind(infoItem.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.KIND_THREE);
        } else if (type == 6) {
            MethodTaskInterface.getInstance().updateMissionKind(infoItem.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.KIND_FOUR);
        }

    }


    /**
     * 更新完成日期
     */
    @Override
    public void updateFinishTime(final TaskItemInfo itemInfo) {
        // Sends the finish end time already stored on the item, so the caller must set the new
        // time on the TaskInfo before calling.
        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.finish_date));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().
                        changeMissionInfo(itemInfo.getTaskInfo().getMTaskId(), IDTConstants.ChangeType.CHG_TIME, itemInfo.getTaskInfo().getMFinishEndTime(), new ICallbackListener<Integer>() {
                            @Override
                            public void onRespSuccess(@NotNull Integer integer) {
                                mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.finish_date));
                                LogEx.d(LOG_TAG, "change finish time success");
                                // The same item is handed back so the view can show the time it
                                // already holds.
                                mMainView.updateFinishTimeResult(itemInfo);
                            }

                            @Override
                            public void onRespFailed(@NotNull String errStr) {
                                mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.finish_date));
                                LogEx.d(LOG_TAG, "change finish time failed " + errStr);
                                // Unlike the state-change failures, this path shows the raw error
                                // string.
                                WorldToast.getInstance().showToast(errStr);
                            }
                        });
            }
        });

    }

}
