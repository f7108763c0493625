/*
 * Shows the entries the presenter returns from getNotepad as selectable rows inside
 * ChatChooseTaskActivity, and reports each selection change on EventBus. initView binds the view,
 * attaches a MyRaiserPresenter, registers with EventBus, builds the adapter in the host's
 * selection mode and then makes the request. The presenter delivers tasks one at a time to
 * updateTaskItem, which appends an unchosen row. A tap flips a row's chosen flag and posts
 * NewChooseTask or DelChooseTask with its TaskInfo. The EventBus registration is undone in
 * onDestroyView.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tordarel.idoto.activity.chat.chatChoose.ChatChooseTaskActivity;
import com.tordarel.idoto.adapter.ChooseTaskAdapter;
import com.tordarel.idoto.adapter.ViewHolder;
import com.tordarel.idoto.fragment.contract.IMyRaiserContract;
import com.tordarel.idoto.fragment.presenter.MyRaiserPresenter;
import com.tordarel.idoto.fragmentation.BaseFragment;
import com.tordarel.idoto.info.TaskChooseItem;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.listener.OnItemClickListener;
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

public class MyNoteBookChooseFragment extends BaseFragment
        implements IMyRaiserContract.IMainView, View.OnClickListener {
    @Bind(R.id.data_recyclerview)
    public EasyRecyclerView recyclerView;
    private RelativeLayout series_finish_layout;

    private RelativeLayout change_sort_layout;
    private RelativeLayout view_sort_type_layout;

    private ChooseTaskAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private MyRaiserPresenter mPresenter;

    /**
     * Filled by updateTaskItem, emptied at the start of initView and handed to the adapter's
     * constructor.
     */
    private ArrayList<TaskChooseItem> mDataList = new ArrayList<>();

    private PopupWindowFactory mFactory;

    private String LOG_TAG = "MyNoteBookChooseFragment";

    /**
     * Overwritten in initView with the host activity's multi-select value.
     */
    boolean isChoose_more = false;

    /**
     * Throws NullPointerException before initView, because that is where mAdapter is created.
     */
    public void setChoose_more(boolean choose_more) {
        isChoose_more = choose_more;
        mAdapter.handleChoosed(isChoose_more);
    }
    @Override
    protected int getLayoutId() {
        return com.tordarel.idoto.R.layout.fragment_my_homepage;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Has to run first, since recyclerView is null until ButterKnife sets it.
        ButterKnife.bind(this, view);
        mPresenter = new MyRaiserPresenter();
        mPresenter.attachView(this);
        EventBus.getDefault().register(this);
        mActivity = getActivity();
        mDataList.clear();
        // Throws ClassCastException under a different host activity. Multi-select gives adapter
        // mode 1, otherwise 0.
        isChoose_more = ((ChatChooseTaskActivity)mActivity).getChoose_more();
        if(isChoose_more){
            mAdapter = new ChooseTaskAdapter(mActivity, mDataList, 1);
        }else{
            mAdapter = new ChooseTaskAdapter(mActivity, mDataList, 0);
        }
        layoutManager = new LinearLayoutManager(mActivity);
        //设置垂直布局，默认也是垂直
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //给RecyclerView设置布局管理器，如果没有此句代码，RecyclerView不显示数据
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        onClickListener();
        // Requested after the adapter and listener exist, so delivered rows have somewhere to go.
        mPresenter.getNotepad();
    }


    /**
     * Example: a row with chosen false turns true and NewChooseTask is posted. The next tap turns
     * it false and posts DelChooseTask. Only these events tell other screens about the change.
     */
    public void onClickListener() {
        mAdapter.setOnItemClickListener(new OnItemClickListener<TaskChooseItem>() {
            @Override
            public void onItemClick(ViewHolder holder, final TaskChooseItem data, int position) {
                if(data.getChoosed()){
                    data.setChoosed(false);
                    DelChooseTask delChooseTask = new DelChooseTask();
                    delChooseTask.setInfo(data.getTaskInfo());
                    EventBus.getDefault().post(delChooseTask);
                }else{
                    data.setChoosed(true);
                    NewChooseTask newChooseTask = new NewChooseTask();
                    newChooseTask.setInfo(data.getTaskInfo());
                    EventBus.getDefault().post(newChooseTask);
                }
                // The tapped row is refreshed on the UI thread to show its new flag.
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
    public void updateTaskItem(final TaskInfo taskItem) {
        // Reads taskItem directly, so a null task throws here and no row is added.
        LogEx.d(LOG_TAG, "updateTaskItem enter " + taskItem.toString() + "   " + taskItem.getMTextContent()+"   " + taskItem
                .getMVoiceContent());
        // Row creation is moved to the UI thread so the adapter is only changed there, whatever
        // thread the presenter uses.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskChooseItem taskChooseItem = new TaskChooseItem();
                taskChooseItem.setChoosed(false);
                taskChooseItem.setTaskInfo(taskItem);
                mAdapter.insertItem(taskChooseItem);
                mDataList.add(taskChooseItem);
            }
        });
    }

    @Override
    public void updateTaskCount(int myRaiser) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.tordarel.idoto.R.id.series_finish_layout:
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with register in initView. EventBus throws on a second registration of the same
        // object, so the next view needs this unregister first.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MoreChooseEvent event){

    }

    @Override
    public void startSuccess(TaskItemInfo targetTask) {}

    @Override
    public void finishSuccess(TaskItemInfo targetTask) {}

    @Override
    public void rejectSuccess(TaskItemInfo targetTask) {

    }

    @Override
    public void acceptSuccess(TaskItemInfo targetTask) {

    }

    @Override
    public void updateFinishTimeResult(TaskItemInfo targetTask) {}

    @Override
    public void addIDotoSuccess() {

    }

    @Override
    public void addToNoteBookSuccess() {

    }

    @Override
    public void showDialog(boolean show, String message) {}

}
