/*
 * Shows the user's notebook tasks in a vertical list, lets the user finish, sort and open them,
 * and shows a popup with one task's details and voice playback. initView binds the views, attaches
 * a MyRaiserPresenter, registers with EventBus, builds the popups and asks for the notepad; the
 * presenter then calls the IMainView methods, often off the UI thread, which is why most of them
 * hop through runOnUiThread. Rows are added one at a time in updateTaskItem and removed as finish,
 * sort and reject results arrive. Row clicks, popup clicks and bus events all store the task they
 * act on in the static mCurrentInfo, which every later action reads. Finishing uses one rule
 * everywhere: the creator must confirm in a popup when the task has more than one participant, and
 * everyone else finishes at once.
 */
package com.tordarel.idoto.fragment.homesetting;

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
import android.view.View.OnClickListener;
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
import com.tordarel.idoto.utiils.eventbus.ChangeTaskTitleEvent;
import com.tordarel.idoto.utiils.eventbus.ChangeTitleEvent;
import com.tordarel.idoto.utiils.eventbus.FinishTaskEvent;
import com.tordarel.idoto.utiils.eventbus.MainPageTypeEvent;
import com.tordarel.idoto.utiils.eventbus.NoteBookFragmentSortEvent;
import com.tordarel.idoto.utiils.eventbus.NoteBookTaskUpdateTimeEvent;
import com.tordarel.idoto.utiils.eventbus.RejectTaskEvent;
import com.tordarel.idoto.utiils.eventbus.RemovePartiEvent;
import com.tordarel.idoto.utiils.eventbus.SortTaskEvent;
import com.tordarel.idoto.view.CenterTypeDialogFragment;
import com.tordarel.idoto.view.CustomMenuKt;
import com.tordarel.idoto.view.HalfNoteBookItemMoreDialogFragment;
import com.tordarel.idoto.view.Loading_view;
import com.tordarel.idoto.view.SwipeItemLayouta;
import com.tordarel.idoto.view.widget.SlipRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every click listener this class sets with "this" lands in the single onClick switch below, so
 * views in the fragment and in its popups must have distinct ids to be told apart there.
 */
public class NoteBookFragment extends BaseFragment implements IMyRaiserContract.IMainView, OnClickListener {
    @Bind(com.tordarel.idotoV2.R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(com.tordarel.idotoV2.R.id.title_txt)
    public TextView title_txt;
    @Bind(R.id.more_layout_1)
    public RelativeLayout more_layout_1;
    @Bind(com.tordarel.idotoV2.R.id.data_recyclerview)
    public RecyclerView recyclerView;
    @Bind(R.id.loading_layout)
    public RelativeLayout loading_layout;
    private String LOG_TAG = "NoteBookFragment";
    private LinearLayoutManager layoutManager;
    private MyRaiserPresenter mPresenter;
    private NewTaskAdapter mAdapter;
    private Loading_view mLoading;
    @Bind(R.id.type_txt)
    public TextView type_txt;
    @Bind(R.id.to_norimp_layout)
    public RelativeLayout to_norimp_layout;
    private RelativeLayout view_sort_type_layout;
    private RelativeLayout change_sort_layout;
    private PopupWindowFactory mFactory;
    /**
     * Holds the same TaskItemInfo objects as the adapter for rows added by updateTaskItem. In this
     * class only updateTaskItem adds to it and only finishSuccess removes from it, matching by
     * task id.
     */
    private ArrayList<TaskItemInfo> mDataList = new ArrayList<>();
    private PopupWindowFactory mPopFactory;
    /**
     * Replaced by a fresh popup on every RejectTaskEvent, so it always refers to the most recent
     * reject dialog.
     */
    PopupWindowFactory mPopFactory_reject;
    /**
     * The task that the detail popup, the confirm popups, the sort handlers and the voice player
     * act on. Because it is static, every instance of this fragment shares it, and the last one to
     * set it wins. It is set by row clicks, row swipes and FinishTaskEvent, and it is read without
     * a null check in several places, so those paths expect a row to have been picked first.
     */
    private static TaskItemInfo mCurrentInfo;
    private TextView task_title, txt_content_txt, voice_and_text;
    private ImageView pic_1, pic_2, pic_3;
    private RelativeLayout pic_layout, com_layout, voice_text_all_layout;
    private TextView receive_state_txt;
    private RelativeLayout more_layout;
    private RelativeLayout series_finish_layout;
    private TextView state_tips_txt;
    private ImageView play_icon;
    private SlipRelativeLayout opera_layout;
    private RelativeLayout voice_text_layout, play_line;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notebook;
    }

    @Override
    protected void initData() {

    }

    /**
     * Order matters here: the bound fields must exist before listeners are set, mActivity must be
     * set before the popups are inflated with it, and mAdapter must exist before halfWindowInit
     * registers the row listener on it. EventBus registration here is undone in onDestroyView.
     */
    @Override
    protected void initView(View mView, Bundle savedInstanceState) {
        ButterKnife.bind(this, mView);
        mPresenter = new MyRaiserPresenter();
        EventBus.getDefault().register(this);
        // The view is attached before getNotepad below, so the presenter's callbacks reach this
        // fragment.
        mPresenter.attachView(this);
        // initPopMore and halfWindowInit inflate their layouts with mActivity, so this assignment
        // has to come before them.
        mActivity = getActivity();
        initPopMore();
        back_layout.setOnClickListener(this);
        more_layout_1.setOnClickListener(this);
        title_txt.setText(MFKJApplication.getStringTxt(R.string.note_book_txt));
        // Created before halfWindowInit, which calls mAdapter.addItemClickListener and would fail
        // on a null adapter.
        mAdapter = new NewTaskAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        // The loading overlay stays up until updateTaskItem accepts a task or updateTaskCount
        // runs, whichever comes first.
        loading_layout.setVisibility(View.VISIBLE);
        mPresenter.getNotepad();
        // The finish confirmation popup is built once and reused by popFinishTips; its confirm and
        // cancel buttons are handled in onClick under confirm_layout and cancel_layout.
        View view = View.inflate(mActivity, R.layout.pop_finish_task, null);
        mPopFactory_finish = new PopupWindowFactory(mActivity, view);
        confirm_layout = (RelativeLayout) view.findViewById(R.id.confirm_layout);
        cancel_layout = (RelativeLayout) view.findViewById(R.id.cancel_layout);
        confirm_layout.setOnClickListener(this);
        cancel_layout.setOnClickListener(this);
        halfWindowInit();

        // The more button is hidden right after its click listener is set, so the drop-down built
        // in initPopMore is not shown while it stays gone.
        more_layout_1.setVisibility(View.GONE);
    }

    /**
     * Builds the drop-down menu opened from more_layout_1. In onClick its three entries only
     * dismiss the menu and take no further action.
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
        // The menu is fixed at 120 dp wide; onClick shows it shifted 76 dp to the left of the more
        // button.
        mFactory.getPopupWindow().setWidth(Util.dp2px(mActivity, 120f));
    }

    /**
     * The presenter calls this once per task. Only tasks whose state is NEW_TASK, NOT_START or
     * NOW_DOING become rows; any other state is logged and dropped.
     */
    @Override
    public void updateTaskItem(final TaskInfo mTaskInfo) {
        LogEx.d(LOG_TAG, "updateTaskItem enter");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTaskInfo.getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal() || mTaskInfo.getMState() == IDTConstants.TaskStatus.NOT_START.ordinal() || mTaskInfo.getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal()) {
                    final TaskItemInfo info = new TaskItemInfo();
                    // Every row added here has type 8; the sort handlers skip rows of type 6 when
                    // they compare task ids.
                    info.setType(8);
                    // The overlay is hidden only when a task is accepted, so a load that returns
                    // only finished tasks relies on updateTaskCount to hide it.
                    loading_layout.setVisibility(View.GONE);
                    info.setTaskInfo(mTaskInfo);
                    // The same object goes into the adapter and mDataList, so state set on one is
                    // seen through the other.
                    mAdapter.add(info);
                    mDataList.add(info);
                } else {
                    LogEx.d(LOG_TAG, "NOT RIGHT = " + mTaskInfo.getMState());
                }
            }
        });
    }

    /**
     * The count argument is not read; the method only hides the loading overlay and resets the
     * title to the fixed notebook text. It does nothing if mActivity is null.
     */
    @Override
    public void updateTaskCount(int count) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading_layout.setVisibility(View.GONE);
                    String mTitleTxt = MFKJApplication.getStringTxt(R.string.note_book_txt);
                    title_txt.setText(mTitleTxt);
                }
            });
        }
    }

    /**
     * Builds the detail popup for a single task: text, up to three pictures, a voice bar, and a
     * slip area whose right swipe finishes the task. The popup is built once and reused for every
     * task.
     */
    private void halfWindowInit() {
        View view = View.inflate(mActivity, R.layout.pop_half_task, null);
        mPopFactory = new PopupWindowFactory(mActivity, view);
        // Every way the popup closes (back button, swipe, more, chat) goes through this listener,
        // so playback stops and the task is marked not playing. The next tap on play then sees
        // state 0 and starts over.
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
        txt_content_txt = (TextView) view.findViewById(R.id.txt_content_txt);
        voice_and_text = (TextView) view.findViewById(R.id.voice_and_text);
        com_layout = (RelativeLayout) view.findViewById(R.id.com_layout);
        com_layout.setOnClickListener(this);
        voice_text_all_layout = (RelativeLayout) view.findViewById(R.id.voice_text_all_layout);
        // Row clicks from the list are wired here, which is why the adapter must be created before
        // this method runs.
        mAdapter.addItemClickListener(itemClickListener);
        receive_state_txt = (TextView) view.findViewById(R.id.receive_state_txt);
        state_tips_txt = (TextView) view.findViewById(R.id.state_tips_txt);
        play_icon = (ImageView) view.findViewById(R.id.play_icon);
        more_layout = (RelativeLayout) view.findViewById(R.id.more_layout);
        opera_layout = (SlipRelativeLayout) view.findViewById(R.id.opera_detail_layout);
        voice_text_layout = (RelativeLayout) view.findViewById(R.id.voice_text_layout);
        play_line = (RelativeLayout) view.findViewById(R.id.play_line);
        view.findViewById(com.tordarel.idotoV2.R.id.back_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopFactory.dismiss();
            }
        });
        // Adds swipe handling to the popup's root view; see handUpEvent.
        handUpEvent(view);
        voice_text_all_layout.setOnClickListener(this);
        voice_and_text.setOnClickListener(this);
        voice_text_layout.setOnClickListener(this);
        play_icon.setOnClickListener(this);
        more_layout.setOnClickListener(this);
        opera_layout.setOnClickListener(this);
        // Only the right slip does anything; the left, top and bottom slips are left empty.
        opera_layout.addItemClickListener(new SlipRelativeLayout.onItemClickListener() {
            @Override
            public void onLeftSlipEvent() {
            }

            @Override
            public void onRightSlipEvent() {
                mPopFactory.dismiss();
                // The shared finish rule. If the current user created the task and it has, for
                // example, two participants (size 2 > 1), popFinishTips asks for confirmation
                // first. With one participant, or when someone else created the task, finishTask
                // is called at once.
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

            @Override
            public void onTopSlipEvent() {
            }

            @Override
            public void onBottomSlipEvent() {

            }
        });
    }

    /**
     * mTotalTime is in milliseconds. With a 600 px voice bar, the icon starting at x 40 and 8000
     * ms, times is 8 and div_add is (600 - 40) / 8 = 70 px moved per tick. A duration under 1000
     * ms gives times 0, so the first tick only resets the icon and the bar.
     */
    private void handleVoicePlayEvent(View view, long mTotalTime) {
        times = mTotalTime / 1000;
        icon_beforex = play_icon.getX();
        div_add = (voice_text_layout.getWidth() - icon_beforex) / times;
        play_icon_wid = play_icon.getWidth();
        // The first tick comes one second after the start, matching one step per second of audio.
        playHandler.sendEmptyMessageDelayed(0, 1000);
        play_icon.setImageResource(R.drawable.con_pause);
        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null) {
            LogEx.d(LOG_TAG, "  PATH = " + mCurrentInfo.getTaskInfo().getMAudioPath());
            // Playback runs on the shared executor so the UI thread is not blocked. Util.play
            // returning false and the completion callback both set times to 0, which the next
            // handler tick sees and uses to reset the icon and bar.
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
     * Whole seconds of audio left to animate. The handler, the playback thread and the stop branch
     * in onClick all write it; setting it to 0 ends the animation at the next tick.
     */
    private long times = 0;
    /**
     * div_add is the pixel step per tick, and icon_beforex is the icon's starting x, restored when
     * playback ends.
     */
    private float div_add, play_icon_wid, icon_beforex = 0;

    /**
     * Ticks once a second while times is above 0: each tick takes one from times, moves the icon
     * right by div_add, widens play_line by the same amount, and schedules the next tick. With
     * times 3, ticks at 1, 2 and 3 seconds move the bar, and the tick at 4 seconds sees 0, puts
     * the icon back and sets the line's width to 0.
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
                // The next tick is queued before the line is resized, so the chain ends only when
                // a tick finds times at 0.
                playHandler.sendEmptyMessageDelayed(0, 1000);
                float div = play_line.getWidth() + div_add;
                ViewGroup.LayoutParams params = play_line.getLayoutParams();
                params.width = (int) (div);
                play_line.setLayoutParams(params);
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void showDialog(final boolean t, final String content) {
        if (mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEx.d(LOG_TAG, "showDialog enter");

                if (mLoading == null) {
                    LogEx.d(LOG_TAG, "mLoading is null");
                    mLoading = new Loading_view(mActivity,
                            R.style.CustomDialog);
                }
                if (t) {
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    if (mLoading != null && !mLoading.isShowing()) {
                        if (!TextUtils.isEmpty(content))
                            mLoading.setTitle(content);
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
    public void acceptSuccess(TaskItemInfo info) {

    }

    @Override
    public void startSuccess(TaskItemInfo info) {
    }

    @Override
    public void finishSuccess(final TaskItemInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                mAdapter.removeItem(info);
                TaskItemInfo mCurrent = null;
                for (TaskItemInfo mInfo : mDataList) {
                    if (mInfo.getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                        mCurrent = mInfo;
                        break;
                    }
                }
                if (mCurrent != null)
                    mDataList.remove(mCurrent);
            }
        });
    }

    @Override
    public void rejectSuccess(TaskItemInfo info) {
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
                if (mAdapter.getAllData().size() > 0 && itemInfo != null && itemInfo.getTaskInfo() != null) {
                    mAdapter.updateTaskItem(itemInfo);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NoteBookTaskUpdateTimeEvent event) {
        LogEx.d(LOG_TAG, "TASK UPDATE ");
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                mPresenter.updateFinishTime(event.getInfo());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RejectTaskEvent event) {
        handleRejectTask(event.getItemInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTitleEvent event) {
        LogEx.d(LOG_TAG, "------- ");
        if (event.getTaskid() != 0 && mAdapter != null) {
            ArrayList<Long> id = new ArrayList<>();
            id.add(event.getTaskid());
            mAdapter.updateTaskItem(id, event.getTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SortTaskEvent event) {
        LogEx.d(LOG_TAG, "-----  ");
        mPresenter.sortTaskType(mCurrentInfo, event.getSortType());
        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
            LogEx.d(LOG_TAG, "-----  ");
            if (mAdapter.getAllData().get(i).getType() != 6) {
                LogEx.d(LOG_TAG, "-----  ");
                if (mCurrentInfo.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                    LogEx.d(LOG_TAG, "-----  ");
                    mAdapter.removeItem(mCurrentInfo);
                    break;
                }
            }
        }
    }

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoteBookFragmentSortEvent event) {
        LogEx.d(LOG_TAG, " --  " + event.getSortType() + "  " + event.getNeedRemove());
        mPresenter.sortTaskType(mCurrentInfo, event.getSortType());
        if (event.getNeedRemove()) {
            for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                if (mAdapter.getAllData().get(i).getType() != 6) {
                    if (mCurrentInfo.getTaskInfo().getMTaskId() == mAdapter.getAllData().get(i).getTaskInfo().getMTaskId()) {
                        mAdapter.remove(mCurrentInfo);
                        break;
                    }
                }
            }
        }

        // Sort types 0, 1, 3, 4, 5, 6 and 7 each have a label. Any other value, such as 2, leaves
        // the previous text in type_txt, but the banner is still shown.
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
        // The subscriber runs on the main thread, so this Handler posts to the main looper, which
        // hides the banner 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                to_norimp_layout.setVisibility(View.GONE);
            }
        }, 1000);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RemovePartiEvent event) {
        LogEx.d(LOG_TAG, "TASK UPDATE ");
        if (event.getInfo() == null) {
            return;
        }
        TaskItemInfo info = new TaskItemInfo();
        info.setTaskInfo(event.getInfo());
        info.setType(7);
        mAdapter.removeItem(info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainPageTypeEvent event) {
        LogEx.d(LOG_TAG, "MainPageTypeEvent");
        if (mPresenter != null) {
            if (mAdapter != null) {
                mAdapter.clear();
                loading_layout.setVisibility(View.VISIBLE);
            }
            mPresenter.getNotepad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVelocityTracker.recycle();
    }

    private RelativeLayout confirm_layout, cancel_layout;
    private PopupWindowFactory mPopFactory_finish;
    /**
     * Window attributes shared by the finish and reject popups; each lowers alpha to 0.7 when
     * shown and puts it back to 1 when dismissed.
     */
    public WindowManager.LayoutParams params;
    private TextView com_detail;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_layout:
                mPopFactory_finish.dismiss();
                break;
            case R.id.opera_detail_layout:
                // The action is chosen by comparing the label shown in receive_state_txt, ignoring
                // case, with string resources: the receive label accepts, the start label starts,
                // and the finish label applies the finish rule. Any other label does nothing.
                String str = receive_state_txt.getText().toString();
                LogEx.d(LOG_TAG, "opera detail layout  " + str);
                if (str.equalsIgnoreCase(mActivity.getString(R.string.receive_state))) {
                    mPresenter.acceptTask(mCurrentInfo);
                } else if (str.equalsIgnoreCase(mActivity.getString(R.string.start_state))) {
                    mPresenter.startTask(mCurrentInfo);
                } else if (str.equalsIgnoreCase(mActivity.getString(R.string.finish_state))) {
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
            // The chat opens only for NOT_START or NOW_DOING tasks. A NEW_TASK task shows a toast
            // asking the user to accept it first, and other states do nothing beyond closing the
            // popup.
            case R.id.com_layout:
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                if (mCurrentInfo != null && (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOT_START.ordinal() || mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal())) {
                    ChatActivity.actionStart(mActivity, mCurrentInfo,"");
                }
                if (mCurrentInfo != null && mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal()) {
                    WorldToast.getInstance().showToast(getString(R.string.plz_accept_task));
                }
                break;
            case R.id.pic_1:
                // The thumbnail's screen position and size are posted as a sticky event, so
                // FullImageActivity can still read them after it starts. The zero transition stops
                // the default animation from clashing with the image's own. The task must have at
                // least one picture path, or get(0) throws.
                int location[] = new int[2];
                v.getLocationOnScreen(location);
                FullImageInfo info = new FullImageInfo();
                info.setLocationX(location[0]);
                info.setLocationY(location[1]);
                info.setWidth(v.getWidth());
                info.setHeight(v.getHeight());
                info.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(0));
                EventBus.getDefault().postSticky(info);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.pic_2:
                int location2[] = new int[2];
                v.getLocationOnScreen(location2);
                FullImageInfo info2 = new FullImageInfo();
                info2.setLocationX(location2[0]);
                info2.setLocationY(location2[1]);
                info2.setWidth(v.getWidth());
                info2.setHeight(v.getHeight());
                // Same as pic_1 but with the second path, so the task must have at least two
                // pictures.
                info2.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(1));
                EventBus.getDefault().postSticky(info2);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.pic_3:
                int location3[] = new int[2];
                v.getLocationOnScreen(location3);
                FullImageInfo info3 = new FullImageInfo();
                info3.setLocationX(location3[0]);
                info3.setLocationY(location3[1]);
                info3.setWidth(v.getWidth());
                info3.setHeight(v.getHeight());
                // Same as pic_1 but with the third path, so the task must have at least three
                // pictures.
                info3.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(2));
                EventBus.getDefault().postSticky(info3);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.change_sort_layout:
                if (mFactory != null) {
                    mFactory.dismiss();
                }
                break;
            case R.id.more_layout_1:
                mFactory.showAsDropDown(more_layout_1, -Util.dp2px(mActivity, 76), 0);
                break;
            // Casts the host to TaskMoreActivity, so this fragment must live in that activity
            // here, or a ClassCastException is thrown. Of the half dialog's callbacks, only
            // toIdoToEvent does anything.
            case R.id.more_layout:
                ((TaskMoreActivity) getActivity()).setTaskItemInfo(mCurrentInfo);
                HalfNoteBookItemMoreDialogFragment half2 = new HalfNoteBookItemMoreDialogFragment();
                half2.show(mActivity.getFragmentManager(), "HalfChoice");
                half2.setFrom("NoteBookFragment");
                half2.setHalfListener(new HalfClickListener() {
                    @Override
                    public void changeTitle() {

                    }

                    @Override
                    public void toSortType() {

                    }

                    @Override
                    public void toAlarmEvent() {

                    }

                    @Override
                    public void toDeleteEvent() {

                    }

                    @Override
                    public void toIdoToEvent() {
                        LogEx.d(LOG_TAG, "to note book  --- event " + mCurrentInfo.getTaskInfo().getMFinishEndTime());
                        Task task = new Task();
                        task.setTitle(mCurrentInfo.getTaskInfo().getMTitle());
                        Calendar mCalendar = Calendar.getInstance();
                        // The fields below are read as wall-clock time in GMT+8, whatever zone the
                        // device uses.
                        mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                        LogEx.d(LOG_TAG, "size = " + mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
                        // The finish time must look like date T time, with the date split on '-'
                        // into year, month and day and the time split on ':' into hours, minutes
                        // and seconds. Each part goes through Integer.valueOf, so a seconds part
                        // with fractions or a zone suffix throws NumberFormatException.
                        String time = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[0];
                        String year = time.split("-")[0];
                        String month = time.split("-")[1];
                        String day = time.split("-")[2];
                        String time2 = mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[1];
                        String h = time2.split(":")[0];
                        String min = time2.split(":")[1];
                        String sec = time2.split(":")[2];
                        LogEx.d(LOG_TAG, "size = " + mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
                        // Calendar months are zero-based, so a month text of 3 is passed as 2.
                        mCalendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1,
                                Integer.valueOf(day), Integer.valueOf(h), Integer.valueOf(min), Integer.valueOf(sec));
                        task.setFinishTime(mCalendar);
                        List<String> paths = mCurrentInfo.getTaskInfo().getMPicPaths();
                        // The set drops duplicate picture paths and keeps them in their first-seen
                        // order.
                        LinkedHashSet<String> images = new LinkedHashSet<>();
                        for (String str : paths) {
                            images.add(str);
                        }
                        task.setImagePathList(images);
                        task.setMainMsg(mCurrentInfo.getTaskInfo().getMTextContent());
                        // The map stays empty when the task has no audio path; otherwise it
                        // carries the voice text under "content" and the file under "file".
                        Map<String, String> voiceMsg = new HashMap<>();
                        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null) {
                            voiceMsg.put("content", mCurrentInfo.getTaskInfo().getMVoiceContent());
                            voiceMsg.put("file", mCurrentInfo.getTaskInfo().getMAudioPath());
                        }
                        task.setVoiceMsg(voiceMsg);
                        NewTaskHost.INSTANCE.startFormTask(task, mActivity);
                    }
                });
                // The detail popup closes as soon as the half dialog is shown, and its dismiss
                // listener stops any playback.
                mPopFactory.dismiss();
                break;
            // Only the fragment's own back button reaches this case; the back button inside the
            // detail popup has its own listener, which just closes the popup.
            case com.tordarel.idotoV2.R.id.back_layout:
                mActivity.finish();
                break;
            case R.id.series_finish_layout:
                if (mFactory != null) {
                    mFactory.dismiss();
                }
                break;
            case R.id.view_sort_type_layout:
                if (mFactory != null) {
                    mFactory.dismiss();
                }
                break;
            case R.id.voice_and_text:
            case R.id.voice_text_layout:
            case R.id.voice_text_all_layout:
            case R.id.play_icon:
                // Toggles playback for the current task. It needs a non-empty audio path and a
                // non-empty duration from Util.getAudioTime, which is parsed as a long of
                // milliseconds. Playing state 0 starts playback; any other state stops it, and
                // setting times to 0 makes the next tick reset the bar.
                if (mCurrentInfo != null && mCurrentInfo.getTaskInfo() != null && mCurrentInfo.getTaskInfo().getMAudioPath() != null && mCurrentInfo.getTaskInfo().getMAudioPath().length() > 0) {
                    LogEx.d(LOG_TAG, "AUDIO path  = " + mCurrentInfo.getTaskInfo().getMAudioPath());
                    String timeVoice = Util.getAudioTime(mCurrentInfo.getTaskInfo().getMAudioPath());
                    LogEx.d(LOG_TAG, "AUDIO TIME = " + timeVoice);
                    if (timeVoice != null && timeVoice.length() > 0) {
                        if (mCurrentInfo.getPlayingState() == 0) {
                            mCurrentInfo.setPlayingState(1);
                            handleVoicePlayEvent(mPopFactory.getPopupWindow().getContentView(), Long.valueOf(timeVoice));
                        } else {
                            times = 0;
                            mCurrentInfo.setPlayingState(0);
                            Util.doStopPlay();
                        }
                    }
                }
                break;
            // Confirm in the finish popup: the creator has agreed, so the task is finished without
            // asking again.
            case R.id.confirm_layout:
                mPresenter.finishTask(mCurrentInfo);
                mPopFactory_finish.dismiss();
                break;
        }
    }

    /**
     * Shows the finish confirmation at 280 by 200 dp, centred over new_task_layout, which must
     * exist in the host activity's layout. The window is dimmed to alpha 0.7 while it shows, and
     * its dismiss listener, replaced on each call, sets alpha back to 1.
     */
    private void popFinishTips() {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTaskTitleEvent event) {
        LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
        mAdapter.updateTaskItem(mCurrentInfo);
    }

    /**
     * Position where the current touch went down; lasty is used to measure how far the finger
     * travelled by release.
     */
    private float lastx = 0, lasty = 0;
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();

    /**
     * Handles touches on the detail popup. Any release closes the popup. A release that moved more
     * than 200 px vertically at more than 200 px per second counts as a swipe. For example,
     * releasing 250 px above the down point at -900 px per second is an upward swipe: it opens the
     * chat for tasks in state 2 or 3, or shows the accept toast for state 1.
     */
    private void handUpEvent(View view) {

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event is fed in, so the velocity at release covers the whole gesture since
                // the tracker was last cleared.
                mVelocityTracker.addMovement(event);
                LogEx.i(LOG_TAG, "onTouch   " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastx = event.getX();
                        lasty = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Units of 1000 give the velocity in pixels per second, which is the scale
                        // of the 200 threshold below.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        if (mPopFactory != null)
                            mPopFactory.dismiss();
                        final float yVelocityTracker = mVelocityTracker.getYVelocity();
                        LogEx.i(LOG_TAG, "onTouch  yVelocityTracker " + yVelocityTracker + "  div = " + Math.abs(event.getY() - lasty));
                        // Both the speed and the distance must pass 200; if either falls short,
                        // the tracker is cleared. A fast downward swipe only closes the popup and
                        // leaves the tracker's samples in place.
                        if (Math.abs(yVelocityTracker) > 200 && Math.abs(event.getY() - lasty) > 200) {
                            // a fast upward swipe opens the chat for the current task
                            if (yVelocityTracker < 0) {
                                LogEx.i(LOG_TAG, "up ");
                                mPopFactory.dismiss();
                                if (mCurrentInfo != null && (mCurrentInfo.getTaskInfo().getMState() == 2 || mCurrentInfo.getTaskInfo().getMState() == 3)) {
                                    ChatActivity.actionStart(mActivity, mCurrentInfo,"");
                                }
                                if (mCurrentInfo != null && mCurrentInfo.getTaskInfo().getMState() == 1) {
                                    WorldToast.getInstance().showToast(getString(R.string.plz_accept_task));
                                }
                            }
                        } else {
                            mVelocityTracker.clear();
                            break;
                        }
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                LogEx.i(LOG_TAG, "onTouch return false  ");
                // Down and move return true so this view keeps receiving the rest of the gesture;
                // a fast swipe's release returns false.
                return true;
            }
        });
    }

    /**
     * Builds a new reject confirmation popup for the given task each time it is called, dimmed and
     * sized like the finish popup. Confirm rejects only if a row with the same task id is still in
     * the list.
     */
    private void handleRejectTask(final TaskItemInfo info) {
        View view = View.inflate(mActivity, R.layout.pop_reject_task, null);
        RelativeLayout reject_confirm_layout = (RelativeLayout) view.findViewById(R.id.confirm_layout);
        mPopFactory_reject = new PopupWindowFactory(mActivity, view);
        reject_confirm_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isExsit = false;
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getTaskInfo().getMTaskId() == info.getTaskInfo().getMTaskId()) {
                        isExsit = true;
                        break;
                    }
                }
                // If the task's row has already gone, confirm does nothing and the popup stays
                // open until cancel is pressed.
                if (!isExsit)
                    return;
                mPresenter.rejectTask(info);
                mPopFactory_reject.dismiss();
            }
        });
        RelativeLayout reject_cancel_layout = (RelativeLayout) view.findViewById(R.id.cancel_layout);
        reject_cancel_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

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

    /**
     * Callbacks from the half dialog's menu; the listener set in onClick only fills in
     * toIdoToEvent.
     */
    public interface HalfClickListener {
        void changeTitle();

        void toSortType();

        void toAlarmEvent();

        void toDeleteEvent();

        void toIdoToEvent();
    }

    /**
     * Row callbacks from NewTaskAdapter. Each one that acts on a task first stores it in
     * mCurrentInfo, so later popup and bus actions use that row.
     */
    private NewTaskAdapter.onItemClickListener itemClickListener = new NewTaskAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(TaskItemInfo info, int pos) {
            // Opens the contact page of the task's creator.
            Contact contact = info.getTaskInfo().getLocalCreatorInfo();
            ContactInfoActivity.Companion.actionStart(mActivity, contact, null, false);
        }

        @Override
        public void onRightContentClick(TaskItemInfo info, int pos) {
        }

        @Override
        public void onNotiContentClick(TaskItemInfo info, int pos) {

            //跳转到下级页面
            LogEx.i(LOG_TAG, "up ");
            ChatActivity.actionStart(mActivity, info, "");
        }

        @Override
        public void onLeftContentClick(TaskItemInfo info, int pos) {
            // Uses the same finish rule as the popup: the creator confirms when the task has more
            // than one participant, and everyone else finishes at once.
            mCurrentInfo = info;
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

        @Override
        public void onContentClick(TaskItemInfo info, int pos) {
            //跳转到下级页面
            mCurrentInfo = info;
            Intent intent = new Intent(mActivity, TaskDetailActivity.class);
            // The detail screen receives only the task id, under the extra key "ID".
            intent.putExtra("ID", mCurrentInfo.getTaskInfo().getMTaskId());
            mActivity.startActivity(intent);
        }

        @Override
        public void finishTaskSlip(TaskItemInfo info, int pos) {
            // A swipe-to-finish on a row, handled exactly like onLeftContentClick.
            mCurrentInfo = info;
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

        @Override
        public void toSortTaskSlip(TaskItemInfo info, int pos, SwipeItemLayouta layouta) {
            LogEx.d(LOG_TAG, "INFO NAME = " + info.getTaskInfo().getMTitle());
            // The dialog tag joins the fragment name and task id, for example
            // "NoteBookFragment,42" for task 42, and is passed to show as the fragment tag.
            String userToTag = "NoteBookFragment," + info.getTaskInfo().getMTaskId();
            mCurrentInfo = info;
            CenterTypeDialogFragment mFragment = new CenterTypeDialogFragment();
            mFragment.show(mActivity.getFragmentManager(), userToTag);
            // The swiped row is closed once the type dialog is shown, so it does not stay open
            // behind it.
            layouta.close();
        }
    };

}
