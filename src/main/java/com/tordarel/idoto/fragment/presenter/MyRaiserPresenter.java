/*
 * Presenter that loads task lists into an attached view and sends task state changes, notebook
 * copies, kind changes and finish-time edits through the MethodTaskInterface singleton. Most
 * methods submit a Runnable to the application's executor service and call the view from inside
 * it. List loaders report a count first and then each TaskInfo in turn. Each action shows a
 * progress dialog before submitting, and both callbacks close it before reporting a result or
 * showing a toast. attachView must run before any other method, because every path dereferences
 * mMainView.
 */
package com.tordarel.idoto.fragment.presenter;

import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.fragment.contract.IMyRaiserContract;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.info.MissionRepeatInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.WorldToast;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class MyRaiserPresenter implements IMyRaiserContract.IMainPresenter {
    /**
     * The view that receives counts, items, dialogs and success calls. attachView sets it,
     * dettachView clears it, and each Runnable and callback reads it when it runs, not when the
     * request is made.
     */
    public IMyRaiserContract.IMainView mMainView;
    private final String LOG_TAG = "MyRaiserPresenter";

    /**
     * Must be called before any loader or action method. Each of them calls mMainView directly,
     * with no null check.
     */
    @Override
    public void attachView(IMyRaiserContract.IMainView mainView) {
        mMainView = mainView;
    }

    /**
     * After this, any Runnable or callback still pending would find mMainView null when it calls
     * the view.
     */
    @Override
    public void dettachView() {
        mMainView = null;
    }

    /**
     * Loads the missions of kind NONE. This is the same query getMissionListFromKind(NONE) makes,
     * but with its own log message.
     */
    @Override
    public void getTaskList(){
        LogEx.d(LOG_TAG, "get TaskList ing");
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // A blocking call that returns the list directly. It runs inside the submitted
                // Runnable, so the caller of getTaskList is not held while the list is fetched.
                ArrayList<TaskInfo> taskLis = MethodTaskInterface.getInstance().getMissionListFromKind(IDTConstants.TaskKind.NONE);
                LogEx.d(LOG_TAG, "type list_getbyuserid size = " + taskLis.size());
                // The count goes out before any item, so the view can size itself first. An empty
                // list gives a count of 0 and no updateTaskItem calls.
                mMainView.updateTaskCount(taskLis.size());
                for (TaskInfo info:taskLis) {
                    mMainView.updateTaskItem(info);
                }
            }
        });
    }

    @Override
    public  void getRejectList(){
        LogEx.d(LOG_TAG, "get RejectList ing");
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // The user id is kept as a String and parsed here. Integer.parseInt throws
                // NumberFormatException if it is null or not a decimal integer, and the exception
                // is raised inside the Runnable, so the view gets no count.
                ArrayList<TaskInfo> rejectList = MethodTaskInterface.getInstance().getRejectMission(Integer.parseInt(MFKJApplication.getUsrId()));
                LogEx.d(LOG_TAG, "get reject list = " + rejectList.size());
                mMainView.updateTaskCount(rejectList.size());
                for (TaskInfo info : rejectList) {
                    mMainView.updateTaskItem(info);
                }
            }
        });
    }

    /**
     * Same count-then-items flow as getRejectList, but it queries the finished missions for the
     * parsed user id.
     */
    @Override
    public void getFinishList(){
        LogEx.d(LOG_TAG, "get getFinishList ing");
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<TaskInfo> infoLis = MethodTaskInterface.getInstance().getFinishMission(Integer.parseInt(MFKJApplication.getUsrId()));
                LogEx.d(LOG_TAG, "get finish list = " + infoLis.size());
                mMainView.updateTaskCount(infoLis.size());
                for (TaskInfo info : infoLis) {
                    mMainView.updateTaskItem(info);
                }
            }
        });
    }

    /**
     * Loads the tasks the current user created. For each one it logs creator, state and
     * finished/total part numbers before passing it to the view.
     */
    @Override
    public void  getCreateTask(){
        LogEx.d(LOG_TAG, "get getCreateTask ing");
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<TaskInfo> infoArrayList = MethodTaskInterface.getInstance().getCreateTask(Integer.parseInt(MFKJApplication.getUsrId()));
                LogEx.d(LOG_TAG, "get raiser list = " + infoArrayList.size());
                mMainView.updateTaskCount(infoArrayList.size());
                for (TaskInfo info : infoArrayList) {
                    LogEx.d(LOG_TAG, "info  = " +info.getMCreater() + "  state = " + info.getMState());
                    LogEx.d(LOG_TAG, "info  = " +info.getFinishPartNum() + "  " + info.getTotalPartNum());
                    mMainView.updateTaskItem(info);
                }
            }
        });
    }

    /**
     * Unlike the other loaders, the repeat list comes back through a callback and not as a return
     * value. The view is updated inside onRespSuccess.
     */
    @Override
    public void getRepeatTask(){
        LogEx.d(LOG_TAG, "get getRepeatTask ing");
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().getRepeatMission(new ICallbackListener<ArrayList<TaskInfo>>() {
                    @Override
                    public void onRespSuccess(@NotNull ArrayList<TaskInfo> taskInfoArrayList) {
                        LogEx.d(LOG_TAG, "get raiser list = " + taskInfoArrayList.size());
                        mMainView.updateTaskCount(taskInfoArrayList.size());
                        for (TaskInfo info : taskInfoArrayList) {
                            LogEx.d(LOG_TAG, "info  = " +info.getMCreater() + "  state = " + info.getMState());
                            LogEx.d(LOG_TAG, "info  = " +info.getFinishPartNum() + "  " + info.getTotalPartNum());
                            mMainView.updateTaskItem(info);
                        }
                    }

                    // On failure nothing is logged or shown, and updateTaskCount is never called,
                    // so the view keeps whatever it showed before.
                    @Override
                    public void onRespFailed(@NotNull String res_info) {

                    }
                });
            }
        });
    }

    /**
     * Loads notepad entries with no user id argument, using the same count-then-items reporting.
     */
    @Override
    public void getNotepad(){
        LogEx.d(LOG_TAG, "get getNotepad ing");
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<TaskInfo> infoArrayList = MethodTaskInterface.getInstance().getNotepad();
                LogEx.d(LOG_TAG, "get notebook list = " + infoArrayList.size());
                mMainView.updateTaskCount(infoArrayList.size());
                for (TaskInfo info : infoArrayList) {
                    mMainView.updateTaskItem(info);
                }
            }
        });
    }

    /**
     * taskKind is not declared final, but it is never reassigned, so the anonymous Runnable can
     * capture it. It is passed straight to the query and echoed in the log line.
     */
    @Override
    public void getMissionListFromKind(IDTConstants.TaskKind taskKind){
        LogEx.d(LOG_TAG, "get getMissionListFromKind ing");
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<TaskInfo> infoArrayList = MethodTaskInterface.getInstance().getMissionListFromKind(taskKind);
                LogEx.d(LOG_TAG, "get mission list = " + infoArrayList.size() + "   kind = " + taskKind);
                mMainView.updateTaskCount(infoArrayList.size());
                for (TaskInfo info : infoArrayList) {
                    mMainView.updateTaskItem(info);
                }
            }
        });
    }

    /**
     * Sends ACCEPT for the item's task id. On success it marks the local TaskInfo with state 1
     * before calling acceptSuccess, so the view sees the new state on the item it receives.
     */
    @Override
    public void acceptTask(final TaskItemInfo infoItem){
        final TaskInfo info = infoItem.getTaskInfo();
        LogEx.d(LOG_TAG, "Accept task enter!");
        // The dialog is opened on the caller's side before the work is submitted. Both callbacks
        // close it with the same text, so a request that never calls back leaves it open.
        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.accept_tasking));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().changeMissionState(info.getMTaskId(), IDTConstants.ChangeState.ACCEPT, new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer aBoolean) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.accept_tasking));
                        infoItem.getTaskInfo().setMState(1);
                        mMainView.acceptSuccess(infoItem);
                    }

                    @Override
                    public void onRespFailed(@NotNull String resInfo) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.accept_tasking));
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.accept_task_failed));
                    }
                });
            }
        });
    }

    /**
     * Sends START and, on success, sets local state 2 and calls startSuccess. It follows the same
     * dialog and toast flow as acceptTask.
     */
    @Override
    public void startTask(final TaskItemInfo infoItem){
        final TaskInfo info = infoItem.getTaskInfo();
        LogEx.d(LOG_TAG, "Start task enter!");
        mMainView.showDialog(true, MFKJApplication.getStringTxt(R.string.start_tasking));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
              MethodTaskInterface.getInstance().changeMissionState(info.getMTaskId(), IDTConstants.ChangeState.START,new ICallbackListener<Integer>() {
                  @Override
                  public void onRespSuccess(@NotNull Integer aBoolean) {
                      mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.start_tasking));
                      // The local state is changed only after the server reports success. On
                      // failure the item keeps its previous state.
                      infoItem.getTaskInfo().setMState(2);
                      mMainView.startSuccess(infoItem);
                  }

                  @Override
                  public void onRespFailed(@NotNull String resInfo) {
                      mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.start_tasking));
                      WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.start_task_failed));
                  }
              });
            }
        });
    }

    /**
     * Sends FINISH for a single task. On success it sets local state 3 and calls finishSuccess.
     * The title and id are logged first to help match entries in the log.
     */
    @Override
    public void finishTask(final TaskItemInfo infoItem){
        final TaskInfo info = infoItem.getTaskInfo();
        LogEx.d(LOG_TAG, "Finish task enter  !" + infoItem.getTaskInfo().getMTitle() +"  " + infoItem.getTaskInfo().getMTaskId() );
        mMainView.showDialog(true, MFKJApplication.getStringTxt(R.string.finish_tasking));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().changeMissionState(info.getMTaskId(), IDTConstants.ChangeState.FINISH,new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer aBoolean) {
                        mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.finish_tasking));
                        infoItem.getTaskInfo().setMState(3);
                        mMainView.finishSuccess(infoItem);
                    }

                    @Override
                    public void onRespFailed(@NotNull String resInfo) {
                        mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.finish_tasking));
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.finish_task_failed));
                    }
                });
            }
        });
    }

    /**
     * Finishes a batch with one finishManyTasks request, not one changeMissionState call per item.
     * The id list is built on the caller's thread before the Runnable is submitted.
     */
    public void finishManyTask(final ArrayList<TaskItemInfo> infoItems){
        final ArrayList<Long> tids = new ArrayList<>(16);
        for (int i = 0; i < infoItems.size(); i++) {
            // Items whose state already equals HAS_DONE's ordinal are left out of the request. For
            // example, with three items where the second is already done, only the first and third
            // ids are sent. An empty or all-done input still sends a request with an empty id
            // list.
            if (infoItems.get(i).getTaskInfo().getMState() != IDTConstants.TaskStatus.HAS_DONE.ordinal())
                tids.add(infoItems.get(i).getTaskInfo().getMTaskId());
        }
        LogEx.d(LOG_TAG, "Finish mamytask enter!");
        mMainView.showDialog(true, MFKJApplication.getStringTxt(R.string.finish_tasking));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().finishManyTasks(tids, new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer aBoolean) {
                        mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.finish_tasking));
                        // Every input item is set to state 3 and reported through finishSuccess,
                        // including items skipped by the filter above. In the three-item example
                        // all three are reported.
                        for (int i = 0; i < infoItems.size(); i++) {
                            infoItems.get(i).getTaskInfo().setMState(3);
                            mMainView.finishSuccess(infoItems.get(i));
                        }
                    }

                    @Override
                    public void onRespFailed(@NotNull String s) {
                        mMainView.showDialog(false, MFKJApplication.getStringTxt(R.string.finish_tasking));
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.finish_task_failed));
                    }
                });
            }
        });
    }

    /**
     * Unlike the other actions, this runs directly on the caller's thread, shows no dialog and
     * takes no callback. The ids are collected in input order and handed to deleteManyTasks in a
     * single call.
     */
    public void deleteManyTask(ArrayList<TaskItemInfo> taskItemInfoArrayList){
        ArrayList<Long> tids = new ArrayList<Long>(16);
        for (int i = 0; i < taskItemInfoArrayList.size(); i++) {
            tids.add(taskItemInfoArrayList.get(i).getTaskInfo().getMTaskId());
        }
        MethodTaskInterface.getInstance().deleteManyTasks(tids);
    }

    /**
     * Sends DONT for the task id, using the same dialog and failure-toast handling as the other
     * state changes.
     */
    @Override
    public void rejectTask(final TaskItemInfo infoItem){
        final TaskInfo info = infoItem.getTaskInfo();
        LogEx.d(LOG_TAG, "rejectTask task enter!");
        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.reject_tasking));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().changeMissionState(info.getMTaskId(), IDTConstants.ChangeState.DONT, new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer aBoolean) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.reject_tasking));
                        // No local state is written before rejectSuccess. The item reaches the
                        // view with whatever state it had.
                        mMainView.rejectSuccess(infoItem);
                    }

                    @Override
                    public void onRespFailed(@NotNull String resInfo) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.reject_tasking));
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.reject_task_failed));
                    }
                });
            }
        });
    }

    /**
     * Copies the task into a new notepad entry through insertNotepad. The Long passed to
     * onRespSuccess is not used.
     */
    @Override
    public void addNoteBook(TaskItemInfo infoItem){
        final TaskInfo info = infoItem.getTaskInfo();
        LogEx.d(LOG_TAG, "addNoteBook enter!");
        ArrayList<Long> infoFids = new ArrayList<>();
        ArrayList<Integer> infoFStatus = new ArrayList<>();
        // The parameter takes end time, title, text, voice, picture paths, audio path and task id
        // from the TaskInfo. It passes fresh empty lists for the two id and status arguments, and
        // a repeat record whose setting is RepeatSetting.NONE.
        final MissionAddParam param = new MissionAddParam(info.getMFinishEndTime(),infoFStatus,info.getMTitle(),info.getMTextContent(),info.getMVoiceContent(),
                info.getMPicPaths(),info.getMAudioPath(), infoFids,info.getMTaskId(),
                new MissionRepeatInfo(-1, -1L, -1, "", "", IDTConstants.RepeatSetting.NONE, 0, 18, 0));
        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.add_to_notebook));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().insertNotepad(param, new ICallbackListener<Long>() {
                    @Override
                    public void onRespSuccess(@NotNull Long aBoolean) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.add_to_notebook));
                        mMainView.addToNoteBookSuccess();
                    }

                    @Override
                    public void onRespFailed(@NotNull String resInfo) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.add_to_notebook));
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.add_to_notebook_failed));
                    }
                });
            }
        });

    }

    /**
     * Builds the same MissionAddParam as addNoteBook from the same task fields. It submits it
     * through createTask instead of insertNotepad, with to_idoto_event strings for the dialog and
     * the failure toast.
     */
    @Override
    public void toIDotoEvent(TaskItemInfo infoItem){
        final TaskInfo info = infoItem.getTaskInfo();
        LogEx.d(LOG_TAG, "toIDotoEvent enter!");
        ArrayList<Long> infoFids = new ArrayList<>();
        ArrayList<Integer> infoFStatus = new ArrayList<>();
        final MissionAddParam param = new MissionAddParam(info.getMFinishEndTime(),infoFStatus,info.getMTitle(),info.getMTextContent(),info.getMVoiceContent(),
                info.getMPicPaths(),info.getMAudioPath(), infoFids,info.getMTaskId(),
                new MissionRepeatInfo(-1, -1L, -1, "", "", IDTConstants.RepeatSetting.NONE, 0, 18, 0));

        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.to_idoto_event));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().createTask(param, new ICallbackListener<Long>() {
                    @Override
                    public void onRespSuccess(@NotNull Long aBoolean) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.to_idoto_event));
                        // Success reports through addToNoteBookSuccess, the same view callback
                        // addNoteBook uses, so the view cannot tell from this call which of the
                        // two actions finished.
                        mMainView.addToNoteBookSuccess();
                    }

                    @Override
                    public void onRespFailed(@NotNull String resInfo) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.to_idoto_event));
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.to_idoto_event_failed));
                    }
                });
            }
        });

    }

    /**
     * Maps a selection index to a TaskKind and updates the mission synchronously on the caller's
     * thread. It shows no dialog and sends no view callback.
     */
    @Override
    public void sortTaskType(TaskItemInfo infoItem, int which) {
        LogEx.d(LOG_TAG, "TYPE  = " + which);
        // Mapping: 0 to TRIFLES, 1 to IMPORTANT, 3 to 6 to KIND_ONE through KIND_FOUR, and 7 to
        // NONE. The value 2, and any value outside 0 to 7, matches no branch and changes nothing.
        if (which == 0) {
            //trifles
            MethodTaskInterface.getInstance().updateMissionKind(infoItem.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.TRIFLES);
        } else if (which == 1) {
            //IMPORTANT
            MethodTaskInterface.getInstance().updateMissionKind(infoItem.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.IMPORTANT);
        } else if (which == 7) {
            // Index 7 resets the mission to NONE, the kind that getTaskList loads.
            MethodTaskInterface.getInstance().updateMissionKind(infoItem.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.NONE);
        } else if (which == 3) {
            MethodTaskInterface.getInstance().updateMissionKind(infoItem.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.KIND_ONE);
        } else if (which == 4) {
            MethodTaskInterface.getInstance().updateMissionKind(infoItem.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.KIND_TWO);
        } else if (which == 5) {
            MethodTaskInterface.getInstance().updateMissionKind(infoItem.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.KIND_THREE);
        } else if (which == 6) {
            MethodTaskInterface.getInstance().updateMissionKind(infoItem.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.KIND_FOUR);
        }
    }

    /**
     * Sends a CHG_TIME change for the task. The value sent is whatever getMFinishEndTime returns
     * on the item's TaskInfo at the moment the Runnable runs, so the caller stores the new time
     * there before calling.
     */
    @Override
    public void updateFinishTime(final TaskItemInfo itemInfo) {
        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.finish_date));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // On success the same item is passed back to updateFinishTimeResult. No field is
                // changed here, so the item already holds the time that was sent.
                MethodTaskInterface.getInstance().changeMissionInfo(
                        itemInfo.getTaskInfo().getMTaskId(), IDTConstants.ChangeType.CHG_TIME,itemInfo.getTaskInfo().getMFinishEndTime(),
                        new ICallbackListener<Integer>() {
                            @Override
                            public void onRespSuccess(@NotNull Integer id) {
                                mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.finish_date));
                                LogEx.d(LOG_TAG, "change finish time success");
                                mMainView.updateFinishTimeResult(itemInfo);
                            }
                            @Override
                            public void onRespFailed(@NotNull String error_info) {
                                mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.finish_date));
                                LogEx.d(LOG_TAG, "change finish time failed " + error_info);
                                // Unlike the other failure paths, the toast shows the error text
                                // from the callback itself, not a resource string.
                                WorldToast.getInstance().showToast(error_info);
                            }
                        });
            }
        });
    }

}
