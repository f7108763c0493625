/*
 * Shows a list of TaskInfo rows in a RecyclerView, each with the creator's round avatar, a state
 * label and the task title, all drawn by onBindViewHolder from the adapter's own copy of the list.
 * When a task has no local creator record, the avatar is fetched asynchronously. It is drawn on
 * the UI thread only if the row still shows that task, and the contact is stored locally. Callers
 * register whole-row, child-view and swipe-menu click listeners, which bindCommonItem attaches on
 * every bind. upDateList marks tasks by id and redraws just those rows.
 */
package com.tordarel.idoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.listener.OnItemChildClickListener;
import com.tordarel.idoto.listener.OnItemClickListener;
import com.tordarel.idoto.listener.OnSwipeMenuClickListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.WorldToast;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ParticiAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * The adapter's own list, filled by the constructor; item positions index into it, and
     * upDateList changes its elements in place.
     */
    private List<TaskInfo> books = new ArrayList<>();
    private LayoutInflater inflater;
    private String TAG = "ParticiAdapter";
    public Context mContext;
    /**
     * Parallel with mItemChildListeners: the id at index i is paired with the listener at index i,
     * both appended by setOnItemChildClickListener.
     */
    private ArrayList<Integer> mItemChildIds = new ArrayList<>();
    /**
     * Parallel with mListener in the same way, for views inside the swipe menu.
     */
    private ArrayList<Integer> mViewId = new ArrayList<>();
    private ArrayList<OnSwipeMenuClickListener<TaskInfo>> mListener = new ArrayList<>();
    private ArrayList<OnItemChildClickListener<TaskInfo>> mItemChildListeners = new ArrayList<>();
    private OnItemClickListener<TaskInfo> mItemClickListener;


    /**
     * Copies the elements of the given list, so later adds or removes on the caller's list do not
     * reach the adapter, though the TaskInfo objects themselves are shared.
     */
    public ParticiAdapter(Context context, ArrayList<TaskInfo> books) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.books.addAll(books);
        LogEx.e(TAG, books.size() + "  = size");

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.parti_item, parent, false);
        ViewHolder vh = new ViewHolder(view) {
        };
        return vh;
    }


    /**
     * 更新完成的状态
     */
    public void upDateList(ArrayList<Long> mDeletArrays) {
        LogEx.d(TAG, "list size = " + mDeletArrays.size());
        // Checks every task against every id, so an empty id list changes nothing. A matching task
        // gets state 4 and its index is recorded; an id listed twice records the same index twice,
        // and that row is then notified twice.
        ArrayList<Integer> mDeletList = new ArrayList<>();
        for (int i = 0; i < books.size(); i++) {
            TaskInfo info = books.get(i);
            for (int j = 0; j < mDeletArrays.size(); j++) {
                Long pos = mDeletArrays.get(j);
                LogEx.d(TAG, "info.getMTaskId() = " + info.getMTaskId() + "    " + info.getMTitle());
                if (info.getMTaskId() == pos) {
                    mDeletList.add(i);
                    info.setMState(4);
                }
            }
        }
        LogEx.d(TAG, "mDeletList size = " + mDeletList.size());
        // Only the matched rows are redrawn; notifyItemChanged rebinds them, which shows the new
        // state label.
        for (int i = 0; i < mDeletList.size(); i++) {
            int deletPosition = mDeletList.get(i);
            notifyItemChanged(deletPosition);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final TaskInfo completeData = books.get(position);

        TaskInfo taskInfo = completeData;
        int creatorId = taskInfo.getMCreater();
        LogEx.d(TAG, "creatorId = " + creatorId);
        Contact creatorUserInfo = taskInfo.getLocalCreatorInfo();
        // A user id of -1 means there is no local creator record; any other id uses the cached
        // head path and draws at once.
        if (creatorUserInfo.getMUserId() != -1) {
            String path = creatorUserInfo.getMHeadPath();
            // A null or empty path falls back to the bundled default avatar, cropped to a circle
            // like a loaded one.
            if (path == null || path.length() <= 0) {
                Glide.with(mContext).load(R.drawable.default_avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .into((ImageView) holder.getView(R.id.image_header));
            } else {
                Glide.with(mContext).load(path)
                        .apply(RequestOptions.circleCropTransform())
                        .into((ImageView) holder.getView(R.id.image_header));
            }
        } else {
            // The reply comes later, possibly after this holder was recycled for another task, so
            // the success path checks the row before drawing. It also casts mContext to Activity
            // to reach the UI thread, so the adapter must be built with an Activity.
            MethodInterface.getInstance().getContactInfo(creatorId, new ICallbackListener<Contact>() {
                @Override
                public void onRespSuccess(@NotNull final Contact contact) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Drawing is skipped when the holder has no adapter position or now
                            // shows a different TaskInfo object, compared by identity, so a late
                            // reply never paints another task's avatar.
                            int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION || books.get(pos) != completeData) {
                                return;
                            }
                            String path = contact.getMHeadPath();
                            if (path == null || path.length() <= 0) {
                                Glide.with(mContext).load(R.drawable.default_avatar)
                                        .apply(RequestOptions.circleCropTransform())
                                        .into((ImageView) holder.getView(R.id.image_header));
                            } else {
                                Glide.with(mContext).load(path)
                                        .apply(RequestOptions.circleCropTransform())
                                        .into((ImageView) holder.getView(R.id.image_header));
                            }
                        }
                    });
                    // The contact is stored even when the row check above skips drawing; this call
                    // runs right after posting the Runnable, not inside it.
                    MfPersist.getInstance().updateOrInsertContactWithoutMe(contact);
                }

                @Override
                public void onRespFailed(@NotNull String msg) {
                    // On failure no avatar is drawn, and the toast shows the localized message
                    // with the given text appended.
                    WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.task_list_get_contactinfo_failed) + msg);
                }
            });
        }

        // States are compared with TaskStatus ordinals, so the stored number must follow that
        // enum's declaration order.
        int state = completeData.getMState();
        LogEx.d(TAG, "state = " + state);
        TextView state_tv = (TextView) holder.getView(R.id.item_task_state);
        // Clearing first leaves the label blank for any state that none of the checks below match.
        state_tv.setText("");
        // Only a new task uses the primary color; every other matched state uses the same muted
        // color.
        if (state == IDTConstants.TaskStatus.NEW_TASK.ordinal()) {
            state_tv.setText(MFKJApplication.getStringTxt(R.string.new_task));
            state_tv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
        if (state == IDTConstants.TaskStatus.NOT_START.ordinal()) {
            state_tv.setText(MFKJApplication.getStringTxt(R.string.not_start));
            state_tv.setTextColor(mContext.getResources().getColor(R.color.ksw_md_solid_checked_disable));
        }
        if (state == IDTConstants.TaskStatus.NOW_DOING.ordinal()) {
            state_tv.setText(MFKJApplication.getStringTxt(R.string.task_doing));
            state_tv.setTextColor(mContext.getResources().getColor(R.color.ksw_md_solid_checked_disable));
        }
        // Two state pairs share one label each: HAS_DONE with HAS_FINED here, and HAS_DELETE with
        // LOCAL_DELETE below.
        if (state == IDTConstants.TaskStatus.HAS_DONE.ordinal() ||
                state == IDTConstants.TaskStatus.HAS_FINED.ordinal()) {
            state_tv.setText(MFKJApplication.getStringTxt(R.string.tasks_already_finished));
            state_tv.setTextColor(mContext.getResources().getColor(R.color.ksw_md_solid_checked_disable));
        }
        if (state == IDTConstants.TaskStatus.HAS_REJECT.ordinal()) {
            state_tv.setText(MFKJApplication.getStringTxt(R.string.my_reject));
            state_tv.setTextColor(mContext.getResources().getColor(R.color.ksw_md_solid_checked_disable));
        }
        if (state == IDTConstants.TaskStatus.HAS_DELETE.ordinal() ||
                state == IDTConstants.TaskStatus.LOCAL_DELETE.ordinal()) {
            state_tv.setText(MFKJApplication.getStringTxt(R.string.has_delete));
            state_tv.setTextColor(mContext.getResources().getColor(R.color.ksw_md_solid_checked_disable));
        }
        String text = taskInfo.getMTitle();
        // A null or empty title clears the text the view already holds.
        if (text != null && text.length() > 0) {
            holder.setText(R.id.item_task_content, text);
        } else {
            holder.setText(R.id.item_task_content, "");
        }
        // Listeners are wired on every bind, so a recycled row gets callbacks for its current
        // item.
        bindCommonItem(holder, position);

    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Each listener captures the position that holder.getPosition() returns at bind time, and on a
     * click it reads books at that index.
     */
    private void bindCommonItem(RecyclerView.ViewHolder holder, final int position) {

        final int tempPosition = holder.getPosition();

        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(viewHolder, books.get(tempPosition), tempPosition);
                }
            }
        });

        // For each registered child id found in this row's layout, the paired listener is
        // attached; ids missing from the layout are skipped. If one id was registered twice, the
        // later pair wins, because setOnClickListener replaces the earlier listener.
        for (int i = 0; i < mItemChildIds.size(); i++) {
            final int tempI = i;
            if (viewHolder.getConvertView().findViewById(mItemChildIds.get(i)) != null) {
                viewHolder.getConvertView().findViewById(mItemChildIds.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemChildListeners.get(tempI).onItemChildClick(viewHolder, books.get(tempPosition), tempPosition);
                    }
                });
            }
        }

        // Swipe listeners are attached only when at least one is registered and the holder exposes
        // a swipe view.
        if (mViewId.size() > 0 && mListener.size() > 0) {
            if (viewHolder.getSwipeView() != null) {
                ViewGroup mSwipeOption = (ViewGroup) viewHolder.getSwipeView();
                for (int i = 0; i < mViewId.size(); i++) {
                    final int tempI = i;
                    mSwipeOption.findViewById(mViewId.get(i)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.get(tempI).onSwipMenuClick(viewHolder,
                                    books.get(tempPosition), tempPosition);
                        }
                    });

                }

            }

        }

    }

    /**
     * Only one whole-row listener is kept: a second call replaces the first, and null turns row
     * clicks off.
     */
    public void setOnItemClickListener(OnItemClickListener<TaskInfo> listener) {
        mItemClickListener = listener;
    }


    /**
     * Each call appends one id and listener pair rather than replacing anything; rows pick it up
     * when they are next bound.
     */
    public void setOnSwipMenuClickListener(@IdRes int viewId, OnSwipeMenuClickListener<TaskInfo> listener) {
        mViewId.add(viewId);
        mListener.add(listener);
    }

    /**
     * Appends one pair as well; the index it lands at is what bindCommonItem uses to match id and
     * listener.
     */
    public void setOnItemChildClickListener(@IdRes int viewId, OnItemChildClickListener<TaskInfo> listener) {
        mItemChildIds.add(viewId);
        mItemChildListeners.add(listener);
    }

}
