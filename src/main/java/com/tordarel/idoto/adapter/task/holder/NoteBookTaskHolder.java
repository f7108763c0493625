/*
 * Shows a notebook task as a swipeable row and passes its clicks and swipes to a
 * NewTaskAdapter.onItemClickListener. The constructor inflates notebook_left_and_right_menu and
 * binds its views. setData sets click listeners and loads the creator's avatar from the task's
 * local creator info. It also fills the title and status label, hides both side menus, closes the
 * swipe layout and registers a swipe listener keyed by the task id. Positions are read through
 * getDataPosition() when a callback fires.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tordarel.idoto.R;
import com.tordarel.idoto.adapter.task.NewTaskAdapter;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.view.CircleImageViewNormal;
import com.tordarel.idoto.view.SwipeItemLayouta;

public class NoteBookTaskHolder extends BaseViewHolder<TaskItemInfo>  {
    private String LOG_TAG = NoteBookTaskHolder.class.getSimpleName();
    @Bind(R.id.task_owner_icon)
    public CircleImageViewNormal task_owner_icon;
    @Bind(R.id.title_content)
    public TextView title_content;
    @Bind(R.id.state_txt)
    public TextView state_txt;
    @Bind(R.id.left_menu)
    public TextView left_menu;
    @Bind(R.id.right_menu)
    public TextView right_menu;
    @Bind(R.id.task_content_layout)
    public RelativeLayout task_content_layout;
    @Bind(R.id.swipe_layout)
    public SwipeItemLayouta swipe_layout;
    /**
     * May be null. Each callback checks it, so without a listener the row only displays data.
     */
    private NewTaskAdapter.onItemClickListener mListener;

    public NoteBookTaskHolder(ViewGroup parent, NewTaskAdapter.onItemClickListener listener) {
        super(parent, R.layout.notebook_left_and_right_menu);
        ButterKnife.bind(this, itemView);
          mListener = listener;
        LogEx.d(LOG_TAG, LOG_TAG +getDataPosition());
    }

    @Override
    public void setData(final TaskItemInfo data) {
        task_owner_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mListener != null){
                    mListener.onHeaderClick(data, getDataPosition());
                }
            }
        });
        // Only the avatar and the content layout get click listeners here, and title_content is
        // left without one.
        task_content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mListener != null){
                    mListener.onContentClick(data, getDataPosition());

                }
            }
        });
        LogEx.d(LOG_TAG, "setData " +getDataPosition());
        TaskInfo taskInfo = data.getTaskInfo();
        String contentUr;
          // The avatar path comes from the task's local creator info, which must be non-null here.
          // Whatever the path holds, including null, is passed to Glide by both branches.
          contentUr =   taskInfo.getLocalCreatorInfo().getMHeadPath();
        if ( contentUr != null && contentUr.length() > 4){
            Glide.with(getContext()).load(contentUr).into(task_owner_icon);
        }else{
            Glide.with(getContext()).load(contentUr).into(task_owner_icon);
        }

        String titleStr = data.getTaskInfo().getMTitle();
        // A null or empty title falls back to the literal text not data.
        if ( titleStr != null && titleStr.length() > 0){
            title_content.setText(titleStr);
        }else{
            title_content.setText("not data");
        }
        // Both side menus are hidden on every bind, though the left one still gets a click
        // listener.
        right_menu.setVisibility(View.GONE);
        left_menu.setVisibility(View.GONE);
        left_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!= null) mListener.onLeftContentClick(data, getDataPosition());
            }
        });
        // Closing here resets a swipe left open when this recycled view showed another task.
        swipe_layout.close();
        int state = taskInfo.getMState();
        LogEx.d(LOG_TAG, "state = " + state);

        // -1 is read as ordinal 1 of TaskStatus before matching.
        if ( state == -1){
            state = 1;
        }
        // Each check compares against a TaskStatus ordinal, so the result follows the enum's
        // declaration order. A state that matches nothing keeps the previous row's label and
        // color.
        if ( state == IDTConstants.TaskStatus.NEW_TASK.ordinal()){
            state_txt.setText(MFKJApplication.getStringTxt(R.string.new_task));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));

        }
        if ( state == IDTConstants.TaskStatus.NOT_START.ordinal()){
            state_txt.setText(MFKJApplication.getStringTxt(R.string.not_start));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));

        }
        if ( state == IDTConstants.TaskStatus.NOW_DOING.ordinal()){
            state_txt.setText(MFKJApplication.getStringTxt(R.string.task_doing));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));

        }
        if ( state == IDTConstants.TaskStatus.HAS_DONE.ordinal() || state == IDTConstants.TaskStatus.HAS_FINED.ordinal()){
            state_txt.setText(MFKJApplication.getStringTxt(R.string.over_state));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));
        }
        if ( state == IDTConstants.TaskStatus.HAS_REJECT.ordinal()){
            state_txt.setText(MFKJApplication.getStringTxt(R.string.reject_txt));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));
        }
        LogEx.d(LOG_TAG, "setData " +getDataPosition());

        swipe_layout.addSwipeListener("" + data.getTaskInfo().getMTaskId(),new SwipeItemLayouta.SwipeListener() {
            @Override
            public void onSwipeOpen(SwipeItemLayouta view, String menuStr) {
                LogEx.d(LOG_TAG,"---    "
                        +getDataPosition() + " list  " +menuStr + "  now  " + data.getTaskInfo().getMTaskId());
                // Ignores the event unless menuStr equals, ignoring case, the id of the task this
                // listener was made for. It also ignores it when the holder has a negative data
                // position.
                if(!menuStr.equalsIgnoreCase("" +data.getTaskInfo().getMTaskId())){
                    return;
                }
                if(getDataPosition()  < 0){
                    return;
                }
                if (view.isLeftMenu()) {
                    // opening the left menu triggers no action
                } else {
                    // This callback does not close the layout after toSortTaskSlip, unlike the
                    // other task row.
                    if(mListener!= null) mListener.toSortTaskSlip(data, getDataPosition(), swipe_layout);
                }
            }
            @Override
            public void onSwipeClose(SwipeItemLayouta view, String menuStr) {
            }
        });
    }
}
