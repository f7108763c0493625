/*
 * Shows a task page that switches between a rest image and two vertical lists, one for
 * notifications and one for tasks, depending on whether the hosting HomeActivity reports work
 * mode. The mode is checked when the page is made visible and again whenever a StartRestEvent
 * arrives on the main thread. Entering work mode reveals the lists and asks the presenter for the
 * task list on the application executor. Views are bound and the EventBus subscription is
 * registered in initView, and the subscription is removed in onDestroyView. The update methods
 * keep each adapter's backing list in step with the adapter.
 */
package com.tordarel.idoto.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.adapter.NotiTaskAdapter;
import com.tordarel.idoto.adapter.ViewHolder;
import com.tordarel.idoto.adapter.WorkTaskAdapter;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.fragment.contract.ITaskContract;
import com.tordarel.idoto.fragment.presenter.TaskPresenter;
import com.tordarel.idoto.info.NotiInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.listener.OnItemClickListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.eventbus.StartRestEvent;
import com.tordarel.idoto.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskFragment extends com.tordarel.idoto.fragmentation.BaseFragment implements ITaskContract.IMainView {
    private final String LOG_TAG = "TaskFragment";
    @Bind(R.id.rest_layout)
    public ImageView rest_layout;
    @Bind(R.id.noti_recyclerview)
    public RecyclerView noti_recyclerview;
    @Bind(R.id.task_recyclerview)
    public RecyclerView task_recyclerview;
    @Bind(R.id.scrollView)
    public ScrollView scrollView;
    /**
     * Created and attached in initData; startWork calls it from an executor thread, so it must be
     * set before work mode is first applied.
     */
    private ITaskContract.IMainPresenter mainPresenter;
    /**
     * Holds the last visibility hint passed to setUserVisibleHint.
     */
    private boolean isVisible = false;
    private NotiTaskAdapter mNotiAdapter;
    private WorkTaskAdapter mTaskAdapter;
    /**
     * These lists are handed to the adapters at construction, and the update methods change them
     * alongside the adapter calls.
     */
    private ArrayList<NotiInfo> mNotiData = new ArrayList<>();
    private ArrayList<TaskInfo> mTaskData = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        // The guard keeps a repeated initView on the same instance from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Fixed size tells the RecyclerView that adapter changes do not alter its own bounds, so
        // it can skip relayout of itself.
        noti_recyclerview.setHasFixedSize(true);
        mNotiAdapter = new NotiTaskAdapter(mActivity, mNotiData);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        noti_recyclerview.setLayoutManager(layoutManager);
        noti_recyclerview.setAdapter(mNotiAdapter);
        // Clicks on notification items are received but not acted on; the task list below does the
        // same.
        mNotiAdapter.setOnItemClickListener(new OnItemClickListener<NotiInfo>() {
            @Override
            public void onItemClick(ViewHolder holder, NotiInfo data, int position) {
            }
        });

        task_recyclerview.setHasFixedSize(true);
        mTaskAdapter = new WorkTaskAdapter(mActivity, mTaskData);
        WrapContentLinearLayoutManager taskLayoutManager = new WrapContentLinearLayoutManager(mActivity);
        taskLayoutManager.setOrientation(RecyclerView.VERTICAL);
        task_recyclerview.setLayoutManager(taskLayoutManager);
        task_recyclerview.setAdapter(mTaskAdapter);
        mTaskAdapter.setOnItemClickListener(new OnItemClickListener<TaskInfo>() {
            @Override
            public void onItemClick(ViewHolder holder, TaskInfo data, int position) {
            }
        });
    }

    @Override
    protected void initData() {
        mainPresenter = new TaskPresenter();
        mainPresenter.attachView(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        LogEx.d(LOG_TAG, "setUserVisibleHint  " + isVisible);
        super.setUserVisibleHint(isVisible);
        this.isVisible = isVisible;
        // The cast requires the host to be a HomeActivity. The hint can arrive before the fragment
        // is attached or before its view exists, so the mode is applied only when both exist and
        // the page is becoming visible.
        HomeActivity activity = (HomeActivity) getActivity();
        if (isVisible && activity != null && getView() != null) {
            if (activity.getIsWork()) {
                startWork();
            } else {
                endWork();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StartRestEvent startRestEvent) {
        HomeActivity activity = (HomeActivity) getActivity();
        LogEx.d(LOG_TAG, "getIsWork  " + activity.getIsWork());
        if (activity.getIsWork()) {
            startWork();
        } else {
            endWork();
        }
    }

    /**
     * Visibility changes are posted to the UI thread, so this can be called from any thread. The
     * task list request is sent to the shared executor instead of running on the caller's thread.
     */
    private void startWork() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rest_layout.setVisibility(View.GONE);
                noti_recyclerview.setVisibility(View.VISIBLE);
                task_recyclerview.setVisibility(View.VISIBLE);
            }
        });
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                mainPresenter.getTaskList();
            }
        });
    }

    /**
     * Does the reverse of startWork and makes no data request.
     */
    private void endWork() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rest_layout.setVisibility(View.VISIBLE);
                noti_recyclerview.setVisibility(View.GONE);
                task_recyclerview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The contract callbacks down to dismissProgress, apart from the list updates, have empty
     * bodies on this page.
     */
    @Override
    public void updateFinishTimeResult(TaskItemInfo info) {

    }

    @Override
    public void addIDotoSuccess() {

    }

    @Override
    public void addToNoteBookSuccess() {

    }

    @Override
    public void startSuccess(TaskItemInfo info) {

    }

    @Override
    public void finishSuccess(TaskItemInfo info) {

    }

    @Override
    public void acceptSuccess(TaskItemInfo info) {

    }

    @Override
    public void rejectSuccess(TaskItemInfo info) {

    }

    /**
     * Adds the item to both the backing list and the adapter, so the adapter change has to happen
     * on the UI thread.
     */
    public void updateTaskItem(TaskInfo info) {
        mTaskData.add(info);
        mTaskAdapter.addItem(info);
    }

    /**
     * Replaces the backing list's contents. For example, with 3 old items and 2 new ones,
     * mTaskData ends with 2 entries, and those 2 are then passed to the adapter's addItems.
     */
    public void updateTaskList(ArrayList<TaskInfo> data) {
        mTaskData.clear();
        mTaskData.addAll(data);
        mTaskAdapter.addItems(data);
    }

    /**
     * This overload takes a TaskItemInfo and implements the contract method; the TaskInfo overload
     * above is the one that changes the list.
     */
    @Override
    public void updateTaskItem(TaskItemInfo info) {

    }

    public void updateNotiItem(NotiInfo info) {
        mNotiData.add(info);
        mNotiAdapter.addItem(info);
    }

    /**
     * Follows the same clear-then-add order as updateTaskList, using the notification list and
     * adapter.
     */
    public void updateNotiList(ArrayList<NotiInfo> data) {
        mNotiData.clear();
        mNotiData.addAll(data);
        mNotiAdapter.addItems(data);
    }

    @Override
    public void showDialog(boolean show, String msg) {

    }

    @Override
    public void dismissProgress() {

    }
}
