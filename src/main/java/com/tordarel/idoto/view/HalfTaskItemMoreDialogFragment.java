/*
 * Shows a two-page swipeable menu of actions for one task, pinned to the screen bottom, and turns
 * each tap into either a screen launch with the task or an EventBus event. onCreateView inflates
 * the frame and both pages, sends every row's clicks to this fragment, ties the pager to the dot
 * indicator and decides which task the rows act on. onStart restyles the dialog window. onClick
 * dispatches by view id and then closes the dialog unless the host activity is finishing or
 * destroyed. The task, the caller tag from setFrom and the indicator are the state these callbacks
 * share.
 */
package com.tordarel.idoto.view;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.activity.TaskMoreActivity;
import com.tordarel.idoto.activity.task.AddLeaderActivity;
import com.tordarel.idoto.activity.task.AddPartiActivity;
import com.tordarel.idoto.activity.task.ChangeTitleActivity;
import com.tordarel.idoto.activity.task.TaskSorTActivity;
import com.tordarel.idoto.adapter.ViewPagerAdapter;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.modules.task.newtask.chooseDate.AlarmDateActivity;
import com.tordarel.idoto.modules.task.newtask.chooseDate.ChooseDateActivity;
import com.tordarel.idoto.utiils.eventbus.FinishTaskEvent;
import com.tordarel.idoto.utiils.eventbus.RejectTaskEvent;
import com.tordarel.idoto.utiils.eventbus.ToIDtoEvent;
import com.tordarel.idoto.utiils.eventbus.ToNoteBookEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HalfTaskItemMoreDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private IndicatorView indicatorView;

    /**
     * Task the rows act on, passed to every launched screen and event; it may be null, in which
     * case the sort screen is skipped.
     */
    private TaskItemInfo mInfo;

    /**
     * Caller tag that only the finish-date screen receives; it stays null unless setFrom is called
     * before that row is tapped.
     */
    private String mFrom;

    /**
     * This value survives only when the host is neither a live HomeActivity nor a live
     * TaskMoreActivity, because onCreateView replaces mInfo for those hosts.
     */
    public void setTaskInfo(TaskItemInfo info) {
        mInfo = info;
    }

    public void setFrom(String from){
        mFrom = from;
    }

    public String getFrom(){
        return mFrom;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Do all the stuff to initialize your custom view

        View contentView = inflater.inflate(R.layout.half_task_item_more_dialogfragment, container);
        // The bottom strip only closes the dialog.
        RelativeLayout bottom_layout = contentView.findViewById(R.id.bottom2_layout);
        bottom_layout.setOnClickListener(this);

        // Pages are inflated without a parent and handed to the pager adapter below.
        View view = inflater.inflate(R.layout.half_mort_choice_1, null);
        RelativeLayout title_change_layout = view.findViewById(R.id.title_change_layout);
        title_change_layout.setOnClickListener(this);
        RelativeLayout finish_date_layout = view.findViewById(R.id.finish_date_layout);
        finish_date_layout.setOnClickListener(this);
        RelativeLayout owner_layout = view.findViewById(R.id.owner_layout);
        owner_layout.setOnClickListener(this);
        RelativeLayout parti_layout = view.findViewById(R.id.parti_layout);
        parti_layout.setOnClickListener(this);
        RelativeLayout cancle_layout = view.findViewById(R.id.cancle_layout);
        cancle_layout.setOnClickListener(this);
        RelativeLayout type_layout = view.findViewById(R.id.type_layout);
        type_layout.setOnClickListener(this);
        RelativeLayout to_idoto_layout = view.findViewById(R.id.to_idoto_layout);
        to_idoto_layout.setOnClickListener(this);
        RelativeLayout alarm_layout = view.findViewById(R.id.alarm_layout);
        alarm_layout.setOnClickListener(this);
        RelativeLayout reject_layout = view.findViewById(R.id.reject_layout);
        reject_layout.setOnClickListener(this);

        // The second page holds the notebook row and the cancel-publish row, which is hidden right
        // after its listener is set.
        View view2 = inflater.inflate(R.layout.half_mort_choice_2, null);
        RelativeLayout notebook_layout = view2.findViewById(R.id.notebook_layout);
        notebook_layout.setOnClickListener(this);
        //隐藏取消发布
        RelativeLayout cancel_pub_layout = view2.findViewById(R.id.cancel_pub_layout);
        cancel_pub_layout.setOnClickListener(this);
        cancel_pub_layout.setVisibility(View.GONE);


        ViewPager viewPager = contentView.findViewById(R.id.viewpager);
        // List order is pager order: index 0 is the first actions page and 1 is the notebook page,
        // matching indicator positions 0 and 1.
        ArrayList<View> mList = new ArrayList<>();
        mList.add(view);
        mList.add(view2);
        indicatorView = (IndicatorView) contentView.findViewById(R.id.indicatorView);
        indicatorView.setIndicatorCount(mList.size());
        ViewPagerAdapter viewpagerAdapter = new ViewPagerAdapter(mList);
        // Page changes move the indicator through onPageSelected; it starts at 0 because the pager
        // opens on the first page.
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(viewpagerAdapter);
        indicatorView.setCurIndicatorIndex(0);

        // The host's own task takes precedence over setTaskInfo, so the rows act on the task that
        // screen currently holds.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() && getActivity() instanceof HomeActivity) {
            mInfo = ((HomeActivity)getActivity()).getTaskItemInfo();
        }

        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() && getActivity() instanceof TaskMoreActivity) {
            mInfo = ((TaskMoreActivity)getActivity()).getTaskItemInfo();
        }

        //判断是否有取消任务权限

        if(mInfo!=null&&mInfo.getTaskInfo().getLocalCreatorInfo().getMUserId()==Integer.valueOf(MFKJApplication.getUsrId())){
            //我创建的显示取消任务
            reject_layout.setVisibility(View.GONE);
            cancle_layout.setVisibility(View.VISIBLE);
        }else{
            //群发布人员时 显示拒绝任务
            reject_layout.setVisibility(View.VISIBLE);
            // This branch also runs when mInfo is null, so the menu offers reject rather than
            // cancel; cancel needs the task creator's id to equal the logged-in user's id.
            cancle_layout.setVisibility(View.GONE);
        }

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the dialog a transparent panel, full width, pinned to the bottom edge, with a
        // height that follows its content.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams wl = window.getAttributes();
        // 以下设置dialog属性
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dot indicator in step with the swiped page, 0 or 1.
        indicatorView.setCurIndicatorIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Launch rows start their screen with mInfo first and event rows post first; only afterwards
     * is the host checked, and dismiss is skipped when it is finishing or destroyed.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom2_layout:
                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismiss();
                break;

            case R.id.owner_layout:
                AddLeaderActivity.actionStart(getActivity(), mInfo);

                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismiss();
                break;

            case R.id.parti_layout:
                AddPartiActivity.actionStart(getActivity(), mInfo);

                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismiss();
                break;

            case R.id.title_change_layout:
                ChangeTitleActivity.actionStart(getActivity(), mInfo);

                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismiss();
                break;

            case R.id.finish_date_layout:
                // The finish-date screen is the only one that also gets the caller tag.
                ChooseDateActivity.Companion.actionStart(getActivity(), mInfo, getFrom());

                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismiss();
                break;

            case R.id.type_layout:
                // Here the state check comes before the launch, so nothing starts for a finishing
                // host; with no task the sort screen is skipped but the menu still closes,
                // otherwise the task id goes in the TaskID extra.
                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                if (mInfo != null) {
                    Intent intent = new Intent(getActivity(), TaskSorTActivity.class);
                    intent.putExtra("TaskID", mInfo.getTaskInfo().getMTaskId());
                    getActivity().startActivity(intent);
                }
                dismiss();
                break;

            case R.id.to_idoto_layout:
                // The event carries no task data.
                EventBus.getDefault().post(new ToIDtoEvent());
                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismiss();
                break;

            case R.id.cancel_pub_layout:
                //隐藏取消发布，跳过此处程序不会执行
                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismiss();
                break;

            case R.id.notebook_layout:
                EventBus.getDefault().post(new ToNoteBookEvent());
                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismiss();
                break;

            case R.id.alarm_layout:
                AlarmDateActivity.Companion.actionStart(getActivity(), mInfo);

                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismiss();
                break;
            case R.id.cancle_layout://取消任务
                // Cancel is visible only to the task's creator; the event hands mInfo to
                // FinishTaskEvent subscribers.
                FinishTaskEvent cancelTaskEvent = new FinishTaskEvent();
                cancelTaskEvent.setInfo(mInfo);
                EventBus.getDefault().post(cancelTaskEvent);
                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismiss();

                break;
            case R.id.reject_layout://拒绝任务
                // Reject is visible to anyone but the creator; the event carries mInfo so
                // subscribers know which task.
                RejectTaskEvent rejectTaskEvent = new RejectTaskEvent();
                rejectTaskEvent.setItemInfo(mInfo);
                EventBus.getDefault().post(rejectTaskEvent);
                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismiss();

                break;

            default:
                break;
        }
    }
}
