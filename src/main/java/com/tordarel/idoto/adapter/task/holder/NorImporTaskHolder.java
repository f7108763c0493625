/*
 * Shows one task as a swipeable list row and passes the row's clicks and swipes to a
 * NewTaskAdapter.onItemClickListener. The constructor inflates norimpor_left_and_right_menu and
 * binds its views. On each bind, setData sets click listeners, loads the creator's avatar from the
 * task's participants and fills the title and a status label. It then hides both side menus,
 * closes the swipe layout and registers a swipe listener keyed by the task id. Every callback
 * reads getDataPosition() when it fires, not when it was set.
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
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.view.CircleImageViewNormal;
import com.tordarel.idoto.view.SwipeItemLayouta;

public class NorImporTaskHolder extends BaseViewHolder<TaskItemInfo>  {
    private String LOG_TAG = NorImporTaskHolder.class.getSimpleName();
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
     * May be null. Each callback checks it before use, so a holder built without a listener shows
     * data but reacts to nothing.
     */
    private NewTaskAdapter.onItemClickListener mListener;

    public NorImporTaskHolder(ViewGroup parent, NewTaskAdapter.onItemClickListener listener) {
        super(parent, R.layout.norimpor_left_and_right_menu);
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
        title_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mListener != null){
                    mListener.onContentClick(data, getDataPosition());

                }
            }
        });
        task_content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mListener != null){
                    mListener.onContentClick(data, getDataPosition());

                }
            }
        });
        LogEx.d(LOG_TAG, "setData " +getDataPosition());
        // The avatar URL is the head of the first participant whose user id equals the task's
        // creator. If no participant matches, it stays empty and is still passed to Glide.
        String contentUr = "";
        for(Participator mParticipau :  data.getTaskInfo().getMParticipator()){
            if ( mParticipau.getMUserId() == data.getTaskInfo().getMCreater()){
                contentUr = mParticipau.getMHead();
                break;
            }
        }
        if ( contentUr != null && contentUr.length() > 4){
            Glide.with(getContext()).load(contentUr).into(task_owner_icon);
        }else{
            Glide.with(getContext()).load(contentUr).into(task_owner_icon);
        }

        String titleStr = data.getTaskInfo().getMTitle();
        // A null or empty title shows the literal text not data.
        if ( titleStr != null && titleStr.length() > 0){
            title_content.setText(titleStr);
        }else{
            title_content.setText("not data");
        }
        LogEx.d(LOG_TAG, "setData " +getDataPosition());


        int state = data.getTaskInfo().getMState();
        LogEx.d(LOG_TAG, "state = " + state);
        // A state of -1 is read as ordinal 1 of TaskStatus before the checks below.
        if ( state == -1){
            state = 1;
        }
        // The checks compare the state with TaskStatus ordinals, so they depend on the enum's
        // declaration order, and HAS_DONE and HAS_FINED share one label. A state that matches none
        // of them leaves state_txt with the text and color this recycled row showed before.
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
        // Both side menus are hidden on every bind, though the left one still gets a click
        // listener and the right one still gets its text.
        right_menu.setVisibility(View.GONE);
        left_menu.setVisibility(View.GONE);
        left_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!= null) mListener.onLeftContentClick(data, getDataPosition());
            }
        });

        right_menu.setText(MFKJApplication.getLeftSlipeStr());
        // Closing first resets any swipe left open while this view held another task.
        swipe_layout.close();

        swipe_layout.addSwipeListener("" + data.getTaskInfo().getMTaskId(),new SwipeItemLayouta.SwipeListener() {
            @Override
            public void onSwipeOpen(SwipeItemLayouta view, String menuStr) {
                LogEx.d(LOG_TAG,"---    "
                        +getDataPosition() + " list  " +menuStr + "  now  " + data.getTaskInfo().getMTaskId());
                // Acts only when menuStr equals, ignoring case, the id of the task this listener
                // was made for, and only while the holder has a non-negative data position.
                if(!menuStr.equalsIgnoreCase("" +data.getTaskInfo().getMTaskId())){
                    return;
                }
                if(getDataPosition()  < 0){
                    return;
                }
                if (view.isLeftMenu()) {
                    // opening the left menu triggers no action
                } else {
                    // On the non-left side, toSortTaskSlip receives the task, its position and the
                    // layout, and the layout is closed again right after. This happens only when a
                    // listener exists.
                    if(mListener!= null) {
                        mListener.toSortTaskSlip(data, getDataPosition(), swipe_layout);
                        swipe_layout.close();
                    }

                }
            }
            @Override
            public void onSwipeClose(SwipeItemLayouta view, String menuStr) {
            }
        });

    }
}
