/*
 * Shows the list of important tasks in a recycler and lets the user accept, start, finish, reject,
 * re-sort and play the voice note of a task. initView binds the views, attaches a
 * MyRaiserPresenter, registers on EventBus, builds the more menu, the half-screen task popup and
 * the finish confirmation, then asks the presenter for IMPORTANT tasks. The presenter answers
 * through the IMainView callbacks, which switch to the UI thread and update both the adapter and
 * mDataList, matching rows by task id. The static mCurrentInfo holds the task last picked from the
 * list or from an event; popup buttons, sort events, alarms and voice playback all act on it.
 * onDestroy unregisters from EventBus and stops playback and its progress ticks.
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
import com.tordarel.idoto.utiils.eventbus.FinishTaskEvent;
import com.tordarel.idoto.utiils.eventbus.ImportantFragmentSortEvent;
import com.tordarel.idoto.utiils.eventbus.ImportantTaskUpdateTimeEvent;
import com.tordarel.idoto.utiils.eventbus.MainPageTypeEvent;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance is the click listener for the header buttons and for the views inside its popups;
 * onClick dispatches on the view id.
 */
public class ImportantFragment extends BaseFragment implements IMyRaiserContract.IMainView, View.OnClickListener {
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
    @Bind(R.id.loading_layout)
    public RelativeLayout loading_layout;
    private MyRaiserPresenter mPresenter;
    private NewTaskAdapter mAdapter;
    /**
     * More menu built from pop_raiser_more_item in initPopMore.
     */
    private PopupWindowFactory mFactory;
    /**
     * Half-screen task popup from pop_half_task; its dismiss listener stops any voice playback.
     */
    private PopupWindowFactory mPopFactory;

    /**
     * Confirmation asked before finishing a task that the current user created and that has more
     * than one participator.
     */
    private PopupWindowFactory mPopFactory_finish;

    /**
     * Rebuilt on every reject request in handleRejectTask.
     */
    PopupWindowFactory mPopFactory_reject;
    /**
     * Attributes of the host activity's window, shared by both confirmation popups: showing one
     * dims the window to alpha 0.7 and its dismiss listener sets 1.0 again.
     */
    public WindowManager.LayoutParams params;

    private RelativeLayout change_sort_layout;
    private RelativeLayout series_finish_layout;
    private RelativeLayout view_sort_type_layout;

    /**
     * Static, so it is shared by every instance of this fragment. It is set by list clicks, swipe
     * callbacks and FinishTaskEvent. The alarm, sort and popup handlers read it and expect it to
     * be set before they run.
     */
    private static TaskItemInfo mCurrentInfo;

    /**
     * Views inside pop_half_task. They are assigned in halfWindowInit, and the presenter callbacks
     * null-check several of them.
     */
    private TextView task_title, com_detail;
    private ImageView pic_1, pic_2, pic_3;
    private TextView txt_content_txt;
    private ImageView play_icon;
    private Loading_view mLoading;

    private TextView receive_state_txt, state_tips_txt;

    private TextView voice_and_text;

    private RelativeLayout pic_layout, com_layout, more_layout, voice_text_all_layout, voice_text_layout, play_line;
    private SlipRelativeLayout opera_layout;
    private LinearLayoutManager layoutManager;
    private RelativeLayout confirm_layout, cancel_layout;


    /**
     * Task rows (type 7) added through updateTaskItem. Removals elsewhere find entries by task id,
     * and batch finish sends this whole list to the presenter. initView never recreates it; only
     * MainPageTypeEvent clears it.
     */
    private ArrayList<TaskItemInfo> mDataList;

    private String LOG_TAG = "ImportantFragment";

    public ImportantFragment() {
        mDataList = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_raiser;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Must come first, because every later line touches the bound fields.
        ButterKnife.bind(this, view);

        mPresenter = new MyRaiserPresenter();
        // Attaching the view is what routes the presenter's callbacks back into this fragment.
        mPresenter.attachView(this);
        // The popups built below and the runOnUiThread hops in the callbacks all use mActivity, so
        // it is set before them.
        this.mActivity = getActivity();
        // Registration is paired with the unregister in onDestroy; it makes every @Subscribe
        // method below live.
        EventBus.getDefault().register(this);

        initPopMore();

        back_layout.setOnClickListener(this);
        more_layout_1.setOnClickListener(this);

        title_txt.setText(MFKJApplication.getStringTxt(R.string.very_important_txt));


        // The adapter must exist before halfWindowInit, which attaches itemClickListener to it.
        mAdapter = new NewTaskAdapter(mActivity);

        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);


        // Builds the finish confirmation once. Its confirm and cancel views go through onClick,
        // where confirm finishes mCurrentInfo.
        View mView = View.inflate(mActivity, R.layout.pop_finish_task, null);
        mPopFactory_finish = new PopupWindowFactory(mActivity, mView);


        confirm_layout = (RelativeLayout) mView.findViewById(R.id.confirm_layout);
        cancel_layout = (RelativeLayout) mView.findViewById(R.id.cancel_layout);

        confirm_layout.setOnClickListener(this);
        cancel_layout.setOnClickListener(this);

        halfWindowInit();

        // The loader stays visible until updateTaskItem accepts a task or updateTaskCount arrives.
        loading_layout.setVisibility(View.VISIBLE);
        mPresenter.getMissionListFromKind(IDTConstants.TaskKind.IMPORTANT);
        more_layout_1.setVisibility(View.GONE);
    }

    /**
     * The menu is inflated once and reused; onClick shows it as a dropdown under more_layout_1.
     */
    private void initPopMore() {
        View view = View.inflate(mActivity, R.layout.pop_raiser_more_item, null);
        mFactory = new PopupWindowFactory(mActivity, view);

        series_finish_layout = (RelativeLayout) view.findViewById(R.id.series_finish_layout);
        view_sort_type_layout = (RelativeLayout) view.findViewById(R.id.view_sort_type_layout);
        change_sort_layout = (RelativeLayout) view.findViewById(R.id.change_sort_layout);

        change_sort_layout.setOnClickListener(this);
        view_sort_type_layout.setOnClickListener(this);
        series_finish_layout.setOnClickListener(this);


        // Fixed at 120 dp wide; onClick then shifts it 76 dp to the left of the button.
        mFactory.getPopupWindow().setWidth(Util.dp2px(mActivity, 120));
    }

    /**
     * Shows the finish confirmation, centred and 280 dp by 200 dp, and dims the whole activity
     * window while it is open.
     */
    private void popFinishTips() {
        ColorDrawable cd = new ColorDrawable(0x0bffffff);
        mPopFactory_finish.getPopupWindow().setBackgroundDrawable(cd);
        params = mActivity.getWindow()
                .getAttributes();
        params.alpha = 0.7f;
        mPopFactory_finish.getPopupWindow().setHeight(Util.dp2px(mActivity, 200));
        mPopFactory_finish.getPopupWindow().setWidth(Util.dp2px(mActivity, 280));
        mActivity.getWindow().setAttributes(params);
        // Without this listener the activity would stay dimmed at 0.7 after the popup closes.
        mPopFactory_finish.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                params = mActivity.getWindow()
                        .getAttributes();
                params.alpha = 1.0f;
                mActivity.getWindow().setAttributes(params);
            }
        });


        // The anchor is looked up in the host activity, not in this fragment's view, so the
        // activity layout must contain new_task_layout.
        mPopFactory_finish.showAtLocation(mActivity.findViewById(R.id.new_task_layout), Gravity.CENTER, 0, 0);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, no more events reach a fragment that is going away.
        EventBus.getDefault().unregister(this);
        Util.doStopPlay();
        // The null token drops every pending progress tick, so no scheduled message touches the
        // play views after destroy.
        playHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Called by the presenter once per task, so each task is handled separately on the UI thread.
     */
    @Override
    public void updateTaskItem(final TaskInfo info) {
        LogEx.d(LOG_TAG, "updateTaskItem enter");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only NEW_TASK, NOT_START and NOW_DOING tasks are listed; any other state is
                // logged and dropped.
                if (info.getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal() ||
                        info.getMState() == IDTConstants.TaskStatus.NOT_START.ordinal() ||
                        info.getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal()) {
                    TaskItemInfo mInfo = new TaskItemInfo();
                    // Type 7 marks a task row. rejectSuccess removes only type 7 rows, and the
                    // sort handlers skip type 6 rows.
                    mInfo.setType(7);
                    mInfo.setTaskInfo(info);
                    // Hiding the loader here means the first listed task clears it without waiting
                    // for updateTaskCount.
                    loading_layout.setVisibility(View.GONE);
                    mAdapter.add(mInfo);
                    mDataList.add(mInfo);
                } else {
                    LogEx.d(LOG_TAG, "NOT RIGHT = " + info.getMState());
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
                    title_txt.setText(MFKJApplication.getStringTxt(R.string.very_important_txt));
                }
            });

        }
    }

    /**
     * Shows or hides one Loading_view, created lazily.
     */
    @Override
    public void showDialog(final boolean isshow, final String txt) {
        // A dialog cannot be shown on a destroyed or finishing activity, so the request is
        // dropped.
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

                // When already showing, the dialog is dismissed and shown again, so a new
                // non-empty txt replaces the title.
                if (isshow) {
                    if (mLoading.isShowing())
                        mLoading.dismiss();
                    if (mLoading != null && !mLoading.isShowing()) {
                        if (!TextUtils.isEmpty(txt))
                            mLoading.setTitle(txt);
                        mLoading.show();
                    }
                } else {
                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                        // Dropping the reference makes the next show build a fresh dialog.
                        mLoading = null;
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskAlarmEvent event) {
        Calendar calendar = event.getmTime();
        Date d2 = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        String time1 = sdf.format(d2);
        LogEx.d(LOG_TAG, "TaskAlarmEvent --  1 " + time1);

        // The key is the task id in decimal; for example, id 42 gives "42".
        String key = mCurrentInfo.getTaskInfo().getMTaskId() + "";
        MethodTaskInterface.getInstance().storeTaskAlarm(key, time1);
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
                // Only the first mDataList entry with the same id is set to state 1. The adapter
                // receives the presenter's info object, not that entry.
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


    @Override
    public void finishSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                info.getTaskInfo().setMState(4);
                mAdapter.removeItem(info);

                if (receive_state_txt != null)
                    receive_state_txt.setText(mActivity.getString(R.string.over_state));
                if (opera_layout != null)
                    opera_layout.setBackgroundResource(R.drawable.pop_half_right_task_over);
                if (state_tips_txt != null)
                    state_tips_txt.setVisibility(View.GONE);


                // Closing the half popup also stops voice playback through its dismiss listener.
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
    public void addIDotoSuccess() {

    }


    @Override
    public void rejectSuccess(final TaskItemInfo info) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only type 7 rows are compared. On the first id match the row leaves the adapter,
                // and the first mDataList entry with that id leaves the list.
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getType() == 7) {
                        if (info.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                            mAdapter.removeItem(info);
                            TaskItemInfo mDeleteInfo = null;
                            for (TaskItemInfo mTaskInfo : mDataList) {
                                if (mTaskInfo.getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                                    mDeleteInfo = mTaskInfo;
                                    break;
                                }
                            }
                            if (mDeleteInfo != null)
                                mDataList.remove(mDeleteInfo);
                            break;
                        }
                    }
                }
                mPopFactory.dismiss();
            }
        });
    }

    @Override
    public void updateFinishTimeResult(TaskItemInfo info) {

    }

    // 点击效果。
    @Override
    public void onClick(View v) {
        // The same ids occur both in the header and in the popups, so each case is tied to
        // whichever view was registered with this listener.
        switch (v.getId()) {
            case com.tordarel.idotoV2.R.id.back_layout:
                mActivity.finish();
                break;
            case R.id.more_layout_1:
                mFactory.showAsDropDown(more_layout_1, -Util.dp2px(mActivity, 76), 0);
                break;
            case R.id.series_finish_layout:
                // Sends every listed task to the presenter, not only mCurrentInfo.
                mPresenter.finishManyTask(mDataList);
                break;
            // Records the thumbnail's on-screen position and size so FullImageActivity can open
            // from it. This case reads the second picture path, so mCurrentInfo needs at least
            // two.
            case R.id.pic_2:
                int[] location1 = new int[2];
                v.getLocationOnScreen(location1);

                FullImageInfo info2 = new FullImageInfo();
                info2.setLocationX(location1[0]);
                info2.setLocationY(location1[1]);
                info2.setWidth(v.getWidth());
                info2.setHeight(v.getHeight());
                info2.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(1));
                // Posted sticky because FullImageActivity does not exist yet; EventBus keeps the
                // last sticky event and delivers it when the activity registers.
                EventBus.getDefault().postSticky(info2);

                // startActivity runs after postSticky, so the event is already stored when the
                // activity starts.
                Intent intent_pic2 = new Intent(mActivity, FullImageActivity.class);
                startActivity(intent_pic2);
                //关闭默认的动画效果
                mActivity.overridePendingTransition(0, 0);
                break;
            // Same as the pic_2 case, using the third picture path.
            case R.id.pic_3:
                int[] location2 = new int[2];
                v.getLocationOnScreen(location2);

                FullImageInfo info3 = new FullImageInfo();
                info3.setLocationX(location2[0]);
                info3.setLocationY(location2[1]);
                info3.setWidth(v.getWidth());
                info3.setHeight(v.getHeight());
                info3.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(2));
                EventBus.getDefault().postSticky(info3);

                Intent intent_pic3 = new Intent(mActivity, FullImageActivity.class);
                startActivity(intent_pic3);
                //关闭默认的动画效果
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.confirm_layout:
                mPresenter.finishTask(mCurrentInfo);
                mPopFactory_finish.dismiss();
                break;
            case R.id.cancel_layout:
                mPopFactory_finish.dismiss();
                break;

            // Same as the pic_2 case, using the first picture path.
            case R.id.pic_1:
                int[] location = new int[2];
                v.getLocationOnScreen(location);

                FullImageInfo info = new FullImageInfo();
                info.setLocationX(location[0]);
                info.setLocationY(location[1]);
                info.setWidth(v.getWidth());
                info.setHeight(v.getHeight());
                info.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(0));
                EventBus.getDefault().postSticky(info);

                Intent intent_pic1 = new Intent(mActivity, FullImageActivity.class);
                startActivity(intent_pic1);
                //关闭默认的动画效果
                mActivity.overridePendingTransition(0, 0);
                break;

            // Closes the half popup and opens the chat only for task states 2 and 3. State 1 gets
            // a toast asking the user to accept the task first.
            case R.id.com_layout:
                if (mPopFactory != null)
                    mPopFactory.dismiss();
                if (mCurrentInfo != null && (mCurrentInfo.getTaskInfo().getMState() == 2
                        || mCurrentInfo.getTaskInfo().getMState() == 3)) {
                    ChatActivity.actionStart(mActivity, mCurrentInfo, "");
                }
                if (mCurrentInfo != null && mCurrentInfo.getTaskInfo().getMState() == 1) {
                    WorldToast.getInstance().showToast(getString(R.string.plz_accept_task));
                }
                break;
            case R.id.more_layout:
                ((TaskMoreActivity) getActivity()).setTaskItemInfo(mCurrentInfo);
                HalfTaskItemMoreDialogFragment mDialog2 = new HalfTaskItemMoreDialogFragment();
                mDialog2.show(mActivity.getFragmentManager(), "HalfChoice");
                mDialog2.setFrom("ImportantFragment");
                mPopFactory.dismiss();
                break;
            case R.id.opera_detail_layout:
                // Chooses the action from the label text that the success callbacks set. Example:
                // after acceptSuccess the label reads start_state, so this tap calls startTask.
                String mState = receive_state_txt.getText().toString();
                if (mState.equalsIgnoreCase(mActivity.getString(R.string.receive_state))) {
                    mPresenter.acceptTask(mCurrentInfo);
                } else if (mState.equalsIgnoreCase(mActivity.getString(R.string.start_state))) {
                    mPresenter.startTask(mCurrentInfo);
                } else if (mState.equalsIgnoreCase(mActivity.getString(R.string.finish_state))) {

                    if (mPopFactory != null)
                        mPopFactory.dismiss();

                    // If the current user created the task and more than one participator is
                    // listed, the user confirms first. Otherwise the task is finished directly.
                    if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                            && mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                        popFinishTips();
                    } else {
                        mPresenter.finishTask(mCurrentInfo);
                    }

                }


                break;
            case R.id.play_icon:
            case R.id.voice_text_layout:
            case R.id.voice_text_all_layout:
            case R.id.voice_and_text:
                // Playback needs a non-empty audio path and a non-empty duration from
                // Util.getAudioTime. That duration is read as milliseconds by
                // handleVoicePlayEvent.
                if (mCurrentInfo != null && mCurrentInfo.getTaskInfo() != null &&
                        mCurrentInfo.getTaskInfo().getMAudioPath() != null && mCurrentInfo.getTaskInfo().getMAudioPath().length() > 0) {
                    LogEx.d(LOG_TAG, "AUDIO path  = " + mCurrentInfo.getTaskInfo().getMAudioPath());
                    String audio_time = Util.getAudioTime(mCurrentInfo.getTaskInfo().getMAudioPath());
                    LogEx.d(LOG_TAG, "AUDIO TIME = " + audio_time);

                    if (audio_time != null && audio_time.length() > 0) {
                        // Toggles playback: state 0 starts playing and the progress ticks; any
                        // other state stops, and setting times to 0 makes the next tick reset the
                        // icon.
                        if (mCurrentInfo.getPlayingState() == 0) {
                            mCurrentInfo.setPlayingState(1);
                            handleVoicePlayEvent(mPopFactory.getPopupWindow().getContentView(), Long.valueOf(audio_time));
                            // Leaves the switch at once, so the stop branch below is skipped.
                            break;
                        } else {
                            times = 0;
                            mCurrentInfo.setPlayingState(0);
                            Util.doStopPlay();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Builds the half-screen task popup once and wires its views. The adapter's item listener is
     * also attached here, so mAdapter must already exist.
     */
    private void halfWindowInit() {
        View mView = View.inflate(mActivity, R.layout.pop_half_task, null);
        mPopFactory = new PopupWindowFactory(mActivity, mView);
        // Any way of closing the popup stops playback and marks the current task as not playing.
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

        pic_layout = (RelativeLayout) mView.findViewById(R.id.pic_layout);
        txt_content_txt = (TextView) mView.findViewById(R.id.txt_content_txt);
        voice_and_text = (TextView) mView.findViewById(R.id.voice_and_text);
        mAdapter.addItemClickListener(itemClickListener);

        voice_text_all_layout = (RelativeLayout) mView.findViewById(R.id.voice_text_all_layout);
        opera_layout = (SlipRelativeLayout) mView.findViewById(R.id.opera_detail_layout);


        receive_state_txt = (TextView) mView.findViewById(R.id.receive_state_txt);
        state_tips_txt = (TextView) mView.findViewById(R.id.state_tips_txt);


        play_icon = (ImageView) mView.findViewById(R.id.play_icon);

        com_layout = (RelativeLayout) mView.findViewById(R.id.com_layout);
        com_layout.setOnClickListener(this);

        more_layout = (RelativeLayout) mView.findViewById(R.id.more_layout);
        voice_text_layout = (RelativeLayout) mView.findViewById(R.id.voice_text_layout);
        play_line = (RelativeLayout) mView.findViewById(R.id.play_line);

        // A separate listener is used because this id also appears in onClick, where back_layout
        // finishes the activity; here it only closes the popup.
        mView.findViewById(com.tordarel.idotoV2.R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopFactory.dismiss();
            }
        });
        // Adds swipe-up detection on the popup's root view.
        handUpEvent(mView);
        play_icon.setOnClickListener(this);
        more_layout.setOnClickListener(this);

        opera_layout.setOnClickListener(this);
        voice_text_all_layout.setOnClickListener(this);
        voice_and_text.setOnClickListener(this);
        voice_text_layout.setOnClickListener(this);
        opera_layout.addItemClickListener(new SlipRelativeLayout.onItemClickListener() {
            @Override
            public void onTopSlipEvent() {

            }

            @Override
            public void onLeftSlipEvent() {

            }

            // A right slip finishes the task when its state is 1, 2 or 3, with the same creator
            // check as in onClick.
            @Override
            public void onRightSlipEvent() {
                mPopFactory.dismiss();
                if (mCurrentInfo.getTaskInfo().getMState() == 1
                        || mCurrentInfo.getTaskInfo().getMState() == 2
                        || mCurrentInfo.getTaskInfo().getMState() == 3) {
                    if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                            && mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                        popFinishTips();
                    } else {
                        mPresenter.finishTask(mCurrentInfo);
                    }
                }
            }

            @Override
            public void onBottomSlipEvent() {

            }
        });
    }

    /**
     * Seconds of progress still to animate. Setting it to 0 makes the next tick reset the icon and
     * line.
     */
    private long times = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment. Each tick either resets the
     * play views when times is 0, or moves the icon right by div_add, widens play_line and
     * schedules the next tick one second later. Example: with 5000 ms of audio, a 300 px row and
     * the icon at x 20, div_add is (300-20)/5 = 56, so five ticks bring the icon to 300 and the
     * sixth resets it to 20.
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

                playHandler.sendEmptyMessageDelayed(0, 1 * 1000);
                float all_add = play_line.getWidth() + div_add;

                ViewGroup.LayoutParams layoutParams = play_line.getLayoutParams();
                layoutParams.width = (int) all_add;
                play_line.setLayoutParams(layoutParams);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Where the icon started, restored when the animation resets.
     */
    private float icon_beforex = 0;
    /**
     * Pixels the icon moves per one-second tick.
     */
    private float div_add;
    private float play_icon_wid;

    /**
     * Starts playback of mCurrentInfo's audio, which lasts time milliseconds, together with the
     * progress animation.
     */
    private void handleVoicePlayEvent(View mView, long time) {
        // Whole seconds only; for example, 3500 ms gives 3 ticks.
        times = time / 1000;
        icon_beforex = play_icon.getX();
        div_add = (voice_text_layout.getWidth() - icon_beforex) / times;
        play_icon_wid = play_icon.getWidth();

        playHandler.sendEmptyMessageDelayed(0, 1 * 1000);


        play_icon.setImageResource(R.drawable.con_pause);

        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null) {
            LogEx.d(LOG_TAG, "  PATH = " + mCurrentInfo.getTaskInfo().getMAudioPath());
            // Util.play runs on the application executor, off the UI thread.
            MFKJApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!Util.play(mCurrentInfo.getTaskInfo().getMAudioPath(), new Util.CompleteListener() {

                            @Override
                            public void completeVoice() {
                                // Completion is posted to playHandler's thread, where the state
                                // and times are reset so the next tick returns the icon to the
                                // start.
                                playHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCurrentInfo.setPlayingState(0);
                                        times = 0;
                                    }
                                });
                            }
                        })) {
                            // When play reports failure, the same reset happens directly on the
                            // executor thread.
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


    private float lastx = 0;
    private float lasty = 0;
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();

    /**
     * Detects a fast upward swipe on the half popup, using a velocity tracker shared across
     * gestures.
     */
    private void handUpEvent(View mView) {
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mVelocityTracker.addMovement(event);

                LogEx.i(LOG_TAG, "onTouch   " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The down position is the reference for the 200 px distance test on
                        // release.
                        lastx = event.getX();
                        lasty = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Units of 1000 give velocity in pixels per second. A swipe must exceed
                        // 200 px/s and 200 px of vertical travel; a negative y velocity means
                        // upward.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float yVelocity = mVelocityTracker.getYVelocity();

                        LogEx.i(LOG_TAG, "onTouch  yVelocityTracker " + yVelocity + "  div = " + Math.abs(event.getY() - lasty));

                        // a fast upward swipe closes the popup and opens the chat
                        if (Math.abs(yVelocity) > 200 && Math.abs(event.getY() - lasty) > 200) {
                            if (yVelocity < 0) {
                                LogEx.i(LOG_TAG, "up ");

                                mPopFactory.dismiss();
                                // Opens the chat only for NOT_START and NOW_DOING tasks; a
                                // NEW_TASK gets the accept-first toast instead.
                                if (mCurrentInfo != null && (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOT_START.ordinal()
                                        || mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal())) {
                                    ChatActivity.actionStart(mActivity, mCurrentInfo, "");
                                }
                                if (mCurrentInfo != null && mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal()) {
                                    WorldToast.getInstance().showToast(getString(R.string.plz_accept_task));
                                }
                            }
                            return false;
                        } else {
                            // Without a swipe, the tracker is cleared so the next gesture's
                            // velocity starts fresh.
                            mVelocityTracker.clear();
                        }
                        break;
                    default:
                        break;
                }
                LogEx.i(LOG_TAG, "onTouch return false  ");

                // Returning true here, including on ACTION_DOWN, keeps the rest of the gesture
                // coming to this listener.
                return true;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ImportantTaskUpdateTimeEvent event) {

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
        LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
        mAdapter.updateTaskItem(event.getItemInfo());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SortTaskEvent event) {
        mPresenter.sortTaskType(mCurrentInfo, event.getSortType());
        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
            LogEx.d(LOG_TAG, mAdapter.getAllData().get(i).getType() + " ");
            if (mAdapter.getAllData().get(i).getType() != 6) {
                LogEx.d(LOG_TAG, mAdapter.getAllData().get(i).getType() + " ");
                if (mCurrentInfo.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                    LogEx.d(LOG_TAG, mAdapter.getAllData().get(i).getType() + " ");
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishTaskEvent event) {
        LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
        if (mPopFactory != null)
            mPopFactory.dismiss();
        if (event.getInfo() != null) {
            mCurrentInfo = event.getInfo();
            if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                    && mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                popFinishTips();
            } else {
                mPresenter.finishTask(mCurrentInfo);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RejectTaskEvent event) {
        handleRejectTask(event.getItemInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImportantFragmentSortEvent event) {
        LogEx.d(LOG_TAG, " --  " + event.getSortType() + "  " + event.getNeedRemove());


        mPresenter.sortTaskType(mCurrentInfo, event.getSortType());
        if (event.getNeedRemove()) {
            for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                if (mAdapter.getAllData().get(i).getType() != 6) {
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
        }

        // Maps sort types 0, 1 and 3 to 7 to label strings. Any other value, such as 2, leaves the
        // previous text in place.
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
        // The handler is created on the main thread, so the hide runs there 1000 ms later.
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
        // Ignores task id 0 and events that arrive before the adapter exists.
        if (event.getTaskid() == 0 || mAdapter == null) {
            return;
        }
        ArrayList<Long> id_list = new ArrayList<>();
        // The adapter's title update takes a list of ids, so the single id is wrapped.
        id_list.add(event.getTaskid());
        mAdapter.updateTaskItem(id_list, event.getTitle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RemovePartiEvent event) {

        LogEx.d(LOG_TAG, "TASK UPDATE ");
        if (event.getInfo() == null)
            return;

        // A new type 7 wrapper carrying the event's task is handed to removeItem, not the row
        // object already in the list.
        TaskItemInfo mInfo = new TaskItemInfo();
        mInfo.setTaskInfo(event.getInfo());
        mInfo.setType(7);
        mAdapter.removeItem(mInfo);
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getTaskInfo().getMTaskId() == mInfo.getTaskInfo().getMTaskId()) {
                mDataList.remove(i);
                break;
            }
        }

    }


    /**
     * Handles taps and swipes on list rows. Most handlers set mCurrentInfo first, because the
     * popups and sort events act on it.
     */
    private NewTaskAdapter.onItemClickListener itemClickListener = new NewTaskAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(TaskItemInfo mInfo, int type) {
            Contact mContact = mInfo.getTaskInfo().getLocalCreatorInfo();
            // Opens the contact page of the task's creator.
            ContactInfoActivity.Companion.actionStart(mActivity, mContact, null, false);
        }

        @Override
        public void onContentClick(TaskItemInfo info, int type) {//点击查看任务详情。
            mCurrentInfo = info;
            Intent intent = new Intent(mActivity, TaskDetailActivity.class);
            // The detail page receives the task id under the "ID" extra.
            intent.putExtra("ID", mCurrentInfo.getTaskInfo().getMTaskId());
            mActivity.startActivity(intent);
        }

        @Override
        public void onNotiContentClick(TaskItemInfo info, int type) {
            LogEx.i(LOG_TAG, "up ");
            ChatActivity.actionStart(mActivity, info, "");
        }

        @Override
        public void onLeftContentClick(TaskItemInfo info, int type) {
            mCurrentInfo = info;
            if (info.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                    && info.getTaskInfo().getMParticipator().size() > 1) {
                popFinishTips();
            } else {
                mPresenter.finishTask(info);
            }
        }

        @Override
        public void onRightContentClick(TaskItemInfo info, int type) {

        }

        @Override
        public void finishTaskSlip(TaskItemInfo info, int type) {
            if (mPopFactory != null)
                mPopFactory.dismiss();
            mCurrentInfo = info;
            if (mCurrentInfo.getTaskInfo().getMCreater() == Long.valueOf(MFKJApplication.getUsrId())
                    && mCurrentInfo.getTaskInfo().getMParticipator().size() > 1) {
                popFinishTips();
            } else {
                mPresenter.finishTask(mCurrentInfo);
            }
        }

        @Override
        public void toSortTaskSlip(TaskItemInfo info, int type, SwipeItemLayouta item) {
            LogEx.d(LOG_TAG, "INFO NAME = " + info.getTaskInfo().getMTitle());

            // The dialog tag carries the task id; for example, id 42 gives "ImpFragment,42". The
            // sort events handled above then act on mCurrentInfo set here.
            String tag = "ImpFragment," + info.getTaskInfo().getMTaskId();
            mCurrentInfo = info;
            new CenterTypeDialogFragment().show(mActivity.getFragmentManager(), tag);
            // Closes the swiped row so it does not stay open behind the dialog.
            item.close();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainPageTypeEvent event) {
        LogEx.d(LOG_TAG, "MainPageTypeEvent");
        if (mPresenter != null) {
            if (mAdapter != null) {
                mAdapter.clear();
                loading_layout.setVisibility(View.VISIBLE);
            }
            mDataList.clear();
            mPresenter.getMissionListFromKind(IDTConstants.TaskKind.IMPORTANT);
        }

    }

    /**
     * Builds a new reject confirmation each time, dims the window like popFinishTips, and centres
     * the popup over new_task_layout.
     */
    private void handleRejectTask(final TaskItemInfo info) {
        View view = View.inflate(mActivity, R.layout.pop_reject_task, null);
        RelativeLayout confirm_layout = (RelativeLayout) view.findViewById(R.id.confirm_layout);
        mPopFactory_reject = new PopupWindowFactory(mActivity, view);
        confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFind = false;
                // Rejects only if the task is still among the adapter's rows, of any type;
                // otherwise the tap does nothing and the popup stays open.
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind)
                    return;
                // rejectSuccess will later remove the row once the presenter reports success.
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


        ColorDrawable cd = new ColorDrawable(0x0bffffff);
        mPopFactory_reject.getPopupWindow().setBackgroundDrawable(cd);
        params = mActivity.getWindow()
                .getAttributes();
        params.alpha = 0.7f;
        mPopFactory_reject.getPopupWindow().setHeight(Util.dp2px(mActivity, 200));
        mPopFactory_reject.getPopupWindow().setWidth(Util.dp2px(mActivity, 280));
        mActivity.getWindow().setAttributes(params);
        // Restores full window alpha however the popup is closed.
        mPopFactory_reject.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                params = mActivity.getWindow()
                        .getAttributes();
                params.alpha = 1.0f;
                mActivity.getWindow().setAttributes(params);
            }
        });

        mPopFactory_reject.showAtLocation(mActivity.findViewById(R.id.new_task_layout), Gravity.CENTER, 0, 0);
    }
}
