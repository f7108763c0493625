/*
 * Shows one repeating task with the creator's avatar, the title, a weekly or monthly label and a
 * checkbox. The checkbox records whether this repetition is executed. The constructor inflates
 * repeat_task_item and binds the fields. setData runs on each bind, sets click forwarding to the
 * adapter listener, and uses the item's repeat type to choose whether the label or the checkbox is
 * shown. Changes to the checkbox are written back into the item with setRepeatType.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tordarel.idoto.R;
import com.tordarel.idoto.adapter.task.NewTaskAdapter;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.view.CircleImageViewNormal;

import java.util.List;

public class RepeatTaskHolder extends BaseViewHolder<TaskItemInfo> {
	private NewTaskAdapter.onItemClickListener mListener;
    private String LOG_TAG ="RepeatTaskHolder";

	@Bind(R.id.task_owner_icon)
	public CircleImageViewNormal task_owner_icon;//头像
	@Bind(R.id.title_content)
	public TextView title_content;//标题
	@Bind(R.id.state_txt)
	public TextView state_txt;//状态
	@Bind(R.id.state_checkbox)
	public CheckBox state_checkbox;//状态

	@Bind(R.id.task_content_layout)
	public RelativeLayout task_content_layout;

	public RepeatTaskHolder(ViewGroup parent, NewTaskAdapter.onItemClickListener listener) {
		super(parent, R.layout.repeat_task_item);
		ButterKnife.bind(this, itemView);
		mListener=listener;
        LogEx.d(LOG_TAG,"RepeatTaskHolder"+getDataPosition());
	}

	@Override
	public void setData(final TaskItemInfo data) {
		task_owner_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mListener!=null){
					mListener.onHeaderClick(data,getDataPosition());
				}
			}
		});
		title_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mListener!=null){
					mListener.onContentClick(data,getDataPosition());
				}
			}
		});
		task_content_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mListener!=null){
					mListener.onContentClick(data,getDataPosition());
				}
			}
		});

        LogEx.d(LOG_TAG,"setData "+getDataPosition());
		// Without repeat info the label keeps its current text; mode 0 shows the weekly string and
		// any other mode the monthly one.
		if(data.getTaskInfo().getMRepeatInfo()!=null){
			if(data.getTaskInfo().getMRepeatInfo().getMRepeatMode()==0) {
				state_txt.setText(R.string.evey_week);
			}else {
				state_txt.setText(R.string.evey_month);
			}
		}
		//头像
		String head_url ="";
		// The avatar comes from the first participant whose user id equals the task creator. If
		// none matches, head_url stays empty and the default avatar is used; a URL of four
		// characters or fewer also falls back to the default.
		List<Participator> finders = data.getTaskInfo().getMParticipator();
		for (Participator item : finders){
			if (item.getMUserId() == data.getTaskInfo().getMCreater()) {
				head_url = item.getMHead();
				break;
			}
		}
		if(head_url!=null && head_url.length()>4){
			Glide.with(getContext()).load(head_url).into(task_owner_icon);
		}else {
			Glide.with(getContext()).load(R.drawable.default_avatar).into(task_owner_icon);
		}
		//标题
		String title_str =data.getTaskInfo().getMTitle();
		if(title_str !=null && title_str.length()>0){
			title_content.setText(title_str);
		}else {
			title_content.setText("not data");
		}

        LogEx.d(LOG_TAG,"setData "+getDataPosition());
        // 回收的视图可能仍挂着上一项的监听器
        state_checkbox.setOnCheckedChangeListener(null);
        // Types 0 and any value other than 1 or 2 show the label and hide the checkbox; 1 shows an
        // unchecked box and 2 a checked one. For example, an item with type 2 shows the checkbox
        // ticked.
        int repeatType = data.getRepeatType();
        if (0 == repeatType) {// 没有选择
            state_txt.setVisibility(View.VISIBLE);
            state_checkbox.setVisibility(View.GONE);
        } else if (1 == repeatType) {// 不执行
            state_txt.setVisibility(View.GONE);
            state_checkbox.setVisibility(View.VISIBLE);
            state_checkbox.setChecked(false);
        } else if (2 == repeatType) {// 执行
            state_txt.setVisibility(View.GONE);
            state_checkbox.setVisibility(View.VISIBLE);
            state_checkbox.setChecked(true);
        } else {// 没有选择
            state_txt.setVisibility(View.VISIBLE);
            state_checkbox.setVisibility(View.GONE);
            state_checkbox.setChecked(false);
        }

        // Checking stores 2 and unchecking stores 1, the same values read above, so the row
        // redraws the same way on its next bind.
        state_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    data.setRepeatType(2);
                } else {
                    data.setRepeatType(1);
                }
            }
        });


	}
}
