/*
 * Lists Participator contacts in a RecyclerView, one select_cotact_item row each, showing a
 * circular avatar and the name and hiding the company line. bindCommonItem wires clicks on a row,
 * on registered child views and on swipe-menu views during binding. It passes listeners the
 * holder, the Participator at the bound position and that position. Registration fills parallel id
 * and listener lists and should happen before rows are bound.
 */
package com.tordarel.idoto.adapter.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tordarel.idoto.R;
import com.tordarel.idoto.adapter.ViewHolder;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.listener.OnItemChildClickListener;
import com.tordarel.idoto.listener.OnItemClickListener;
import com.tordarel.idoto.listener.OnSwipeMenuClickListener;
import com.tordarel.idoto.log.LogEx;

import java.util.ArrayList;
import java.util.List;

public class SelectContactAdapter extends RecyclerView.Adapter<ViewHolder>
{
    /**
     * The constructor copies the caller's items into this list, so later changes to the caller's
     * list do not show here.
     */
    private List<Participator> books=new ArrayList<Participator>();
    private LayoutInflater inflater;
    public  Context mContext;
    private OnItemClickListener<Participator> mItemClickListener;
    private String TAG="SelectContactAdapter";
    /**
     * mItemChildIds[i] pairs with mItemChildListeners[i] and mViewId[i] with mListener[i]; each
     * pair grows together through its set method.
     */
    private ArrayList<Integer> mItemChildIds = new ArrayList<>();
    private ArrayList<Integer> mViewId       = new ArrayList<>();
    private ArrayList<OnSwipeMenuClickListener<Participator>>     mListener = new ArrayList<>();
    private ArrayList<OnItemChildClickListener<Participator>> mItemChildListeners = new ArrayList<>();
    //构造函数
    public SelectContactAdapter(Context context, ArrayList<Participator> mData)
    {
        this.mContext=context;
        this.inflater=LayoutInflater.from(context);
        books.addAll(mData);
        LogEx.e("ChooseContactAdapter",mData.size()+"  ");
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Inflated with attachToRoot false, because RecyclerView adds the row itself.
        return new ViewHolder(inflater.inflate(R.layout.select_cotact_item,viewGroup,false))
        {

        };
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position)
    {
        Participator mData=books.get(position);
               // 加载头像
        if (mData.getMHead()==null)
        {
            // Glide gets the application context, so the request follows the application's
            // lifetime rather than an activity's.
            Glide.with(MFKJApplication.getContext()).load(R.drawable.default_avatar).apply(RequestOptions.circleCropTransform().error(R.drawable.default_avatar)).into((ImageView) viewHolder.getView(R.id.image_header));
        }
        else
        {
            Glide.with(MFKJApplication.getContext()).load(mData.getMHead()).apply(RequestOptions.circleCropTransform().error(R.drawable.default_avatar)).into((ImageView) viewHolder.getView(R.id.image_header));
          }
        // With a null name the text view is left untouched and keeps whatever it already shows.
        if (mData.getMName()!=null)
                viewHolder.setText(R.id.person_name,mData.getMName());
        // The company line is hidden for every contact.
        viewHolder.setVisable(com.tordarel.idotoV2.R.id.company_name,View.GONE);
       bindCommonItem(viewHolder,position);
    }
    @Override
    public int getItemCount()
    {
        return books.size();
    }
    /**
     * 绑定普通的信息
     * @param viewHolder    ViewHolder
     * @param position      list item index
     */
    private void bindCommonItem(final RecyclerView.ViewHolder viewHolder, final int position)
    {
        final ViewHolder holder = (ViewHolder)viewHolder;
         // Handlers capture position at bind time and call books.get(position) on click. Unlike
         // WorkTaskAdapter, this adapter has no long-click handling.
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
      for (int i = 0; i<mItemChildIds.size(); i ++)
        {
            // Child ids absent from this layout are skipped. A repeated id is bound again, and the
            // last registered listener replaces the earlier one.
            if (holder.getConvertView().findViewById(mItemChildIds.get(i)) == null)
            {
                continue;
            }
            final int tempChildIndex = i;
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
        // Swipe handlers are attached only when a menu listener exists and the holder has a swipe
        // view.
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
    public void setOnItemClickListener(OnItemClickListener<Participator> itemClickListener)
    {
        this.mItemClickListener = itemClickListener;
    }
    public void setOnSwipMenuClickListener(int menuItemId, OnSwipeMenuClickListener<Participator> listener)
    {
        // Each call appends an id and a listener at the same index instead of replacing an earlier
        // pair.
        mViewId.add(menuItemId);
        mListener.add(listener);
    }
    public void setOnItemChildClickListener(int childId, OnItemChildClickListener<Participator> l)
    {
        mItemChildIds.add(childId);
        mItemChildListeners.add(l);
    }
}
