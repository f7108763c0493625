/*
 * RecyclerView adapter that shows a list of TaskInfo rows, each either a notice row or a task
 * summary. A notice naming the contact appears only on the first row, when its creator id is -1,
 * and it is built from the hosting activity's contact. Every other row shows the creator's avatar
 * and name, the task title, and the content and time of one reply chosen from the task's reply
 * map. Callers register listeners through the setters as view id and callback pairs, which
 * bindCommonItem attaches again on every bind. upDateList sets matching tasks to state 4 and
 * redraws only those rows.
 */
package com.tordarel.idoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.listener.IOnTouchListener;
import com.tordarel.idoto.listener.OnItemChildClickListener;
import com.tordarel.idoto.listener.OnItemClickListener;
import com.tordarel.idoto.listener.OnSwipeMenuClickListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.view.CircleImageViewNormal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommunicateAdapter extends
        RecyclerView.Adapter<ViewHolder> {

    /**
     * Adapter-owned list filled from the constructor argument; every position passed to the
     * callbacks indexes into it.
     */
    private List<TaskInfo> books = new ArrayList();
    private String TAG = "CommunicateAdapter";
    public Context mContext;
    private LayoutInflater inflater;

    // region ClickListener

    // 点击的ChildItem
    private ArrayList<Integer> mItemChildIds = new ArrayList<>();
    // 滑动菜单的ViewId
    private ArrayList<Integer> mViewId = new ArrayList<>();
    // 滑动菜单的点击监听事件
    private ArrayList<OnSwipeMenuClickListener<TaskInfo>> mListener = new ArrayList<>();
    // ChildItem点击的监听事件
    private ArrayList<OnItemChildClickListener<TaskInfo>> mItemChildListeners = new ArrayList<>();
    // 被触摸的ChildItem
    private ArrayList<Integer> mTouchItemChildIds = new ArrayList<>();
    // ChildItem触摸的监听事件
    private ArrayList<IOnTouchListener<TaskInfo>> mOnTouchListeners = new ArrayList<>();
    // endregion

    public CommunicateAdapter(Context context,ArrayList<TaskInfo> lis) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // addAll copies the elements into this adapter's own list, so later adds or removes on the
        // caller's list do not change the rows shown.
        books.addAll(lis);
        LogEx.e("SibingOrgsAdapter",lis.size()+"  ");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so layout params apply, but not attached; RecyclerView attaches
        // the row itself.
        return new ViewHolder(inflater.inflate(R.layout.sibing_item, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TaskInfo data = books.get(position);
        // Rows are recycled, so both layouts are reset to the normal state first; otherwise a
        // reused notice row would keep its hidden normal layout.
        holder.setVisable(R.id.normal_layout,View.VISIBLE);
        holder.setVisable(R.id.abnormal_layout,View.GONE);
        LogEx.d(TAG,"CommunicateAdapter data: "+data.toString());
        // The notice branch only runs when the context is a ContactInfoActivity; with a null
        // contact the row stays on the normal layout but its fields are not filled.
        if(position == 0&&data.getMCreater()==-1){
            Contact contact = ((ContactInfoActivity)mContext).getContact();
            if(contact != null){
                holder.setText(R.id.abnormal_txt,
                        String.format(mContext.getResources().getString(R.string.abnormal_txt),contact.getMUserName()));
                holder.setVisable(R.id.normal_layout,View.GONE);
                holder.setVisable(R.id.abnormal_layout,View.VISIBLE);
            }else{
                holder.setVisable(R.id.normal_layout,View.VISIBLE);
                holder.setVisable(R.id.abnormal_layout,View.GONE);
            }

        }else{
            // Avatar, name and title come from the creator info; a null or empty head path falls
            // back to the default avatar drawable.
            Contact contact = data.getLocalCreatorInfo();
            String localPath = contact.getMHeadPath();
            if (localPath != null && localPath.length() > 0){
                Glide.with(mContext)
                        .load(localPath)
                        .into((CircleImageViewNormal)holder.getView(R.id.task_owner_icon));
            }else{
                Glide.with(mContext)
                        .load(R.drawable.default_avatar)
                        .into((CircleImageViewNormal)holder.getView(R.id.task_owner_icon));
            }

            String mUserName = contact.getMUserName();
            // Null or empty values are written as "" so a recycled row never keeps text from its
            // previous task.
            if(mUserName!=null&&mUserName.length()>0){
                holder.setText(R.id.text_usr,mUserName);
            }else{
                holder.setText(R.id.text_usr,"");
            }
            String titleString = data.getMTitle();
            if(titleString!=null&&titleString.length()>0){
                holder.setText(R.id.talk_title,titleString);
            }else{
                holder.setText(R.id.talk_title,"");
            }
            String time = "";
            String content = "";


            // The map is read twice: once to check for null or empty, then again after an optional
            // refresh.
            Map<Long, ReplyInfo> map = data.getMReplyMap();
            if(map==null||map.size()==0){
                // An empty or null reply map is refilled before reading. The map is then fetched
                // again, so it must be non-null by this point.
                data.refreshReplyInfo();
            }
            HashMap<Long, ReplyInfo> hm = data.getMReplyMap();
            LogEx.d(TAG,"Size = "+hm.size());
            // Selection rule: each read reply overwrites time and content and scanning continues,
            // while the first unread reply whose text contains "@" is taken and stops the scan.
            // Example: entries A (read), B (unread, "@x"), C (read) in iteration order show B; if
            // B had no "@", C would be shown. Unread replies without "@" are never shown. HashMap
            // iteration order does not follow key order, so "last read reply" is not sorted by
            // key.
            Iterator iter = hm.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                long key = (Long) entry.getKey();
                LogEx.d(TAG,"key   = " + key );
                ReplyInfo tmpReplyInfo = (ReplyInfo) entry.getValue();
                if(tmpReplyInfo.getMReadStatus()!=IDTConstants.ReadStatus.UNREAD.ordinal()){
                    time = tmpReplyInfo.getMCreateTime();
                    content = tmpReplyInfo.getMTextContent();
                    continue;
                }else{
                    if(!StringUtil.isEmptyString(tmpReplyInfo.getMTextContent())){
                        if(tmpReplyInfo.getMTextContent().contains("@")){
                            time = tmpReplyInfo.getMCreateTime();
                            content = tmpReplyInfo.getMTextContent();
                            break;
                        }
                    }

                }
            }

            if(content!=null&&content.length()>0){
                holder.setText(R.id.content_txt,content);
            }else{
                holder.setText(R.id.content_txt,"");
            }
            if(time!=null&&time.length()>0){
                holder.setText(R.id.time_txt,time);
            }else{
                holder.setText(R.id.time_txt,"");
            }
        }


        // Attaches click and touch listeners after the content is set, on every bind.
        bindCommonItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * For each row, checks every id in complated; a match sets the task state to 4 and records the
     * row index. A task id listed twice in complated records its index twice, so that row is
     * notified twice.
     */
    public void upDateList(ArrayList<Long> complated){

        ArrayList<Integer> indexs = new ArrayList<Integer>();

        for(int i =0 ;i<books.size();i++ ){
            TaskInfo item  = books.get(i);
            for(int j = 0 ;j<complated.size();j++){
                Long ids = complated.get(j);
                if(item.getMTaskId() == ids){
                    indexs.add(i);
                    item.setMState(4);
                }
            }
        }
        // Each notify triggers onBindViewHolder for that position only, instead of redrawing the
        // whole list.
        for(int i = 0;i<indexs.size();i++){
            notifyItemChanged(indexs.get(i));
        }
    }

    /**
     * Runs on every bind and replaces the listeners left on a recycled row. The callbacks capture
     * the position at bind time and look the item up in books when the event fires.
     */
    private void bindCommonItem(final ViewHolder holder, final int position) {
        // 监听ItemView
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(holder, books.get(position), position);
                }
            }
        });

        // 监听ChildView
        for (int i = 0; i < mItemChildIds.size(); i++) {
            // The i-th id pairs with the i-th listener because each setter appends both lists
            // together.
            final int tempI = i;
            // Ids not found in this row's layout are skipped, so one registration can cover views
            // that only some rows have.
            if (holder.getConvertView().findViewById(mItemChildIds.get(tempI)) != null) {
                holder.getConvertView().findViewById(mItemChildIds.get(tempI))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mItemChildListeners.get(tempI).onItemChildClick(holder, books.get(position), position);
                            }
                        });
            }
        }

        // 监听ChildView
        for (int i = 0; i < mTouchItemChildIds.size(); i++) {
            final int tempI = i;
            if (holder.getConvertView().findViewById(mTouchItemChildIds.get(tempI)) != null) {
                holder.getConvertView().findViewById(mTouchItemChildIds.get(tempI))
                        .setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                mOnTouchListeners.get(tempI).onItemChildOnTouchListener(holder, books.get(position), position, v, event);
                                // Returning true consumes the touch, so that view does not also
                                // receive a normal click from this gesture.
                                return true;
                            }
                        });
            }
        }


        // Swipe menu listeners are bound only when the holder provides a swipe view and at least
        // one pair was registered. Each registered id is looked up inside the swipe view.
        if (mViewId.size() > 0 && mListener.size() > 0 && holder.getSwipeView() != null) {
            ViewGroup group = (ViewGroup) holder.getSwipeView();
            for (int i = 0; i < mViewId.size(); i++) {
                final int tempI = i;
                group.findViewById(mViewId.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.get(tempI).onSwipMenuClick(holder, books.get(position), position);
                    }
                });
            }
        }
    }


    // region ItemEventListener

    /** 单击ItemView事件监听 */
    private OnItemClickListener<TaskInfo> mItemClickListener;


    /**
     * Only one item click listener is kept; a later call replaces the earlier one.
     */
    public void setOnItemClickListener(OnItemClickListener<TaskInfo> listener) {
        mItemClickListener = listener;
    }

    /**
     * Appends rather than replaces: registering the same viewId twice binds both, and the later
     * setOnClickListener on that view wins.
     */
    public void setOnSwipMenuClickListener(int viewId, OnSwipeMenuClickListener<TaskInfo> listener) {
        this.mViewId.add(viewId);
        this.mListener.add(listener);
    }

    /**
     * Same pairing rule as the swipe menu setter; applies to rows bound after this call.
     */
    public void setOnItemChildClickListener(int viewId, OnItemChildClickListener<TaskInfo> listener) {
        this.mItemChildIds.add(viewId);
        this.mItemChildListeners.add(listener);
    }

    /**
     * Touch listeners are bound the same way but consume every event on their view.
     */
    public void setOnItemChildTouchListener(int viewId, IOnTouchListener<TaskInfo> listener) {
        this.mTouchItemChildIds.add(viewId);
        this.mOnTouchListeners.add(listener);
    }

    // endregion
}
