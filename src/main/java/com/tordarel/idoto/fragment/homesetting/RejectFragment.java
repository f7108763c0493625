/*
 * Shows the rejected tasks in a RecyclerView and lets the user act on one of them. initView binds
 * the views, attaches this fragment as the view of a MyRaiserPresenter, builds a dropdown menu and
 * a task-detail popup, and requests the reject list. The presenter calls back into updateTaskItem
 * for each task and into updateTaskCount, and both switch to the UI thread. mDataList mirrors what
 * was added to the adapter, and every removal takes an item out of both. The static mCurrentInfo
 * connects list taps to the popup, the dialog actions and audio playback, whose progress animation
 * playHandler steps once a second.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.tordarel.idoto.info.Task;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.modules.task.newtask.NewTaskHost;
import com.tordarel.idoto.utiils.PopupWindowFactory;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.view.CustomMenuKt;
import com.tordarel.idoto.view.HalfRejectItemMoreDialogFragment;
import com.tordarel.idoto.view.Loading_view;
import com.tordarel.idoto.view.SwipeItemLayouta;
import com.tordarel.idoto.view.widget.SlipRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the presenter's view contract, so the presenter's results arrive here. One
 * OnClickListener serves the toolbar, the dropdown menu and the detail popup, and it dispatches by
 * view id.
 */
public class RejectFragment extends BaseFragment implements IMyRaiserContract.IMainView,
        View.OnClickListener {

    @Bind(com.tordarel.idotoV2.R.id.data_recyclerview)
    public RecyclerView recyclerView;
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
    private LinearLayoutManager layoutManager;
    private MyRaiserPresenter mPresenter;
    private Loading_view mLoading;
    private NewTaskAdapter mAdapter;
    /**
     * Holds the same items, in the same order, as were appended to the adapter. The bulk delete
     * uses it, and the removal paths look items up in it by task id.
     */
    private ArrayList<TaskItemInfo> mDataList = new ArrayList<>();
    private String LOG_TAG = "RejectFragment";
    public WindowManager.LayoutParams params;
    private TextView voice_and_text;
    private RelativeLayout voice_text_all_layout;
    private SlipRelativeLayout opera_layout;
    private View mView;
    private PopupWindowFactory mPopFactory;
    private TextView txt_content_txt;
    private TextView task_title, state_tips_txt;
    private ImageView pic_1, pic_2, pic_3;
    private RelativeLayout pic_layout;
    private TextView receive_state_txt;
    /**
     * Static, so every instance of this fragment shares it. In the shown code only onContentClick
     * assigns it, so any handler that reads it before a row was tapped sees null.
     */
    private static TaskItemInfo mCurrentInfo;
    private RelativeLayout more_layout;
    private TextView com_detail;
    private RelativeLayout com_layout;
    private RelativeLayout voice_text_layout;
    private RelativeLayout play_line;
    private ImageView play_icon;
    private RelativeLayout series_finish_layout;
    /**
     * Registered on mAdapter by halfWindowInit, so row gestures from the list arrive here.
     */
    private NewTaskAdapter.onItemClickListener itemClickListener = new NewTaskAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(TaskItemInfo info, int position) {
            LogEx.d(LOG_TAG, "on header click ");
            // Opens the profile of the task's creator, taken from the task's local creator info.
            Contact creatorInfo = info.getTaskInfo().getLocalCreatorInfo();
            ContactInfoActivity.Companion.actionStart(mActivity, creatorInfo, null, false);
        }

        @Override
        public void onContentClick(TaskItemInfo info, int position) {
            TaskInfo taskInfo = info.getTaskInfo();
            // Stores the tapped item as the current item before the detail screen opens. The
            // screen receives the task id in the "ID" extra.
            mCurrentInfo = info;
            Intent listIntent = new Intent(mActivity, TaskDetailActivity.class);
            listIntent.putExtra("ID", mCurrentInfo.getTaskInfo().getMTaskId());
            mActivity.startActivity(listIntent);
        }

        @Override
        public void onNotiContentClick(TaskItemInfo info, int position) {
            LogEx.i(LOG_TAG, "up ");
            ChatActivity.actionStart(mActivity, info, "");
        }

        @Override
        public void onLeftContentClick(final TaskItemInfo info, int position) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The item goes out of the adapter first. The mDataList entry is then found by
                    // matching task id and removed, so the two lists stay in step even when the
                    // entry is a different object.
                    mAdapter.removeItem(info);
                    TaskItemInfo newInfo = null;
                    for (TaskItemInfo tmp : mDataList) {
                        if (tmp.getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                            newInfo = tmp;
                            break;
                        }
                    }
                    if (newInfo != null) {
                        mDataList.remove(newInfo);
                    }
                }
            });
        }

        @Override
        public void onRightContentClick(TaskItemInfo info, int position) {

        }

        @Override
        public void finishTaskSlip(final TaskItemInfo info, int position) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same two-step removal as onLeftContentClick: the item leaves the adapter,
                    // then the mDataList entry with the matching task id is removed.
                    mAdapter.removeItem(info);
                    TaskItemInfo newInfo = null;
                    for (TaskItemInfo tmp : mDataList) {
                        if (tmp.getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                            newInfo = tmp;
                            break;
                        }
                    }
                    if (newInfo != null) {
                        mDataList.remove(newInfo);
                    }
                }
            });
        }

        @Override
        public void toSortTaskSlip(TaskItemInfo info, int position, final SwipeItemLayouta layout) {
            // The configured left-swipe type picks both the banner label and the category passed
            // to the presenter.
            int type = Integer.valueOf(MFKJApplication.getleftSlipeType());

            switch (type) {//左侧滑显示类型
                case 0:
                    type_txt.setText(getString(R.string.nor_imp));
                    break;
                case 1:
                    type_txt.setText(getString(R.string.very_important_txt));
                    break;
                case 2:
                    type_txt.setText(getString(R.string.taps_talk));
                    // Type 2 returns right after setting the label, so the presenter is not
                    // called, the item stays in both lists and no banner shows. Values outside 0
                    // to 6 leave the label as it was but still go through sorting.
                    return;
                case 3:
                    type_txt.setText(getString(R.string.type_1));
                    break;
                case 4:
                    type_txt.setText(getString(R.string.type_2));
                    break;
                case 5:
                    type_txt.setText(getString(R.string.type_3));
                    break;
                case 6:
                    type_txt.setText(getString(R.string.type_4));
                    break;
            }

            // The presenter re-sorts the task into the chosen type, then the item leaves the
            // adapter and mDataList by the same id match used by the other removal paths.
            mPresenter.sortTaskType(info, type);
            mAdapter.removeItem(info);
            TaskItemInfo newInfo = null;
            for (TaskItemInfo tmp : mDataList) {
                if (tmp.getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                    newInfo = tmp;
                    break;
                }
            }
            if (newInfo != null) {
                mDataList.remove(newInfo);
            }
            // The banner stays up for 1000 ms. Both delayed runnables hide it, and the second also
            // closes the swiped row if a layout was passed in.
            to_norimp_layout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    to_norimp_layout.setVisibility(View.GONE);
                }
            }, 1000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    to_norimp_layout.setVisibility(View.GONE);
                    if (layout != null) {
                        layout.close();
                    }
                }
            }, 1000);

        }

    };
    /**
     * div_add is the number of pixels the play icon and the progress line grow on each one-second
     * tick; handleVoicePlayEvent sets it.
     */
    private float div_add, play_icon_wid;

    /**
     * Seconds of playback still to animate. playHandler counts it down, and setting it to 0 from a
     * stop click or from the end of playback makes the next tick reset the progress display.
     */
    private long times = 0;
    /**
     * The play icon's X before playback started, restored when the animation resets.
     */
    private float icon_beforex = 0;
    // 更多功能选择的pop
    private PopupWindowFactory mFactory;
    private RelativeLayout view_sort_type_layout;
    private RelativeLayout change_sort_layout;
    private RelativeLayout cancel_layout;
    private RelativeLayout confirm_layout;
    /**
     * new Handler() binds to the looper of the thread that builds the fragment. Each message
     * either resets the display (when times is 0) or takes one tick. For example, with times 3 it
     * ticks at 1, 2 and 3 seconds, and the message at 4 seconds finds times at 0 and resets.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (times == 0) {
                // Reset: icon back to its start X, play drawable shown again, progress line shrunk
                // to width 0; no further message is scheduled, which ends the chain.
                play_icon.setX(icon_beforex);
                play_icon.setImageResource(R.drawable.con_play);
                ViewGroup.LayoutParams para = play_line.getLayoutParams();
                para.width = 0;
                play_line.setLayoutParams(para);
            } else if (times > 0) {
                times--;
                play_icon.setX(play_icon.getX() + div_add);
                // Schedules the next tick before growing the line. The chain keeps going until a
                // message finds times at 0.
                playHandler.sendEmptyMessageDelayed(0, 1000);
                float width = div_add + play_line.getWidth();
                ViewGroup.LayoutParams para = play_line.getLayoutParams();
                para.width = (int) width;
                play_line.setLayoutParams(para);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notebook;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Binding must come first because every later line uses bound fields. The presenter is
        // attached before getRejectList so its callbacks have a view to reach.
        ButterKnife.bind(this, view);
        mPresenter = new MyRaiserPresenter();
        mPresenter.attachView(this);
        // mActivity is set before initPopMore and the adapter, both of which inflate or construct
        // with it.
        mActivity = getActivity();
        initPopMore();
        back_layout.setOnClickListener(this);
        more_layout_1.setOnClickListener(this);
        // The toolbar more button gets the click listener but is hidden here, so its dropdown only
        // shows if something makes it visible.
        more_layout_1.setVisibility(View.GONE);
        title_txt.setText(MFKJApplication.getStringTxt(R.string.reject_txt));
        mAdapter = new NewTaskAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        // halfWindowInit registers itemClickListener on mAdapter, so it must run after the adapter
        // is created.
        halfWindowInit();
        // The loading layout stays visible until the first updateTaskItem or updateTaskCount hides
        // it.
        loading_layout.setVisibility(View.VISIBLE);
        mPresenter.getRejectList();
    }

    /**
     * Builds the dropdown menu. The bulk-delete row gets its localized label, the change-sort row
     * is hidden, and all three rows route to onClick.
     */
    private void initPopMore() {
        View popView = View.inflate(mActivity, R.layout.pop_reject_more_item, null);
        mFactory = new PopupWindowFactory(mActivity, popView);
        series_finish_layout = (RelativeLayout) popView.findViewById(R.id.series_finish_layout);
        TextView series_finish = (TextView) series_finish_layout.findViewById(R.id.series_finish);
        series_finish.setText(MFKJApplication.getStringTxt(R.string.series_delete_tasks));
        view_sort_type_layout = (RelativeLayout) popView.findViewById(R.id.view_sort_type_layout);
        change_sort_layout = (RelativeLayout) popView.findViewById(R.id.change_sort_layout);
        change_sort_layout.setVisibility(View.GONE);
        change_sort_layout.setOnClickListener(this);
        view_sort_type_layout.setOnClickListener(this);
        series_finish_layout.setOnClickListener(this);
        // The menu is fixed at 120 dp wide; onClick shifts it 76 dp to the left when it is shown
        // under the more button.
        mFactory.getPopupWindow().setWidth(Util.dp2px(mActivity, 120));
    }

    @Override
    protected void initData() {


    }

    /**
     * The presenter calls this once per rejected task, so the work is posted to the UI thread.
     * Each TaskInfo is wrapped in a new item of type 9 and appended to both the adapter and
     * mDataList, keeping the two in the same order.
     */
    @Override
    public void updateTaskItem(TaskInfo taskInfo) {
        LogEx.d(LOG_TAG, "updateTaskItem enter");
        final TaskInfo info = taskInfo;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskItemInfo taskItemInfo = new TaskItemInfo();
                taskItemInfo.setType(9);
                taskItemInfo.setTaskInfo(info);
                mAdapter.add(taskItemInfo);
                loading_layout.setVisibility(View.GONE);
                mDataList.add(taskItemInfo);
            }
        });
    }

    /**
     * Hides the loading layout even when the count is 0, so an empty result does not leave the
     * spinner showing. Nothing runs if the fragment has no activity.
     */
    @Override
    public void updateTaskCount(int taskCount) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading_layout.setVisibility(View.GONE);
                    title_txt.setText(MFKJApplication.getStringTxt(R.string.reject_txt));
                }
            });
        }
    }

    @Override
    public void showDialog(final boolean isShow, final String msg) {
        // The activity-state check happens on the calling thread, before the work is posted.
        if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogEx.d(LOG_TAG, "showDialog enter");
                    // The dialog is created lazily. A hide request dismisses it and drops the
                    // instance, so the next show creates a new one.
                    if (mLoading == null) {
                        LogEx.d(LOG_TAG, "mLoading is null");
                        mLoading = new Loading_view(mActivity, R.style.CustomDialog);
                    }
                    if (isShow) {
                        // An already visible dialog is dismissed first, so it shows again with the
                        // new title; an empty msg keeps the previous title.
                        if (mLoading.isShowing()) {
                            mLoading.dismiss();
                        }
                        if (mLoading != null && !mLoading.isShowing()) {
                            if (!TextUtils.isEmpty(msg)) {
                                mLoading.setTitle(msg);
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
    }

    @Override
    public void rejectSuccess(TaskItemInfo info) {

    }

    @Override
    public void addIDotoSuccess() {

    }

    @Override
    public void updateFinishTimeResult(TaskItemInfo info) {

    }

    @Override
    public void addToNoteBookSuccess() {
        // Reached after toNoteBookEvent asks the presenter to add the current item; shows a
        // confirmation toast for 1000 ms.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomMenuKt.iToast(getActivity(), getString(R.string.add_to_notebook_success), 1000);
            }
        });
    }

    @Override
    public void startSuccess(final TaskItemInfo info) {

    }

    @Override
    public void finishSuccess(final TaskItemInfo info) {

    }

    @Override
    public void acceptSuccess(final TaskItemInfo info) {

    }

    /**
     * Callbacks from HalfRejectItemMoreDialogFragment back to this fragment; they are implemented
     * inline in onClick's more_layout case.
     */
    public interface HalfClickListener {
        void toIdoToEvent();

        void toNoteBookEvent();

        void toDeleteEvent();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.tordarel.idotoV2.R.id.back_layout:
                mActivity.finish();
                break;
            case R.id.com_layout:
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                // The chat opens only for tasks in NOT_START or NOW_DOING. NEW_TASK gets a toast
                // asking the user to accept first, and any other state does nothing beyond closing
                // the popup.
                boolean info = mCurrentInfo != null && (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOT_START.ordinal() || mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal());
                if (info) {
                    ChatActivity.actionStart(mActivity, mCurrentInfo, "");
                }
                boolean isNewTask = mCurrentInfo != null && mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal();
                if (isNewTask) {
                    WorldToast.getInstance().showToast(getString(R.string.plz_accept_task));
                }
                break;
            case R.id.series_finish_layout:
                // The presenter receives the whole list. Click callbacks run on the UI thread, and
                // runOnUiThread runs the action at once there, so the adapter removals finish
                // before mDataList is cleared.
                mPresenter.deleteManyTask(mDataList);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mDataList.size(); i++) {
                            mAdapter.removeItem(mDataList.get(i));
                        }
                    }
                });
                mDataList.clear();
                break;
            case R.id.more_layout_1:
                mFactory.showAsDropDown(more_layout_1, -Util.dp2px(mActivity, 76), 0);
                break;
            case R.id.more_layout:
                ((TaskMoreActivity) getActivity()).setTaskItemInfo(mCurrentInfo);
                HalfRejectItemMoreDialogFragment dialogFragment = new HalfRejectItemMoreDialogFragment();
                dialogFragment.show(mActivity.getFragmentManager(), "HalfChoice");
                dialogFragment.setHalfListener(new HalfClickListener() {
                    @Override
                    public void toIdoToEvent() {
                        LogEx.d(LOG_TAG, "to note book  --- event " + mCurrentInfo.getTaskInfo().getMFinishEndTime());
                        Task task = new Task();
                        task.setTitle(mCurrentInfo.getTaskInfo().getMTitle());
                        Calendar start = Calendar.getInstance();
                        start.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                        LogEx.d(LOG_TAG, "size = " + mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
                        // Reads the finish time as a date and a time joined by "T". The date is
                        // split on "-" into year, month and day, and the time on ":" into hour,
                        // minute and second. Each piece must be a plain integer, otherwise
                        // Integer.valueOf throws, so a fractional or zoned seconds part would
                        // fail.
                        String date = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[0];
                        String year = date.split("-")[0];
                        String month = date.split("-")[1];
                        String day = date.split("-")[2];
                        String time = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[1];
                        String hour = time.split(":")[0];
                        String minutes = time.split(":")[1];
                        String second = time.split(":")[2];
                        LogEx.d(LOG_TAG, "size = " + mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
                        // Calendar months count from 0, hence month minus 1. The fields are read
                        // in the GMT+8:00 zone set above.
                        start.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minutes), Integer.valueOf(second));
                        task.setFinishTime(start);
                        // Keeps the picture order and drops repeated paths.
                        LinkedHashSet<String> imageSet = new LinkedHashSet<>();
                        for (String image : mCurrentInfo.getTaskInfo().getMPicPaths()) {
                            imageSet.add(image);
                        }
                        task.setImagePathList(imageSet);
                        task.setMainMsg(mCurrentInfo.getTaskInfo().getMTextContent());
                        Map<String, String> voiceMap = new HashMap<>();
                        // Only a task with an audio path gets voice entries; otherwise an empty
                        // map is passed on.
                        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null) {
                            voiceMap.put("content", mCurrentInfo.getTaskInfo().getMVoiceContent());
                            voiceMap.put("file", mCurrentInfo.getTaskInfo().getMAudioPath());
                        }
                        task.setVoiceMsg(voiceMap);
                        NewTaskHost.INSTANCE.startFormTask(task, mActivity);
                    }

                    @Override
                    public void toNoteBookEvent() {
                        mPresenter.addNoteBook(mCurrentInfo);

                    }

                    @Override
                    public void toDeleteEvent() {

                    }
                });
                mPopFactory.dismiss();
                break;
            case R.id.opera_detail_layout:
                String operaTxt = receive_state_txt.getText().toString();
                // Chooses the action by comparing the label on the state text with string
                // resources, ignoring case: receive accepts the task, start starts it, finish
                // finishes it. Any other label does nothing.
                if (operaTxt.equalsIgnoreCase(mActivity.getString(R.string.receive_state))) {
                    mPresenter.acceptTask(mCurrentInfo);
                } else if (operaTxt.equalsIgnoreCase(mActivity.getString(R.string.start_state))) {
                    mPresenter.startTask(mCurrentInfo);
                } else if (operaTxt.equalsIgnoreCase(mActivity.getString(R.string.finish_state))) {
                    mPresenter.finishTask(mCurrentInfo);
                }
                break;
            case R.id.play_icon:
            case R.id.voice_and_text:
            case R.id.voice_text_layout:
            case R.id.voice_text_all_layout:
                // Playback needs a current item, a non-empty audio path and a non-empty duration
                // from Util.getAudioTime; otherwise the click is ignored.
                if (mCurrentInfo == null || mCurrentInfo.getTaskInfo() == null
                        || mCurrentInfo.getTaskInfo().getMAudioPath() == null || mCurrentInfo.getTaskInfo().getMAudioPath().length() <= 0) {
                    return;
                }
                LogEx.d(LOG_TAG, "AUDIO path  = " + mCurrentInfo.getTaskInfo().getMAudioPath());
                String timeString = Util.getAudioTime(mCurrentInfo.getTaskInfo().getMAudioPath());
                LogEx.d(LOG_TAG, "AUDIO TIME = " + timeString);
                if (timeString == null || timeString.length() <= 0) {
                    return;
                }
                // Playing state 0 starts playback and treats the duration as milliseconds. Any
                // other state stops playback and sets times to 0, so the next handler tick resets
                // the icon and the progress line.
                if (mCurrentInfo.getPlayingState() == 0) {
                    mCurrentInfo.setPlayingState(1);
                    handleVoicePlayEvent(mPopFactory.getPopupWindow().getContentView(), Long.valueOf(timeString));
                } else {
                    times = 0;
                    mCurrentInfo.setPlayingState(0);
                    Util.doStopPlay();
                }
                break;
            case R.id.pic_1:
                int[] locations1 = new int[2];
                // The thumbnail's screen position and size go into a sticky FullImageInfo, which
                // FullImageActivity can still read after it starts. The transition animation is
                // turned off. This case needs at least one picture path, and the pic_2 and pic_3
                // cases need two and three.
                v.getLocationOnScreen(locations1);
                FullImageInfo info1 = new FullImageInfo();
                info1.setLocationX(locations1[0]);
                info1.setLocationY(locations1[1]);
                info1.setWidth(v.getWidth());
                info1.setHeight(v.getHeight());
                info1.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(0));
                EventBus.getDefault().postSticky(info1);
                Intent intent1 = new Intent(mActivity, FullImageActivity.class);
                startActivity(intent1);
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.pic_2:
                int[] locations2 = new int[2];
                v.getLocationOnScreen(locations2);
                FullImageInfo info2 = new FullImageInfo();
                info2.setLocationX(locations2[0]);
                info2.setLocationY(locations2[1]);
                info2.setWidth(v.getWidth());
                info2.setHeight(v.getHeight());
                info2.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(1));
                EventBus.getDefault().postSticky(info2);
                Intent intent2 = new Intent(mActivity, FullImageActivity.class);
                startActivity(intent2);
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.pic_3:
                int[] locations3 = new int[2];
                v.getLocationOnScreen(locations3);
                FullImageInfo info3 = new FullImageInfo();
                info3.setLocationX(locations3[0]);
                info3.setLocationY(locations3[1]);
                info3.setWidth(v.getWidth());
                info3.setHeight(v.getHeight());
                info3.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(2));
                EventBus.getDefault().postSticky(info3);
                Intent intent3 = new Intent(mActivity, FullImageActivity.class);
                startActivity(intent3);
                mActivity.overridePendingTransition(0, 0);
                break;
        }
    }

    private void halfWindowInit() {
        // Builds the task-detail popup. Dismissing it stops audio and resets the current item's
        // playing state, whichever way it closes.
        mView = View.inflate(mActivity, R.layout.pop_half_task, null);
        mPopFactory = new PopupWindowFactory(mActivity, mView);
        mPopFactory.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.doStopPlay();
                if (mCurrentInfo != null) {
                    mCurrentInfo.setPlayingState(0);
                }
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
        com_layout = (RelativeLayout) mView.findViewById(R.id.com_layout);
        com_layout.setOnClickListener(this);
        voice_and_text = (TextView) mView.findViewById(R.id.voice_and_text);

        mAdapter.addItemClickListener(itemClickListener);
        voice_text_all_layout = (RelativeLayout) mView.findViewById(R.id.voice_text_all_layout);
        opera_layout = (SlipRelativeLayout) mView.findViewById(R.id.opera_detail_layout);
        receive_state_txt = (TextView) mView.findViewById(R.id.receive_state_txt);
        state_tips_txt = (TextView) mView.findViewById(R.id.state_tips_txt);
        play_icon = (ImageView) mView.findViewById(R.id.play_icon);
        more_layout = (RelativeLayout) mView.findViewById(R.id.more_layout);
        voice_text_layout = (RelativeLayout) mView.findViewById(R.id.voice_text_layout);
        play_line = (RelativeLayout) mView.findViewById(R.id.play_line);
        // This local view shadows the bound field. It belongs to the popup and only dismisses the
        // popup instead of finishing the activity.
        View back_layout = mView.findViewById(com.tordarel.idotoV2.R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopFactory.dismiss();
            }
        });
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

            @Override
            public void onRightSlipEvent() {
                mPopFactory.dismiss();
                // A right swipe on the action area finishes the task only when it is NEW_TASK,
                // NOT_START or NOW_DOING. The popup is dismissed in every case.
                if (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal() || mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOT_START.ordinal() || mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal()) {
                    mPresenter.finishTask(mCurrentInfo);
                }
            }

            @Override
            public void onBottomSlipEvent() {

            }
        });
    }

    private void handleVoicePlayEvent(View v, long time) {
        // Whole seconds, from milliseconds. div_add spreads the distance from the icon's start to
        // the layout's right edge over those ticks: a 600 px layout, icon at X 0 and 4000 ms give
        // 4 ticks of 150 px. Under 1000 ms, times is 0, the float division gives Infinity without
        // an exception, and the first tick just resets.
        times = time / 1000;
        icon_beforex = play_icon.getX();
        div_add = (voice_text_layout.getWidth() - icon_beforex) / times;
        play_icon_wid = play_icon.getWidth();
        playHandler.sendEmptyMessageDelayed(0, 1000);
        play_icon.setImageResource(R.drawable.con_pause);
        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null) {
            LogEx.d(LOG_TAG, "  PATH = " + mCurrentInfo.getTaskInfo().getMAudioPath());
            // Audio plays on the application's executor. When playback completes, or Util.play
            // returns false, the playing state and times go back to 0 from that worker thread, and
            // the next handler tick then resets the display.
            MFKJApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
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
     * Obtained once per fragment instance and reused for every gesture in handUpEvent.
     */
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();

    private float lastx = 0, lasty = 0;

    /**
     * On lift, velocity is computed in pixels per second and the popup is always dismissed. An
     * upward fling faster than 200 px/s and longer than 200 px opens the chat: for example, a
     * velocity of -500 with a 250 px drag opens the chat. Such a fling returns false; every other
     * event returns true, and a lift without a fling clears the tracker.
     */
    private void handUpEvent(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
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
                        if (mPopFactory != null) {
                            mPopFactory.dismiss();
                        }
                        float yVelocityTracker = mVelocityTracker.getYVelocity();
                        LogEx.i(LOG_TAG, "onTouch  yVelocityTracker " + yVelocityTracker + "  div = " + Math.abs((event.getY() - lasty)));
                        if (Math.abs(yVelocityTracker) > 200 && Math.abs((event.getY() - lasty)) > 200) {
                            if (yVelocityTracker < 0) {
                                LogEx.i(LOG_TAG, "up ");
                                mPopFactory.dismiss();
                                ChatActivity.actionStart(mActivity, mCurrentInfo, "");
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

}
