/*
 * Shows one selectable contact in a list. setData sets a badge from the friendship value, the
 * name, a round avatar and a checkbox that mirrors the item's selected flag. The selection lives
 * in the ContactItem, not in the view, so a recycled row rebuilds its checkbox state from data
 * each time. Tapping the row toggles both the flag and the checkbox; the box itself is made
 * non-clickable, so it only follows taps on item_layout.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tordarel.idoto.adapter.task.ReduceContactAdapter;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.ContactItem;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idotoV2.R;

public class ReduceContactHolder extends BaseViewHolder<ContactItem> {
    private String LOG_TAG = ReduceContactHolder.class.getSimpleName();
    private ReduceContactAdapter.onItemClickListener mListener;

    @Bind(com.tordarel.idoto.R.id.sex_icon)
    public ImageView sex_icon;
    @Bind(R.id.checkBox)
    public CheckBox checkBox;
    @Bind(com.tordarel.idoto.R.id.image_header)
    public ImageView image_header;
    @Bind(com.tordarel.idoto.R.id.person_name)
    public TextView person_name;
    @Bind(com.tordarel.idoto.R.id.item_layout)
    public LinearLayout item_layout;

    public ReduceContactHolder(ViewGroup parent, ReduceContactAdapter.onItemClickListener listener) {
        super(parent, com.tordarel.idoto.R.layout.reduce_contact_item);
        ButterKnife.bind(this, itemView);
        mListener = listener;
        LogEx.d(LOG_TAG,"ReduceContactHolder" + getDataPosition());
    }


    @Override
    public void setData(final ContactItem data) {
        LogEx.d(LOG_TAG, "setData " + getDataPosition());
        // HE_DELETE_ME and NOT_FRIEND_WITH_SAME_COMPANY get the hand badge, and FRIEND_IN_COMPANY
        // gets the tie. Any other value clears sex_icon.
        if(data.getContact().getMIsFriend() == IDTConstants.HE_DELETE_ME || data.getContact().getMIsFriend() ==
                IDTConstants.NOT_FRIEND_WITH_SAME_COMPANY){
            Glide.with(getContext()).load(com.tordarel.idoto.R.drawable.hand)
                    .into(sex_icon);
        }else if(data.getContact().getMIsFriend() == IDTConstants.FRIEND_IN_COMPANY){
            Glide.with(getContext()).load(com.tordarel.idoto.R.drawable.tie)
                    .into(sex_icon);
        }else {
            // The pending Glide request is cleared first, so a load started for the previous item
            // cannot set an image after the badge has been blanked.
            Glide.with(getContext()).clear(sex_icon);
            sex_icon.setImageDrawable(null);
        }
        person_name.setText(data.getContact().getMUserName());
        // A head path that is null, empty or the literal text "null" in any case counts as
        // missing, and the bundled boy drawable is decoded and cropped round; a real path falls
        // back to the same drawable if the load fails.
        if (data.getContact().getMHeadPath() == null ||
                data.getContact().getMHeadPath().equalsIgnoreCase("")
                || data.getContact().getMHeadPath().equalsIgnoreCase("null")) {
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),com.tordarel.idoto.R.drawable.boy);
            Glide.with(getContext())
                    .load(bitmap).apply(RequestOptions.circleCropTransform().error(com.tordarel.idoto.R.drawable.boy))
                    .into(image_header);
        } else {
            Glide.with(getContext())
                    .load(data.getContact().getMHeadPath())
                    .apply(RequestOptions.circleCropTransform().error(com.tordarel.idoto.R.drawable.boy))
                    .into(image_header);
        }
        // Making the box non-clickable stops a direct tap from changing it, so only item_layout
        // toggles the selection.
        checkBox.setClickable(false);
        // drop the listener of a previously bound item so it is not updated by the state set below
        checkBox.setOnCheckedChangeListener(null);
        if(data.getSelected()){
            checkBox.setChecked(true);
            checkBox.setClickable(false);
        }else {
            checkBox.setChecked(false);
        }
        // This listener is attached after the state is restored, so it only sees later changes,
        // and it writes each one straight into the current item's flag.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    data.setSelected(true);
                } else {
                    data.setSelected(false);
                }
            }
        });
        item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and the checkbox is then set to match, so the listener
                // above writes the same value again; for example, an unselected item becomes
                // selected and its box is checked.
                if(data.getSelected()){
                    data.setSelected(false);
                    checkBox.setChecked(false);
                }else {
                    data.setSelected(true);
                    checkBox.setChecked(true);
                }
            }
        });
    }
}
