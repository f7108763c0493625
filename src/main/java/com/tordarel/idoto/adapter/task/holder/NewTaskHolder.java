/*
 * Binds one TaskItemInfo to the swipe row: an avatar tap goes to onHeaderClick and taps on the
 * title or body to onContentClick; the avatar, title and coloured state text come from the task;
 * and the swipe layout is reset closed with both menus hidden before a new open listener is added.
 * An open on the left menu calls finishTaskSlip, any other open calls toSortTaskSlip, and the row
 * then closes again.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * Row of a task on the home list (item type 7). It is the NorImporTaskHolder row, except that
 * opening the left menu finishes the task (finishTaskSlip); the right menu sorts it, as there.
 */
public class NewTaskHolder extends BaseViewHolder<TaskItemInfo> {
    private String LOG_TAG = NewTaskHolder.class.getSimpleName();
    public CircleImageViewNormal task_owner_icon;
    public TextView title_content;
    public TextView state_txt;
    public TextView left_menu;
    public TextView right_menu;
    public RelativeLayout task_content_layout;
    public SwipeItemLayouta swipe_layout;
    /**
     * Receives all taps and swipe actions; when null, they do nothing.
     */
    private NewTaskAdapter.onItemClickListener mListener;

    public NewTaskHolder(ViewGroup parent, NewTaskAdapter.onItemClickListener listener) {
        super(parent, R.layout.norimpor_left_and_right_menu);
        task_owner_icon = (CircleImageViewNormal) itemView.findViewById(R.id.task_owner_icon);
        title_content = (TextView) itemView.findViewById(R.id.title_content);
        state_txt = (TextView) itemView.findViewById(R.id.state_txt);
        left_menu = (TextView) itemView.findViewById(R.id.left_menu);
        right_menu = (TextView) itemView.findViewById(R.id.right_menu);
        task_content_layout = (RelativeLayout) itemView.findViewById(R.id.task_content_layout);
        swipe_layout = (SwipeItemLayouta) itemView.findViewById(R.id.swipe_layout);
        mListener = listener;
    }

    @Override
    public void setData(final TaskItemInfo data) {
        // One listener serves title and body, so both open the task the same way; data is final so
        // the anonymous listeners can capture the item bound here.
        View.OnClickListener contentClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getDataPosition is read at tap time, not at bind time.
                    mListener.onContentClick(data, getDataPosition());
                }
            }
        };
        task_owner_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onHeaderClick(data, getDataPosition());
                }
            }
        });
        title_content.setOnClickListener(contentClick);
        task_content_layout.setOnClickListener(contentClick);

        // The owner avatar is the head of the participator who created the task.
        String contentUr = "";
        for (Participator participator : data.getTaskInfo().getMParticipator()) {
            if (participator.getMUserId() == data.getTaskInfo().getMCreater()) {
                contentUr = participator.getMHead();
                break;
            }
        }
        Glide.with(getContext()).load(contentUr).into(task_owner_icon);

        String titleStr = data.getTaskInfo().getMTitle();
        if (titleStr != null && titleStr.length() > 0) {
            title_content.setText(titleStr);
        } else {
            // A null or empty title shows a fixed placeholder text.
            title_content.setText("not data");
        }

        int state = data.getTaskInfo().getMState();
        // A state of -1 is treated as 1 before the comparisons below, so it takes whichever branch
        // has ordinal 1.
        if (state == -1) {
            state = 1;
        }
        // Each branch compares the raw int with a TaskStatus ordinal, so the enum's order must
        // match the numbers the task carries; a state matching no branch leaves the text and
        // colour from the item this view showed before.
        if (state == IDTConstants.TaskStatus.NEW_TASK.ordinal()) {
            state_txt.setText(MFKJApplication.getStringTxt(R.string.new_task));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        } else if (state == IDTConstants.TaskStatus.NOT_START.ordinal()) {
            state_txt.setText(MFKJApplication.getStringTxt(R.string.not_start));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));
        } else if (state == IDTConstants.TaskStatus.NOW_DOING.ordinal()) {
            state_txt.setText(MFKJApplication.getStringTxt(R.string.task_doing));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));
        } else if (state == IDTConstants.TaskStatus.HAS_DONE.ordinal() || state == IDTConstants.TaskStatus.HAS_FINED.ordinal()) {
            state_txt.setText(MFKJApplication.getStringTxt(R.string.over_state));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));
        } else if (state == IDTConstants.TaskStatus.HAS_REJECT.ordinal()) {
            state_txt.setText(MFKJApplication.getStringTxt(R.string.reject_txt));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));
        }

        // Both menus start hidden and the layout closed, so a row reused from an opened item shows
        // closed.
        right_menu.setVisibility(View.GONE);
        left_menu.setVisibility(View.GONE);
        right_menu.setText(MFKJApplication.getLeftSlipeStr());
        swipe_layout.close();

        // Keyed by task id, so an open event meant for the item this view held before is ignored.
        swipe_layout.addSwipeListener("" + data.getTaskInfo().getMTaskId(), new SwipeItemLayouta.SwipeListener() {
            @Override
            public void onSwipeOpen(SwipeItemLayouta view, String menuStr) {
                LogEx.d(LOG_TAG, "open " + menuStr + " now " + data.getTaskInfo().getMTaskId());
                // Also ignored when the holder has no data position (below 0), as both actions
                // need a valid one.
                if (!menuStr.equalsIgnoreCase("" + data.getTaskInfo().getMTaskId()) || getDataPosition() < 0) {
                    return;
                }
                if (mListener == null) {
                    return;
                }
                // The side that opened picks the action; the sort call also gets the layout
                // itself.
                if (view.isLeftMenu()) {
                    mListener.finishTaskSlip(data, getDataPosition());
                } else {
                    mListener.toSortTaskSlip(data, getDataPosition(), swipe_layout);
                }
                // Closed after either action so the row returns to rest.
                swipe_layout.close();
            }

            @Override
            public void onSwipeClose(SwipeItemLayouta view, String menuStr) {
            }
        });
    }
}
