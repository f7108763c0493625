/*
 * Shows one notification row in a task list. setData fills a text, an avatar and a type icon from
 * the item's NotiInfo, and it sends clicks to the listener given at construction. The constructor
 * inflates noti_task_item and binds the four view fields through ButterKnife before setData can
 * touch them. Each setData call sets every handler again with that call's item, so a recycled row
 * reports the item it now shows.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tordarel.idoto.R;
import com.tordarel.idoto.adapter.task.NewTaskAdapter;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.NotiInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.view.CircleImageViewNormal;

public class NotiTaskHolder extends BaseViewHolder<TaskItemInfo> {
    private String LOG_TAG = NotiTaskHolder.class.getSimpleName();
    private NewTaskAdapter.onItemClickListener mListener;
    @Bind(R.id.task_noti_user_icon)
    public CircleImageViewNormal task_noti_user_icon;
    @Bind(R.id.task_noti_content)
    public TextView task_noti_content;
    @Bind(R.id.task_noti_icon)
    public ImageView task_noti_icon;
    @Bind(R.id.task_content_layout)
    public RelativeLayout task_content_layout;

    /**
     * listener may be null; every click handler checks it before calling it.
     */
    public NotiTaskHolder(ViewGroup parent, NewTaskAdapter.onItemClickListener listener) {
        super(parent, R.layout.noti_task_item);
        ButterKnife.bind(this, itemView);
        mListener = listener;
        LogEx.d(LOG_TAG, "notitaskholder : " + getDataPosition());
    }


    @Override
    public void setData(final TaskItemInfo data) {
        // The position is read when the click happens, not when data is bound, so it gives the
        // holder's place at that moment.
        task_noti_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onHeaderClick(data,getDataPosition());
                }
            }
        });
        // The content text, the type icon and the whole content layout all report
        // onNotiContentClick; only the avatar reports onHeaderClick.
        task_noti_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onNotiContentClick(data,getDataPosition());
                }
            }
        });
        task_noti_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onNotiContentClick(data,getDataPosition());
                }
            }
        });
        task_content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onNotiContentClick(data,getDataPosition());
                }
            }
        });
        NotiInfo info = data.getNotiInfo();
        LogEx.d(LOG_TAG, "setData " + data.getType());
        // Null or empty content shows the placeholder text instead of leaving the previous row's
        // text in place.
        if(info != null && info.getContent() != null&& info.getContent().length()>0){
            task_noti_content.setText(info.getContent());
        }else {
            task_noti_content.setText("no data check");
        }
        // With no head path the default avatar is loaded, which also replaces a recycled row's
        // previous picture.
        if(info != null && info.getmHeadPath() != null && info.getmHeadPath().length() > 0){
            Glide.with(getContext())
                    .load(info.getmHeadPath())
                    .into(task_noti_user_icon);
        }else {
            Glide.with(getContext()).load(R.drawable.default_avatar)
                    .into(task_noti_user_icon);

        }
        // Only FIN, NOTI and NEW set the icon. Any other type, or a null info, leaves
        // task_noti_icon empty, so a reused row does not keep the icon it showed before.
        Glide.with(getContext()).load((String) null).into(task_noti_icon);
        if (info != null ){
            // getType is an int compared with enum ordinals, so reordering the ResNotify constants
            // changes which icon each stored type gets; for example a type equal to FIN.ordinal()
            // shows pitchon_green.
            if(info.getType()  == IDTConstants.ResNotify.FIN.ordinal()){
                Glide.with(getContext()).load(R.drawable.pitchon_green)
                        .into(task_noti_icon);
            }else if(info.getType()  == IDTConstants.ResNotify.NOTI.ordinal()){
                Glide.with(getContext()).load(R.drawable.icon_min_hint)
                        .into(task_noti_icon);
            }else if(info.getType() == IDTConstants.ResNotify.NEW.ordinal()){
                Glide.with(getContext()).load(R.drawable.input_send)
                        .into(task_noti_icon);
            }
        }

    }
}
