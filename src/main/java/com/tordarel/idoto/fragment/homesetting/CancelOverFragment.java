/*
 * Shows a fragment that lists tasks fetched through MyRaiserPresenter and lets the user act on
 * them. initView binds views, attaches the presenter and asks it for the list. Each result arrives
 * through updateTaskItem and is added both to the adapter and to mDataList, which must stay in
 * step for removal and "clear all". A half-screen popup shows the task held in the static
 * mCurrentInfo. From it the user can play its audio, with a Handler ticking once a second to move
 * a progress icon, open images, chat, or a more dialog that copies the task into a new-task form.
 * Swipe and click callbacks from the adapter remove items, reclassify them or open other screens.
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

public class CancelOverFragment extends BaseFragment implements IMyRaiserContract.IMainView ,View.OnClickListener{
    @Bind(com.tordarel.idotoV2.R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(com.tordarel.idotoV2.R.id.data_recyclerview)
    public RecyclerView recyclerView;
    private NewTaskAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private MyRaiserPresenter mPresenter;
    @Bind(com.tordarel.idotoV2.R.id.title_txt)
    public TextView title_txt ;
    @Bind(R.id.more_layout_1)
    public RelativeLayout more_layout_1 ;
    public WindowManager.LayoutParams params;
    private PopupWindowFactory mFactory;
    /**
     * Mirrors every item added to mAdapter through updateTaskItem. It is the list passed to
     * deleteManyTask, and it is searched by task id when a single row is removed.
     */
    private ArrayList<TaskItemInfo> mDataList = new ArrayList<>();
    private String LOG_TAG =  "CancelOverFragment";
    /**
     * Set by the presenter through updateTaskCount and decremented locally on each single-row
     * removal. It is only stored; the title text does not show it.
     */
    private int task_count  = 0;
    private RelativeLayout series_finish_layout ;
    private RelativeLayout view_sort_type_layout  ;
    @Bind(R.id.to_norimp_layout)
    public RelativeLayout to_norimp_layout;
    @Bind(R.id.type_txt)
    public TextView type_txt;
    private RelativeLayout change_sort_layout;
    private PopupWindowFactory mPopFactory;
    // dialog
    private ImageView pic_1 ;
    private ImageView pic_2 ;
    private ImageView pic_3 ;
    private RelativeLayout pic_layout ;
    private TextView txt_content_txt ;
    private TextView voice_and_text ;
    private SlipRelativeLayout opera_layout;
    private RelativeLayout voice_text_all_layout ;
    private TextView com_detail,receive_state_txt,state_tips_txt,task_title;
    private RelativeLayout more_layout ;
    private ImageView play_icon ;
    private RelativeLayout voice_text_layout,com_layout ;
    private RelativeLayout play_line ;
    /**
     * Static, so it is shared by every instance of this fragment and outlives any one of them. It
     * is assigned only in onContentClick, and stays null until a row has been tapped.
     */
    private static TaskItemInfo mCurrentInfo ;

    @Bind(R.id.loading_layout)
    public RelativeLayout loading_layout;
    private  Loading_view mLoading;

    /**
     * Order matters here. mAdapter must exist before halfWindowInit, because that method registers
     * itemClickListener on the adapter. The presenter must be attached before getFinishList so its
     * callbacks have a view to reach.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this,view);
        mPresenter = new MyRaiserPresenter();
        mPresenter.attachView(this);
        mActivity = getActivity();

        initPopMore();
        back_layout.setOnClickListener(this);
        more_layout_1.setOnClickListener(this);
        more_layout_1.setVisibility(View.GONE);
        title_txt.setText(MFKJApplication.getStringTxt(R.string.cancel_over_txt));
        mAdapter = new NewTaskAdapter(mActivity);
        layoutManager=new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        halfWindowInit();

        // The loading overlay stays visible until the first updateTaskItem or updateTaskCount
        // callback hides it.
        loading_layout.setVisibility(View.VISIBLE);
        mPresenter.getFinishList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notebook;
    }

    @Override
    protected void initData() {

    }

    /**
     * Builds the overflow menu shown from more_layout_1. Its entries route to this fragment's
     * onClick. The sort-change entry is hidden, and the series-finish entry is relabelled as a
     * bulk delete.
     */
    private  void initPopMore(){
        View view = View.inflate(mActivity, R.layout.pop_reject_more_item, null);
        mFactory  = new PopupWindowFactory(mActivity,view);
        series_finish_layout = (RelativeLayout) view.findViewById(R.id.series_finish_layout);
        TextView txt = (TextView) series_finish_layout.findViewById(R.id.series_finish);
        txt.setText(MFKJApplication.getStringTxt(R.string.series_delete_tasks));
        view_sort_type_layout = (RelativeLayout) view.findViewById(R.id.view_sort_type_layout);
        change_sort_layout = (RelativeLayout) view.findViewById(R.id.change_sort_layout);
        change_sort_layout.setVisibility(View.GONE);
        change_sort_layout.setOnClickListener(this);
        view_sort_type_layout.setOnClickListener(this);
        series_finish_layout.setOnClickListener(this);
        // The width is fixed at 120dp. onClick shifts the drop-down 76dp to the left of the anchor
        // so the menu sits under the three-dot button.
        mFactory.getPopupWindow().setWidth(Util.dp2px(mActivity,120));
    }

    @Override
    public void updateTaskItem(final TaskInfo info) {
        LogEx.d(LOG_TAG,"updateTaskItem enter");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskItemInfo item = new TaskItemInfo();
                item.setType(16);
                item.setTaskInfo(info);
                mAdapter.add(item);
                loading_layout.setVisibility(View.GONE);
                mDataList.add(item);
            }
        });

    }

    @Override
    public void updateTaskCount(int info) {
        task_count = info;
        if (mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading_layout.setVisibility(View.GONE);
                    title_txt.setText(MFKJApplication.getStringTxt(R.string.cancel_over_txt));
                }
            });

        }

    }

    /**
     * Builds the half-screen task popup, wires its views to onClick, and registers
     * itemClickListener on mAdapter. Touch handling for swipe-up-to-chat is attached to the
     * popup's root view through handUpEvent.
     */
    private void halfWindowInit(){
        View view = View.inflate(mActivity, R.layout.pop_half_task, null);
        mPopFactory = new PopupWindowFactory(mActivity,view);
        // Closing the popup in any way stops audio and marks the current task as not playing. The
        // next tap on the play controls then starts playback instead of stopping it.
        mPopFactory.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.doStopPlay();
                if(mCurrentInfo!=null)
                    mCurrentInfo.setPlayingState(0);
            }
        });

        task_title = (TextView)view.findViewById(com.tordarel.idotoV2.R.id.task_title);
        pic_1 = (ImageView)view.findViewById(R.id.pic_1);
        pic_2  = (ImageView)view.findViewById(R.id.pic_2);
        pic_3  = (ImageView)view.findViewById(R.id.pic_3);
        com_detail = (TextView)view.findViewById(R.id.com_detail) ;
        pic_1.setOnClickListener(this); pic_2.setOnClickListener(this);
        pic_3.setOnClickListener(this);
        pic_layout = (RelativeLayout)view.findViewById(R.id.pic_layout) ;
        txt_content_txt = (TextView)view.findViewById(R.id.txt_content_txt) ;
        voice_and_text = (TextView)view.findViewById(R.id.voice_and_text) ;
        mAdapter.addItemClickListener(itemClickListener);
        voice_text_all_layout = (RelativeLayout)view.findViewById(R.id.voice_text_all_layout);
        opera_layout = (SlipRelativeLayout)view.findViewById(R.id.opera_detail_layout) ;
        receive_state_txt = (TextView)view.findViewById(R.id.receive_state_txt) ;
        state_tips_txt= (TextView)view.findViewById(R.id.state_tips_txt) ;
        play_icon = (ImageView)view.findViewById(R.id.play_icon) ;
        more_layout = (RelativeLayout)view.findViewById(R.id.more_layout) ;
        voice_text_layout = (RelativeLayout)view.findViewById(R.id.voice_text_layout) ;
        com_layout = (RelativeLayout)view.findViewById(R.id.com_layout);
        com_layout.setOnClickListener(this);
        play_line = (RelativeLayout)view.findViewById(R.id.play_line) ;
        View view_back = view.findViewById(com.tordarel.idotoV2.R.id.back_layout);
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopFactory.dismiss();
            }
        });



        handUpEvent(view);


        play_icon.setOnClickListener(this);
        more_layout.setOnClickListener(this);
        opera_layout.setOnClickListener(this);
        voice_text_all_layout.setOnClickListener(this);
        voice_and_text.setOnClickListener(this);
        voice_text_layout.setOnClickListener(this);


        opera_layout.addItemClickListener(new SlipRelativeLayout.onItemClickListener() {
            @Override
            public void onLeftSlipEvent() {

            }

            @Override
            public void onRightSlipEvent() {
                mPopFactory.dismiss();
                if (mCurrentInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal() ||
                        mCurrentInfo.getTaskInfo().getMState()==  IDTConstants.TaskStatus.NOT_START.ordinal()
                        || mCurrentInfo.getTaskInfo().getMState()== IDTConstants.TaskStatus.NOW_DOING.ordinal()){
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
     * time is the clip length in milliseconds, taken down to whole seconds. div_add is the
     * distance the icon moves per second so it reaches the layout's right edge. For example, 5000
     * ms gives times 5; with a layout 300px wide and the icon at x=20, div_add is 56px per tick.
     */
    private void handleVoicePlayEvent(View view,long time){
        times =  time/1000;
        icon_beforex = play_icon.getX();
        div_add = (voice_text_layout.getWidth()-icon_beforex)/times;
        play_icon_wid = play_icon.getWidth();
        // Starts the once-a-second ticks handled by playHandler. Ticks continue until times
        // reaches 0.
        playHandler.sendEmptyMessageDelayed(0,1000);
        play_icon.setImageResource(R.drawable.con_pause);

        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null){
            LogEx.d(LOG_TAG,"  PATH = "+mCurrentInfo.getTaskInfo().getMAudioPath());
            MFKJApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Playback runs on the shared executor. A false result from Util.play, or
                        // the completion callback, resets the playing state and sets times to 0.
                        // The next handler tick then puts the icon and line back to their start.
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

                    }catch (Exception e ){
                        e.printStackTrace();
                    }
                }
            });
        }
    }



    @Override
    public void showDialog(final boolean isshow, final String title) {
        if (mActivity.isDestroyed() || mActivity .isFinishing()){
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEx.d(LOG_TAG,"showDialog enter");
                if (mLoading == null) {
                    LogEx.d(LOG_TAG,"mLoading is null");
                    mLoading = new Loading_view(mActivity, R.style.CustomDialog);
                }
                if (isshow){
                    // A dialog that is already showing is dismissed and shown again, so a new
                    // title can take effect. An empty or null title keeps whatever title the
                    // dialog had.
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    if (mLoading != null && !mLoading.isShowing()) {
                        if (!TextUtils.isEmpty(title)) {
                            mLoading.setTitle(title);
                        }
                        mLoading.show();
                    }
                }else{
                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                        // Dropping the instance on hide means the next show builds a fresh
                        // Loading_view.
                        mLoading = null;
                    }
                }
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

    /**
     * These presenter callbacks are empty here, so an accept, start, finish, reject, add or
     * finish-time result leaves this list and its rows unchanged.
     */
    @Override
    public void acceptSuccess(TaskItemInfo info) {

    }

    @Override
    public void startSuccess(TaskItemInfo info) {

    }

    @Override
    public void finishSuccess(TaskItemInfo info) {

    }

    @Override
    public void addIDotoSuccess() {

    }

    @Override
    public void rejectSuccess(TaskItemInfo info) {

    }

    @Override
    public void updateFinishTimeResult(TaskItemInfo info) {

    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()){
            case com.tordarel.idotoV2.R.id.back_layout://返回
                mActivity.finish();
                break;
            case R.id.more_layout_1:// 三个点
                // The negative x offset of 76dp moves the 120dp-wide menu left of the anchor's
                // left edge.
                mFactory.showAsDropDown(more_layout_1,-Util.dp2px(mActivity,76),0);
                break;
            case R.id.series_finish_layout://清空
                // Because onClick runs on the UI thread, runOnUiThread executes the removal loop
                // at once. The loop therefore walks mDataList before it is cleared below. The
                // count is then forced to 0.
                mPresenter.deleteManyTask(mDataList);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for(int i  = 0 ; i < mDataList.size() ; i++){
                            mAdapter.remove(mDataList.get(i));
                        }
                    }
                });

                mDataList.clear();
                updateTaskCount(0);
                break;
            case R.id.com_layout:
                if (mPopFactory != null){
                    mPopFactory.dismiss();
                }
                ChatActivity.actionStart(mActivity,mCurrentInfo,"");
                break;
            case R.id.voice_and_text:
            case R.id.play_icon:
            case R.id.voice_text_all_layout:
            case R.id.voice_text_layout:  // play voice
                // Acts only when the current task has a non-empty audio path and Util.getAudioTime
                // returns a non-empty duration. The duration is parsed with Long.valueOf as
                // milliseconds, so a non-numeric value throws NumberFormatException.
                if (mCurrentInfo != null && mCurrentInfo.getTaskInfo()!=null
                    &&  mCurrentInfo.getTaskInfo().getMAudioPath() != null&&  mCurrentInfo.getTaskInfo().getMAudioPath().length()>0){

                    LogEx.d(LOG_TAG,"AUDIO path  = "+mCurrentInfo.getTaskInfo().getMAudioPath());
                    String time = Util.getAudioTime(mCurrentInfo.getTaskInfo().getMAudioPath());
                    LogEx.d(LOG_TAG,"AUDIO TIME = "+time);
                    if (time != null && time .length() > 0){
                        if (mCurrentInfo.getPlayingState() == 0){ // play voice
                            mCurrentInfo.setPlayingState(1);
                            // State 0 means not playing. Setting it to 1 first makes a second tap
                            // take the stop branch.
                            handleVoicePlayEvent(mPopFactory.getPopupWindow().getContentView(),Long.valueOf(time));
                        }else{
                            // Zeroing times lets the next playHandler tick reset the icon and
                            // progress line, and stops further ticks.
                            times =  0;
                            mCurrentInfo.setPlayingState(0);
                            Util.doStopPlay();
                        }
                    }
                }

                break;
            case R.id.more_layout:  // more
                ((TaskMoreActivity)getActivity()).setTaskItemInfo(mCurrentInfo);
                HalfRejectItemMoreDialogFragment dialog = new HalfRejectItemMoreDialogFragment();
                dialog.show(mActivity.getFragmentManager(),"HalfChoice");
                dialog.setHalfListener(new RejectFragment.HalfClickListener() {
                    @Override
                    public void toIdoToEvent() {
                        LogEx.d(LOG_TAG,"to note book  --- event "+mCurrentInfo.getTaskInfo().getMFinishEndTime());
                        Task mainTask = new Task();
                        mainTask.setTitle(mCurrentInfo.getTaskInfo().getMTitle());
                        Calendar calendar = Calendar.getInstance();
                        // The parsed date and time fields are interpreted in GMT+8, not in the
                        // device's zone.
                        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));


                        LogEx.d(LOG_TAG,"size = "+mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);
                        // Expects the finish time as a date part and a time part joined by "T",
                        // for example year-month-day T hour:minute:second. Each piece must parse
                        // as a plain integer, otherwise Integer.valueOf throws
                        // NumberFormatException. A missing part throws
                        // ArrayIndexOutOfBoundsException.
                        String time =  mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[0];
                        String year = time.split("-")[0];
                        String month = time.split("-")[1];
                        String day = time.split("-")[2];

                        String time2 =  mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T")[1];
                        String H = time2.split(":")[0];
                        String M = time2.split(":")[1];
                        String S = time2.split(":")[2];
                        LogEx.d(LOG_TAG,"size = "+mCurrentInfo.getTaskInfo().getMFinishEndTime().split("T").length);

                        // Calendar months are zero-based
                        calendar.set(Integer.valueOf(year),Integer.valueOf(month) - 1,
                                Integer.valueOf(day),Integer.valueOf(H),
                                Integer.valueOf(M),Integer.valueOf(S));
                        mainTask.setFinishTime(calendar);

                        // A LinkedHashSet keeps the images in their original order and drops
                        // duplicate paths.
                        LinkedHashSet<String> imagePaths =  new LinkedHashSet<>();
                        for (String imagePath:mCurrentInfo.getTaskInfo().getMPicPaths()) {
                            imagePaths.add(imagePath);
                        }

                        mainTask.setImagePathList(imagePaths);
                        mainTask.setMainMsg(mCurrentInfo.getTaskInfo().getMTextContent());
                        Map<String,String> voice = new HashMap<>();
                        // Without an audio path the voice map stays empty. The new-task form then
                        // receives no voice entry.
                        if (mCurrentInfo.getTaskInfo().getMAudioPath() != null){
                            voice.put("content",mCurrentInfo.getTaskInfo().getMVoiceContent());
                            voice.put("file",mCurrentInfo.getTaskInfo().getMAudioPath());
                        }
                        mainTask.setVoiceMsg(voice);

                        NewTaskHost.INSTANCE.startFormTask(mainTask,mActivity);
                    }

                    @Override
                    public void toNoteBookEvent() {
                        // Success is reported back through addToNoteBookSuccess, which shows a
                        // toast.
                        mPresenter.addNoteBook(mCurrentInfo);
                    }

                    @Override
                    public void toDeleteEvent() {
                    }
                });
                // The task popup is closed right after the dialog is shown, so only the dialog
                // stays on screen.
                mPopFactory.dismiss();
                break;
            case R.id.pic_1 : // 显示图片1
                // The thumbnail's screen position and size are posted as a sticky EventBus event
                // so FullImageActivity can read them after it starts.
                // overridePendingTransition(0,0) turns off the default activity animation.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                FullImageInfo info = new FullImageInfo() ;
                info.setLocationX(location[0]);info.setLocationY(location[1]);
                info.setWidth(view.getWidth());
                info.setHeight(view.getHeight());
                // The index fixes which image opens: pic_1 reads index 0, pic_2 index 1 and pic_3
                // index 2. The task's picture list must have that many entries.
                info.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(0));
                EventBus.getDefault().postSticky(info);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0,0);
                break;
            case R.id.pic_2 : // 显示图片2

                int[] location1 = new int[2];
                view.getLocationOnScreen(location1);
                FullImageInfo info1 = new FullImageInfo() ;
                info1.setLocationX(location1[0]);info1.setLocationY(location1[1]);
                info1.setWidth(view.getWidth());
                info1.setHeight(view.getHeight());
                info1.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(1));
                EventBus.getDefault().postSticky(info1);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0,0);

                break;
            case R.id.pic_3 : // 显示图片 3

                int[] location2 = new int[2];
                view.getLocationOnScreen(location2);
                FullImageInfo info2 = new FullImageInfo() ;
                info2.setLocationX(location2[0]);info2.setLocationY(location2[1]);
                info2.setWidth(view.getWidth());
                info2.setHeight(view.getHeight());
                info2.setImageUrl(mCurrentInfo.getTaskInfo().getMPicPaths().get(2));
                EventBus.getDefault().postSticky(info2);
                startActivity(new Intent(mActivity, FullImageActivity.class));
                mActivity.overridePendingTransition(0,0);
                break;
            case R.id.opera_detail_layout://接受 开始 完成 操作
                // Picks the action by comparing the label currently shown with the accept, start
                // and finish strings, ignoring case. If the label matches none of them, nothing
                // happens.
                String state = receive_state_txt.getText().toString();
                if (state.equalsIgnoreCase(mActivity.getString(R.string.receive_state))){
                    mPresenter.acceptTask(mCurrentInfo);
                }else if (state.equalsIgnoreCase(mActivity.getString(R.string.start_state))){
                    mPresenter.startTask(mCurrentInfo);
                }else if (state.equalsIgnoreCase(mActivity.getString(R.string.finish_state))){
                    mPresenter.finishTask(mCurrentInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Seconds of playback left. A value of 0 makes the next tick reset the progress UI and stop
     * ticking.
     */
    private long times = 0;
    private float icon_beforex= 0f ;


    /**
     * Created without an explicit Looper, so it runs on the thread that builds the fragment. A
     * tick with times above 0 moves the icon and widens the line by div_add, then schedules
     * another tick one second later. For example, times 3 gives moves at 1s, 2s and 3s, and the
     * reset at 4s.
     */
    private Handler playHandler = new Handler(){
        public void handleMessage(Message msg) {
            if (times == 0){
                play_icon.setX(icon_beforex);
                play_icon.setImageResource(R.drawable.con_play);
                ViewGroup.LayoutParams params = play_line.getLayoutParams();
                params.width = 0;
                play_line.setLayoutParams(params);
            }else if (times > 0){
                times--;
                play_icon.setX( play_icon.getX()+div_add);
                playHandler.sendEmptyMessageDelayed(0,1000);

                float div_w = play_line.getWidth()+div_add;
                ViewGroup.LayoutParams params = play_line.getLayoutParams();
                params.width = (int) div_w ;
                play_line.setLayoutParams(params);

            }

            super.handleMessage(msg);
        }
    };

    /**
     * Pixels the play icon and progress line grow per one-second tick, set in
     * handleVoicePlayEvent.
     */
    private float div_add ;
    private float play_icon_wid ;


    /**
     * Receives row events from mAdapter. It is registered in halfWindowInit, so it must be
     * initialized before that method runs, which field initialization guarantees.
     */
    private NewTaskAdapter.onItemClickListener itemClickListener = new NewTaskAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(TaskItemInfo taskItemInfo, int position) {
            Contact contact = taskItemInfo.getTaskInfo().getLocalCreatorInfo();
            ContactInfoActivity.Companion.actionStart(mActivity,contact,null,false);
        }

        @Override
        public void onLeftContentClick(final TaskItemInfo taskItemInfo, int position) {
            // delete item
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removes the row from the adapter and then the first mDataList entry with the
                    // same task id. Both steps run on the UI thread, so the two lists stay in
                    // step. The count is decremented each time, even if no matching entry is
                    // found.
                    mAdapter.removeItem(taskItemInfo);
                    updateTaskCount(--task_count);
                    // delete from data
                    TaskItemInfo info1 = null;
                    for (TaskItemInfo temp:mDataList) {
                        if (temp.getTaskInfo().getMTaskId() == taskItemInfo.getTaskInfo().getMTaskId()){
                            info1 = temp;
                            break;
                        }
                    }

                    if (info1 != null){
                        mDataList.remove(info1);
                    }
                }
            });
        }

        @Override
        public void onRightContentClick(TaskItemInfo taskItemInfo, int position) {
        }

        @Override
        public void onContentClick(TaskItemInfo item, int position) {
            // The tapped row becomes the shared current task used by the popup handlers, and its
            // id is passed to TaskDetailActivity under the key "ID".
            mCurrentInfo = item;
            // start task detail activity
            Intent intent = new Intent(mActivity, TaskDetailActivity.class);
            intent.putExtra("ID", mCurrentInfo.getTaskInfo().getMTaskId());
            mActivity.startActivity(intent);
        }

        @Override
        public void onNotiContentClick(final TaskItemInfo taskItemInfo, int position) {

            LogEx.i(LOG_TAG,"up ");
            ChatActivity.actionStart(mActivity,taskItemInfo,"");
        }

        @Override
        public void finishTaskSlip(final TaskItemInfo taskItemInfo, int position) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.removeItem(taskItemInfo);  // 1. remove from stage area
                    updateTaskCount(--task_count);
                    // delete from data
                    TaskItemInfo info1 = null;
                    for (TaskItemInfo temp:mDataList) {    // 2. remove from data
                        if (temp.getTaskInfo().getMTaskId() == taskItemInfo.getTaskInfo().getMTaskId()){
                            info1 = temp;
                            break;
                        }
                    }
                    if (info1 != null){
                        mDataList.remove(info1);
                    }
                }
            });
        }

        @Override
        public void toSortTaskSlip(final TaskItemInfo taskItemInfo, int position, final SwipeItemLayouta v) {

            // The left-swipe type stored in the application picks the confirmation label for
            // values 0 to 6. Any other value leaves the label unchanged but still sorts and
            // removes the row.
            Integer type  = Integer.valueOf(MFKJApplication.getleftSlipeType());
            switch (type){
                case 0:
                    type_txt.setText(getString(R.string.nor_imp));
                    break;
                case 1:
                    type_txt.setText(getString(R.string.very_important_txt));
                    break;
                // Type 2 only sets the label and returns. The task is not re-sorted, removed or
                // counted down, and the confirmation banner is not shown.
                case 2:
                    type_txt.setText(getString(R.string.taps_talk));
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
            // Re-sorts the task through the presenter, then drops it from the adapter and from
            // mDataList by task id. The count is decremented as in the other removal paths.
            mPresenter.sortTaskType(taskItemInfo,type);
            mAdapter.removeItem(taskItemInfo);  // 1. remove from stage area
            updateTaskCount(--task_count);
            TaskItemInfo info1 = null;
            for (TaskItemInfo temp:mDataList) {    // 2. remove from data
                if (temp.getTaskInfo().getMTaskId() == taskItemInfo.getTaskInfo().getMTaskId()){
                    info1 = temp;
                    break;
                }
            }
            if (info1 != null){
                mDataList.remove(info1);
            }

            // The banner shows for one second. Both delayed runnables hide it, and the second also
            // closes the swiped row view when one was passed in.
            to_norimp_layout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    to_norimp_layout.setVisibility(View.GONE);
                }
            },1000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    to_norimp_layout.setVisibility(View.GONE);
                    if (v != null){
                        v.close();
                    }
                }
            },1000);
        }


    };

    /**
     * Records the finger-down position. On finger-up it always dismisses the popup, so a touch
     * that reaches the root view closes it. Velocity is in pixels per second because
     * computeCurrentVelocity is given 1000.
     */
    private void handUpEvent(View view){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mVelocityTracker.addMovement(event);
                LogEx.i(LOG_TAG,"onTouch   "+event.getAction());
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        lastx = event.getX();
                        lasty = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        mVelocityTracker.computeCurrentVelocity(1000);// 获取当前的速度
                        if (mPopFactory != null){
                            mPopFactory.dismiss();
                        }
                        float xv_start = mVelocityTracker.getYVelocity();
                        LogEx.i(LOG_TAG,"onTouch  yVelocityTracker "+xv_start+"  div = "+ Math.abs(event.getY()-lasty));

                        // A fast upward swipe needs speed above 200 px/s and more than 200px of
                        // travel, and opens the chat for the current task. A downward swipe that
                        // passes the same checks only closes the popup.
                        if (Math.abs(xv_start) > 200 && Math.abs(event.getY()-lasty)>200){ // 快速滑动
                            if (xv_start < 0 ){ // up
                                LogEx.i(LOG_TAG,"up ");
                                mPopFactory.dismiss();
                                ChatActivity.actionStart(mActivity,mCurrentInfo,"");

                            }
                            // Returning here skips clear, so this gesture's samples stay in the
                            // tracker until a later finger-up clears them.
                            return false;
                        }
                        mVelocityTracker.clear();

                        break;
                    default:
                        break;
                }
                LogEx.i(LOG_TAG,"onTouch return false  ");

                // Returning true consumes the touch, so the root view keeps receiving the MOVE and
                // UP events that follow a DOWN.
                return true;
            }
        });
    }

    /**
     * One tracker is obtained when the fragment is created and reused for every gesture on the
     * popup.
     */
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    private float lastx = 0f ,lasty = 0f;
}
