/*
 * Renders one cancelled or finished task as a swipeable row: the creator's avatar, the title, a
 * state label chosen by matching the task state against TaskStatus ordinals, and a hidden left
 * delete menu. Clicks on the avatar, title and delete item go to the adapter's listener with the
 * item's current position. A swipe listener keyed by task id closes the row again when its right
 * side opens. setData rebinds every click handler and the avatar, title and state views each time,
 * since one holder serves many tasks in turn.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.view.View;
import android.view.ViewGroup;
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

public class CancelOrFinishedTaskHolder extends BaseViewHolder<TaskItemInfo> {
    @Bind(R.id.task_owner_icon)
    public CircleImageViewNormal task_owner_icon;
    @Bind(R.id.title_content)
    public TextView title_content;
    @Bind(R.id.state_txt)
    public TextView state_txt;
    @Bind(R.id.swipe_layout)
    public SwipeItemLayouta swipe_layout;
    @Bind(R.id.left_menu)
    public TextView left_menu;

    private String LOG_TAG = "CancelOrFinishedTaskHolder";

    /**
     * May be null; every callback below checks it before use.
     */
    private NewTaskAdapter.onItemClickListener mListener;

    /**
     * Inflates finish_left_and_right_menu and binds the views before anything reads them.
     */
    public CancelOrFinishedTaskHolder(ViewGroup parent, NewTaskAdapter.onItemClickListener listener) {
        super(parent, R.layout.finish_left_and_right_menu);
        ButterKnife.bind(this, itemView);
        mListener = listener;
        LogEx.d(LOG_TAG, "CancelOrFinishedTaskHolder" + getDataPosition());
    }

    @Override
    public void setData(final TaskItemInfo taskItemInfo) {
        // Handlers are replaced on each bind and capture the new taskItemInfo; getDataPosition is
        // read at click time, so the reported position follows later inserts or removals.
        task_owner_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onHeaderClick(taskItemInfo, getDataPosition());
                }

            }
        });
        title_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onContentClick(taskItemInfo, getDataPosition());
                }

            }
        });
        LogEx.d(LOG_TAG, "setData " + getDataPosition());
        // avatar of the task creator
        String headPath = "";
        // Scans the participator list for the entry whose user id equals the creator id and takes
        // its head path; without a match headPath stays empty.
        for (Participator part : taskItemInfo.getTaskInfo().getMParticipator()) {
            if (part.getMUserId() == taskItemInfo.getTaskInfo().getMCreater()) {
                headPath = part.getMHead();
                break;
            }
        }
        // A recycled row may have been left swiped open or with the menu visible, so both are
        // reset before the new task is shown.
        left_menu.setVisibility(View.GONE);
        swipe_layout.close();
        if (headPath != null && headPath.length() > 4) {
            Glide.with(getContext()).load(headPath).into(task_owner_icon);
        } else {
            Glide.with(getContext()).load(headPath).into(task_owner_icon);
        }
        String title = taskItemInfo.getTaskInfo().getMTitle();
        // Null or empty titles show the literal "not data".
        if (title != null && title.length() > 0) {
            title_content.setText(title);
        } else {
            title_content.setText("not data");
        }

        int state = taskItemInfo.getTaskInfo().getMState();
        LogEx.d(LOG_TAG, "state = " + state);
        // The raw number is written first as a fallback; a state matching none of the six statuses
        // checked below keeps it, so a state of 9 that is none of them shows "9".
        state_txt.setText("" + state);
        if (state == IDTConstants.TaskStatus.NEW_TASK.ordinal()) {
            state_txt.setText(MFKJApplication.getStringTxt(R.string.new_task));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        }

        if (state == IDTConstants.TaskStatus.NOT_START.ordinal()) {
            state_txt.setText(MFKJApplication.getStringTxt(R.string.not_start));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));
        }

        if (state == IDTConstants.TaskStatus.NOW_DOING.ordinal()) {
            state_txt.setText(MFKJApplication.getStringTxt(R.string.task_doing));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));
        }
        if (state == IDTConstants.TaskStatus.HAS_DONE.ordinal() || state == IDTConstants.TaskStatus.HAS_FINED.ordinal()) {
            state_txt.setText(MFKJApplication.getStringTxt(R.string.over_state));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));
        }

        if (state == IDTConstants.TaskStatus.HAS_REJECT.ordinal()) {
            state_txt.setText(MFKJApplication.getStringTxt(R.string.reject_txt));
            state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));
        }

        // menu button clicks
        LogEx.d(LOG_TAG, "setData " + getDataPosition());

        left_menu.setText(R.string.delete);
        left_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeftContentClick(taskItemInfo, getDataPosition());
                }
            }
        });

        // The listener is registered under the task id as a string, and onSwipeOpen compares the
        // id it receives with that same string to ignore events meant for other rows.
        swipe_layout.addSwipeListener(taskItemInfo.getTaskInfo().getMTaskId() + "", new SwipeItemLayouta.SwipeListener() {
            @Override
            public void onSwipeClose(SwipeItemLayouta swipeItemLayouta, String id) {

            }

            @Override
            public void onSwipeOpen(SwipeItemLayouta swipeItemLayouta, String id) {
                LogEx.d(LOG_TAG, "---    " + getDataPosition() + " list  " + id + "  now  " + taskItemInfo.getTaskInfo().getMTaskId());
                if (!id.equalsIgnoreCase(taskItemInfo.getTaskInfo().getMTaskId() + "")) {
                    return;
                }
                // A negative position means the holder is no longer bound to an adapter item, so
                // nothing is done; otherwise an opened right side is closed at once when a
                // listener is set, while an open left menu is left alone.
                if (getDataPosition() >= 0) {
                    if (swipeItemLayouta.isLeftMenu()) {
                        // left menu opened: nothing to do
                    } else {
                        if (mListener != null) {
                            swipeItemLayouta.close();

                        }
                    }
                }
            }
        });
    }
}
