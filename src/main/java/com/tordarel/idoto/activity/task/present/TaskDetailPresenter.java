/*
 * Carries out actions on a single task for a task detail view. State changes (accept, start,
 * finish, reject), the finish-time change and the two copy actions all follow one pattern: show a
 * busy dialog, queue a MethodTaskInterface call on the application's shared executor, and in the
 * callback hide the dialog and then either report to the view or show a toast. Accept, start and
 * finish write a new state code (1, 2 or 3) into the passed TaskInfo before handing it back, so
 * the view receives the same object, changed. sortTaskType differs: it calls the backend directly
 * and reports nothing. attachView must come before the other calls, since all of them except
 * sortTaskType dereference mMainView.
 */
package com.tordarel.idoto.activity.task.present;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.task.contract.TaskDetailContract;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.info.MissionRepeatInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.WorldToast;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class TaskDetailPresenter implements TaskDetailContract.IMainPresenter {
    private final String LOG_TAG = "MyRaiserPresenter";
    /**
     * Set by attachView and cleared by dettachView. The callbacks read it when the server answers,
     * not when the action started.
     */
    public TaskDetailContract.IMainView mMainView;

    @Override
    public void attachView(TaskDetailContract.IMainView view) {
        mMainView = view;
    }

    @Override
    public void dettachView(){
        mMainView = null;
    }

    @Override
    public void acceptTask(TaskInfo itemInfo) {
        LogEx.d(LOG_TAG,"Accept task enter!");
        // The dialog is shown on the caller's thread before the work is queued, and each callback
        // hides it again with the same string resource.
        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.accept_tasking));

        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Only the task id and the ACCEPT code are sent. The rest of the TaskInfo is not
                // part of the request.
                MethodTaskInterface.getInstance().changeMissionState(itemInfo.getMTaskId(),
                        IDTConstants.ChangeState.ACCEPT, new ICallbackListener<Integer>() {
                            @Override
                            public void onRespSuccess(@NotNull Integer integer) {
                                mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.accept_tasking));
                                // State 1 is written locally only after the server reports
                                // success, so a failed accept leaves itemInfo as it was.
                                itemInfo.setMState(1);
                                mMainView.acceptSuccess(itemInfo);
                            }

                            @Override
                            public void onRespFailed(@NotNull String s) {
                                mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.accept_tasking));
                                // The toast uses a fixed resource text and drops the server's
                                // message s. updateFinishTime, by contrast, shows s.
                                WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.accept_task_failed));
                            }
                        });
            }
        });
    }

    @Override
    public void startTask(TaskInfo itemInfo){
        LogEx.d(LOG_TAG,"Start task enter!");
        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.start_tasking));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().changeMissionState(itemInfo.getMTaskId(),
                        IDTConstants.ChangeState.START, new ICallbackListener<Integer>() {
                            @Override
                            public void onRespSuccess(@NotNull Integer integer) {
                                mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.start_tasking));
                                // Start writes state 2 on success, changing the caller's object
                                // just as accept does.
                                itemInfo.setMState(2);
                                mMainView.startSuccess(itemInfo);
                            }

                            @Override
                            public void onRespFailed(@NotNull String s) {
                                mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.start_tasking));
                                WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.start_task_failed));
                            }
                        });
            }
        });
    }
    @Override
    public void finishTask(TaskInfo itemInfo){
        // Reads the title and id for the log, so a null itemInfo throws here before any dialog is
        // shown.
        LogEx.d(LOG_TAG,"Finish task enter  !" + itemInfo.getMTitle() + "  " + itemInfo.getMTaskId());
        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.finish_tasking));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().changeMissionState(itemInfo.getMTaskId(),
                        IDTConstants.ChangeState.FINISH, new ICallbackListener<Integer>() {
                            @Override
                            public void onRespSuccess(@NotNull Integer integer) {
                                mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.finish_tasking));
                                // Finish writes 3, so accept, start and finish leave codes 1, 2
                                // and 3 respectively.
                                itemInfo.setMState(3);
                                mMainView.finishSuccess(itemInfo);
                            }

                            @Override
                            public void onRespFailed(@NotNull String s) {
                                mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.finish_tasking));
                                WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.finish_task_failed));
                            }
                        }
                        );
            }

        });

    }
    @Override
    public void rejectTask(TaskInfo itemInfo){
        LogEx.d(LOG_TAG,"rejectTask task enter!");

        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.reject_tasking));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Rejection sends the DONT state code.
                MethodTaskInterface.getInstance().changeMissionState(itemInfo.getMTaskId(),
                        IDTConstants.ChangeState.DONT, new ICallbackListener<Integer>() {
                            @Override
                            public void onRespSuccess(@NotNull Integer integer) {
                                mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.reject_tasking));
                                // Unlike the other state changes, no state code is written to
                                // itemInfo before it is passed back.
                                mMainView.rejectSuccess(itemInfo);
                            }

                            @Override
                            public void onRespFailed(@NotNull String s) {
                                mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.reject_tasking));
                                WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.reject_task_failed));
                            }
                        });
            }
        });

    }

    @Override
    public void addNoteBook(TaskInfo itemInfo) {
        LogEx.d(LOG_TAG,"addNoteBook enter!");
        // Both lists stay empty, so the notepad copy carries no alarms and no user ids.
        ArrayList<Long> alamItems = new ArrayList<>();
        ArrayList<Integer> uIdList = new ArrayList<>();
        // The parameter copies the task's finish end time, title, text, voice content, picture
        // paths, audio path and task id. Its repeat info uses RepeatSetting.NONE.
        MissionAddParam param = new MissionAddParam(itemInfo.getMFinishEndTime(),
                uIdList, itemInfo.getMTitle(), itemInfo.getMTextContent(),
                itemInfo.getMVoiceContent(), itemInfo.getMPicPaths(),
                itemInfo.getMAudioPath(), alamItems, itemInfo.getMTaskId(),
                new MissionRepeatInfo(-1, -1L, -1, "",
                        "", IDTConstants.RepeatSetting.NONE,
                        0, 18, 0)
                );
        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.add_to_notebook));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // insertNotepad returns a Long on success that is not used. The view is only told
                // that the add succeeded.
                MethodTaskInterface.getInstance().insertNotepad(param, new ICallbackListener<Long>() {
                    @Override
                    public void onRespSuccess(@NotNull Long aLong) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.add_to_notebook));
                        mMainView.addToNoteBookSuccess();
                    }

                    @Override
                    public void onRespFailed(@NotNull String s) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.add_to_notebook));
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.add_to_notebook_failed));
                    }
                });
            }
        });

    }

    @Override
    public void toIDotoEvent(TaskInfo itemInfo) {
        LogEx.d(LOG_TAG,"toIDotoEvent enter!");
        ArrayList<Long> alamItems = new ArrayList<>();
        ArrayList<Integer> uIdList = new ArrayList<>();
        // Built exactly as in addNoteBook. Only the backend call differs: createTask instead of
        // insertNotepad.
        MissionAddParam param = new MissionAddParam(itemInfo.getMFinishEndTime(),
                uIdList, itemInfo.getMTitle(), itemInfo.getMTextContent(),
                itemInfo.getMVoiceContent(), itemInfo.getMPicPaths(),
                itemInfo.getMAudioPath(), alamItems, itemInfo.getMTaskId(),
                new MissionRepeatInfo(-1, -1L, -1, "",
                        "", IDTConstants.RepeatSetting.NONE,
                        0, 18, 0)
        );
        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.to_idoto_event));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().createTask(param, new ICallbackListener<Long>() {
                    @Override
                    public void onRespSuccess(@NotNull Long aLong) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.to_idoto_event));
                        mMainView.addToNoteBookSuccess();
                    }

                    @Override
                    public void onRespFailed(@NotNull String s) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.to_idoto_event));
                        // A fixed failure text is shown, and the server's message is not.
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.to_idoto_event_failed));

                    }
                });
            }
        });

    }

    @Override
    public void sortTaskType(TaskInfo itemInfo,int type) {
        // Runs synchronously on the caller's thread, with no dialog, no callback and no view
        // update, and the result of the remote update is not reported. Type 8 clears the
        // communication mark that type 2 sets; other types outside 0 to 7 send nothing.
        LogEx.d(LOG_TAG,"TYPE  = " + type);

        // map the chosen list type to the mission kind stored on the server
        if(type == 0){
            MethodTaskInterface.getInstance().updateMissionKind(itemInfo.getMTaskId(), IDTConstants.TaskKind.TRIFLES);
        }else if(type == 2){
            // Types 2 and 8 go through updateMissionToCommunicate instead of updateMissionKind.
            // The stored kind and the communication mark are therefore changed by separate calls,
            // and one choice sends only one of them.
            MethodTaskInterface.getInstance().updateMissionToCommunicate(itemInfo.getMTaskId(), IDTConstants.CommunicateType.COMMUNICATE);
        }else if(type == 1){
            MethodTaskInterface.getInstance().updateMissionKind(itemInfo.getMTaskId(), IDTConstants.TaskKind.IMPORTANT);
        }else if(type == 7){
            MethodTaskInterface.getInstance().updateMissionKind(itemInfo.getMTaskId(), IDTConstants.TaskKind.NONE);
        }else if(type == 3){
            MethodTaskInterface.getInstance().updateMissionKind(itemInfo.getMTaskId(), IDTConstants.TaskKind.KIND_ONE);
        }else if(type == 4){
            // Each branch tests a distinct value, so their order does not matter. For example,
            // type 4 sends only TaskKind.KIND_TWO for this task id.
            MethodTaskInterface.getInstance().updateMissionKind(itemInfo.getMTaskId(), IDTConstants.TaskKind.KIND_TWO);
        }else if(type == 5){
            MethodTaskInterface.getInstance().updateMissionKind(itemInfo.getMTaskId(), IDTConstants.TaskKind.KIND_THREE);
        }else if(type == 6){
            MethodTaskInterface.getInstance().updateMissionKind(itemInfo.getMTaskId(), IDTConstants.TaskKind.KIND_FOUR);
        }else if(type == 8){
            MethodTaskInterface.getInstance().updateMissionToCommunicate(itemInfo.getMTaskId(), IDTConstants.CommunicateType.NONE);
        }
    }

    @Override
    public void updateFinishTime(TaskInfo itemInfo) {
        // Has no log line on entry, unlike the other actions. The finish_date text is used both to
        // show and to hide the dialog.
        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.finish_date));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Sends the CHG_TIME change with the finish end time already stored on itemInfo.
                // The caller must set that field before calling, because this method only
                // transmits it.
                MethodTaskInterface.getInstance().changeMissionInfo(itemInfo.getMTaskId()
                        , IDTConstants.ChangeType.CHG_TIME,itemInfo.getMFinishEndTime(),
                        new ICallbackListener<Integer>() {
                            @Override
                            public void onRespSuccess(@NotNull Integer integer) {
                                mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.finish_date));
                                LogEx.d(LOG_TAG,"change finish time success");
                                // itemInfo is handed back as received, since the new time was
                                // already set by the caller.
                                mMainView.updateFinishTimeResult(itemInfo);
                            }

                            @Override
                            public void onRespFailed(@NotNull String s) {
                                mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.finish_date));
                                LogEx.d(LOG_TAG,"change finish time failed " + s);
                                // Here the server's failure text is shown directly, whereas the
                                // state changes show fixed resource strings.
                                WorldToast.getInstance().showToast(s);

                            }
                        });

            }
        });
    }
}
