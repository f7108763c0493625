/*
 * Shows the current user's tasks of kind TRIFLES as a list and drives each task through accept,
 * start, finish, reject and re-sorting. initView binds views, registers for EventBus events,
 * builds the popups and asks the presenter for the list. The presenter answers through the
 * IMainView callbacks, which mostly post their work onto the UI thread. The adapter and mDataList
 * hold the same tasks and are kept in step when rows are added or removed. The static mCurrentInfo
 * holds the task last picked by a tap, slip or event, and every popup button, sort, alarm and
 * playback action acts on it.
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
import com.tordarel.idoto.fragment.contract.IMyRaiserContract;
import com.tordarel.idoto.fragment.presenter.MyRaiserPresenter;
import com.tordarel.idoto.fragmentation.BaseFragment;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.FullImageInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.PopupWindowFactory;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.ChangeTaskTitleEvent;
import com.tordarel.idoto.utiils.eventbus.ChangeTitleEvent;
import com.tordarel.idoto.utiils.eventbus.ChatToHomeUpdateEvent;
import com.tordarel.idoto.utiils.eventbus.FinishTaskEvent;
import com.tordarel.idoto.utiils.eventbus.MainPageTypeEvent;
import com.tordarel.idoto.utiils.eventbus.NorImpFragmentSortEvent;
import com.tordarel.idoto.utiils.eventbus.NorImportantTaskUpdateTimeEvent;
import com.tordarel.idoto.utiils.eventbus.RejectTaskEvent;
import com.tordarel.idoto.utiils.eventbus.RemovePartiEvent;
import com.tordarel.idoto.utiils.eventbus.SortTaskEvent;
import com.tordarel.idoto.utiils.eventbus.TaskAlarmEvent;
import com.tordarel.idoto.view.CenterTypeDialogFragment;
import com.tordarel.idoto.view.CustomMenuKt;
import com.tordarel.idoto.view.HalfTaskItemMoreDialogFragment;
import com.tordarel.idoto.view.Loading_view;
import com.tordarel.idoto.view.SwipeItemLayouta;
import com.tordarel.idoto.view.widget.SlipRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一般重要界面
 */
public class NorImportantFragment extends BaseFragment implements IMyRaiserContract.IMainView,View.OnClickListener {

    /**
     * Public because the generated ViewBinder assigns these fields directly; it is filled in bind
     * and nulled in unbind.
     */
    @Bind(com.tordarel.idotoV2.R.id.data_recyclerview)
    public EasyRecyclerView recyclerView;
    /**
     * Created and attached in initView; every list load and task state change goes through it, and
     * results come back through the IMainView callbacks below.
     */
    private MyRaiserPresenter mPresenter;
    @Bind(com.tordarel.idotoV2.R.id.title_txt)
    public TextView title_txt;
    /**
     * Created lazily in showDialog and set back to null after it is hidden, so the next show
     * builds a new one.
     */
    private Loading_view mLoading;
    @Bind(R.id.more_layout_1)
    public RelativeLayout more_layout_1;
    @Bind(com.tordarel.idotoV2.R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(R.id.to_norimp_layout)
    public RelativeLayout to_norimp_layout;
    @Bind(R.id.type_txt)
    public TextView type_txt;
    @Bind(R.id.loading_layout)
    public RelativeLayout loading_layout;
    /**
     * Popup factories: mFactory holds the "more" dropdown built in initPopMore, mPopFactory the
     * half-screen task detail built in halfWindowInit, and mPopFactory_finish the finish
     * confirmation created in initView.
     */
    private PopupWindowFactory mFactory;
    private NewTaskAdapter mAdapter;
    private PopupWindowFactory mPopFactory;
    private PopupWindowFactory mPopFactory_finish;

    private RelativeLayout series_finish_layout;
    private RelativeLayout view_sort_type_layout;
    private RelativeLayout change_sort_layout;
    /**
     * Holds the same task rows as the adapter. updateTaskItem adds to it, and the reject, sort and
     * remove-participant paths remove from it by task id; series finish passes the whole list to
     * the presenter.
     */
    private ArrayList<TaskItemInfo> mDataList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Static, so one value is shared by every instance of this fragment. It holds the task that
     * the confirmation popup, detail popup, sort events and alarm events act on.
     */
    private static TaskItemInfo mCurrentInfo;
    private String LOG_TAG = "NorImportantFragment";
    /**
     * Window attributes reused to dim the activity to alpha 0.7 while a confirmation popup is open
     * and to restore alpha 1 when it closes.
     */
    public WindowManager.LayoutParams params;

    private ImageView pic_1;
    private ImageView pic_2;
    private ImageView pic_3;
    private TextView txt_content_txt;
    private TextView voice_and_text;
    private TextView com_detail;
    private RelativeLayout com_layout;
    private RelativeLayout voice_text_all_layout;
    private RelativeLayout confirm_layout;
    private RelativeLayout cancel_layout;
    /**
     * Rebuilt by handleRejectTask for each reject request.
     */
    PopupWindowFactory mPopFactory_reject;

    private RelativeLayout more_layout;


    /**
     * Action area of the half-screen popup. A click moves the task to its next stage based on the
     * receive_state_txt label, and a right slip finishes it.
     */
    private SlipRelativeLayout opera_layout;
    private TextView receive_state_txt;
    private TextView state_tips_txt;
    private ImageView play_icon;
    private RelativeLayout voice_text_layout;
    private RelativeLayout play_line;
    private RelativeLayout pic_layout;
    private TextView task_title;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_raiser;}


    @Override
    public void addIDotoSuccess() {

    }
/**
 * Root of the half-screen detail popup. It is inflated once in halfWindowInit, and its child views
 * are kept in fields for reuse across tasks.
 */
private View mView;
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Must come first, because every later step uses the bound fields.
        ButterKnife.bind(this, view);
        mPresenter = new MyRaiserPresenter();
        mPresenter.attachView(this);
        // mActivity is set before initPopMore, the adapter and the popups are built, since each of
        // them needs it.
        mActivity = getActivity();
        // Registered here and unregistered in onDestroyView, so each created view has exactly one
        // registration.
        EventBus.getDefault().register(this);
        initPopMore();
        back_layout.setOnClickListener(this);
        //最右侧多选事件
        more_layout_1.setOnClickListener(this);

        title_txt.setText(MFKJApplication.getStringTxt(R.string.nor_important_txt));
        mAdapter = new NewTaskAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        // Stays visible until updateTaskItem accepts a task or updateTaskCount runs; with no
        // accepted tasks, only updateTaskCount hides it.
        loading_layout.setVisibility(View.VISIBLE);
        //confirm

        View view2 = View.inflate(mActivity, R.layout.pop_finish_task, null);
        // Finish confirmation popup, shown by popFinishTips. Its confirm and cancel buttons are
        // handled in onClick.
        mPopFactory_finish = new PopupWindowFactory(mActivity, view2);
        confirm_layout = (RelativeLayout) view2.findViewById(R.id.confirm_layout);
        cancel_layout = (RelativeLayout) view2.findViewById(R.id.cancel_layout);
        confirm_layout.setOnClickListener(this);
        cancel_layout.setOnClickListener(this);

        // Has to run after mAdapter exists, because halfWindowInit registers itemClickListener on
        // the adapter.
        halfWindowInit();
        // Started last so that the adapter and popups are ready when results arrive; tasks come
        // back one at a time through updateTaskItem.
        mPresenter.getMissionListFromKind(IDTConstants.TaskKind.TRIFLES);
        //隐藏右侧多选按钮
        more_layout_1.setVisibility(View.GONE);
    }
    //初始化半透明设置框
    private void halfWindowInit() {
         // Builds the half-screen task detail popup. The views are looked up once here and reused
         // for whichever task is current.
         mView = View.inflate(mActivity, R.layout.pop_half_task, null);
        mPopFactory = new PopupWindowFactory(mActivity, mView);

        // Closing the popup stops audio playback and sets the current item's playing state to 0,
        // so the next tap on play starts playback instead of stopping it.
        mPopFactory.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.doStopPlay();
                if (mCurrentInfo != null)
                    mCurrentInfo.setPlayingState(0);
            }
        });

        task_title = (TextView) mView.findViewById(com.tordarel.idotoV2.R.id.task_title);
        pic_1 = (ImageView) mView.findViewById(R.id.pic_1);
        pic_2 = (ImageView) mView.findViewById(R.id.pic_2);
        pic_3 = (ImageView) mView.findViewById(R.id.pic_3);
        com_detail = (TextView) mView.findViewById(R.id.com_detail);
        pic_1.setOnClickListener(this);
        pic_2.setOnClickListener(this);
        pic_3.setOnClickListener(this);
        pic_layout = (RelativeLayout)mView.findViewById(R.id.pic_layout);
        txt_content_txt = (TextView) mView.findViewById(R.id.txt_content_txt);
        voice_and_text = (TextView) mView.findViewById(R.id.voice_and_text);
        com_layout = (RelativeLayout) mView.findViewById(R.id.com_layout);
        com_layout.setOnClickListener(this);
        voice_text_all_layout = (RelativeLayout) mView.findViewById(R.id.voice_text_all_layout);
        mAdapter.addItemClickListener(itemClickListener);
        receive_state_txt = (TextView) mView.findViewById(R.id.receive_state_txt);
        state_tips_txt = (TextView) mView.findViewById(R.id.state_tips_txt);
        play_icon = (ImageView) mView.findViewById(R.id.play_icon);
        more_layout = (RelativeLayout) mView.findViewById(R.id.more_layout);
        opera_layout = (SlipRelativeLayout) mView.findViewById(R.id.opera_detail_layout);
        voice_text_layout = (RelativeLayout) mView.findViewById(R.id.voice_text_layout);
        play_line = (RelativeLayout) mView.findViewById(R.id.play_line);


        // Has its own listener because it shares the back_layout id with the fragment's back
        // button; routing it through onClick would finish the activity instead of only closing the
        // popup.
        mView.findViewById(com.tordarel.idotoV2.R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopFactory.dismiss();

            }
        });

        play_icon.setOnClickListener(this);
        more_layout.setOnClickListener(this);
        opera_layout.setOnClickListener(this);
        voice_text_all_layout.setOnClickListener(this);
        voice_and_text.setOnClickListener(this);
        voice_text_layout.setOnClickListener(this);

        // Only the right slip does anything; it closes the popup and finishes the current task.
        opera_layout.addItemClickListener(new SlipRelativeLayout.onItemClickListener() {
            @Override
            public void onLeftSlipEvent() {

            }

            @Override
            public void onRightSlipEvent() {
                mPopFactory.dismiss();
                // Creator check used throughout this class: when the current user created the task
                // and it has more than one participant (for example 3), a confirmation popup
                // opens; otherwise the task is finished at once.
                if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                        && mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                    popFinishTips();
                } else {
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

    /**
     * Shows the finish confirmation as a 280 x 200 dp popup centred in the activity. The window is
     * dimmed to alpha 0.7 while it is open, and the confirm button finishes mCurrentInfo, so that
     * field must be set before this is called.
     */
    private void popFinishTips() {
        ColorDrawable dw = new ColorDrawable(0x0bffffff);
        mPopFactory_finish.getPopupWindow().setBackgroundDrawable(dw);

        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        //修改popwindow大小：
        mPopFactory_finish.getPopupWindow().setHeight(Util.dp2px(mActivity, 200));
        mPopFactory_finish.getPopupWindow().setWidth(Util.dp2px(mActivity, 280));

        mActivity.getWindow().setAttributes(params);
        // Replaces any earlier dismiss listener. Closing the popup by confirm, cancel or any other
        // way restores the window alpha to 1.
        mPopFactory_finish.getPopupWindow()
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        params = mActivity.getWindow().getAttributes();
                        params.alpha = 1f;
                        mActivity.getWindow().setAttributes(params);
                    }
                });
        // The anchor is looked up in the host activity's view tree rather than the fragment's, so
        // the activity layout must contain new_task_layout.
        mPopFactory_finish.showAtLocation(mActivity.findViewById(R.id.new_task_layout),
                Gravity.CENTER, 0, 0);

    }
    /**
     * Builds the "more" dropdown with series finish and sort entries, all handled in onClick, at a
     * fixed width of 120 dp. It opens from more_layout_1, which initView hides.
     */
    private void initPopMore() {
        View view = View.inflate(mActivity, R.layout.pop_raiser_more_item, null);
        mFactory = new PopupWindowFactory(mActivity, view);
        series_finish_layout = (RelativeLayout) view
                .findViewById(R.id.series_finish_layout);
        view_sort_type_layout = (RelativeLayout) view
                .findViewById(R.id.view_sort_type_layout);
        change_sort_layout = (RelativeLayout) view.findViewById(R.id.change_sort_layout);

        change_sort_layout.setOnClickListener(this);
        view_sort_type_layout.setOnClickListener(this);
        series_finish_layout.setOnClickListener(this);

        mFactory.getPopupWindow().setWidth(Util.dp2px(mActivity, 120));
    }

    @Override
    public void updateTaskItem(final TaskInfo info) {
        LogEx.d(LOG_TAG, "updateTaskItem enter");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(info.getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal()
                        ||info.getMState() == IDTConstants.TaskStatus.NOT_START.ordinal()
                        ||info.getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal()){
                    TaskItemInfo taskItemInfo = new TaskItemInfo();
                    // Rows are given type 17; rejectSuccess only removes rows of this type.
                    taskItemInfo.setType(17);
                    taskItemInfo.setTaskInfo(info);
                    // The first accepted task hides the loading view, and later ones hide it
                    // again, which has no further effect.
                    loading_layout.setVisibility(View.GONE);
                    mAdapter.add(taskItemInfo);
                    // Added to both the adapter and mDataList so the two stay in step.
                    mDataList.add(taskItemInfo);
                }else{
                    LogEx.d(LOG_TAG,"NOT RIGHT = " + info.getMState());
                }

            }
        });

    }

    @Override
    public void updateTaskCount(int count) {

        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading_layout.setVisibility(View.GONE);
                    title_txt.setText(MFKJApplication.getStringTxt(R.string.nor_important_txt));
                }
            });
        }
    }

    @Override
    public void showDialog(final boolean isshow, final String txt) {
        // Returns before posting anything if the activity is closing, so no dialog is attached to
        // a dead window.
        if (mActivity.isDestroyed() || mActivity.isFinishing())
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEx.d(LOG_TAG, "showDialog enter");
                if (mLoading == null) {
                    LogEx.d(LOG_TAG, "mLoading is null");
                    mLoading = new Loading_view(mActivity, R.style.CustomDialog);
                }
                // When asked to show, a visible dialog is first dismissed and then shown again so
                // a new non-empty title takes effect. When asked to hide, the dialog is dismissed
                // and dropped.
                if (isshow) {
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }

                    if (mLoading != null && !mLoading.isShowing()) {
                        if (!TextUtils.isEmpty(txt))
                            mLoading.setTitle(txt);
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
    //当用户接收任务完成之后：
    @Override
    public void acceptSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state_tips_txt != null)
                    state_tips_txt.setVisibility(View.VISIBLE);
                if (receive_state_txt != null) {
                    receive_state_txt.setText(mActivity.getString(R.string.start_state));
                }
                // Matches by task id and stops at the first hit; if the task is not in mDataList,
                // the adapter is not refreshed.
                for (int i = 0; i < mDataList.size(); i++) {
                    if (info.getTaskInfo().getMTaskId() == mDataList.get(i).getTaskInfo().getMTaskId()) {
                        mDataList.get(i).getTaskInfo().setMState(1);
                        mAdapter.updateTaskItem(info);
                        break;
                    }
                }
            }
        });
    }

    //当用户开始执行之后：
    @Override
    public void startSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state_tips_txt != null)
                    state_tips_txt.setVisibility(View.VISIBLE);
                if (receive_state_txt != null) {
                    receive_state_txt.setText(mActivity.getString(R.string.finish_state));
                }
                if (opera_layout != null)
                    opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_finish);
                if (state_tips_txt != null)
                    state_tips_txt.setTextColor(getActivity().getResources().getColor(R.color.voice_icon));
                for (int i = 0; i < mDataList.size(); i++) {
                    if (info.getTaskInfo().getMTaskId() == mDataList.get(i).getTaskInfo().getMTaskId()) {
                        mDataList.get(i).getTaskInfo().setMState(2);
                        mAdapter.updateTaskItem(info);
                        break;
                    }
                }
            }
        });
    }

    //当用户完成之后：
    @Override
    public void finishSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                info.getTaskInfo().setMState(4);
                mAdapter.removeItem(info);
                if (receive_state_txt != null) {
                    receive_state_txt.setText(mActivity.getString(R.string.over_state));
                }
                if (opera_layout != null)
                    opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_over);
                if (state_tips_txt != null)
                    state_tips_txt.setVisibility(View.GONE);
                mPopFactory.dismiss();
            }
        });
    }

    @Override
    public void rejectSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getAllData() is read again on every pass, and the loop stops at the first
                // matching row.
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {

                    // Removal happens only when the adapter holds a type-17 item with this task id.
                    // The popup is dismissed whether or not a match was found.
                    if (mAdapter.getAllData().get(i).getType() == 17
                            && info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                        mAdapter.removeItem(info);
                        TaskItemInfo mDataInfo = null;
                        // The mDataList entry is found by task id, so the stored object is removed
                        // even when info is a different TaskItemInfo for the same task.
                        for (TaskItemInfo mInfo : mDataList) {
                            if (mInfo.getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                                mDataInfo = mInfo;
                                break;
                            }
                        }
                        if (mDataInfo != null)
                            mDataList.remove(mDataInfo);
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
    public void updateFinishTimeResult(final TaskItemInfo itemInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter.getAllData().size() <= 0 || itemInfo == null
                        || itemInfo.getTaskInfo() == null)
                    return;
                mAdapter.updateTaskItem(itemInfo);
            }
        });
    }

    /**
     * Handles taps and swipes on list rows. Handlers that lead to later actions first store the
     * row in mCurrentInfo, because the popups and events that follow act on that field.
     */
    private NewTaskAdapter.onItemClickListener itemClickListener = new NewTaskAdapter.onItemClickListener() {
        public WindowManager.LayoutParams params;

        @Override
        public void onHeaderClick(TaskItemInfo item, int position) {
            // Opens the contact page of the task's creator.
            Contact info = item.getTaskInfo().getLocalCreatorInfo();
            ContactInfoActivity.Companion.actionStart(mActivity, info, null, false);

        }

        @Override
        public void onContentClick(TaskItemInfo item, int position) {

            // Stored so that later events from the detail screen, such as alarms or sorting, refer
            // to this task.
            mCurrentInfo = item;
            Intent intent = new Intent(mActivity, TaskDetailActivity.class);
            // The detail screen gets only the task id, under the extra key "ID".
            intent.putExtra("ID", mCurrentInfo.getTaskInfo().getMTaskId());
            mActivity.startActivity(intent);
        }

        @Override
        public void onNotiContentClick(TaskItemInfo item, int position) {
            LogEx.i(LOG_TAG, "up ");
            // Opens the chat for this task directly, without any state check.
            ChatActivity.actionStart(mActivity, item, "");

        }

        @Override
        public void onRightContentClick(TaskItemInfo item, int position) {


        }

        @Override
        public void onLeftContentClick(TaskItemInfo item, int position) {
            // Same creator and participant rule as the popup's right slip: confirm first, or
            // finish at once.
            mCurrentInfo = item;
            if (item.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                    && item.getTaskInfo().getMParticipator().size() > 1) {
                popFinishTips();
            } else {
                mPresenter.finishTask(item);
            }
        }
        @Override
        public void finishTaskSlip(TaskItemInfo mItem, int position) {
            // A finish slip on a row follows the same rule as a left content click.
            mCurrentInfo = mItem;
            if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                    && mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                popFinishTips();
            } else {
                mPresenter.finishTask(mCurrentInfo);
            }
        }

        @Override
        public void toSortTaskSlip(TaskItemInfo item, int Position, SwipeItemLayouta swipe) {
            //type事件:
            LogEx.d(LOG_TAG, "INFO NAME = " + item.getTaskInfo().getMTitle());
            // The dialog tag carries this fragment's name and the task id; for task id 42 it is
            // "NorImpFragment,42".
            String fromWhere = "NorImpFragment," + item.getTaskInfo().getMTaskId();
            mCurrentInfo = item;
            CenterTypeDialogFragment dialog = new CenterTypeDialogFragment();
            dialog.show(mActivity.getFragmentManager(), fromWhere);
            // Closes the swiped row so it returns to its resting position after the dialog opens.
            swipe.close();
        }
    };

    /**
     * Playback animation state: times counts the seconds left, icon_beforex is the icon's starting
     * x to return to, and div_add is the distance in pixels the icon moves each second.
     */
    private long times = 0;
    private float div_add;
    private float icon_beforex = 0;
    private float play_icon_wid;
    /**
     * Uses the Looper of the thread that constructs the fragment. Each message while times > 0
     * counts down by one, moves the icon right by div_add, widens play_line by the same amount and
     * schedules the next tick one second later. Once times is 0, the next message puts the icon
     * back and empties the line. For a 5000 ms clip, a 300 px layout and an icon at x = 50,
     * div_add is 50: five ticks carry the icon to 300, and a sixth message resets it.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (times == 0) {
                play_icon.setX(icon_beforex);
                play_icon.setImageResource(R.drawable.con_play);
                ViewGroup.LayoutParams lp = play_line
                        .getLayoutParams();
                lp.width = 0;
                play_line.setLayoutParams(lp);
            } else if (times > 0) {
                times--;
                play_icon.setX(play_icon.getX() + div_add);
                playHandler.sendEmptyMessageDelayed(0, 1000);

                // The new width is the current width plus one step, so the line grows at the same
                // rate as the icon.
                float wi = (play_line.getWidth() + (div_add));
                ViewGroup.LayoutParams lp = play_line
                        .getLayoutParams();
                lp.width = (int) wi;
                play_line.setLayoutParams(lp);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * One listener serves the fragment's views and all popup views, and dispatches on the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.tordarel.idotoV2.R.id.back_layout:
                mActivity.finish();
                break;
            // Confirm in the finish popup finishes mCurrentInfo, which the caller of popFinishTips
            // set beforehand.
            case R.id.confirm_layout:
                mPresenter.finishTask(mCurrentInfo);
                mPopFactory_finish.dismiss();
                break;
            case R.id.cancel_layout:
                mPopFactory_finish.dismiss();
                break;
            // Needs the host activity to be a TaskMoreActivity, because the current item is handed
            // to the dialog through it before the dialog opens.
            case R.id.more_layout:
                ((TaskMoreActivity)getActivity()).setTaskItemInfo(mCurrentInfo);
                HalfTaskItemMoreDialogFragment dialog = new HalfTaskItemMoreDialogFragment();
                dialog.show(mActivity.getFragmentManager(), "HalfChoice");
                dialog.setFrom("NorImportantFragment");
                mPopFactory.dismiss();
                break;
            case R.id.more_layout_1:
                // The dropdown is shifted 76 dp to the left of more_layout_1.
                mFactory.showAsDropDown(more_layout_1, -Util.dp2px(mActivity, 76), 0);
                break;
            //查看消息:
            case R.id.com_layout:
                // Closes the popup, then opens the chat when the task state is 2 or 3, or shows a
                // hint to accept the task first when the state is 1. Any other state does nothing.
                if (mPopFactory != null)
                    mPopFactory.dismiss();
                final boolean show1 = mCurrentInfo != null
                        && (mCurrentInfo.getTaskInfo().getMState() == 2
                        || mCurrentInfo.getTaskInfo().getMState() == 3);
                if (show1) {
                    ChatActivity.actionStart(mActivity, mCurrentInfo, "");
                }
                final boolean show2 = mCurrentInfo != null
                        && (mCurrentInfo.getTaskInfo().getMState() == 1);
                if (show2) {
                    WorldToast.getInstance().showToast(getString(R.string.plz_accept_task));
                }
                break;
            // Playback needs a non-empty audio path and a non-empty duration string. Long.valueOf
            // throws NumberFormatException if that string is not numeric. handleVoicePlayEvent
            // treats the value as milliseconds.
            case R.id.play_icon:
            case R.id.voice_and_text:
            case R.id.voice_text_layout:
            case R.id.voice_text_all_layout:
                if (mCurrentInfo != null && mCurrentInfo.getTaskInfo() != null &&
                        mCurrentInfo.getTaskInfo().getMAudioPath() != null && mCurrentInfo.getTaskInfo().getMAudioPath().length() > 0) {
                    LogEx.d(LOG_TAG, "AUDIO path  = " + mCurrentInfo.getTaskInfo().getMAudioPath());
                    String recordTime = Util.getAudioTime(mCurrentInfo.getTaskInfo().getMAudioPath());
                    LogEx.d(LOG_TAG, "AUDIO TIME = " + recordTime);
                    if (recordTime != null && recordTime.length() > 0) {
                        // Playing state works as a toggle: 0 starts playback and the animation.
                        // Otherwise playback stops, and setting times to 0 makes the next handler
                        // tick reset the icon and line.
                        if (mCurrentInfo.getPlayingState() == 0) {
                            mCurrentInfo.setPlayingState(1);
                            handleVoicePlayEvent(mPopFactory.getPopupWindow().getContentView(), Long.valueOf(recordTime));
                        } else {
                            times = 0;
                            mCurrentInfo.setPlayingState(0);
                            Util.doStopPlay();
                        }
                    }
                }
                break;
            case R.id.series_finish_layout:
                // Sends every task in mDataList, not just a selection.
                mPresenter.finishManyTask(mDataList);
                break;
            // pic_1 to pic_3 record the thumbnail's screen position and size for
            // FullImageActivity. They need the task to have at least 1, 2 or 3 picture paths,
            // since they read index 0, 1 or 2.
            case R.id.pic_1: {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                FullImageInfo item = new FullImageInfo();
                item.setLocationX(location[0]);
                item.setLocationY(location[1]);
                item.setWidth(view.getWidth());
                item.setHeight(view.getHeight());
                item.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(0));
                // Posted as sticky so FullImageActivity still receives the item when it subscribes
                // after starting. The zero transition lets it animate from the recorded position.
                EventBus.getDefault().postSticky(item);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
            }
            break;
            case R.id.pic_2: {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                FullImageInfo item = new FullImageInfo();
                item.setLocationX(location[0]);
                item.setLocationY(location[1]);
                item.setWidth(view.getWidth());
                item.setHeight(view.getHeight());
                item.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(1));
                EventBus.getDefault().postSticky(item);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
            }
            break;
            case R.id.pic_3: {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                FullImageInfo item = new FullImageInfo();
                item.setLocationX(location[0]);
                item.setLocationY(location[1]);
                item.setWidth(view.getWidth());
                item.setHeight(view.getHeight());
                item.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(2));
                EventBus.getDefault().postSticky(item);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
            }
            break;
            // The popup label works as the task's stage. A receive label accepts the task, a start
            // label starts it and a finish label finishes it (with the creator confirmation). Any
            // other text, such as the over label set by finishSuccess, does nothing.
            case R.id.opera_detail_layout:
                String state_opera = receive_state_txt.getText().toString();
                LogEx.d(LOG_TAG, "opera detail layout  " + state_opera);
                if (state_opera.equalsIgnoreCase(mActivity.getString(R.string.receive_state))) {
                    mPresenter.acceptTask(mCurrentInfo);
                } else if (state_opera.equalsIgnoreCase(mActivity.getString(R.string.start_state))) {
                    mPresenter.startTask(mCurrentInfo);
                } else if (state_opera.equalsIgnoreCase(mActivity.getString(R.string.finish_state))) {
                    //对于发起者的处理：
                    if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                            && mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                        popFinishTips();
                    } else {
                        mPresenter.finishTask(mCurrentInfo);
                    }
                }
                break;
        }
    }

    /**
     * Splits the clip into whole seconds and moves the icon across the layout in equal steps. For
     * 4500 ms, times becomes 4, and with a 250 px layout and the icon at x = 50 each step is 50
     * px. The audio plays on the app's executor, and both an immediate failure and completion set
     * times and the playing state back to 0.
     */
    private void handleVoicePlayEvent( View view, final long recordTime) {
        times = recordTime / 1000;
        icon_beforex = play_icon.getX();
        div_add = ((voice_text_layout.getWidth() - icon_beforex) / times);
        play_icon_wid = play_icon.getWidth();
        // The first animation tick is scheduled before playback starts on the background thread.
        playHandler.sendEmptyMessageDelayed(0, 1000);
        play_icon.setImageResource(R.drawable.con_pause);
        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null) {
            LogEx.d(LOG_TAG, "  PATH = " + mCurrentInfo.getTaskInfo().getMAudioPath());
            MFKJApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Util.play returning false means playback did not start, so the state is
                        // reset at once instead of waiting for the completion callback.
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
     * Delivered on the main thread, but the presenter call is moved to the executor; the result
     * returns through updateFinishTimeResult, which posts back to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NorImportantTaskUpdateTimeEvent event){
        LogEx.d(LOG_TAG, "TASK UPDATE ");
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                mPresenter.updateFinishTime(event.getInfo());
            }
        });

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTaskTitleEvent event) {
        LogEx.d(LOG_TAG,"ChangeTaskTitleEvent --  1 ");
        mAdapter.updateTaskItem(event.getItemInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishTaskEvent event) {
        LogEx.d(LOG_TAG,"ChangeTaskTitleEvent --  1 ");
        if (event.getInfo()!=null){
            mCurrentInfo = (event.getInfo());
            if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                    && mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                popFinishTips();
            } else {
                mPresenter.finishTask(mCurrentInfo);
            }
        }

    }
    /**
     * Formats the alarm time as yyyy-MM-dd'T'HH:mm:ss and stores it under the id of mCurrentInfo's
     * task, written as a decimal string. The event itself carries no task, so the alarm goes to
     * whichever task was picked last.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TaskAlarmEvent event){
        Date cMDate = event.getmTime().getTime();
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        String strDateMDate = formatter.format(cMDate);
        LogEx.d(LOG_TAG,"TaskAlarmEvent --  1 "+strDateMDate);
        MethodTaskInterface.getInstance().storeTaskAlarm(mCurrentInfo.getTaskInfo().getMTaskId()+"",strDateMDate);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RejectTaskEvent event){
        handleRejectTask(event.getItemInfo());
    }

    /**
     * The presenter re-sorts mCurrentInfo into the chosen sort type. When the event asks for it,
     * the task's row is removed from the adapter and mDataList, and a label for the new type is
     * shown for one second. Sort types 0, 1 and 3 to 7 have labels; any other value, such as 2,
     * leaves the previous text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NorImpFragmentSortEvent event){
        LogEx.d(LOG_TAG," --  " + event.getSortType() + "  " + event.getNeedRemove());
        mPresenter.sortTaskType(mCurrentInfo,event.getSortType());
        if (event.getNeedRemove()){
            for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                // Type 6 rows are skipped before their task info is read.
                if(mAdapter.getAllData().get(i).getType() == 6){
                    continue;
                }
                if (mCurrentInfo.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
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
        // Created on the main thread, since this subscriber runs there, so the banner is hidden on
        // the UI thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                to_norimp_layout.setVisibility(View.GONE);
            }
        },1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTitleEvent event) {
        LogEx.d(LOG_TAG,"------- ");
        if (event.getTaskid() == 0 || mAdapter == null)
            return;
        ArrayList<Long> idList = new ArrayList<>();
        idList.add(event.getTaskid());
        mAdapter.updateTaskItem(idList,event.getTitle());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RemovePartiEvent event){
        LogEx.d(LOG_TAG, "TASK UPDATE ");
        if (event.getInfo() == null)
            return;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainPageTypeEvent event){
        LogEx.d(LOG_TAG,"MainPageTypeEvent");
        if(mPresenter != null){
            if(mAdapter != null){
                mAdapter.clear();
                mDataList.clear();
                loading_layout.setVisibility(View.VISIBLE);
            }
            mPresenter.getMissionListFromKind(IDTConstants.TaskKind.TRIFLES);
        }
    }

    /**
     * Builds a new reject confirmation popup, dimmed and sized like the finish popup. Confirm
     * rejects only if the task is still in the adapter; if it is not, the click does nothing and
     * the popup stays open. The result arrives through rejectSuccess.
     */
    private void handleRejectTask(final TaskItemInfo info) {
        View view = View.inflate(mActivity,R.layout.pop_reject_task,null);
        final RelativeLayout confirm_layout = (RelativeLayout) view.findViewById(R.id.confirm_layout);
        mPopFactory_reject = new PopupWindowFactory(mActivity, view);
        confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pop confirm
                //查看任务列表中是否已经移除该任务:
                boolean needReject = false;
                // Any row with the same task id counts, whatever its type.
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (info.getTaskInfo().getMTaskId() ==
                            mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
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
        mPopFactory_reject.getPopupWindow().setHeight(Util.dp2px(mActivity, 200));
        mPopFactory_reject.getPopupWindow().setWidth(Util.dp2px(mActivity, 280));
        mActivity.getWindow().setAttributes(params);
        mPopFactory_reject.getPopupWindow()
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        params = mActivity.getWindow().getAttributes();
                        params.alpha = 1f;
                        mActivity.getWindow().setAttributes(params);
                    }
                });
        mPopFactory_reject.showAtLocation(mActivity.findViewById(R.id.new_task_layout),
                Gravity.CENTER, 0, 0);
    }

    //类型的事件：
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SortTaskEvent event) {
        mPresenter.sortTaskType(mCurrentInfo,event.getSortType());
            for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                // Type 6 rows are skipped before their task info is read.
                if(mAdapter.getAllData().get(i).getType() == 6){
                    continue;
                }
                if (mCurrentInfo.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                    mAdapter.remove(mCurrentInfo);//从列表中移除
                    for (int j = 0; j < mDataList.size(); j++) {
                        if (mDataList.get(j).getTaskInfo().getMTaskId() == mCurrentInfo.getTaskInfo().getMTaskId()) {
                            mDataList.remove(j);
                            break;
                        }
                    }
                    break;
                }
            }
        EventBus.getDefault().post(new ChatToHomeUpdateEvent());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Obtained once when the fragment is built and shared by every touch handled in handUpEvent;
     * it is cleared after each gesture that is not a fling.
     */
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    private float lastx = 0, lasty = 0;

    /**
     * 响应滑动事件
     * @param view
     */
    private void handUpEvent(final View view) {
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
                        //计算一秒内滑动位置
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float yVelocity = mVelocityTracker.getYVelocity();
                        LogEx.i(LOG_TAG, "onTouch  yVelocityTracker "
                                + yVelocity + "  div = " + Math.abs(event.getY() - lasty));
                        if (Math.abs(yVelocity) > 200 && Math.abs(event.getY() - lasty) > 200) {
                            // A negative y velocity means the finger moved up; a downward fling
                            // returns false without any other action.
                            if (yVelocity < 0) {
                                LogEx.i(LOG_TAG, "up ");
                                mPopFactory.dismiss();
                                final boolean show1 = mCurrentInfo != null
                                        && (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOT_START.ordinal()
                                        || mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal());
                                if (show1) {
                                    ChatActivity.actionStart(mActivity, mCurrentInfo, "");
                                }
                                final boolean show2 = mCurrentInfo != null
                                        && (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal());
                                if (show2) {
                                    WorldToast.getInstance().showToast(getString(R.string.plz_accept_task));
                                }
                            }
                            return false;
                        } else {
                            //清除速度追踪数据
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
}
