/*
 * Shows one contact as a list row and passes taps on it to a
 * ReduceContactAdapter.onItemClickListener. The constructor inflates reduce_contact_item and binds
 * its views. setData then sets a friend-state icon, the name and a circle-cropped avatar with a
 * default image. It also sets up the selection checkbox, which it mirrors into the ContactItem and
 * then hides.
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

/**
 * Contact row holder. checkBox uses the com.tordarel.idotoV2 R class, while the other ids and the
 * layout use com.tordarel.idoto.R, and both must resolve within reduce_contact_item.
 */
public class NotiContactHolder extends BaseViewHolder<ContactItem>  {
    private String LOG_TAG = NotiContactHolder.class.getSimpleName();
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
    /**
     * The row's click handler calls it without a null check, so it must be non-null whenever a row
     * is tapped.
     */
    private ReduceContactAdapter.onItemClickListener mListener;

    public NotiContactHolder(ViewGroup parent, ReduceContactAdapter.onItemClickListener listener) {
        super(parent, com.tordarel.idoto.R.layout.reduce_contact_item);
        ButterKnife.bind(this, itemView);
          mListener = listener;
        LogEx.d(LOG_TAG, LOG_TAG +getDataPosition());
    }

    @Override
    public void setData(final ContactItem data) {
        LogEx.d(LOG_TAG, "setData " +getDataPosition());

        // Only these friend states set an icon. Any other state clears the icon.
        if ( data.getContact().getMIsFriend() == IDTConstants.HE_DELETE_ME  || data.getContact().getMIsFriend() == IDTConstants.NOT_FRIEND_WITH_SAME_COMPANY){
            Glide.with(getContext()).load(com.tordarel.idoto.R.drawable.hand).into(sex_icon);
        }else if ( data.getContact().getMIsFriend() == IDTConstants.FRIEND_IN_COMPANY){
            Glide.with(getContext()).load(com.tordarel.idoto.R.drawable.tie).into(sex_icon);
        }else{
            Glide.with(getContext()).clear(sex_icon);
        }
        person_name.setText(data.getContact().getMUserName());
        // A null or empty head path, or the string null in any case, falls back to the boy
        // drawable. That drawable is decoded to a Bitmap and loaded with the same circle crop, and
        // a path that fails to load also shows boy.
        if ( data.getContact().getMHeadPath() != null && !data.getContact().getMHeadPath().equalsIgnoreCase("") && !data.getContact().getMHeadPath().equalsIgnoreCase("null")){
            Glide.with(getContext()).load(data.getContact().getMHeadPath()).apply(RequestOptions.circleCropTransform().error(com.tordarel.idoto.R.drawable.boy)).into(image_header);
        }else{
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),com.tordarel.idoto.R.drawable.boy);
            Glide.with(getContext()).load(bitmap).apply(RequestOptions.circleCropTransform().error(com.tordarel.idoto.R.drawable.boy)).into(image_header);
        }
        // The old listener is removed before the checked state is restored. Otherwise setChecked
        // on a recycled view would write into the ContactItem this row showed before.
        checkBox.setOnCheckedChangeListener(null);
        if ( data.getSelected() ){
            checkBox.setChecked(true);
            checkBox.setClickable(false);
        }else{
            checkBox.setChecked(false);
        }
        // From here on, each check change is copied into data through setSelected.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    data.setSelected(true);
                }else{
                    data.setSelected(false);
                }
            }
        });
        // Taps on the whole row go to onContentClick, with the position read at tap time.
        item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onContentClick(data, getDataPosition());
            }
        });
        // The checkbox is hidden on every bind, so the user sees no selection state even though it
        // is kept in data.
        checkBox.setVisibility(View.GONE);
    }
}
