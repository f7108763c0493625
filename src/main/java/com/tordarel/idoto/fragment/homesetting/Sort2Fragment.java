/*
 * Shows the task list for the second task kind and lets the user act on single tasks through
 * popups and swipe gestures. initView binds views, attaches a MyRaiserPresenter, registers on
 * EventBus and asks the presenter for the list. The presenter answers through the IMainView
 * callbacks, which switch to the UI thread and edit both the adapter and mDataList, a copy of the
 * task rows. EventBus handlers react to tasks being created, received, re-sorted, retitled or
 * removed elsewhere, and many of them act on the static mCurrentInfo, which the row click
 * callbacks set. The registration made in initView is undone in onDestroyView.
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
import com.tordarel.idoto.utiils.eventbus.Sort2TaskUpdateTimeEvent;
import com.tordarel.idoto.utiils.eventbus.SortTaskEvent;
import com.tordarel.idoto.utiils.eventbus.TaskAlarmEvent;
import com.tordarel.idoto.utiils.eventbus.ToIDtoEvent;
import com.tordarel.idoto.utiils.eventbus.ToNoteBookEvent;
import com.tordarel.idoto.utiils.eventbus.Type2FragmentSortEvent;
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
 * Implements the presenter's view contract and serves as one click listener, both for the
 * fragment's own views and for views inside its popups; onClick tells them apart by view id.
 */
public class Sort2Fragment extends BaseFragment implements IMyRaiserContract.IMainView ,View.OnClickListener {
    /**
     * Filled by Sort2Fragment$$ViewBinder during ButterKnife.bind in initView; the field is public
     * so the binder can assign it.
     */
    @Bind(com.tordarel.idotoV2.R.id.data_recyclerview)
    public EasyRecyclerView recyclerView;

    /**
     * Content view of the half-task popup, inflated once in halfWindowInit; handUpEvent puts its
     * swipe listener on this view.
     */
    private View mView;
    private MyRaiserPresenter mPresenter;

    /**
     * Holds the rows on screen. Rows of type 7 carry a task, and several loops below filter on the
     * type before reading a row's TaskInfo.
     */
    private NewTaskAdapter mAdapter;

    @Bind(com.tordarel.idotoV2.R.id.title_txt)
    public TextView title_txt;

    @Bind(R.id.more_layout_1)
    public RelativeLayout more_layout_1;

    /**
     * Drop-down menu opened from more_layout_1, built once in initPopMore.
     */
    private PopupWindowFactory mFactory;
    private RelativeLayout series_finish_layout;
    private RelativeLayout view_sort_type_layout;

    private Loading_view mLoading;
    private RelativeLayout change_sort_layout;

    /**
     * The rename popup and its views are replaced with new instances each time showChangeNamePopup
     * runs.
     */
    public RelativeLayout changename_confirm;

    public RelativeLayout changename_cancle;
    private RelativeLayout change_sort_name_layout;
    public EditText input_yourname;

    public PopupWindow input_name_popup;

    /**
     * Shared window attributes used to dim the activity to 0.7 alpha while a popup is open; each
     * popup's dismiss listener sets alpha back to 1.
     */
    public WindowManager.LayoutParams params;

    @Bind(R.id.type_txt)
    public TextView type_txt;
    @Bind(R.id.to_norimp_layout)
    public RelativeLayout to_norimp_layout;

    @Bind(com.tordarel.idotoV2.R.id.back_layout)
    public RelativeLayout back_layout;

    /**
     * Half-task popup built in halfWindowInit; swipes, the finish and reject results, and several
     * clicks dismiss it.
     */
    private PopupWindowFactory mPopFactory;

    private TextView task_title;

    private ImageView pic_1;
    private ImageView pic_2;
    private ImageView pic_3;
    private RelativeLayout pic_layout;
    private TextView com_detail;
    private RelativeLayout com_layout;
    private RelativeLayout voice_text_all_layout;
    private TextView txt_content_txt;
    private TextView voice_and_text;

    private RelativeLayout confirm_layout;
    private RelativeLayout cancel_layout;
    /**
     * Confirmation popup shown by popFinishTips before a creator finishes a task that has more
     * than one participator.
     */
    private PopupWindowFactory mPopFactory_finish;
    /**
     * Rebuilt by handleRejectTask for every reject request, so it refers to the latest reject
     * popup.
     */
    PopupWindowFactory mPopFactory_reject;
    private SlipRelativeLayout opera_layout;
    private RelativeLayout opera_layout_all;
    private RelativeLayout arrow_top_layout;

    private TextView receive_state_txt;
    private TextView state_tips_txt;
    private ImageView play_icon;
    private RelativeLayout more_layout;
    private RelativeLayout play_line;
    private RelativeLayout voice_text_layout;




    /**
     * Task the user last touched, set by onContentClick, onLeftContentClick and toSortTaskSlip.
     * Because it is static, every instance of this fragment shares it. The ToIDtoEvent,
     * TaskAlarmEvent, SortTaskEvent and Type2FragmentSortEvent handlers read it directly, so they
     * expect a row to have been touched before their events arrive.
     */
    private static TaskItemInfo mCurrentInfo;

    /**
     * Copy of the task rows in arrival order, passed whole to finishManyTask. Each removal deletes
     * the first entry with a matching task id, keeping this list in step with the adapter.
     */
    private ArrayList<TaskItemInfo> mDataList = new ArrayList<TaskItemInfo>();
    private LinearLayoutManager layoutManager;

    private String LOG_TAG = Sort2Fragment.class.getSimpleName();
    /**
     * Android re-creates fragments through a public no-argument constructor, so one must exist.
     */
    public Sort2Fragment(){}

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_raiser;
    }

    @Override
    protected void initData() {

    }

    /**
     * The order matters. Views are bound before any listener is set, and the presenter is attached
     * before it is asked for data. mAdapter is created before halfWindowInit registers the row
     * click listener on it. The list request comes last so that its callbacks find the adapter in
     * place.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        mPresenter = new MyRaiserPresenter();
        // attachView gives the presenter this fragment as its IMainView, which is how the
        // callbacks below are reached.
        mPresenter.attachView(this);
        // Registration is undone in onDestroyView.
        EventBus.getDefault().register(this);

        // mActivity must be set before the popups and the adapter are built, since each of them
        // takes it as context.
        mActivity = getActivity();
        initPopMore();
        back_layout.setOnClickListener(this);
        more_layout_1.setOnClickListener(this);

        // The title is the stored name for this sort, which the rename popup can change.
        title_txt.setText(MFKJApplication.getSort2Name());
        mAdapter = new NewTaskAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        halfWindowInit();

        // Results arrive through updateTaskItem, once per task, and through updateTaskCount; both
        // post their work to the UI thread.
        mPresenter.getMissionListFromKind(IDTConstants.TaskKind.KIND_TWO);
    }

    /**
     * Builds the more menu once, 120 dp wide; its entries report their clicks to onClick.
     */
    private void initPopMore(){
        View view = View.inflate(mActivity, R.layout.sort_1_more_item, null);
        mFactory = new PopupWindowFactory(mActivity, view);
        series_finish_layout = (RelativeLayout) view.findViewById(R.id.series_finish_layout);
        view_sort_type_layout = (RelativeLayout) view.findViewById(R.id.view_sort_type_layout);
        change_sort_layout = (RelativeLayout)view.findViewById(R.id.change_sort_layout);
        change_sort_layout.setOnClickListener(this);
        view_sort_type_layout.setOnClickListener(this);
        series_finish_layout.setOnClickListener(this);
        mFactory.getPopupWindow().setWidth(Util.dp2px(mActivity, 120));

        change_sort_name_layout = (RelativeLayout)view.findViewById(R.id.change_sort_name_layout);
        change_sort_name_layout.setOnClickListener(this);
    }
    /**
     * 外部调用，更新任务列表
     */
    @Override
    public void updateTaskItem(final TaskInfo info) {
        // Wraps the task as a type-7 row and appends it to the adapter and to mDataList on the UI
        // thread, so both lists grow in the same order.
        LogEx.d(LOG_TAG, "updateTaskItem enter");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskItemInfo newInfo = new TaskItemInfo();
                newInfo.setType(7);
                newInfo.setTaskInfo(info);
                mAdapter.add(newInfo);
                mDataList.add(newInfo);
            }
        });
    }

    /**
     * Ignores count and re-reads the stored sort name for the title; nothing happens when the
     * fragment has no activity.
     */
    @Override
    public void updateTaskCount(int count){
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    title_txt.setText(MFKJApplication.getSort2Name());
                }
            });
        }
    }
    /**
     * Builds a fresh rename popup on each call. INPUT_METHOD_NEEDED lets the soft keyboard open
     * for input_yourname, and ADJUST_RESIZE keeps the popup above it. The caller in onClick
     * dismisses any earlier popup first.
     */
    public void showChangeNamePopup() {
        input_name_popup = new PopupWindow(mActivity);
        input_name_popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        input_name_popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View input_name_view = LayoutInflater.from(mActivity).inflate(R.layout.activity_changetypename, null);
        input_yourname = (EditText)input_name_view.findViewById(R.id.input_yourname);
        input_yourname.setOnClickListener(this);

        changename_cancle = (RelativeLayout)input_name_view.findViewById(R.id.changename_cancle);
        changename_cancle.setOnClickListener(this);
        changename_confirm = (RelativeLayout)input_name_view.findViewById(R.id.changename_confirm);
        changename_confirm.setOnClickListener(this);
        handlePopWindow(input_name_popup, input_name_view);
    }
    /**
     * Configures a full-width popup anchored to the bottom of new_task_layout, which must exist in
     * the host activity. The activity is dimmed while the popup is open and returns to full alpha
     * on dismiss.
     */
    public void handlePopWindow(final PopupWindow detailTimerPopWindow, View view){
        detailTimerPopWindow.setOutsideTouchable(true);
        // A release above the top edge of pop_layout counts as tapping outside. With pop_layout's
        // top at 300 px, lifting the finger at y = 120 dismisses the popup, while lifting at y =
        // 450 leaves it open. Returning true consumes every touch on the content view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = v.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        detailTimerPopWindow.dismiss();
                    }
                }
                return true;
            }
        });
        detailTimerPopWindow.setContentView(view);
        detailTimerPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        detailTimerPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        detailTimerPopWindow.setFocusable(true);
        detailTimerPopWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        detailTimerPopWindow.showAtLocation((View) mActivity.findViewById(R.id.new_task_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mActivity.getWindow().setAttributes(params);
        detailTimerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = mActivity.getWindow().getAttributes();
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
            }
        });
    }
    /**
     * Builds the half-task popup and the finish confirmation popup once and wires their views to
     * onClick. It also registers the row click listener on mAdapter, so it must run after mAdapter
     * is created.
     */
    private void halfWindowInit(){
        mView = View.inflate(mActivity, R.layout.pop_half_task, null);
        mPopFactory = new PopupWindowFactory(mActivity, mView);
        task_title = (TextView)mView.findViewById(com.tordarel.idotoV2.R.id.task_title);

        pic_1 = (ImageView)mView.findViewById(R.id.pic_1);
        pic_2 = (ImageView)mView.findViewById(R.id.pic_2);
        pic_3 = (ImageView)mView.findViewById(R.id.pic_3);
        com_detail = (TextView)mView.findViewById(R.id.com_detail);
        com_layout = (RelativeLayout)mView.findViewById(R.id.com_layout);
        com_layout.setOnClickListener(this);

        pic_1.setOnClickListener(this);
        pic_2.setOnClickListener(this);
        pic_3.setOnClickListener(this);

        pic_layout = (RelativeLayout)mView.findViewById(R.id.pic_layout);
        voice_text_all_layout = (RelativeLayout)mView.findViewById(R.id.voice_text_all_layout);
        txt_content_txt = (TextView)mView.findViewById(R.id.txt_content_txt);
        voice_and_text = (TextView)mView.findViewById(R.id.voice_and_text);

        View finsh_tips_view = View.inflate(mActivity, R.layout.pop_finish_task, null);
        mPopFactory_finish = new PopupWindowFactory(mActivity, finsh_tips_view);
        confirm_layout = (RelativeLayout)finsh_tips_view.findViewById(R.id.confirm_layout);
        cancel_layout = (RelativeLayout)finsh_tips_view.findViewById(R.id.cancel_layout);

        confirm_layout.setOnClickListener(this);
        cancel_layout.setOnClickListener(this);

        mAdapter.addItemClickListener(itemClickListener);
        handUpEvent(mView);

        opera_layout= (SlipRelativeLayout) mView.findViewById(R.id.opera_detail_layout);
        opera_layout_all = (RelativeLayout)mView.findViewById(R.id.opera_layout);
        arrow_top_layout = (RelativeLayout)mView.findViewById(R.id.arrow_top_layout);
        receive_state_txt = (TextView)mView.findViewById(R.id.receive_state_txt);
        state_tips_txt = (TextView)mView.findViewById(R.id.state_tips_txt);
        play_icon = (ImageView)mView.findViewById(R.id.play_icon);
        more_layout = (RelativeLayout)mView.findViewById(R.id.more_layout);

        voice_text_layout = (RelativeLayout)mView.findViewById(R.id.voice_text_layout);
        play_line = (RelativeLayout)mView.findViewById(R.id.play_line);

        // This back_layout belongs to the popup and only dismisses it. It gets its own listener
        // instead of onClick, whose back_layout case finishes the activity.
        mView.findViewById(com.tordarel.idotoV2.R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopFactory.dismiss();
            }
        });

        play_icon.setOnClickListener(this);
        more_layout.setOnClickListener(this);

        opera_layout.setOnClickListener(this);
        // Of the four slip directions only a right slip acts: it closes the popup and finishes
        // mCurrentInfo.
        opera_layout.addItemClickListener(new SlipRelativeLayout.onItemClickListener() {

            @Override
            public void onBottomSlipEvent() {

            }

            @Override
            public void onLeftSlipEvent() {

            }

            @Override
            public void onRightSlipEvent() {
                mPopFactory.dismiss();
                mPresenter.finishTask(mCurrentInfo);
            }

            @Override
            public void onTopSlipEvent() {

            }
        });
    }
    /**
     * Unregistering stops the bus from calling handlers that touch views which are gone; the
     * isRegistered check skips the call when the fragment is not registered.
     */
    @Override
    public void onDestroyView(){

        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Drops the event's task from both lists. The adapter is given a fresh type-7 wrapper of the
     * task to remove, and mDataList loses its first entry with the same task id. An event without
     * TaskInfo is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemovePartiEvent event) {
        LogEx.d(LOG_TAG, "TASK UPDATE ");
        if(event.getInfo() == null){
            return;
        }
        TaskItemInfo info = new TaskItemInfo();
        info.setTaskInfo(event.getInfo());
        info.setType(7);
        mAdapter.removeItem(info);
        TaskItemInfo target = null;
        for(TaskItemInfo item : mDataList){
            if(item.getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()){
                target = item;
                break;
            }
        }
        if(target != null){
            mDataList.remove(target);
        }
    }
    /**
     * Reloads the whole list. Both lists are emptied before the request so that the rows coming
     * back through updateTaskItem are not added to stale ones. Nothing happens before initView has
     * created the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainPageTypeEvent event) {
        LogEx.d(LOG_TAG, "MainPageTypeEvent");
        if(mPresenter != null) {
            if(mAdapter != null){
                mAdapter.clear();
            }
            mDataList.clear();
            mPresenter.getMissionListFromKind(IDTConstants.TaskKind.KIND_TWO);
        }
    }
    /**
     * 任务更新的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Sort2TaskUpdateTimeEvent event) {
        LogEx.d(LOG_TAG, "TASK UPDATE ");
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {

                mPresenter.updateFinishTime(event.getInfo());
            }
        });
    }
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RejectTaskEvent event) {
        handleRejectTask(event.getItemInfo());
    }
    /**
     * Adds a task created elsewhere, but only when the main page list includes RAISER. The task is
     * looked up by id and placed just before the first type-7 row, or at index 0 when there is
     * none. For row types [6, 7, 7] it goes to index 1; for [6] it goes to index 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewCreateTaskEvent event) {
        boolean needFresh = false;
        for(IDTConstants.TaskType type :OwnerInfoPreference.getMainPageList()) {
            LogEx.d(LOG_TAG, "task info is null id = " + type);
            if (type == IDTConstants.TaskType.RAISER) {
              needFresh = true;
                break;
            }
        }
        if(!needFresh){
            return;
        }

        MissionAddParam param = event.getParam();
        // A task id that is not found locally is logged and skipped.
        TaskInfo info = MethodTaskInterface.getInstance().getMissionFromTaskId(param.getMTaskId());
        if(info == null){
            LogEx.d(LOG_TAG, "task info is null id = " + param.getMTaskId());
            return;
        }
        LogEx.d(LOG_TAG, "task info is notnull id = " + param.getMTaskId()
                +"  " +info.getMChatType()+"  " + info.getMState());
        LogEx.d(LOG_TAG, "title ="+info.getMTitle());
        TaskItemInfo newInfo = new TaskItemInfo();
        newInfo.setType(7);
        newInfo.setTaskInfo(info);

        int pos = -1;
        for(int i =0 ; i < mAdapter.getAllData().size(); i++){
            int type = mAdapter.getAllData().get(i).getType();
            if(type == 7){
                pos = i;
                break;
            }
        }
        LogEx.d(LOG_TAG, "pos ="+pos + "  id = " + newInfo.getTaskInfo().getMTaskId());
        if(pos == -1){
            mAdapter.insertTaskItem(newInfo,0);
        }else {
            mAdapter.insertTaskItem(newInfo, pos);
        }
    }
    /**
     * Places an incoming task just before the first type-7 row. When the adapter has no type-7
     * row, for example with rows [6] or no rows at all, the task is not inserted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewComingTaskEvent event) {

        TaskInfo info = event.getTaskInfo();
        if(info == null){
            LogEx.d(LOG_TAG, "task info is null");
            return;
        }
        TaskItemInfo newInfo = new TaskItemInfo();
        newInfo.setType(7);
        newInfo.setTaskInfo(info);


        for(int i =0 ; i < mAdapter.getAllData().size(); i++){
            int type = mAdapter.getAllData().get(i).getType();
            if(type == 7){
                mAdapter.insertTaskItem(newInfo,i);
                break;
            }
        }
    }
    /**
     * Adds mCurrentInfo to the notebook; success is reported through addToNoteBookSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToNoteBookEvent event) {
        mPresenter.addNoteBook(mCurrentInfo);
    }

    /**
     * Finishes the task carried by the event, not mCurrentInfo; an event without a task is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishTaskEvent event) {
        LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
        if(event.getInfo() != null){
            mPresenter.finishTask(event.getInfo());
        }

    }
    /**
     * Copies mCurrentInfo into a Task and opens the task editor through NewTaskHost. The finish
     * end time must follow the yyyy-MM-dd'T'HH:mm:ss pattern that TaskAlarmEvent formats with.
     * Splitting on T gives the date and the time, and splitting on - and : gives the six fields. A
     * value without the T or missing a field throws ArrayIndexOutOfBoundsException, and a
     * non-numeric field throws NumberFormatException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToIDtoEvent event) {
        LogEx.d(LOG_TAG, "to note book  --- event "+ mCurrentInfo.getTaskInfo().getMFinishEndTime());
        Task task = new Task();
        task.setTitle(mCurrentInfo.getTaskInfo().getMTitle());
        Calendar calendar = Calendar.getInstance();
        // The zone is set before the fields so that they are read as GMT+8 wall-clock time.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        LogEx.d(LOG_TAG, "size = " +mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
        String timee = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[0];
        String year = timee.split("-")[0];
        String month = timee.split("-")[1];
        String day = timee.split("-")[2];

        String timehf = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[1];
        String hour = timehf.split(":")[0];
        String minute = timehf.split(":")[1];
        String second = timehf.split(":")[2];

        LogEx.d(LOG_TAG, "size = " +mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
        // Calendar months start at 0, so the parsed month is lowered by one; a month field of 03
        // becomes 2.
        calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day),
                Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second));
        task.setFinishTime(calendar);
        // The LinkedHashSet keeps the picture order and drops repeated paths.
        LinkedHashSet<String> strings = new LinkedHashSet<>();
        for(String str:mCurrentInfo.getTaskInfo().getMPicPaths()){
            strings.add(str);
        }
        task.setImagePathList(strings);
        task.setMainMsg(mCurrentInfo.getTaskInfo().getMTextContent());

        Map<String,String> stringStringMap = new HashMap<String,String>();

        // Voice content and file are passed only when there is an audio path; otherwise the map
        // stays empty.
        if(mCurrentInfo.getTaskInfo().getMAudioPath() != null) {
            stringStringMap.put("content", mCurrentInfo.getTaskInfo().getMVoiceContent());
            stringStringMap.put("file", mCurrentInfo.getTaskInfo().getMAudioPath());
        }
        task.setVoiceMsg(stringStringMap);

        NewTaskHost.INSTANCE.startFormTask(task,mActivity);
    }
    /**
     * Refreshes the row for the event's item through the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTaskTitleEvent event) {
        LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
        mAdapter.updateTaskItem(event.getItemInfo());
    }
    /**
     * Formats the alarm time with the same pattern the finish end time is parsed with, in the
     * device's default time zone. The result is stored under mCurrentInfo's task id, written as a
     * string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskAlarmEvent event) {
        Date date = event.getmTime().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        String result = sdf.format(date);
        LogEx.d(LOG_TAG, "TaskAlarmEvent --  1 " + result);
        MethodTaskInterface.getInstance().storeTaskAlarm(mCurrentInfo.getTaskInfo().getMTaskId() + "",result);
    }
    /**
     * Records the new sort type for mCurrentInfo, then removes that task from the adapter and from
     * mDataList if it is among the type-7 rows. For sort type 2, an AddContacEvent carrying the
     * task is posted first. If the task is not listed, only the presenter call happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SortTaskEvent event) {
        mPresenter.sortTaskType(mCurrentInfo,event.getSortType());
        for(int i =0 ; i < mAdapter.getAllData().size(); i++){
            int type = mAdapter.getAllData().get(i).getType();
            if(type == 7){
                if(mCurrentInfo.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()){
                   if(event.getSortType() == 2){
                       AddContacEvent event1 = new AddContacEvent();
                       event1.setInfo(mCurrentInfo.getTaskInfo());
                       EventBus.getDefault().post(event1);
                   }
                    mAdapter.removeItem(mCurrentInfo);
                    TaskItemInfo target = null;
                    for(TaskItemInfo info : mDataList){
                        if(info.getTaskInfo().getMTaskId() == mCurrentInfo.getTaskInfo().getMTaskId()){
                            target = info;
                            break;
                        }
                    }
                    if(target != null){
                        mDataList.remove(target);
                    }
                    break;
                }
            }
        }
    }
    /**
     * Works like SortTaskEvent, with three differences: the row is removed only when getNeedRemove
     * is true, type-6 rows are skipped before their TaskInfo is read, and a banner names the new
     * type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Type2FragmentSortEvent event) {
        LogEx.d(LOG_TAG, " --  " + event.getSortType() + "  " + event.getNeedRemove());
        mPresenter.sortTaskType(mCurrentInfo,event.getSortType());
        if(event.getNeedRemove()){
            for(int i = 0 ; i < mAdapter.getAllData().size(); i++){
                if(mAdapter.getAllData().get(i).getType() == 6){
                    continue;
                }
                if(mCurrentInfo.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()){
                    mAdapter.remove(mCurrentInfo);
                    TaskItemInfo target = null;
                    for(TaskItemInfo info : mDataList){
                        if(info.getTaskInfo().getMTaskId() == mCurrentInfo.getTaskInfo().getMTaskId()){
                            target = info;
                            break;
                        }
                    }
                    if(target != null){
                        mDataList.remove(target);
                    }
                    break;
                }
            }
        }
        // Types 0, 1 and 3 to 7 each have a label. For type 2 or any other value, type_txt keeps
        // its previous text while the banner still shows.
        if(event.getSortType() == 0){
            type_txt.setText(getString(R.string.nor_important_txt));
        }else if(event.getSortType() == 1){
            type_txt.setText(getString(R.string.very_important_txt));
        }else if(event.getSortType() == 7){
            type_txt.setText(getString(R.string.none_type));
        }else if(event.getSortType() == 3){
            type_txt.setText(getString(R.string.type1_sort));
        }else if(event.getSortType() == 4){
            type_txt.setText(getString(R.string.type2_sort));
        }else if(event.getSortType() == 5){
            type_txt.setText(getString(R.string.type3_sort));
        }else if(event.getSortType() == 6){
            type_txt.setText(getString(R.string.type4_sort));
        }
        to_norimp_layout.setVisibility(View.VISIBLE);

        // Hides the banner 1000 ms later. The Handler binds to the main thread, where this
        // MAIN-mode subscriber runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                to_norimp_layout.setVisibility(View.GONE);
            }
        },1000);
    }
    /**
     * Retitles the row with the event's task id. Id 0 is ignored, and so is any event that arrives
     * before the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ChangeTitleEvent event) {
        LogEx.d(LOG_TAG, "------- ");
        if(event.getTaskid() == 0){
            return;
        }
        if(mAdapter == null){
            return;
        }
        ArrayList<Long> lists = new ArrayList<>();
        lists.add(event.getTaskid());
        mAdapter.updateTaskItem(lists,event.getTitle());
    }

    /**
     * Shows the finish confirmation centred on new_task_layout at 280 by 200 dp and dims the
     * activity until it is dismissed; its confirm button finishes mCurrentInfo in onClick.
     */
    private void popFinishTips(){
        ColorDrawable dw = new ColorDrawable(201326591);
        mPopFactory_finish.getPopupWindow().setBackgroundDrawable(dw);
        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;

        mPopFactory_finish.getPopupWindow().setHeight(Util.dp2px(mActivity,200));
        mPopFactory_finish.getPopupWindow().setWidth(Util.dp2px(mActivity,280));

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
     * Row callbacks from the adapter. onContentClick, onLeftContentClick and toSortTaskSlip store
     * the row in mCurrentInfo for later handlers; the others act only on the row passed in.
     */
    private NewTaskAdapter.onItemClickListener itemClickListener = new NewTaskAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(TaskItemInfo info,int pos) {
            // Opens the contact page of the task's creator.
            Contact contact = info.getTaskInfo().getLocalCreatorInfo();
            ContactInfoActivity.Companion.actionStart(mActivity, contact, null, false);
        }

        @Override
        public void onContentClick(TaskItemInfo info,int pos) {
            mCurrentInfo = info;
            Intent intent = new Intent(mActivity, TaskDetailActivity.class);
            intent.putExtra("ID", mCurrentInfo.getTaskInfo().getMTaskId());
            mActivity.startActivity(intent);
        }

        @Override
        public void onNotiContentClick(TaskItemInfo info,int pos) {
            LogEx.i(LOG_TAG, "up ");
            ChatActivity.actionStart(mActivity, info, "");
        }

        // A creator finishing a task shared with more than one participator must confirm first. A
        // creator with 3 participators gets popFinishTips, while a creator with 1 participator
        // finishes at once. Anyone other than the creator finishes at once.
        @Override
        public void onLeftContentClick(TaskItemInfo info,int pos) {
            mCurrentInfo = info;
            // The current user id is parsed to a long so it can be compared with the creator id.
            if(info.getTaskInfo().getMCreater() ==  Long.valueOf(MFKJApplication.getUsrId()).longValue()){
                if(info.getTaskInfo().getMParticipator().size() > 1) {
                    popFinishTips();
                }else{
                    mPresenter.finishTask(info);;
                }
            }else{
                mPresenter.finishTask(info);
            }
        }

        @Override
        public void onRightContentClick(TaskItemInfo info,int pos) {

        }

        @Override
        public void finishTaskSlip(TaskItemInfo info,final int pos) {

            mPresenter.finishTask(info);

        }

        @Override
        public void toSortTaskSlip(TaskItemInfo info,final int pos,SwipeItemLayouta layouta) {
            LogEx.d(LOG_TAG, "INFO NAME = " + info.getTaskInfo().getMTitle());
            // The dialog tag carries this class's simple name and the task id, joined by a comma,
            // for example Sort2Fragment,42. The swipe row closes once the dialog is shown.
            String from = Sort2Fragment.class.getSimpleName() +","+info.getTaskInfo().getMTaskId();
            mCurrentInfo = info;
            new CenterTypeDialogFragment().show(mActivity.getFragmentManager(), from);

            layouta.close();
        }
    };
    /**
     * Velocity and start point of the current gesture on the half-task popup; one tracker is
     * obtained when the fragment is constructed and is reused across gestures.
     */
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    private float lastx = 0;
    private float lasty = 0;

    /**
     * Any finger lift dismisses the half-task popup. A lift counts as a swipe when vertical speed
     * exceeds 200 px/s and vertical travel exceeds 200 px; an upward swipe opens the chat for
     * mCurrentInfo. For example, a move from y = 800 to y = 500 at -900 px/s opens the chat, and
     * the same move at 150 px/s does not.
     */
    private void handUpEvent(View view){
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
                        // computeCurrentVelocity(1000) gives velocity in pixels per second; a
                        // negative Y value means upward.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        if (mPopFactory != null) {
                            mPopFactory.dismiss();
                        }
                        float yVelocityTracker = mVelocityTracker.getYVelocity();
                        LogEx.i(LOG_TAG, "onTouch  yVelocityTracker " + yVelocityTracker + "  div = " + Math.abs(event.getY() - lasty));
                        if (Math.abs(yVelocityTracker) > 200 && Math.abs(event.getY() - lasty) > 200) {

                            if(yVelocityTracker < 0){
                                LogEx.i(LOG_TAG, "up ");
                                mPopFactory.dismiss();
                                ChatActivity.actionStart(mActivity,mCurrentInfo,"");
                            }

                            // A swipe returns false and other events are consumed. A lift that is
                            // not a swipe clears the tracker for the next gesture.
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

    /**
     * Playback animation state. times counts the remaining one-second ticks, div_add is the pixel
     * step per tick, and icon_beforex is the starting X restored at the end.
     */
    private float icon_beforex = 0;
    private long times = 0;
    private float div_add = 0;
    private float play_icon_wid =0;
    /**
     * Each tick moves play_icon right by div_add, widens play_line by the same step and schedules
     * the next tick 1000 ms later; when times is 0, the tick restores the icon and collapses the
     * line. For a 4000 ms clip, a 400 px wide voice_text_layout and the icon at x = 40, div_add is
     * 90. The ticks move the icon to 130, 220, 310 and 400, and a fifth tick resets it to 40.
     */
    private Handler playHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A times value of 0 means playback ended or was stopped: the icon goes back, the play
            // image returns and the line shrinks to zero width.
            if(times == 0){
                play_icon.setX(icon_beforex);
                play_icon.setImageResource(R.drawable.con_play);
                ViewGroup.LayoutParams layoutParams = play_line.getLayoutParams();
                layoutParams.width = 0;
                play_line.setLayoutParams(layoutParams);
                return;
            }
            if(times > 0){
                times--;
                play_icon.setX(play_icon.getX() + div_add);
                playHandler.sendEmptyMessageDelayed(0,1000);
                float x = play_line.getWidth();
                x+=div_add;
                ViewGroup.LayoutParams layoutParams = play_line.getLayoutParams();
                layoutParams.width = (int)x;
                play_line.setLayoutParams(layoutParams);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * time is the clip length in milliseconds, and integer division turns it into whole ticks, so
     * 4500 ms gives 4. A clip shorter than 1000 ms gives 0 ticks, and its first tick only resets
     * the icon.
     */
    private void handleVoicePlayEvent(View popview,long time){
        times = time/1000;
        icon_beforex = play_icon.getX();
        // div_add spreads the distance from the icon to the layout's right edge evenly over the
        // ticks.
        div_add = (voice_text_layout.getWidth()-icon_beforex)/times;

        play_icon_wid = play_icon.getWidth();
        // The first tick fires after one second, matching the one-second step.
        playHandler.sendEmptyMessageDelayed(0,1000);
        play_icon.setImageResource(R.drawable.con_pause);
        if(mCurrentInfo.getTaskInfo().getMAudioPath() != null){
            LogEx.d(LOG_TAG, "  PATH = " + mCurrentInfo.getTaskInfo().getMAudioPath());
            // The sound plays on the shared executor. If MediaManager.playSound returns false, the
            // pending tick is cancelled on the handler's thread and an immediate reset is sent.
            // Exceptions are only printed.
            MFKJApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!MediaManager.playSound(mCurrentInfo.getTaskInfo().getMAudioPath(),
                                new MediaPlayer.OnCompletionListener() {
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
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }
    }
    /**
     * Dispatches every click by view id; the ids come from both com.tordarel.idotoV2.R and
     * com.tordarel.idoto.R.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.input_yourname:
                input_yourname.setFocusableInTouchMode(true);
                break;
            // The fragment's own back button closes the host activity.
            case com.tordarel.idotoV2.R.id.back_layout:
                mActivity.finish();
                break;
            // Passes every row in mDataList to the presenter at once.
            case R.id.series_finish_layout:
                mPresenter.finishManyTask(mDataList);
                break;
            case R.id.more_layout_1:
                // Opens the menu below more_layout_1, shifted 76 dp to the left.
                mFactory.showAsDropDown(more_layout_1, -Util.dp2px(mActivity,76), 0);
                break;
            // Closes the menu and any earlier rename popup before a new one is built.
            case R.id.change_sort_name_layout:
                if(mFactory != null){
                    mFactory.dismiss();
                }
                if(input_name_popup != null){
                     input_name_popup.dismiss();
                }

                showChangeNamePopup();
                break;
            // A non-empty name replaces the title and is stored, and the host refreshes its names;
            // the host must be a TaskMoreActivity for the cast to work. An empty name shows a
            // toast instead. The popup closes in both cases.
            case R.id.changename_confirm:
                // Only the length is checked, so a name made of spaces passes.
                if(input_yourname.getText().toString().length() >0 ){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            title_txt.setText(input_yourname.getText().toString());
                            MFKJApplication.setSort2Name(input_yourname.getText().toString());
                            ((TaskMoreActivity)getActivity()).updateNames();
                        }
                    });
                }else{
                    WorldToast.getInstance().showToast(getString(R.string.invalid_input));
                }

                input_name_popup.dismiss();
                break;
            case R.id.changename_cancle:
                if(input_name_popup != null){
                 input_name_popup.dismiss();
                }
                break;
            case R.id.com_layout:
                if(mPopFactory != null){
                    mPopFactory.dismiss();
                }
                ChatActivity.actionStart(mActivity,mCurrentInfo,"");
                break;
            // Hands the thumbnail's screen position and size, with the first picture path, to
            // FullImageActivity as a sticky event, which stays on the bus after posting, and turns
            // off the transition animation. pic_2 and pic_3 do the same with indexes 1 and 2, so
            // the task needs that many picture paths.
            case R.id.pic_1:
                int location[] = new int[2];
                view.getLocationOnScreen(location);
                int x_2 = location[0];
                int y_2 = location[1];
                FullImageInfo camInfo1 = new FullImageInfo();
                camInfo1.setLocationX(x_2);
                camInfo1.setLocationY(y_2);
                camInfo1.setWidth(view.getWidth());
                camInfo1.setHeight(view.getHeight());
                camInfo1.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(0));
                EventBus.getDefault().postSticky(camInfo1);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.pic_2:
                int location_1[] = new int[2];
                view.getLocationOnScreen(location_1);
                int x_2_1 = location_1[0];
                int y_2_1 = location_1[1];
                FullImageInfo camInfo1_1 = new FullImageInfo();
                camInfo1_1.setLocationX(x_2_1);
                camInfo1_1.setLocationY(y_2_1);
                camInfo1_1.setWidth(view.getWidth());
                camInfo1_1.setHeight(view.getHeight());
                camInfo1_1.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(1));
                EventBus.getDefault().postSticky(camInfo1_1);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.pic_3:
                int location_2[] = new int[2];
                view.getLocationOnScreen(location_2);
                int x_2_2 = location_2[0];
                int y_2_2 = location_2[1];
                FullImageInfo camInfo1_2 = new FullImageInfo();
                camInfo1_2.setLocationX(x_2_2);
                camInfo1_2.setLocationY(y_2_2);
                camInfo1_2.setWidth(view.getWidth());
                camInfo1_2.setHeight(view.getHeight());
                camInfo1_2.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(2));
                EventBus.getDefault().postSticky(camInfo1_2);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.confirm_layout:
                mPresenter.finishTask(mCurrentInfo);
                mPopFactory_finish.dismiss();
                break;
            case R.id.cancel_layout:
                mPopFactory_finish.dismiss();
                break;
            // The button's label decides the step: receive accepts, start starts, and finish
            // finishes. acceptSuccess, startSuccess and finishSuccess move the label on to start,
            // finish and over. The over label matches no branch, so clicking a finished task does
            // nothing.
            case R.id.opera_detail_layout:
                String current_state = receive_state_txt.getText().toString();
                if(current_state.equalsIgnoreCase(mActivity.getString(R.string.receive_state))){
                    mPresenter.acceptTask(mCurrentInfo);
                }else if(current_state.equalsIgnoreCase(mActivity.getString(R.string.start_state))){
                    mPresenter.startTask(mCurrentInfo);

                }else if(current_state.equalsIgnoreCase(mActivity.getString(R.string.finish_state))){
                    mPresenter.finishTask(mCurrentInfo);
                }
                break;
            // Playback starts only with a non-empty audio path and a non-empty length from
            // Util.getAudioTime, which is read as milliseconds.
            case R.id.play_icon:
                if (mCurrentInfo != null) {
                    if (mCurrentInfo.getTaskInfo() != null) {
                        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null && mCurrentInfo.getTaskInfo().getMAudioPath().length() > 0) {
                            LogEx.d(LOG_TAG, "AUDIO path  = " + mCurrentInfo.getTaskInfo().getMAudioPath());
                            String time = Util.getAudioTime(mCurrentInfo.getTaskInfo().getMAudioPath());
                            LogEx.d(LOG_TAG, "AUDIO TIME = " + time);
                            if(time != null && time.length()>0){
                                handleVoicePlayEvent(mPopFactory.getPopupWindow().getContentView(),Long.valueOf(time));
                            }
                        }
                    }
                }
                break;
            // Gives the host TaskMoreActivity the current task before the options dialog opens,
            // then closes the half-task popup.
            case R.id.more_layout:
                ((TaskMoreActivity)getActivity()).setTaskItemInfo(mCurrentInfo);
                HalfTaskItemMoreDialogFragment halfTaskItemMoreDialogFragment = new HalfTaskItemMoreDialogFragment();
                halfTaskItemMoreDialogFragment.show(mActivity.getFragmentManager(),"HalfChoice");
                halfTaskItemMoreDialogFragment.setFrom("Sort2Fragment");
                mPopFactory.dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * Shows or hides the shared loading dialog on the UI thread, and does nothing once the
     * activity is finishing or destroyed. Showing reuses the dialog: it restarts a visible one and
     * sets the title only for non-empty text. Hiding a visible dialog also drops it, so the next
     * show creates a new one.
     */
    @Override
    public void showDialog(final boolean isshow, final String txt) {
        if(mActivity.isDestroyed() || mActivity.isFinishing()){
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
     * Moves the popup's label to the start step, shows the state tips, and sets state 1 on the
     * first adapter row with the same task id.
     */
    @Override
    public void acceptSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if(state_tips_txt != null ){

                   state_tips_txt.setVisibility(View.VISIBLE);
               }
                if(receive_state_txt != null){

                    receive_state_txt.setText(mActivity.getString(R.string.start_state));
                }
                // Only the first matching row is changed; the loop stops there.
                for(int i =0 ; i < mAdapter.getAllData().size();i++){
                    if(info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()){
                        mAdapter.getAllData().get(i).getTaskInfo().setMState(1);
                        mAdapter.updateTaskItem(info);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Moves the label to the finish step, changes the button background and the tips colour, and
     * sets state 2 on the matching row.
     */
    @Override
    public void startSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(state_tips_txt != null ) {
                    state_tips_txt.setVisibility(View.VISIBLE);
                }
                if(receive_state_txt != null) {
                    receive_state_txt.setText(mActivity.getString(R.string.finish_state));
                }
                if(opera_layout != null) {
                    opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_finish);
                }
                if (state_tips_txt != null) {
                    state_tips_txt.setTextColor(getActivity().getResources().getColor(R.color.voice_icon));
                }
                for(int i =0 ; i < mAdapter.getAllData().size();i++){
                    if(info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()){
                        mAdapter.getAllData().get(i).getTaskInfo().setMState(2);
                        mAdapter.updateTaskItem(info);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Marks the popup as over, removes the task's type-7 row from the adapter and its entry from
     * mDataList, and closes the half-task popup.
     */
    @Override
    public void finishSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(receive_state_txt != null){

                    receive_state_txt.setText(mActivity.getString(R.string.over_state));
                }

                if(opera_layout != null) {
                    opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_over);
                }
                if(state_tips_txt != null ){
                    state_tips_txt.setVisibility(View.GONE);
                }
                for(int i =0 ; i < mAdapter.getAllData().size(); i++) {
                    // Only type-7 rows are compared, and the search stops at the first match.
                    if(mAdapter.getAllData().get(i).getType() == 7) {
                        if (info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                            mAdapter.removeItem(info);

                            TaskItemInfo target = null;
                            for(TaskItemInfo info1 : mDataList){
                                if(info1.getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()){
                                    target = info1;
                                    break;
                                }
                            }

                            if(target != null){
                                mDataList.remove(target);
                            }
                            break;
                        }
                    }
                }
                mPopFactory.dismiss();
            }
        });
    }

    /**
     * Removes the rejected task from both lists the same way finishSuccess does, then closes the
     * half-task popup.
     */
    @Override
    public void rejectSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(int i =0 ; i < mAdapter.getAllData().size(); i++) {
                    if(mAdapter.getAllData().get(i).getType() == 7) {
                        if (info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                            mAdapter.removeItem(info);

                            TaskItemInfo target = null;
                            for(TaskItemInfo info1 : mDataList){
                                if(info1.getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()){
                                    target = info1;
                                    break;
                                }
                            }

                            if(target != null){
                                mDataList.remove(target);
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
    public void addIDotoSuccess() {

    }

    /**
     * Shows a 1000 ms toast on the UI thread.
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

    /**
     * Refreshes the row only when the adapter has rows and the result carries TaskInfo.
     */
    @Override
    public void updateFinishTimeResult(final TaskItemInfo itemInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdapter.getAllData().size() > 0){
                    if(itemInfo != null && itemInfo.getTaskInfo() != null) {
                        mAdapter.updateTaskItem(itemInfo);
                    }
                }
            }
        });
    }

    /**
     * Builds a new reject confirmation for each request. Confirm rejects only while some adapter
     * row still has the task's id; otherwise the click does nothing and the popup stays open. The
     * result comes back through rejectSuccess.
     */
    private void handleRejectTask(final TaskItemInfo info){
        View finsh_tips_view = View.inflate(mActivity, R.layout.pop_reject_task, null);
        RelativeLayout confirm_layout = (RelativeLayout)finsh_tips_view.findViewById(R.id.confirm_layout);
        mPopFactory_reject = new PopupWindowFactory(mActivity, finsh_tips_view);

        confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean needReject = false;
                for(int i =0 ; i < mAdapter.getAllData().size(); i++) {
                    if(info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                       needReject = true;
                        break;
                    }
                }
                if(!needReject){
                    return;
                }
                mPresenter.rejectTask(info);
                mPopFactory_reject.dismiss();
            }
        });

        RelativeLayout cancel_layout = (RelativeLayout)finsh_tips_view.findViewById(R.id.cancel_layout);
        cancel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopFactory_reject.dismiss();
            }
        });

        // Uses the same background, size, dimming and centred placement as popFinishTips.
        ColorDrawable dw = new ColorDrawable(201326591);
        mPopFactory_reject.getPopupWindow().setBackgroundDrawable(dw);
        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;

        mPopFactory_reject.getPopupWindow().setHeight(Util.dp2px(mActivity,200));
        mPopFactory_reject.getPopupWindow().setWidth(Util.dp2px(mActivity,280));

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
