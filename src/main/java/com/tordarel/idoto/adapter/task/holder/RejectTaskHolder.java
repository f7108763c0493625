/*
 * Shows one task in a swipeable row, with the creator's avatar, the task title and a state label,
 * and forwards taps to the adapter's item-click listener. The constructor inflates the row and
 * binds its views, so the fields exist before setData runs. setData runs on each bind of a
 * possibly recycled row and builds fresh listeners that capture the current item. Those listeners
 * read the data position at click time. It also closes the swipe layout and hides the left menu,
 * so a reused row starts closed.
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
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.view.CircleImageViewNormal;
import com.tordarel.idoto.view.SwipeItemLayouta;

public class RejectTaskHolder extends BaseViewHolder<TaskItemInfo> {
	/**
	 * Set by the adapter and possibly null; every callback checks it first, and a null listener
	 * only logs or ignores the event.
	 */
	private NewTaskAdapter.onItemClickListener mListener;
    private String LOG_TAG ="RejectTaskHolder";

	@Bind(R.id.task_owner_icon)
	public CircleImageViewNormal task_owner_icon;//头像
	@Bind(R.id.title_content)
	public TextView title_content;//标题
	@Bind(R.id.state_txt)
	public TextView state_txt;//状态
	@Bind(R.id.swipe_layout)
	public SwipeItemLayouta swipe_layout;
	@Bind(R.id.task_content_layout)
	public RelativeLayout task_content_layout;
	@Bind(R.id.left_menu)
	public TextView left_menu;//菜单栏

	public RejectTaskHolder(ViewGroup parent, NewTaskAdapter.onItemClickListener listener) {
		super(parent, R.layout.reject_left_and_right_menu);
		// Binding has to follow super, because itemView exists only once the base class has
		// inflated the layout.
		ButterKnife.bind(this, itemView);
		mListener=listener;
        LogEx.d(LOG_TAG,"RejectTaskHolder"+getDataPosition());
	}

	@Override
	public void setData(final TaskItemInfo data) {
		task_owner_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mListener!=null){
                    LogEx.d(LOG_TAG,"RejectTaskHolder"+getDataPosition());
					mListener.onHeaderClick(data,getDataPosition());
				}else {
                    LogEx.d(LOG_TAG,"RejectTaskHolder"+getDataPosition());
                }
			}
		});
		title_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mListener!=null){
					// Both the title and the surrounding content layout report onContentClick, so
					// a tap anywhere on the row body has the same effect.
					mListener.onContentClick(data,getDataPosition());
                    LogEx.d(LOG_TAG,"RejectTaskHolder"+getDataPosition());

				}else {
                    LogEx.d(LOG_TAG,"RejectTaskHolder"+getDataPosition());
                }
			}
		});
		task_content_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mListener!=null){
					mListener.onContentClick(data,getDataPosition());
                    LogEx.d(LOG_TAG,"RejectTaskHolder"+getDataPosition());

				}else {
                    LogEx.d(LOG_TAG,"RejectTaskHolder"+getDataPosition());
                }
			}
		});
		//头像
		String head_url =data.getTaskInfo().getLocalCreatorInfo().getMHeadPath();
		if(head_url!=null && head_url.length()>4){
			Glide.with(getContext()).load(head_url).into(task_owner_icon);
		}else {
			Glide.with(getContext()).load(head_url).into(task_owner_icon);
		}
		//标题
		String title_str =data.getTaskInfo().getMTitle();
		// A null or empty title shows the literal placeholder text instead.
		if(title_str !=null && title_str.length()>0){
			title_content.setText(title_str);
		}else {
			title_content.setText("not data");
		}

		//状态
		int my_state =data.getTaskInfo().getMState();
        LogEx.d(LOG_TAG, "state = " + my_state);
		// The state int is compared against TaskStatus ordinals, so the stored value depends on
		// the enum's declaration order. The checks are separate ifs rather than else-if, so a
		// later match overrides an earlier one.
		if(my_state == IDTConstants.TaskStatus.NEW_TASK.ordinal()){//新任务
			state_txt.setText(MFKJApplication.getStringTxt(R.string.new_task));
			state_txt.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
		}
		if(my_state == IDTConstants.TaskStatus.NOT_START.ordinal()){//未开始
			state_txt.setText(MFKJApplication.getStringTxt(R.string.not_start));
			state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));
		}
		if(my_state == IDTConstants.TaskStatus.NOW_DOING.ordinal()){//正在进行中
			state_txt.setText(MFKJApplication.getStringTxt(R.string.task_doing));
			state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));
		}
		if(my_state == IDTConstants.TaskStatus.HAS_DONE.ordinal()
				|| my_state == IDTConstants.TaskStatus.HAS_REJECT.ordinal()){//完成或者拒绝
			state_txt.setText(MFKJApplication.getStringTxt(R.string.over_state));
			state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));
		}
		left_menu.setVisibility(View.GONE);
		swipe_layout.close();
		// HAS_REJECT already matched the done-or-rejected block above; this later check replaces
		// that over_state text, so a state equal to HAS_REJECT's ordinal ends with the reject_txt
		// label.
		if(my_state == IDTConstants.TaskStatus.HAS_REJECT.ordinal()){//拒绝
			state_txt.setText(MFKJApplication.getStringTxt(R.string.reject_txt));
			state_txt.setTextColor(getContext().getResources().getColor(R.color.ksw_md_solid_checked_disable));
		}


        LogEx.d(LOG_TAG,"setData "+getDataPosition());
		// The menu is labelled delete and given a listener that reports onLeftContentClick with
		// this item, even though it stays hidden here.
		left_menu.setText(R.string.delete);
		left_menu.setVisibility(View.GONE);
		left_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mListener!=null){
					mListener.onLeftContentClick(data,getDataPosition());
				}
			}
		});

        //左滑的操作
		swipe_layout.close();
		// The listener is keyed by the task id as a string, and setData adds one on every bind.
		// onSwipeOpen compares the key it receives with this item's id and returns at once when
		// they differ, so only events for the item currently shown are handled.
		swipe_layout.addSwipeListener(""+data.getTaskInfo().getMTaskId(),new SwipeItemLayouta.SwipeListener() {
			@Override
			public void onSwipeOpen(SwipeItemLayouta layout, String list) {
                LogEx.d(LOG_TAG, "---    " + getDataPosition() + " list  " + list + "  now  " + data.getTaskInfo().getMTaskId());
				if (!list.equalsIgnoreCase("" + data.getTaskInfo().getMTaskId())) return;
				// A negative data position skips all handling.
				if(getDataPosition()>=0) {
					if (layout.isLeftMenu()) {
						if (mListener != null) {
						}
					} else {
						// When the opened side is not the left menu, the row is closed again, but
						// only while a listener is set.
						if (mListener != null) {//将它关闭，
							layout.close();
						}
					}
				}
			}
			@Override
			public void onSwipeClose(SwipeItemLayouta layout, String list) {
			}
		});
	}
}
