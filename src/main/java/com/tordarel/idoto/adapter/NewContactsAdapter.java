/*
 * Shows a list of new-friend entries in a RecyclerView, with each row built from the
 * new_cotact_item layout. onBindViewHolder fills the name, content text and avatar from the entry,
 * then chooses between an accept button and a status text by the entry's state, and finally
 * bindCommonItem attaches the click listeners. The list given to the constructor is held directly.
 * The update methods change entries in place by matching id strings, then notify only the affected
 * rows. Child-view and swipe-menu listeners are registered as id-listener pairs before binding and
 * are attached again on every bind.
 */
package com.tordarel.idoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tordarel.idoto.R;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.NewFirendInfo;
import com.tordarel.idoto.listener.OnItemChildClickListener;
import com.tordarel.idoto.listener.OnItemClickListener;
import com.tordarel.idoto.listener.OnItemLongClickListener;
import com.tordarel.idoto.listener.OnSwipeMenuClickListener;
import com.tordarel.idoto.log.LogEx;

import java.util.ArrayList;
import java.util.List;

public class NewContactsAdapter extends RecyclerView.Adapter<ViewHolder> {
    public Context mContext;
    private LayoutInflater inflater;
    private OnItemClickListener<NewFirendInfo> mItemClickListener;
    private OnItemLongClickListener<NewFirendInfo> mItemLongClickListener;
    /**
     * After construction this holds the caller's list object itself, so changes made here and
     * changes made to the caller's list affect each other.
     */
    private List<NewFirendInfo> books = new ArrayList<>();
    /**
     * Parallel to mItemChildListeners: index i of one pairs with index i of the other, in the
     * order setOnItemChildClickListener was called.
     */
    private ArrayList<Integer> mItemChildIds = new ArrayList<>();
    /**
     * Parallel to mListener: index i pairs an id with its listener, in the order
     * setOnSwipMenuClickListener was called.
     */
    private ArrayList<Integer> mViewId = new ArrayList<>();
    private ArrayList<OnSwipeMenuClickListener<NewFirendInfo>> mListener = new ArrayList<>();
    private ArrayList<OnItemChildClickListener<NewFirendInfo>> mItemChildListeners = new ArrayList<>();
    private boolean is_company = false;
    private String LOG_TAG = "NewContactsAdapter";
    private String Tag;

    public NewContactsAdapter(Context context, ArrayList<NewFirendInfo> list) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        books = list;
        LogEx.d(LOG_TAG, books.size() + "  ");
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getTag() {
        return Tag;
    }

    /**
     * Clears and refills the shared list, then redraws all rows. If data is the same list object
     * as books, clear empties it before addAll runs, so the adapter ends up empty.
     */
    public void updateSearchRes(ArrayList<NewFirendInfo> data) {
        books.clear();
        books.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.new_cotact_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LogEx.d(LOG_TAG, "onBindViewHolder enter ");

        final NewFirendInfo book = books.get(position);
        if (book != null) {
            LogEx.d(LOG_TAG, "data is not null  ");
            if (!TextUtils.isEmpty(book.getName())) {
                holder.setText(R.id.person_name, book.getName());
            } else {
                holder.setText(R.id.person_name, "");
            }

            int state = book.getState();
            LogEx.d(LOG_TAG, "ENTER state  " + state);
            // Both state views are hidden first because holders are recycled. Each branch of the
            // switch below shows exactly one of them, so no view from an earlier row stays
            // visible.
            holder.setVisable(R.id.text_addfriend, View.GONE);
            holder.setVisable(R.id.btn_addfriend, View.GONE);
            // Null or empty content writes an empty string, so a recycled row does not keep the
            // previous entry's text.
            if (!TextUtils.isEmpty(book.getContent())) {
                if (!book.getContent().equalsIgnoreCase("")) {
                    holder.setText(R.id.content_txt, book.getContent());
                }
            } else {
                holder.setText(R.id.content_txt, "");
            }

            if (!TextUtils.isEmpty(book.getHeadPath())) {
                if (!book.getHeadPath().equalsIgnoreCase("")) {
                    // A non-empty path is loaded circle-cropped into the avatar, and the boy
                    // drawable is shown if the load fails.
                    Glide.with(mContext).load(book.getHeadPath()).apply(RequestOptions.circleCropTransform()
                            .error(R.drawable.boy)).into((ImageView) holder.getView(R.id.image_header));
                }
            } else {
                // Without a path, any pending Glide load on this view is cancelled before the
                // default image is set, so a late load for an earlier row cannot overwrite it.
                Glide.with(mContext).clear((ImageView) holder.getView(R.id.image_header));
                ((ImageView) holder.getView(R.id.image_header)).setImageResource(R.drawable.boy);
            }

            // None of the constants can equal 3, because duplicate case labels do not compile.
            // State 3 is the value set by updateItemAccept and updateAccept, and it shows the
            // waiting_accept string. Any other state shows its raw number; for example, state 7
            // shows "state = 7".
            switch (state) {
                case IDTConstants.NEED_ACCEPT:
                    holder.setVisable(R.id.btn_addfriend, View.VISIBLE);
                    Button btn_add = (Button) holder.getView(R.id.btn_addfriend);
                    btn_add.setText(R.string.task_accept_btn);
                    btn_add.setTextColor(mContext.getResources().getColor(R.color.white));
                    btn_add.setBackgroundColor(mContext.getResources().getColor(R.color.accept_color));
                    LogEx.e(LOG_TAG, "ENTER state 2  接受");
                    break;
                case IDTConstants.HAS_ACCEPTED:
                    holder.setVisable(R.id.text_addfriend, View.VISIBLE);
                    holder.setText(R.id.text_addfriend, "已接受");
                    break;
                case IDTConstants.HAS_REJECTED:
                    holder.setVisable(R.id.text_addfriend, View.VISIBLE);
                    holder.setText(R.id.text_addfriend, "已拒绝");
                    break;
                case 3:// 等待同意
                    LogEx.d(LOG_TAG, "ENTER state 1 等待同意 ");
                    holder.setVisable(R.id.text_addfriend, View.VISIBLE);
                    holder.setText(R.id.text_addfriend, R.string.waiting_accept);
                    break;
                default:
                    holder.setVisable(R.id.text_addfriend, View.VISIBLE);
                    holder.setText(R.id.text_addfriend, "state = " + state);
                    break;
            }
        } else {
            LogEx.d(LOG_TAG, "data is null  ");
        }

        // Listeners are attached even when the entry is null.
        bindCommonItem(holder, position);
    }

    @Override
    public int getItemCount() {
        LogEx.d(LOG_TAG, "getItemCount enter " + books.size());
        return books.size();
    }


    /**
     * Empties the shared list and redraws every row.
     */
    public void reset() {
        books.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes every entry whose id, as a string, equals task_id ignoring case, and notifies each
     * removed index. The i-- makes the loop recheck the index the next entry shifted into: with
     * ids [5, 5, 8] and "5", i=0 removes the first entry, i goes back to 0 and removes the second,
     * leaving [8].
     */
    public void removeItem(String task_id) {
        for (int i = 0; i < books.size(); i++) {
            NewFirendInfo book = books.get(i);
            String id = String.valueOf(book.getId());
            if (id.equalsIgnoreCase(task_id)) {
                books.remove(book);
                notifyItemRemoved(i);
                i--;
            }
        }
    }

    /**
     * Sets the avatar path on every matching entry and redraws each of them; a null or empty url
     * changes nothing.
     */
    public void updateItem(String task_id, String url) {
        for (int i = 0; i < books.size(); i++) {
            NewFirendInfo book = books.get(i);
            String id = String.valueOf(book.getId());
            if (id.equalsIgnoreCase(task_id)) {
                if (!TextUtils.isEmpty(url)) {
                    book.setHeadPath(url);
                    notifyItemChanged(i);
                }
            }
        }
    }
    /**
     * Sets state 1 on the first matching entry only, then stops searching.
     */
    public void updateItemSend(String friend_id) {
        for (int i = 0; i < books.size(); i++) {
            NewFirendInfo book = books.get(i);
            String id = String.valueOf(book.getId());
            if (id.equalsIgnoreCase(friend_id)) {
                book.setState(1);
                notifyItemChanged(i);
                break;
            }
        }
    }
    /**
     * Sets state 3, which onBindViewHolder shows as the waiting_accept text, on the first matching
     * entry only.
     */
    public void updateItemAccept(String friend_id) {
        for (int i = 0; i < books.size(); i++) {
            NewFirendInfo book = books.get(i);
            String id = String.valueOf(book.getId());
            if (id.equalsIgnoreCase(friend_id)) {
                book.setState(3);
                notifyItemChanged(i);
                break;
            }
        }
    }
    /**
     * Has the same effect as updateItemAccept.
     */
    public void updateAccept(String friend_id) {
        for (int i = 0; i < books.size(); i++) {
            NewFirendInfo book = books.get(i);
            String id = String.valueOf(book.getId());
            if (id.equalsIgnoreCase(friend_id)) {
                book.setState(3);
                notifyItemChanged(i);
                break;
            }
        }
    }
    /**
     * Each listener here reads the holder's adapter position when the click happens. A click
     * reports books.get for that current index.
     */
    private void bindCommonItem(RecyclerView.ViewHolder holder, int position) {
        final int pos = holder.getPosition();
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Setting listeners on every bind replaces the ones left over from the holder's previous
        // row.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // NO_POSITION means the row is no longer in the adapter, for example after it
                    // was removed while still animating. In that case the click is dropped instead
                    // of indexing books with -1.
                    int p = viewHolder.getAdapterPosition();
                    if (p != RecyclerView.NO_POSITION) {
                        mItemClickListener.onItemClick(viewHolder, books.get(p), p);
                    }
                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemLongClickListener != null) {
                    int p = viewHolder.getAdapterPosition();
                    if (p != RecyclerView.NO_POSITION) {
                        mItemLongClickListener.onItemLongClick(viewHolder, books.get(p), p);
                    }
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        for (int i = 0; i < mItemChildIds.size(); i++) {
            final int tempI = i;
            // Ids not found in this layout are skipped; index i still selects the listener that
            // was registered together with that id.
            if (viewHolder.getConvertView().findViewById(mItemChildIds.get(i)) != null) {
                viewHolder.getConvertView().findViewById(mItemChildIds.get(i))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int p = viewHolder.getAdapterPosition();
                                if (p != RecyclerView.NO_POSITION) {
                                    mItemChildListeners.get(tempI).onItemChildClick(viewHolder, books.get(p), p);
                                }
                            }
                        });
            }
        }
        // 绑定点击事件
        if (mViewId.size() <= 0 || mListener.size() <= 0 || viewHolder.getSwipeView() == null)
            return;
        // Swipe-menu listeners are attached only when at least one pair is registered and the
        // holder has a swipe view. Each id is looked up inside that view group.
        ViewGroup group = (ViewGroup) viewHolder.getSwipeView();
        for (int i = 0; i < mViewId.size(); i++) {
            final int temp = i;
            group.findViewById(mViewId.get(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = viewHolder.getAdapterPosition();
                    if (p != RecyclerView.NO_POSITION) {
                        mListener.get(temp).onSwipMenuClick(viewHolder, books.get(p), p);
                    }
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener<NewFirendInfo> onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<NewFirendInfo> onItemLongClickListener) {
        mItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Appends an id-listener pair. Calling this twice with the same id adds two pairs, and on bind
     * the later pair's listener replaces the earlier one on that view.
     */
    public void setOnSwipMenuClickListener(int id, OnSwipeMenuClickListener<NewFirendInfo> listener) {
        this.mViewId.add(id);
        this.mListener.add(listener);
    }

    /**
     * Appends an id-listener pair. Registering the same id twice means the later listener wins on
     * bind, because it is set last.
     */
    public void setOnItemChildClickListener(int id, OnItemChildClickListener<NewFirendInfo> listener) {
        this.mItemChildIds.add(id);
        this.mItemChildListeners.add(listener);
    }
}
