/*
 * Shows the tasks the current user raised as a list and handles the actions taken on them.
 * initView binds the views, attaches a MyRaiserPresenter and asks it for the created tasks. The
 * presenter answers through the IMainView callbacks, and each callback that does anything posts
 * its work to the UI thread, keeping the adapter and mDataList in step. Other screens reach the
 * list through EventBus subscribers, which reload, re-sort, remove, retitle or finish entries,
 * several of them acting on the static mCurrentInfo chosen by the last item interaction. A
 * half-screen popup built once shows a task's detail and plays its audio, with playHandler moving
 * a play icon one step per second.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.tordarel.idoto.constant.IDTConstants.TaskStatus;
import com.tordarel.idoto.fragment.contract.IMyRaiserContract;
import com.tordarel.idoto.fragment.presenter.MyRaiserPresenter;
import com.tordarel.idoto.fragmentation.BaseFragment;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.FullImageInfo;
import com.tordarel.idoto.info.Task;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.modules.task.newtask.NewTaskHost;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.PopupWindowFactory;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.ChangeTaskTitleEvent;
import com.tordarel.idoto.utiils.eventbus.ChangeTitleEvent;
import com.tordarel.idoto.utiils.eventbus.FinishTaskEvent;
import com.tordarel.idoto.utiils.eventbus.MainPageTypeEvent;
import com.tordarel.idoto.utiils.eventbus.MyRaiserFragmentSortEvent;
import com.tordarel.idoto.utiils.eventbus.RaiserTaskUpdateTimeEvent;
import com.tordarel.idoto.utiils.eventbus.RejectTaskEvent;
import com.tordarel.idoto.utiils.eventbus.RemovePartiEvent;
import com.tordarel.idoto.utiils.eventbus.SortTaskEvent;
import com.tordarel.idoto.utiils.eventbus.TaskAlarmEvent;
import com.tordarel.idoto.utiils.eventbus.ToIDtoEvent;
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
 * Serves as the presenter's view and as the click listener for most of its own views and popups,
 * so onClick dispatches on the view id.
 */
public class MyRaiserFragment extends BaseFragment implements IMyRaiserContract.IMainView, View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in initView and stay null before that call.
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

    /**
     * Shown while a load is in flight; hidden again when the first open task arrives in
     * updateTaskItem or when updateTaskCount fires.
     */
    @Bind(R.id.loading_layout)
    public RelativeLayout loading_layout;


    /* 普通弹窗中获取到的控件 */
    private TextView task_title, com_detail, txt_content_txt, receive_state_txt, state_tips_txt, voice_and_text;
    /**
     * These views belong to the half-screen task popup and are looked up in halfWindowInit, not
     * bound by ButterKnife.
     */
    private ImageView pic_1, pic_2, pic_3, play_icon;
    private RelativeLayout pic_layout, com_layout, more_layout, voice_text_all_layout, voice_text_layout, play_line;

    /**
     * Tapping it runs the action that matches receive_state_txt's current label, and a right slip
     * on it finishes the current task.
     */
    private SlipRelativeLayout opera_layout;

    /**
     * The adapter holds what is drawn, while mDataList keeps the task entries added through
     * updateTaskItem; every removal below is applied to both so they stay parallel.
     */
    private NewTaskAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<TaskItemInfo> mDataList = new ArrayList<>();
    private MyRaiserPresenter mPresenter;
    /**
     * Four popups are kept here: mFactory is the more menu, mPopFactory the half-screen detail,
     * mPopFactory_finish the finish confirmation, and mPopFactory_reject the reject confirmation,
     * which is rebuilt for each rejection.
     */
    private PopupWindowFactory mFactory, mPopFactory, mPopFactory_finish, mPopFactory_reject;

    /**
     * This field is static, so it is shared by every instance of the fragment. It is set by item
     * clicks, slips and FinishTaskEvent, and read by the popups and several event handlers that
     * dereference it directly, so those handlers assume an item was chosen first.
     */
    private static TaskItemInfo mCurrentInfo;
    /**
     * Holds the host window's attributes; alpha drops to 0.7 while a confirmation popup is open
     * and returns to 1 when it is dismissed.
     */
    public WindowManager.LayoutParams params;
    /**
     * Created lazily by showDialog and set back to null after it is hidden, so the next show
     * builds a fresh dialog.
     */
    private Loading_view mLoading;

    /* 弹出菜单 */
    private RelativeLayout series_finish_layout, view_sort_type_layout, change_sort_layout, confirm_layout, cancel_layout;

    private String LOG_TAG = "MyRaiserFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_raiser;
    }

    /**
     * Nothing is loaded here; the first fetch starts at the end of initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Must come first, because every following step uses the bound fields.
        ButterKnife.bind(this, view);
        mPresenter = new MyRaiserPresenter();
        // The presenter is attached before getCreateTask below, so its callbacks already have a
        // view to call.
        mPresenter.attachView(this);
        // mActivity has to be set before initPopMore and the adapter, since both inflate or
        // construct with it.
        mActivity = getActivity();
        initPopMore();

        // Paired with the unregister in onDestroyView, so the subscribers run only while this view
        // exists.
        EventBus.getDefault().register(this);

        back_layout.setOnClickListener(this);
        more_layout_1.setOnClickListener(this);
        title_txt.setText(MFKJApplication.getStringTxt(R.string.my_raiser_txt));

        mAdapter = new NewTaskAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        loading_layout.setVisibility(View.VISIBLE);
        // Results come back through updateTaskItem, one TaskInfo per call, and through
        // updateTaskCount.
        mPresenter.getCreateTask();

        // The finish confirmation popup is built once and reused by every popFinishTips call; its
        // confirm and cancel rows are routed to onClick.
        View finishView = View.inflate(mActivity, R.layout.pop_finish_task, null);
        mPopFactory_finish = new PopupWindowFactory(mActivity, finishView);

        confirm_layout = (RelativeLayout) finishView.findViewById(R.id.confirm_layout);
        cancel_layout = (RelativeLayout) finishView.findViewById(R.id.cancel_layout);

        confirm_layout.setOnClickListener(this);
        cancel_layout.setOnClickListener(this);

        // Must stay after the adapter is created, because halfWindowInit registers
        // itemClickListener on mAdapter.
        halfWindowInit();

        // Hides the toolbar entry, and the more menu built by initPopMore is opened only from a
        // click on it.
        more_layout_1.setVisibility(View.GONE);
    }

    private void initPopMore() {
        // Builds the more menu once; in onClick, series_finish_layout is the entry that hands the
        // list to the presenter.
        View view = View.inflate(mActivity, R.layout.pop_raiser_more_item, null);
        mFactory = new PopupWindowFactory(mActivity, view);

        series_finish_layout = (RelativeLayout) view.findViewById(R.id.series_finish_layout);
        view_sort_type_layout = (RelativeLayout) view.findViewById(R.id.view_sort_type_layout);
        change_sort_layout = (RelativeLayout) view.findViewById(R.id.change_sort_layout);

        change_sort_layout.setOnClickListener(this);
        view_sort_type_layout.setOnClickListener(this);
        series_finish_layout.setOnClickListener(this);

        // The menu is 120dp wide, and onClick shows it shifted 76dp to the left of its anchor.
        mFactory.getPopupWindow().setWidth(Util.dp2px(mActivity, 120f));

    }

    @Override
    public void updateTaskItem(final TaskInfo info) {
        LogEx.d(LOG_TAG, "updateTaskItem enter");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the new, not-started and in-progress states are listed; a task in any other
                // state is only logged and never shown.
                if(info.getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal() || info.getMState() == IDTConstants.TaskStatus.NOT_START.ordinal()
                        || info.getMState()
                                == IDTConstants.TaskStatus.NOW_DOING.ordinal()){
                    loading_layout.setVisibility(View.GONE);
                    TaskItemInfo itemInfo = new TaskItemInfo();
                    // Type 7 marks a task row; rejectSuccess removes a row only when it has this
                    // type, and the sort handlers skip rows of type 6.
                    itemInfo.setType(7);
                    itemInfo.setTaskInfo(info);
                    mAdapter.add(itemInfo);
                    // Added to both the adapter and mDataList, so later lookups by task id find it
                    // in either.
                    mDataList.add(itemInfo);
                }else{
                    LogEx.d(LOG_TAG, "NOT RIGHT = " + info.getMState() );
                }

            }
        });

    }

    @Override
    public void updateTaskCount(int count) {
        // With no activity there is no UI thread to post to, so the callback is dropped.
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_layout.setVisibility(View.GONE);
                title_txt.setText(MFKJApplication.getStringTxt(R.string.my_raiser_txt));
            }
        });
    }

    @Override
    public void showDialog(final boolean isshow, final String txt) {


        // A dialog cannot be shown on a finishing or destroyed activity, so the request is ignored
        // in that case.
        if(mActivity.isDestroyed() || mActivity.isFinishing()){
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEx.d(LOG_TAG, "showDialog enter");
                if(mLoading == null){
                    LogEx.d(LOG_TAG, "mLoading is null");
                    mLoading = new Loading_view(mActivity, R.style.CustomDialog);
                }

                if(isshow){

                    // A dialog that is already showing is dismissed and shown again, so a new
                    // title takes effect.
                    if(mLoading.isShowing()){
                        mLoading.dismiss();
                    }

                    if(mLoading != null && !mLoading.isShowing()){

                        if(!TextUtils.isEmpty(txt)){
                            mLoading.setTitle(txt);
                        }

                        mLoading.show();
                    }
                }else{
                    // Hiding also drops the instance, so the next show call builds a new one.
                    if(mLoading != null && mLoading.isShowing()){
                        mLoading.dismiss();
                        mLoading = null;
                    }
                }


            }
        });

    }

    /**
     * 在弹出窗口中进行操作，修改编辑图标和状态标记事件
     */
    @Override
    public void acceptSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state_tips_txt != null) {
                    state_tips_txt.setVisibility(View.VISIBLE);
                }
                // Setting the label to start_state makes the next tap on opera_layout call
                // startTask, since onClick picks its action from this text.
                if (receive_state_txt != null) {
                    receive_state_txt.setText(mActivity.getString(R.string.start_state));
                }

                // Only the first entry whose task id matches is changed: its own TaskInfo gets
                // state 1, and the adapter is asked to redraw the info passed in.
                for (int i = 0; i < mDataList.size(); i++) {
                    if (info.getTaskInfo().getMTaskId()
                            == mDataList.get(i).getTaskInfo()
                            .getMTaskId()) {

                        mDataList.get(i).getTaskInfo().setMState(1);
                        mAdapter.updateTaskItem(info);
                        break;
                    }
                }

            }
        });

    }

    /**
     * Shows the confirmation used when a task has several participants and the current user
     * created it; finishing then waits for confirm_layout in onClick.
     */
    private void popFinishTips() {
        ColorDrawable dw = new ColorDrawable(0x0bffffff);
        mPopFactory_finish.getPopupWindow().setBackgroundDrawable(dw);


        // The activity window is dimmed while the popup is up, and the dismiss listener below
        // restores full opacity.
        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mPopFactory_finish.getPopupWindow().setHeight(Util.dp2px(mActivity, 200f));
        mPopFactory_finish.getPopupWindow().setWidth(Util.dp2px(mActivity, 280f));
        mActivity.getWindow().setAttributes(params);
        mPopFactory_finish.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = mActivity.getWindow().getAttributes();
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
            }


        });
        // The popup is centred over the activity's new_task_layout view, so the host activity's
        // layout must contain that id.
        mPopFactory_finish.showAtLocation(mActivity.findViewById(R.id.new_task_layout), Gravity.CENTER, 0, 0);

    }

    /**
     * 开始处理任务后的事件
     */
    @Override
    public void startSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state_tips_txt != null) {
                    state_tips_txt.setVisibility(View.VISIBLE);
                }
                if (receive_state_txt != null) {
                    // With the label set to finish_state, the next tap on opera_layout takes the
                    // finish branch in onClick.
                    receive_state_txt.setText(mActivity.getString(R.string.finish_state));
                }

                if (opera_layout != null) {
                    opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_finish);
                }

                if(state_tips_txt != null){
                    state_tips_txt.setTextColor(getActivity().getResources().getColor(R.color.voice_icon));
                }

                for (int i = 0; i < mDataList.size(); i++) {
                    if (info.getTaskInfo().getMTaskId()
                            == mDataList.get(i).getTaskInfo()
                            .getMTaskId()) {
                        // The list's copy of the task gets state 2 before the adapter redraws it.
                        mDataList.get(i).getTaskInfo().setMState(2);
                        mAdapter.updateTaskItem(info);
                        break;
                    }
                }
            }
        });

    }

    /**
     * 完成任务
     */
    @Override
    public void finishSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The row leaves the adapter, and the first mDataList entry with the same task id
                // is removed as well.
                mAdapter.removeItem(info);
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                        mDataList.remove(i);
                        break;
                    }
                }
                if (receive_state_txt != null) {
                    receive_state_txt.setText(mActivity.getString(R.string.over_state));
                }

                if (opera_layout != null) {
                    opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_over);
                }

                if (state_tips_txt != null) {
                    state_tips_txt.setVisibility(View.GONE);
                }

                // The detail popup closes, which also stops any audio through its dismiss
                // listener.
                mPopFactory.dismiss();

            }
        });

    }

    @Override
    public void rejectSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A removal happens only when the adapter holds a type 7 row with this task id;
                // the mDataList entry is then found by id and removed by reference.
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getType() == 7
                            && info.getTaskInfo().getMTaskId()
                            == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                        mAdapter.removeItem(info);

                        TaskItemInfo removeInfo = null;
                        for (TaskItemInfo itemInfo : mDataList) {
                            if (itemInfo.getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                                removeInfo = itemInfo;
                                break;
                            }
                        }

                        if (removeInfo != null) {
                            mDataList.remove(removeInfo);
                        }

                        break;
                    }
                }

                // The detail popup is dismissed whether or not a matching row was found.
                mPopFactory.dismiss();
            }
        });


    }

    /**
     * 加入到易记本的操作
     */
    @Override
    public void addIDotoSuccess() {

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
    public void updateFinishTimeResult(final TaskItemInfo itemInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The update is skipped when the list is empty or the info carries no task.
                if (mAdapter.getAllData().size() > 0 && itemInfo != null && itemInfo.getTaskInfo() != null) {
                    mAdapter.updateTaskItem(itemInfo);
                }
            }
        });
    }

    /**
     * 修改时间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RaiserTaskUpdateTimeEvent event) {
        LogEx.d(LOG_TAG, "TASK UPDATE ");

        // The presenter call runs on the application executor, off the main thread; its result
        // comes back through updateFinishTimeResult, which posts to the UI thread.
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                mPresenter.updateFinishTime(event.getInfo());
            }
        });

    }

    /**
     * 拒绝任务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RejectTaskEvent event) {
        // This only opens a confirmation popup; the reject request is sent when its confirm row is
        // tapped.
        handleRejectTask(event.getItemInfo());
    }

    /**
     * 排序
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SortTaskEvent event) {
        // This relies on mCurrentInfo, which toSortTaskSlip sets before it opens the type dialog.
        // After sorting, the current task's row is taken out of the adapter and mDataList whatever
        // sort type was chosen, and rows of type 6 are skipped in the search.
        mPresenter.sortTaskType(mCurrentInfo, event.getSortType());
        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
            if (mAdapter.getAllData().get(i).getType() != 6) {
                if (mCurrentInfo.getTaskInfo().getMTaskId()
                        == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                    mAdapter.removeItem(mCurrentInfo);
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
    }

    /**
     * 重新加载任务列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainPageTypeEvent event) {
        LogEx.d(LOG_TAG, "MainPageTypeEvent");
        if (mPresenter != null) {

            // The adapter and mDataList are emptied together and the loading view comes back, so
            // the reload below starts from an empty list.
            if (mAdapter != null) {
                mAdapter.clear();
                mDataList.clear();
                loading_layout.setVisibility(View.VISIBLE);
            }

            // This runs even when mAdapter is null, as long as the presenter exists.
            mPresenter.getCreateTask();
        }
    }

    /**
     * 移除某个执行者
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemovePartiEvent event) {
        LogEx.d(LOG_TAG, "TASK UPDATE ");

        if (event.getInfo() == null) {
            return;
        }
        // removeItem receives a fresh type 7 wrapper around the event's task rather than the
        // listed item, so the adapter's own matching decides which row goes.
        TaskItemInfo info = new TaskItemInfo();
        info.setTaskInfo(event.getInfo());
        info.setType(7);
        mAdapter.removeItem(info);
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                mDataList.remove(i);
                break;
            }
        }

    }

    /**
     * 我发布的首页设置修改的回调事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyRaiserFragmentSortEvent event) {
        LogEx.d(LOG_TAG, " --  " + event.getSortType() + "  " + event.getNeedRemove());

        mPresenter.sortTaskType(mCurrentInfo, event.getSortType());

        // The current task is removed only when the event asks for it, and it is taken out of the
        // adapter with remove, not removeItem.
        if (event.getNeedRemove()) {
            for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                if (mAdapter.getAllData().get(i).getType() != 6) {
                    if (mCurrentInfo.getTaskInfo().getMTaskId()
                            == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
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
        }

        // Each handled sort type picks a label; any other value, such as 2, leaves type_txt
        // unchanged.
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
        // The banner stays visible for 1000 ms, and then the Handler on the main looper hides it.
        to_norimp_layout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                to_norimp_layout.setVisibility(View.GONE);
            }
        }, 1000);

    }

    /**
     * 首页标题修改后的事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTitleEvent event) {
        LogEx.d(LOG_TAG, "------- ");
        // A task id of 0 is ignored; the single id is wrapped in a list because the adapter's
        // update takes a list of ids.
        if (event.getTaskid() != 0 && mAdapter != null) {
            ArrayList<Long> idList = new ArrayList<>();
            idList.add(event.getTaskid());
            mAdapter.updateTaskItem(idList, event.getTitle());
        }
    }

    /**
     * Each call inflates a new popup and replaces mPopFactory_reject, so the cancel and dismiss
     * handlers always act on the latest one.
     */
    private void handleRejectTask(final TaskItemInfo info) {

        View view = View.inflate(mActivity, R.layout.pop_reject_task, null);
        RelativeLayout confirm_layout = (RelativeLayout) view.findViewById(R.id.confirm_layout);
        mPopFactory_reject = new PopupWindowFactory(mActivity, view);
        confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming checks that the task is still in the adapter; if it is gone, the
                // click returns and the popup stays open.
                boolean isFind = false;
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                        isFind = true;
                        break;
                    }
                }

                if (!isFind) {
                    return;
                }

                // The result arrives at rejectSuccess, which removes the row and closes the detail
                // popup.
                mPresenter.rejectTask(info);
                mPopFactory_reject.dismiss();
            }
        });

        RelativeLayout cancel_layout = (RelativeLayout) view.findViewById(R.id.cancel_layout);
        cancel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopFactory_reject.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(0x0bffffff);
        mPopFactory_reject.getPopupWindow().setBackgroundDrawable(dw);


        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mPopFactory_reject.getPopupWindow().setHeight(Util.dp2px(mActivity, 200f));
        mPopFactory_reject.getPopupWindow().setWidth(Util.dp2px(mActivity, 280f));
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.tordarel.idotoV2.R.id.back_layout:
                mActivity.finish();
                break;
            // This is the finish popup's cancel row; the reject popup's cancel row has its own
            // listener.
            case R.id.cancel_layout:
                mPopFactory_finish.dismiss();
                break;
            case R.id.pic_1:
                int[] startingLocation1 = new int[2];
                // The tapped image's screen position and size go into a sticky FullImageInfo, so
                // FullImageActivity can read them after it starts, and
                // overridePendingTransition(0, 0) turns off the activity animation.
                view.getLocationOnScreen(startingLocation1);
                FullImageInfo fullImageInfo1 = new FullImageInfo();
                fullImageInfo1.setLocationX(startingLocation1[0]);
                fullImageInfo1.setLocationY(startingLocation1[1]);
                fullImageInfo1.setWidth(view.getWidth());
                fullImageInfo1.setHeight(view.getHeight());
                // Each of pic_1, pic_2 and pic_3 opens the path at index 0, 1 or 2, so that many
                // paths must exist on the current task.
                fullImageInfo1.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(0));

                EventBus.getDefault().postSticky(fullImageInfo1);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.pic_2:
                int[] startingLocation2 = new int[2];
                view.getLocationOnScreen(startingLocation2);
                FullImageInfo fullImageInfo2 = new FullImageInfo();
                fullImageInfo2.setLocationX(startingLocation2[0]);
                fullImageInfo2.setLocationY(startingLocation2[1]);
                fullImageInfo2.setWidth(view.getWidth());
                fullImageInfo2.setHeight(view.getHeight());
                fullImageInfo2.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(1));

                EventBus.getDefault().postSticky(fullImageInfo2);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);

                break;
            case R.id.pic_3:
                int[] startingLocation3 = new int[2];
                view.getLocationOnScreen(startingLocation3);
                FullImageInfo fullImageInfo3 = new FullImageInfo();
                fullImageInfo3.setLocationX(startingLocation3[0]);
                fullImageInfo3.setLocationY(startingLocation3[1]);
                fullImageInfo3.setWidth(view.getWidth());
                fullImageInfo3.setHeight(view.getHeight());
                fullImageInfo3.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(2));

                EventBus.getDefault().postSticky(fullImageInfo3);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);

                break;
            case R.id.voice_and_text:
            case R.id.voice_text_layout:
            case R.id.voice_text_all_layout:
            case R.id.play_icon:
                // Playback does not start when there is no current task, no audio path, or
                // Util.getAudioTime returns no duration.
                if (mCurrentInfo == null || mCurrentInfo.getTaskInfo() == null) {
                    return;
                }
                if (mCurrentInfo.getTaskInfo().getMAudioPath() == null
                        || mCurrentInfo.getTaskInfo().getMAudioPath().length() <= 0) {
                    return;
                }

                LogEx.d(LOG_TAG, "AUDIO path  = " + mCurrentInfo.getTaskInfo().getMAudioPath());
                String time = Util.getAudioTime(mCurrentInfo.getTaskInfo().getMAudioPath());
                LogEx.d(LOG_TAG, "AUDIO TIME = " + time);
                if (time == null || time.length() <= 0) {
                    return;
                }

                // Playing state 0 means idle, so the tap starts playback; otherwise it stops, and
                // setting times to 0 makes the next playHandler tick reset the icon and the
                // progress line.
                if (mCurrentInfo.getPlayingState() == 0) {
                    mCurrentInfo.setPlayingState(1);
                    handleVoicePlayEvent(mPopFactory.getPopupWindow().getContentView(), Long.valueOf(time));
                } else {
                    times = 0;
                    mCurrentInfo.setPlayingState(0);
                    Util.doStopPlay();
                }

                break;
            case R.id.com_layout:
                if (mPopFactory != null) {
                    // The popup closes first; then a not-started or in-progress task opens the
                    // chat, and a new task only shows a toast asking the user to accept it.
                    mPopFactory.dismiss();
                }
                boolean isInvalid = (mCurrentInfo != null
                        && (mCurrentInfo.getTaskInfo().getMState() == TaskStatus.NOT_START.ordinal()
                                || mCurrentInfo.getTaskInfo().getMState() == TaskStatus.NOW_DOING.ordinal()));
                if (isInvalid) {
                    ChatActivity.actionStart(mActivity, mCurrentInfo, "");
                }
                boolean isInvalid_msg_2 = (mCurrentInfo != null && mCurrentInfo.getTaskInfo().getMState() == TaskStatus.NEW_TASK.ordinal());
                if (isInvalid_msg_2) {
                    WorldToast.getInstance().showToast(getString(R.string.plz_accept_task));
                }
                break;
            case R.id.opera_detail_layout:

                // The label set by acceptSuccess and startSuccess picks the action: receive_state
                // accepts, start_state starts, and finish_state finishes; any other label does
                // nothing.
                String str = receive_state_txt.getText().toString();

                if (str.equalsIgnoreCase(mActivity.getString(R.string.receive_state))) {
                    mPresenter.acceptTask(mCurrentInfo);

                } else if (str.equalsIgnoreCase(mActivity.getString(R.string.start_state))) {
                    mPresenter.startTask(mCurrentInfo);

                } else if (str.equalsIgnoreCase(mActivity.getString(R.string.finish_state))) {
                    // If the current user created the task and it has more than one participator,
                    // a confirmation is asked for first; otherwise the task is finished at once.
                    if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                            && mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                        popFinishTips();
                    } else {
                        mPresenter.finishTask(mCurrentInfo);
                    }

                }

                break;

            case R.id.more_layout:
                ((TaskMoreActivity) getActivity()).setTaskItemInfo(mCurrentInfo);
                HalfTaskItemMoreDialogFragment mHalfDialog = new HalfTaskItemMoreDialogFragment();
                mHalfDialog.show(mActivity.getFragmentManager(), "HalfChoice");
                mHalfDialog.setFrom(MyRaiserFragment.class.getSimpleName());
                mPopFactory.dismiss();
                break;
            case R.id.more_layout_1:
                // The 76dp shift to the left matches the 120dp menu width set in initPopMore.
                mFactory.showAsDropDown(more_layout_1, -Util.dp2px(mActivity, 76f), 0);
                break;
            case R.id.series_finish_layout:
                // The presenter gets a copy of mDataList, so removals made later by its callbacks
                // do not change the list it is working on.
                mPresenter.finishManyTask(new ArrayList<>(mDataList));
                break;
            case R.id.confirm_layout:
                // This is the confirm row of the finish popup opened by popFinishTips.
                mPresenter.finishTask(mCurrentInfo);
                mPopFactory_finish.dismiss();
                break;
            default:
                break;
        }
    }

    private void halfWindowInit() {

        View view = View.inflate(mActivity, R.layout.pop_half_task, null);
        mPopFactory = new PopupWindowFactory(mActivity, view);
        // Dismissing the popup stops playback and resets the playing state, so the next tap on the
        // audio controls starts again.
        mPopFactory.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.doStopPlay();
                if (mCurrentInfo != null) {
                    mCurrentInfo.setPlayingState(0);
                }
            }
        });

        task_title = (TextView) view.findViewById(com.tordarel.idotoV2.R.id.task_title);
        pic_1 = (ImageView) view.findViewById(R.id.pic_1);
        pic_2 = (ImageView) view.findViewById(R.id.pic_2);
        pic_3 = (ImageView) view.findViewById(R.id.pic_3);
        com_detail = (TextView) view.findViewById(R.id.com_detail);
        pic_1.setOnClickListener(this);
        pic_2.setOnClickListener(this);
        pic_3.setOnClickListener(this);
        pic_layout = (RelativeLayout) view.findViewById(R.id.pic_layout);
        com_layout = (RelativeLayout) view.findViewById(R.id.com_layout);
        com_layout.setOnClickListener(this);

        txt_content_txt = (TextView) view.findViewById(R.id.txt_content_txt);
        voice_and_text = (TextView) view.findViewById(R.id.voice_and_text);
        voice_text_all_layout = (RelativeLayout) view.findViewById(R.id.voice_text_all_layout);
        // itemClickListener is a field initialiser, so it already exists when initView reaches
        // this line.
        mAdapter.addItemClickListener(itemClickListener);
        // Vertical flings anywhere on the popup are detected here.
        handUpEvent(view);
        opera_layout = (SlipRelativeLayout) view.findViewById(R.id.opera_detail_layout);
        receive_state_txt = (TextView) view.findViewById(R.id.receive_state_txt);
        state_tips_txt = (TextView) view.findViewById(R.id.state_tips_txt);
        play_icon = (ImageView) view.findViewById(R.id.play_icon);
        more_layout = (RelativeLayout) view.findViewById(R.id.more_layout);
        voice_text_layout = (RelativeLayout) view.findViewById(R.id.voice_text_layout);
        play_line = (RelativeLayout) view.findViewById(R.id.play_line);
        // The popup's own back button only closes the popup, unlike the fragment's back_layout,
        // which finishes the activity in onClick.
        view.findViewById(com.tordarel.idotoV2.R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopFactory.dismiss();
            }
        });

        voice_text_all_layout.setOnClickListener(this);
        voice_and_text.setOnClickListener(this);
        voice_text_layout.setOnClickListener(this);
        play_icon.setOnClickListener(this);

        more_layout.setOnClickListener(this);

        opera_layout.setOnClickListener(this);

        opera_layout.addItemClickListener(new SlipRelativeLayout.onItemClickListener() {
            @Override
            public void onRightSlipEvent() {
                mPopFactory.dismiss();
                // A right slip finishes the task only in the new, not-started or in-progress
                // states, using the same confirmation rule as opera_layout.
                if (mCurrentInfo.getTaskInfo().getMState() == TaskStatus.NEW_TASK.ordinal()
                        || mCurrentInfo.getTaskInfo().getMState() == TaskStatus.NOT_START.ordinal()
                        || mCurrentInfo.getTaskInfo().getMState() == TaskStatus.NOW_DOING.ordinal()) {
                    if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                            && mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                        popFinishTips();
                    } else {
                        mPresenter.finishTask(mCurrentInfo);
                    }
                }
            }

            @Override
            public void onLeftSlipEvent() {

            }

            @Override
            public void onTopSlipEvent() {

            }

            @Override
            public void onBottomSlipEvent() {

            }
        });
    }

    /**
     * Receives row events from the adapter; most of them set mCurrentInfo before acting, which the
     * popups and event handlers later rely on.
     */
    private NewTaskAdapter.onItemClickListener itemClickListener = new NewTaskAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(TaskItemInfo item, int pos) {
            Contact contact = item.getTaskInfo().getLocalCreatorInfo();
            ContactInfoActivity.Companion.actionStart(mActivity,contact,  null,false);
        }

        @Override
        public void onContentClick(TaskItemInfo item, int pos) {
            mCurrentInfo = item;
            Intent intent = new Intent(mActivity, TaskDetailActivity.class);
            // The task id is passed under the extra key ID.
            intent.putExtra("ID", mCurrentInfo.getTaskInfo().getMTaskId());
            mActivity.startActivity(intent);

        }

        @Override
        public void onRightContentClick(TaskItemInfo item, int pos) {
        }

        @Override
        public void onNotiContentClick(TaskItemInfo item, int position) {
            LogEx.i(LOG_TAG, "up ");
            // Opens the chat for the tapped item directly, without the state check that com_layout
            // applies.
            ChatActivity.actionStart(mActivity, item, "");
        }

        @Override
        public void onLeftContentClick(TaskItemInfo item, int pos) {
            mCurrentInfo = item;
            if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                    && mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                popFinishTips();
            } else {
                mPresenter.finishTask(mCurrentInfo);
            }

        }

        @Override
        public void finishTaskSlip(TaskItemInfo item, int pos) {
            LogEx.d("NewTaskHolder", "---    " + item.getTaskInfo().getMTitle());
            mCurrentInfo = item;
            if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                    && mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                popFinishTips();
            } else {
                mPresenter.finishTask(mCurrentInfo);
            }
        }

        @Override
        public void toSortTaskSlip(TaskItemInfo item, int pos, SwipeItemLayouta layout) {
            LogEx.d(LOG_TAG, "INFO NAME = " + item.getTaskInfo().getMTitle());
            // The tag joins the class name and the task id with a comma; for example, task 42
            // gives MyRaiserFragment,42.
            String tag = "MyRaiserFragment" + "," + item.getTaskInfo().getMTaskId();
            mCurrentInfo = item;
            CenterTypeDialogFragment mTitleDialog = new CenterTypeDialogFragment();
            mTitleDialog.show(mActivity.getFragmentManager(), tag);
            // The swiped row is closed once the dialog has been shown.
            layout.close();
        }
    };

    private void handUpEvent(View parent) {
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event is fed to the one shared tracker, which is cleared only when a
                // gesture ends without counting as a fling.
                mVelocityTracker.addMovement(event);
                LogEx.i(LOG_TAG, "onTouch   " + event.getAction());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastx = event.getX();
                        lasty = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Units of 1000 give the velocity in pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float yVelocityTracker = mVelocityTracker.getYVelocity();
                        LogEx.i(LOG_TAG, "onTouch  yVelocityTracker " + yVelocityTracker + "  div = " + Math.abs(event
                                .getY() - lasty));

                        // A fling needs both a speed above 200 px/s and travel above 200 px. For
                        // example, moving up 250 px at -900 px/s qualifies, while 150 px at any
                        // speed does not.
                        if (Math.abs(yVelocityTracker) > 200 && Math.abs(event.getY() - lasty) > 200) {
                            // Negative y velocity means the finger moved up, which closes the
                            // popup and opens the chat or shows the accept toast.
                            if (yVelocityTracker < 0) {
                                LogEx.i(LOG_TAG, "up ");
                                mPopFactory.dismiss();

                                boolean isInvalid = (mCurrentInfo != null
                                        && (mCurrentInfo.getTaskInfo().getMState() == TaskStatus.NOT_START.ordinal()
                                        || mCurrentInfo.getTaskInfo().getMState() == TaskStatus.NOW_DOING.ordinal()));
                                if (isInvalid) {
                                    ChatActivity.actionStart(mActivity, mCurrentInfo, "");
                                }

                                boolean isInvalid_msg2 = (mCurrentInfo != null
                                        && mCurrentInfo.getTaskInfo().getMState() == TaskStatus.NEW_TASK.ordinal());
                                if (isInvalid_msg2) {
                                    WorldToast.getInstance().showToast(getString(R.string.plz_accept_task));
                                }
                            }
                            // A fling returns false; every other event returns true.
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
     * Holds the seconds of playback left; 0 means stopped, and playHandler counts it down once per
     * tick.
     */
    private long times = 0;

    /**
     * The icon's starting x, restored when playback ends.
     */
    private float icon_beforex = 0l;

    /**
     * The pixels the icon and progress line advance on each one-second tick.
     */
    private float div_add = 0;

    private float play_icon_wid;

    private void handleVoicePlayEvent(View view, long milisecond) {

        // Integer division drops the remainder, so 5500 ms gives 5 ticks. With voice_text_layout
        // 300 px wide and the icon at x 50, div_add is (300 - 50) / 5 = 50 px per tick.
        times = milisecond / 1000l;
        icon_beforex = play_icon.getX();

        div_add = (voice_text_layout.getWidth() - icon_beforex) / times;

        play_icon_wid = play_icon.getWidth();

        // The first tick comes one second after playback starts.
        playHandler.sendEmptyMessageDelayed(0, 1000);

        play_icon.setImageResource(R.drawable.con_pause);

        if (mCurrentInfo.getTaskInfo().getMAudioPath() == null) {
            return;
        }

        LogEx.d(LOG_TAG, "  PATH = " + mCurrentInfo.getTaskInfo().getMAudioPath());

        // Util.play runs on the executor. On completion the state is reset through playHandler on
        // its looper, and when play returns false it is reset directly on the worker thread.
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!Util.play(mCurrentInfo.getTaskInfo().getMAudioPath(), new Util.CompleteListener() {

                        @Override
                        public void completeVoice() {
                            playHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCurrentInfo.setPlayingState(0);
                                    times = 0;
                                }
                            });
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

    /**
     * The handler is bound to the looper of the thread that constructs the fragment. With times 5,
     * ticks one to five each decrement it, move the icon and widen play_line by div_add, and
     * schedule another tick; the sixth tick sees 0, puts the icon back, restores the play image,
     * sets the line width to 0 and schedules nothing further.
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

            } else if (times > 0) {
                times--;

                play_icon.setX(play_icon.getX() + div_add);

                playHandler.sendEmptyMessageDelayed(0, 1000);

                float width = play_line.getWidth() + div_add;

                ViewGroup.LayoutParams params = play_line.getLayoutParams();
                params.width = (int) width;
                play_line.setLayoutParams(params);

            }

            super.handleMessage(msg);
        }
    };

    /**
     * A single tracker, obtained once, serves every gesture on the popup.
     */
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();

    /**
     * The position where the last touch went down; the fling check measures travel from lasty.
     */
    private float lastx = 0, lasty = 0;

    /**
     * 保存任务提醒时间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskAlarmEvent event) {
        Calendar c = event.getmTime();
        Date d = c.getTime();
        // The pattern yields local date and time joined by a literal T, formatted in the
        // formatter's default time zone, and the result is stored under the current task's id as a
        // string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        String alarmTime = sdf.format(d);
        LogEx.d(LOG_TAG, "TaskAlarmEvent --  1 " + alarmTime);
        MethodTaskInterface.getInstance().storeTaskAlarm(mCurrentInfo.getTaskInfo().getMTaskId() + "", alarmTime);
    }

    /**
     * 履历中修改任务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTaskTitleEvent event) {
        LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
        mAdapter.updateTaskItem(event.getItemInfo());
    }

    /**
     * 将当前任务加入易记本
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToIDtoEvent event) {
        LogEx.d(LOG_TAG, "to note book  --- event " + mCurrentInfo.getTaskInfo().getMFinishEndTime());

        Task task = new Task();
        task.setTitle(mCurrentInfo.getTaskInfo().getMTitle());
        Calendar calendar = Calendar.getInstance();
        // The zone is set before the fields, so the parsed values below are read as GMT+8 wall
        // time.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        LogEx.d(LOG_TAG, "size = " + mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
        // The end time is expected as year-month-day, a T, then hour:minute:second; a string
        // missing the T or any field throws ArrayIndexOutOfBoundsException on these splits.
        String date = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[0];

        String year = date.split("-")[0];
        String month = date.split("-")[1];
        String day = date.split("-")[2];

        String time = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[1];
        String hour = time.split(":")[0];
        String minute = time.split(":")[1];
        String second = time.split(":")[2];

        LogEx.d(LOG_TAG, "size = " + mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);

        // Calendar 的月份从 0 开始
        calendar.set(Integer.valueOf(year).intValue(), Integer.valueOf(month).intValue() - 1, Integer.valueOf(day)
                .intValue(), Integer.valueOf(hour).intValue(), Integer.valueOf(minute).intValue(), Integer.valueOf
                (second).intValue());

        task.setFinishTime(calendar);

        // A LinkedHashSet keeps the paths in their original order and drops duplicates.
        LinkedHashSet<String> picList = new LinkedHashSet<String>();
        for (String picPath : mCurrentInfo.getTaskInfo().getMPicPaths()) {
            picList.add(picPath);
        }

        task.setImagePathList(picList);
        task.setMainMsg(mCurrentInfo.getTaskInfo().getMTextContent());

        Map<String, String> voiceMsgMap = new HashMap<String, String>();
        // The voice map is filled only when an audio path exists; otherwise an empty map is passed
        // on.
        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null) {
            voiceMsgMap.put("content", mCurrentInfo.getTaskInfo().getMVoiceContent());
            voiceMsgMap.put("file", mCurrentInfo.getTaskInfo().getMAudioPath());
        }

        task.setVoiceMsg(voiceMsgMap);

        // 交给中台来处理易记本的生成逻辑
        NewTaskHost.INSTANCE.startFormTask(task, mActivity);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishTaskEvent event) {
        LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
        if (event.getInfo() != null) {
            // The event's item replaces mCurrentInfo, so the confirm row in the finish popup later
            // acts on this task.
            mCurrentInfo = event.getInfo();
            if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                    && mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                popFinishTips();
            } else {
                mPresenter.finishTask(mCurrentInfo);
            }
        }
    }
}
