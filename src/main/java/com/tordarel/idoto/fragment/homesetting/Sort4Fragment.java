/*
 * Fragment that lists the tasks of task kind four and lets the user accept, start, finish, reject,
 * sort, play and open them. initView binds the views, registers for EventBus, attaches a
 * MyRaiserPresenter and builds the adapter and every popup, then asks the presenter for the list;
 * results come back through the view callbacks, which hop to the UI thread. Task rows are type-7
 * TaskItemInfo objects held in the adapter, and mDataList tracks the rows loaded through
 * updateTaskItem. The static mCurrentInfo is set when a row is tapped, left-clicked or slid to
 * sort, and the half-window popup, several click cases and several events act on whatever it
 * holds.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.TaskMoreActivity;
import com.tordarel.idoto.activity.chat.ChatActivity;
import com.tordarel.idoto.activity.chat.FullImageActivity;
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity;
import com.tordarel.idoto.activity.task.TaskDetailActivity;
import com.tordarel.idoto.adapter.task.NewTaskAdapter;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.fragment.contract.IMyRaiserContract;
import com.tordarel.idoto.fragment.presenter.MyRaiserPresenter;
import com.tordarel.idoto.fragmentation.BaseFragment;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.FullImageInfo;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.info.Task;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.modules.task.newtask.NewTaskHost;
import com.tordarel.idoto.utiils.MediaManager;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.PopupWindowFactory;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.AddContacEvent;
import com.tordarel.idoto.utiils.eventbus.ChangeTaskTitleEvent;
import com.tordarel.idoto.utiils.eventbus.ChangeTitleEvent;
import com.tordarel.idoto.utiils.eventbus.FinishTaskEvent;
import com.tordarel.idoto.utiils.eventbus.MainPageTypeEvent;
import com.tordarel.idoto.utiils.eventbus.NewComingTaskEvent;
import com.tordarel.idoto.utiils.eventbus.NewCreateTaskEvent;
import com.tordarel.idoto.utiils.eventbus.RejectTaskEvent;
import com.tordarel.idoto.utiils.eventbus.RemovePartiEvent;
import com.tordarel.idoto.utiils.eventbus.Sort4TaskUpdateTimeEvent;
import com.tordarel.idoto.utiils.eventbus.SortTaskEvent;
import com.tordarel.idoto.utiils.eventbus.TaskAlarmEvent;
import com.tordarel.idoto.utiils.eventbus.ToIDtoEvent;
import com.tordarel.idoto.utiils.eventbus.ToNoteBookEvent;
import com.tordarel.idoto.utiils.eventbus.Type4FragmentSortEvent;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import com.tordarel.idoto.view.CenterTypeDialogFragment;
import com.tordarel.idoto.view.CustomMenuKt;
import com.tordarel.idoto.view.HalfTaskItemMoreDialogFragment;
import com.tordarel.idoto.view.Loading_view;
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

/**
 * Serves as the presenter's view. Every non-empty presenter callback below posts its work through
 * runOnUiThread, so the presenter may call it from a background thread.
 */
public class Sort4Fragment extends BaseFragment implements IMyRaiserContract.IMainView, View.OnClickListener {
    /**
     * These annotated fields are filled by Sort4Fragment$$ViewBinder during ButterKnife.bind in
     * initView. They are non-private so the binder can assign them directly, and they are null
     * until that call.
     */
    @Bind(com.tordarel.idotoV2.R.id.data_recyclerview)
    public EasyRecyclerView recyclerView;


    @Bind(com.tordarel.idotoV2.R.id.title_txt)
    public TextView title_txt;

    @Bind(R.id.more_layout_1)
    public RelativeLayout more_layout_1;

    @Bind(com.tordarel.idotoV2.R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(R.id.to_norimp_layout)
    public RelativeLayout to_norimp_layout;
    @Bind(R.id.type_txt)
    public TextView type_txt;
    private PopupWindowFactory mFactory;
    private TextView task_title;
    private RelativeLayout com_layout;
    private TextView com_detail;
    private RelativeLayout confirm_layout;
    private RelativeLayout cancel_layout;
    private RelativeLayout series_finish_layout;
    private RelativeLayout view_sort_type_layout;
    private RelativeLayout change_sort_name_layout;
    private RelativeLayout change_sort_layout;
    private SlipRelativeLayout opera_layout;
    private RelativeLayout opera_layout_all;
    private RelativeLayout more_layout;
    private RelativeLayout pic_layout;
    private ImageView pic_1;
    private ImageView pic_2;
    private ImageView pic_3;
    private TextView txt_content_txt;
    private TextView voice_and_text;
    private RelativeLayout voice_text_all_layout;
    private RelativeLayout voice_text_layout;
    private RelativeLayout play_line;
    private RelativeLayout arrow_top_layout;
    private TextView receive_state_txt;
    private TextView state_tips_txt;
    private ImageView play_icon;

    private LinearLayoutManager layoutManager;
    private Loading_view mLoading;
    private NewTaskAdapter mAdapter;
    /**
     * Rows added here by updateTaskItem are also added to the adapter, and the finish, reject,
     * sort and remove handlers drop them from both. Rows inserted by the NewCreateTaskEvent and
     * NewComingTaskEvent handlers go into the adapter only. The series-finish menu item passes
     * this whole list to finishManyTask.
     */
    private ArrayList<TaskItemInfo> mDataList = new ArrayList<>();
    private MyRaiserPresenter mPresenter;
    /**
     * Static, so every instance of this fragment shares one current row. It is null until
     * onContentClick, onLeftContentClick or toSortTaskSlip sets it, and the half-window actions,
     * picture taps, playback and several events read it without a null check.
     */
    private static TaskItemInfo mCurrentInfo;
    private View mView;
    /**
     * mPopFactory holds the half-window task popup and mPopFactory_finish the finish confirmation;
     * halfWindowInit builds both.
     */
    private PopupWindowFactory mPopFactory_finish, mPopFactory;
    PopupWindowFactory mPopFactory_reject;
    private String LOG_TAG = "Sort4Fragment";
    public PopupWindow input_name_popup;
    public RelativeLayout changename_cancle;
    public RelativeLayout changename_confirm;
    public EditText input_yourname;
    /**
     * The activity window's attributes. A popup sets alpha to 0.7 to dim the screen while it is
     * shown, and its dismiss listener restores alpha to 1.
     */
    public WindowManager.LayoutParams params;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_raiser;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        // Binding has to come before any use of the annotated fields below. The EventBus
        // registration pairs with the unregister in onDestroyView.
        ButterKnife.bind(this, v);
        EventBus.getDefault().register(this);
        mPresenter = new MyRaiserPresenter();
        mPresenter.attachView(this);
        // mActivity must be assigned before initPopMore and halfWindowInit, which inflate their
        // layouts with it.
        mActivity = getActivity();
        initPopMore();
        back_layout.setOnClickListener(this);
        more_layout_1.setOnClickListener(this);
        // The title comes from the stored sort-4 name. The rename confirm case in onClick updates
        // both this text and the stored name.
        title_txt.setText(MFKJApplication.getSort4Name());

        mAdapter = new NewTaskAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        // This has to run after mAdapter is created, because halfWindowInit registers the row
        // click listener on the adapter.
        halfWindowInit();
        // Requested last, once the adapter and popups exist. Each task the presenter returns
        // arrives as a separate updateTaskItem call that appends one row.
        mPresenter.getMissionListFromKind(IDTConstants.TaskKind.KIND_FOUR);
    }


    /**
     * Builds the more-menu popup. Its four entries (series finish, view sort type, change sort,
     * rename) all route to onClick.
     */
    private void initPopMore() {
        View view = View.inflate(mActivity, R.layout.sort_1_more_item, null);
        mFactory = new PopupWindowFactory(mActivity, view);
        series_finish_layout = view.findViewById(R.id.series_finish_layout);
        view_sort_type_layout = view.findViewById(R.id.view_sort_type_layout);
        change_sort_layout = view.findViewById(R.id.change_sort_layout);
        change_sort_layout.setOnClickListener(this);
        view_sort_type_layout.setOnClickListener(this);
        series_finish_layout.setOnClickListener(this);
        // Fixed at 120 dp wide. The more_layout_1 case in onClick shows it 76 dp left of the
        // anchor, so the menu lines up under the right-hand button.
        mFactory.getPopupWindow().setWidth(Util.dp2px(mActivity, 120));
        change_sort_name_layout = view.findViewById(R.id.change_sort_name_layout);
        change_sort_name_layout.setOnClickListener(this);
    }

    /**
     * Creates a fresh rename popup on every call and overwrites the public fields. The cancel,
     * input and confirm cases in onClick always act on the newest popup.
     */
    public void showChangeNamePopup() {
        input_name_popup = new PopupWindow(mActivity);
        // INPUT_METHOD_NEEDED lets the soft keyboard appear for the name field, and ADJUST_RESIZE
        // resizes the window around it instead of covering the popup.
        input_name_popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        input_name_popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置PopupWindow的布局样式
        View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_changetypename, null);

        input_yourname = (EditText) view.findViewById(R.id.input_yourname);
        input_yourname.setOnClickListener(this);
        changename_cancle = (RelativeLayout) view.findViewById(R.id.changename_cancle);
        changename_cancle.setOnClickListener(this);
        changename_confirm = (RelativeLayout) view.findViewById(R.id.changename_confirm);
        changename_confirm.setOnClickListener(this);
        handlePopWindow(input_name_popup, view);
    }

    /**
     * Shows the given popup full width at the bottom of the activity and dims the window to 0.7
     * until the popup is dismissed. It shows the popup itself, so callers only build the content
     * view.
     */
    public void handlePopWindow(final PopupWindow detailTimerPopWindow, View view) {
        //设置外部可点击
        detailTimerPopWindow.setOutsideTouchable(true);
        /** 在这里实现当点击屏幕外其他地方时关闭窗口 */
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The content must contain a view with id pop_layout. On release, a touch above
                // that view's top edge dismisses the popup. For example, with the top at 300 px,
                // lifting at y = 120 closes it and lifting at y = 400 does not. Every touch on the
                // root is consumed.
                View popView = v.findViewById(R.id.pop_layout);

                int height = popView.getTop();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        detailTimerPopWindow.dismiss();
                    }
                }
                return true;
            }
        });

        detailTimerPopWindow.setContentView(view);

        detailTimerPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        detailTimerPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        detailTimerPopWindow.setFocusable(true);//设置获取焦点
        // A translucent black background, so the area above pop_layout appears shaded.
        detailTimerPopWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Anchors on new_task_layout in the host activity, so this assumes the activity's layout
        // contains that id.
        detailTimerPopWindow.showAtLocation((View) mActivity.findViewById(R.id.new_task_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mActivity.getWindow().setAttributes(params);
        // Restores full opacity whether the popup closes by an outside tap, the cancel button or
        // the confirm button.
        detailTimerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = mActivity.getWindow().getAttributes();
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
            }
        });
    }

    @Override
    public void updateTaskItem(final TaskInfo info) {
        LogEx.d(LOG_TAG, "updateTaskItem enter");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskItemInfo itemInfo = new TaskItemInfo();
                // Type 7 marks a task row. The insert, sort, finish and reject handlers search the
                // adapter for this value to find task rows.
                itemInfo.setType(7);
                itemInfo.setTaskInfo(info);
                mAdapter.add(itemInfo);
                mDataList.add(itemInfo);
            }
        });

    }

    @Override
    public void updateTaskCount(int totalCount) {
        if (mActivity != null)
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    title_txt.setText(MFKJApplication.getSort4Name());
                }
            });
    }

    /**
     * Builds the half-window task popup (pop_half_task) and the finish confirmation popup, wires
     * their clicks to onClick, and hooks the adapter's row clicks. The swipe handler and the slip
     * listener act on mCurrentInfo.
     */
    private void halfWindowInit() {
        mView = View.inflate(mActivity, R.layout.pop_half_task, null);
        mPopFactory = new PopupWindowFactory(mActivity, mView);
        task_title = mView.findViewById(com.tordarel.idotoV2.R.id.task_title);
        pic_1 = mView.findViewById(R.id.pic_1);
        pic_2 = mView.findViewById(R.id.pic_2);
        pic_3 = mView.findViewById(R.id.pic_3);
        com_layout = mView.findViewById(R.id.com_layout);
        com_layout.setOnClickListener(this);
        com_detail = mView.findViewById(R.id.com_detail);
        pic_1.setOnClickListener(this);
        pic_2.setOnClickListener(this);
        pic_3.setOnClickListener(this);
        pic_layout = mView.findViewById(R.id.pic_layout);
        voice_text_all_layout = mView.findViewById(R.id.voice_text_all_layout);
        txt_content_txt = mView.findViewById(R.id.txt_content_txt);
        voice_and_text = mView.findViewById(R.id.voice_and_text);

        View view = View.inflate(mActivity, R.layout.pop_finish_task, null);
        mPopFactory_finish = new PopupWindowFactory(mActivity, view);
        confirm_layout = view.findViewById(R.id.confirm_layout);
        cancel_layout = view.findViewById(R.id.cancel_layout);
        confirm_layout.setOnClickListener(this);
        cancel_layout.setOnClickListener(this);
        // Row clicks are routed to itemClickListener, which sets mCurrentInfo before most popup
        // actions can run.
        mAdapter.addItemClickListener(itemClickListener);

        // Puts the swipe-up handler on the popup's root view. See handUpEvent.
        handUpEvent(mView);

        opera_layout = mView.findViewById(R.id.opera_detail_layout);
        opera_layout_all = mView.findViewById(R.id.opera_layout);
        arrow_top_layout = mView.findViewById(R.id.arrow_top_layout);
        receive_state_txt = mView.findViewById(R.id.receive_state_txt);
        state_tips_txt = mView.findViewById(R.id.state_tips_txt);
        play_icon = mView.findViewById(R.id.play_icon);
        more_layout = mView.findViewById(R.id.more_layout);
        voice_text_layout = mView.findViewById(R.id.voice_text_layout);
        play_line = mView.findViewById(R.id.play_line);
        // The popup's own back button has its own listener and only closes the popup. The
        // back_layout case in onClick is reached only by the fragment's bound back_layout, which
        // finishes the activity.
        mView.findViewById(com.tordarel.idotoV2.R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopFactory.dismiss();
            }
        });
        play_icon.setOnClickListener(this);
        more_layout.setOnClickListener(this);
        opera_layout.setOnClickListener(this);
        // Only a right slip does anything. The left, top and bottom slips are no-ops.
        opera_layout.addItemClickListener(new SlipRelativeLayout.onItemClickListener() {
            @Override
            public void onLeftSlipEvent() {

            }

            @Override
            public void onRightSlipEvent() {
                // The popup closes first. The task is then finished only when its state is
                // NEW_TASK, NOT_START or NOW_DOING; for any other state the slip just closes the
                // popup.
                mPopFactory.dismiss();
                if (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal() ||
                        mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOT_START.ordinal() ||
                        mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal()
                        ) {
                    mPresenter.finishTask(mCurrentInfo);

                }
            }

            @Override
            public void onTopSlipEvent() {

            }

            @Override
            public void onBottomSlipEvent() {

            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemovePartiEvent event) {
        LogEx.d(LOG_TAG, "TASK UPDATE ");
        if (event.getInfo() == null) return;
        TaskItemInfo itemInfo = new TaskItemInfo();
        itemInfo.setTaskInfo(event.getInfo());
        itemInfo.setType(7);
        mAdapter.removeItem(itemInfo);
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getTaskInfo().getMTaskId() == itemInfo.getTaskInfo().getMTaskId()) {
                mDataList.remove(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainPageTypeEvent event) {
        LogEx.d(LOG_TAG, "MainPageTypeEvent");
        if (mPresenter != null) {
            if (mAdapter != null)
                mAdapter.clear();
            mDataList.clear();
            mPresenter.getMissionListFromKind(IDTConstants.TaskKind.KIND_FOUR);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Sort4TaskUpdateTimeEvent event) {
        LogEx.d(LOG_TAG, "TASK UPDATE ");

        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                mPresenter.updateFinishTime(event.getInfo());
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RejectTaskEvent event) {
        handleRejectTask(event.getItemInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewCreateTaskEvent event) {
        boolean need = false;
        for (IDTConstants.TaskType type : OwnerInfoPreference.getMainPageList()) {
            LogEx.d(LOG_TAG, "task info is null id = " + type);
            if (type == IDTConstants.TaskType.RAISER) {
                need = true;
                break;
            }
        }
        if (!need) return;

        MissionAddParam param = event.getParam();


        // If no task exists for the id, the handler logs it and inserts nothing.
        final TaskInfo info = MethodTaskInterface.getInstance().getMissionFromTaskId(param.getMTaskId());
        if (info == null) {
            LogEx.d(LOG_TAG, "task info is null id = " + param.getMTaskId());
            return;
        } else {
            LogEx.d(LOG_TAG, "task info is notnull id = " + param.getMTaskId() + "  " + info.getMChatType() + "  " + info.getMState());
        }
        LogEx.d(LOG_TAG, "title =" + info.getMTitle());

        TaskItemInfo itemInfo = new TaskItemInfo();
        itemInfo.setType(7);
        itemInfo.setTaskInfo(info);
        int pos = -1;
        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
            if (mAdapter.getAllData().get(i).getType() == 7) {
                pos = i;
                break;
            }
        }
        LogEx.d(LOG_TAG, "pos =" + pos + "  id = " + itemInfo.getTaskInfo().getMTaskId());
        if (pos == -1) {
            mAdapter.insertTaskItem(itemInfo, 0);
        } else {
            mAdapter.insertTaskItem(itemInfo, pos);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishTaskEvent event) {
        LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
        if (event.getInfo() == null) return;
        mPresenter.finishTask(event.getInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewComingTaskEvent event) {
        final TaskInfo info = event.getTaskInfo();
        if (info == null) {
            LogEx.d(LOG_TAG, "task info is null");
            return;
        }

        TaskItemInfo itemInfo = new TaskItemInfo();
        itemInfo.setType(7);
        itemInfo.setTaskInfo(info);


        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
            if (mAdapter.getAllData().get(i).getType() == 7) {
                mAdapter.insertTaskItem(itemInfo, i);
                break;
            }
        }
    }


    @Override
    public void addIDotoSuccess() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToNoteBookEvent event) {
        mPresenter.addNoteBook(mCurrentInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToIDtoEvent event) {
        LogEx.d(LOG_TAG, "to note book  --- event " + mCurrentInfo.getTaskInfo().getMFinishEndTime());
        Task task = new Task();
        task.setTitle(mCurrentInfo.getTaskInfo().getMTitle());
        Calendar calendar = Calendar.getInstance();
        // Fixing the zone at GMT+8 makes the parsed fields mean GMT+8 wall-clock time whatever the
        // device zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        LogEx.d(LOG_TAG, "size = " + mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
        String date = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[0];
        String year = date.split("-")[0];
        String month = date.split("-")[1];
        String day = date.split("-")[2];
        String time = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[1];
        String hour = time.split(":")[0];
        String min = time.split(":")[1];
        String second = time.split(":")[2];
        LogEx.d(LOG_TAG, "size = " + mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
        // Calendar months are zero-based
        calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(min), Integer.valueOf(second));

        task.setFinishTime(calendar);

        // A LinkedHashSet keeps the pictures in their original order and drops duplicate paths.
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (String imagePath : mCurrentInfo.getTaskInfo().getMPicPaths()) {
            set.add(imagePath);
        }
        task.setImagePathList(set);
        task.setMainMsg(mCurrentInfo.getTaskInfo().getMTextContent());
        Map<String, String> voice = new HashMap<>();
        // With no audio path the voice map stays empty. Otherwise it holds the transcript under
        // "content" and the file path under "file".
        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null) {
            voice.put("content", mCurrentInfo.getTaskInfo().getMVoiceContent());
            voice.put("file", mCurrentInfo.getTaskInfo().getMAudioPath());
        }
        task.setVoiceMsg(voice);
        NewTaskHost.INSTANCE.startFormTask(task, mActivity);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTaskTitleEvent event) {
        LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
        mAdapter.updateTaskItem(event.getItemInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskAlarmEvent event) {
        Date date = event.getmTime().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        String alarmTime = sdf.format(date);
        LogEx.d(LOG_TAG, "TaskAlarmEvent --  1 " + alarmTime);
        MethodTaskInterface.getInstance().storeTaskAlarm("" + mCurrentInfo.getTaskInfo().getMTaskId(), alarmTime);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SortTaskEvent event) {
        if (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal()) {
            WorldToast.getInstance().showToast(R.string.plz_accept_task);
        } else {
            mPresenter.sortTaskType(mCurrentInfo, event.getSortType());
            // Only a type-7 row with the current task's id matches. If none is found, nothing is
            // removed and, for sort type 2, no AddContacEvent is posted.
            for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                if (mAdapter.getAllData().get(i).getType() == 7 && mCurrentInfo.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                    if (event.getSortType() == 2) {
                        //通知通讯录
                        AddContacEvent addContacEvent = new AddContacEvent();
                        addContacEvent.setInfo(mCurrentInfo.getTaskInfo());
                        EventBus.getDefault().post(addContacEvent);
                    }
                    mAdapter.removeItem(mCurrentInfo);
                    TaskItemInfo info = null;
                    for (TaskItemInfo itemInfo : mDataList) {
                        if (itemInfo.getTaskInfo().getMTaskId() == mCurrentInfo.getTaskInfo().getMTaskId()) {
                            info = itemInfo;
                            break;
                        }
                    }

                    if (info != null)
                        mDataList.remove(info);
                    break;
                }
            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Type4FragmentSortEvent event) {
        LogEx.d(LOG_TAG, " --  " + event.getSortType() + "  " + event.getNeedRemove());
        mPresenter.sortTaskType(mCurrentInfo, event.getSortType());
        if (event.getNeedRemove()) {
            for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                if (mAdapter.getAllData().get(i).getType() != 6 && mCurrentInfo.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                    mAdapter.remove(mCurrentInfo);
                    for (int j = 0; j < mDataList.size(); j++) {
                        if (mDataList.get(j).getTaskInfo().getMTaskId() == mCurrentInfo.getTaskInfo().getMTaskId()) {
                            mDataList.remove(j);
                            break;
                        }
                    }
                    break;
                }
            }
        }

        // Picks the banner text: 0 → nor_important_txt, 1 → very_important_txt, 7 → none_type, and
        // 3 to 6 → type1_sort to type4_sort. Any other value, such as 2, leaves the previous text.
        if (event.getSortType() == 0) {
            type_txt.setText(getString(R.string.nor_important_txt));
        } else if (event.getSortType() == 1) {
            type_txt.setText(getString(R.string.very_important_txt));
        } else if (event.getSortType() == 7) {
            type_txt.setText(getString(R.string.none_type));
        } else if (event.getSortType() == 3) {
            type_txt.setText(getString(R.string.type1_sort));
        } else if (event.getSortType() == 4) {
            type_txt.setText(getString(R.string.type2_sort));
        } else if (event.getSortType() == 5) {
            type_txt.setText(getString(R.string.type3_sort));
        } else if (event.getSortType() == 6) {
            type_txt.setText(getString(R.string.type4_sort));
        }

        to_norimp_layout.setVisibility(View.VISIBLE);
        // The banner is hidden after 1000 ms. The event arrives in MAIN mode, so new Handler() is
        // tied to the main looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                to_norimp_layout.setVisibility(View.GONE);
            }
        }, 1000);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTitleEvent event) {
        LogEx.d(LOG_TAG, "------- ");
        if (event.getTaskid() == 0 || mAdapter == null) return;
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(event.getTaskid());
        mAdapter.updateTaskItem(ids, event.getTitle());
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.pic_1:
                // A picture tap posts a sticky FullImageInfo with the tapped view's screen
                // position and size, then starts FullImageActivity with no transition. The sticky
                // post lets the new activity pick up the info after it subscribes. pic_1, pic_2
                // and pic_3 use path indexes 0, 1 and 2, so the current task must have that many
                // paths.
                int location[] = new int[2];
                v.getLocationOnScreen(location);
                FullImageInfo fullImageInfo = new FullImageInfo();
                fullImageInfo.setLocationX(location[0]);
                fullImageInfo.setLocationY(location[1]);
                fullImageInfo.setWidth(v.getWidth());
                fullImageInfo.setHeight(v.getHeight());
                fullImageInfo.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(0));

                EventBus.getDefault().postSticky(fullImageInfo);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.pic_2:
                location = new int[2];
                v.getLocationOnScreen(location);
                fullImageInfo = new FullImageInfo();
                fullImageInfo.setLocationX(location[0]);
                fullImageInfo.setLocationY(location[1]);
                fullImageInfo.setWidth(v.getWidth());
                fullImageInfo.setHeight(v.getHeight());
                fullImageInfo.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(1));

                EventBus.getDefault().postSticky(fullImageInfo);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.pic_3:
                location = new int[2];
                v.getLocationOnScreen(location);
                fullImageInfo = new FullImageInfo();
                fullImageInfo.setLocationX(location[0]);
                fullImageInfo.setLocationY(location[1]);
                fullImageInfo.setWidth(v.getWidth());
                fullImageInfo.setHeight(v.getHeight());
                fullImageInfo.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(2));

                EventBus.getDefault().postSticky(fullImageInfo);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.confirm_layout:
                // Confirm in the finish popup shown by popFinishTips. The reject popup's
                // confirm_layout has its own listener and never reaches this case.
                mPresenter.finishTask(mCurrentInfo);
                mPopFactory_finish.dismiss();
                break;
            case R.id.cancel_layout:
                mPopFactory_finish.dismiss();
                break;
            case R.id.more_layout: {
                ((TaskMoreActivity) getActivity()).setTaskItemInfo(mCurrentInfo);
                HalfTaskItemMoreDialogFragment dialogFragment = new HalfTaskItemMoreDialogFragment();
                dialogFragment.show(mActivity.getFragmentManager(), "HalfChoice");
                dialogFragment.setFrom("Sort4Fragment");
                mPopFactory.dismiss();
                break;
            }
            case R.id.more_layout_1:
                // A negative x offset moves the 120 dp menu left of the anchor.
                mFactory.showAsDropDown(more_layout_1, -Util.dp2px(mActivity, 76), 0);
                break;
            case R.id.com_layout:
                if (mPopFactory != null)
                    mPopFactory.dismiss();
                ChatActivity.actionStart(mActivity, mCurrentInfo, "");

                break;
            // The action is chosen from the label currently shown: receive_state accepts,
            // start_state starts, finish_state finishes. acceptSuccess, startSuccess and
            // finishSuccess move the label to start_state, finish_state and over_state, so
            // repeated taps step through the task states. A tap does nothing once the label reads
            // over_state.
            case R.id.opera_detail_layout:

                String receive_str = receive_state_txt.getText().toString();
                if (receive_str.equalsIgnoreCase(mActivity.getString(R.string.receive_state))) {
                    mPresenter.acceptTask(mCurrentInfo);
                } else if (receive_str.equalsIgnoreCase(mActivity.getString(R.string.start_state))) {
                    mPresenter.startTask(mCurrentInfo);
                } else if (receive_str.equalsIgnoreCase(mActivity.getString(R.string.finish_state))) {
                    mPresenter.finishTask(mCurrentInfo);
                }


                break;
            case com.tordarel.idotoV2.R.id.back_layout:
                mActivity.finish();
                break;
            // Playback starts only when the current task has a non-empty audio path and
            // Util.getAudioTime returns a non-empty value. That value is parsed as a long, and
            // handleVoicePlayEvent treats it as milliseconds.
            case R.id.play_icon:
                if (mCurrentInfo != null && mCurrentInfo.getTaskInfo() != null) {
                    if (mCurrentInfo.getTaskInfo().getMAudioPath() != null && mCurrentInfo.getTaskInfo().getMAudioPath().length() > 0) {
                        LogEx.d(LOG_TAG, "AUDIO path  = " + mCurrentInfo.getTaskInfo().getMAudioPath());
                        String time = Util.getAudioTime(mCurrentInfo.getTaskInfo().getMAudioPath());
                        LogEx.d(LOG_TAG, "AUDIO TIME = " + time);
                        if (time != null && time.length() > 0) {
                            handleVoicePlayEvent(mPopFactory.getPopupWindow().getContentView(), Long.valueOf(time));
                        }
                    }
                }

                break;

            case R.id.series_finish_layout:
                // Only the rows tracked in mDataList are passed, so rows inserted by the new-task
                // events are not included.
                mPresenter.finishManyTask(mDataList);
                break;


            case R.id.change_sort_name_layout:
                // The menu and any earlier rename popup are closed before a new rename popup is
                // built.
                if (mFactory != null) {
                    mFactory.dismiss();
                }
                if (input_name_popup != null) {
                    input_name_popup.dismiss();
                }
                showChangeNamePopup();
                break;

            case R.id.changename_cancle:
                if (input_name_popup != null) {
                    input_name_popup.dismiss();
                }
                break;
            case R.id.input_yourname:

                input_yourname.setFocusableInTouchMode(true);
                break;
            case R.id.changename_confirm:
                // An empty name shows a toast and changes nothing. In both branches the rename
                // popup is then dismissed.
                if (input_yourname.getText().toString().length() > 0) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The new name goes to the title, to the stored sort-4 name, and to
                            // the host activity through updateNames. This cast also assumes a
                            // TaskMoreActivity host.
                            title_txt.setText(input_yourname.getText().toString());
                            MFKJApplication.setSort4Name(input_yourname.getText().toString());
                            ((TaskMoreActivity) getActivity()).updateNames();
                        }
                    });
                } else {
                    WorldToast.getInstance().showToast(getString(R.string.invalid_input));
                }
                input_name_popup.dismiss();
                break;
        }
    }

    /**
     * Row callbacks from NewTaskAdapter. Content, left-click and sort-slip callbacks set
     * mCurrentInfo, which the half window and the events above act on.
     */
    private NewTaskAdapter.onItemClickListener itemClickListener = new NewTaskAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(TaskItemInfo itemInfo, int pos) {
            Contact contact = itemInfo.getTaskInfo().getLocalCreatorInfo();
            // A header tap opens the contact page of the task's creator.
            ContactInfoActivity.Companion.actionStart(mActivity, contact, null, false);
        }

        @Override
        public void onContentClick(TaskItemInfo itemInfo, int pos) {
            TaskInfo info = itemInfo.getTaskInfo();
            // Setting mCurrentInfo here keeps it pointing at the opened task after returning from
            // the detail screen.
            mCurrentInfo = itemInfo;
            Intent mIntent = new Intent(mActivity, TaskDetailActivity.class);
            mIntent.putExtra("ID", mCurrentInfo.getTaskInfo().getMTaskId());
            mActivity.startActivity(mIntent);
        }

        @Override
        public void onNotiContentClick(TaskItemInfo itemInfo, int pos) {
            LogEx.i(LOG_TAG, "up ");
            // Opens the chat for the tapped row itself, not for mCurrentInfo.
            ChatActivity.actionStart(mActivity, itemInfo, "");
        }

        @Override
        public void onRightContentClick(TaskItemInfo itemInfo, int pos) {

        }


        @Override
        public void onLeftContentClick(TaskItemInfo itemInfo, int pos) {
            mCurrentInfo = itemInfo;
            // When the current user created the task and it has more than one participant,
            // finishing needs confirmation through popFinishTips. Otherwise the task is finished
            // at once. For example, a creator's task with three participants shows the popup; with
            // one participant it finishes directly.
            if (itemInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId()) &&
                    itemInfo.getTaskInfo().getMParticipator().size() > 1) {
                popFinishTips();
            } else {
                mPresenter.finishTask(itemInfo);
            }
        }

        @Override
        public void finishTaskSlip(TaskItemInfo itemInfo, int pos) {
            // A finish slip finishes without any confirmation popup.
            mPresenter.finishTask(itemInfo);
        }

        @Override
        public void toSortTaskSlip(TaskItemInfo itemInfo, int pos, SwipeItemLayouta layout) {
            LogEx.d(LOG_TAG, "INFO NAME = " + itemInfo.getTaskInfo().getMTitle());
            // The dialog tag joins this fragment's name and the task id, for example
            // "Sort4Fragment,42". The swiped row is closed after the dialog is shown.
            String tag = "Sort4Fragment," + itemInfo.getTaskInfo().getMTaskId();
            mCurrentInfo = itemInfo;
            CenterTypeDialogFragment centerTypeDialogFragment = new CenterTypeDialogFragment();
            centerTypeDialogFragment.show(mActivity.getFragmentManager(), tag);
            layout.close();
        }


    };
    /**
     * One tracker is obtained per fragment and reused for every gesture on the half window. lastx
     * and lasty hold the position of the last ACTION_DOWN.
     */
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    private float lastx = 0;
    private float lasty = 0;

    private void popFinishTips() {
        // The finish confirmation uses a nearly transparent white background and a fixed 280 × 200
        // dp size. The window stays dimmed to 0.7 until dismiss, and the popup is centred on
        // new_task_layout.
        ColorDrawable cd = new ColorDrawable(0x0BFFFFFF); //背景颜色
        mPopFactory_finish.getPopupWindow().setBackgroundDrawable(cd);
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

        mPopFactory_finish.showAtLocation(mActivity.findViewById(R.id.new_task_layout), Gravity.CENTER, 0, 0);
    }

    /**
     * Playback animation state: times is the number of one-second ticks left, icon_beforex the
     * icon's start x, and div_add the pixels moved per tick. handleVoicePlayEvent sets all of
     * them.
     */
    private long times = 0;
    private float icon_beforex = 0;
    private float div_add = 0;
    private float play_icon_wid = 0;

    // a fast upward swipe on the half window opens the chat
    private void handUpEvent(View view) {
        // Each release first dismisses the half window. Chat opens only when the vertical speed
        // exceeds 200 px/s (computeCurrentVelocity(1000) gives pixels per second), the finger
        // travelled more than 200 px vertically, and the speed is negative, meaning upward.
        // Example: down at y = 800, up at y = 500 with −900 px/s gives 300 px of travel and opens
        // chat. The tracker is cleared only on the non-swipe release path.
        view.setOnTouchListener(new View.OnTouchListener() {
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
                        mVelocityTracker.computeCurrentVelocity(1000);
                        if (mPopFactory != null)
                            mPopFactory.dismiss();
                        float yVelocity = mVelocityTracker.getYVelocity();
                        LogEx.i(LOG_TAG, "onTouch  yVelocityTracker " + yVelocity + "  div = " + Math.abs(event.getY() - lasty));
                        if (Math.abs(yVelocity) > 200 && Math.abs(event.getY() - lasty) > 200) {
                            if (yVelocity < 0) {
                                LogEx.i(LOG_TAG, "up ");
                                mPopFactory.dismiss();
                                ChatActivity.actionStart(mActivity, mCurrentInfo, "");
                            }
                            return false;
                        }
                        mVelocityTracker.clear();
                        break;
                }

                LogEx.i(LOG_TAG, "onTouch return false  ");
                return true;
            }
        });
    }

    /**
     * Drives the playback animation with one message per second. While times > 0, each message
     * decrements it, moves the icon and widens play_line by div_add, then schedules the next
     * message. When times reaches 0, the icon returns to its start x, shows the play image, and
     * the line width is reset to 0.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (times == 0) {
                play_icon.setX(icon_beforex);
                play_icon.setImageResource(R.drawable.con_play);
                ViewGroup.LayoutParams params = play_line.getLayoutParams();
                params.width = 0;
                play_line.setLayoutParams(params);
            } else {
                if (times > 0) {
                    times--;
                    play_icon.setX(play_icon.getX() + div_add);
                    playHandler.sendEmptyMessageDelayed(0, 1000);
                    float width = play_line.getWidth() + div_add;
                    ViewGroup.LayoutParams params = play_line.getLayoutParams();
                    params.width = (int) width;
                    play_line.setLayoutParams(params);
                }
            }
            super.handleMessage(msg);
        }
    };

    private void handleVoicePlayEvent(View v, final long time) {
        // Taps are ignored while a playback animation is still counting down.
        if (times > 0) return;
        // Integer division into whole seconds, so 2500 ms gives 2 ticks. The icon then travels
        // from its start to the right edge of voice_text_layout. Example: a 500 px wide layout,
        // icon at x = 100, 5000 ms of audio gives times 5 and div_add 80. Five ticks move the icon
        // to 500 and the line to 400 px, and a sixth message resets them.
        times = time / 1000;
        icon_beforex = play_icon.getX();
        div_add = (voice_text_layout.getWidth() - (icon_beforex)) / times;
        play_icon_wid = play_icon.getWidth();
        playHandler.sendEmptyMessageDelayed(0, 1000);
        play_icon.setImageResource(R.drawable.con_pause);
        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null) {
            LogEx.d(LOG_TAG, "  PATH = " + mCurrentInfo.getTaskInfo().getMAudioPath());
            MFKJApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The sound starts on the shared executor. If playSound returns false, the
                        // handler's pending ticks are dropped, times is set to 0 and one message
                        // is sent, which runs the reset branch at once. The completion listener is
                        // empty, so the animation runs only on its own timer.
                        if (!MediaManager.playSound(mCurrentInfo.getTaskInfo().getMAudioPath(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                            }
                        })) {
                            playHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playHandler.removeMessages(0);
                                    times = 0;
                                    playHandler.sendEmptyMessage(0);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public void showDialog(final boolean isshow, final String txt) {
        if (mActivity.isDestroyed() || mActivity.isFinishing()) return;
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
                    if ((mLoading != null) && (!mLoading.isShowing())) {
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

    @Override
    public void acceptSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state_tips_txt != null)
                    state_tips_txt.setVisibility(View.VISIBLE);
                if (receive_state_txt != null)
                    receive_state_txt.setText(mActivity.getString(R.string.start_state));
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                        mAdapter.getAllData().get(i).getTaskInfo().setMState(1);
                        mAdapter.updateTaskItem(info);
                        break;
                    }

                }
            }
        });

    }

    @Override
    public void startSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state_tips_txt != null)
                    state_tips_txt.setVisibility(View.VISIBLE);
                if (receive_state_txt != null)
                    receive_state_txt.setText(mActivity.getString(R.string.finish_state));
                if (opera_layout != null)
                    opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_finish);
                if (state_tips_txt != null)
                    state_tips_txt.setTextColor(getActivity().getResources().getColor(R.color.voice_icon));
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                        mAdapter.getAllData().get(i).getTaskInfo().setMState(2);
                        mAdapter.updateTaskItem(info);
                        break;
                    }

                }
            }
        });
    }

    @Override
    public void finishSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (receive_state_txt != null)
                    receive_state_txt.setText(mActivity.getString(R.string.over_state));
                if (opera_layout != null)
                    opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_over);
                if (state_tips_txt != null)
                    state_tips_txt.setVisibility(View.GONE);
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getType() == 7 && info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                        mAdapter.removeItem(info);
                        TaskItemInfo it = null;
                        for (TaskItemInfo itemInfo : mDataList) {
                            if (itemInfo.getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                                it = itemInfo;
                                break;
                            }
                        }
                        if (it != null)
                            mDataList.remove(it);
                        break;
                    }

                }

                mPopFactory.dismiss();
            }
        });
    }

    @Override
    public void rejectSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getType() == 7 && info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                        mAdapter.removeItem(info);
                        TaskItemInfo it = null;
                        for (TaskItemInfo itemInfo : mDataList) {
                            if (itemInfo.getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                                it = itemInfo;
                                break;
                            }
                        }
                        if (it != null)
                            mDataList.remove(it);
                        break;
                    }
                }
                mPopFactory.dismiss();
            }
        });
    }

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
    public void updateFinishTimeResult(TaskItemInfo itemInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter.getAllData().size() > 0 && itemInfo != null && itemInfo.getTaskInfo() != null)
                    mAdapter.updateTaskItem(itemInfo);
            }
        });
    }

    private void handleRejectTask(final TaskItemInfo info) {
        // Builds a new reject confirmation popup for each event. Confirm rejects only if a row
        // with the task's id is still in the adapter, of any type. If none is found, it returns
        // without rejecting and leaves the popup open.
        View view = View.inflate(mActivity, R.layout.pop_reject_task, null);
        RelativeLayout reject_confirm_layout = view.findViewById(R.id.confirm_layout);
        mPopFactory_reject = new PopupWindowFactory(mActivity, view);
        reject_confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isHave = false;
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                        isHave = true;
                        break;
                    }
                }

                if (!isHave)
                    return;

                mPresenter.rejectTask(info);

                mPopFactory_reject.dismiss();
            }
        });

        RelativeLayout cancel_layout = view.findViewById(R.id.cancel_layout);
        cancel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopFactory_reject.dismiss();
            }
        });

        // Styled and dimmed the same way as popFinishTips: nearly transparent background, fixed
        // 280 × 200 dp, window alpha 0.7 until dismissed.
        ColorDrawable cd = new ColorDrawable(0x0BFFFFFF); //背景颜色
        mPopFactory_reject.getPopupWindow().setBackgroundDrawable(cd);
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

        mPopFactory_reject.showAtLocation(mActivity.findViewById(R.id.new_task_layout), Gravity.CENTER, 0, 0);
    }
}
