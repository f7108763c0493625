/*
 * Shows the repeating tasks in a vertical recycler view, with a title, a back button and an organ
 * toggle for stopping automatic tasks. initView binds the views, attaches a MyRaiserPresenter and
 * asks it for the repeat tasks, and updateTaskItem appends one row per TaskInfo on the UI thread.
 * An UpdateRepeatEvent from the EventBus clears the rows and asks for them again. The organ toggle
 * has two steps: the first tap sets every row to repeat type 1, and the second sends the repeat
 * ids of rows at type 2 to stopAutoMission on a background executor, then reloads the list.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity;
import com.tordarel.idoto.adapter.task.NewTaskAdapter;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.fragment.contract.IMyRaiserContract;
import com.tordarel.idoto.fragment.presenter.MyRaiserPresenter;
import com.tordarel.idoto.fragmentation.BaseFragment;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.modules.task.newtask.repeat.TaskRepeatNewActivity;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.PopupWindowFactory;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.UpdateRepeatEvent;
import com.tordarel.idoto.view.Loading_view;
import com.tordarel.idoto.view.SwipeItemLayouta;
import com.tordarel.idotoV2.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class RepeatFragment extends BaseFragment implements IMyRaiserContract.IMainView, View.OnClickListener {

    @Bind(R.id.data_recyclerview)
    public EasyRecyclerView recyclerView;    //任务列表
    @Bind(R.id.title_txt)
    public TextView title_txt;
    @Bind(R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(com.tordarel.idoto.R.id.organ_layout)
    public RelativeLayout organ_layout;
    @Bind(com.tordarel.idoto.R.id.organ_txt)
    public TextView organ_txt;
    private LinearLayoutManager layoutManager;
    private MyRaiserPresenter mPresenter;
    private NewTaskAdapter mAdapter;
    private PopupWindowFactory mFactory;
    private RelativeLayout series_finish_layout, view_sort_type_layout, change_sort_layout;
    private Loading_view mLoading;
    /**
     * Mirrors the rows appended by updateTaskItem and is emptied together with the adapter in the
     * event handler.
     */
    private ArrayList<TaskItemInfo> mDataList = new ArrayList<TaskItemInfo>();
    private String LOG_TAG = "RepeatFragment";

    @Override
    protected int getLayoutId() {
        return com.tordarel.idoto.R.layout.fragment_repeat;
    }

    @Override
    protected void initView(View mRootView, Bundle savedInstanceState) {
        // Binding has to come first, because every @Bind field used below stays null until
        // ButterKnife fills it from mRootView.
        ButterKnife.bind(this, mRootView);
        mPresenter = new MyRaiserPresenter();
        // The view is attached before getRepeatTask below is called, so the presenter has this
        // fragment as its IMainView from the first request.
        mPresenter.attachView(this);
        // Paired with the unregister in onDestroy; without it onEventMainThread never receives
        // UpdateRepeatEvent.
        EventBus.getDefault().register(this);
        // mActivity is set before initPopMore, the adapter and the layout manager are built, since
        // all three take it as their context.
        mActivity = getActivity();
        initPopMore();
        back_layout.setOnClickListener(this);
        organ_layout.setOnClickListener(this);
        title_txt.setText(MFKJApplication.getStringTxt(com.tordarel.idoto.R.string.repeat_txt));
        mAdapter = new NewTaskAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        // The list is requested once here; later loads come only from the update event or after a
        // successful stop.
        mPresenter.getRepeatTask();
        mAdapter.addItemClickListener(new NewTaskAdapter.onItemClickListener() {
            @Override
            public void onRightContentClick(TaskItemInfo mItmeInfo, int mPositon) {

            }

            @Override
            public void onLeftContentClick(TaskItemInfo mItmeInfo, int mPositon) {

            }

            @Override
            public void finishTaskSlip(TaskItemInfo mItmeInfo, int mPositon) {

            }

            @Override
            public void toSortTaskSlip(TaskItemInfo mItmeInfo, int mPositon, SwipeItemLayouta mSwipe) {

            }

            @Override
            public void onHeaderClick(TaskItemInfo mItmeInfo, int mPositon) {
                // Opens the contact page of the task's creator, passing null and false as they
                // stand.
                ContactInfoActivity.Companion.actionStart(
                        mActivity, mItmeInfo.getTaskInfo().getLocalCreatorInfo(),
                        null, false);
            }

            @Override
            public void onNotiContentClick(TaskItemInfo mItmeInfo, int mPositon) {

            }

            /**
             * 设置重复任务
             *
             */
            @Override
            public void onContentClick(TaskItemInfo mItmeInfo, int mPositon) {
                Intent mIntent = new Intent(mActivity, TaskRepeatNewActivity.class);
                // The numeric task id is joined to an empty string so it travels as text: an id of
                // 42 arrives under the "Repeat" key as "42".
                mIntent.putExtra("Repeat", (mItmeInfo.getTaskInfo().getMTaskId() + ""));
                mActivity.startActivity(mIntent);
            }
        });
    }

    private void initPopMore() {
        // Builds the overflow popup once per view creation; its three rows send their taps to this
        // fragment's onClick, and the change_sort row starts hidden.
        View view = View.inflate(mActivity, com.tordarel.idoto.R.layout.pop_repeat_more_item, null);
        mFactory = new PopupWindowFactory(mActivity, view);
        series_finish_layout = (RelativeLayout) view.findViewById(com.tordarel.idoto.R.id.series_finish_layout);
        TextView series_finish = (TextView) series_finish_layout.findViewById(com.tordarel.idoto.R.id.series_finish);
        series_finish.setText(MFKJApplication.getStringTxt(com.tordarel.idoto.R.string.series_delete_tasks));
        view_sort_type_layout = (RelativeLayout) view.findViewById(com.tordarel.idoto.R.id.view_sort_type_layout);
        change_sort_layout = (RelativeLayout) view.findViewById(com.tordarel.idoto.R.id.change_sort_layout);
        change_sort_layout.setVisibility(View.GONE);
        change_sort_layout.setOnClickListener(this);
        view_sort_type_layout.setOnClickListener(this);
        series_finish_layout.setOnClickListener(this);
        // The popup width is fixed at 120 dp, converted to pixels for the device.
        mFactory.getPopupWindow().setWidth(Util.dp2px(mActivity, 120.0F));
    }

    @Override
    protected void initData() {
    }

    @Override
    public void addToNoteBookSuccess() {

    }

    @Override
    public void acceptSuccess(TaskItemInfo mInfo) {
    }

    @Override
    public void rejectSuccess(TaskItemInfo mInfo) {
    }

    @Override
    public void updateTaskItem(final TaskInfo mInfo) {
        LogEx.d(LOG_TAG, "updateTaskItem enter");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskItemInfo mItemInfo = new TaskItemInfo();
                mItemInfo.setType(18);
                // New rows start at repeat type 0, which is neither the 1 set by the organ toggle
                // nor the 2 that the stop step collects.
                mItemInfo.setRepeatType(0);
                mItemInfo.setTaskInfo(mInfo);
                mAdapter.add(mItemInfo);
                mDataList.add(mItemInfo);
            }
        });
    }

    @Override
    public void addIDotoSuccess() {

    }

    @Override
    public void finishSuccess(TaskItemInfo mInfo) {

    }

    @Override
    public void startSuccess(TaskItemInfo mInfo) {

    }

    @Override
    public void updateTaskCount(int mCount) {
        // The null check skips the update when the fragment no longer has an activity.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    title_txt.setText(MFKJApplication.getStringTxt(com.tordarel.idoto.R.string.repeat_txt));
                }
            });
        }
    }

    @Override
    public void updateFinishTimeResult(TaskItemInfo itemInfo) {

    }

    @Override
    public void showDialog(final boolean show, final String title) {
        // Returns early while the activity is finishing or destroyed, so no dialog is created for
        // a closing window.
        if (mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEx.d(LOG_TAG, "showDialog enter");
                // The dialog is created lazily, and hiding it sets the field to null, so each show
                // after a hide builds a fresh dialog.
                if (mLoading == null) {
                    LogEx.d(LOG_TAG, "mLoading is null");
                    mLoading = new Loading_view(mActivity, com.tordarel.idoto.R.style.CustomDialog);
                }
                if (show) {
                    // A dialog that is already showing is dismissed and shown again so a new title
                    // takes effect; a null or empty title leaves the dialog's current title
                    // unchanged.
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    if (mLoading != null && !mLoading.isShowing()) {
                        if (!TextUtils.isEmpty(title)) {
                            mLoading.setTitle(title);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                mActivity.finish();
                break;
            case com.tordarel.idoto.R.id.organ_layout:
                // The toggle state is read from the label itself: if it matches the organ_stop
                // string, ignoring case, this tap performs the stop; otherwise it starts the
                // marking step.
                if (organ_txt.getText().toString().equalsIgnoreCase(getString(com.tordarel.idoto.R.string.organ_stop))) {
                    organ_txt.setTextColor(mActivity.getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                    // mList is refilled on every stop tap so ids from an earlier tap are not sent
                    // again; rows with repeat types 1, 2 and 2 add the repeat ids of the second
                    // and third rows, giving two ids.
                    mList.clear();
                    for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                        TaskItemInfo taskItemInfo = mAdapter.getAllData().get(i);
                        if (taskItemInfo.getRepeatType() == 2) {
                            mList.add(taskItemInfo.getTaskInfo().getMRepeatInfo().getMRepeatId());
                        }
                    }
                    // The dialog goes up before the background work starts, and both callbacks
                    // take it down again.
                    showDialog(true, getString(com.tordarel.idoto.R.string.stop_auto_task));
                    // The stop request runs on the application's executor, off the UI thread, and
                    // reads mList there, so mList must not be refilled while the request is in
                    // flight.
                    MFKJApplication.getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < mList.size(); i++) {
                                LogEx.d(LOG_TAG, "ID = " + mList.get(i) + "  " + i);
                            }

                            MethodTaskInterface.getInstance().stopAutoMission(mList, new ICallbackListener<ArrayList<Integer>>() {
                                @Override
                                public void onRespSuccess(@NotNull ArrayList<Integer> stoppedIds) {
                                    // showDialog posts its own work, while the label change, the
                                    // clearing and the reload are posted to the UI thread here.
                                    showDialog(false, getString(com.tordarel.idoto.R.string.stop_auto_task));
                                    LogEx.d(LOG_TAG, "success stopped");
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Setting the label back to organ_txt makes the next
                                            // tap take the marking branch again; the rows are then
                                            // cleared and fetched anew.
                                            organ_txt.setText(getString(com.tordarel.idoto.R.string.organ_txt));
                                            mAdapter.clear();
                                            mPresenter.getRepeatTask();
                                        }
                                    });
                                }

                                @Override
                                public void onRespFailed(@NotNull String message) {
                                    showDialog(false, getString(com.tordarel.idoto.R.string.stop_auto_task));
                                    LogEx.d(LOG_TAG, message);
                                    WorldToast.getInstance().showToast(message);
                                }
                            });
                        }
                    });

                } else {
                    // The first tap switches the label to organ_stop, which the next tap compares
                    // against.
                    organ_txt.setText(getString(com.tordarel.idoto.R.string.organ_stop));
                    organ_txt.setTextColor(mActivity.getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                                TaskItemInfo taskItemInfo = mAdapter.getAllData().get(i);
                                // Every row is set to repeat type 1, replacing any earlier 0 or 2,
                                // and notifyDataSetChanged redraws all rows with the new type.
                                taskItemInfo.setRepeatType(1);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                }

                break;
        }
    }

    /**
     * Holds the repeat ids gathered for stopAutoMission; it is written on the UI thread and read
     * by the executor task.
     */
    ArrayList<Integer> mList = new ArrayList<>();

    /**
     * 更新数据
     *
     * @param mUpdateRepeatEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateRepeatEvent mUpdateRepeatEvent) {
        // Runs on the main thread, so the adapter can be cleared here directly; before initView
        // has created the presenter the event is ignored.
        LogEx.d(LOG_TAG, "MainPageTypeEvent");
        if (mPresenter != null) {
            if (mAdapter != null) {
                mAdapter.clear();
                mDataList.clear();
            }
            mPresenter.getRepeatTask();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initView; without it the bus would keep a reference to this
        // fragment after it is destroyed and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
