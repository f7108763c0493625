/*
 * Shows notification entries in a RecyclerView using the noti_task_item layout. Binding sets only
 * click listeners through bindCommonItem; this adapter fills no view from the entry. The list
 * passed to the constructor is held directly, and addItems, addItem, updateSearchRes and reset
 * change it. Child-view and swipe-menu listeners are registered as id-listener pairs and attached
 * on every bind.
 */
package com.tordarel.idoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordarel.idoto.R;
import com.tordarel.idoto.info.NotiInfo;
import com.tordarel.idoto.listener.OnItemChildClickListener;
import com.tordarel.idoto.listener.OnItemClickListener;
import com.tordarel.idoto.listener.OnItemLongClickListener;
import com.tordarel.idoto.listener.OnSwipeMenuClickListener;
import com.tordarel.idoto.log.LogEx;

import java.util.ArrayList;
import java.util.List;

public class NotiTaskAdapter extends RecyclerView.Adapter<ViewHolder> {
    public Context mContext;
    private LayoutInflater inflater;
    private OnItemClickListener<NotiInfo> mItemClickListener;
    private OnItemLongClickListener<NotiInfo> mItemLongClickListener;
    /**
     * After construction this is the caller's own list object, shared in both directions.
     */
    private List<NotiInfo> books = new ArrayList<>();
    private ArrayList<Integer> mItemChildIds = new ArrayList<>();
    private ArrayList<Integer> mViewId = new ArrayList<>();
    private ArrayList<OnSwipeMenuClickListener<NotiInfo>> mListener = new ArrayList<>();
    private ArrayList<OnItemChildClickListener<NotiInfo>> mItemChildListeners = new ArrayList<>();
    private String LOG_TAG = "NotiTaskAdapter";

    public NotiTaskAdapter(Context context, ArrayList<NotiInfo> list) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        books = list;
        LogEx.d(LOG_TAG, books.size() + "  ");
    }

    /**
     * Replaces all entries and redraws every row. Passing the adapter's own list leaves it empty,
     * because clear runs before addAll.
     */
    public void updateSearchRes(ArrayList<NotiInfo> data) {
        books.clear();
        books.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.noti_task_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LogEx.d(LOG_TAG, "onBindViewHolder enter ");

        final NotiInfo book = books.get(position);

        bindCommonItem(holder, position);
    }

    @Override
    public int getItemCount() {
        LogEx.d(LOG_TAG, "getItemCount enter " + books.size());
        return books.size();
    }


    /**
     * Has the same effect as updateSearchRes: replaces all entries and redraws every row.
     */
    public void addItems(ArrayList<NotiInfo> data) {
        books.clear();
        books.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends the entry and notifies the new last index. With 4 entries, the item lands at index 4
     * and notifyItemInserted(4) is called.
     */
    public void addItem(NotiInfo data) {
        books.add(data);
        notifyItemInserted(books.size() - 1);
    }


    public void reset() {
        books.clear();
        notifyDataSetChanged();
    }

    public void removeItem(String task_id) {
        for (int i = 0; i < books.size(); i++) {
            NotiInfo book = books.get(i);
        }
    }

    public void updateItem(String task_id, String phone) {
        for (int i = 0; i < books.size(); i++) {
            NotiInfo book = books.get(i);
        }
    }


    private void bindCommonItem(RecyclerView.ViewHolder holder, int position) {
        // pos is read when the row is bound. Every listener below reports books.get(pos) with that
        // index, not the holder's position at click time.
        final int pos = holder.getPosition();
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(viewHolder, books.get(pos), pos);
                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemLongClickListener != null) {
                    mItemLongClickListener.onItemLongClick(viewHolder, books.get(pos), pos);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        for (int i = 0; i < mItemChildIds.size(); i++) {
            final int tempI = i;
            // Child ids missing from this layout are skipped; tempI keeps each click tied to the
            // listener registered with the same id.
            if (viewHolder.getConvertView().findViewById(mItemChildIds.get(i)) != null) {
                viewHolder.getConvertView().findViewById(mItemChildIds.get(i))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mItemChildListeners.get(tempI).onItemChildClick(viewHolder, books.get(pos), pos);
                            }
                        });
            }
        }
        // 绑定点击事件
        if (mViewId.size() <= 0 || mListener.size() <= 0 || viewHolder.getSwipeView() == null)
            return;
        // Swipe-menu listeners are attached only when pairs are registered and the holder has a
        // swipe view. Each id is looked up within that group.
        ViewGroup group = (ViewGroup) viewHolder.getSwipeView();
        for (int i = 0; i < mViewId.size(); i++) {
            final int temp = i;
            group.findViewById(mViewId.get(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.get(temp).onSwipMenuClick(viewHolder, books.get(pos), pos);
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener<NotiInfo> onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<NotiInfo> onItemLongClickListener) {
        mItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Appends an id-listener pair. For a repeated id, the later listener replaces the earlier one
     * on bind.
     */
    public void setOnSwipMenuClickListener(int id, OnSwipeMenuClickListener<NotiInfo> listener) {
        this.mViewId.add(id);
        this.mListener.add(listener);
    }

    public void setOnItemChildClickListener(int id, OnItemChildClickListener<NotiInfo> listener) {
        this.mItemChildIds.add(id);
        this.mItemChildListeners.add(listener);
    }

}
