/*
 * Shows the task list of the third sort category. On creation the fragment binds its views,
 * attaches a MyRaiserPresenter and asks it for KIND_THREE tasks; these come back one at a time
 * through updateTaskItem and are added to both the NewTaskAdapter and mDataList. Item clicks and
 * slips store the chosen item in the static mCurrentInfo, and later EventBus events (sort, alarm,
 * notebook, form) and popup buttons act on that stored item. Presenter callbacks post their view
 * work through runOnUiThread, so they can be called from a worker thread such as the executor that
 * runs updateFinishTime. The more menu, half-task window and finish-tips popups are built once,
 * while the rename and reject popups are rebuilt each time they open.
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
import com.tordarel.idoto.utiils.eventbus.Sort3TaskUpdateTimeEvent;
import com.tordarel.idoto.utiils.eventbus.SortTaskEvent;
import com.tordarel.idoto.utiils.eventbus.TaskAlarmEvent;
import com.tordarel.idoto.utiils.eventbus.ToIDtoEvent;
import com.tordarel.idoto.utiils.eventbus.ToNoteBookEvent;
import com.tordarel.idoto.utiils.eventbus.Type3FragmentSortEvent;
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
 * Serves as the IMainView for MyRaiserPresenter's result callbacks. It is also the single click
 * listener for the bound views and for most popup buttons, and onClick dispatches on the view id.
 */
public class Sort3Fragment extends BaseFragment implements IMyRaiserContract.IMainView, View.OnClickListener
{
    /**
     * Some views are bound with ids from com.tordarel.idotoV2.R and others with ids from
     * com.tordarel.idoto.R, and the binder uses the same ones.
     */
    @Bind(com.tordarel.idotoV2.R.id.data_recyclerview)
    public EasyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private NewTaskAdapter mAdapter;
    /**
     * Mirrors the type-7 task items held by the adapter. Every path that adds or removes a task
     * here also changes the adapter, and series_finish_layout passes this whole list to
     * finishManyTask, so the two lists must be kept in step.
     */
    private ArrayList<TaskItemInfo> mDataList = new ArrayList<>();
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

    // more
    private PopupWindowFactory mFactory;
    /**
     * Rows of the dropdown more menu inflated in initPopMore; each row routes its clicks to
     * onClick.
     */
    private RelativeLayout series_finish_layout,change_sort_layout,view_sort_type_layout,
        change_sort_name_layout;

    // half window
    private TextView task_title,com_detail,txt_content_txt,voice_and_text;
    private ImageView pic_1, pic_2, pic_3;  // 三张图片
    private RelativeLayout com_layout, pic_layout, voice_text_all_layout;
    /**
     * Confirmation popup opened by popFinishTips before finishing a task that the user created and
     * that has more than one participant.
     */
    private PopupWindowFactory mPopFactory_finish;
    private RelativeLayout confirm_layout, cancel_layout;

   // for reject task
    PopupWindowFactory mPopFactory_reject;

    // for right slide view
    private SlipRelativeLayout opera_layout;
    private RelativeLayout opera_layout_all;

    private RelativeLayout arrow_top_layout;
    private TextView receive_state_txt,state_tips_txt;
    private ImageView play_icon;
    private RelativeLayout voice_text_layout,more_layout,play_line;
    private MyRaiserPresenter mPresenter;
    private Loading_view mLoading;

    private View  mView;
    /**
     * Static, so every Sort3Fragment instance shares one selected item. It is set by content
     * clicks and sort slips and read by the event handlers and popup buttons; those handlers
     * assume a click has already set it.
     */
    private static TaskItemInfo mCurrentInfo;
    /**
     * Half-task popup built in halfWindowInit. The finish, reject, slip, fling and more paths
     * dismiss it.
     */
    private PopupWindowFactory mPopFactory;
    private String LOG_TAG="Sort3Fragment";

    /**
     * Rename popup and its controls. showChangeNamePopup replaces them with new instances each
     * time it runs.
     */
    public PopupWindow input_name_popup;
    public EditText input_yourname;
    public RelativeLayout changename_cancle, changename_confirm;
    /**
     * Window attributes shared by every dimming popup: opening a popup sets alpha 0.7 and each
     * dismiss listener sets it back to 1.
     */
    public WindowManager.LayoutParams params;

    /**
     * Handles row callbacks from NewTaskAdapter; halfWindowInit registers it.
     */
    private NewTaskAdapter.onItemClickListener itemClickListener=new NewTaskAdapter.onItemClickListener() {

        @Override
        public void onHeaderClick(TaskItemInfo itemInfo, int position) {
            // Opens the contact page of the task's creator rather than of the participant.
            Contact info = itemInfo.getTaskInfo().getLocalCreatorInfo();
            ContactInfoActivity.Companion.actionStart(mActivity, info, null, false);
        }

        @Override
        public void onContentClick(TaskItemInfo info, int position) {
            // Records the item before opening TaskDetailActivity, which receives only the task id
            // as the "ID" extra.
            mCurrentInfo = info;
            Intent intent=new Intent(mActivity, TaskDetailActivity.class);
            intent.putExtra("ID",mCurrentInfo.getTaskInfo().getMTaskId());
            mActivity.startActivity(intent);
        }

        @Override
        public void onNotiContentClick(TaskItemInfo info, int position) {
                LogEx.i(LOG_TAG,"up ");
                // Opens the chat for this item without changing mCurrentInfo.
                ChatActivity.actionStart(mActivity,info,"");
        }

        @Override
        public void onLeftContentClick(TaskItemInfo info, int position) {
            mCurrentInfo=info;
            // Asks for confirmation only when the current user is the creator and the task has
            // more than one participant; in every other case the task is finished at once.
            if(info.getTaskInfo().getMCreater()== Long.valueOf(MFKJApplication.getUsrId())&&info.getTaskInfo().getMParticipator().size()>1){
                popFinishTips();
            }else {
                mPresenter.finishTask(info);
            }
        }

        @Override
        public void onRightContentClick(TaskItemInfo info, int position) {

        }

        @Override
        public void finishTaskSlip(TaskItemInfo info, int position) {
            mPresenter.finishTask(info);
        }

        @Override
        public void toSortTaskSlip(TaskItemInfo info, int position,SwipeItemLayouta swipeItemLayouta) {
            // Stores the item, then opens the sort-type dialog. The outcome comes back later as a
            // SortTaskEvent or Type3FragmentSortEvent, which acts on mCurrentInfo.
            LogEx.d(LOG_TAG,"INFO NAME = "+info.getTaskInfo().getMTitle());
            // The dialog tag carries the fragment name and the task id, joined by a comma.
            String tag="Sort3Fragment,"+ info.getTaskInfo().getMTaskId();
            mCurrentInfo=info;
            CenterTypeDialogFragment centerTypeDialogFragment=new CenterTypeDialogFragment();
            centerTypeDialogFragment.show(mActivity.getFragmentManager(),tag);
            // Closes the swiped row so it does not stay open behind the dialog.
            swipeItemLayouta.close();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_raiser;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Binding must come first because every line below touches the bound views.
        ButterKnife.bind(this,view);
        mPresenter=new MyRaiserPresenter();
        mPresenter.attachView(this);
        mActivity=getActivity();
        // Registration is paired with the unregister in onDestroyView; the @Subscribe handlers
        // receive nothing before this line.
        EventBus.getDefault().register(this);
        initPopMore();
        back_layout.setOnClickListener(this);
        more_layout_1.setOnClickListener(this);
        // The header shows the user-editable category name stored in MFKJApplication, not a count.
        title_txt.setText(MFKJApplication.getSort3Name());
        // The adapter must exist before halfWindowInit, which registers itemClickListener on it.
        mAdapter = new NewTaskAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        halfWindowInit();
        // Starts the load. Results arrive through updateTaskItem, which appends one item per call.
        mPresenter.getMissionListFromKind(IDTConstants.TaskKind.KIND_THREE);
    }
    public void showChangeNamePopup() {
        // Builds a new popup and view tree on each call, so the old rename popup must be dismissed
        // before this runs, as onClick does.
        input_name_popup = new PopupWindow(mActivity);
        // Lets the keyboard open for the EditText and resizes the window so the input stays
        // visible above it.
        input_name_popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        input_name_popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View myView = LayoutInflater.from(mActivity).inflate(R.layout.activity_changetypename, null);
        input_yourname = (EditText) myView
                .findViewById(R.id.input_yourname);
        input_yourname.setOnClickListener(this);
        changename_cancle = (RelativeLayout) myView.findViewById(R.id.changename_cancle);
        changename_cancle.setOnClickListener(this);
        changename_confirm = (RelativeLayout) myView
                .findViewById(R.id.changename_confirm);
        changename_confirm.setOnClickListener(this);
        handlePopWindow(input_name_popup,myView);
    }
    public void handlePopWindow(PopupWindow detailTimerPopWindow,View view){
        // Sets up a bottom sheet on the given popup: it closes when the user taps above
        // pop_layout, it fills the width at its content's height, and it dims the activity until
        // dismissed.
        detailTimerPopWindow.setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the release point with the top of pop_layout. For example, with the
                // layout's top at 400 px, releasing at y 250 dismisses the popup, while releasing
                // at y 500 does nothing.
                View popv = v.findViewById(R.id.pop_layout);
                int top = popv.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        detailTimerPopWindow.dismiss();
                    }
                }
                // Consumes every touch on the root view so it does not reach views underneath.
                return true;

            }
        });
        detailTimerPopWindow.setContentView(view);
        detailTimerPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        detailTimerPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        detailTimerPopWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        detailTimerPopWindow.setBackgroundDrawable(dw);
        // Anchors on new_task_layout, which is looked up in the activity's layout, not in this
        // fragment's view.
        detailTimerPopWindow.showAtLocation((View) mActivity.findViewById(R.id.new_task_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the activity to 70% opacity while the popup is open; the dismiss listener below
        // sets alpha back to 1.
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
    private void initPopMore() {
        View menuView;
        // Builds the dropdown more menu once. onClick shows it below more_layout_1, shifted 76 dp
        // to the left.
        menuView = View.inflate(mActivity, R.layout.sort_1_more_item, null);
        mFactory = new PopupWindowFactory(mActivity, menuView);
        series_finish_layout = (RelativeLayout) menuView.findViewById(R.id.series_finish_layout);
        view_sort_type_layout=(RelativeLayout) menuView.findViewById(R.id.view_sort_type_layout);
        change_sort_layout=(RelativeLayout) menuView.findViewById(R.id.change_sort_layout);
        change_sort_layout.setOnClickListener(this);
        view_sort_type_layout.setOnClickListener(this);
        series_finish_layout.setOnClickListener(this);
        // Fixes the menu width at 120 dp, converted to pixels for this device.
        mFactory.getPopupWindow().setWidth(Util.dp2px(mActivity, 120));
        change_sort_name_layout=(RelativeLayout) menuView.findViewById(R.id.change_sort_name_layout);
        change_sort_name_layout.setOnClickListener(this);
    }
    @Override
    public void updateTaskItem(final TaskInfo info) {
        LogEx.d(LOG_TAG,"updateTaskItem enter");
        // Wraps the insert in runOnUiThread so the presenter may call it from a background thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskItemInfo itemInfo = new TaskItemInfo();
                // New rows get type 7, the type that the insert and removal loops below search
                // for.
                itemInfo.setType(7);
                itemInfo.setTaskInfo(info);
                mAdapter.add(itemInfo);
                // Appended to both lists so that mDataList keeps mirroring the adapter.
                mDataList.add(itemInfo);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishTaskEvent event){
        LogEx.d(LOG_TAG,"ChangeTaskTitleEvent --  1 ");
        if(event==null||event.getInfo()==null){
            return;
        }
        // Finishes the item carried by the event directly, without the creator confirmation used
        // for left-content clicks.
        mPresenter.finishTask(event.getInfo());
    }
    @Override
    public void updateTaskCount(int count) {
        // Skipped once the fragment has no activity. Otherwise the title is refreshed from the
        // stored category name; the count argument is not shown.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    title_txt.setText(MFKJApplication.getSort3Name());
                }
            });
        }
    }

    /**
     * State for the voice progress animation: div_add is the pixel step per second, times is the
     * number of ticks left, and icon_beforex is the icon's start x used to reset it.
     */
    private float div_add;
    private long times;
    private float icon_beforex;
    private float play_icon_wid;

    /**
     * Obtained once when the fragment is created and recycled in onDestroy; the half window's
     * touch handler feeds it.
     */
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    /**
     * Set on ACTION_DOWN so the release point can be measured against it.
     */
    private float lastx=0;
    private float lasty=0;

    private void halfWindowInit()
    {
        // Builds the half-task popup and the finish-tips popup, then wires their clicks and the
        // vertical fling handling.
        mView = View.inflate(mActivity, R.layout.pop_half_task, null);
        mPopFactory = new PopupWindowFactory(mActivity,mView);
        // task_title and back_layout use ids from com.tordarel.idotoV2.R; the other ids use
        // com.tordarel.idoto.R.
        task_title = (TextView) mView.findViewById(com.tordarel.idotoV2.R.id.task_title);
        pic_1=(ImageView)mView.findViewById(R.id.pic_1);
        pic_2=(ImageView)mView.findViewById(R.id.pic_2);
        pic_3=(ImageView)mView.findViewById(R.id.pic_3);
        com_detail=(TextView)mView.findViewById(R.id.com_detail);

        pic_1.setOnClickListener(this);
        pic_2.setOnClickListener(this);
        pic_3.setOnClickListener(this);
        com_layout=(RelativeLayout)mView.findViewById(R.id.com_layout);
        com_layout.setOnClickListener(this);
        pic_layout=(RelativeLayout)mView.findViewById(R.id.pic_layout);
        voice_text_all_layout=(RelativeLayout)mView.findViewById(R.id.voice_text_all_layout);
        txt_content_txt=(TextView)mView.findViewById(R.id.txt_content_txt);
        voice_and_text=(TextView)mView.findViewById(R.id.voice_and_text);
        //显示完成事件事件tips
        View tipsView = null;
        // The finish-tips popup is created here once and shown later by popFinishTips; its confirm
        // and cancel buttons go to onClick.
        tipsView = View.inflate(mActivity, R.layout.pop_finish_task, null);
        mPopFactory_finish = new PopupWindowFactory(mActivity, tipsView);
        confirm_layout = (RelativeLayout) tipsView.findViewById(R.id.confirm_layout);
        cancel_layout = (RelativeLayout) tipsView.findViewById(R.id.cancel_layout);
        confirm_layout.setOnClickListener(this);
        cancel_layout.setOnClickListener(this);

        // Registers the row callbacks; initView must create mAdapter before calling this method.
        mAdapter.addItemClickListener(itemClickListener);
        // init onTouch event
        handUpEvent(mView);

        // 右滑
        opera_layout=(SlipRelativeLayout)mView.findViewById(R.id.opera_detail_layout);
        opera_layout_all=(RelativeLayout)mView.findViewById(R.id.opera_layout);
        arrow_top_layout=(RelativeLayout)mView.findViewById(R.id.arrow_top_layout);
        receive_state_txt=(TextView)mView.findViewById(R.id.receive_state_txt);
        state_tips_txt=(TextView)mView.findViewById(R.id.state_tips_txt);
        play_icon=(ImageView)mView.findViewById(R.id.play_icon);
        more_layout=(RelativeLayout)mView.findViewById(R.id.more_layout);
        voice_text_layout=(RelativeLayout)mView.findViewById(R.id.voice_text_layout);
        play_line=(RelativeLayout)mView.findViewById(R.id.play_line);

        // Inside the half window, back only closes the popup. The fragment's own back_layout
        // finishes the activity through onClick.
        mView.findViewById(com.tordarel.idotoV2.R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopFactory.dismiss();
            }
        });

        play_icon.setOnClickListener(this);
        more_layout.setOnClickListener(this);
        opera_layout.setOnClickListener(this);
        opera_layout.addItemClickListener(new SlipRelativeLayout.onItemClickListener() {
            @Override
            public void onTopSlipEvent() {

            }

            @Override
            public void onLeftSlipEvent() {

            }

            @Override
            public void onRightSlipEvent() {
                // A right slip always closes the popup, but it finishes the task only when the
                // task's state is NOT_START, NEW_TASK or NOW_DOING; in other states it does
                // nothing further.
                mPopFactory.dismiss();
                if(mCurrentInfo.getTaskInfo().getMState()== IDTConstants.TaskStatus.NOT_START.ordinal()||
                        mCurrentInfo.getTaskInfo().getMState()== IDTConstants.TaskStatus.NEW_TASK.ordinal()
                        ||mCurrentInfo.getTaskInfo().getMState()== IDTConstants.TaskStatus.NOW_DOING.ordinal()){
                    mPresenter.finishTask(mCurrentInfo);
                }
            }

            @Override
            public void onBottomSlipEvent() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the tracker here, after the view and its touch listener have been torn down.
        mVelocityTracker.recycle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded so the call runs only while this fragment is registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemovePartiEvent event){
        LogEx.d(LOG_TAG,"TASK UPDATE ");
        if(event==null||event.getInfo()==null){
            return;
        }
        // Builds a type-7 wrapper around the event's task, then removes the task from the adapter
        // and the first mDataList entry with the same task id.
        TaskItemInfo itemInfo=new TaskItemInfo();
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
    public void onEventMainThread(MainPageTypeEvent event){
        LogEx.d(LOG_TAG,"MainPageTypeEvent");
        // A null presenter means initView has not run. In that case nothing is cleared, and the
        // initial load in initView will fill the list.
        if(mPresenter!=null){
            if(mAdapter!=null){
                mAdapter.clear();
            }
            mDataList.clear();
            // Clears both lists before reloading so that the items returned by updateTaskItem are
            // not added twice.
            mPresenter.getMissionListFromKind(IDTConstants.TaskKind.KIND_THREE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Sort3TaskUpdateTimeEvent event){
        LogEx.d(LOG_TAG,"TASK UPDATE ");
        // Runs updateFinishTime on the application executor, off the main thread. Its result comes
        // back through updateFinishTimeResult, which posts to the UI thread.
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
    public void onEventMainThread(RejectTaskEvent event){
        TaskItemInfo info=event.getItemInfo();
        // Opens a confirmation popup; the reject itself happens only when its confirm button is
        // pressed.
        handleRejectTask(info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewCreateTaskEvent event){

        boolean needUpdate = false;
        // 不发起任务页，则不更新数据
        // 动作: 遍历首页显示任务列表，若包括发起任务，则更新添加任务，否则不操作
        for(IDTConstants.TaskType type : OwnerInfoPreference.getMainPageList()){
            LogEx.d(LOG_TAG,"task info is null id = " + type);
            if(type == IDTConstants.TaskType.RAISER){
                needUpdate = true;
                break;
            }
        }

        if(needUpdate){
            MissionAddParam addparam = event.getParam();
            // Loads the full task by id. If it cannot be found, the event is logged and dropped.
            TaskInfo info = MethodTaskInterface.getInstance().getMissionFromTaskId(addparam.getMTaskId());
            if(info==null){
                LogEx.d(LOG_TAG,"task info is null id = "+addparam.getMTaskId());
                return;
            }else{
                LogEx.d(LOG_TAG,"task info is notnull id = "+addparam.getMTaskId()+ "  "+info.getMChatType() +"  "+ info.getMState());
                LogEx.d(LOG_TAG,"title ="+info.getMTitle());
            }
            TaskItemInfo itemInfo = new TaskItemInfo();
            itemInfo.setType(7);
            itemInfo.setTaskInfo(info);
            // 插入第一个任务前面
            int pos = -1;
            // Finds the first type-7 row. For example, with rows of types 6, 6, 7, 7, pos becomes
            // 2 and the new task goes before the first existing task; with no type-7 row it goes
            // to index 0.
            for(int i = 0; i < mAdapter.getAllData().size(); i++){
                if(mAdapter.getAllData().get(i).getType()== 7){
                    pos = i;
                    break;
                }
            }
            LogEx.d(LOG_TAG,"pos =" + pos + "  id = " + itemInfo.getTaskInfo().getMTaskId());
            if(pos==-1){
                mAdapter.insertTaskItem(itemInfo,0);
            }else {
                mAdapter.insertTaskItem(itemInfo,pos);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewComingTaskEvent event){
        TaskInfo info = event.getTaskInfo();
        if(info==null){
            LogEx.d(LOG_TAG,"task info is null");
            return;
        }
        TaskItemInfo itemInfo = new TaskItemInfo();
        itemInfo.setType(7);
        itemInfo.setTaskInfo(info);
        // 插入第一个任务前面
        int pos = -1;
        // Inserts before the first type-7 row and returns. When the adapter holds no type-7 row,
        // no insert happens and the loop simply ends.
        for(int i = 0; i < mAdapter.getAllData().size(); i++){
            if(mAdapter.getAllData().get(i).getType()== 7){
                pos = i;
                mAdapter.insertTaskItem(itemInfo,pos);
                return;
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToNoteBookEvent event){
        // Adds the item last stored by a click or slip, not one carried by the event.
        mPresenter.addNoteBook(mCurrentInfo);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToIDtoEvent event){
        // Converts the selected task into a Task and opens the new-task form with its title,
        // finish time, pictures, text and voice.
        LogEx.d(LOG_TAG,"to note book  --- event "+mCurrentInfo.getTaskInfo().getMFinishEndTime());
        Task task = new Task();
        task.setTitle(mCurrentInfo.getTaskInfo().getMTitle());
        Calendar calendar = Calendar.getInstance();
        // The date and time fields below are set in GMT+8, not in the device's time zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        LogEx.d(LOG_TAG,"size = "+mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
        // Expects an end time of the form yyyy-MM-ddTHH:mm:ss. Splitting on T and then on - and :
        // must give all six parts, or an index lookup throws.
        String date = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[0];
        String year = date.split("-")[0];
        String month = date.split("-")[1];
        String day = date.split("-")[2];
        String time = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[1];
        String hour = time.split(":")[0];
        String min = time.split(":")[1];
        String sec = time.split(":")[2];
        LogEx.d(LOG_TAG,"size = "+mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
        // Calendar months are zero-based
        calendar.set(Integer.valueOf(year),
                Integer.valueOf(month) - 1,
                Integer.valueOf(day),
                Integer.valueOf(hour),
                Integer.valueOf(min),
                Integer.valueOf(sec));
        task.setFinishTime(calendar);

        // A LinkedHashSet keeps the picture order and drops repeated paths.
        LinkedHashSet<String> imagePathList = new LinkedHashSet<>();
        for(String path : mCurrentInfo.getTaskInfo().getMPicPaths()){
            imagePathList.add(path);
        }
        task.setImagePathList(imagePathList);
        task.setMainMsg(mCurrentInfo.getTaskInfo().getMTextContent());

        Map<String,String> voiceMsg =  new HashMap<String,String>();
        // Voice content and file are added only when an audio path exists; otherwise an empty map
        // is passed.
        if(mCurrentInfo.getTaskInfo().getMAudioPath() != null){
            voiceMsg.put("content", mCurrentInfo.getTaskInfo().getMVoiceContent());
            voiceMsg.put("file", mCurrentInfo.getTaskInfo().getMAudioPath());
        }
        task.setVoiceMsg(voiceMsg);
        NewTaskHost.INSTANCE.startFormTask(task,mActivity);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTaskTitleEvent event){
        LogEx.d(LOG_TAG,"ChangeTaskTitleEvent --  1 ");
        mAdapter.updateTaskItem(event.getItemInfo());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskAlarmEvent event){
        Date d = event.getmTime().getTime();
        // Uses the same yyyy-MM-dd'T'HH:mm:ss shape that the ToIDtoEvent handler parses.
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).format(d);
        LogEx.d(LOG_TAG,"TaskAlarmEvent --  1 " + time);
        // Stores the alarm under the selected task's id turned into a string.
        MethodTaskInterface.getInstance().storeTaskAlarm(mCurrentInfo.getTaskInfo().getMTaskId()+"",time);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SortTaskEvent event){
        // Tasks still in the NEW_TASK state cannot be sorted; the user is asked to accept the task
        // first.
        if(mCurrentInfo.getTaskInfo().getMState()== IDTConstants.TaskStatus.NEW_TASK.ordinal()){
            WorldToast.getInstance().showToast(R.string.plz_accept_task);
            return;
        }
        // The presenter sorts the task first. The loop then removes it from this list only if it
        // is shown here as a type-7 row.
        mPresenter.sortTaskType(mCurrentInfo,event.getSortType());
        for(int i=0;i<mAdapter.getAllData().size();i++){
            if(mAdapter.getAllData().get(i).getType()== 7&&mCurrentInfo.getTaskInfo().getMTaskId()==mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()){
                // Sort type 2 also posts an AddContacEvent carrying the task.
                if(event.getSortType()==2){
                    AddContacEvent addContacEvent=new AddContacEvent();
                    addContacEvent.setInfo(mCurrentInfo.getTaskInfo());
                    EventBus.getDefault().post(addContacEvent);
                }
                mAdapter.removeItem(mCurrentInfo);
                TaskItemInfo currentInfo=null;
                for(TaskItemInfo info1:mDataList){
                    if(info1.getTaskInfo().getMTaskId()==mCurrentInfo.getTaskInfo().getMTaskId()){
                        currentInfo=info1;
                        break;
                    }
                }
                if(currentInfo!=null){
                    mDataList.remove(currentInfo);
                }
                break;
            }
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Type3FragmentSortEvent event){
        LogEx.d(LOG_TAG," --  " + event.getSortType()+"  " + event.getNeedRemove() );
        // Sorts the selected task, removes it when the event asks, then briefly shows the chosen
        // type name.
        mPresenter.sortTaskType(mCurrentInfo,event.getSortType());
        // 动作 : 若需要移除任务，则查到任务并移除
        if(event.getNeedRemove()){
            for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                // The type is checked first, so getTaskInfo is never called on type-6 rows; they
                // can never match.
                if (mAdapter.getAllData().get(i).getType() != 6 && mCurrentInfo.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                    mAdapter.remove(mCurrentInfo);
                    for(TaskItemInfo info1:mDataList){
                        if(info1.getTaskInfo().getMTaskId()==mCurrentInfo.getTaskInfo().getMTaskId()){
                            mDataList.remove(info1);
                            break;
                        }
                    }
                    break;
                }
            }
        }

        // 动作 : 修改01栏任务名
        if(event.getSortType() == 0){
            // Sort types 0, 1 and 3 to 7 each set a label. Type 2 or any other value leaves
            // type_txt unchanged, but the banner is still shown.
            type_txt.setText(getString(R.string.nor_important_txt));
        }else  if(event.getSortType() == 1){
            type_txt.setText(getString(R.string.very_important_txt));
        }else  if(event.getSortType() == 7){
            type_txt.setText(getString(R.string.none_type));
        }else  if(event.getSortType() == 3){
            type_txt.setText(getString(R.string.type1_sort));
        }else  if(event.getSortType() == 4){
            type_txt.setText(getString(R.string.type2_sort));
        }else  if(event.getSortType() == 5){
            type_txt.setText(getString(R.string.type3_sort));
        }else  if(event.getSortType() == 6){
            type_txt.setText(getString(R.string.type4_sort));
        }

        // Shows the banner, and the handler below hides it again after 1000 ms.
        to_norimp_layout.setVisibility(View.VISIBLE);

        Handler mHandler=new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                to_norimp_layout.setVisibility(View.GONE);
            }
        },1000);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTitleEvent event){
        LogEx.d(LOG_TAG,"------- ");
        // A task id of 0 or a missing adapter means there is nothing to rename.
        if(event.getTaskid()==0||mAdapter==null){
            return;
        }
        ArrayList<Long> list = new ArrayList<>();
        list.add(event.getTaskid());
        mAdapter.updateTaskItem(list,event.getTitle());
    }

    private void popFinishTips(){
        // Builds a 280 × 200 dp popup centred on the activity's new_task_layout and dims the
        // window until the popup closes.
        ColorDrawable cd = new ColorDrawable(0x0bffffff);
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
    private void handUpEvent(View mView){
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every event is fed to the tracker so its velocity covers the whole gesture.
                mVelocityTracker.addMovement(event);

                LogEx.i(LOG_TAG,"onTouch   " + event.getAction());

                switch(event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        lastx = event.getX();
                        lasty = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:
                        // With 1000 as the unit, getYVelocity returns pixels per second; negative
                        // values mean upward movement.
                        mVelocityTracker.computeCurrentVelocity(1000);//初始化速度的单位
                        float yVelocity = mVelocityTracker.getYVelocity();
                        LogEx.i(LOG_TAG,"onTouch  yVelocityTracker " +yVelocity+"  div = "+Math.abs(event.getY()-lasty) );
                        // Needs both a speed above 200 px/s and a travel above 200 px. For
                        // example, pressing at y 800 and releasing at y 500 with a velocity of
                        // -1500 closes the popup and opens the chat, while a downward fling only
                        // returns false.
                        if( Math.abs(yVelocity)>200 && Math.abs(event.getY()-lasty)>200){
                            if(yVelocity<0){
                                LogEx.i(LOG_TAG,"up ");
                                mPopFactory.dismiss();
                                ChatActivity.actionStart(mActivity,mCurrentInfo,"");
                            }
                            return false;
                        }
                        mVelocityTracker.clear();
                        break;
                }

                LogEx.i(LOG_TAG,"onTouch return false  ");
                // Any other outcome consumes the event.
                return true;

            }
        });
    }


    /**
     * Created on the thread that builds the fragment, so its messages run on the main thread. Each
     * message is one second of voice playback.
     */
    private Handler playHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // When no ticks remain, the icon returns to its start x, the play image comes back and
            // the progress line shrinks to zero width.
            if(times == 0){
                play_icon.setX(icon_beforex);
                play_icon.setImageResource(R.drawable.con_play);
                ViewGroup.LayoutParams lp = play_line.getLayoutParams();
                lp.width = 0;
                play_line.setLayoutParams(lp);
            }else if(times > 0){
                // Each tick moves the icon and grows the line by div_add, then schedules the next
                // tick one second later.
                times--;
                float x = play_icon.getX();

                play_icon.setX(x+div_add);
                playHandler.sendEmptyMessageDelayed(0,1000);

                float wid = play_line.getWidth();
                wid += div_add;
                ViewGroup.LayoutParams lp = play_line.getLayoutParams();
                lp.width = (int)(wid);
                play_line.setLayoutParams(lp);
            }
            super.handleMessage(msg);
        }
    };
    private void handleVoicePlayEvent(View v , long recordTimeL){
        // Turns the duration into whole seconds; each second is one animation tick.
        times = recordTimeL/1000;

        icon_beforex = play_icon.getX();
        // Spreads the distance left over the ticks. For example, a layout 500 px wide, an icon at
        // x 100 and 4 seconds give a step of 100 px per tick.
        div_add = (voice_text_layout.getWidth()-icon_beforex)/times;
        play_icon_wid = play_icon.getWidth();
        playHandler.sendEmptyMessageDelayed(0,1000);
        play_icon.setImageResource(R.drawable.con_pause);

        if(mCurrentInfo.getTaskInfo().getMAudioPath()!=null){
            LogEx.d(LOG_TAG,"  PATH = "+mCurrentInfo.getTaskInfo().getMAudioPath());
            MFKJApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // playSound runs on the executor. If it returns false, the posted runnable
                        // cancels pending ticks, sets times to 0 and sends one message, which
                        // resets the icon and line at once.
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
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // The fragment's back button finishes the host activity.
            case com.tordarel.idotoV2.R.id.back_layout:
                mActivity.finish();
                break;
            // Closes the more menu and any earlier rename popup before building a new one.
            case R.id.change_sort_name_layout:
                if(mFactory!=null){
                    mFactory.dismiss();
                }
                if (input_name_popup != null)
                    input_name_popup.dismiss();
                showChangeNamePopup();
                break;
            case R.id.more_layout_1:
                mFactory.showAsDropDown(more_layout_1, -Util.dp2px(mActivity,76), 0);
                break;
            case R.id.input_yourname:
                // Lets the name field take focus on touch after the first tap.
                input_yourname.setFocusableInTouchMode(true);
                break;
            case R.id.changename_cancle:
                if (input_name_popup!=null)
                    input_name_popup.dismiss();
                break;
            case R.id.changename_confirm:
                // An empty name is refused with a toast. In both cases the popup closes
                // afterwards.
                if (input_yourname.getText().toString().length()>0){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            title_txt.setText(input_yourname.getText().toString());
                            // Saves the name in MFKJApplication, which the title and
                            // updateTaskCount read from. The host is cast to TaskMoreActivity, so
                            // this fragment must be hosted by that activity.
                            MFKJApplication.setSort3Name(input_yourname.getText().toString());
                            ((TaskMoreActivity)getActivity()).updateNames();
                        }
                    });
                }else {
                    WorldToast.getInstance().showToast(getString(R.string.invalid_input));
                }
                input_name_popup.dismiss();
                break;
            case R.id.more_layout:
                ((TaskMoreActivity)getActivity()).setTaskItemInfo(mCurrentInfo);
                // Hands the selected item to TaskMoreActivity, then opens the more dialog tagged
                // HalfChoice and marked as coming from Sort3Fragment.
                String tag1="HalfChoice";
                HalfTaskItemMoreDialogFragment halfTaskItemMoreDialogFragment=new HalfTaskItemMoreDialogFragment();
                halfTaskItemMoreDialogFragment.show(mActivity.getFragmentManager(),tag1);
                halfTaskItemMoreDialogFragment.setFrom("Sort3Fragment");
                mPopFactory.dismiss();
                break;
            case R.id.series_finish_layout:
                // Finishes every task in mDataList in one call.
                mPresenter.finishManyTask(mDataList);
                break;
            case R.id.play_icon:
                // Needs a selected item with a non-empty audio path; otherwise the click does
                // nothing.
                if(mCurrentInfo==null||mCurrentInfo.getTaskInfo()==null||mCurrentInfo.getTaskInfo().getMAudioPath()==null||
                        mCurrentInfo.getTaskInfo().getMAudioPath().length()<=0){
                    return;
                }
                LogEx.d(LOG_TAG,"AUDIO path  = "+mCurrentInfo.getTaskInfo().getMAudioPath());
                // The duration string is parsed with Long.valueOf, so it must be numeric.
                // handleVoicePlayEvent divides it by 1000.
                String timeStr = Util.getAudioTime(mCurrentInfo.getTaskInfo().getMAudioPath());
                LogEx.d(LOG_TAG,"AUDIO TIME = "+timeStr);
                if(timeStr!=null&&timeStr.length()>0){
                    handleVoicePlayEvent(mPopFactory.getPopupWindow().getContentView(), Long.valueOf(timeStr));
                }
                break;
            case R.id.com_layout:
                if(mPopFactory!=null){
                    mPopFactory.dismiss();
                }
                // Closes the half window first, then opens the chat for the selected item.
                ChatActivity.actionStart(mActivity,mCurrentInfo,"");
                break;
            case R.id.cancel_layout:
                mPopFactory_finish.dismiss();
                break;
            case R.id.confirm_layout:
                // Confirm on the finish-tips popup finishes the item that onLeftContentClick
                // stored.
                mPresenter.finishTask(mCurrentInfo);
                mPopFactory_finish.dismiss();
                break;
            case R.id.opera_detail_layout:
                // The label text acts as the task's step. acceptSuccess changes it to start_state,
                // startSuccess to finish_state and finishSuccess to over_state, so each click
                // moves one step forward.
                String str = receive_state_txt.getText().toString();
                if(str.equalsIgnoreCase(mActivity.getString(R.string.receive_state))){
                    mPresenter.acceptTask(mCurrentInfo);
                }else if(str.equalsIgnoreCase(mActivity.getString(R.string.start_state))){
                    mPresenter.startTask(mCurrentInfo);
                }else if(str.equalsIgnoreCase(mActivity.getString(R.string.finish_state))){
                    mPresenter.finishTask(mCurrentInfo);
                }
                break;
            case R.id.pic_1:
                // Passes the thumbnail's screen position and size to FullImageActivity so it can
                // start its zoom from that spot.
                int locationx[] = new int[2];
                v.getLocationOnScreen(locationx);
                FullImageInfo fullImageInfo1 = new FullImageInfo();
                fullImageInfo1.setLocationX(locationx[0]);
                fullImageInfo1.setLocationY(locationx[1]);
                fullImageInfo1.setWidth(v.getWidth());
                fullImageInfo1.setHeight(v.getHeight());
                // Uses picture index 0; pic_2 and pic_3 read indices 1 and 2, so each must exist
                // in getMPicPaths.
                fullImageInfo1.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(0));
                // Posted as sticky so that FullImageActivity can read it after it starts.
                EventBus.getDefault().postSticky(fullImageInfo1);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                // Turns off the activity transition animation so the image animation can be seen.
                mActivity.overridePendingTransition(0, 0);

                break;
            case R.id.pic_2:
                int locationx2[] = new int[2];
                v.getLocationOnScreen(locationx2);
                FullImageInfo fullImageInfo2 = new FullImageInfo();
                fullImageInfo2.setLocationX(locationx2[0]);
                fullImageInfo2.setLocationY(locationx2[1]);
                fullImageInfo2.setWidth(v.getWidth());
                fullImageInfo2.setHeight(v.getHeight());
                fullImageInfo2.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(1));
                EventBus.getDefault().postSticky(fullImageInfo2);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);

                break;
            case R.id.pic_3:
                int locationx3[] = new int[2];
                v.getLocationOnScreen(locationx3);
                FullImageInfo fullImageInfo3 = new FullImageInfo();
                fullImageInfo3.setLocationX(locationx3[0]);
                fullImageInfo3.setLocationY(locationx3[1]);
                fullImageInfo3.setWidth(v.getWidth());
                fullImageInfo3.setHeight(v.getHeight());
                fullImageInfo3.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(2));
                EventBus.getDefault().postSticky(fullImageInfo3);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void showDialog(final boolean isshow, final String txt) {
        // Does nothing once the activity is finishing or destroyed.
        if(mActivity.isDestroyed()||mActivity.isFinishing()){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEx.d(LOG_TAG,"showDialog enter");
                // Creates the loading dialog lazily; hiding sets it back to null, so the next show
                // builds a fresh one.
                if(mLoading==null){
                    LogEx.d(LOG_TAG,"mLoading is null");
                    mLoading=new Loading_view(mActivity,R.style.CustomDialog);
                }
                // A dialog that is already showing is closed and shown again, so a new title takes
                // effect.
                if(isshow) {
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    if (mLoading != null && !mLoading.isShowing()) {
                        if (!TextUtils.isEmpty(txt)) {
                            mLoading.setTitle(txt);
                        }
                        mLoading.show();
                    }
                }else{
                    if(mLoading!=null&&mLoading.isShowing()){
                        mLoading.dismiss();
                        mLoading=null;
                    }
                }
            }
        });
    }

    @Override
    public void acceptSuccess(final TaskItemInfo itemInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Updates the half window for an accepted task: the tips become visible and the
                // button now offers start_state.
                if(state_tips_txt!=null){
                    state_tips_txt.setVisibility(View.VISIBLE);
                }
                if(receive_state_txt!=null){
                    receive_state_txt.setText(mActivity.getString(R.string.start_state));
                }
                for(int i=0;i<mAdapter.getAllData().size();i++){
                    if(itemInfo.getTaskInfo().getMTaskId() ==mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()){
                        // Sets the state to 1 on the adapter's own copy, then asks the adapter to
                        // redraw the row from itemInfo.
                        mAdapter.getAllData().get(i).getTaskInfo().setMState(1);
                        mAdapter.updateTaskItem(itemInfo);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void startSuccess(final TaskItemInfo itemInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(state_tips_txt!=null){
                    state_tips_txt.setVisibility(View.VISIBLE);
                }
                if(receive_state_txt!=null){
                    receive_state_txt.setText(mActivity.getString(R.string.finish_state));
                }
                if(opera_layout!=null){
                    opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_finish);
                }
                if(state_tips_txt!=null){
                    state_tips_txt.setTextColor(getActivity().getResources().getColor(R.color.voice_icon));
                }
                for(int i=0;i<mAdapter.getAllData().size();i++){
                    if(itemInfo.getTaskInfo().getMTaskId() ==mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()){
                        // Sets the matching row's state to 2; the half window now offers
                        // finish_state and uses the finish background.
                        mAdapter.getAllData().get(i).getTaskInfo().setMState(2);
                        mAdapter.updateTaskItem(itemInfo);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void finishSuccess(final TaskItemInfo itemInfo) {
        mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            if(receive_state_txt!=null){
                receive_state_txt.setText(mActivity.getString(R.string.over_state));
            }
            if(opera_layout!=null){
                opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_over);
            }
            if(state_tips_txt!=null){
                state_tips_txt.setVisibility(View.GONE);
            }
            // Removes the finished task only if it is shown as a type-7 row, drops the matching
            // mDataList entry, then closes the half window.
            for(int i=0;i<mAdapter.getAllData().size();i++){
                if(mAdapter.getAllData().get(i).getType()== 7&&itemInfo.getTaskInfo().getMTaskId()
                        ==mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()){
                    mAdapter.removeItem(itemInfo);
                    TaskItemInfo currentInfo=null;
                    for(TaskItemInfo info1:mDataList){
                        if(info1.getTaskInfo().getMTaskId()==itemInfo.getTaskInfo().getMTaskId()){
                            currentInfo=info1;
                            break;
                        }
                    }
                    if(currentInfo!=null){
                        mDataList.remove(currentInfo);
                    }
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
                // Same removal as finishSuccess: the type-7 row and its mDataList entry are
                // removed, then the half window is closed.
                for(int i=0;i<mAdapter.getAllData().size();i++){
                    if(mAdapter.getAllData().get(i).getType()== 7&&info.getTaskInfo().getMTaskId()==mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()){
                        mAdapter.removeItem(info);
                        TaskItemInfo currentInfo=null;
                        for(TaskItemInfo info1:mDataList){
                            if(info1.getTaskInfo().getMTaskId()==info.getTaskInfo().getMTaskId()){
                                currentInfo=info1;
                                break;
                            }
                        }
                        if(currentInfo!=null){
                            mDataList.remove(currentInfo);
                        }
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
                CustomMenuKt.iToast(getActivity(),getString(R.string.add_to_notebook_success),1000);
            }
        });
    }

    @Override
    public void addIDotoSuccess() {

    }

    @Override
    public void updateFinishTimeResult(final TaskItemInfo itemInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing while the list is empty, so a result that arrives before loading
                // cannot add a row.
                if(mAdapter.getAllData().size()<=0){
                    return;
                }
                if(itemInfo!=null&&itemInfo.getTaskInfo()!=null){
                    mAdapter.updateTaskItem(itemInfo);
                }
            }
        });
    }

    private void handleRejectTask(final TaskItemInfo info){
        View menuView;
        // Builds a new reject popup on each call and centres it on new_task_layout with the same
        // dimming as the finish tips.
        menuView = View.inflate(mActivity, R.layout.pop_reject_task, null);
        RelativeLayout confirmLayout = (RelativeLayout) menuView.findViewById(R.id.confirm_layout);
        mPopFactory_reject=new PopupWindowFactory(mActivity,menuView);

        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks that the task is still listed. If it is gone, the method returns early
                // and the popup stays as it is.
                boolean isExist=false;
                //判断此时是否还在 列表内
                for(int i=0;i<mAdapter.getAllData().size();i++){
                    if(mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()==info.getTaskInfo().getMTaskId()){
                        isExist=true;
                        break;
                    }
                }

                if(!isExist){
                    return;
                }

                // The presenter rejects the task; rejectSuccess later removes its row.
                mPresenter.rejectTask(info);
                mPopFactory_reject.dismiss();
            }
        });


        RelativeLayout cancelLayout = (RelativeLayout) menuView.findViewById(R.id.cancel_layout);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopFactory_reject.dismiss();
            }
        });

        ColorDrawable cd = new ColorDrawable(0x0bffffff);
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
