/*
 * Shows the task list of the first sort category and handles what the user does with those tasks.
 * initView binds the views, registers for EventBus events, attaches a MyRaiserPresenter and asks
 * it for the KIND_ONE tasks. The presenter answers through the IMainView callbacks, which switch
 * to the UI thread and change the NewTaskAdapter together with mDataList. Row clicks and slips
 * store the touched task in the static mCurrentInfo, and most later events, popup buttons and
 * presenter requests act on that task. Several popups are built here: a category menu, a
 * half-screen task panel, finish and reject confirmations, and a rename form; the confirmations
 * and the rename form dim the host window while open.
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
import com.tordarel.idoto.utiils.eventbus.Sort1TaskUpdateTimeEvent;
import com.tordarel.idoto.utiils.eventbus.SortTaskEvent;
import com.tordarel.idoto.utiils.eventbus.TaskAlarmEvent;
import com.tordarel.idoto.utiils.eventbus.ToIDtoEvent;
import com.tordarel.idoto.utiils.eventbus.ToNoteBookEvent;
import com.tordarel.idoto.utiils.eventbus.Type1FragmentSortEvent;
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
 * 分类
 *
 */
public class Sort1Fragment extends BaseFragment implements IMyRaiserContract.IMainView, View.OnClickListener
{

    /**
     * Cancel and confirm buttons of the rename popup; they are reassigned each time
     * showChangeNamePopup inflates a new form.
     */
    public RelativeLayout changename_cancle;
    public RelativeLayout changename_confirm;
    @Bind(com.tordarel.idotoV2.R.id.data_recyclerview)
    public EasyRecyclerView recyclerView;
    /**
     * Holds the task items delivered by updateTaskItem. Each adapter removal in this class also
     * drops the entry with the same task id here, and series_finish_layout passes this whole list
     * to finishManyTask.
     */
    private ArrayList<TaskItemInfo> mDataList = new ArrayList<>();
    private String LOG_TAG = "Sort1Fragment";
    private MyRaiserPresenter mPresenter;
    private NewTaskAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private View mView;
    ////半轮
    private TextView task_title;
    private ImageView pic_1, pic_2, pic_3;
    private TextView txt_content_txt, voice_and_text, com_detail;
    private ImageView play_icon;
    private RelativeLayout pic_layout, more_layout, voice_text_all_layout;
    private RelativeLayout voice_text_layout, play_line;
    private RelativeLayout confirm_layout, cancel_layout, com_layout;

    //////////////end
    private PopupWindowFactory mFactory, mPopFactory, mPopFactory_finish;
    //pop
    private RelativeLayout change_sort_layout, view_sort_type_layout, series_finish_layout, change_sort_name_layout;
    /**
     * Created lazily in showDialog and set back to null after it is hidden, so the next show
     * builds a new dialog.
     */
    private Loading_view mLoading;
    /**
     * Status button on the half-screen panel; its current label decides which presenter action
     * onClick takes.
     */
    private SlipRelativeLayout opera_layout;
    private TextView receive_state_txt, state_tips_txt;
    private RelativeLayout opera_layout_all, arrow_top_layout;
    @Bind(R.id.more_layout_1)
    public RelativeLayout more_layout_1;
    @Bind(com.tordarel.idotoV2.R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(R.id.to_norimp_layout)
    public RelativeLayout to_norimp_layout;
    @Bind(R.id.type_txt)
    public TextView type_txt;
    @Bind(com.tordarel.idotoV2.R.id.title_txt)
    public TextView title_txt;
    /**
     * Shared window attributes: each dimming popup lowers alpha to 0.7, and its dismiss listener
     * sets 1.0 back.
     */
    public WindowManager.LayoutParams params;
    public PopupWindow input_name_popup;
    public EditText input_yourname;
    PopupWindowFactory mPopFactory_reject;
    /**
     * Static, so one value is shared by every Sort1Fragment instance. Row clicks, slips and the
     * sort dialog set it, and many event handlers, popup buttons and the voice player read it.
     */
    private static TaskItemInfo mCurrentInfo; // 当前操作任务
    //成员聊天
    private NewTaskAdapter.onItemClickListener itemClickListener = new NewTaskAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(TaskItemInfo info, int position)
        {
            //查看联系人
            Contact localCreatorInfo = info.getTaskInfo().getLocalCreatorInfo();
            ContactInfoActivity.Companion.actionStart(mActivity, localCreatorInfo, null, false);
        }

        @Override
        public void onContentClick(TaskItemInfo info, int position)
        {
            // Stored before the detail screen opens, so handlers that later read mCurrentInfo act
            // on this task.
            mCurrentInfo = info;
            Intent intent = new Intent(mActivity, TaskDetailActivity.class);
            // The detail screen receives only the task id, under the key "ID".
            intent.putExtra("ID", mCurrentInfo.getTaskInfo().getMTaskId());
            mActivity.startActivity(intent);
        }

        @Override
        public void onNotiContentClick(TaskItemInfo info, int position)
        {
            LogEx.i(LOG_TAG, "up ");
            ChatActivity.actionStart(mActivity, info, "");
        }

        @Override
        public void onLeftContentClick(TaskItemInfo info, int position)
        {
            mCurrentInfo = info;
            // A creator finishing a task that has more than one participant gets a confirmation
            // popup first, and its confirm_layout then finishes mCurrentInfo. Anyone else, or a
            // creator alone on the task, finishes it at once. Example: a creator with a
            // participant list of size 3 sees the popup; with size 1 the task finishes directly.
            if (info.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                    && info.getTaskInfo().getMParticipator().size() > 1)
            {
                popFinishTips();
            }
            else
            {
                mPresenter.finishTask(info);
            }
        }

        @Override
        public void onRightContentClick(TaskItemInfo info, int position)
        {

        }

        @Override
        public void finishTaskSlip(TaskItemInfo info, int position)
        {
            // A slip finishes the task without the creator check used in onLeftContentClick.
            mPresenter.finishTask(info);
        }

        @Override
        public void toSortTaskSlip(TaskItemInfo info, int position, SwipeItemLayouta layouta)
        {
            LogEx.d(LOG_TAG, "INFO NAME = " + info.getTaskInfo().getMTitle());
            // The dialog tag joins this fragment's name and the task id with a comma; for example,
            // task id 42 gives "Sort1Fragment,42".
            String tag = "Sort1Fragment" + "," + info.getTaskInfo().getMTaskId();
            mCurrentInfo = info;
            CenterTypeDialogFragment mCenterDialogFragment = new CenterTypeDialogFragment();
            mCenterDialogFragment.show(mActivity.getFragmentManager(), tag);
            // The swiped row is closed after the dialog is shown, so it does not stay slid open.
            layouta.close();
        }
    };

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_my_raiser;
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initView(View v, Bundle savedInstanceState)
    {
        // Order matters here. Views must be bound before listeners are set on them, and mActivity
        // must be assigned before initPopMore and the adapter use it. mAdapter must exist before
        // halfWindowInit registers itemClickListener on it. The list request comes last.
        ButterKnife.bind(this, v);
        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers below
        // receive events only between those two points.
        EventBus.getDefault().register(this);
        mPresenter = new MyRaiserPresenter();
        mPresenter.attachView(this);
        mActivity = getActivity();
        initPopMore();
        back_layout.setOnClickListener(this);
        more_layout_1.setOnClickListener(this);
        title_txt.setText(MFKJApplication.getSort1Name());
        mAdapter = new NewTaskAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        halfWindowInit();
        // MainPageTypeEvent repeats this same KIND_ONE request after emptying the list.
        mPresenter.getMissionListFromKind(IDTConstants.TaskKind.KIND_ONE);
    }

    private void initPopMore()
    {
        // Inflates the category menu opened from more_layout_1; all four of its entries are routed
        // to onClick.
        View popupWindow_view = View.inflate(mActivity, R.layout.sort_1_more_item, null);
        mFactory = new PopupWindowFactory(mActivity, popupWindow_view);
        series_finish_layout = (RelativeLayout) popupWindow_view.findViewById(R.id.series_finish_layout);
        view_sort_type_layout = (RelativeLayout) popupWindow_view.findViewById(R.id.view_sort_type_layout);
        change_sort_layout = (RelativeLayout) popupWindow_view.findViewById(R.id.change_sort_layout);
        change_sort_name_layout = (RelativeLayout) popupWindow_view.findViewById(R.id.change_sort_name_layout);
        change_sort_layout.setOnClickListener(this);
        view_sort_type_layout.setOnClickListener(this);
        series_finish_layout.setOnClickListener(this);
        change_sort_name_layout.setOnClickListener(this);
        // Fixed width of 120 dp, converted to pixels for the screen density.
        mFactory.getPopupWindow().setWidth(Util.dp2px(mActivity, 120));
    }

    @Override
    public void updateTaskItem(final TaskInfo info)
    {
        LogEx.d(LOG_TAG, "updateTaskItem enter");
        // Changes the adapter and the list on the UI thread. Each task is wrapped as a type-7
        // item, which is the type the handlers below search for when they look up task rows, and
        // is appended to both the adapter and mDataList.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                final TaskItemInfo itemInfo = new TaskItemInfo();
                itemInfo.setType(7);
                itemInfo.setTaskInfo(info);
                mAdapter.add(itemInfo);
                mDataList.add(itemInfo);
            }
        });
    }

    @Override
    public void updateTaskCount(final int count)
    {
        // Refreshes the title from the sort-1 name stored in MFKJApplication; skipped when the
        // fragment has no activity.
        if (mActivity != null)
        {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    title_txt.setText(MFKJApplication.getSort1Name());
                }
            });
        }

    }

    private void halfWindowInit()
    {
        // Inflates the half-screen task panel owned by mPopFactory and caches its child views for
        // onClick and for the success callbacks, which change its texts and backgrounds.
        mView = View.inflate(mActivity, R.layout.pop_half_task, null);
        mPopFactory = new PopupWindowFactory(mActivity, mView);
        task_title = (TextView) mView.findViewById(com.tordarel.idotoV2.R.id.task_title);
        pic_1 = (ImageView) mView.findViewById(R.id.pic_1);
        pic_2 = (ImageView) mView.findViewById(R.id.pic_2);
        pic_3 = (ImageView) mView.findViewById(R.id.pic_3);
        com_detail = (TextView) mView.findViewById(R.id.com_detail);
        com_layout = (RelativeLayout) mView.findViewById(R.id.com_layout);
        com_layout.setOnClickListener(this);
        pic_1.setOnClickListener(this);
        pic_2.setOnClickListener(this);
        pic_3.setOnClickListener(this);
        pic_layout = (RelativeLayout) mView.findViewById(R.id.pic_layout);
        voice_text_all_layout = (RelativeLayout) mView.findViewById(R.id.voice_text_all_layout);
        txt_content_txt = (TextView) mView.findViewById(R.id.txt_content_txt);
        voice_and_text = (TextView) mView.findViewById(R.id.voice_and_text);
        //popfinish
        View view = View.inflate(mActivity, R.layout.pop_finish_task, null);
        // The finish confirmation shown by popFinishTips; its confirm and cancel buttons are
        // handled in onClick.
        mPopFactory_finish = new PopupWindowFactory(mActivity, view);
        confirm_layout = (RelativeLayout) view.findViewById(R.id.confirm_layout);
        cancel_layout = (RelativeLayout) view.findViewById(R.id.cancel_layout);
        confirm_layout.setOnClickListener(this);
        cancel_layout.setOnClickListener(this);
        //联系人聊天
        mAdapter.addItemClickListener(itemClickListener);

        // A fast upward swipe on the panel closes it and opens the chat for mCurrentInfo; see
        // handUpEvent.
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
        // The panel's own back_layout only closes the panel. The fragment's back_layout, handled
        // in onClick, finishes the activity instead.
        mView.findViewById(com.tordarel.idotoV2.R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mPopFactory.dismiss();
            }
        });
        play_icon.setOnClickListener(this);
        more_layout.setOnClickListener(this);
        opera_layout.setOnClickListener(this);
        opera_layout.addItemClickListener(new SlipRelativeLayout.onItemClickListener() {
            @Override
            public void onLeftSlipEvent()
            {
            }

            @Override
            public void onRightSlipEvent()
            {
                // A right slip always closes the panel. It finishes the task only while the task
                // is new, not started or in progress, and does nothing more for other states.
                mPopFactory.dismiss();
                if (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal() ||
                        mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOT_START.ordinal() ||
                        mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal())
                {
                    mPresenter.finishTask(mCurrentInfo);
                }

            }

            @Override
            public void onTopSlipEvent()
            {

            }

            @Override
            public void onBottomSlipEvent()
            {

            }
        });

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregisters only if still registered, matching the register call in initView.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RemovePartiEvent event)
    {
        LogEx.d(LOG_TAG, "TASK UPDATE ");
        // Ignored when the event carries no task.
        if (event.getInfo() == null)
        {
            return;
        }
        // A type-7 wrapper around the event's task is handed to removeItem. mDataList is then
        // searched by task id, and only the first match is removed.
        final TaskItemInfo taskItemInfo = new TaskItemInfo();
        taskItemInfo.setTaskInfo(event.getInfo());
        taskItemInfo.setType(7);
        mAdapter.removeItem(taskItemInfo);
        for (int i = 0; i < mDataList.size(); i++)
        {
            if (mDataList.get(i).getTaskInfo().getMTaskId() == event.getInfo().getMTaskId())
            {
                mDataList.remove(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MainPageTypeEvent event)
    {
        LogEx.d(LOG_TAG, "MainPageTypeEvent");
        // mPresenter is null until initView runs, so the event is ignored before then. Otherwise
        // both the adapter and mDataList are emptied and the KIND_ONE list is requested again.
        if (mPresenter != null)
        {
            if (mAdapter != null)
            {
                mAdapter.clear();
            }
            mDataList.clear();
            mPresenter.getMissionListFromKind(IDTConstants.TaskKind.KIND_ONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Sort1TaskUpdateTimeEvent event)
    {
        LogEx.d(LOG_TAG, "TASK UPDATE ");
        // The presenter call runs on the application executor rather than on the main thread this
        // handler is delivered on.
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run()
            {
                mPresenter.updateFinishTime(event.getInfo());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RejectTaskEvent event)
    {
        // Opens the reject confirmation popup for the event's item.
        handleRejectTask(event.getItemInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewCreateTaskEvent event)
    {
        // New tasks are shown only when the owner's main page list contains TaskType.RAISER;
        // otherwise the event is ignored.
        boolean show = false;
        for (IDTConstants.TaskType type : OwnerInfoPreference.getMainPageList())
        {
            LogEx.d(LOG_TAG, "task info is null id = " + type);
            if (type == IDTConstants.TaskType.RAISER)
            {
                show = true;
                break;
            }
        }
        if (show)
        {
            MissionAddParam param =  event.getParam();
            // The event carries only parameters, so the full task is read back by its id; if no
            // task is found, the event is only logged.
            TaskInfo taskInfo = MethodTaskInterface.getInstance().getMissionFromTaskId(param.getMTaskId());
            if (taskInfo == null)
            {
                LogEx.d(LOG_TAG, "task info is null id = " + param.getMTaskId());
            }
            else
            {
                LogEx.d(LOG_TAG, "task info is notnull id = " +
                        param.getMTaskId() + "  " + taskInfo.getMChatType() + "  " + taskInfo.getMState());
                LogEx.d(LOG_TAG, "title =" + taskInfo.getMTitle());

                TaskItemInfo taskItemInfo = new TaskItemInfo();
                taskItemInfo.setType(7);
                taskItemInfo.setTaskInfo(taskInfo);

                // The new task goes in front of the first type-7 row, so entries before the first
                // task row stay above it; with no task rows it goes to index 0. Example: one other
                // row followed by tasks gives pos 1.
                int pos = -1;
                for (int i = 0; i < mAdapter.getAllData().size(); i++)
                {
                    if (mAdapter.getAllData().get(i).getType() == 7)
                    {
                        pos = i;
                        break;
                    }
                }
                LogEx.d(LOG_TAG, "pos =" + pos + "  id = " + taskItemInfo.getTaskInfo().getMTaskId());
                if (pos == -1)
                {
                    mAdapter.insertTaskItem(taskItemInfo, 0);
                }
                else
                {
                    mAdapter.insertTaskItem(taskItemInfo, pos);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewComingTaskEvent event)
    {
        // The task is inserted in front of the first type-7 row. Unlike NewCreateTaskEvent there
        // is no index-0 fallback, so when the adapter holds no task rows the task is not inserted.
        TaskInfo taskInfo = event.getTaskInfo();
        if (taskInfo != null)
        {
            TaskItemInfo itemInfo = new TaskItemInfo();
            itemInfo.setType(7);
            itemInfo.setTaskInfo(taskInfo);
            for (int i = 0; i < mAdapter.getAllData().size(); i++)
            {
                if (mAdapter.getAllData().get(i).getType() == 7)
                {
                    mAdapter.insertTaskItem(itemInfo, i);
                    break;
                }
            }
        }
        else
        {
            LogEx.d(LOG_TAG, "task info is null");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToNoteBookEvent event)
    {
        // Adds mCurrentInfo, not a task taken from the event, to the notebook.
        mPresenter.addNoteBook(mCurrentInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishTaskEvent event)
    {
        LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
        // Finishes the task carried by the event; an event without a task is ignored.
        if (event.getInfo() != null)
        {
            mPresenter.finishTask(event.getInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToIDtoEvent event)
    {
        // Copies title, finish time, pictures, text and voice of mCurrentInfo into a new Task and
        // opens the new-task form with it through NewTaskHost.
        LogEx.d(LOG_TAG, "to note book  --- event " + mCurrentInfo.getTaskInfo().getMFinishEndTime());
        Task task = new Task();
        task.setTitle(mCurrentInfo.getTaskInfo().getMTitle());
        Calendar calendar = Calendar.getInstance();
        // The parsed fields are set in GMT+8, so the finish time text is read as that zone's
        // wall-clock time.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        //完成时间
        LogEx.d(LOG_TAG, "size = " + mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
        // MFinishEndTime must have the shape date "T" time. The date is split at "-" into year,
        // month and day, and the time at ":" into hour, minute and second. Example: a time part
        // "10:30:00" gives hour 10, minute 30 and second 0.
        String timedate = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[0];
        String year = timedate.split("-")[0];
        String month = timedate.split("-")[1];
        String day = timedate.split("-")[2];
        String timetime = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[1];
        String hour = timetime.split(":")[0];
        String minute = timetime.split(":")[1];
        String second = timetime.split(":")[2];

        LogEx.d(LOG_TAG, "size = " + mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);

        // Calendar 的月份从 0 开始
        calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day),
                Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second));

        task.setFinishTime(calendar);
        //多图
        LinkedHashSet<String> imageSet = new LinkedHashSet<>();
        // Picture paths go into a LinkedHashSet, which keeps their order and drops repeated paths.
        for (String url : mCurrentInfo.getTaskInfo().getMPicPaths())
        {
            imageSet.add(url);
        }
        task.setImagePathList(imageSet);
        //文本
        task.setMainMsg(mCurrentInfo.getTaskInfo().getMTextContent());
        //语音
        Map<String, String> voiceMap = new HashMap<String, String>();
        // The voice map stays empty when the task has no audio path. Otherwise it holds the voice
        // text under "content" and the file path under "file".
        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null)
        {
            voiceMap.put("content", mCurrentInfo.getTaskInfo().getMVoiceContent());
            voiceMap.put("file", mCurrentInfo.getTaskInfo().getMAudioPath());
        }
        task.setVoiceMsg(voiceMap);

        NewTaskHost.INSTANCE.startFormTask(task, mActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTaskTitleEvent event)
    {
        LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
        mAdapter.updateTaskItem(event.getItemInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskAlarmEvent event)
    {
        Date date = event.getmTime().getTime();
        // Formats the alarm in the same yyyy-MM-dd'T'HH:mm:ss shape that ToIDtoEvent parses. No
        // zone is set on the formatter, so it uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        String timeStr = sdf.format(date);
        LogEx.d(LOG_TAG, "TaskAlarmEvent --  1 " + timeStr);
        // The alarm is stored against the task id of mCurrentInfo, turned into a string by
        // concatenation.
        MethodTaskInterface.getInstance().storeTaskAlarm(mCurrentInfo.getTaskInfo().getMTaskId() + "", timeStr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SortTaskEvent event)
    {
        //未接受的新任务不让修改分类
        if (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal())
        {
            WorldToast.getInstance().showToast(R.string.plz_accept_task);
            return;
        }
        // The category change is requested before the rows are searched, so it is sent even when
        // mCurrentInfo is not among the shown rows. If a type-7 row has the same task id, that
        // task leaves both the adapter and mDataList.
        mPresenter.sortTaskType(mCurrentInfo, event.getSortType());
        for (int i = 0; i < mAdapter.getAllData().size(); i++)
        {
            if (mAdapter.getAllData().get(i).getType() == 7)
            {
                if (mCurrentInfo.getTaskInfo().getMTaskId() ==
                        mAdapter.getAllData().get(i).getTaskInfo().getMTaskId())
                {
                    // Sort type 2 also posts an AddContacEvent carrying the task for other
                    // subscribers.
                    if (event.getSortType() == 2)
                    {
                        AddContacEvent addContacEvent = new AddContacEvent();
                        addContacEvent.setInfo(mCurrentInfo.getTaskInfo());
                        EventBus.getDefault().post(addContacEvent);
                    }
                    mAdapter.removeItem(mCurrentInfo);
                    // mDataList is matched by task id rather than by object, so an entry holding
                    // the same task is found even if it is a different TaskItemInfo instance.
                    TaskItemInfo mRemoveInfo = null;
                    for (TaskItemInfo info : mDataList)
                    {
                        if (info.getTaskInfo().getMTaskId() == mCurrentInfo.getTaskInfo().getMTaskId())
                        {
                            mRemoveInfo = info;
                            break;
                        }
                    }
                    if (mRemoveInfo != null)
                    {
                        mDataList.remove(mRemoveInfo);
                    }
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Type1FragmentSortEvent event)
    {
        LogEx.d(LOG_TAG, " --  " + event.getSortType() + "  " + event.getNeedRemove());
        // The category change is always requested for mCurrentInfo. The row is removed only when
        // the event asks for it, searching every row whose type is not 6.
        mPresenter.sortTaskType(mCurrentInfo, event.getSortType());
        if (event.getNeedRemove())
        {
            for (int i = 0; i < mAdapter.getAllData().size(); i++)
            {
                if (mAdapter.getAllData().get(i).getType() != 6)
                {
                    if (mCurrentInfo.getTaskInfo().getMTaskId() ==
                            mAdapter.getAllData().get(i).getTaskInfo().getMTaskId())
                    {
                        mAdapter.remove(mCurrentInfo);
                        for (int j = 0; j < mDataList.size(); j++)
                        {
                            if (mDataList.get(j).getTaskInfo().getMTaskId() == mCurrentInfo.getTaskInfo().getMTaskId())
                            {
                                mDataList.remove(j);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        // Labels the chosen type: 0, 1, 7, 3, 4, 5 and 6 each map to a string, and any other
        // value, such as 2, leaves the previous text.
        if (event.getSortType() == 0)
        {
            type_txt.setText(getString(R.string.nor_important_txt));
        }
        else if (event.getSortType() == 1)
        {
            type_txt.setText(getString(R.string.very_important_txt));
        }
        else if (event.getSortType() == 7)
        {
            type_txt.setText(getString(R.string.none_type));
        }
        else if (event.getSortType() == 3)
        {
            type_txt.setText(getString(R.string.type1_sort));
        }
        else if (event.getSortType() == 4)
        {
            type_txt.setText(getString(R.string.type2_sort));
        }
        else if (event.getSortType() == 5)
        {
            type_txt.setText(getString(R.string.type3_sort));
        }
        else if (event.getSortType() == 6)
        {
            type_txt.setText(getString(R.string.type4_sort));
        }
        // The banner shows for 1000 ms. The Handler is created on the main thread this handler
        // runs on, so the hiding runnable also runs there.
        to_norimp_layout.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                to_norimp_layout.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTitleEvent event)
    {
        LogEx.d(LOG_TAG, "------- ");
        // A task id of 0 is treated as no task. The single id is wrapped in a list because the
        // adapter's update takes a list of ids.
        if (event.getTaskid() != 0 && mAdapter != null)
        {
            ArrayList<Long> value = new ArrayList<>();
            value.add(event.getTaskid());
            mAdapter.updateTaskItem(value, event.getTitle());
        }
    }

    private void popFinishTips()
    {
        // A near-transparent background and a window alpha of 0.7 dim the screen behind the 280 x
        // 200 dp popup. The dismiss listener restores alpha 1.0 however the popup closes.
        ColorDrawable dw = new ColorDrawable(0x0bffffff);
        mPopFactory_finish.getPopupWindow().setBackgroundDrawable(dw);
        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mPopFactory_finish.getPopupWindow().setHeight(Util.dp2px(mActivity, 200));
        mPopFactory_finish.getPopupWindow().setWidth(Util.dp2px(mActivity, 280));
        mActivity.getWindow().setAttributes(params);
        mPopFactory_finish.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                params = mActivity.getWindow().getAttributes();
                params.alpha = 1.0f;
                mActivity.getWindow().setAttributes(params);
            }
        });
        // Anchored to new_task_layout looked up in the host activity, so the activity's layout
        // must contain that id.
        mPopFactory_finish.showAtLocation(mActivity.findViewById(R.id.new_task_layout), Gravity.CENTER, 0, 0);
    }

    /**
     * One tracker, obtained when the fragment object is created, is reused for every gesture on
     * the task panel; lastx and lasty hold the ACTION_DOWN position.
     */
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    private float lastx = 0, lasty = 0;


    private void handUpEvent(View mView)
    {

        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Every event is fed to the tracker, so the velocity read at ACTION_UP covers the
                // whole gesture.
                mVelocityTracker.addMovement(event);
                LogEx.i(LOG_TAG, "onTouch   " + event.getAction());
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        lastx = event.getX();
                        lasty = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Velocity is in pixels per second. A fling counts only when both the
                        // speed and the vertical distance from ACTION_DOWN exceed 200, and a
                        // negative y velocity means upward, which opens the chat. Example:
                        // releasing at -850 px/s after 320 px opens the chat; after only 150 px of
                        // travel it does not.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float yVelocity = mVelocityTracker.getYVelocity();
                        LogEx.i(LOG_TAG, "onTouch  yVelocityTracker " + yVelocity + "  div = " + Math.abs(event.getY() - lasty));
                        if (Math.abs(yVelocity) > 200 && Math.abs(event.getY() - lasty) > 200)
                        {
                            if (yVelocity < 0)
                            {
                                LogEx.i(LOG_TAG, "up ");
                                mPopFactory.dismiss();
                                ChatActivity.actionStart(mActivity, mCurrentInfo, "");
                            }
                            // A fling, up or down, returns false; every other event returns true
                            // and so consumes the touch.
                            return false;
                        }
                        else
                        {
                            mVelocityTracker.clear();
                        }
                        break;
                    default:
                        break;
                }
                LogEx.i(LOG_TAG, "onTouch return false  ");

                return true;
            }
        });
    }

    /**
     * State of the voice progress animation: times counts the remaining one-second ticks, div_add
     * is the pixel step per tick, and icon_beforex is the icon's start x.
     */
    private long times = 0;
    private float div_add;
    private float icon_beforex = 0.0f;

    /**
     * Each message is one tick. While times is positive, it decrements times, moves the icon and
     * widens play_line by div_add, and schedules the next tick 1000 ms later. At zero it puts the
     * icon back at its start, restores the play image and shrinks play_line to width 0. Example:
     * times 3 gives moving ticks at 1, 2 and 3 s and a reset at 4 s.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            if (times == 0)
            {
                play_icon.setX(icon_beforex);
                play_icon.setImageResource(R.drawable.con_play);
                ViewGroup.LayoutParams linearParams = play_line.getLayoutParams();
                linearParams.width = 0;
                play_line.setLayoutParams(linearParams);

            }
            else if (times > 0)
            {
                times--;
                play_icon.setX(play_icon.getX() + div_add);
                playHandler.sendEmptyMessageDelayed(0, 1000);
                //更新播放进度条
                float wid = play_line.getWidth() + div_add;
                ViewGroup.LayoutParams linearParams = play_line.getLayoutParams();
                linearParams.width = (int) wid;
                play_line.setLayoutParams(linearParams);
            }
            super.handleMessage(msg);
        }
    };

    private float play_icon_wid;

    private void handleVoicePlayEvent(View mView, long time)
    {
        // A tick already queued means a playback is running, so a second tap is ignored.
        if (playHandler.hasMessages(0))
        {
            return;
        }

        // time is divided by 1000 into one-second ticks, and the distance from the icon to the
        // right edge of voice_text_layout is split evenly over them. Example: time 5000, icon x 40
        // and layout width 540 give 5 ticks of 100 px each.
        times = time / 1000;
        icon_beforex = play_icon.getX();
        div_add = (voice_text_layout.getWidth() - icon_beforex) / times;
        play_icon_wid = play_icon.getWidth();
        playHandler.sendEmptyMessageDelayed(0, 1000);
        play_icon.setImageResource(R.drawable.con_pause);
        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null)
        {
            LogEx.d(LOG_TAG, "  PATH = " + mCurrentInfo.getTaskInfo().getMAudioPath());
            // Playback starts on the application executor. If MediaManager.playSound returns
            // false, the reset is posted to playHandler, which drops the queued ticks and sends a
            // zero tick that restores the idle look; exceptions are only printed.
            MFKJApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        if (!MediaManager.playSound(mCurrentInfo.getTaskInfo().getMAudioPath(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp)
                            {
                            }
                        })) {
                            playHandler.post(new Runnable() {
                                @Override
                                public void run()
                                {
                                    playHandler.removeMessages(0);
                                    times = 0;
                                    playHandler.sendEmptyMessage(0);
                                }
                            });
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 修改分类名称
     */
    public void showChangeNamePopup()
    {
        // Builds a new rename popup on every call. INPUT_METHOD_NEEDED together with
        // SOFT_INPUT_ADJUST_RESIZE lets the keyboard open for the text field and resizes the
        // window around it.
        input_name_popup = new PopupWindow(mActivity);
        input_name_popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        input_name_popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_changetypename, null);
        //输入框
        input_yourname = (EditText) view.findViewById(R.id.input_yourname);
        input_yourname.setOnClickListener(this);
        //取消
        changename_cancle = (RelativeLayout) view.findViewById(R.id.changename_cancle);
        changename_cancle.setOnClickListener(this);
        //确定
        changename_confirm = (RelativeLayout) view.findViewById(R.id.changename_confirm);
        changename_confirm.setOnClickListener(this);
        handlePopWindow(input_name_popup, view);
    }

    public void handlePopWindow(final PopupWindow detailTimerPopWindow, View view)
    {
        // Shows the popup across the bottom of new_task_layout with a translucent black
        // background, and dims the window to alpha 0.7 until it is dismissed.
        detailTimerPopWindow.setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event)
            {
                // All touches are consumed, and an ACTION_UP above the top of pop_layout, on the
                // darkened area, closes the popup. Example: with pop_layout's top at 400 px, a
                // release at y 250 dismisses it and a release at y 500 does not.
                int height = v.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        detailTimerPopWindow.dismiss();
                    }
                }
                return true;
            }
        });
        detailTimerPopWindow.setContentView(view);
        detailTimerPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        detailTimerPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        detailTimerPopWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        detailTimerPopWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000)); // 设置背景半透明
        detailTimerPopWindow.showAtLocation((View) mActivity.findViewById(R.id.new_task_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mActivity.getWindow().setAttributes(params);
        detailTimerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                params = mActivity.getWindow().getAttributes();
                params.alpha = 1.0f;
                mActivity.getWindow().setAttributes(params);
            }
        });
    }

    @Override

    public void onClick(View view)
    {
        // One listener serves the fragment header, the category menu, the rename form, the
        // half-screen panel and the finish confirmation, told apart by view id.
        switch (view.getId())
        {
            case com.tordarel.idotoV2.R.id.back_layout:
                mActivity.finish();
                break;
            // The menu drops below more_layout_1, shifted 76 dp to the left.
            case R.id.more_layout_1:
                //显示 分类列表
                mFactory.showAsDropDown(more_layout_1, -Util.dp2px(mActivity, 76), 0);
                break;
            case R.id.change_sort_name_layout:
                // The open menu and any earlier rename popup are dismissed before a new form is
                // built.
                if (mFactory != null)
                    mFactory.dismiss();
                if (input_name_popup != null)
                    input_name_popup.dismiss();
                showChangeNamePopup();
                break;
            case R.id.series_finish_layout:
                // Finishes every task held in mDataList in one request.
                mPresenter.finishManyTask(mDataList);
                break;
            case R.id.input_yourname:
                // Lets the field take focus on touch once it has been tapped.
                input_yourname.setFocusableInTouchMode(true);
                break;
            case R.id.changename_cancle:
                //关闭重命名系列
                if (input_name_popup != null)
                {
                    input_name_popup.dismiss();
                }
                break;
            case R.id.changename_confirm:
                //重命名系列
                if (input_yourname.getText().toString().length() > 0)
                {
                    // A non-empty name becomes the title and is saved as the sort-1 name in
                    // MFKJApplication. The host, cast to TaskMoreActivity and so required to be
                    // one, then refreshes its names.
                    mActivity.runOnUiThread(new Runnable() {
                        public void run()
                        {
                            title_txt.setText(input_yourname.getText().toString());
                            MFKJApplication.setSort1Name(input_yourname.getText().toString());
                            ((TaskMoreActivity) getActivity()).updateNames();

                        }
                    });
                }
                else
                {
                    WorldToast.getInstance().showToast(getString(R.string.invalid_input));
                }
                // Dismissed for both valid and empty input; empty input only adds the toast.
                input_name_popup.dismiss();
                break;
            // Passes mCurrentInfo to the host TaskMoreActivity and shows the more-actions dialog,
            // told it was opened from Sort1Fragment, then closes the half panel.
            case R.id.more_layout:
                ((TaskMoreActivity) getActivity()).setTaskItemInfo(mCurrentInfo);
                HalfTaskItemMoreDialogFragment mCenterDialogFragment1 = new HalfTaskItemMoreDialogFragment();
                mCenterDialogFragment1.show(mActivity.getFragmentManager(), "HalfChoice");
                mCenterDialogFragment1.setFrom("Sort1Fragment");
                mPopFactory.dismiss();
                break;
            case R.id.pic_1:
                // Each picture click measures the tapped view's on-screen position and size and
                // posts them with the picture path as a sticky event, which FullImageActivity can
                // read after it starts. pic_1, pic_2 and pic_3 use paths 0, 1 and 2, and the zero
                // transition turns off the default activity animation.
                int[] location1 = new int[2];
                view.getLocationOnScreen(location1);
                FullImageInfo info1 = new FullImageInfo();
                info1.setLocationX(location1[0]);
                info1.setLocationY(location1[1]);
                info1.setWidth(view.getWidth());
                info1.setHeight(view.getHeight());
                info1.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(0));
                EventBus.getDefault().postSticky(info1);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.pic_2:
                int[] location2 = new int[2];
                view.getLocationOnScreen(location2);
                FullImageInfo info2 = new FullImageInfo();
                info2.setLocationX(location2[0]);
                info2.setLocationY(location2[1]);
                info2.setWidth(view.getWidth());
                info2.setHeight(view.getHeight());
                info2.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(1));
                EventBus.getDefault().postSticky(info2);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);

                break;
            case R.id.pic_3:
                int[] location3 = new int[2];
                view.getLocationOnScreen(location3);
                FullImageInfo info3 = new FullImageInfo();
                info3.setLocationX(location3[0]);
                info3.setLocationY(location3[1]);
                info3.setWidth(view.getWidth());
                info3.setHeight(view.getHeight());
                info3.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(2));
                EventBus.getDefault().postSticky(info3);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.play_icon:
                // Playback starts only when mCurrentInfo has a non-empty audio path and
                // Util.getAudioTime returns non-empty text. That text is parsed as a Long and
                // passed on as the duration.
                if (mCurrentInfo != null
                        && mCurrentInfo.getTaskInfo() != null
                        && mCurrentInfo.getTaskInfo().getMAudioPath() != null)
                {
                    if (mCurrentInfo.getTaskInfo().getMAudioPath().length() > 0)
                    {
                        LogEx.d(LOG_TAG, "AUDIO path  = " + mCurrentInfo.getTaskInfo().getMAudioPath());
                        String audio_time = Util.getAudioTime(mCurrentInfo.getTaskInfo().getMAudioPath());
                        LogEx.d(LOG_TAG, "AUDIO TIME = " + audio_time);
                        if (audio_time != null && audio_time.length() > 0)
                            handleVoicePlayEvent(mPopFactory.getPopupWindow().getContentView(), Long.valueOf(audio_time));
                    }
                }
                break;
            case R.id.com_layout:
                if (mPopFactory != null)
                    mPopFactory.dismiss();
                ChatActivity.actionStart(mActivity, mCurrentInfo, "");
                break;
            case R.id.confirm_layout:
                // Confirm button of the popFinishTips popup: finishes mCurrentInfo, the task
                // stored by onLeftContentClick.
                mPresenter.finishTask(mCurrentInfo);
                mPopFactory_finish.dismiss();
                break;
            case R.id.cancel_layout:
                mPopFactory_finish.dismiss();
                break;
            case R.id.opera_detail_layout:
                // The action follows the panel button's current label: receive_state accepts,
                // start_state starts, finish_state finishes, and any other label does nothing.
                // acceptSuccess and startSuccess advance the label, so after an accept the next
                // tap starts the task.
                String txter = receive_state_txt.getText().toString();
                if (txter.equalsIgnoreCase(mActivity.getString(R.string.receive_state)))
                {
                    mPresenter.acceptTask(mCurrentInfo);
                }
                else if (txter.equalsIgnoreCase(mActivity.getString(R.string.start_state)))
                {
                    mPresenter.startTask(mCurrentInfo);
                }
                else if (txter.equalsIgnoreCase(mActivity.getString(R.string.finish_state)))
                {
                    mPresenter.finishTask(mCurrentInfo);
                }
                break;
        }
    }

    @Override
    public void showDialog(final boolean isshow, final String txt)
    {
        // Skipped once the activity is finishing or destroyed. Showing first dismisses a visible
        // dialog, then shows it with txt as the title when txt is not empty. Hiding dismisses it
        // and drops the reference, so the next show creates a fresh Loading_view.
        if (!mActivity.isDestroyed() && !mActivity.isFinishing())
        {
            mActivity.runOnUiThread(new Runnable() {
                public void run()
                {
                    LogEx.d(LOG_TAG, "showDialog enter");
                    if (mLoading == null)
                    {
                        LogEx.d(LOG_TAG, "mLoading is null");
                        mLoading = new Loading_view(mActivity, R.style.CustomDialog);
                    }
                    if (isshow)
                    {
                        if (mLoading.isShowing())
                        {
                            mLoading.dismiss();
                        }
                        if (mLoading == null || mLoading.isShowing())
                        {
                        }
                        else
                        {
                            if (!TextUtils.isEmpty(txt))
                                mLoading.setTitle(txt);
                            mLoading.show();
                        }
                    }
                    else
                    {
                        if (mLoading != null && mLoading.isShowing())
                        {
                            mLoading.dismiss();
                            mLoading = null;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void acceptSuccess(final TaskItemInfo info)
    {
        // Moves the panel to the start step and sets state 1 on the adapter row with the same task
        // id. Rows of every type are compared, and only the first match is changed.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (state_tips_txt != null)
                {
                    state_tips_txt.setVisibility(View.VISIBLE);
                }
                if (receive_state_txt != null)
                {
                    receive_state_txt.setText(mActivity.getString(R.string.start_state));
                }
                for (int i = 0; i < mAdapter.getAllData().size(); i++)
                {
                    if (info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId())
                    {
                        mAdapter.getAllData().get(i).getTaskInfo().setMState(1);
                        mAdapter.updateTaskItem(info);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void startSuccess(final TaskItemInfo info)
    {
        // Moves the panel to the finish step: finish label, finish background and tip text in the
        // voice_icon colour. State 2 is set on the first row with the same task id.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (state_tips_txt != null)
                {
                    state_tips_txt.setVisibility(View.VISIBLE);
                }
                if (receive_state_txt != null)
                {
                    receive_state_txt.setText(mActivity.getString(R.string.finish_state));
                }
                if (opera_layout != null)
                {
                    opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_finish);
                }
                if (state_tips_txt != null)
                {
                    state_tips_txt.setTextColor(getActivity().getResources().getColor(R.color.voice_icon));
                }
                for (int i = 0; i < mAdapter.getAllData().size(); i++)
                {
                    if (info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId())
                    {
                        mAdapter.getAllData().get(i).getTaskInfo().setMState(2);
                        mAdapter.updateTaskItem(info);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void finishSuccess(final TaskItemInfo info)
    {
        // Marks the panel as over and hides the tip. It then removes the first type-7 row with the
        // task's id from the adapter and its entry from mDataList, and closes the half panel.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (receive_state_txt != null)
                {
                    receive_state_txt.setText(mActivity.getString(R.string.over_state));
                }
                if (opera_layout != null)
                {
                    opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_over);
                }
                if (state_tips_txt != null)
                {
                    state_tips_txt.setVisibility(View.GONE);
                }
                for (int i = 0; i < mAdapter.getAllData().size(); i++)
                {
                    if (mAdapter.getAllData().get(i).getType() == 7)
                    {
                        if (info.getTaskInfo().getMTaskId() ==
                                mAdapter.getAllData().get(i).getTaskInfo().getMTaskId())
                        {
                            mAdapter.removeItem(info);
                            TaskItemInfo mRemoveInfo = null;
                            for (TaskItemInfo info1 : mDataList)
                            {
                                if (info1.getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId())
                                {
                                    mRemoveInfo = info1;
                                    break;
                                }
                            }
                            if (mRemoveInfo != null)
                            {
                                mDataList.remove(mRemoveInfo);
                            }
                            break;
                        }
                    }
                }
                mPopFactory.dismiss();
            }
        });
    }

    @Override
    public void rejectSuccess(final TaskItemInfo info)
    {
        // The same removal as finishSuccess, but the panel texts are left unchanged.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                for (int i = 0; i < mAdapter.getAllData().size(); i++)
                {
                    if (mAdapter.getAllData().get(i).getType() == 7)
                    {
                        if (info.getTaskInfo().getMTaskId() ==
                                mAdapter.getAllData().get(i).getTaskInfo().getMTaskId())
                        {
                            mAdapter.removeItem(info);
                            TaskItemInfo mRemoveInfo = null;
                            for (TaskItemInfo info1 : mDataList)
                            {
                                if (info1.getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId())
                                {
                                    mRemoveInfo = info1;
                                    break;
                                }
                            }
                            if (mRemoveInfo != null)
                            {
                                mDataList.remove(mRemoveInfo);
                            }
                            break;
                        }
                    }
                }
                mPopFactory.dismiss();
            }
        });

    }

    @Override
    public void addIDotoSuccess()
    {

    }

    @Override
    public void addToNoteBookSuccess()
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                CustomMenuKt.iToast(getActivity(), getString(R.string.add_to_notebook_success), 1000);
            }
        });
    }

    @Override
    public void updateFinishTimeResult(final TaskItemInfo itemInfo)
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Updates only when the adapter has rows and the result carries a task; a null or
                // empty result is ignored.
                if (mAdapter.getAllData().size() > 0 && itemInfo != null && itemInfo.getTaskInfo() != null)
                {
                    mAdapter.updateTaskItem(itemInfo);
                }
            }
        });
    }

    /**
     * Builds a new reject confirmation on each call and replaces mPopFactory_reject with it. Like
     * popFinishTips, it dims the window to 0.7 and restores 1.0 on dismiss.
     */
    private void handleRejectTask(final TaskItemInfo info)
    {
        View view = View.inflate(mActivity, R.layout.pop_reject_task, null);
        RelativeLayout confirm_layout_1 = (RelativeLayout) view.findViewById(R.id.confirm_layout);
        mPopFactory_reject = new PopupWindowFactory(mActivity, view);
        confirm_layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The reject request is sent only if some adapter row still has the task's id;
                // otherwise the tap does nothing.
                boolean isexist = false;
                for (int i = 0; i < mAdapter.getAllData().size(); i++)
                {
                    if (mAdapter.getAllData().get(i).getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId())
                    {
                        isexist = true;
                        break;
                    }
                }
                if (!isexist)
                {
                    return;
                }
                mPresenter.rejectTask(info);
                mPopFactory_reject.dismiss();
            }
        });
        RelativeLayout cancel_layout_1 = (RelativeLayout) view.findViewById(R.id.cancel_layout);
        cancel_layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mPopFactory_reject.dismiss();
            }
        });
        ColorDrawable dw = new ColorDrawable(0x0bffffff);
        mPopFactory_reject.getPopupWindow().setBackgroundDrawable(dw);
        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mPopFactory_reject.getPopupWindow().setHeight(Util.dp2px(mActivity, 200));
        mPopFactory_reject.getPopupWindow().setWidth(Util.dp2px(mActivity, 280));
        mActivity.getWindow().setAttributes(params);
        mPopFactory_reject.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                params = mActivity.getWindow().getAttributes();
                params.alpha = 1.0f;
                mActivity.getWindow().setAttributes(params);
            }
        });
        mPopFactory_reject.showAtLocation(mActivity.findViewById(R.id.new_task_layout), Gravity.CENTER, 0, 0);
    }
}
