/*
 * Shows the home list of open tasks and notification rows in a RecyclerView, fed by a
 * TaskPresenter that this fragment attaches as its view and by EventBus events handled on the main
 * thread. Because the presenter is also called from executor threads, its callbacks post view and
 * adapter changes through runOnUiThread. Type 6 rows carry a NotiInfo and go on top, while type 7
 * rows carry a task. The static mCurrentInfo holds the task last picked by a click, slip or event.
 * The later sort, notebook, alarm and finish-confirmation actions act on it, so it must be set
 * first.
 */
package com.tordarel.idoto.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.activity.SecondActivity;
import com.tordarel.idoto.activity.chat.ChatActivity;
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity;
import com.tordarel.idoto.activity.task.TaskDetailActivity;
import com.tordarel.idoto.adapter.task.NewTaskAdapter;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.fragment.contract.ITaskContract;
import com.tordarel.idoto.fragment.presenter.TaskPresenter;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.info.NotiInfo;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.info.Task;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.modules.task.newtask.NewTaskHost;
import com.tordarel.idoto.modules.task.newtask.repeat.TaskRepeatNewActivity;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.PopupWindowFactory;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.ChangeTaskTitleEvent;
import com.tordarel.idoto.utiils.eventbus.ChangeTitleEvent;
import com.tordarel.idoto.utiils.eventbus.ChatReplyUpdateEvent;
import com.tordarel.idoto.utiils.eventbus.ChatToHomeUpdateEvent;
import com.tordarel.idoto.utiils.eventbus.FinishTaskEvent;
import com.tordarel.idoto.utiils.eventbus.FinishTasksEvent;
import com.tordarel.idoto.utiils.eventbus.MainPageTypeEvent;
import com.tordarel.idoto.utiils.eventbus.NewComingTaskEvent;
import com.tordarel.idoto.utiils.eventbus.NewCreateTaskEvent;
import com.tordarel.idoto.utiils.eventbus.NewTaskFragmentSortEvent;
import com.tordarel.idoto.utiils.eventbus.NewTaskUpdateTimeEvent;
import com.tordarel.idoto.utiils.eventbus.RejectTaskEvent;
import com.tordarel.idoto.utiils.eventbus.RemovePartiEvent;
import com.tordarel.idoto.utiils.eventbus.SortTaskEvent;
import com.tordarel.idoto.utiils.eventbus.StartRestEvent;
import com.tordarel.idoto.utiils.eventbus.TaskAlarmEvent;
import com.tordarel.idoto.utiils.eventbus.ToIDtoEvent;
import com.tordarel.idoto.utiils.eventbus.ToNoteBookEvent;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import com.tordarel.idoto.view.CenterTypeDialogFragment;
import com.tordarel.idoto.view.CustomMenuKt;
import com.tordarel.idoto.view.HalfTaskItemMoreDialogFragment;
import com.tordarel.idoto.view.Loading_view;
import com.tordarel.idoto.view.MySettingDialog;
import com.tordarel.idoto.view.SwipeItemLayout;
import com.tordarel.idoto.view.SwipeItemLayouta;
import com.tordarel.idoto.view.widget.SlipRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewTaskFragment extends com.tordarel.idoto.fragmentation.BaseFragment implements ITaskContract.IMainView, View.OnClickListener {
    private final String LOG_TAG = "NewTaskFragment";
    /**
     * Selects getTaskList or getTaskListOne on every refresh. Nothing in this class assigns it, so
     * each refresh here calls getTaskListOne.
     */
    private boolean usingSingle = true;
    /**
     * Filled by ButterKnife.bind in initView through the generated binder, which writes these
     * fields directly, so they cannot be private. Each one is null until initView runs.
     */
    @Bind(com.tordarel.idotoV2.R.id.data_recyclerview)
    public RecyclerView recyclerView;
    @Bind(R.id.rest_layout)
    public RelativeLayout rest_layout;
    @Bind(R.id.finish_tips_layout)
    public RelativeLayout finish_tips_layout;
    @Bind(R.id.not_to_tip_finish)
    public CheckBox not_to_tip_finish;
    @Bind(R.id.loading_layout)
    public RelativeLayout loading_layout;
    @Bind(R.id.to_norimp_layout)
    public RelativeLayout to_norimp_layout;
    @Bind(R.id.type_txt)
    public TextView type_txt;
    private View mView;
    /**
     * Created in initView. Its getAllData list is what nearly every handler below scans by task
     * id, and halfWindowInit registers itemClickListener on it, so it must exist before that call.
     */
    private NewTaskAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Created lazily by showDialog and set back to null once dismissed, so the next show builds a
     * new Loading_view.
     */
    private Loading_view mLoading;
    private TaskPresenter mPresenter;
    /**
     * Popup over the pop_half_task layout built in halfWindowInit; the back, more, chat, swipe-up,
     * finish and reject paths dismiss it.
     */
    private PopupWindowFactory mPopFactory;
    private TextView task_title;
    private ImageView pic_1;
    private ImageView pic_2;
    private ImageView pic_3;
    private RelativeLayout voice_text_all_layout;
    private TextView com_detail;
    private TextView voice_and_text;
    private TextView txt_content_txt;
    private RelativeLayout com_layout;
    private RelativeLayout pic_layout;
    private RelativeLayout cancel_layout;
    private RelativeLayout confirm_layout;
    /**
     * Confirmation popup shown when the creator finishes a task with more than one participant.
     * Its confirm and cancel views route through onClick, where confirm finishes mCurrentInfo.
     */
    private PopupWindowFactory mPopFactory_finish;
    /**
     * Replaced by a new popup on each handleRejectTask call. The click and dismiss listeners there
     * refer to this field, so they act on the latest popup.
     */
    PopupWindowFactory mPopFactory_reject;
    /**
     * Static, so it outlives any one fragment instance, and the public getTaskItemInfo exposes it.
     * Item clicks, slips, enterHalfWindow and FinishTaskEvent set it. The sort, notebook, alarm,
     * ToIDto, confirm, voice and popup handlers read it, several without a null check, so it must
     * be set before they run.
     */
    private static TaskItemInfo mCurrentInfo;
    private SlipRelativeLayout opera_layout;
    private RelativeLayout opera_layout_all;
    private RelativeLayout arrow_top_layout;
    private TextView receive_state_txt;
    private TextView state_tips_txt;
    private ImageView play_icon;
    private RelativeLayout voice_text_layout;
    private RelativeLayout play_line;
    /**
     * Window attributes of the host activity. Both popups reuse this field to dim the window to
     * alpha 0.7 while shown and to restore alpha 1 when dismissed.
     */
    public WindowManager.LayoutParams params;
    private float play_icon_wid;
    private RelativeLayout more_layout;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_task;
    }

    @Override
    protected void initData() {

    }

    /**
     * Order matters here. Views are bound first. The adapter is created before halfWindowInit
     * because that method registers the item listener on it. The finish popup is built last so
     * that popFinishTips can reuse it. Registration is guarded because EventBus throws when the
     * same subscriber registers twice, and onDestroyView unregisters so a rebuilt view registers
     * again.
     */
    @Override
    protected void initView(View ro, Bundle savedInstanceState) {
        LogEx.d(LOG_TAG, "NewTaskFragment initView.");
        ButterKnife.bind(this, ro);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The presenter reports back through the ITaskContract.IMainView methods below, such as
        // updateTaskItem, acceptSuccess and finishSuccess.
        mPresenter = new TaskPresenter();
        mPresenter.attachView(this);
        // mActivity is a field of the base fragment. Every later handler and runnable here uses
        // it, so it is set before the adapter and popups that take it.
        mActivity = getActivity();
        mAdapter = new NewTaskAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mActivity));
        halfWindowInit();
        // Stores the checkbox state through MFKJApplication.storeTipFinish. handleTipFinish reads
        // it back with getTipFinish and skips its tip when the value is true.
        not_to_tip_finish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MFKJApplication.storeTipFinish(true);
                } else {
                    MFKJApplication.storeTipFinish(false);
                }
            }
        });
        // 触发任务完成提示框
        View v4 = View.inflate(mActivity, R.layout.pop_finish_task, null);
        // Built once here and reused by every popFinishTips call. This fragment is the click
        // listener, and onClick tells confirm from cancel by view id.
        mPopFactory_finish = new PopupWindowFactory(mActivity, v4);
        confirm_layout = (RelativeLayout) v4.findViewById(R.id.confirm_layout);
        cancel_layout = (RelativeLayout) v4.findViewById(R.id.cancel_layout);
        confirm_layout.setOnClickListener(this);
        cancel_layout.setOnClickListener(this);
    }


    /**
     * Row callbacks from NewTaskAdapter, attached in halfWindowInit. The finish paths share one
     * rule: when the current user created the task and it has more than one participant, a
     * confirmation popup is shown; otherwise finishTask runs at once. For example, a creator id
     * equal to the user id with three participants pops the dialog, while one participant finishes
     * directly.
     */
    private NewTaskAdapter.onItemClickListener itemClickListener = new NewTaskAdapter.onItemClickListener() {
        // Opens the contact page for the task's local creator.
        @Override
        public void onHeaderClick(TaskItemInfo info, int position) {
            Contact contact = info.getTaskInfo().getLocalCreatorInfo();
            ContactInfoActivity.Companion.actionStart(mActivity, contact, null, false);
        }

        @Override
        public void onContentClick(TaskItemInfo info, int position) {
            // A content tap opens the task's detail page through enterHalfWindow.
            enterHalfWindow(info, position);
        }

        // Chooses by which localized string the notification text contains: new_task, set_alaram
        // or repeat_txt, with any other text opening the chat. Only the new_task path can return
        // early. In that case its own runnable removes the clicked row instead of the removal at
        // the end.
        @Override
        public void onNotiContentClick(TaskItemInfo info, final int position) {
            LogEx.i(LOG_TAG, "up ");
            if (info.getNotiInfo() != null) {
                if (!StringUtil.isEmptyString(info.getNotiInfo().getContent()) && info.getNotiInfo().getContent().contains(MFKJApplication.getStringTxt(R.string.new_task))) {
                    // 标记已读
                    long id = info.getTaskInfo().getMTaskId();
                    MethodTaskInterface.getInstance().setMissionRead(id);
                    // A type 7 row for this task is appended before the scan, so the scan finds a
                    // row for this id even when the list held only the notification.
                    TaskInfo task = info.getTaskInfo();
                    if (task == null) {
                        LogEx.d(LOG_TAG, "task info is null id = " + id);
                    } else {
                        TaskItemInfo item = new TaskItemInfo();
                        item.setType(7);
                        item.setTaskInfo(task);
                        mAdapter.addTaskItem(item);
                    }
                    if (null != mAdapter) {
                        // Notification rows carry the task too, so the first match may be the
                        // clicked notification row. enterHalfWindow reads only the task id, so
                        // either row opens the same detail page. The page opens only in the
                        // NEW_TASK, NOT_START or NOW_DOING state.
                        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                            TaskItemInfo mInfo = mAdapter.getAllData().get(i);
                            if (task.getMTaskId() == mInfo.getTaskInfo().getMTaskId()) {
                                if(task.getMState()==IDTConstants.TaskStatus.NEW_TASK.ordinal()||
                                        task.getMState()==IDTConstants.TaskStatus.NOT_START.ordinal()||
                                        task.getMState()==IDTConstants.TaskStatus.NOW_DOING.ordinal()){
                                    enterHalfWindow(mInfo, i);
                                }
                                // 先清空通知项
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted to the UI queue. The clicked row is removed, then
                                        // the whole list is cleared, loading_layout is shown and
                                        // the presenter is asked again. Its rows come back through
                                        // updateTaskItem.
                                        mAdapter.remove(position);
                                        //清空数据
                                        LogEx.d(LOG_TAG, "------- ");
                                        if (mPresenter != null) {
                                            if (mAdapter != null) {
                                                mAdapter.clear();
                                                loading_layout.setVisibility(View.VISIBLE);
                                            }
                                            if (!usingSingle) {
                                                mPresenter.getTaskList();
                                            } else {
                                                mPresenter.getTaskListOne();
                                            }
                                        }
                                    }
                                });
                                // Returning here skips both the chat launch and the trailing row
                                // removal, since the runnable above already removes the row.
                                return;
                            }
                        }
                    }
                    ChatActivity.actionStart(mActivity,info, "");
                } else if (!StringUtil.isEmptyString(info.getNotiInfo().getContent()) && info.getNotiInfo().getContent().contains(MFKJApplication.getStringTxt(R.string.set_alaram))) {
                    //删除提醒
                    long id = info.getTaskInfo().getMTaskId();
                    // An alarm notification only deletes the stored alarm, keyed by the task id as
                    // text. No new screen opens.
                    MethodTaskInterface.getInstance().deleteTaskAlarm(String.valueOf(id));
                } else if (!StringUtil.isEmptyString(info.getNotiInfo().getContent()) && info.getNotiInfo().getContent().contains(MFKJApplication.getStringTxt(R.string.repeat_txt))) {
                    //取消重复设置
                    info.getNotiInfo().getTaskInfo().getMRepeatInfo().setMSetting(IDTConstants.RepeatSetting.CANCEL_SET);
                    // The repeat setting marked CANCEL_SET above is saved. doToSetting then offers
                    // to open the repeat editor, titled setting_1 plus the notification text plus
                    // setting_2, with the task id as text.
                    MethodTaskInterface.getInstance().updateAutoMission(info.getNotiInfo().getTaskInfo().getMRepeatInfo());
                    doToSetting(getString(R.string.setting_1) + info.getNotiInfo().getContent() + getString(R.string.setting_2), "" + info.getNotiInfo().getTaskInfo().getMTaskId());
                } else {
                    ChatActivity.actionStart(mActivity,info, "");
                }
            }
            // 先清空通知项
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every path that did not return removes the clicked notification row by its
                    // captured adapter position, after this handler finishes.
                    mAdapter.remove(position);
                }
            });
        }

        @Override
        public void onLeftContentClick(TaskItemInfo info, int position) {
            // Set before finishing, because the confirm button in the finish popup calls
            // finishTask on mCurrentInfo rather than on this row.
            mCurrentInfo = info;
            if (info.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())) {
                if (info.getTaskInfo().getMParticipator().size() > 1) {
                    popFinishTips();
                } else {
                    mPresenter.finishTask(info);
                }
            } else {
                mPresenter.finishTask(info);
            }
        }

        // Same finish rule as a left-content click, reached by sliding the row.
        @Override
        public void finishTaskSlip(TaskItemInfo info, int position) {
            mCurrentInfo = info;
            if (info.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())) {
                if (info.getTaskInfo().getMParticipator().size() > 1) {
                    popFinishTips();
                } else {
                    mPresenter.finishTask(info);
                }
            } else {
                mPresenter.finishTask(info);
            }
        }

        @Override
        public void onRightContentClick(TaskItemInfo info, int position) {
        }

        // Opens the sort-type dialog tagged "NewTaskFragment," followed by the task id, and
        // records the row in mCurrentInfo, which the sort-event handlers below act on. The swiped
        // row is closed afterwards.
        @Override
        public void toSortTaskSlip(TaskItemInfo info, int position, SwipeItemLayouta open) {
            LogEx.d(LOG_TAG, "INFO NAME = " + info.getTaskInfo().getMTitle());
            String tag = "NewTaskFragment,"+info.getTaskInfo().getMTaskId();
            mCurrentInfo = info;
            CenterTypeDialogFragment dialogFragment = new CenterTypeDialogFragment();
            dialogFragment.show(mActivity.getFragmentManager(), tag);
            open.close();
        }
    };

    /**
     * Static accessor for the last picked task; onClick hands it to HomeActivity before opening
     * the more dialog.
     */
    public static TaskItemInfo getTaskItemInfo() {
        return mCurrentInfo;
    }

    /**
     * Runs on the UI thread whatever thread calls it. Type 6 rows always go to index 0, so the
     * newest notification is on top. Other rows are appended only in the NEW_TASK, NOT_START or
     * NOW_DOING state and are otherwise just logged. Each call also shows the list and hides
     * loading_layout, so the first row delivered ends the loading state.
     */
    @Override
    public void updateTaskItem(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.VISIBLE);
                loading_layout.setVisibility(View.GONE);
                if (info.getType() == 6) {
                    LogEx.d("NewTaskFragment", "updateTaskItem type:   " + info.getType() + " , visibility: " + recyclerView.getVisibility());
                    if (mAdapter==null) {
                        LogEx.d(LOG_TAG,"mAdapter null!");
                    }
                    mAdapter.insertTaskItem(info, 0);
                } else {
                    LogEx.d("NewTaskFragment", "updateTaskItem create time: " + info.getTaskInfo().getMCreateTime() + " | " + recyclerView.getVisibility());
                    if (mAdapter==null) {
                        LogEx.d(LOG_TAG,"mAdapter null!");
                    }
                    if(info.getTaskInfo().getMState()==IDTConstants.TaskStatus.NEW_TASK.ordinal()||
                            info.getTaskInfo().getMState()==IDTConstants.TaskStatus.NOT_START.ordinal()||
                            info.getTaskInfo().getMState()==IDTConstants.TaskStatus.NOW_DOING.ordinal()){
                        mAdapter.addTaskItem(info);
                    } else {
                        LogEx.d(LOG_TAG,"NOT RIGHT = "+info.getTaskInfo().getMState());
                    }
                }
            }
        });
    }

    /**
     * Unregisters from EventBus together with the view, matching the guarded register in initView,
     * so handlers that touch bound views stop receiving events once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Requires the host to be HomeActivity, since the cast throws otherwise. The activity's work
     * flag picks startWork or endWork.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StartRestEvent event) {
        HomeActivity ac = (HomeActivity) getActivity();
        LogEx.d(LOG_TAG, "getIsWork  "+ac.getIsWork());
        if (ac.getIsWork()) {// 开始工作
            startWork();
        } else {// 开始休息
            endWork();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the list on the UI thread at once. It then, on the shared executor, posts a second
     * clear with loading_layout shown and calls the presenter from that background thread. Results
     * come back through updateTaskItem, which posts to the UI thread itself.
     */
    private void startWork() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rest_layout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                mAdapter.clear();
            }
        });
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.clear();
                            loading_layout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                if (!usingSingle) {
                    mPresenter.getTaskList();
                } else {
                    mPresenter.getTaskListOne();
                }
            }
        });
    }

    /**
     * Swaps the list for the rest layout without clearing the adapter; startWork clears it when
     * work resumes.
     */
    private void endWork() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rest_layout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Main-page type changed. Reloads the list with the same clear, show-loading, fetch sequence
     * used elsewhere, and does nothing while the presenter is not yet created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MainPageTypeEvent event) {
        LogEx.d(LOG_TAG, "MainPageTypeEvent");
        if (mPresenter != null) {
            if (mAdapter != null) {
                mAdapter.clear();
                loading_layout.setVisibility(View.VISIBLE);
            }
            if (!usingSingle) {
                mPresenter.getTaskList();
            } else {
                mPresenter.getTaskListOne();
            }
        }
    }

    /**
     * Runs the presenter's finish-time update on the executor, off the main thread that EventBus
     * delivers on. The result returns through updateFinishTimeResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NewTaskUpdateTimeEvent event) {
        LogEx.d(LOG_TAG, "TASK UPDATE ");
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                mPresenter.updateFinishTime(event.getInfo());
            }
        });
    }

    /**
     * Builds a new type 7 item holding the event's task and passes it to removeItem. Since this
     * object is not itself in the list, the removal depends on how NewTaskAdapter.removeItem
     * matches items. A null task is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemovePartiEvent event) {
        LogEx.d(LOG_TAG, "TASK UPDATE ");
        if (event.getInfo() == null) {
            return;
        }
        TaskItemInfo removeItem = new TaskItemInfo();
        removeItem.setTaskInfo(event.getInfo());
        removeItem.setType(7);
        mAdapter.removeItem(removeItem);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Shows the reject confirmation for the event's row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RejectTaskEvent event) {
        TaskItemInfo info = event.getItemInfo();
        handleRejectTask(info);
    }

    /**
     * Adds a just-created task when the main-page settings ask for it. RAISER shows tasks with
     * more than one participant, and NOTEBOOK shows tasks with at most one. A task id already in
     * the list is skipped, and the task is loaded from local storage by id. For example, a
     * three-participant task with only NOTEBOOK selected is not added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewCreateTaskEvent event) {
        boolean isHomeChecked = false;
        boolean isNotesChecked = false;
        for (IDTConstants.TaskType type : OwnerInfoPreference.getMainPageList()) {
            LogEx.d(LOG_TAG, "task info is null id = " + type);
            if (type == IDTConstants.TaskType.RAISER) {
                isHomeChecked = true;
            }
            if (type == IDTConstants.TaskType.NOTEBOOK) {
                isNotesChecked = true;
            }
        }
        MissionAddParam param = event.getParam();
        LogEx.d(LOG_TAG, "repeat task   " + param.getMRepeatParam().getMRepeatDate());
        if (param.getMRepeatParam().getMRepeatDate() == null && param.getMRepeatParam().getMRepeatDate().equalsIgnoreCase("")) {
            LogEx.d(LOG_TAG,"repeat task not add to the list ");
            return;
        }
        // Any row with the same task id, notification or task, stops the insert.
        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
            if (mAdapter.getAllData().get(i).getTaskInfo().getMTaskId() == param.getMTaskId()) {
                return;
            }
        }
        TaskInfo aimTask = MethodTaskInterface.getInstance().getMissionFromTaskId(param.getMTaskId());
        if (aimTask == null) {
            LogEx.d(LOG_TAG, "task info is null id = " + param.getMTaskId());
            return;
        }
        LogEx.d(LOG_TAG, "task info is notnull id = " + param.getMTaskId() + "  " + aimTask.getMChatType() + "  " + aimTask.getMState());
        LogEx.d(LOG_TAG, "title =" + aimTask.getMTitle());
        boolean isOne;
        // Zero participants also count as one here, since only sizes above 1 are treated as
        // shared.
        isOne = aimTask.getMParticipator().size() > 1 ? false : true;
        if ((isHomeChecked && !isOne) || (isNotesChecked && isOne)) {
            TaskItemInfo item = new TaskItemInfo();
            item.setType(7);
            item.setTaskInfo(aimTask);
            // 插入到顶部通知项之后
            int pos = -1;
            // pos becomes the index of the first row that is not type 6. When every row is type 6,
            // pos ends one past the last index. With types [6, 6, 7], pos is 2. With [6, 6], pos is 2.
            // An empty list leaves pos at -1, so the row goes in at index 0.
            for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                TaskItemInfo row = mAdapter.getAllData().get(i);
                LogEx.d(LOG_TAG, row.getType() + "     =  type " + mAdapter.getAllData().size());
                if (row.getType() != 6) {
                    LogEx.d(LOG_TAG, row.getType() + "     =  type " + mAdapter.getAllData().size());
                    pos = i;
                    break;
                }
                pos = i + 1;
            }
            LogEx.d(LOG_TAG, "pos =" + pos + "  id = " + item.getTaskInfo().getMTaskId());
            if (pos == -1) {
                mAdapter.addTaskItem(item, 0);
            } else {
                mAdapter.addTaskItem(item, pos);
            }
        }
    }

    /**
     * Ignored while the stored work state equals the localized rest string. With the display flag,
     * an open shared task from someone else is added as a task row. Without it, a notification row
     * saying the creator invites you goes to the top through updateTaskItem.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewComingTaskEvent event) {
        String currentState = MFKJApplication.getLastWorkState();
        LogEx.d(LOG_TAG, "NEW COMING Task, current work state: " + currentState);
        if (MFKJApplication.getStringTxt(R.string.rest).equals(currentState)) {
            return;
        } else {
            TaskInfo task = event.getTaskInfo();
            boolean isNotify = event.getDisplay();
            if (isNotify) {
                if (task != null && !StringUtil.isEmptyString(task.getMTitle())) {
                    LogEx.d(LOG_TAG, "Taskstate " + task.getMTaskId() + "|" + task.getMState());
                    // All of these must hold: not done, rejected or fined; not a one-to-one chat;
                    // not created by the current user; a state above 0; and more than one
                    // participant.
                    if (IDTConstants.TaskStatus.HAS_DONE.ordinal() != task.getMState() && IDTConstants.TaskStatus.HAS_REJECT.ordinal() != task.getMState() &&
                            IDTConstants.TaskStatus.HAS_FINED.ordinal() != task.getMState() &&
                            !IDTConstants.ChatType.ONE_TO_ONE.equals(task.getMChatType())
                            && task.getMCreater() != Integer.valueOf(MFKJApplication.UserId) && task.getMState() > 0 && task.getMParticipator().size()>1) {
                        TaskItemInfo info = new TaskItemInfo();
                        info.setType(7);
                        info.setTaskInfo(task);
                        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                            TaskItemInfo item = mAdapter.getAllData().get(i);
                            if (item.getType() == 7) {
                                mAdapter.addTaskItem(info);
                                break;
                            }
                        }

                        mAdapter.addTaskItem(info);
                    }
                } else {
                    LogEx.d(LOG_TAG, "task info is null id = " + (task == null ? "" : String.valueOf(task.getMTaskId())));
                }
            } else {
                TaskItemInfo info = new TaskItemInfo();
                if (task != null) {
                    info.setType(6);
                    NotiInfo notiInfo = new NotiInfo();
                    // The creator's name comes from the local contact store. The head image path
                    // comes from MfPersist.isExistHead with 0 as its second argument.
                    notiInfo.setContent(MFKJApplication.getStringTxt(R.string.new_task) + ", (" + MfPersist.getInstance().getLocalContactName(String.valueOf(task.getMCreater())) + ") " + MFKJApplication.getStringTxt(R.string.invite_you));
                    notiInfo.setmHeadPath(MfPersist.getInstance().isExistHead(String.valueOf(task.getMCreater()), 0));
                    info.setTaskInfo(task);
                    notiInfo.setType(IDTConstants.ResNotify.NEW.ordinal());
                    info.setNotiInfo(notiInfo);
                    updateTaskItem(info);
                }
            }
        }
    }

    /**
     * Hands the last picked task to the presenter; success comes back through
     * addToNoteBookSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToNoteBookEvent event) {
        mPresenter.addNoteBook(mCurrentInfo);
    }

    /**
     * Copies the last picked task into a Task and opens the new-task form with it. The finish end
     * time must be a date and a time joined by 'T'. The date splits on '-' into year, month and
     * day, and the time splits on ':' into hour, minute and second; a missing part or a non-number
     * throws. Images keep their order in a LinkedHashSet, which drops duplicate paths. The voice
     * map is filled only when an audio path exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToIDtoEvent event) {
        LogEx.d(LOG_TAG, "to note book  --- event " + mCurrentInfo.getTaskInfo().getMFinishEndTime());
        Task task = new Task();
        task.setTitle(mCurrentInfo.getTaskInfo().getMTitle());
        Calendar calendar = Calendar.getInstance();
        // The zone is set before calendar.set, so the parsed fields are taken as wall-clock time
        // in GMT+8.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        LogEx.d(LOG_TAG, "size = " + mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
        // 日期
        String dayStr = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[0];
        String year = dayStr.split("-")[0];
        String month = dayStr.split("-")[1];
        String day = dayStr.split("-")[2];
        // 时间
        String timeStr = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[1];
        String hour = timeStr.split(":")[0];
        String minute = timeStr.split(":")[1];
        String second = timeStr.split(":")[2];
        LogEx.d(LOG_TAG, "size = " + mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
        // Calendar 的月份从 0 开始
        calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second));
        task.setFinishTime(calendar);
        LinkedHashSet<String> imgs = new LinkedHashSet<>();
        for (String s : mCurrentInfo.getTaskInfo().getMPicPaths()) {
            imgs.add(s);
        }
        task.setImagePathList(imgs);
        task.setMainMsg(mCurrentInfo.getTaskInfo().getMTextContent());
        Map<String, String> voiceMsgMap = new HashMap<>();
        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null) {
            voiceMsgMap.put("content", mCurrentInfo.getTaskInfo().getMVoiceContent());
            voiceMsgMap.put("file", mCurrentInfo.getTaskInfo().getMAudioPath());
        }
        task.setVoiceMsg(voiceMsgMap);

        NewTaskHost.INSTANCE.startFormTask(task, mActivity);

    }

    /**
     * Redraws the matching row with the event's updated item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTaskTitleEvent event) {
        LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
        mAdapter.updateTaskItem(event.getItemInfo());
    }

    /**
     * Applies the same finish rule as the row callbacks to the event's item, after storing it as
     * mCurrentInfo for the confirm popup. A null item is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishTaskEvent event) {
        LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
        if (event.getInfo() != null) {
            mCurrentInfo = event.getInfo();
            if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())) {
                if (mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                    popFinishTips();
                } else {
                    mPresenter.finishTask(mCurrentInfo);
                }
            } else {
                mPresenter.finishTask(mCurrentInfo);
            }
        }

    }

    /**
     * Passes the event's whole list to the adapter's updateTaskItems in one call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishTasksEvent event) {
        LogEx.d("ccyyzz", "list size = " + event.getList());
        mAdapter.updateTaskItems(event.getList());
    }

    /**
     * Stores an alarm for the last picked task, keyed by its id as text. The time is formatted as
     * yyyy-MM-dd'T'HH:mm:ss, the same shape the ToIDtoEvent handler parses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskAlarmEvent event) {
        Date date = event.getmTime().getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        String after = format.format(date);
        LogEx.d(LOG_TAG, "TaskAlarmEvent --  " + 1 + " " + after);
        MethodTaskInterface.getInstance().storeTaskAlarm("" + mCurrentInfo.getTaskInfo().getMTaskId(), after);
    }

    /**
     * Coming back from chat reloads the whole list with the usual clear, show-loading, fetch
     * sequence.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatToHomeUpdateEvent event) {
        //清空数据
        LogEx.d(LOG_TAG, "------- ");
        if (mPresenter != null) {
            if (mAdapter != null) {
                mAdapter.clear();
                loading_layout.setVisibility(View.VISIBLE);
            }
            if (!usingSingle) {
                mPresenter.getTaskList();
            } else {
                mPresenter.getTaskListOne();
            }
        }
    }

    /**
     * A task id of 0 is treated as no task and ignored. Otherwise the single id is wrapped in a
     * list for the adapter's title update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTitleEvent event) {
        LogEx.d(LOG_TAG, "------- ");
        if (event.getTaskid() != 0 && mAdapter != null) {
            ArrayList<Long> taskIds = new ArrayList<>();
            taskIds.add(event.getTaskid());
            mAdapter.updateTaskItem(taskIds, event.getTitle());
        }
    }

    /**
     * Records the row as mCurrentInfo and opens TaskDetailActivity with the task id under the "ID"
     * extra; no popup is shown here.
     */
    public void enterHalfWindow(TaskItemInfo info, int position) {
        mCurrentInfo = info;
        LogEx.d(LOG_TAG, mCurrentInfo.getTaskInfo().getMTaskId() + "   =id");
        Intent intent = new Intent(mActivity,TaskDetailActivity.class);
        intent.putExtra("ID",mCurrentInfo.getTaskInfo().getMTaskId());
        mActivity.startActivity(intent);
    }

    /**
     * Asks the presenter to re-sort the last picked task, then removes its first task row from
     * this list. Notification rows are skipped because they carry the same task id. The adapter's
     * remove gets mCurrentInfo itself, not the index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SortTaskEvent event) {
        mPresenter.sortTaskType(mCurrentInfo,event.getSortType());
        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
            if (mAdapter.getAllData().get(i).getType() != 6) {
                if (mCurrentInfo.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                    mAdapter.remove(mCurrentInfo);
                    break;
                }
            }
        }
    }

    /**
     * Same re-sort, with removal only when the event asks for it, followed by a one-second banner
     * naming the new type. Codes 0, 1, 3, 4, 5, 6 and 7 each pick a string. Any other code keeps
     * the previous text but still shows the banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewTaskFragmentSortEvent event) {
        LogEx.d(LOG_TAG," --  "+event.getSortType() +"  "+event.getNeedRemove());
        mPresenter.sortTaskType(mCurrentInfo,event.getSortType());
        if(event.getNeedRemove()){
            for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                if (mAdapter.getAllData().get(i).getType() != 6) {
                    if (mCurrentInfo.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                        mAdapter.remove(mCurrentInfo);
                        break;
                    }
                }
            }
        }
        if(event.getSortType()==0){
            type_txt.setText(getString(R.string.nor_important_txt));
        } else if(event.getSortType()==1){
            type_txt.setText(getString(R.string.very_important_txt));
        } else if(event.getSortType()==7){
            type_txt.setText(getString(R.string.none_type));
        } else if(event.getSortType()==3){
            type_txt.setText(getString(R.string.type1_sort));
        } else if(event.getSortType()==4){
            type_txt.setText(getString(R.string.type2_sort));
        } else if(event.getSortType()==5){
            type_txt.setText(getString(R.string.type3_sort));
        } else if(event.getSortType()==6){
            type_txt.setText(getString(R.string.type4_sort));
        }
        to_norimp_layout.setVisibility(View.VISIBLE);
        // The Handler is created on the main thread, where this subscriber runs, so the hide runs
        // there 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                to_norimp_layout.setVisibility(View.GONE);
            }
        },1000);
    }

    /**
     * Builds the task popup views once, wires them to this fragment's onClick, and registers the
     * row listener on mAdapter, so it must run after the adapter exists. A right slip on
     * opera_detail_layout dismisses the popup. For NEW_TASK, NOT_START or NOW_DOING tasks, that
     * slip also applies the usual finish rule to mCurrentInfo.
     */
    private void halfWindowInit() {
        mView = View.inflate(mActivity, R.layout.pop_half_task, null);
        mPopFactory = new PopupWindowFactory(mActivity, mView);
        task_title = (TextView) mView.findViewById(com.tordarel.idotoV2.R.id.task_title);
        pic_1 = (ImageView) mView.findViewById(R.id.pic_1);
        pic_2 = (ImageView) mView.findViewById(R.id.pic_2);
        pic_3 = (ImageView) mView.findViewById(R.id.pic_3);
        com_detail = (TextView) mView.findViewById(R.id.com_detail);
        pic_1.setOnClickListener(this);
        pic_2.setOnClickListener(this);
        pic_3.setOnClickListener(this);
        pic_layout = (RelativeLayout) mView.findViewById(R.id.pic_layout);
        voice_text_all_layout = (RelativeLayout) mView.findViewById(R.id.voice_text_all_layout);
        txt_content_txt = (TextView) mView.findViewById(R.id.txt_content_txt);
        voice_and_text = (TextView) mView.findViewById(R.id.voice_and_text);
        com_layout = (RelativeLayout) mView.findViewById(R.id.com_layout);
        com_layout.setOnClickListener(this);
        mAdapter.addItemClickListener(itemClickListener);
        // Adds the swipe-up gesture to the whole popup content.
        handUpEvent(mView);
        opera_layout = (SlipRelativeLayout) mView.findViewById(R.id.opera_detail_layout);
        opera_layout_all = (RelativeLayout) mView.findViewById(R.id.opera_layout);
        arrow_top_layout = (RelativeLayout) mView.findViewById(R.id.arrow_top_layout);
        receive_state_txt = (TextView) mView.findViewById(R.id.receive_state_txt);
        state_tips_txt = (TextView) mView.findViewById(R.id.state_tips_txt);
        play_icon = (ImageView) mView.findViewById(R.id.play_icon);
        more_layout = (RelativeLayout) mView.findViewById(R.id.more_layout);
        voice_text_layout = (RelativeLayout) mView.findViewById(R.id.voice_text_layout);
        play_line = (RelativeLayout) mView.findViewById(R.id.play_line);
        mView.findViewById(com.tordarel.idotoV2.R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopFactory.dismiss();
            }
        });
        play_icon.setOnClickListener(this);
        voice_text_layout.setOnClickListener(this);
        voice_text_all_layout.setOnClickListener(this);
        voice_and_text.setOnClickListener(this);
        more_layout.setOnClickListener(this);
        opera_layout.setOnClickListener(this);
        opera_layout.addItemClickListener(new SlipRelativeLayout.onItemClickListener() {
            @Override
            public void onRightSlipEvent() {
                mPopFactory.dismiss();
                if (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal()||mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOT_START.ordinal()
                        ||mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal()) {
                    if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())) {
                        if (mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                            popFinishTips();
                        } else {
                            mPresenter.finishTask(mCurrentInfo);
                        }
                    } else {
                        mPresenter.finishTask(mCurrentInfo);
                    }
                }
            }

            @Override
            public void onTopSlipEvent() {

            }

            @Override
            public void onBottomSlipEvent() {

            }

            @Override
            public void onLeftSlipEvent() {

            }
        });
    }

    /**
     * Turns an incoming reply into a notification row, then tidies task rows. Nothing happens
     * while resting or when the reply's task is not stored locally. A notification is built only
     * for REPLY_LOG_TEXT replies or text containing '@', and any return inside that part also
     * skips the row cleanup at the end. Finished and rejected texts get their own cases. Other
     * non-empty text is dropped, while empty text still makes a row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatReplyUpdateEvent event) {
        String currentState = MFKJApplication.getLastWorkState();
        LogEx.d(LOG_TAG, "NEW COMING REPLY, current work state: " + currentState);
        if (MFKJApplication.getStringTxt(R.string.rest).equals(currentState)) {
            return;
        } else {
            ReplyInfo info = event.getReplyInfo();
            boolean firstReply = false;
            if (!(info == null) && !StringUtil.isEmptyString(info.getMTextContent()) && info.getMTextContent().contains("@")) {
                firstReply = true;
            }
            // A null reply yields a null task and the return below, so code after it may use info
            // freely.
            TaskInfo updateTask = info == null ? null : MfPersist.getInstance().getLocalTaskInfo(info.getMMissionId());
            if (updateTask == null) {
                LogEx.d(LOG_TAG, "reply or local task info is null");
                return;
            }
            if (info != null && (info.getMResType() == IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal() || firstReply)) {
                LogEx.d(LOG_TAG, "NEW COMING local taskinfo: " + updateTask.toString());
                TaskItemInfo taskItem = null;
                if (updateTask != null) {
                    taskItem = new TaskItemInfo();
                    taskItem.setTaskInfo(updateTask);
                    taskItem.setType(7);
                }
                if (taskItem != null) {
                    LogEx.d(LOG_TAG, "replyInfo.getMResType()   = " + info.getMResType());
                    String head = "";
                    // The reply author's head image is taken from the matching participant; with
                    // no match it stays empty.
                    for (int i = 0; i < taskItem.getTaskInfo().getMParticipator().size(); i++) {
                        if (info.getMCreater() == taskItem.getTaskInfo().getMParticipator().get(i).getMUserId()) {
                            head = taskItem.getTaskInfo().getMParticipator().get(i).getMHead();
                            break;
                        }
                    }
                    // 设置通知栏的item条目
                    TaskItemInfo notiInfo = new TaskItemInfo();
                    notiInfo.setType(6);
                    NotiInfo noti = new NotiInfo();
                    String notiInfoContent = info.getMTextContent();
                    LogEx.d(LOG_TAG, "reply content : " + notiInfoContent);
                    if (!StringUtil.isEmptyString(notiInfoContent)) {
                        // Text containing "|#|" never becomes a notification.
                        if (notiInfoContent.contains("|#|")) {
                            return;
                        }
                        if (notiInfoContent.contains(MFKJApplication.getStringTxt(R.string.has_finished))) {
                            // Participants are reloaded when the stored list is null or empty, so
                            // the counts below have members to scan.
                            if (updateTask.getMParticipator() == null || updateTask.getMParticipator().size() == 0) {
                                updateTask.refreshParticipator();
                            }
                            int myrole = 0;
                            int fromid = 0;
                            int doneCount = 0;
                            // doneCount counts the participants in HAS_DONE state whose id differs from
                            // the task creator. myrole is the current user's role, and fromid is
                            // the participant holding the creator role. Example: a creator with
                            // two other participants, both done, gives doneCount 2, which equals size
                            // minus 1.
                            for (int i = 0; i < updateTask.getMParticipator().size(); i++) {
                                if (IDTConstants.TaskStatus.HAS_DONE.ordinal() == updateTask.getMParticipator().get(i).getMState()&&
                                        updateTask.getMCreater() != updateTask.getMParticipator().get(i).getMUserId()) {
                                    doneCount++;
                                }
                                if (updateTask.getMParticipator().get(i).getMUserId() == Integer.valueOf(MFKJApplication.UserId)) {
                                    myrole = updateTask.getMParticipator().get(i).getMRole();
                                }
                                if (IDTConstants.ParticipatorRole.CREAT_ROLE.ordinal() == updateTask.getMParticipator().get(i).getMRole()) {
                                    fromid = updateTask.getMParticipator().get(i).getMUserId();
                                }
                            }
                            // A plain participant gets a finish notice only when the reply's
                            // author is the creator, with this_task replaced by the bracketed
                            // title. A creator gets one only when every other participant is done:
                            // three members with doneCount 2 qualifies, while doneCount 1 does
                            // not. Any other finish reply returns without a row.
                            if (IDTConstants.ParticipatorRole.PART_ROLE.ordinal() == myrole && fromid == info.getMCreater()) {
                                notiInfoContent = MFKJApplication.getStringTxt(R.string.finish_text) + ", " + notiInfoContent.replace(MFKJApplication.getStringTxt(R.string.this_task), "[" + updateTask.getMTitle() + "]");
                                LogEx.d(LOG_TAG, " part role content: " + notiInfoContent);
                            } else if(updateTask.getMParticipator().size() != 1 && (updateTask.getMParticipator().size()-1==doneCount) && IDTConstants.ParticipatorRole.CREAT_ROLE.ordinal() == myrole){
                                if(IDTConstants.TaskStatus.HAS_DONE.ordinal()==0){
                                    LogEx.d(LOG_TAG, " create finish: " + notiInfoContent);
                                    return;
                                } else{
                                    notiInfoContent = MFKJApplication.getStringTxt(R.string.finish_text) + ", " + MFKJApplication.getStringTxt(R.string.all_preson_finish)+"[" + updateTask.getMTitle() + "]";
                                    LogEx.d(LOG_TAG, " create role content: " + notiInfoContent);
                                }
                            } else {
                                return;
                            }
                            noti.setType(IDTConstants.ResNotify.FIN.ordinal());
                        } else if (notiInfoContent.contains(MFKJApplication.getStringTxt(R.string.has_rejected))) {
                            // Rejections notify only the task's creator; everyone else returns
                            // without a row.
                            if (taskItem.getTaskInfo().getMCreater() != Integer.valueOf(MFKJApplication.UserId)) {
                                return;
                            }
                            notiInfoContent = MFKJApplication.getStringTxt(R.string.has_rejected) + ", " + notiInfoContent.replace(MFKJApplication.getStringTxt(R.string.this_task), updateTask.getMTitle());
                            noti.setType(IDTConstants.ResNotify.NOTI.ordinal());
                        } else {
                            return;
                        }
                    }
                    // The content, head image and task go into the type 6 row, and updateTaskItem
                    // puts that row at the top on the UI thread.
                    noti.setContent(notiInfoContent);
                    noti.setmHeadPath(head);
                    notiInfo.setTaskInfo(taskItem.getTaskInfo());
                    notiInfo.setNotiInfo(noti);
                    updateTaskItem(notiInfo);
                }
            }
            LogEx.d(LOG_TAG, "   " + updateTask.getMState() + "  " + info.getMTextContent());
            // Rows for this task are removed when the reply text contains no_to_contact or the
            // task is done or fined. Every matching row goes, notification or task. After each
            // removal i is stepped back, so the row that slides into the same index is still
            // checked.
            if (updateTask != null&&(info.getMTextContent().contains(getString(R.string.no_to_contact))|| updateTask.getMState()==IDTConstants.TaskStatus.HAS_DONE.ordinal()||
                    updateTask.getMState()==IDTConstants.TaskStatus.HAS_FINED.ordinal())) {
                LogEx.d(LOG_TAG, "   " + updateTask.getMState() + "  " + info.getMTextContent());
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getTaskInfo().getMTaskId() == updateTask.getMTaskId()) {
                        mAdapter.remove(i);
                        mAdapter.notifyDataSetChanged();
                        i--;
                    }
                }
            } else if (updateTask != null&&IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal() == info.getMResType()) {
                // Otherwise a log reply refreshes the participants of the first matching row and
                // redraws only that row.
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getTaskInfo().getMTaskId() == updateTask.getMTaskId()) {
                        mAdapter.getAllData().get(i).getTaskInfo().refreshParticipator();
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    // 接受任务后
    @Override
    public void acceptSuccess(final TaskItemInfo info) {
        // Accepted. The popup button text becomes start_state, which onClick reads to call
        // startTask next. The first row with this id is set to NOT_START and redrawn.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state_tips_txt != null) {
                    state_tips_txt.setVisibility(View.VISIBLE);
                }
                if (receive_state_txt != null) {
                    receive_state_txt.setText(mActivity.getString(R.string.start_state));
                }
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                        // The stored row's state is changed directly, then the adapter redraws
                        // from the callback item.
                        mAdapter.getAllData().get(i).getTaskInfo().setMState(IDTConstants.TaskStatus.NOT_START.ordinal());
                        mAdapter.updateTaskItem(info);
                        break;
                    }
                }
            }
        });

    }

    // 开始任务后
    @Override
    public void startSuccess(final TaskItemInfo info) {
        // Started. The button text becomes finish_state, so the next tap goes to the finish rule.
        // The popup shows its finish background, and the matching row moves to NOW_DOING.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state_tips_txt != null) {
                    state_tips_txt.setVisibility(View.VISIBLE);
                }
                if (receive_state_txt != null) {
                    receive_state_txt.setText(mActivity.getString(R.string.finish_state));
                }
                if (opera_layout != null) {
                    opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_finish);
                }
                if (state_tips_txt != null) {
                    state_tips_txt.setTextColor(getActivity().getResources().getColor(R.color.voice_icon));
                }
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                        mAdapter.getAllData().get(i).getTaskInfo().setMState(IDTConstants.TaskStatus.NOW_DOING.ordinal());
                        mAdapter.updateTaskItem(info);
                        break;
                    }
                }
            }
        });

    }

    // 完成任务后
    @Override
    public void finishSuccess(final TaskItemInfo info) {
        // Finished. The popup shows over_state and hides the tip. Only the type 7 row is removed,
        // so notifications for the task stay, and then the popup closes.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (receive_state_txt != null) {
                    receive_state_txt.setText(mActivity.getString(R.string.over_state));
                }
                if (opera_layout != null) {
                    opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_over);
                }
                if (state_tips_txt != null) {
                    state_tips_txt.setVisibility(View.GONE);
                }
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getType() == 7) {
                        if (info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                            mAdapter.removeItem(info);
                            break;
                        }
                    }
                }
                mPopFactory.dismiss();
            }
        });

    }

    /**
     * Rejected. Removes the matching task row, leaving any notification rows for it, and closes
     * the popup.
     */
    @Override
    public void rejectSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getType() == 7) {
                        if (info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                            mAdapter.removeItem(info);
                            break;
                        }
                    }
                }
                mPopFactory.dismiss();
            }
        });

    }

    /**
     * Confirms the notebook add with a toast on the UI thread.
     */
    @Override
    public void addToNoteBookSuccess() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomMenuKt.iToast(getActivity(), getString(R.string.add_to_notebook_success), 1000);
            }
        });
    }

    @Override
    public void addIDotoSuccess() {
    }

    /**
     * Skips the redraw while the list is empty or the item or its task is null.
     */
    @Override
    public void updateFinishTimeResult(final TaskItemInfo itemInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter.getAllData().size() > 0 && itemInfo != null && itemInfo.getTaskInfo() != null) {
                    mAdapter.updateTaskItem(itemInfo);
                }
            }
        });
    }

    /**
     * Hides loading_layout on the UI thread.
     */
    @Override
    public void dismissProgress() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a new reject popup each time, 280 by 200 dp, with the window dimmed to alpha 0.7
     * until it is dismissed. Confirm calls rejectTask only while a row with this task id is still
     * in the list. Otherwise the tap does nothing and the popup stays open.
     */
    private void handleRejectTask(final TaskItemInfo info) {
        View view = View.inflate(mActivity, R.layout.pop_reject_task, null);
        RelativeLayout confirm = (RelativeLayout) view.findViewById(R.id.confirm_layout);
        mPopFactory_reject = new PopupWindowFactory(mActivity, view);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有任务仍在列表中才拒绝
                boolean inList = false;
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                        inList = true;
                        break;
                    }
                }
                if (!inList) {
                    return;
                }
                mPresenter.rejectTask(info);
                mPopFactory_reject.dismiss();
            }
        });
        view.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopFactory_reject.dismiss();
            }
        });
        ColorDrawable dw = new ColorDrawable(0x0bffffff);
        mPopFactory_reject.getPopupWindow().setBackgroundDrawable(dw);
        // The dismiss listener below undoes this dimming by resetting alpha to 1.
        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mPopFactory_reject.getPopupWindow().setHeight(Util.dp2px(mActivity, 200));
        mPopFactory_reject.getPopupWindow().setWidth(Util.dp2px(mActivity, 280));
        mActivity.getWindow().setAttributes(params);
        mPopFactory_reject.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = mActivity.getWindow().getAttributes();
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
            }
        });
        // Anchored to new_task_layout looked up in the activity, so that view must be present
        // there.
        mPopFactory_reject.showAtLocation(mActivity.findViewById(R.id.new_task_layout), Gravity.CENTER, 0, 0);
    }

    /**
     * Shows finish_tips_layout for three seconds unless the stored flag set through
     * not_to_tip_finish is true.
     */
    private void handleTipFinish() {
        if (!MFKJApplication.getTipFinish()) {
            finish_tips_layout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish_tips_layout.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Reuses the popup from initView, dims the window to alpha 0.7, sizes it 280 by 200 dp and
     * centers it on new_task_layout. The dismiss listener set on each call restores alpha 1. Its
     * confirm button finishes mCurrentInfo, so callers set that first.
     */
    private void popFinishTips() {
        ColorDrawable dw = new ColorDrawable(0x0bffffff);
        mPopFactory_finish.getPopupWindow().setBackgroundDrawable(dw);
        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mPopFactory_finish.getPopupWindow().setHeight(Util.dp2px(mActivity, 200));
        mPopFactory_finish.getPopupWindow().setWidth(Util.dp2px(mActivity, 280));
        mActivity.getWindow().setAttributes(params);
        mPopFactory_finish.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = mActivity.getWindow().getAttributes();
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
            }
        });
        mPopFactory_finish.showAtLocation(mActivity.findViewById(R.id.new_task_layout), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * Returns at once for a destroyed or finishing activity. Showing dismisses a visible dialog
     * first, sets the title only when txt is non-empty, then shows it. Hiding dismisses the dialog
     * and drops the instance, so the next show creates a fresh Loading_view.
     */
    @Override
    public void showDialog(final boolean isshow, final String txt) {
        if (mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEx.d(LOG_TAG, "showDialog enter");
                if (mLoading == null) {
                    LogEx.d(LOG_TAG, "mLoading is null");
                    mLoading = new Loading_view(mActivity, R.style.CustomDialog);
                }
                if (isshow) {
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    if (mLoading != null && !mLoading.isShowing()) {
                        if (!TextUtils.isEmpty(txt)) {
                            mLoading.setTitle(txt);
                        }
                        mLoading.show();
                    }
                } else {
                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                        mLoading = null;
                    }
                }
            }
        });
    }

    /**
     * One listener serves the popup views and the finish confirmation; the case is chosen by view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_layout:
                // Requires HomeActivity as host. mCurrentInfo is handed to it before the more
                // dialog opens, and the task popup closes.
                HomeActivity act = (HomeActivity)getActivity();
                act.setTaskItemInfo(getTaskItemInfo());
                HalfTaskItemMoreDialogFragment dialogFragment = new HalfTaskItemMoreDialogFragment();
                dialogFragment.show(mActivity.getFragmentManager(),"HalfChoice");
                dialogFragment.setFrom("NewTaskFragment");
                mPopFactory.dismiss();
                break;
            case R.id.play_icon:
            case R.id.voice_and_text:
            case R.id.voice_text_layout:
            case R.id.voice_text_all_layout:
                // Toggles voice playback for the last picked task. This needs a non-empty audio
                // path and a non-empty duration from Util.getAudioTime, parsed as a long that
                // handleVoicePlayEvent divides by 1000. Playing state 0 starts playback. Any other
                // state stops it and sets times to 0, so the progress ticker resets on its next
                // message.
                if (mCurrentInfo != null) {
                    if (mCurrentInfo.getTaskInfo() != null) {
                        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null) {
                            if (mCurrentInfo.getTaskInfo().getMAudioPath().length() > 0) {
                                LogEx.d(LOG_TAG,"AUDIO path  = "+mCurrentInfo.getTaskInfo().getMAudioPath());
                                String time = Util.getAudioTime(mCurrentInfo.getTaskInfo().getMAudioPath());
                                LogEx.d(LOG_TAG,"AUDIO TIME = "+time);
                                if (time != null) {
                                    if (time.length() > 0) {
                                        if (mCurrentInfo.getPlayingState() == 0) {
                                            mCurrentInfo.setPlayingState(1);
                                            handleVoicePlayEvent(mPopFactory.getPopupWindow().getContentView(), Long.valueOf(time));
                                        } else {
                                            times = 0;
                                            mCurrentInfo.setPlayingState(0);
                                            Util.doStopPlay();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.cancel_layout:
                mPopFactory_finish.dismiss();
                break;
            // Finish confirmed: finishes mCurrentInfo, which the caller of popFinishTips set.
            case R.id.confirm_layout:
                mPresenter.finishTask(mCurrentInfo);
                mPopFactory_finish.dismiss();
                break;
            // Chat opens only for NOT_START or NOW_DOING tasks, and a NEW_TASK gets an
            // accept-first toast. Other states just close the popup.
            case R.id.com_layout:
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                if (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOT_START.ordinal()||mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal()) {
                    ChatActivity.actionStart(mActivity, mCurrentInfo, "");
                }
                if (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal()) {
                    WorldToast.getInstance().showToast(getString(R.string.plz_accept_task));
                }
                break;
            // Each picture view opens the viewer on the full path list at its own index, from 0 to
            // 2.
            case R.id.pic_1:
                Intent intent0 = new Intent(mActivity, SecondActivity.class);
                intent0.putStringArrayListExtra("urls", mCurrentInfo.getTaskInfo().getMPicPaths());
                intent0.putExtra("position", 0);
                startActivity(intent0);
                break;
            case R.id.pic_2:
                Intent intent1 = new Intent(mActivity, SecondActivity.class);
                intent1.putStringArrayListExtra("urls", mCurrentInfo.getTaskInfo().getMPicPaths());
                intent1.putExtra("position", 1);
                startActivity(intent1);
                break;
            case R.id.pic_3:
                Intent intent2 = new Intent(mActivity, SecondActivity.class);
                intent2.putStringArrayListExtra("urls", mCurrentInfo.getTaskInfo().getMPicPaths());
                intent2.putExtra("position", 2);
                startActivity(intent2);
                break;
            // The button's current text acts as the state machine: receive_state accepts,
            // start_state starts, and finish_state applies the finish rule. acceptSuccess and
            // startSuccess change the text, so each tap moves one step. Any other text does
            // nothing.
            case R.id.opera_detail_layout:
                String state = receive_state_txt.getText().toString();
                if (state.equalsIgnoreCase(mActivity.getString(R.string.receive_state))) {
                    mPresenter.acceptTask(mCurrentInfo);
                } else if (state.equalsIgnoreCase(mActivity.getString(R.string.start_state))) {
                    mPresenter.startTask(mCurrentInfo);
                } else if (state.equalsIgnoreCase(mActivity.getString(R.string.finish_state))) {
                    if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())) {
                        if (mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                            popFinishTips();
                        } else {
                            mPresenter.finishTask(mCurrentInfo);
                        }
                    } else {
                        mPresenter.finishTask(mCurrentInfo);
                    }
                }
                break;
        }
    }

    /**
     * Obtained once and shared by every gesture on the popup. It is cleared only after an up event
     * that is not a fast swipe.
     */
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();

    /**
     * Touch-down point, used to measure the vertical travel of a swipe.
     */
    private float lastx = 0;
    private float lasty = 0;
    /**
     * Remaining one-second progress ticks for voice playback; 0 makes the next tick reset the
     * player controls.
     */
    private long times = 0;

    /**
     * An up event counts as a swipe when the vertical speed exceeds 200 pixels per second and the
     * travel exceeds 200 pixels. For example, down at y 900 and up at y 600 with speed -1500 is an
     * upward swipe. The popup then closes, and by state the chat opens or an accept-first toast
     * appears. A qualifying swipe in either direction returns false; every other event returns
     * true and is consumed.
     */
    private void handUpEvent(View vg) {
        vg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mVelocityTracker.addMovement(event);
                LogEx.i(LOG_TAG, "onTouch   " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastx = event.getX();
                        lasty = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Passing 1000 makes the velocity units pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        //竖直方向的滑动速度
                        float yVelocityTracker = mVelocityTracker.getYVelocity();
                        LogEx.i(LOG_TAG, "onTouch  yVelocityTracker " + yVelocityTracker +
                                "  div = " + Math.abs(event.getY() - lasty));
                        if (Math.abs(yVelocityTracker) > 200 && Math.abs(event.getY() - lasty) > 200) {
                            // 向上滑动事件
                            if (yVelocityTracker < 0) {
                                LogEx.i(LOG_TAG, "up ");
                                mPopFactory.dismiss();
                                if ((mCurrentInfo != null) & (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOT_START.ordinal() || mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal())) {
                                    ChatActivity.actionStart(mActivity, mCurrentInfo, "");

                                }
                                if ((mCurrentInfo != null) & (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal())) {
                                    WorldToast.getInstance().showToast(getString(R.string.plz_accept_task));

                                }
                            }
                            return false;
                        } else {
                            mVelocityTracker.clear();
                        }
                        break;
                }
                LogEx.i(LOG_TAG, "onTouch return false  ");
                return true;
            }
        });
    }

    // media control
    private float icon_beforex = 0;
    /**
     * icon_beforex is the play icon's start x, restored when playback ends. div_add is the number
     * of pixels the icon moves and the line grows on each tick.
     */
    private float div_add;

    /**
     * Sets up the progress animation, starts the one-second ticker, then plays on the executor.
     * times becomes whole seconds, and div_add spreads the room right of the icon over them. For
     * example, a width of 600 with the icon at 0 and 5000 ms gives 5 ticks of 120. Completion or a
     * failed start sets the state and times back to 0, which ends the ticker.
     */
    private void handleVoicePlayEvent(View view, long butime) {
        times = butime / 1000;
        icon_beforex = play_icon.getX();
        div_add = (voice_text_layout.getWidth() - icon_beforex) / times;
        play_icon_wid = play_icon.getWidth();

        playHandler.sendEmptyMessageDelayed(0, 1000);
        play_icon.setImageResource(R.drawable.con_pause);
        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null) {
            LogEx.d(LOG_TAG, "  PATH = " + mCurrentInfo.getTaskInfo().getMAudioPath());
            MFKJApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Util.play returning false means playback did not start, so the state and
                        // ticker are reset at once, the same way completion resets them.
                        if (!Util.play(mCurrentInfo.getTaskInfo().getMAudioPath(), new Util.CompleteListener() {
                            @Override
                            public void completeVoice() {
                                mCurrentInfo.setPlayingState(0);
                                times = 0;
                            }
                        })) {
                            mCurrentInfo.setPlayingState(0);
                            times = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Each tick with times above 0 counts down, moves the icon and widens play_line by div_add,
     * and schedules the next tick a second later. At 0 it puts the icon back, shows the play
     * image, collapses the line and schedules nothing. With times 3, three ticks move the icon and
     * the fourth resets it.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (times == 0) {
                play_icon.setX(icon_beforex);
                play_icon.setImageResource(R.drawable.con_play);
                ViewGroup.LayoutParams layoutParams = play_line.getLayoutParams();
                layoutParams.width = 0;
                play_line.setLayoutParams(layoutParams);
            } else if (times > 0) {
                times--;
                play_icon.setX(play_icon.getX() + div_add);
                playHandler.sendEmptyMessageDelayed(0, 1000);
                float x = play_line.getWidth() + div_add;
                ViewGroup.LayoutParams layoutParams = play_line.getLayoutParams();
                layoutParams.width = (int) x;
                play_line.setLayoutParams(layoutParams);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows a settings dialog with the given title and an EditText. Finishing it opens
     * TaskRepeatNewActivity with the id under the "Repeat" extra.
     */
    public void doToSetting(String title, final String id) {
        MySettingDialog dialog = new MySettingDialog(mActivity, new MySettingDialog.OnEditInputFinishedListener() {
            @Override
            public void editInputFinished() {
                Intent intent = new Intent(mActivity, TaskRepeatNewActivity.class);
                intent.putExtra("Repeat", "" + id);
                mActivity.startActivity(intent);
            }
        }, title, "");
        EditText et = new EditText(mActivity);
        dialog.setView(et);
        dialog.show();
    }
}
