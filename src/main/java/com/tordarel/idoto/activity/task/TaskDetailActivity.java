/*
 * Shows one locally stored task in full and lets the user accept, reject, start or finish it, link
 * it to contacts, reclassify it, set an alarm, edit its title, copy it into a new task or the
 * notebook, and play its voice note. onCreate loads the TaskInfo named by the "ID" extra from
 * MfPersist, binds views, registers on EventBus and attaches a TaskDetailPresenter. initView then
 * fills the screen and picks the visible panels from the task state and whether the current user
 * created the task. Clicks run through one onClick switch, most branches calling the presenter,
 * which answers through the IMainView callbacks below; each callback that touches views posts that
 * work with runOnUiThread. EventBus events from other screens update currentTaskInfo and the
 * views.
 */
package com.tordarel.idoto.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.activity.SecondActivity;
import com.tordarel.idoto.activity.chat.ChatActivity;
import com.tordarel.idoto.activity.task.contract.TaskDetailContract;
import com.tordarel.idoto.activity.task.present.TaskDetailPresenter;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.Task;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.modules.settings.TaskManagerActivity;
import com.tordarel.idoto.modules.task.newtask.NewTaskHost;
import com.tordarel.idoto.modules.task.newtask.chooseDate.AlarmDateActivity;
import com.tordarel.idoto.modules.task.newtask.chooseDate.ChooseDateActivity;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.PopupWindowFactory;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.ChangeTaskTitleEvent;
import com.tordarel.idoto.utiils.eventbus.ChangeTitleEvent;
import com.tordarel.idoto.utiils.eventbus.ChatToHomeUpdateEvent;
import com.tordarel.idoto.utiils.eventbus.MainPageTypeEvent;
import com.tordarel.idoto.utiils.eventbus.MainPageTypeEvent1;
import com.tordarel.idoto.utiils.eventbus.RemovePartiEvent;
import com.tordarel.idoto.utiils.eventbus.TaskAlarmEvent;
import com.tordarel.idoto.utiils.eventbus.TaskDetailSortEvent;
import com.tordarel.idoto.utiils.eventbus.TaskDetailUpdateTimeEvent;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import com.tordarel.idoto.view.CenterTypeDialogFragment;
import com.tordarel.idoto.view.CustomMenuKt;
import com.tordarel.idoto.view.Loading_view;
import com.tordarel.idoto.view.SwipeItemLayouta;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskDetailActivity extends AppCompatActivity implements View.OnClickListener, TaskDetailContract.IMainView {

    /**
     * Holds this activity. It is set in onCreate before any popup, Glide request or runOnUiThread
     * call uses it.
     */
    private Activity mActivity;

    private String LOG_TAG = TaskDetailActivity.class.getSimpleName();

    /**
     * Bound with the idotoV2 R id. The back case in onClick uses the same id class, so the click
     * matches.
     */
    @Bind(com.tordarel.idotoV2.R.id.back_layout)
    public RelativeLayout back_layout;
    //更多按钮
    @Bind(R.id.more_icon_layout)
    public RelativeLayout more_icon_layout;
    //联系人
    @Bind(R.id.to_contact_icon_layout)
    public RelativeLayout to_contact_icon_layout;
    //人员按钮
    @Bind(R.id.person_icon_layout)
    public RelativeLayout person_icon_layout;
    //类型按钮
    @Bind(R.id.type_icon_layout)
    public RelativeLayout type_icon_layout;

    /**
     * Opens ChooseDateActivity with the current task, tagged "TaskDetail".
     */
    @Bind(R.id.time_icon_layout)
    public RelativeLayout time_icon_layout;

    @Bind(com.tordarel.idotoV2.R.id.title_txt)
    public TextView title_txt;

    /**
     * Shares its onClick case with the popup's to_changetitle_layout; both open
     * ChangeTitleActivity.
     */
    @Bind(R.id.edit_btn)
    public ImageView edit_btn;
    //创建人
    @Bind(R.id.task_creator)
    public TextView task_creator;
    //创建时间
    @Bind(R.id.task_create_time)
    public TextView task_create_time;

    /**
     * Shows the voice transcript. Its width also sets how far the play icon travels during
     * playback.
     */
    @Bind(R.id.voice_and_text)
    public TextView voice_and_text;

    @Bind(R.id.voice_text_all_layout)
    public RelativeLayout voice_text_all_layout;

    @Bind(R.id.voice_text_layout)
    public RelativeLayout voice_text_layout;

    @Bind(R.id.text_content_layout)
    public RelativeLayout text_content_layout;

    @Bind(R.id.txt_content_txt)
    public TextView txt_content_txt;

    @Bind(R.id.pic_layout)
    public RelativeLayout pic_layout;

    @Bind(R.id.pic_1)
    public ImageView pic_1;

    @Bind(R.id.pic_2)
    public ImageView pic_2;

    @Bind(R.id.pic_3)
    public ImageView pic_3;

    @Bind(R.id.finish_time_txt)
    public TextView finish_time_txt;

    /**
     * The three counters are set in initView: participants minus one, accepted participants minus
     * one, and getFinishPartNum.
     */
    @Bind(R.id.parti_all_num)
    public TextView parti_all_num;
    @Bind(R.id.already_recv1_all_num)
    public TextView already_recv1_all_num;
    @Bind(R.id.finish_all_num)
    public TextView finish_all_num;

    @Bind(R.id.accept_layout)
    public LinearLayout accept_layout;

    @Bind(R.id.finish_time_layout)
    public RelativeLayout finish_time_layout;

    @Bind(R.id.reject_btn_layout)
    public RelativeLayout reject_btn_layout;

    @Bind(R.id.accept_btn_layout)
    public RelativeLayout accept_btn_layout;

    /**
     * Clicking it asks the presenter to start the task. startSuccess then swaps it for
     * finish_layout.
     */
    @Bind(R.id.start_layout)
    public SwipeItemLayouta start_layout;

    /**
     * Runs the same finish flow as finish_layout.
     */
    @Bind(R.id.left_menu)
    public TextView left_menu;
    /**
     * Banner shown for one second after the task type changes.
     */
    @Bind(R.id.to_norimp_layout)
    public RelativeLayout to_norimp_layout;
    @Bind(R.id.type_txt)
    public TextView type_txt;

    /**
     * Opens the chat for this task and closes this screen.
     */
    @Bind(R.id.to_contact_view)
    public ImageView to_contact_view;

    @Bind(R.id.finish_layout)
    public RelativeLayout finish_layout;

    @Bind(R.id.finished_layout)
    public RelativeLayout finished_layout;

    @Bind(R.id.rejected_layout)
    public RelativeLayout rejected_layout;

    @Bind(R.id.play_line)
    public RelativeLayout play_line;

    /**
     * Created only after the task has loaded, so no code path that finishes early in onCreate gets
     * this far.
     */
    private TaskDetailPresenter mPresenter;
    /**
     * The task on screen. RemovePartiEvent replaces it with a fresh copy from the local store.
     */
    TaskInfo currentTaskInfo;
    /**
     * Wraps currentTaskInfo and also carries the voice playing state: 0 is idle and any other
     * value is playing.
     */
    TaskItemInfo currentTaskItemInfo;
    /**
     * Created lazily in showDialog and set back to null when a hide dismisses it.
     */
    private Loading_view mLoading;

    /**
     * The "more" popup. onClick dismisses it before handling any click.
     */
    private PopupWindowFactory mChoice;

    /**
     * Confirmation popup for finishing a task that has other participants; initView builds it.
     */
    private PopupWindowFactory mPopFactory_finish;

    /**
     * These popup children are looked up in initPopMenu or initView. initView calls initPopMenu
     * first, so reject_layout and to_changetitle_layout exist before listeners are set and
     * visibility is changed.
     */
    private RelativeLayout reject_layout;//拒绝按钮
    private RelativeLayout cancel_layout;//弹窗取消按钮
    private RelativeLayout to_notebook_layout;//到笔记本按钮
    private RelativeLayout to_idoto_layout;//到idoto按钮
    private RelativeLayout to_setalarm_layout;//设置提醒按钮
    private RelativeLayout to_changetitle_layout;//改任务按钮
    private RelativeLayout confirm_layout;//确定按钮
    private TextView cancle_txt;//取消删除
    private TextView reject_txt;//拒绝

    /**
     * Rebuilt on every call to handleRejectTask.
     */
    PopupWindowFactory mPopFactory_reject;
    /**
     * The window attributes, dimmed to alpha 0.7 while a confirmation popup is open and reset to 1
     * when it is dismissed.
     */
    public WindowManager.LayoutParams params;

    /**
     * Mirrors whether the task's communicate type is COMMUNICATE. initView sets it and the
     * contact-link click toggles it.
     */
    private boolean isLinkedContact = false;//是否被连接了联系人
    @Bind(R.id.to_contact_icon)
    public ImageView to_contact_icon;

    /**
     * Read from the "backToHome" extra; false when the extra is absent.
     */
    private Boolean backToHome = false;

    /**
     * Order matters here: the layout must be set before ButterKnife.bind searches it, and EventBus
     * registration happens before the early-exit checks. onDestroy unregisters only when
     * registered, so an early finish still cleans up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mActivity = TaskDetailActivity.this;
        // 0 is the default when the extra is missing, so a missing id and an id of 0 both close
        // the screen.
        long id = getIntent().getLongExtra("ID", 0);
        backToHome = getIntent().getBooleanExtra("backToHome", false);

        if (id == 0) {
            WorldToast.getInstance().showToast("abnormal task id! ");
            finish();
            return;
        }

        // A task id with no local row also closes the screen. In that case the presenter and views
        // are never set up.
        currentTaskInfo = MfPersist.getInstance().getLocalTaskInfo(id);
        currentTaskItemInfo = new TaskItemInfo();
        currentTaskItemInfo.setTaskInfo(currentTaskInfo);
        if (currentTaskInfo == null) {
            WorldToast.getInstance().showToast("abnormal task null,alex check ! ");
            finish();
            return;
        }
        // Attached before initView so that any click wired there finds a presenter.
        mPresenter = new TaskDetailPresenter();
        mPresenter.attachView(this);
        initView();
    }

    /**
     * When opened with backToHome, back launches HomeActivity and closes this screen instead of
     * returning to whatever started it.
     */
    @Override

    public void onBackPressed() {
        if (backToHome) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Fills every view from currentTaskInfo. It runs in onCreate and again after RemovePartiEvent.
     * Each run builds the popups anew, so mChoice and mPopFactory_finish are replaced.
     */
    public void initView() {
        initPopMenu();
        back_layout.setOnClickListener(this);
        more_icon_layout.setOnClickListener(this);
        to_contact_icon_layout.setOnClickListener(this);
        to_contact_view.setOnClickListener(this);
        person_icon_layout.setOnClickListener(this);
        type_icon_layout.setOnClickListener(this);
        accept_btn_layout.setOnClickListener(this);
        time_icon_layout.setOnClickListener(this);
        edit_btn.setOnClickListener(this);
        accept_layout.setOnClickListener(this);
        reject_layout.setOnClickListener(this);
        start_layout.setOnClickListener(this);
        reject_btn_layout.setOnClickListener(this);
        left_menu.setOnClickListener(this);

        title_txt.setText(currentTaskInfo.getMTitle());

        finish_layout.setOnClickListener(this);

        task_creator.setText(currentTaskInfo.getLocalCreatorInfo().getMUserName());

        // The finish popup's confirm and cancel views use this activity as listener, so they reach
        // the confirm_layout and cancel_layout cases in onClick.
        View view = View.inflate(mActivity, R.layout.pop_finish_task, null);
        mPopFactory_finish = new PopupWindowFactory(mActivity, view);
        confirm_layout = (RelativeLayout) view.findViewById(R.id.confirm_layout);
        cancel_layout = (RelativeLayout) view.findViewById(R.id.cancel_layout);
        confirm_layout.setOnClickListener(this);
        cancel_layout.setOnClickListener(this);

        voice_and_text.setOnClickListener(this);
        voice_text_all_layout.setOnClickListener(this);
        voice_and_text.setOnClickListener(this);

        // play_icon is looked up directly rather than bound, and it is needed before any voice
        // click.
        play_icon = (ImageView) findViewById(R.id.play_icon);
        play_icon.setOnClickListener(this);
        voice_text_layout.setOnClickListener(this);
        // A time stored as two parts joined by "T" is shown with a space instead. Any value that
        // does not split into exactly two parts is shown unchanged.
        String[] split_date = currentTaskInfo.getMCreateTime().split("T");
        if (split_date.length != 2) {
            task_create_time.setText(currentTaskInfo.getMCreateTime());
        } else {
            task_create_time.setText(split_date[0] + " " + split_date[1]);
        }

        LogEx.d(LOG_TAG, "infoData.getMVoiceContent() = " + currentTaskInfo.getMVoiceContent());

        // The voice section is hidden when the transcript is null or empty, and shown with the
        // text otherwise.
        if (currentTaskInfo.getMVoiceContent() == null || currentTaskInfo.getMVoiceContent().length() <= 0) {
            voice_text_all_layout.setVisibility(View.GONE);
        } else {
            voice_text_all_layout.setVisibility(View.VISIBLE);
            voice_and_text.setText(currentTaskInfo.getMVoiceContent());
        }

        LogEx.d(LOG_TAG, "infoData.getMTextContent() = " + currentTaskInfo.getMTextContent());

        if (currentTaskInfo.getMTextContent() == null || currentTaskInfo.getMTextContent().length() <= 0) {
            text_content_layout.setVisibility(View.GONE);
        } else {
            text_content_layout.setVisibility(View.VISIBLE);
            txt_content_txt.setText(currentTaskInfo.getMTextContent());
        }

        pic_1.setOnClickListener(this);
        pic_2.setOnClickListener(this);
        pic_3.setOnClickListener(this);

        // All three slots are hidden first, then one is shown per path. With two paths, pic_1 and
        // pic_2 load and pic_3 stays gone; with no paths, the whole row is hidden.
        pic_1.setVisibility(View.GONE);
        pic_2.setVisibility(View.GONE);
        pic_3.setVisibility(View.GONE);

        ArrayList<String> paths = currentTaskInfo.getMPicPaths();
        pic_layout.setVisibility(View.VISIBLE);

        if (paths.size() == 0) {
            pic_layout.setVisibility(View.GONE);
        } else if (paths.size() == 1) {
            pic_1.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(paths.get(0)).into(pic_1);
        } else if (paths.size() == 2) {
            pic_1.setVisibility(View.VISIBLE);
            pic_2.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(paths.get(0)).into(pic_1);
            Glide.with(mActivity).load(paths.get(1)).into(pic_2);
        } else if (paths.size() == 3) {
            pic_1.setVisibility(View.VISIBLE);
            pic_2.setVisibility(View.VISIBLE);
            pic_3.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(paths.get(0)).into(pic_1);
            Glide.with(mActivity).load(paths.get(1)).into(pic_2);
            Glide.with(mActivity).load(paths.get(2)).into(pic_3);
        }

        // The finish end time is formatted the same way as the create time.
        String[] split_time = currentTaskInfo.getMFinishEndTime().split("T");
        if (split_time.length != 2) {
            finish_time_txt.setText(currentTaskInfo.getMFinishEndTime());
        } else {
            finish_time_txt.setText(split_time[0] + " " + split_time[1]);
        }
        //统计已接受任务的参与人数（不含创建人）
        int completedNum = 0;
        // Counts participants in state HAS_DONE, NOT_START or NOW_DOING.
        for (Participator participator : currentTaskInfo.getMParticipator()) {
            if (participator.getMState() == IDTConstants.TaskStatus.HAS_DONE.ordinal() || participator.getMState() == IDTConstants.TaskStatus.NOT_START.ordinal() || participator.getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal()) {
                completedNum++;
            }
        }
        // One is taken off only when the count is positive, so zero stays zero. Example: four
        // participants with three in a counted state show 3 participants and 2 accepted.
        completedNum = completedNum > 0 ? completedNum - 1 : completedNum;
        parti_all_num.setText("" + (currentTaskInfo.getMParticipator().size() - 1));
        already_recv1_all_num.setText("" + completedNum);
        finish_all_num.setText("" + currentTaskInfo.getFinishPartNum());

        // States are compared by enum ordinal, so reordering TaskStatus changes which panel each
        // stored state gets. A state that matches no branch leaves the layout's default
        // visibility.
        int current_state = currentTaskInfo.getMState();
        LogEx.d(LOG_TAG, "TASK STATE = " + current_state);
        if (current_state == IDTConstants.TaskStatus.NEW_TASK.ordinal()) {
            handleNotAcceptLayout();
        } else if (current_state == IDTConstants.TaskStatus.NOT_START.ordinal()) {
            start_layout.setVisibility(View.VISIBLE);
            to_contact_view.setVisibility(View.VISIBLE);
        } else if (current_state == IDTConstants.TaskStatus.NOW_DOING.ordinal()) {
            to_contact_view.setVisibility(View.VISIBLE);
            finish_layout.setVisibility(View.VISIBLE);
        } else if (current_state == IDTConstants.TaskStatus.HAS_REJECT.ordinal()) {//已经拒绝的任务
            initRejectLayout();
            to_changetitle_layout.setVisibility(View.GONE);
        } else if (current_state == IDTConstants.TaskStatus.HAS_FINED.ordinal()) {//已经完成的任务
            initFinishLayout();
            to_contact_view.setVisibility(View.VISIBLE);
            type_icon_layout.setVisibility(View.GONE);
            time_icon_layout.setVisibility(View.GONE);
            to_contact_icon_layout.setVisibility(View.GONE);
            to_changetitle_layout.setVisibility(View.GONE);
        } else if (current_state == IDTConstants.TaskStatus.HAS_DONE.ordinal()) {
            //自己创建的任务
            if (OwnerInfoPreference.getmContact() != null && currentTaskInfo.getMCreater() == OwnerInfoPreference.getmContact().getMUserId()) {
                type_icon_layout.setVisibility(View.GONE);
                time_icon_layout.setVisibility(View.GONE);
                to_contact_view.setVisibility(View.VISIBLE);
                to_contact_icon_layout.setVisibility(View.GONE);
                to_changetitle_layout.setVisibility(View.GONE);
            } else {
                initFinishLayout();
                to_changetitle_layout.setVisibility(View.GONE);
                type_icon_layout.setVisibility(View.GONE);
                time_icon_layout.setVisibility(View.GONE);
                to_contact_view.setVisibility(View.GONE);
                to_contact_icon_layout.setVisibility(View.GONE);
                to_changetitle_layout.setVisibility(View.GONE);
            }
        }

        // Sets both the flag and the icon from the stored communicate type, so the toggle in
        // onClick starts from the saved value.
        if (currentTaskInfo != null && IDTConstants.CommunicateType.COMMUNICATE.equals(currentTaskInfo.getMCommunicateType())) {
            isLinkedContact = true;
            to_contact_icon.setImageResource(R.drawable.task_linkup_selected);
        } else {
            isLinkedContact = false;
            to_contact_icon.setImageResource(R.drawable.task_linkup);
        }
    }

    /**
     * Util.doStopPlay runs on every destroy, the same call the voice toggle uses to stop.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this);
        }
        Util.doStopPlay();
        super.onDestroy();
    }

    /**
     * Passes the new type to the presenter, then sets the label. Types 2 and 8, which the contact
     * toggle sends, and any value not listed leave the label unchanged. The Handler is created on
     * the main thread, so hiding the banner after 1000 ms also runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskDetailSortEvent event) {
        LogEx.d(LOG_TAG, " -- " + " " + event.getSortType());
        mPresenter.sortTaskType(currentTaskInfo, event.getSortType());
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

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                to_norimp_layout.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Writes the new title into both currentTaskInfo and the item wrapper, so either reference
     * sees it whether or not they share one object. It then posts it again as a ChangeTitleEvent
     * keyed by task id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTaskTitleEvent event) {
        LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
        title_txt.setText(event.getItemInfo().getTaskInfo().getMTitle());

        currentTaskInfo.setMTitle(event.getItemInfo().getTaskInfo().getMTitle());
        currentTaskItemInfo.getTaskInfo().setMTitle(event.getItemInfo().getTaskInfo().getMTitle());

        ChangeTitleEvent mChangeTitleEvent = new ChangeTitleEvent();
        mChangeTitleEvent.setTaskid(currentTaskInfo.getMTaskId());
        mChangeTitleEvent.setTitle(event.getItemInfo().getTaskInfo().getMTitle());
        //发生改变
        EventBus.getDefault().post(mChangeTitleEvent);

    }

    /**
     * Runs updateFinishTime on the application executor, off the main thread. The presenter
     * reports back through updateFinishTimeResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TaskDetailUpdateTimeEvent event) {
        LogEx.d(LOG_TAG, "TASK UPDATE ");
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                mPresenter.updateFinishTime(event.getInfo().getTaskInfo());
            }
        });
    }

    /**
     * Reads currentTaskInfo, so it must run after the task has loaded. If the owner contact is not
     * cached yet, it loads it from the local store. The creator then sees the cancel label on
     * reject_layout, and everyone else sees the reject label.
     */
    private void initPopMenu() {//初始化popwindow菜单
        View view = View.inflate(mActivity, R.layout.pop_detail_task1, null);
        mChoice = new PopupWindowFactory(mActivity, view);
        mChoice.getPopupWindow().setWidth(Util.dp2px(mActivity, 130));

        to_notebook_layout = (RelativeLayout) view.findViewById(R.id.to_notebook_layout);
        to_notebook_layout.setOnClickListener(this);

        to_idoto_layout = (RelativeLayout) view.findViewById(R.id.to_idoto_layout);
        to_idoto_layout.setOnClickListener(this);

        to_setalarm_layout = (RelativeLayout) view.findViewById(R.id.to_setalarm_layout);
        to_setalarm_layout.setOnClickListener(this);

        reject_layout = (RelativeLayout) view.findViewById(R.id.reject_layout);
        to_changetitle_layout = (RelativeLayout) view.findViewById(R.id.to_changetitle_layout);
        to_changetitle_layout.setOnClickListener(this);
        reject_layout.setOnClickListener(this);
        reject_txt = (TextView) view.findViewById(R.id.reject_txt);
        cancle_txt = (TextView) view.findViewById(R.id.cancel_txt);

        //自己创建的任务显示取消而不是拒绝
        int creatid = currentTaskInfo.getMCreater();

        if (OwnerInfoPreference.getmContact() == null) {
            OwnerInfoPreference.setmContact(MfPersist.getInstance().queryLocalUserInfo());
        }

        if (OwnerInfoPreference.getmContact() != null && creatid == OwnerInfoPreference.getmContact().getMUserId()) {
            reject_txt.setVisibility(View.GONE);
            cancle_txt.setVisibility(View.VISIBLE);
        } else {
            reject_txt.setVisibility(View.VISIBLE);
            cancle_txt.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the popup below the tapped view with no offset.
     */
    public void showPopMenu(View view) {
        mChoice.showAsDropDown(view, 0, 0);
    }

    /**
     * Events with null info are ignored. Otherwise it reloads the task by id, refreshes
     * participants and wraps it in a new item, which also resets the playing state. After the full
     * redraw it forces the not-accepted layout and then hides both accept_layout and
     * reject_layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemovePartiEvent event) {
        LogEx.d(LOG_TAG, "TASK UPDATE ");

        if (event.getInfo() == null) return;
        if (currentTaskInfo != null) {
            currentTaskInfo = MfPersist.getInstance().getLocalTaskInfo(currentTaskInfo.getMTaskId());
            currentTaskInfo.refreshParticipator();
            currentTaskItemInfo = new TaskItemInfo();
            currentTaskItemInfo.setTaskInfo(currentTaskInfo);

            initView();
            handleNotAcceptLayout();
            accept_layout.setVisibility(View.GONE);
            reject_layout.setVisibility(View.GONE);//如果没有接受任务重新更新界面后，拒绝按钮隐藏出来
        }
    }

    /**
     * Every click first closes the "more" popup, so a popup entry never stays open after its
     * action.
     */
    @Override
    public void onClick(View v) {
        if (mChoice != null) {
            mChoice.dismiss();
        }
        switch (v.getId()) {
            case R.id.time_icon_layout:
                TaskItemInfo item = new TaskItemInfo();
                item.setTaskInfo(currentTaskInfo);
                ChooseDateActivity.Companion.actionStart(mActivity, item, "TaskDetail");
                break;
            // Linking sends sort type 2 to the presenter and unlinking sends 8. Both post
            // ChatToHomeUpdateEvent and show a one-second toast.
            case R.id.to_contact_icon_layout://连接到联系人任务-也是改变任务的联系类型
                if (!isLinkedContact) {
                    isLinkedContact = true;
                    to_contact_icon.setImageResource(R.drawable.task_linkup_selected);
                    EventBus.getDefault().post(new ChatToHomeUpdateEvent());
                    mPresenter.sortTaskType(currentTaskInfo, 2);

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomMenuKt.iToast(mActivity, getString(R.string.linked_contact), 1000);
                        }
                    });
                } else {
                    isLinkedContact = false;
                    to_contact_icon.setImageResource(R.drawable.task_linkup);
                    EventBus.getDefault().post(new ChatToHomeUpdateEvent());
                    mPresenter.sortTaskType(currentTaskInfo, 8);

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomMenuKt.iToast(mActivity, getString(R.string.cancle_linked_contact), 1000);
                        }
                    });
                }

                break;
            case R.id.more_icon_layout:
                showPopMenu(v);
                break;
            // Has the same effect as accept_layout.
            case R.id.accept_btn_layout:
                mPresenter.acceptTask(currentTaskInfo);
                break;
            case R.id.reject_btn_layout:
                handleRejectTask();
                break;
            // Each picture opens SecondActivity with the full path list and the index of the
            // tapped slot.
            case R.id.pic_1:
                Intent intent = new Intent(mActivity, SecondActivity.class);
                intent.putStringArrayListExtra("urls", currentTaskInfo.getMPicPaths());
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            case R.id.pic_2:
                intent = new Intent(mActivity, SecondActivity.class);
                intent.putStringArrayListExtra("urls", currentTaskInfo.getMPicPaths());
                intent.putExtra("position", 1);
                startActivity(intent);
                break;
            case R.id.pic_3:
                intent = new Intent(mActivity, SecondActivity.class);
                intent.putStringArrayListExtra("urls", currentTaskInfo.getMPicPaths());
                intent.putExtra("position", 2);
                startActivity(intent);
                break;
            case R.id.person_icon_layout:
                AddPartiAndLeadActivity.actionStart(mActivity, currentTaskItemInfo);
                break;
            case R.id.accept_layout:
                mPresenter.acceptTask(currentTaskInfo);
                break;
            case R.id.to_setalarm_layout:
                TaskItemInfo itemInfo = new TaskItemInfo();
                itemInfo.setTaskInfo(currentTaskInfo);
                AlarmDateActivity.Companion.actionStart(mActivity, itemInfo);

                if (mChoice != null) {
                    mChoice.dismiss();
                }
                break;
            // If the current user created the task and it has more than one participant, a
            // confirmation popup is shown; otherwise it finishes at once. For example, a creator
            // with participants [self, one other] (size 2) gets the popup.
            case R.id.left_menu:
                if (currentTaskInfo.getMCreater() == Long.valueOf(MFKJApplication.getUsrId())) {
                    if (currentTaskInfo.getMParticipator().size() > 1) {
                        popFinishTips();
                    } else {
                        mPresenter.finishTask(currentTaskInfo);
                    }
                } else {
                    mPresenter.finishTask(currentTaskInfo);
                }
                break;
            // Confirming in the finish popup finishes the task, then closes the popup.
            case R.id.confirm_layout://弹窗确定按钮
                mPresenter.finishTask(currentTaskInfo);
                mPopFactory_finish.dismiss();
                break;
            case R.id.cancel_layout://弹窗取消按钮
                mPopFactory_finish.dismiss();
                break;
            // Uses the same creator and participant-count rule as left_menu.
            case R.id.finish_layout://完成任务
                if (currentTaskInfo.getMCreater() == Long.valueOf(MFKJApplication.getUsrId())) {
                    if (currentTaskInfo.getMParticipator().size() > 1) {
                        popFinishTips();
                    } else {
                        mPresenter.finishTask(currentTaskInfo);
                    }
                } else {
                    mPresenter.finishTask(currentTaskInfo);
                }

                break;
            // Copies this task into a new Task and opens the new-task flow, then closes this
            // screen. The finish end time must be shaped as year-month-day "T" hour:minute:second;
            // each field is parsed into a calendar set to GMT+8.
            case R.id.to_idoto_layout://以此任务新建任务-toidoto按钮
                LogEx.d(LOG_TAG, "to note book  --- event " + currentTaskInfo.getMFinishEndTime());
                Task task = new Task();
                task.setTitle(currentTaskInfo.getMTitle());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

                LogEx.d(LOG_TAG, "size = " + currentTaskInfo.getMFinishEndTime().split("T").length);
                String f_year = currentTaskInfo.getMFinishEndTime().split("T")[0].split("-")[0];
                String f_mon = currentTaskInfo.getMFinishEndTime().split("T")[0].split("-")[1];
                String f_day = currentTaskInfo.getMFinishEndTime().split("T")[0].split("-")[2];
                String f_hour = currentTaskInfo.getMFinishEndTime().split("T")[1].split(":")[0];
                String f_min = currentTaskInfo.getMFinishEndTime().split("T")[1].split(":")[1];
                String f_sec = currentTaskInfo.getMFinishEndTime().split("T")[1].split(":")[2];

                LogEx.d(LOG_TAG, "size = " + currentTaskInfo.getMFinishEndTime().split("T").length);
                // Calendar months are zero-based
                calendar.set(Integer.valueOf(f_year), Integer.valueOf(f_mon) - 1, Integer.valueOf(f_day), Integer.valueOf(f_hour), Integer.valueOf(f_min), Integer.valueOf(f_sec));
                task.setFinishTime(calendar);
                // LinkedHashSet keeps picture paths in order and drops duplicates.
                LinkedHashSet<String> set = new LinkedHashSet();
                for (String path : currentTaskInfo.getMPicPaths()) {
                    set.add(path);
                }
                task.setImagePathList(set);
                task.setMainMsg(currentTaskInfo.getMTextContent());
                Map<String, String> voiceMsg = new HashMap<>();
                // The voice map stays empty when no audio path is stored.
                if (currentTaskInfo.getMAudioPath() != null) {
                    voiceMsg.put("content", currentTaskInfo.getMVoiceContent());
                    voiceMsg.put("file", currentTaskInfo.getMAudioPath());
                }
                task.setVoiceMsg(voiceMsg);
                NewTaskHost.INSTANCE.startFormTask(task, mActivity);
                finish();
                break;
            // The presenter saves the task; addToNoteBookSuccess shows the toast.
            case R.id.to_notebook_layout://收集到笔记本-notebook按钮
                mPresenter.addNoteBook(currentTaskInfo);
                if (mChoice != null) {
                    mChoice.dismiss();
                }
                break;
            case R.id.to_contact_view://连接到联系人，进入聊天窗口
                ChatActivity.actionStart(mActivity, currentTaskItemInfo, "");
                finish();
                break;
            case com.tordarel.idotoV2.R.id.back_layout:
                finish();
                break;
            case R.id.edit_btn://编辑任务
            case R.id.to_changetitle_layout://编辑任务
                TaskItemInfo temp = new TaskItemInfo();
                temp.setTaskInfo(currentTaskInfo);
                ChangeTitleActivity.actionStart(mActivity, temp);
                break;
            // The dialog tag carries the screen name and task id: task 42 gives "TaskDetail,42".
            case R.id.type_icon_layout://任务类型(任务归档)
                String msg = "TaskDetail," + currentTaskInfo.getMTaskId();
                new CenterTypeDialogFragment().show(mActivity.getFragmentManager(), msg);
                break;
            // Two creator checks are chained: the owner contact id and MFKJApplication.getUsrId
            // must both match before the finish flow with its possible popup runs. If only the
            // first matches, the task finishes directly, and anyone else gets the reject
            // confirmation.
            case R.id.reject_layout://自己创建的任务则完成（取消），否则拒绝
                if (OwnerInfoPreference.getmContact() != null && currentTaskInfo.getMCreater() == OwnerInfoPreference.getmContact().getMUserId()) {
                    LogEx.d(LOG_TAG, "ChangeTaskTitleEvent --  1 ");
                    if (currentTaskInfo.getMCreater() == Long.valueOf(MFKJApplication.getUsrId())) {
                        if (currentTaskInfo.getMParticipator().size() > 1) {
                            popFinishTips();
                        } else {
                            mPresenter.finishTask(currentTaskInfo);
                        }
                    } else {
                        mPresenter.finishTask(currentTaskInfo);
                    }
                } else {
                    handleRejectTask();
                }
                if (mChoice != null) {
                    mChoice.dismiss();
                }
                break;
            // Needs a non-empty audio path and a non-empty duration from Util.getAudioTime, which
            // is parsed as milliseconds. A playing state of 0 starts playback. Any other state
            // resets times to 0, so the next tick of playHandler returns the icon and track to
            // their start.
            case R.id.play_icon:
            case R.id.voice_and_text:
            case R.id.voice_text_all_layout:
            case R.id.voice_text_layout://播放或停止语音
                if (currentTaskItemInfo == null || currentTaskItemInfo.getTaskInfo() == null || currentTaskItemInfo.getTaskInfo().getMAudioPath() == null || currentTaskItemInfo.getTaskInfo().getMAudioPath().length() <= 0) {
                    WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.str_no_voice_path));
                    return;
                }

                LogEx.d(LOG_TAG, "AUDIO path  = " + currentTaskItemInfo.getTaskInfo().getMAudioPath());

                String time = Util.getAudioTime(currentTaskItemInfo.getTaskInfo().getMAudioPath());
                LogEx.d(LOG_TAG, "AUDIO TIME = " + time);

                if (time == null || time.length() <= 0) {
                    WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.str_no_voice_path));
                    return;
                }

                if (currentTaskItemInfo.getPlayingState() == 0) {
                    currentTaskItemInfo.setPlayingState(1);
                    handleVoicePlayEvent(Long.valueOf(time));
                } else {
                    times = 0;
                    currentTaskItemInfo.setPlayingState(0);
                    Util.doStopPlay();
                }
                break;
            case R.id.start_layout://准备开始任务（从未开始到已经开始）
                mPresenter.startTask(currentTaskInfo);
                break;
            default:
                break;
        }
    }

    /**
     * times counts the seconds left in the animation, icon_beforex is the icon's start x, and
     * div_add is the number of pixels the icon moves each second.
     */
    private ImageView play_icon;
    private long times = 0;
    private float icon_beforex = 0;
    private float play_icon_wid;

    private float div_add;
    /**
     * One tick per second. While times > 0 it decrements times, moves the icon right by div_add,
     * widens play_line by the same amount and schedules the next tick. At 0 it puts the icon back,
     * restores the play image, sets the track width to 0 and schedules nothing more. Example: 5000
     * ms of audio gives five moves and then the reset on the sixth tick.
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
                playHandler.sendEmptyMessageDelayed(0, 1000);

                float new_width = play_line.getWidth() + div_add;

                ViewGroup.LayoutParams layoutParams = play_line.getLayoutParams();
                layoutParams.width = (int) new_width;
                play_line.setLayoutParams(layoutParams);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * time is in milliseconds and becomes whole seconds. Example: 5000 ms with the icon at x 100
     * and the text 500 px wide gives times 5 and div_add 80. Audio plays on the executor; if play
     * returns false, or when playback completes, times goes to 0 and the animation stops on its
     * next tick.
     */
    private void handleVoicePlayEvent(long time) {
        times = time / 1000;
        icon_beforex = play_icon.getX();
        div_add = (voice_and_text.getWidth() - icon_beforex) / times;
        play_icon_wid = play_icon.getWidth();

        playHandler.sendEmptyMessageDelayed(0, 1000);
        play_icon.setImageResource(R.drawable.con_pause);

        if (currentTaskItemInfo.getTaskInfo().getMAudioPath() != null) {
            LogEx.d(LOG_TAG, "  PATH = " + currentTaskItemInfo.getTaskInfo().getMAudioPath());

            MFKJApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!Util.play(currentTaskItemInfo.getTaskInfo().getMAudioPath(), new Util.CompleteListener() {

                            @Override
                            public void completeVoice() {
                                currentTaskItemInfo.setPlayingState(0);
                                times = 0;
                            }
                        })) {
                            currentTaskItemInfo.setPlayingState(0);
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
     * Shows the finish confirmation, 280 by 200 dp, centered on new_task_layout. The window is
     * dimmed to alpha 0.7 while it is open, and the dismiss listener sets alpha back to 1.
     */
    private void popFinishTips() {
        ColorDrawable dw = new ColorDrawable(0x0bffffff);
        mPopFactory_finish.getPopupWindow().setBackgroundDrawable(dw);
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

    /**
     * Inflates a new reject popup on each call. Its confirm and cancel views get their own
     * listeners rather than onClick, so they do not collide with the finish popup views that share
     * those ids.
     */
    private void handleRejectTask() {
        View view = View.inflate(mActivity, R.layout.pop_reject_task, null);
        RelativeLayout confirm_layout = (RelativeLayout) view.findViewById(R.id.confirm_layout);
        mPopFactory_reject = new PopupWindowFactory(mActivity, view);
        confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.rejectTask(currentTaskInfo);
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
     * Does nothing; the view ignores this callback.
     */
    @Override
    public void updateTaskItem(TaskInfo infoData) {

    }

    /**
     * Does nothing once the activity is destroyed or finishing. A show dismisses any open dialog
     * first, then shows it again with the message as title when one is given. A hide dismisses it
     * and drops the reference, so the next show builds a new dialog.
     */
    @Override
    public void showDialog(final boolean isShow, final String message) {
        if (mActivity.isDestroyed())
            return;
        if (mActivity.isFinishing())
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEx.d(LOG_TAG, "showDialog enter");
                if (mLoading == null) {
                    LogEx.d(LOG_TAG, "mLoading is null");
                    mLoading = new Loading_view(mActivity, R.style.CustomDialog);
                }
                if (isShow) {
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    if (mLoading != null && !mLoading.isShowing()) {
                        if (!TextUtils.isEmpty(message))
                            mLoading.setTitle(message);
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

    /**
     * Formats the chosen time as year-month-day 'T' hour:minute:second, the same shape the task's
     * time strings are split on elsewhere. It stores the alarm under the task id as a string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskAlarmEvent event) {
        SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);

        String time = mFormatter.format(event.getmTime().getTime());
        LogEx.d(LOG_TAG, "TaskAlarmEvent --  1 " + time);

        MethodTaskInterface.getInstance().storeTaskAlarm("" + currentTaskInfo.getMTaskId(), time);
    }

    /**
     * Turns MainPageTypeEvent1 into a MainPageTypeEvent for the main page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//强行返回主页面
    public void onEventMainThread(MainPageTypeEvent1 event) {
        EventBus.getDefault().post(new MainPageTypeEvent());
    }

    /**
     * Refreshes the main page, moves to the accepted layout and shows the chat entry. It opens the
     * type dialog when TaskManagerActivity's accept-sort setting is on.
     */
    @Override
    public void acceptSuccess(TaskInfo info) {
        EventBus.getDefault().post(new MainPageTypeEvent());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleAcceptLayout();
                to_contact_view.setVisibility(View.VISIBLE);
                if (TaskManagerActivity.Companion.getAcceptSort()) {
                    String msg = "TaskDetail," + currentTaskInfo.getMTaskId();
                    new CenterTypeDialogFragment().show(mActivity.getFragmentManager(), msg);
                }
            }
        });

    }

    /**
     * Layout after accepting: the start button, editing, the alarm entry and all header icons are
     * shown, and the accept, finish and result panels are hidden.
     */
    public void handleAcceptLayout() {
        accept_layout.setVisibility(View.GONE);
        reject_layout.setVisibility(View.VISIBLE);

        start_layout.setVisibility(View.VISIBLE);
        finish_layout.setVisibility(View.GONE);
        finished_layout.setVisibility(View.GONE);
        rejected_layout.setVisibility(View.GONE);

        edit_btn.setVisibility(View.VISIBLE);

        to_setalarm_layout.setVisibility(View.VISIBLE);
        person_icon_layout.setVisibility(View.VISIBLE);
        more_icon_layout.setVisibility(View.VISIBLE);

        to_contact_icon_layout.setVisibility(View.VISIBLE);
        type_icon_layout.setVisibility(View.VISIBLE);
        time_icon_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Layout before accepting: only accept and reject are offered, and editing, the alarm entry,
     * the header icons and the chat entry are hidden.
     */
    public void handleNotAcceptLayout() {
        accept_layout.setVisibility(View.VISIBLE);
        reject_layout.setVisibility(View.VISIBLE);

        start_layout.setVisibility(View.GONE);
        finish_layout.setVisibility(View.GONE);
        finished_layout.setVisibility(View.GONE);
        rejected_layout.setVisibility(View.GONE);

        edit_btn.setVisibility(View.GONE);

        to_setalarm_layout.setVisibility(View.GONE);
        to_contact_icon_layout.setVisibility(View.GONE);
        type_icon_layout.setVisibility(View.GONE);
        time_icon_layout.setVisibility(View.GONE);

        more_icon_layout.setVisibility(View.GONE);
        person_icon_layout.setVisibility(View.GONE);
        to_contact_view.setVisibility(View.GONE);
    }

    /**
     * Replaces the start button with the finish button once the presenter reports the start.
     */
    @Override
    public void startSuccess(TaskInfo info) {
        EventBus.getDefault().post(new MainPageTypeEvent());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                start_layout.setVisibility(View.GONE);
                finish_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Refreshes the main page, then shows the finished layout.
     */
    @Override
    public void finishSuccess(TaskInfo info) {
        EventBus.getDefault().post(new MainPageTypeEvent());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initFinishLayout();
            }
        });
    }

    /**
     * Shows the finished panel and the chat entry, and hides every action that would change the
     * task.
     */
    public void initFinishLayout() {
        to_contact_view.setVisibility(View.VISIBLE);
        accept_layout.setVisibility(View.GONE);
        reject_layout.setVisibility(View.GONE);
        start_layout.setVisibility(View.GONE);
        finish_layout.setVisibility(View.GONE);
        finished_layout.setVisibility(View.VISIBLE);
        time_icon_layout.setVisibility(View.GONE);
        rejected_layout.setVisibility(View.GONE);
        edit_btn.setVisibility(View.GONE);
        to_setalarm_layout.setVisibility(View.GONE);
        type_icon_layout.setVisibility(View.GONE);
    }

    /**
     * Shows the rejected panel and hides all actions. to_contact_view keeps its current
     * visibility.
     */
    public void initRejectLayout() {
        accept_layout.setVisibility(View.GONE);
        reject_layout.setVisibility(View.GONE);
        start_layout.setVisibility(View.GONE);
        finish_layout.setVisibility(View.GONE);
        finished_layout.setVisibility(View.GONE);
        rejected_layout.setVisibility(View.VISIBLE);
        edit_btn.setVisibility(View.GONE);
        to_setalarm_layout.setVisibility(View.GONE);
        time_icon_layout.setVisibility(View.GONE);
        type_icon_layout.setVisibility(View.GONE);
    }

    /**
     * Refreshes the main page, then shows the rejected layout.
     */
    @Override
    public void rejectSuccess(TaskInfo info) {
        EventBus.getDefault().post(new MainPageTypeEvent());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initRejectLayout();
            }
        });
    }

    /**
     * Does nothing; the view ignores this callback.
     */
    @Override
    public void addIDotoSuccess() {

    }

    /**
     * Shows a one-second toast after the presenter has added the task to the notebook.
     */
    @Override
    public void addToNoteBookSuccess() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomMenuKt.iToast(mActivity, getString(R.string.add_to_notebook_success), 1000);
            }
        });
    }

    /**
     * Refreshes the main page, then redraws the finish time with the same "T" split as initView,
     * using the returned task's value.
     */
    @Override
    public void updateFinishTimeResult(final TaskInfo itemInfo) {
        EventBus.getDefault().post(new MainPageTypeEvent());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] split_time = itemInfo.getMFinishEndTime().split("T");
                if (split_time.length != 2) {
                    finish_time_txt.setText(itemInfo.getMFinishEndTime());
                } else {
                    finish_time_txt.setText(split_time[0] + " " + split_time[1]);
                }
            }
        });
    }
}
