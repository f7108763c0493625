/*
 * Shows TaskInfo rows in a RecyclerView, one work_task_item layout each, and passes taps on a row,
 * on registered child views and on swipe-menu views to listeners. The register methods fill
 * parallel id and listener lists. onBindViewHolder hands each holder to bindCommonItem, which
 * reads those lists and attaches handlers that report the holder, the TaskInfo at the bound
 * position and that position. Register listeners before rows are bound, because handlers reach
 * views only during binding.
 */
package com.tordarel.idoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordarel.idoto.R;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.listener.OnItemChildClickListener;
import com.tordarel.idoto.listener.OnItemClickListener;
import com.tordarel.idoto.listener.OnItemLongClickListener;
import com.tordarel.idoto.listener.OnSwipeMenuClickListener;
import com.tordarel.idoto.log.LogEx;

import java.util.ArrayList;
import java.util.List;

public class WorkTaskAdapter extends RecyclerView.Adapter<ViewHolder>
{
    /**
     * The constructor replaces this with the caller's own list, so clearing or adding here also
     * changes that list.
     */
    private List<TaskInfo> books=new ArrayList<TaskInfo>();
    private LayoutInflater inflater;
    public  Context mContext;
    private OnItemClickListener<TaskInfo> mItemClickListener;
    private OnItemLongClickListener<TaskInfo> mItemLongClickListener;
    /**
     * mItemChildIds and mItemChildListeners are parallel: the listener at index i handles clicks
     * on the view whose id is at index i. mViewId and mListener pair the same way.
     */
    private ArrayList<Integer> mItemChildIds           = new ArrayList<>();
    private ArrayList<Integer> mViewId                 = new ArrayList<>();
    private ArrayList<OnSwipeMenuClickListener<TaskInfo>> mListener         = new ArrayList<>();
    private ArrayList<OnItemChildClickListener<TaskInfo>> mItemChildListeners = new ArrayList<>();
    private String LOG_TAG="NotiTaskAdapter";
    public WorkTaskAdapter(Context context, ArrayList<TaskInfo> mData)
    {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.books = mData;
        LogEx.d(LOG_TAG,this.books.size()+"  ");
    }
    /**
     * 更新搜索结果
     */
    public void updateSearchRes(ArrayList<TaskInfo> datas)
    {
        // The list object is kept and only its contents are swapped; notifyDataSetChanged then
        // rebinds every visible row.
        books.clear();
        books.addAll(datas);
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only lets
        // the item's layout params be resolved.
        return new ViewHolder(inflater.inflate(R.layout.work_task_item,viewGroup,false))
             {

             };
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position)
    {
        LogEx.d(LOG_TAG,"onBindViewHolder enter ");
        TaskInfo book = books.get(position);
        bindCommonItem(viewHolder,position);
    }
    @Override
    public int getItemCount()
    {
        LogEx.d(LOG_TAG,"getItemCount enter "+books.size());
        return books.size();
    }
    /**
     * 替换为新的Item列表
     */
    public void addItems(ArrayList<TaskInfo> datas)
    {
        books.clear();
        books.addAll(datas);
        notifyDataSetChanged();
    }
    public void addItem(TaskInfo data)
    {
        books.add(data);
        // The new item is last, so its index is size()-1. With 3 items before the add, row 3 is
        // reported as inserted and the other rows are not rebound.
        notifyItemInserted(books.size() - 1);
    }
    public void reset()
    {
        books.clear();
        notifyDataSetChanged();
    }
    public void removeItem(String taskId)
    {
        for (int i = 0; i<books.size(); i++)
        {
            TaskInfo data = books.get(i);
        }
    }
    public void updateItem(String oldTaskId, String newTaskId)
    {
        for (int i = 0; i<books.size(); i++)
        {
            TaskInfo data = books.get(i);
        }
    }
    /**
     * 绑定普通的信息
     * @param viewHolder    ViewHolder
     * @param position      list item index
     */
    private void bindCommonItem(final RecyclerView.ViewHolder viewHolder, final int position)
    {
        // The handlers below capture position at bind time and call books.get(position) on click,
        // so they report whichever item holds that index when tapped.
        final ViewHolder holder = (ViewHolder)viewHolder;
        holder.getConvertView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != mItemClickListener)
                {
                    mItemClickListener.onItemClick(holder, books.get(position), position);
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (null != mItemLongClickListener)
                {
                    mItemLongClickListener.onItemLongClick(holder, books.get(position), position);
                }
                // Returning true consumes the long press even when no listener is set.
                return true;
            }
        });
        for (int i = 0; i<mItemChildIds.size(); i ++)
        {
            if (holder.getConvertView().findViewById(mItemChildIds.get(i)) == null)
            {
                continue;
            }
            final int tempChildIndex = i;
            // Registering the same id twice adds two entries; the later entry binds last and
            // replaces the earlier handler on that view, so the last registration wins.
            holder.getConvertView().findViewById(mItemChildIds.get(i)).setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            mItemChildListeners.get(tempChildIndex).onItemChildClick(holder, books.get(position), position);
                        }
                    }
            );
        }
        // Menu handlers are attached only when a menu listener is registered and the holder has a
        // swipe view.
        if (mViewId.size() > 0 && mListener.size() > 0 && holder.getSwipeView() != null)
        {
            ViewGroup swipeView = (ViewGroup)holder.getSwipeView();
            for (int i = 0; i<mViewId.size(); i ++)
            {
                final int tempMenuIndex = i;
                swipeView.findViewById(mViewId.get(i)).setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                mListener.get(tempMenuIndex).onSwipMenuClick(holder, books.get(position), position);
                            }
                        }
                );
            }
        }
    }
    public void setOnItemClickListener(OnItemClickListener<TaskInfo> itemClickListener)
    {
        this.mItemClickListener = itemClickListener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener<TaskInfo> itemLongClickListener)
    {
        this.mItemLongClickListener = itemLongClickListener;
    }
    public void setOnSwipMenuClickListener(int menuItemId, OnSwipeMenuClickListener<TaskInfo> listener)
    {
        // Each call appends a pair rather than replacing one; bindCommonItem reads both lists at
        // the same index.
        mViewId.add(menuItemId);
        mListener.add(listener);
    }
    public void setOnItemChildClickListener(int childId, OnItemChildClickListener<TaskInfo> l)
    {
        mItemChildIds.add(childId);
        mItemChildListeners.add(l);
    }
}
