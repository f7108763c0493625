/*
 * Bottom-sheet menu of actions for a task item: rename, type sorting, moving to idoto, alarm setup
 * and delete, plus a bottom area that only closes the sheet. The actions sit on one page inside a
 * ViewPager, whose IndicatorView tracks the selected page. The task item comes from the host
 * activity when it is a live HomeActivity or TaskMoreActivity, and otherwise from setTaskInfo.
 * Rename, type and alarm open activities with that item, while moving and delete are handed to a
 * NoteBookFragment.HalfClickListener. Each action closes the sheet only while the host activity is
 * neither finishing nor destroyed.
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
import com.tordarel.idoto.activity.task.ChangeTitleActivity;
import com.tordarel.idoto.activity.task.TaskSorTActivity;
import com.tordarel.idoto.adapter.ViewPagerAdapter;
import com.tordarel.idoto.fragment.homesetting.NoteBookFragment;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.modules.task.newtask.chooseDate.AlarmDateActivity;

import java.util.ArrayList;

public class HalfNoteBookItemMoreDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener
{

    private IndicatorView indicatorView;
    /**
     * Public, so callers may assign it directly as well as through setHalfListener; when it is
     * null, the move and delete taps only close the sheet.
     */
    public NoteBookFragment.HalfClickListener mListener;
    private  TaskItemInfo mInfo;
    private String mFrom;

    public void setTaskInfo(TaskItemInfo mInfo){
        this.mInfo =mInfo;
    }

    public void setFrom(String from)
    {
        mFrom = from;
    }

    public String getFrom()
    {
        return mFrom;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.half_task_item_more_dialogfragment, container);

        // The bottom area works as a close button.
        RelativeLayout bottom_layout1 = view.findViewById(R.id.bottom2_layout);
        bottom_layout1.setOnClickListener(this);

        // Inflated without a parent because it becomes a ViewPager page rather than a child of
        // container.
        View choice_1 = inflater.inflate(R.layout.half_mort_choice_3, null);
        RelativeLayout title_change_layout = choice_1.findViewById(R.id.title_change_layout);
        title_change_layout.setOnClickListener(this);
        RelativeLayout type_layout = choice_1.findViewById(R.id.type_layout);
        type_layout.setOnClickListener(this);
        RelativeLayout toIdotoLayout = choice_1.findViewById(R.id.to_idoto_layout);
        toIdotoLayout.setOnClickListener(this);
        RelativeLayout alarm_layout = choice_1.findViewById(R.id.alarm_layout);
        alarm_layout.setOnClickListener(this);
        // The delete id comes from com.tordarel.idotoV2.R. The matching case in onClick uses the same
        // class, and both have to stay in step.
        RelativeLayout delete_layout = choice_1.findViewById(com.tordarel.idotoV2.R.id.delete_layout);
        delete_layout.setOnClickListener(this);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        ArrayList<View> viewContainter = new ArrayList<View>();
        viewContainter.add(choice_1);
        indicatorView = (IndicatorView) view.findViewById(R.id.indicatorView);
        // The indicator count follows the page list, so it is 1 here.
        indicatorView.setIndicatorCount(viewContainter.size());
        ViewPagerAdapter adapter = new ViewPagerAdapter(viewContainter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        indicatorView.setCurIndicatorIndex(0);


        // The host's item replaces anything passed to setTaskInfo: when the sheet is opened from a
        // live HomeActivity, mInfo becomes HomeActivity.getTaskItemInfo() even if setTaskInfo was
        // called. With any other host the earlier value stays, and it may be null.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() &&getActivity() instanceof HomeActivity)
        {
            mInfo = ((HomeActivity) getActivity()).getTaskItemInfo();
        }

        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() &&getActivity() instanceof TaskMoreActivity)
        {
            mInfo = ((TaskMoreActivity) getActivity()).getTaskItemInfo();
        }


        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Window mWindow = getDialog().getWindow();
        mWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Full width, content height and bottom gravity on a transparent background make the
        // layout appear as a sheet rising from the screen edge.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(lp);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1)
    {

    }

    @Override
    public void onPageSelected(int i)
    {
        indicatorView.setCurIndicatorIndex(i);
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {

    }

    @Override
    public void onClick(View v)
    {
        // Listener events fire before the dismissal, and each dismissal is skipped when the host
        // is finishing or destroyed.
        switch (v.getId())
        {
            case R.id.title_change_layout:
                // mInfo is passed as is, so it may be null when neither a host item nor a
                // setTaskInfo value was available.
                ChangeTitleActivity.actionStart(getActivity(),mInfo);
                if(!getActivity().isFinishing()&&!getActivity().isDestroyed()){
                    dismiss();
                }
                break;
            case R.id.to_idoto_layout:
                if(mListener !=null){
                    mListener.toIdoToEvent();
                }
                if(!getActivity().isFinishing()&&!getActivity().isDestroyed()){
                    dismiss();
                }
                break;
            case com.tordarel.idotoV2.R.id.delete_layout:
                if(mListener !=null){
                    mListener.toDeleteEvent();
                }
                if(!getActivity().isFinishing()&&!getActivity().isDestroyed()){
                    dismiss();
                }
                break;
            case R.id.type_layout:
                // Here the host check wraps the whole branch, so on a dying host nothing starts
                // and the sheet stays open. On a live host, TaskSorTActivity opens only when mInfo
                // is set, carrying its task id under the TaskID extra, and the sheet closes either
                // way.
                if(!getActivity().isFinishing()&&!getActivity().isDestroyed())
                {
                    if (mInfo != null)
                    {
                        Intent intent = new Intent(getActivity(), TaskSorTActivity.class);
                        intent.putExtra("TaskID", mInfo.getTaskInfo().getMTaskId());
                        getActivity().startActivity(intent);
                    }
                    dismiss();
                }
                break;
            case R.id.alarm_layout:
                // Started through the Kotlin companion object of AlarmDateActivity, again with an
                // mInfo that may be null.
                AlarmDateActivity.Companion.actionStart(getActivity(), mInfo);
                if(!getActivity().isFinishing()&&!getActivity().isDestroyed()){
                    dismiss();
                }
                break;
            case R.id.bottom2_layout:
                if(!getActivity().isFinishing()&&!getActivity().isDestroyed()){
                    dismiss();
                }
                break;

        }
    }

    /**
     * The listener is stored only while no live activity is attached. Once the fragment sits in an
     * activity that is neither finishing nor destroyed, the call returns without storing anything.
     * Call it before the fragment is attached, or assign mListener directly.
     */
    public void setHalfListener(NoteBookFragment.HalfClickListener listener){
        if(null !=getActivity()&&!getActivity().isFinishing() &&!getActivity().isDestroyed()){
            return;
        }

        mListener = listener;
    }
}
