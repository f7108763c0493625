/*
 * Lists tasks requested for kind KIND_ONE vertically inside a ChatChooseTaskActivity, and lets the
 * user tap each one to mark or unmark it as chosen. initView binds the list, creates the presenter
 * and adapter, registers on the EventBus and calls getMissionListFromKind with KIND_ONE.
 * updateTaskItem appends one unchosen row for each TaskInfo it receives. A tap flips the row's
 * chosen flag and posts a NewChooseTask or DelChooseTask with its task. The adapter mode follows
 * the host's multi-choice flag, which setChoose_more can change later.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tordarel.idoto.activity.chat.chatChoose.ChatChooseTaskActivity;
import com.tordarel.idoto.adapter.ChooseTaskAdapter;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.fragment.contract.IMyRaiserContract;
import com.tordarel.idoto.fragment.presenter.MyRaiserPresenter;
import com.tordarel.idoto.fragmentation.BaseFragment;
import com.tordarel.idoto.info.TaskChooseItem;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.PopupWindowFactory;
import com.tordarel.idoto.utiils.eventbus.DelChooseTask;
import com.tordarel.idoto.utiils.eventbus.MoreChooseEvent;
import com.tordarel.idoto.utiils.eventbus.NewChooseTask;
import com.tordarel.idotoV2.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySort1ChooseFragment extends BaseFragment implements IMyRaiserContract.IMainView,View.OnClickListener {

    private RelativeLayout change_sort_layout;
    private PopupWindowFactory mFactory;
    private RelativeLayout series_finish_layout;
    private RelativeLayout view_sort_type_layout;
    @Bind(R.id.data_recyclerview)
    public EasyRecyclerView recyclerView;
    private MyRaiserPresenter mPresenter;
    private ChooseTaskAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Rows for the adapter; emptied at each initView and added to only by updateTaskItem.
     */
    private ArrayList<TaskChooseItem> mDataList = new ArrayList<>();
    private String LOG_TAG = "MySort1ChooseFragment";
    /**
     * Multi-choice mode; read from the host activity in initView and replaced by setChoose_more.
     */
    boolean isChoose_more = false;

    /**
     * Call only after initView has created mAdapter; the flag is stored and then passed to the
     * adapter's handleChoosed.
     */
    public void setChoose_more(boolean choose_more) {
        this.isChoose_more = choose_more;
        mAdapter.handleChoosed(this.isChoose_more);
    }

    @Override
    protected int getLayoutId() {
        return com.tordarel.idoto.R.layout.fragment_my_homepage;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        mPresenter = new MyRaiserPresenter();
        mPresenter.attachView(this);
        // Paired with the unregister in onDestroyView; while registered, MoreChooseEvent posts
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
        mActivity = getActivity();
        mDataList.clear();
        // The host must be a ChatChooseTaskActivity, or this cast throws ClassCastException.
        isChoose_more = ((ChatChooseTaskActivity)mActivity).getChoose_more();
        // The adapter's third argument selects its mode: 1 for multi-choice, 0 otherwise.
        if (isChoose_more)
            mAdapter = new ChooseTaskAdapter(mActivity, mDataList, 1);
        else
            mAdapter = new ChooseTaskAdapter(mActivity, mDataList, 0);

        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        onClickListener();
        // Asks only for KIND_ONE tasks; updateTaskItem is the one callback here that adds rows, so
        // results arriving through it fill the list.
        mPresenter.getMissionListFromKind(IDTConstants.TaskKind.KIND_ONE);
    }

    public void onClickListener() {
        mAdapter.setOnItemClickListener(new com.tordarel.idoto.listener.OnItemClickListener<TaskChooseItem>() {
            @Override
            public void onItemClick(com.tordarel.idoto.adapter.ViewHolder holder, final TaskChooseItem data, int position) {
                // Toggle: a chosen row is unchosen and a DelChooseTask is posted, otherwise it is
                // chosen and a NewChooseTask is posted. Two taps on an unchosen row post
                // NewChooseTask, then DelChooseTask, for the same TaskInfo.
                if (data.getChoosed()){
                    data.setChoosed(false);
                    DelChooseTask mTask = new DelChooseTask();
                    mTask.setInfo(data.getTaskInfo());
                    EventBus.getDefault().post(mTask);
                }else {
                    data.setChoosed(true);
                    NewChooseTask mTask = new NewChooseTask();
                    mTask.setInfo(data.getTaskInfo());
                    EventBus.getDefault().post(mTask);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.updateItemChanged(data);
                    }
                });

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void showDialog(boolean isShow, String msg) {

    }

    @Override
    public void startSuccess(TaskItemInfo info) {

    }

    @Override
    public void rejectSuccess(TaskItemInfo info) {

    }

    @Override
    public void acceptSuccess(TaskItemInfo info) {

    }

    @Override
    public void finishSuccess(TaskItemInfo info) {
    }

    @Override
    public void updateFinishTimeResult(TaskItemInfo info) {

    }

    @Override
    public void updateTaskItem(final TaskInfo info) {
        // info must be non-null, because toString is called on it before anything else.
        LogEx.d(LOG_TAG, "updateTaskItem enter " + info.toString() +
                "   " + info.getMTextContent() +
                "   " + info.getMVoiceContent());
        // The row is inserted on the UI thread, so this callback may come from any thread; each
        // new row starts unchosen.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskChooseItem addItem = new TaskChooseItem();
                addItem.setChoosed(false);
                addItem.setTaskInfo(info);
                mAdapter.insertItem(addItem);
                mDataList.add(addItem);
            }
        });
    }

    @Override
    public void updateTaskCount(int count) {

    }

    @Override
    public void addIDotoSuccess() {

    }

    @Override
    public void addToNoteBookSuccess() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.tordarel.idoto.R.id.series_finish_layout:
                break;
        }
    }

    /**
     * Balances the register in initView so the bus no longer calls this fragment after its view is
     * destroyed; a new initView registers it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MoreChooseEvent event) {

    }
}
