/*
 * Shows a list of CompleteData rows, each with the creator's round avatar, the task's text content
 * and a checkbox. The checkbox state is written back into the item's select flag. The select flag
 * lives in the CompleteData objects, which the adapter's list shares with the list passed to the
 * constructor. Row, child-view and swipe-menu clicks are wired on each bind by bindCommonItem,
 * using listeners that the three setter methods store in parallel id and listener lists.
 */
package com.tordarel.idoto.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tordarel.idoto.R;
import com.tordarel.idoto.data.CompleteData;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.listener.OnItemChildClickListener;
import com.tordarel.idoto.listener.OnItemClickListener;
import com.tordarel.idoto.listener.OnSwipeMenuClickListener;
import com.tordarel.idoto.log.LogEx;

import java.util.ArrayList;
import java.util.List;

public class SeriesHandleAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Holds the same CompleteData objects as the constructor's argument, so select flags set here
     * are also visible through that argument's elements.
     */
    private List<CompleteData> books = new ArrayList<>();
    private LayoutInflater inflater;
    private String TAG = "cys_SibingOrgsAdapter";
    public Context mContext;
    private ArrayList<Integer> mItemChildIds = new ArrayList<>();
    private ArrayList<Integer> mViewId = new ArrayList<>();
    private ArrayList<OnSwipeMenuClickListener<CompleteData>> mListener = new ArrayList<>();
    private ArrayList<OnItemChildClickListener<CompleteData>> mItemChildListeners = new ArrayList<>();
    private OnItemClickListener<CompleteData> mItemClickListener;


    public SeriesHandleAdapter(Context context, ArrayList<CompleteData> books) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.books.addAll(books);
        LogEx.e("SibingOrgsAdapter", books.size() + "  ");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.series_handle_item, parent, false);
        ViewHolder vh = new ViewHolder(view) {
        };
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final CompleteData completeData = books.get(position);
        // The avatar here always comes from the local creator record; there is no remote lookup
        // for a missing one.
        TaskInfo info = completeData.getInfo();
        Contact creatorUserInfo = info.getLocalCreatorInfo();
        String headPath = creatorUserInfo.getMHeadPath();
        // A path of four characters or fewer counts as missing. For example, a null, "" or "abc"
        // path shows the default avatar, which is decoded from resources into a Bitmap before
        // Glide crops it to a circle.
        if (headPath == null || headPath.length() <= 4) {
            Glide.with(mContext)
                    .load(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_avatar))
                    .apply(RequestOptions.circleCropTransform())
                    .into((ImageView) holder.getView(R.id.image_header));
        } else {
            Glide.with(mContext).load(headPath)
                    .apply(RequestOptions.circleCropTransform())
                    .into((ImageView) holder.getView(R.id.image_header));

        }

        String content = info.getMTextContent();
        // The content is set exactly as returned, with no fallback for a null or empty value.
        holder.setText(R.id.item_task_content, content);


        // Click wiring comes before the checkbox handling, and both repeat on every bind of a
        // recycled row.
        bindCommonItem(holder, position);
        ((CheckBox) holder.getView(com.tordarel.idotoV2.R.id.checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag follows the box both ways, so unchecking clears a selection just as
                // checking sets one.
                if (isChecked) {
                    completeData.setSelect(true);
                } else {
                    completeData.setSelect(false);
                }


            }
        });
        // A recycled row shows this item's selection, not the last one's; the listener above then
        // only writes back the value the item already holds.
        ((CheckBox) holder.getView(com.tordarel.idotoV2.R.id.checkBox)).setChecked(completeData.getSelect());

    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Same wiring as the task list adapter, except the listeners capture the position argument
     * passed in rather than asking the holder for it.
     */
    private void bindCommonItem(RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(viewHolder, books.get(position), position);
                }
            }
        });

        // Child ids absent from this row's layout are skipped; listeners pair with ids by index,
        // and a repeated id keeps only the later listener.
        for (int i = 0; i < mItemChildIds.size(); i++) {
            final int tempI = i;
            if (viewHolder.getConvertView().findViewById(mItemChildIds.get(i)) != null) {
                viewHolder.getConvertView().findViewById(mItemChildIds.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemChildListeners.get(tempI).onItemChildClick(viewHolder, books.get(position), position);
                    }
                });
            }
        }

        // Swipe listeners are attached only when some are registered and the holder has a swipe
        // view.
        if (mViewId.size() > 0 && mListener.size() > 0) {
            if (viewHolder.getSwipeView() != null) {
                ViewGroup mSwipeOption = (ViewGroup) viewHolder.getSwipeView();
                for (int i = 0; i < mViewId.size(); i++) {
                    final int tempI = i;
                    mSwipeOption.findViewById(mViewId.get(i)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.get(tempI).onSwipMenuClick(viewHolder,
                                    books.get(position), position);
                        }
                    });

                }

            }

        }

    }


    /**
     * A second call replaces the row listener, and null turns row clicks off.
     */
    public void setOnItemClickListener(OnItemClickListener<CompleteData> listener) {
        mItemClickListener = listener;
    }


    /**
     * Each call appends one id and listener pair; rows pick it up when they are next bound.
     */
    public void setOnSwipMenuClickListener(@IdRes int viewId, OnSwipeMenuClickListener<CompleteData> listener) {
        mViewId.add(viewId);
        mListener.add(listener);
    }

    public void setOnItemChildClickListener(@IdRes int viewId, OnItemChildClickListener<CompleteData> listener) {
        mItemChildIds.add(viewId);
        mItemChildListeners.add(listener);
    }

}
