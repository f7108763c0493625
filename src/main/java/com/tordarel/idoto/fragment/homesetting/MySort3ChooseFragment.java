/*
 * Shows the tasks of kind three as a vertical list inside ChatChooseTaskActivity and lets the user
 * pick them. initView binds the views, registers with EventBus, reads the single or multiple
 * choice mode from the host activity, builds the adapter, installs the tap handler and asks
 * MyRaiserPresenter for the kind-three tasks. Each TaskInfo the presenter hands to updateTaskItem
 * is wrapped as an unchosen TaskChooseItem and appended. A tap flips the item's chosen flag and
 * posts NewChooseTask or DelChooseTask on EventBus, so other subscribers can follow the selection.
 * onDestroyView unregisters from EventBus.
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
import com.tordarel.idoto.constant.IDTConstants;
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

public class MySort3ChooseFragment extends BaseFragment implements IMyRaiserContract.IMainView, View.OnClickListener {

    @Bind(R.id.data_recyclerview)
    public EasyRecyclerView recyclerView;
    private PopupWindowFactory mFactory;
    //esayRecyclerview的适配器
    private ChooseTaskAdapter mAdapter;
    //得到的任务列表
    private ArrayList<TaskChooseItem> mDataList = new ArrayList<TaskChooseItem>();
    private RelativeLayout  view_sort_type_layout, series_finish_layout,change_sort_layout;

    private LinearLayoutManager layoutManager;

    private MyRaiserPresenter mPresenter;
    private String LOG_TAG = "MySort3ChooseFragment";

    /**
     * Multiple choice mode; initView replaces this default false with the host activity's value.
     */
    boolean isChoose_more = false;
    /**
     * Stores the mode and forwards it to the adapter; mAdapter exists only after initView, so an
     * earlier call throws NullPointerException.
     */
    public void setChoose_more(boolean isChoose_more) {
        this.isChoose_more = isChoose_more;
        mAdapter.handleChoosed(this.isChoose_more);
    }

    public MySort3ChooseFragment() {

    }


    @Override
    protected int getLayoutId() {
        return com.tordarel.idoto.R.layout.fragment_my_homepage;
    }

    @Override
    protected void initData() {

    }
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Fills recyclerView through the view binder, so it must run before recyclerView is used
        // below.
        ButterKnife.bind(this,view);
        mPresenter = new MyRaiserPresenter();
        mPresenter.attachView(this);

        // Registered here and unregistered in onDestroyView, so each created view holds one
        // registration.
        EventBus.getDefault().register(this);
        mActivity = getActivity();
        mDataList.clear();

        // The cast throws ClassCastException unless the host activity is ChatChooseTaskActivity.
        isChoose_more = ((ChatChooseTaskActivity)mActivity).getChoose_more();
        if( this.isChoose_more ){
            // The adapter gets mode 1 when multiple choice is on and 0 otherwise, together with
            // mDataList.
            mAdapter = new ChooseTaskAdapter(mActivity,mDataList,1);
        }else{
            mAdapter = new ChooseTaskAdapter(mActivity,mDataList,0);
        }

        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        // The tap handler calls mAdapter, so it is installed only after the adapter exists.
        onClickListener();

        // The tasks come back through updateTaskItem.
        mPresenter.getMissionListFromKind(IDTConstants.TaskKind.KIND_THREE);
    }

    public void onClickListener(){
        mAdapter.setOnItemClickListener(new OnItemClickListener<TaskChooseItem>() {

            @Override
            public void onItemClick(ViewHolder viewHolder, final TaskChooseItem data, int position){
                // A chosen item that is tapped becomes unchosen and posts DelChooseTask, while an
                // unchosen one becomes chosen and posts NewChooseTask; both events carry its
                // TaskInfo.
                if( data.getChoosed() ) {
                    data.setChoosed(false);
                    DelChooseTask dd= new DelChooseTask();
                    dd.setInfo(data.getTaskInfo());
                    EventBus.getDefault().post(dd);
                }else{
                    data.setChoosed(true);
                    NewChooseTask dd= new NewChooseTask();
                    dd.setInfo(data.getTaskInfo());
                    EventBus.getDefault().post(dd);
                }

                // Redraws only the tapped item so its new chosen state shows.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.updateItemChanged(data);
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MoreChooseEvent event) {
    }


    @Override
    public void updateTaskItem(final TaskInfo taskItemInfo) {


        // taskItemInfo.toString() throws NullPointerException on a null task.
        LogEx.d(LOG_TAG, "updateTaskItem enter " + taskItemInfo.toString() + "   "
                + taskItemInfo.getMTextContent() + "   "
                + taskItemInfo.getMVoiceContent());

        // Changes to the list and the adapter run on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskChooseItem cItem = new  TaskChooseItem();
                // New entries start unchosen, so the first tap on one posts NewChooseTask.
                cItem.setChoosed(false);
                cItem.setTaskInfo(taskItemInfo);

                mAdapter.insertItem(cItem);
                mDataList.add(cItem);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.tordarel.idoto.R.id.series_finish_layout:

                break;
        }
    }

    /**
     * The remaining IMainView callbacks are left empty; this screen only reacts to updateTaskItem.
     */
    @Override
    public void addIDotoSuccess() {

    }

    @Override
    public void updateTaskCount(int count) {

    }

    @Override
    public void acceptSuccess(TaskItemInfo taskItemInfo) {

    }

    @Override
    public void rejectSuccess(TaskItemInfo taskItemInfo) {

    }

    @Override
    public void finishSuccess(TaskItemInfo taskItemInfo) {

    }

    @Override
    public void startSuccess(TaskItemInfo taskItemInfo) {

    }

    @Override
    public void addToNoteBookSuccess() {

    }

    @Override
    public void updateFinishTimeResult(TaskItemInfo taskItemInfo) {

    }

    @Override
    public void showDialog(boolean isNeedDialog, String content) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register in initView; without it EventBus would keep delivering events to
        // this fragment after its view is gone.
        EventBus.getDefault().unregister(this);
    }

}
