/*
 * Shows selectable task rows, each with the creator's avatar, the task title and a checkbox that
 * is visible only in choose mode. The constructor fills the adapter's own list, insertItem and
 * updateItemChanged add or refresh single rows matched by task id, and handleChoosed switches the
 * mode and redraws every row. onBindViewHolder restores each row and writes checkbox toggles back
 * into the item's choosed flag. bindCommonItem then connects row, child-view and swipe-menu clicks
 * to the listeners registered through the setters.
 */
package com.tordarel.idoto.adapter;

import android.content.Context;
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
import com.tordarel.idoto.info.TaskChooseItem;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.listener.OnItemChildClickListener;
import com.tordarel.idoto.listener.OnItemClickListener;
import com.tordarel.idoto.listener.OnSwipeMenuClickListener;
import com.tordarel.idoto.log.LogEx;

import java.util.ArrayList;
import java.util.List;

public class ChooseTaskAdapter extends RecyclerView.Adapter<ViewHolder> {
    public Context mContext;
    private LayoutInflater inflater;
    private List<TaskChooseItem> books = new ArrayList<>();
    private String LOG_TAG = "ChooseTaskAdapter";
    private OnItemClickListener<TaskChooseItem> mItemClickListener;
    private ArrayList<Integer> mItemChildIds = new ArrayList<>();
    private ArrayList<Integer> mViewId = new ArrayList<>();
    private ArrayList<OnSwipeMenuClickListener<TaskChooseItem>>  mListener = new ArrayList<>();
    private ArrayList<OnItemChildClickListener<TaskChooseItem>>  mItemChildListeners = new ArrayList<>();
    /**
     * Display mode: 1 shows each row's checkbox; any other value, including the default -1, hides
     * it.
     */
    private int mType = -1;

    public ChooseTaskAdapter(Context context, ArrayList<TaskChooseItem> list, int type) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        books.addAll(list);
        mType = type;
        LogEx.e("ChooseTaskAdapter", list.size() + "  ");
    }
    /**
     * Appends only when no row has the same task id (compared with ==) and notifies just the new
     * last index; e.g. with 3 rows the item lands at index 3.
     */
    public void insertItem(TaskChooseItem item){
        //首先判断这个task的是否已经在列表里了
        for (TaskChooseItem currentItem:books){
            if (currentItem.getTaskInfo().getMTaskId() == item.getTaskInfo().getMTaskId()){
                return;
            }
        }
        //将其假如到数据列表里
        books.add( item );
        notifyItemInserted(books.size() - 1);
    }
    /**
     * Copies only the choosed flag onto the first row with the same task id and redraws that row;
     * if no row matches, nothing changes.
     */
    public void updateItemChanged(TaskChooseItem item){
        for (int i = 0; i < books.size(); i++){
            if (books.get(i).getTaskInfo().getMTaskId() == item.getTaskInfo().getMTaskId()){
                books.get(i).setChoosed(item.getChoosed());
                notifyItemChanged(i);
                break;
            }
        }
    }
    /**
     * true sets mode 1 and false sets mode 0; a full redraw is needed because every row's checkbox
     * visibility depends on the mode.
     */
    public void handleChoosed(boolean bChoosed){
        if (bChoosed){
            mType = 1;
        }else{
            mType = 0;
        }
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = inflater.inflate(R.layout.task_choose_item, parent, false);
        ViewHolder holder = new ViewHolder(item) {
        };
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TaskChooseItem data = books.get(position);
        CheckBox checkBox=(CheckBox)holder.getView(R.id.task_choose);
        // drop the listener of the previously bound item before restoring the state
        checkBox.setOnCheckedChangeListener(null);
        if(data.getChoosed()){
            checkBox.setChecked(true);
        }   else {
            checkBox.setChecked(false);
        }

        TaskInfo taskInfo = data.getTaskInfo();
        // The participator list is only logged, but it must be non-null, as must the creator info
        // read next.
        ArrayList list = taskInfo.getMParticipator();
        LogEx.d(LOG_TAG,"list.size = " + list.size());
        String headPath = taskInfo.getLocalCreatorInfo().getMHeadPath();
        LogEx.d(LOG_TAG,"headPath = " +  headPath + "   " + taskInfo.getMTextContent());
        // A null or empty head path falls back to the bundled default avatar, circle-cropped like
        // loaded photos.
        if (headPath != null && headPath.length() > 0) {
            Glide.with(mContext).load( headPath )
                    .apply(RequestOptions.circleCropTransform()).into((ImageView)holder.getView(R.id.image_header));
        } else {
            Glide.with(mContext).load(R.drawable.default_avatar)
                    .apply(RequestOptions.circleCropTransform()).into((ImageView)holder.getView(R.id.image_header));
        }
        LogEx.d(LOG_TAG,"headPath = " +  data.getTaskInfo().getMTitle());
        // A null title clears the text so a recycled row does not keep an old title.
        if(data.getTaskInfo().getMTitle()!=null){
            holder.setText(R.id.item_task_content, data.getTaskInfo().getMTitle());

        } else {
            holder.setText(R.id.item_task_content, "");
        }
        // Attached after the checked state is restored, so restoring it does not fire this
        // listener; each later toggle updates this item's choosed flag.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    data.setChoosed(true);
                }   else  {
                    data.setChoosed(false);
                }
            }
        });

        // Set on every bind, because a recycled view keeps the visibility of the row it showed
        // before.
        if(mType == 1){
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        bindCommonItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Listeners capture the position at bind time and replace those of the previously bound row,
     * since a view keeps only one click listener.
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

        // Child ids are paired with listeners by index; ids absent from the layout are skipped,
        // and for an id registered twice the later listener wins.
        for(int i=0;i<mItemChildIds.size();i++){
            if(viewHolder.getConvertView().findViewById(mItemChildIds.get(i))!=null) {
                final int tempI=i;
                viewHolder.getConvertView().findViewById(mItemChildIds.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        mItemChildListeners.get(tempI).onItemChildClick(viewHolder, books.get(position), position);
                    }
                });
            }
        }


        // Runs only when both swipe lists are non-empty and a swipe view exists; each registered
        // id must then be found in it, since the lookup result is used without a null check.
        if (mViewId.size() > 0 && mListener.size() > 0) {
            if (viewHolder.getSwipeView() != null) {
                ViewGroup swipeMenuView = (ViewGroup) viewHolder.getSwipeView();
                for (int i = 0; i < mViewId.size(); i++) {
                    final int tempI=i;
                    swipeMenuView.findViewById(mViewId.get(i)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.get(tempI).onSwipMenuClick(viewHolder, books.get(position), position);
                        }
                    });
                }
            }

        }


    }

    public void setOnItemClickListener(OnItemClickListener<TaskChooseItem> listener) {
        this.mItemClickListener = listener;
    }


    /**
     * Registration appends a pair and affects only rows bound afterwards; already visible rows
     * keep their listeners until rebound.
     */
    public void setOnSwipMenuClickListener(int viewId,OnSwipeMenuClickListener<TaskChooseItem> l) {
        mViewId.add(viewId);
        mListener.add(l);
    }


    public void setOnItemChildClickListener(int viewId,OnItemChildClickListener<TaskChooseItem> l) {
        mItemChildIds.add(viewId);
        mItemChildListeners.add(l);
    }


}
