/*
 * Fills one contact cell in a list of owners: the contact's avatar, a name cut to four characters,
 * a reject marker, and a coloured progress tag that depends on the participator's state. Each
 * optional view is hidden or overwritten before it is shown again, because the same holder is
 * reused for different ContactItem values.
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
import com.tordarel.idoto.adapter.task.AddOwnerAdapter;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.ContactItem;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.view.CircleImageViewNormal;
import com.tordarel.idotoV2.R;

public class AddOwenerHolder extends BaseViewHolder<ContactItem> {
    private String LOG_TAG = "AddOwenerHolder";

    private AddOwnerAdapter.onItemClickListener mListener;
    @Bind(com.tordarel.idoto.R.id.owner_header)
    public CircleImageViewNormal owner_header;
    @Bind(com.tordarel.idoto.R.id.reject_layout)
    public RelativeLayout reject_layout;

    @Bind(R.id.name_txt)
    public TextView name_txt;


    @Bind(com.tordarel.idoto.R.id.progress_txt)
    public TextView progress_txt;

    public AddOwenerHolder(ViewGroup parent, AddOwnerAdapter.onItemClickListener listener) {
        super(parent, com.tordarel.idoto.R.layout.add_owener_item);
        ButterKnife.bind(this, itemView);
        mListener = listener;
        LogEx.d(LOG_TAG, "AddOwenerHolder" + getDataPosition());
    }

    @Override
    public void setData(ContactItem contactItem) {
        LogEx.d(LOG_TAG, "setData " + getDataPosition());
        // getContact() is dereferenced without a check, so every ContactItem passed here must
        // carry a contact; only the participator may be null.
        Contact contact = contactItem.getContact();
        // Hidden first so a recycled row never keeps the reject marker of a previous contact; it
        // is shown again below only for a rejected participator.
        reject_layout.setVisibility(View.GONE);
        LogEx.d(LOG_TAG, "headPath " + contact.getMHeadPath());
        // A null or empty head path falls back to the bundled default_avatar drawable.
        if (contact.getMHeadPath() != null && contact.getMHeadPath().length() > 0) {
            Glide.with(getContext()).load(contact.getMHeadPath()).into(owner_header);
        } else {
            Glide.with(getContext()).load(Integer.valueOf(com.tordarel.idoto.R.drawable.default_avatar)).into(owner_header);
        }

        if(contactItem.getParticipator() != null
                && contactItem.getParticipator().getMState() == IDTConstants.TaskStatus.HAS_REJECT.ordinal()){
            reject_layout.setVisibility(View.VISIBLE);
        }

        // Names longer than four characters are cut, so a seven-letter name becomes its first four
        // letters plus "..."; a null name clears the text so old content does not linger.
        if (contact.getMUserName() != null) {
            if (contact.getMUserName().length() > 4) {
                name_txt.setText(contact.getMUserName().substring(0, 4) + "...");
            } else {
                name_txt.setText(contact.getMUserName());
            }
        } else {
            name_txt.setText("");
        }
        progress_txt.setVisibility(View.GONE);
        Participator participator = contactItem.getParticipator();
        if (participator != null) {
            int state = participator.getMState();
            // States 2 and 3 show the tag on colorPrimary and state 4 on yancy_green800; any other
            // state, or a missing participator, leaves it hidden from the reset above.
            if (state == 2 || state == 3) {
                progress_txt.setVisibility(View.VISIBLE);
                progress_txt.setBackgroundColor(getContext().getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            }

            if (state == 4) {
                progress_txt.setVisibility(View.VISIBLE);
                progress_txt.setBackgroundColor(getContext().getResources().getColor(com.tordarel.idoto.R.color.yancy_green800));
            }
        }
    }

}
